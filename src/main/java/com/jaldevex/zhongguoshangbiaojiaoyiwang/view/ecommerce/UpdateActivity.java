/*
 * Reads the app's version name and, through a handler on the main thread, offers to download and
 * install a new APK. CheckVersionTask compares the version name with "1" and posts UPDATA_CLIENT
 * for any other value, which opens the upgrade dialog. Confirming runs downLoadApk on a background
 * thread with a horizontal progress dialog, then launches the system installer. Download failures
 * and failures in the check post error codes that show a toast and then call LoginMain, the same
 * step taken when the dialog is cancelled.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.io.File;

public class UpdateActivity extends Activity {
	private static final int UPDATA_CLIENT = 100;
	private static final int GET_UNDATAINFO_ERROR = 101;
	private static final int DOWN_ERROR = 102;
	private String versionname;

	/**
	 * Created on the main thread, so messages from the check task and the download thread are
	 * handled where dialogs and toasts can be shown.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_CLIENT:
				// 对话框通知用户升级
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				Toast.makeText(getApplicationContext(), "获取服务器更新信息失败",
						Toast.LENGTH_LONG).show();
				LoginMain();
				break;
			case DOWN_ERROR:
				Toast.makeText(getApplicationContext(), "下载新版本失败",
						Toast.LENGTH_LONG).show();
				LoginMain();
				break;

			default:

				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// If the lookup fails, versionname stays null; CheckVersionTask treats that as
			// different from "1" and offers the update.
			versionname = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports only through handler messages, except the "1" case, which calls LoginMain directly
	 * on whatever thread runs the task.
	 */
	public class CheckVersionTask implements Runnable {

		@Override
		public void run() {
			try {
				if ("1".equals(versionname)) {
					LoginMain();
				} else {
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}

		}
	}

	private void LoginMain() {

	}

	/*
	 * 下载apk
	 */

	private void downLoadApk() {
		final ProgressDialog pd;
		// Passed to Util.getFileFromServer along with the source string, and dismissed on both
		// success and failure.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {

					File file = Util.getFileFromServer("url", pd);
					// Waits 3000 ms after the download returns before starting the installer.
					sleep(3000);
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/*
	 * 获取当前程序的版本
	 */
	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packageInfo.versionName;
	}

	/*
	 * 安装APK
	 */
	private void installApk(File file) {
		// An ACTION_VIEW intent with the APK MIME type and a file Uri hands the downloaded file to
		// the system package installer.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/* 显示版本更新 */
	@SuppressWarnings("deprecation")
	private void showUpdataDialog() {
		// "确定" starts the download, and "取消" skips straight to LoginMain.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("版本升级");
		builder.setMessage("新版本高端大气上档次，快来更新吧！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk();

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoginMain();

			}
		});

		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

}
