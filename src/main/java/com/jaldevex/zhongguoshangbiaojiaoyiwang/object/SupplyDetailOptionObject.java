/*
 * Builds one option group on a given LinearLayout. initTag adds a label and records the group's
 * tag; initTagItems then adds one button per JSON entry, in rows of three. A click highlights that
 * button, resets the others, and sends a SupplyDetailOptionsItemObject plus the shared
 * tagArrayList to every registered observer. setViewLayout must run first, because both init
 * methods add views to the layout it stores.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.object;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.observer.Observable;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.observer.Observer;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SupplyDetailOptionObject implements Observable {

	private String tag;
	private String tagId;
	private ArrayList<Button> btn_options;

	private LinearLayout supply_options_layout;

	private int windowWidth;

	/**
	 * Static, so every instance shares it. initTag adds each group's tag, and each click removes
	 * one occurrence of that group's tag before observers see the list.
	 */
	public static ArrayList<String> tagArrayList = new ArrayList<String>();

	private ArrayList<Observer> observerList = new ArrayList<Observer>();

	private Context viewContext;

	public SupplyDetailOptionObject(Context context) {
		this.viewContext = context;
		// Throws ClassCastException if the context is not an Activity. The width is read only
		// once, here.
		this.windowWidth = ((Activity) viewContext).getWindowManager()
				.getDefaultDisplay().getWidth();
	}

	@Override
	public void addObserver(Observer observer) {
		observerList.add(observer);
	}

	@Override
	public void deleteObserver(Observer observer) {
		observerList.remove(observer);
	}

	public String getSelectTag() {
		return this.tag;
	}

	/**
	 * Sets the tag and tagId fields that this instance's click handlers read at click time, not
	 * when the buttons are created.
	 */
	public void initTag(String tag, String id) {
		tagArrayList.add(tag);
		this.tag = tag;
		this.tagId = id;
		ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tv_tpye = new TextView(viewContext);
		tv_tpye.setLayoutParams(mLayoutParams);
		tv_tpye.setTextColor(Color.BLACK);
		tv_tpye.setTextSize(sp2px(viewContext, 8));
		// Only the left padding is converted from dp; the 15 top and bottom values are raw pixels.
		tv_tpye.setPadding(Util.dip2px(viewContext, 16), 15, 0, 15);
		tv_tpye.setText(tag);

		supply_options_layout.addView(tv_tpye);

	}

	public void initTagItems(final JSONArray jsonArray) {

		int jsonArraySize = jsonArray.length();

		LinearLayout mlinearLayout = new LinearLayout(viewContext);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutParams.gravity = Gravity.LEFT;
		mLayoutParams.leftMargin = Util.dip2px(viewContext, 10);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.leftMargin = Util.dip2px(viewContext, 12);
		buttonParams.bottomMargin = Util.dip2px(viewContext, 6);

		if (btn_options == null) {
			btn_options = new ArrayList<Button>();
		}

		// After clearing, the list holds only the buttons from the latest call; selectItems finds
		// buttons by their index in this list.
		btn_options.clear();

		for (int i = 0; i < jsonArraySize; i++) {
			Button mButton = new Button(viewContext);
			// Each button is five eighteenths of the screen width; for example, 1080 px gives 300
			// px.
			mButton.setWidth(windowWidth * 5 / 18);
			mButton.setHeight(Util.dip2px(viewContext, 48));
			try {
				mButton.setText(jsonArray.getJSONObject(i).getString("name"));
				// Read before the listener is built so that each handler captures its own id and
				// index. A missing "name" or "id" throws and skips that button.
				final String id = jsonArray.getJSONObject(i).getString("id");
				mButton.setBackgroundResource(R.drawable.supplydetail_optionitem_default);
				btn_options.add(mButton);
				final int index = i;
				mButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removed before selectItems, so observers receive the list without this
						// group's tag.
						tagArrayList.remove(tag);
						selectItems(tag, index, id, tagId);
					}
				});
				mlinearLayout.addView(mButton, buttonParams);
				// 每三个按钮或最后一个按钮时换行
				if ((i + 1) % 3 == 0 || i + 2 > jsonArraySize) {
					supply_options_layout.addView(mlinearLayout, mLayoutParams);
					// A new row starts after the full one is attached, since a view can have only
					// one parent.
					mlinearLayout = new LinearLayout(viewContext);
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}

	}

	/**
	 * Algorithm.公式法,已知sp求px. 这里使用 px = sp * fontScale + 0.5f
	 * 
	 * @param context
	 *            上下文
	 * @param spValue
	 *            sp值
	 * @return
	 */
	private int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// For example, 8 sp at scaledDensity 2.0 gives 16.5, which is truncated to 16; the added
		// 0.5 rounds to the nearest pixel.
		return (int) (spValue * fontScale + 0.5f);
	}

	@Override
	public void notifyObservers(Object obj, ArrayList<String> list) {
		for (Observer observer : observerList) {
			observer.update(obj, list);
		}
	}

	/**
	 * 选中指定按钮并通知观察者
	 * 
	 * @param tag
	 * @param index
	 * @param id
	 * @param tagId
	 */
	private void selectItems(String tag, int index, String id, String tagId) {
		// Uses the button's shown text, trimmed, as the selected value instead of re-reading the
		// JSON.
		String string = btn_options.get(index).getText().toString().trim();
		SupplyDetailOptionsItemObject item = new SupplyDetailOptionsItemObject();
		item.setTag(tag);
		item.setSelectStrs(string);
		item.setId(id);
		item.setTagId(tagId);
		for (int i = 0; i < btn_options.size(); i++) {
			if (i == index) {
				btn_options.get(i).setBackgroundColor(
						Color.parseColor("#f39800"));
				// Notifies inside the loop at the chosen index, so observers run after earlier
				// buttons are reset but before later ones are.
				notifyObservers(item, tagArrayList);
			} else {
				btn_options.get(i).setBackgroundResource(
						R.drawable.supplydetail_optionitem_default);
			}
		}
	}

	public void setViewLayout(View view) {
		// Throws ClassCastException here for any view that is not a LinearLayout.
		this.supply_options_layout = (LinearLayout) view;
	}

}
