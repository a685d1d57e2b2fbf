/*
 * Builds the app's "more" screen in one of two layouts chosen by a constant flag, sends each menu
 * tile to another activity, and shows badges for a newer app version and for pending push news.
 * Version data comes from a static field on MainIndexActivity, read once in onCreate into the
 * version field. The same condition decides whether the version badge appears and whether tapping
 * the version row offers an update. Confirming the update downloads the package on a background
 * thread, checks its package name and signatures against this app, then hands it to the system
 * installer.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.viewbadger.BadgeView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.MainIndexActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.UpdateItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.push.PushService;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.io.File;
import java.util.Arrays;

/**
 * 我的
 */
public class MoreActivity extends Activity implements View.OnClickListener {
	/**
	 * Action that mPush is registered for in onCreate, from then until onDestroy.
	 */
	public static final String PUSH_NEW_ACTION = "push.news.action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the v01 layout gets a version-check row. The other layout instead resizes its tiles
		// and listens on the microblog tile.
		if (Constants.EcMainMore_v01) {
			setContentView(R.layout.ec_main_more_v01);
			findViewById(R.id.ec_version_check).setOnClickListener(this);
			version = MainIndexActivity.item;
			// The badge shows only if the item allows upgrade (value 1), has a non-empty version,
			// and differs from the installed version name. For example, installed "1.2" and item
			// "1.3" with allow 1 shows the badge and "V1.3".
			if (version==null||version.getAllowUpdgrate()!=1||version.getVersion().length()==0||version.getVersion().equals(WiseSiteApplication.getVersionName(MoreActivity.this.getBaseContext()))) {
				// INVISIBLE rather than GONE, so the row still takes its space in the layout.
				findViewById(R.id.ll_version).setVisibility(View.INVISIBLE);
			} else {
				TextView versionNew = (TextView)findViewById(R.id.ec_version_new);
				BadgeView text = new BadgeView(this, versionNew);
				text.setText(R.string.version_new);
				text.show();
				((TextView)findViewById(R.id.tv_version_number)).setText("V"+version.getVersion());
			}
		} else {
			setContentView(R.layout.ec_main_more);
			measureSize(this, findViewById(R.id.ec_member));
			measureSize(this, findViewById(R.id.ec_about));
			measureSize(this, findViewById(R.id.ec_microblog));
			measureSize(this, findViewById(R.id.ec_feedback));
			measureSize(this, findViewById(R.id.ec_notification));
			measureSize(this, findViewById(R.id.ec_union));
			findViewById(R.id.ec_microblog).setOnClickListener(this);
		}
		((TextView)findViewById(R.id.ec_title)).setText(R.string.home_more);
		((TextView)findViewById(R.id.ec_title2)).setText("版本 "+WiseSiteApplication.getVersionName(MoreActivity.this));
		// The back button is hidden but keeps its space, so the title stays in place.
		findViewById(R.id.ec_back).setVisibility(View.INVISIBLE);
		
		// Registered for both layouts, so each layout must contain these ids, or findViewById
		// returns null and the call throws.
		findViewById(R.id.ec_member).setOnClickListener(this);
		findViewById(R.id.ec_about).setOnClickListener(this);
		findViewById(R.id.ec_feedback).setOnClickListener(this);
		findViewById(R.id.ec_notification).setOnClickListener(this);
		findViewById(R.id.ec_union).setOnClickListener(this);
		
		// Registration and the push badge share one try, so a failure in either is swallowed and
		// push_new keeps its layout default.
		try {
			registerReceiver(mPush, new IntentFilter(PUSH_NEW_ACTION));
			if (PushService.HAVINGNEW) {
				findViewById(R.id.push_new).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.push_new).setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Wrapped because unregistering a receiver that never registered throws, as when
		// registration failed in onCreate.
		try {
			unregisterReceiver(mPush);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sizes a tile to a quarter of the screen width, less an 18px margin, and makes it 40px taller
	 * than wide. A 720px screen gives (720-18)/4 = 175 by integer division, and a height of 215.
	 * The view must already have layout params.
	 */
	public static void measureSize(Context mContext,View view){
		int screenWidth = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = (screenWidth-18)/4;
		params.height = params.width+40;
		view.requestLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ec_microblog:
			startActivity(new Intent(this,MicroBlogActivity.class));
			break;
		case R.id.ec_about:
			startActivity(new Intent(this,AboutActivity.class));
			break;
		case R.id.ec_feedback:
			startActivity(new Intent(this,FeedBackActivity.class));
			break;
		case R.id.ec_member:
			Intent intent2 = new Intent(this,LoginActivity.class);
			intent2.putExtra("toMemberCenter", true);
			startActivity(intent2);
			break;
		case R.id.ec_notification:
			startActivity(new Intent(this, NotificationActivity.class));
			break;
		case R.id.ec_union:
			startActivity(new Intent(this,UnionActivity.class));
			break;
		case R.id.ec_version_check:
			// Same test as in onCreate, so the update dialog is offered only when the badge was
			// shown.
			if (version==null||version.getAllowUpdgrate()!=1||version.getVersion().length()==0||version.getVersion().equals(WiseSiteApplication.getVersionName(MoreActivity.this.getBaseContext()))) {
				Toast.makeText(MoreActivity.this, "目前已是最新版本", Toast.LENGTH_SHORT).show();
			} else {
				showUpdataDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only registered and unregistered here; its handler does nothing with the broadcast.
	 */
	private BroadcastReceiver mPush = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	/* 提示用户更新软件 */
    private void showUpdataDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.update_message_title));
        builder.setMessage(getString(R.string.update_message_content));

        // Confirming starts the download, while cancelling only closes the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadApk();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        });
        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();

    }
    private UpdateItem version;
    
    private void downLoadApk() {
        // Touches outside the dialog don't cancel it. The dialog is passed to
        // Util.getFileFromServer and is dismissed by the worker thread when it finishes.
        final ProgressDialog progressDlg = new ProgressDialog(this);
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDlg.setMessage("正在下载更新");
        progressDlg.show();        

        
        // The download runs off the UI thread. The failure toast is posted back through
        // runOnUiThread because a Toast needs the main looper.
        new Thread () {
            public void run () {
                try {
                    File file = Util.getFileFromServer(version.getUrl(), progressDlg);
                    // Keeps the dialog up for three more seconds after the download, before the
                    // check.
                    sleep(3000);
                    // If the check fails, the dialog simply closes with no message and nothing is
                    // installed.
                    if (isSignedLikeThisApp(file)) {
                        installApk(file);
                    }
                    progressDlg.dismiss();
                } catch (Exception e) {
                    progressDlg.dismiss();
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
     * Returns false for a null file, an archive that can't be parsed or has no signatures, or a
     * different package name. Arrays.equals then needs the same signatures, in the same order and
     * count, as the installed app.
     */
    private boolean isSignedLikeThisApp(File file) {
        if (file == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The package-archive MIME type on a file URI routes the file to the system installer.
     */
    private void installApk(File file) {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

        startActivity(intent);
    }
}
