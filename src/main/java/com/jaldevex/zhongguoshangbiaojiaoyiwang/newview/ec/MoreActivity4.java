/*
 * Builds the "More" menu screen, which shows the installed version name and routes each menu entry
 * to another screen. It also offers an app update check that compares the update info captured
 * from MainIndexActivity with the installed version. When the update is accepted, it downloads the
 * package on a background thread while showing a progress dialog, then launches the system
 * installer. The back button sets a result before finishing, so the calling screen receives result
 * code 1.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.MainIndexActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.UpdateItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.AboutActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.FeedBackActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.NotificationActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.UnionActivity;

import java.io.File;

public class MoreActivity4 extends Activity implements View.OnClickListener {

	/**
	 * Update info read from MainIndexActivity.item once in onCreate; when it is null, the version
	 * check always reports that the app is up to date.
	 */
	private UpdateItem version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more4);
		version = MainIndexActivity.item;
		findViewById(R.id.ec_person).setVisibility(View.GONE);

		TextView titleTxt = (TextView) findViewById(R.id.ec_title);
		titleTxt.setText(R.string.home_more);
		// retrunBack must run before finish so that the result it sets is delivered to the caller.
		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreActivity4.this.retrunBack();
				MoreActivity4.this.finish();
			}
		});

		TextView ver = (TextView) findViewById(R.id.ec_title2);
		ver.setText("版本 " + WiseSiteApplication.getVersionName(MoreActivity4.this));
		findViewById(R.id.ec_member).setOnClickListener(this);
		findViewById(R.id.ec_about).setOnClickListener(this);
		findViewById(R.id.ec_microblog).setOnClickListener(this);
		findViewById(R.id.ec_feedback).setOnClickListener(this);
		findViewById(R.id.ec_notification).setOnClickListener(this);
		findViewById(R.id.ec_union).setOnClickListener(this);
		findViewById(R.id.ec_version_check).setOnClickListener(this);
	}

	/**
	 * Sizes a view to a third of the display width less an 18-pixel total margin, with a height 30
	 * larger; for a 720-pixel-wide display, integer division gives width (720 - 18) / 3 = 234 and
	 * height 264.
	 */
	public static void measureSize(Context context, View v) {
		int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.width = (width - 18) / 3;
		params.height = params.width + 30;
		v.requestLayout();
	}

	/**
	 * Returns result code 1 with an intent carrying an empty bundle, so the caller gets a non-null
	 * data intent.
	 */
	private void retrunBack() {
		Intent intent = new Intent(this, HomeActivty_11.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		this.setResult(1, intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Every menu entry passes the extra isNum11 with value 11; the member entry also passes
		// toMemberCenter so the login screen knows where to continue.
		switch (v.getId()) {
		case R.id.ec_member:
			intent = new Intent(MoreActivity4.this, LoginActivity_11.class);
			intent.putExtra("isNum11", 11);
			intent.putExtra("toMemberCenter", true);
			startActivity(intent);
			break;
		case R.id.ec_about:
			intent = new Intent(MoreActivity4.this, AboutActivity.class);
			intent.putExtra("isNum11", 11);
			startActivity(intent);
			break;
		case R.id.ec_microblog:
			intent = new Intent(MoreActivity4.this, MicroBlogActivity_11.class);
			intent.putExtra("isNum11", 11);
			startActivity(intent);
			break;
		case R.id.ec_feedback:
			intent = new Intent(MoreActivity4.this, FeedBackActivity.class);
			intent.putExtra("isNum11", 11);
			startActivity(intent);
			break;
		case R.id.ec_notification:
			intent = new Intent(MoreActivity4.this, NotificationActivity.class);
			intent.putExtra("isNum11", 11);
			startActivity(intent);
			break;
		case R.id.ec_union:
			intent = new Intent(MoreActivity4.this, UnionActivity.class);
			intent.putExtra("isNum11", 11);
			startActivity(intent);
			break;
		case R.id.ec_version_check:
			// An update is offered only when all four checks pass, and their short-circuit order
			// keeps getVersion from being called on a null item; for example, server version "2.1"
			// against installed "2.0" shows the dialog, while equal strings show the up-to-date
			// toast.
			if (version != null && version.getAllowUpdgrate() == 1 && version.getVersion().length() != 0
					&& !version.getVersion().equals(WiseSiteApplication.getVersionName(getBaseContext()))) {
				showUpdataDialog();
			} else {
				Toast.makeText(MoreActivity4.this, "目前已是最新版本", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 *弹出更新对话框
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

	/**
	 *下载apk
	 */
	private void downLoadApk() {
		// A horizontal style that ignores outside touches is used because the same dialog is
		// handed to Util.getFileFromServer during the download.
		final ProgressDialog pd;
		pd = new ProgressDialog(MoreActivity4.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// The download and install run off the UI thread, so the progress dialog stays responsive.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = Util.getFileFromServer(version.getUrl(), pd);
					sleep(3000);
					installApk(file);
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
	 *安装apk
	 */
	private void installApk(File file) {
		// An ACTION_VIEW intent with the package-archive MIME type hands the downloaded file to
		// the system package installer.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
