/*
 * An empty Activity subclass that overrides no lifecycle methods.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.model;

import android.app.Activity;

public class SearchPathActivity extends Activity{
	
}
