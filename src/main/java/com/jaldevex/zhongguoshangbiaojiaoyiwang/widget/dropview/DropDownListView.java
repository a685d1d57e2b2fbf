/*
 * Inflates a layout holding a list, keeps its root view and list, and exposes them through list
 * setters, geometry getters and popup setters. The position and size getters report the root view
 * rather than this object, so callers measure the drop-down content itself. setViewAttribute wraps
 * the root view in a PopupWindow stored in the inherited popupWindow field. setAnimtions,
 * setFocusable, setPoupwindowBackDrawble and both setViewDimssListener methods act on that popup,
 * so setViewAttribute must be called before them.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.dropview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

public class DropDownListView extends DropDownView {
	
	private View mainView;
	private ListView listView;

	public DropDownListView(Context context) {
		super(context);
		
        LayoutInflater inflate = LayoutInflater.from(context);
		// Inflated without a parent; mainView, found inside it, becomes the popup content, and the
		// list is looked up under mainView.
		View view = inflate.inflate(R.layout.basetitle_bar_right_list, null);
		mainView = view.findViewById(R.id.basetitle_bar_layout);
		listView = (ListView) mainView.findViewById(R.id.basetitle_bar_listview);
		
	}

	/**
	 * These getters report mainView's geometry, which stays zero until the popup has laid the view
	 * out.
	 */
	public int getBottom() {
		return mainView.getBottom();
	}

	public void getGlobalVisibleRect(Rect rect) {
		mainView.getGlobalVisibleRect(rect);
	}

	public int getHeight() {
		return mainView.getHeight();
	}

	public int getLeft() {
		return mainView.getLeft();
	}

	public void getLocationOnScreen(int position[]) {
		mainView.getLocationOnScreen(position);
	}
	@Override
	public int getRight() {
		return mainView.getRight();
	}

	@Override
	public int getTop() {
		return mainView.getTop();
	}

	public int getWidth() {
		return mainView.getWidth();
	}

	public void setAdapter(ListAdapter adapter) {
		if (adapter != null && listView != null) {
			listView.setAdapter(adapter);
		}
	}

	/**
	 * The value is passed straight to the popup as an animation style resource id.
	 */
	public void setAnimtions(int position) {
		popupWindow.setAnimationStyle(position);
	}

	public void setBackgroundColor(int color) {
		if (mainView != null) {
			mainView.setBackgroundColor(color);
		}
	}

	public void setBackgroundDrawable(Drawable drawable) {
		if (drawable != null && mainView != null) {
			mainView.setBackgroundDrawable(drawable);
		}
	}

	public void setBackgroundResource(int id) {
		if (mainView != null) {
			mainView.setBackgroundResource(id);
		}
	}

	/**
	 * Only a position inside the adapter's count is used. The row is selected and marked checked
	 * either way, but the drawable is applied only if getChildAt returns a view for that index.
	 */
	public void setChildBackgroud(int position, Drawable drawable) {
		View view = null;
		if (listView != null && drawable != null && position >= 0
				&& position < listView.getCount()) {
			view = listView.getChildAt(position);
			listView.setSelection(position);
			listView.setItemChecked(position, true);
		}
		if (view != null) {
			view.setBackgroundDrawable(drawable);
		}
	}

	public void setDivider(Drawable drawable) {
		if (listView != null) {
			listView.setDivider(drawable);
		}
	}

	public void setDividerHeight(int height) {
		if (listView != null) {
			listView.setDividerHeight(height);
		}
	}

	public void setFocusable(boolean isUseable) {
		popupWindow.setFocusable(isUseable);
	}

	/**
	 * 下拉listView分割线颜色
	 * 
	 * @param drawable
	 */
	public void setListViewDividerColor(Drawable drawable) {
		listView.setDivider(drawable);
	}

	/**
	 * 设置下拉ListView分割线粗细 listView
	 * 
	 * @param pixels
	 */
	public void setListViewDividerHeight(int pixels) {
		listView.setDividerHeight(pixels);
	}

	@Override
	public void setOnItemClickListener(
			AdapterView.OnItemClickListener listener) {
		// A null listener is ignored, so an existing listener cannot be cleared through this
		// method.
		if (listView != null && listener != null) {
			listView.setOnItemClickListener(listener);
		}
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		if (mainView != null && listener != null) {
			mainView.setOnTouchListener(listener);
		}
	}

	public void setPoupwindowBackDrawble(Drawable drawable) {
		if (drawable != null && popupWindow != null) {
			popupWindow.setBackgroundDrawable(drawable);
		}
	}

	@Override
	public void setSelection(int position) {
		// Out-of-range positions are ignored, and with an empty adapter every position is.
		if (listView != null && position >= 0 && position < listView.getCount()) {
			listView.setSelection(position);
		}
	}

	/**
	 * click pupoItem changer backDrawable
	 * 
	 * @param drawable
	 */
	public void setSelector(Drawable drawable) {
		if (drawable != null && listView != null) {
			listView.setSelector(drawable);
		}
	}

	/**
	 * int poupwindow size and attribute
	 * 
	 * @param weight
	 * @param height
	 */
	public void setViewAttribute(int weight, int height) {
		// The final true makes the popup focusable, which lets mainView receive the key events
		// handled below. Calling this again replaces the popup and drops settings made on the old
		// one.
		popupWindow = new PopupWindow(mainView, weight, height, true);

		mainView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean dealGood = false;
				// Back is consumed after calling the inherited dismiss(); other keys return false
				// so they pass on.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					dealGood = true;

				}
				return dealGood;
			}
		});
	}
	   /**
	    * The popup keeps one dismiss listener, so each call to either overload replaces the one
	    * set before.
	    */
	   public void setViewDimssListener(final Button btn) { 
		   popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	             
	            
	            public void onDismiss() {  
	               }  
	        });  
	    } 
	   /**
	    * Whenever the popup closes, for any reason, the given layout's background is set to
	    * more_down1.
	    */
	   public void setViewDimssListener(final LinearLayout btn) { 
		   popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	             
	            
	            public void onDismiss() {  
	                 btn.setBackgroundResource(R.drawable.more_down1);  

	               }  
	        });  
	    } 

}
