/*
 * A "more" menu screen: six rows open other screens, and the version-check row compares the update
 * record taken from MainIndexActivity when the screen is created with the installed version name.
 * When an allowed update differs from the installed version, a dialog offers a download. Accepting
 * it downloads on a background thread behind a horizontal progress dialog, waits three seconds,
 * and opens the system installer only if the archive's package name and signatures match this app.
 * The update record is read once in onCreate and shared by the click handler and the download
 * thread.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.MainIndexActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.UpdateItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.AboutActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.FeedBackActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.MicroBlogActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.NotificationActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.UnionActivity;

import java.io.File;
import java.util.Arrays;

/**
 * 更多
 */
public class MoreActivity_12 extends Activity implements
		android.view.View.OnClickListener {
	/**
	 * Copy of MainIndexActivity.item taken once in onCreate; later changes to that field are not
	 * seen here, and null is treated as having no update to offer.
	 */
	private UpdateItem version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fc_activity_more_12);
		version = MainIndexActivity.item;
		((TextView) findViewById(R.id.ec_title)).setText(R.string.home_more);
		((TextView) findViewById(R.id.ec_title2)).setText("版本 "
				+ WiseSiteApplication.getVersionName(this));
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		findViewById(R.id.ec_back).setVisibility(View.GONE);
		findViewById(R.id.ec_member).setOnClickListener(this);
		findViewById(R.id.ec_about).setOnClickListener(this);
		findViewById(R.id.ec_microblog).setOnClickListener(this);
		findViewById(R.id.ec_feedback).setOnClickListener(this);
		findViewById(R.id.ec_notification).setOnClickListener(this);
		findViewById(R.id.ec_union).setOnClickListener(this);
		findViewById(R.id.ec_version_check).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ec_member:
			// 会员登录
			intent = new Intent(this, LoginActivity_12.class);
			intent.putExtra("toMemberCenter", true);
			startActivity(intent);
			break;

		case R.id.ec_about:
			// 关于本版
			startActivity(new Intent(this, AboutActivity.class));
			break;

		case R.id.ec_microblog:
			// 微博
			startActivity(new Intent(this, MicroBlogActivity.class));
			break;

		case R.id.ec_feedback:
			// 意见反馈
			startActivity(new Intent(this, FeedBackActivity.class));
			break;

		case R.id.ec_notification:
			// 通知
			startActivity(new Intent(this, NotificationActivity.class));
			break;

		case R.id.ec_union:
			// 联合登录
			startActivity(new Intent(this, UnionActivity.class));
			break;

		case R.id.ec_version_check:
			// All three conditions must hold (record present, allow flag exactly 1, non-empty
			// version); any failure shows the same "already latest" toast. The check is plain
			// string inequality, not ordering, so server "1.2" against installed "1.3" still
			// prompts an update.
			if (version != null && version.getAllowUpdgrate() == 1
					&& version.getVersion().length() != 0) {
				if (!version.getVersion().equals(
						WiseSiteApplication.getVersionName(this.getBaseContext()))) {
					// 手机版本与服务器最新版本不一致
					showUpdataDialog();
				} else {
					Toast.makeText(
							MoreActivity_12.this,
							"目前已是最新版本 "
									+ WiseSiteApplication
											.getVersionName(MoreActivity_12.this),
							Toast.LENGTH_SHORT).show();

				}
			} else {
				// 版本为空或不允许更新
				Toast.makeText(MoreActivity_12.this,
						"目前已是最新版本 " + WiseSiteApplication.getVersionName(MoreActivity_12.this),
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * 显示版本更新提示对话框
	 */
	private void showUpdataDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity_12.this);
		builder.setTitle(getString(R.string.update_message_title));
		builder.setMessage(getString(R.string.update_message_content));
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button starts the download; the negative one just
						// closes the dialog.
						downLoadApk();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 安装APK文件
	 */
	private void installApk(File proFileHandle) {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// 设置安装的类型
		intent.setDataAndType(Uri.fromFile(proFileHandle),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 校验APK包名与签名是否与当前应用一致
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		// Parses the downloaded archive; an unparseable, unsigned or differently named package is
		// rejected before any signature comparison.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays pairwise in order, so a differing
			// count or order counts as a mismatch.
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If this app's own package info cannot be read, the archive is rejected.
			return false;
		}
	}

	/**
	 * 下载新版本
	 */
	private void downLoadApk() {
		// 创建进度条对话框
		final ProgressDialog pd;
		// The same dialog object is passed to Util.getFileFromServer along with the URL.
		pd = new ProgressDialog(this);
		// Touches outside the dialog do not close it; setCancelable is not called, so the default
		// for that setting stays in effect.
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// 在新线程中下载
		new Thread() {
			@Override
			public void run() {
				// When the file is null or fails the signature check, the dialog closes with no
				// message; any exception, including an interrupted sleep, closes it and shows a
				// failure toast.
				try {
					// 下载任务，返回下载完毕的文件
					File file = Util.getFileFromServer(version.getUrl(), pd);
					// 下载完成
					sleep(3000);
					// 安装
					if (file != null && isSignedLikeThisApp(file)) {
						installApk(file);
					}
					pd.dismiss(); // 关闭进度条
				} catch (Exception e) {
					pd.dismiss();
					// The toast is posted to the UI thread because this code runs on the worker
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
						}
					});

				}
			}
		}.start();

	}
}
