/*
 * Base for serializable results that fill themselves from raw response text.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base;

import java.io.Serializable;

public abstract class SoapResult implements Serializable {

	public abstract void parseData(String data) throws Exception;
}
