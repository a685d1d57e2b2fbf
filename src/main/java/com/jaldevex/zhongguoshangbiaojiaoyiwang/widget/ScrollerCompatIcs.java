/*
 * Static helper that passes a Scroller's current velocity straight through.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget;

import android.widget.Scroller;

class ScrollerCompatIcs {
	public static float getCurrVelocity(Scroller scroller) {
		return scroller.getCurrVelocity();
	}
}
