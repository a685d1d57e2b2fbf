/*
 * Serializable holder for an id and three text fields, with no parsing of its own.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import java.io.Serializable;

public class PushEntryData implements Serializable {
	public int id;
	public String date;
	public String url;
	public String content;
}
