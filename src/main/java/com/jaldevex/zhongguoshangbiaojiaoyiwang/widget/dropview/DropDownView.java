/*
 * Wraps a PopupWindow that a subclass must create before any show call. showAsDropDown uses
 * popupWindow without a null check, while isShowing and dismiss tolerate its absence. Position,
 * item clicks, touch and selection are abstract, so subclasses answer them from their own content.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.dropview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * 下拉弹出框的基类：把内容放在 PopupWindow（子类在 setViewAttribute 里创建）中，挂在某个 View 下面显示。
 * 它本身不是 View，子类用自己的内容 View 回答位置和事件。
 */
public abstract class DropDownView {

	protected Context context;
	protected PopupWindow popupWindow;

	public DropDownView(Context context) {
		this.context = context;
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void dismiss() {
		if (isShowing()) {
			popupWindow.dismiss();
		}
	}

	/** 在 anchor 下面（偏移 xoff, yoff）显示 */
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	/** 同上；focusable 为 false 时弹出框不抢焦点（输入框可以继续输入） */
	public void showAsDropDown(View anchor, int xoff, int yoff, boolean focusable) {
		// The focusable flag stays on the window, so later calls to the three-argument overload
		// keep it.
		popupWindow.setFocusable(focusable);
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	public abstract int getRight();

	public abstract int getTop();

	public abstract void setOnItemClickListener(AdapterView.OnItemClickListener listener);

	public abstract void setOnTouchListener(View.OnTouchListener listener);

	public abstract void setSelection(int position);
}
