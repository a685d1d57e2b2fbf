/*
 * Copies the list into a String array and hands it, with the other arguments, to the array-taking
 * parent constructor.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.dropview;

import android.content.Context;

import java.util.List;

/**
 * 和 DropDownListewAdapter 一样的下拉列表适配器，文字由 List 给出。
 */
public class DropDownListewAdapter2 extends DropDownListewAdapter {

	public DropDownListewAdapter2(Context context, List<String> dataList,
			int[] drawableIdArr, int layoutID) {
		super(context, dataList.toArray(new String[dataList.size()]), drawableIdArr, layoutID);
	}
}
