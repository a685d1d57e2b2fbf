/*
 * Base class for secondary screens. It clears the backkeyExit flag inherited from BaseActivitys.
 * It adds two helpers: one inflates the gdt_banner layout into a given container, and one builds
 * and shows a two-button confirmation dialog.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

/**
 * 由其它页面打开的页面（网页、视频、收藏列表）的基类。
 * 在 BaseActivitys 之上加了广告条和确认对话框；这些页面按返回键直接返回上一页，
 * 不用首页的"再按一次退出程序"。
 */
public class BaseActivity extends BaseActivitys {

	public BaseActivity() {
		backkeyExit = false;
	}

	/**
	 * 在 container 里放入广告条。
	 * 广点通广告服务的替身：没有广告服务，只放入广告条的位置（gdt_banner 布局）。
	 */
	public static void initBanner(Activity act, RelativeLayout container) {
		LayoutInflater.from(act).inflate(R.layout.gdt_banner, container);
	}

	/**
	 * 确认对话框：左边按钮（negativeId）只关闭，右边按钮（positiveId）执行 listener。
	 */
	public void showDialog(String title, String message, int negativeId, int positiveId,
			DialogInterface.OnClickListener listener) {
		// With null as the negative listener, that button only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setNegativeButton(negativeId, null)
				.setPositiveButton(positiveId, listener).show();
	}
}
