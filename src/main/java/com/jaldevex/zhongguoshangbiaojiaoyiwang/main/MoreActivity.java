/*
 * Shows the "more" tab: a menu whose entries open other screens, a marker for unread push
 * notifications, and an in-app update flow. onCreate wires the menu clicks and registers a
 * receiver that mirrors the static PushService.HAVINGNEW flag into the marker. It also copies the
 * update info held in MainIndexActivity.item. When that info names a different version and allows
 * updating, a badge appears and the version button leads to a confirm dialog, then a background
 * download, then a signature check against the installed package, and finally the system
 * installer.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.viewbadger.BadgeView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.more.AboutUSActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.more.FeedbackActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.NotificationActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.UnionActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.MicroBlogActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.UpdateItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.push.PushService;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.io.File;
import java.util.Arrays;

/**
 * <b><font color="red">更多</font></b><br>
 */
public class MoreActivity extends Activity implements View.OnClickListener {
	/**
	 * Broadcasting this action makes the receiver below refresh the unread marker.
	 */
	public static final String PUSH_NEW_ACTION = "push.news.action";

	/**
	 * Ignores the intent's contents and only copies the shared flag's current value into the
	 * push_new view.
	 */
	private BroadcastReceiver mPush = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (PushService.HAVINGNEW) {
				findViewById(R.id.push_new).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.push_new).setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Null when MainIndexActivity.item held nothing, in which case the version button only shows
	 * the "already latest" toast.
	 */
	private UpdateItem version;

	
	/**
	 * The progress dialog is shown on the UI thread and passed to Util.getFileFromServer, which
	 * runs on a new thread. After a three-second pause, the file is installed only if its
	 * signature matches; otherwise it is deleted. Any exception dismisses the dialog and posts the
	 * failure toast back to the UI thread, because a Toast needs a thread with a Looper.
	 */
	private void downLoadApk() {
		final ProgressDialog pd = new ProgressDialog(MoreActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = Util.getFileFromServer(version.getUrl(), pd);
					sleep(3000);
					// A null file leaves nothing to install or delete.
					if (file != null && isSignedLikeThisApp(file)) {
						installApk(file);
					} else if (file != null) {
						file.delete();
					}
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
						}
					});
					
				}
			}
		}.start();
	}


	/**
	 * True only when the archive parses, carries at least one signature, has this app's package
	 * name, and has a signature array equal element by element, in order, to the installed one. An
	 * archive signed with the same key but under another package name still returns false.
	 */
	private boolean isSignedLikeThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands the file URI to whatever activity handles APKs, and the user confirms installation
	 * there.
	 */
	private void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * The positive button starts the download; the negative button only closes the dialog.
	 */
	private void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle(getString(R.string.update_message_title));
		builer.setMessage(getString(R.string.update_message_content));
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk();
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.member_center:
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("toMemberCenter", true);
			break;
		case R.id.about_US:
			intent = new Intent(this, AboutUSActivity.class);
			break;
		case R.id.weibo_setting:
			intent = new Intent(this, MicroBlogActivity.class);
			break;
		case R.id.feedback:
			intent = new Intent(this, FeedbackActivity.class);
			break;
		case R.id.push:
			intent = new Intent(this, NotificationActivity.class);
			// Clears the shared flag before leaving, so the marker stays hidden here and in later
			// onCreate calls until the flag is set again.
			PushService.HAVINGNEW = false;
			findViewById(R.id.push_new).setVisibility(View.GONE);
			break;
		case R.id.union:
			intent = new Intent(this, UnionActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_more);
		((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.tab_more_text));
		findViewById(R.id.title_back).setVisibility(View.GONE);
		findViewById(R.id.member_center).setOnClickListener(this);
		findViewById(R.id.about_US).setOnClickListener(this);
		findViewById(R.id.weibo_setting).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.push).setOnClickListener(this);

		findViewById(R.id.union).setOnClickListener(this);

		// Runs the same four-part test as onCreate. For example, if the installed version is "1.2"
		// and the item says "1.3" with the allow flag 1, the dialog opens; with the allow flag 0,
		// the toast shows.
		findViewById(R.id.version_checkout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (version != null && version.getVersion().length() != 0 && version.getAllowUpdgrate() == 1 && !version.getVersion().equals(WiseSiteApplication.getVersionName(getBaseContext()))) {
					showUpdataDialog();
				} else {
					Toast.makeText(MoreActivity.this, "目前已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// If registration or the marker update throws, the error is dropped and the marker keeps
		// its layout state.
		try {
			registerReceiver(mPush, new IntentFilter(PUSH_NEW_ACTION));
			if (PushService.HAVINGNEW) {
				findViewById(R.id.push_new).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.push_new).setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}

		String versionText = String.format(getResources().getString(R.string.version), WiseSiteApplication.getVersionName(this));
		((TextView) findViewById(R.id.tv_industry_version)).setText(versionText);

		// Assigned before any click can run, because clicks are dispatched only after onCreate
		// returns.
		version = MainIndexActivity.item;

		// INVISIBLE hides the version row but keeps its space in the layout.
		if (version != null && version.getVersion().length() != 0 && version.getAllowUpdgrate() == 1 && !version.getVersion().equals(WiseSiteApplication.getVersionName(getBaseContext()))) {
			TextView tView = (TextView) findViewById(R.id.version_new);
			BadgeView badgeView = new BadgeView(this, tView);
			badgeView.setText(R.string.version_new);
			badgeView.show();
			((TextView) findViewById(R.id.tv_version_number)).setText("V" + version.getVersion()+ "");
		} else {
			findViewById(R.id.ll_version).setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because registration may have failed in onCreate, and unregistering a receiver
		// that was never registered throws.
		try {
			unregisterReceiver(mPush);
		} catch (Exception e) {

		}
	}

}
