/*
 * A launch screen that shows a loading logo, may offer an app update, then fetches home data and
 * picks the home screen from a numeric theme id. onCreate goes to checkUpdateVersion when a
 * network is available and to LoginMain otherwise. The update check either continues to LoginMain
 * or posts UPDATA_CLIENT to handler, whose dialog downloads and installs an APK, continues, or
 * closes. LoginMain registers the tab broadcast receiver and posts SHOW_INDEXED to mHandler after
 * 500 ms. mHandler submits HomeAction and routes by themeId: some themes start another activity
 * and finish this one, and others call initIndexer, which turns this activity into a tab host that
 * runs each tab as a child activity in mContainer. The static themeId set by that routing also
 * decides tab bar visibility and which activity the home tab opens.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.more.AboutUSActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.more.FeedbackActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.UnionActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec.HomeActivty_11;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.MainContainerActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.HomeAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.IndustryAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ModelAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.UpdateAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.IndustryHome;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ModelResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.UpdateItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.UpdateResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.push.PushService;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.push.WiseBroadcastReceiver;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.NetStateUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECMainContainerActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.topic.MainContainerActivity;

import java.io.File;

/**
 * Serves first as the loading screen (activity_loading) and later, for themes that do not leave,
 * as a tab host (activity_main_index) whose tab pages are child activities run through the
 * LocalActivityManager.
 */
public class MainIndexActivity extends ActivityGroup {
    /**
     * Message code for mHandler, posted by LoginMain with a 500 ms delay to start the home-data
     * request.
     */
    private static final int SHOW_INDEXED = 1;

    /**
     * Codes for handler: UPDATA_CLIENT opens the update dialog, GET_UNDATAINFO_ERROR carries on
     * with LoginMain, and DOWN_ERROR is posted by the download thread when fetching the APK fails.
     */
    private static final int UPDATA_CLIENT = 100;
    private static final int GET_UNDATAINFO_ERROR = 101;
    private static final int DOWN_ERROR = 102;

    /**
     * Holds the decor view of the selected tab's child activity; assigned only in initIndexer,
     * after the tab layout replaces the loading layout.
     */
    private FrameLayout mContainer;
    /**
     * Starts at the home tab, so the first loadTab call, which reselects this id, shows the home
     * page; selectTab resets this tab's look before it highlights the new one.
     */
    private int mSelectedTabId = R.id.tab_home;
    private ImageView mImageView;
    private Context ctx;
    /**
     * Set by the update check's success callback and read later by showUpdataDialog and by the
     * download thread, so it must be filled before UPDATA_CLIENT is handled.
     */
    public static UpdateItem item;
    /**
     * Back-key exit confirmation, built on the first Back press and then reused.
     */
    private Dialog mDialog;
    /**
     * Static, so the value survives across instances; zero until the theme string is parsed after
     * home data arrives, and read by the hide.tabs handling and by setDrawableById when choosing
     * the home tab's activity.
     */
    private static int themeId = 0;

    /**
     * Registered in LoginMain for the action strings listed there; other screens send these
     * broadcasts to switch tabs, show or hide the tab bar, open login, or refresh the More tab's
     * icon.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every handled broadcast first shows the tab bar if the current layout has one, and
            // hide.tabs may then hide it again; the loading layout has no tab_container, so this
            // check skips the step there.
            if (findViewById(R.id.tab_container) != null) {
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
            }
            if ("sw.login".equals(action)) {
                Intent intent1 = new Intent(MainIndexActivity.this, LoginActivity.class);
                MainIndexActivity.this.startActivity(intent1);
            } else if ("show.tabs".equals(action)) {
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
            } else if ("hide.tabs".equals(action)) {
                // The hide.tabs result depends on themeId: 21 to 24 make the bar INVISIBLE so it
                // keeps its space, 0 and 4 keep it VISIBLE, 1 to 3 make it GONE so it frees its
                // space, and any other id leaves it visible from the step above.
                if (themeId == 21 || themeId == 22 || themeId == 23 || themeId == 24) {
                    findViewById(R.id.tab_container).setVisibility(View.INVISIBLE);
                }
                if (themeId == 0 || themeId == 4)
                    findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if (themeId == 1 || themeId == 2 || themeId == 3)
                    findViewById(R.id.tab_container).setVisibility(View.GONE);
            } else if ("sw.product".equals(action)) {
                // These actions pass an explicit intent to selectTab, so the page can differ from
                // the tab's default; for example sw.hot highlights the More tab but shows
                // UnionActivity instead of MoreActivity.
                Intent intent1 = new Intent(MainIndexActivity.this, CatalogActivity.class);
                selectTab(R.id.tab_catalog, intent1);
            } else if ("sw.sale".equals(action)) {
                Intent intent1 = new Intent(MainIndexActivity.this, LbsActivity.class);
                selectTab(R.id.tab_lbs, intent1);
            } else if ("sw.hot".equals(action)) {
                Intent intent1 = new Intent(MainIndexActivity.this, UnionActivity.class);
                intent1.putExtra("isInMain", true);
                selectTab(R.id.tab_more, intent1);
            } else if ("sw.feedback".equals(action)) {
                Intent intent1 = new Intent(MainIndexActivity.this, FeedbackActivity.class);
                intent1.putExtra("isInMain", true);
                selectTab(R.id.tab_more, intent1);
            } else if ("sw.buy".equals(action)) {
                Intent intent1 = new Intent(MainIndexActivity.this, CatalogActivity.class);
                intent1.putExtra("isInMain", true);
                selectTab(R.id.tab_catalog, intent1);
            } else if ("sw.shop".equals(action)) {
                // With no intent given, the tab's default page comes from setDrawableById.
                selectTab(R.id.tab_shop);
            } else if ("sw.about".equals(action)) {
                Intent intent1 = new Intent(MainIndexActivity.this, AboutUSActivity.class);
                intent1.putExtra("isInMain", true);
                selectTab(R.id.tab_more, intent1);
            } else if ("sw.more".equals(action)) {
                selectTab(R.id.tab_more);
            } else if ("push.news.action".equals(action)) {
                TextView more = (TextView) findViewById(R.id.tab_more);
                if (more == null) { // 主题 12 等有自己的标签页容器：启动页上没有标签
                    return;
                }
                // Only the More tab's icon is redrawn: whether it is the selected tab picks the
                // selected or normal drawable and text color, and PushService.HAVINGNEW picks the
                // variant ending in _n.
                boolean selected = mSelectedTabId == R.id.tab_more;
                int normalColor = getResources().getColor(R.color.tab_normal_text);
                int selectedColor = getResources().getColor(R.color.tab_selected_text);
                if (!selected) {
                    if (PushService.HAVINGNEW) {
                        more.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.more_icon_normal_n), null, null);
                    } else {
                        more.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.more_normal), null, null);
                    }
                    more.setTextColor(normalColor);
                } else {
                    if (PushService.HAVINGNEW) {
                        more.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.more_icon_selected_n), null, null);
                    } else {
                        more.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.more_selected), null, null);
                    }
                    more.setTextColor(selectedColor);
                }
            }
        }
    };
    /**
     * Registered in initIndexer when ModelAction returns null; once the application reports the
     * model ready, the stored ModelResult is fetched and the tab titles are filled.
     */
    private final DataSetObserver mModelLoaded = new DataSetObserver() {
        @Override
        public void onChanged() {
            final ModelResult result =
                    WiseSiteApplication.getContext().getModelResult();
            loadTab(result);
        }
    };

    /**
     * Runs the update-flow steps on the main thread; the download thread posts DOWN_ERROR here so
     * that the Toast and LoginMain do not run on the worker thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_CLIENT:
                    //对话框通知用户升级程序
                    showUpdataDialog();

                    break;
                // Startup goes on as if no update were offered.
                case GET_UNDATAINFO_ERROR:
                    LoginMain();
                    break;
                case DOWN_ERROR:
                    //下载apk失败
                    Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
                    // After a failed download, startup goes on without the update.
                    LoginMain();
                    break;
            }
        }
    };

    /**
     * Shared continuation for every path that skips or declines the update: no network, no newer
     * version, version check error, declined optional update, or failed download. It schedules the
     * home request and registers the receiver. Registration errors are printed and swallowed, so
     * startup still goes on.
     */
    private void LoginMain() {
        mHandler.sendEmptyMessageDelayed(SHOW_INDEXED, 500);
        try {
            IntentFilter filter = new IntentFilter("sw.login");
            filter.addAction("sw.product");
            filter.addAction("sw.sale");
            filter.addAction("sw.buy");
            filter.addAction("sw.shop");
            filter.addAction("sw.member");
            filter.addAction("sw.about");
            filter.addAction("sw.more");
            filter.addAction("sw.hot");
            filter.addAction("hide.tabs");
            filter.addAction("show.tabs");
            filter.addAction("sw.feedback");
            filter.addAction("push.news.action");
            // Stays registered until onDestroy unregisters it.
            registerReceiver(mBroadcastReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On SHOW_INDEXED it requests the home result ("gettype") and sends the user to the screen for
     * the theme it names.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == SHOW_INDEXED) {
                HomeAction action = new HomeAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
                        "gettype");
                action.setActionListener(new SoapAction.ActionListener<HomeResult>() {
                    @Override
                    public void onSucceed(HomeResult result) {
                        // The result is cached under "HomeAction" so that onError can replay the
                        // last good copy when the request fails.
                        FileCache.getInstance().put("HomeAction", result, true);
                        WiseSiteApplication.getContext().setHomeResult(result);
                        // Integer.valueOf throws NumberFormatException if the theme string is not
                        // a whole number.
                        themeId = Integer.valueOf(WiseSiteApplication.getContext().getWiseTheme());
                        // Routing: 5, 7, 8, 9, 10 and 140722 open ECMainContainerActivity with
                        // "ecmodel" set to the theme id, 6 opens MainContainerActivity with no
                        // extra, 11 opens HomeActivty_11 and 12 opens MainContainerActivity_12;
                        // each of these branches finishes this activity so it leaves the back
                        // stack.
                        if (themeId == 5) {
                            Intent intent = new Intent(MainIndexActivity.this, ECMainContainerActivity.class);
                            // switchHomePage only sets flags, so calling it before putExtra
                            // changes nothing about the extra.
                            switchHomePage(intent);
                            intent.putExtra("ecmodel", 5);
                            startActivity(intent);
                            finish();
                        } else if (themeId == 6) {
                            Intent intent = new Intent(MainIndexActivity.this, MainContainerActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (themeId == 7) {
                            Intent intent = new Intent(MainIndexActivity.this, ECMainContainerActivity.class);
                            switchHomePage(intent);
                            intent.putExtra("ecmodel", 7);
                            startActivity(intent);
                            finish();
                        } else if (themeId == 8) {
                            Intent intent = new Intent(MainIndexActivity.this, ECMainContainerActivity.class);
                            switchHomePage(intent);
                            intent.putExtra("ecmodel", 8);
                            startActivity(intent);
                            finish();
                        } else if (themeId == 9) {
                            Intent intent = new Intent(MainIndexActivity.this, ECMainContainerActivity.class);
                            switchHomePage(intent);
                            intent.putExtra("ecmodel", 9);
                            startActivity(intent);
                            finish();
                        } else if (themeId == 10) {
                            Intent intent = new Intent(MainIndexActivity.this, ECMainContainerActivity.class);
                            switchHomePage(intent);
                            intent.putExtra("ecmodel", 10);
                            startActivity(intent);
                            finish();
                        }else if (themeId == 11) {
                            Intent intent = new Intent(MainIndexActivity.this, HomeActivty_11.class);
                            switchHomePage(intent);
                            intent.putExtra("ecmodel", 11);
                            startActivity(intent);
                            finish();
                        }else if (themeId == 12) {
                            Intent intent = new Intent(MainIndexActivity.this, MainContainerActivity_12.class);
                            switchHomePage(intent);
                            intent.putExtra("ecmodel", 12);
                            startActivity(intent);
                            finish();
                        }else if (themeId == 13) {
                            // 主题13不做处理
                        } else if (themeId == 140722) {
                            Intent intent = new Intent(MainIndexActivity.this, ECMainContainerActivity.class);
                            switchHomePage(intent);
                            intent.putExtra("ecmodel", 140722);
                            startActivity(intent);
                            finish();
                        } else if (themeId == 0) {
                            initIndexer();
                        } else if (themeId == 21 || themeId == 22 || themeId == 23 || themeId == 24) {
                            getHomeContent();
                        } else {
                            getHomeContent();
                        }
                    }

                    @Override
                    public void onError(int resultCode) {
                        // Replays the last result cached by onSucceed and routes with the smaller
                        // offline table in unlineData.
                        HomeResult homeresult = (HomeResult) FileCache.getInstance().get("HomeAction");
                        unlineData(homeresult);
                    }
                });
                ProtocolManager.getProtocolManager().submitAction(action);
            }
        }
    };

    /**
     * Shows the loading logo and, when a network connection is available, checks for a newer
     * version first; offline it skips straight to LoginMain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        mImageView = (ImageView) findViewById(R.id.loading_icon);
        mImageView.setImageResource(R.drawable.loading_logo);
        ctx = MainIndexActivity.this;
        if (NetStateUtil.isConnectivityAvailable(ctx)) {
            checkUpdateVersion();
        } else {
            LoginMain();
        }
    }

    /**
     * Replaces the loading layout with the tab layout, requests the tab model, and wires the tab
     * clicks. Themes 21 to 24 still leave for another activity once the model arrives.
     */
    private void initIndexer() {
        setContentView(R.layout.activity_main_index);
        ModelAction action = new ModelAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
                "gettype");
        action.setActionListener(new SoapAction.ActionListener<ModelResult>() {
            @Override
            public void onSucceed(ModelResult result) {
                // A non-null model is stored and fills the tabs at once; a null one registers
                // mModelLoaded under this class's name so the tabs are filled when the model
                // becomes ready.
                if (null != result) {
                    WiseSiteApplication.getContext().setModelResult(result);
                    loadTab(result);
                } else {
                    WiseSiteApplication.getContext()
                            .setOnModelReady(MainIndexActivity.class.getName(), mModelLoaded);
                }
                // Themes 21 to 24 reach this point through getHomeContent; after filling the tabs
                // they open ECMainContainerActivity with "ecmodel" equal to the theme id and
                // finish this activity.
                if (themeId == 21) {
                    Intent intent = new Intent(MainIndexActivity.this, ECMainContainerActivity.class);
                    switchHomePage(intent);
                    intent.putExtra("ecmodel", 21);
                    startActivity(intent);
                    finish();
                } else if (themeId == 22) {
                    Intent intent = new Intent(MainIndexActivity.this, ECMainContainerActivity.class);
                    switchHomePage(intent);
                    intent.putExtra("ecmodel", 22);
                    startActivity(intent);
                    finish();
                } else if (themeId == 23) {
                    Intent intent = new Intent(MainIndexActivity.this, ECMainContainerActivity.class);
                    switchHomePage(intent);
                    intent.putExtra("ecmodel", 23);
                    startActivity(intent);
                    finish();
                } else if (themeId == 24) {
                    Intent intent = new Intent(MainIndexActivity.this, ECMainContainerActivity.class);
                    switchHomePage(intent);
                    intent.putExtra("ecmodel", 24);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(int resultCode) {
                // On failure, the model cached under "ModelAction" is replayed through onSucceed;
                // if the cache returns null, nothing happens and the tabs keep their layout
                // defaults.
                ModelResult result = (ModelResult) FileCache.getInstance().get("ModelAction");
                if (result != null)
                    onSucceed(result);
            }
        });
        ProtocolManager.getProtocolManager().submitAction(action);
        mContainer = (FrameLayout) findViewById(R.id.container);
        // Each tab click selects that tab with its default page from setDrawableById.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(v.getId());
            }
        };

        findViewById(R.id.tab_home).setOnClickListener(l);
        findViewById(R.id.tab_catalog).setOnClickListener(l);
        findViewById(R.id.tab_lbs).setOnClickListener(l);
        findViewById(R.id.tab_shop).setOnClickListener(l);
        // The info tab is hidden and gets no click listener, although setDrawableById still
        // handles its id.
        findViewById(R.id.tab_info).setVisibility(View.GONE);
        findViewById(R.id.tab_more).setOnClickListener(l);
    }

    /***
     * 检查版本更新
     */
    @Deprecated
    private void check() {
        checkUpdateVersion();
    }

    /**
     * Sends "upgradedVersion" with PhoneType 0, and either continues startup or posts
     * UPDATA_CLIENT depending on the returned item.
     */
    private void checkUpdateVersion() {
        UpdateAction actin = new UpdateAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "upgradedVersion");
        actin.addJsonParam("PhoneType", 0);
        actin.setActionListener(new SoapAction.ActionListener<UpdateResult>() {
            @Override
            public void onSucceed(UpdateResult result) {
                item = result.getItem();
                // The prompt is skipped when the server version is empty, updates are not allowed
                // (flag 0), or the version string equals the installed version name. This is a
                // string equality test, not an ordering: installed "2.1" against server "2.1"
                // continues, while any other non-empty value such as "2.0" with the flag set shows
                // the dialog.
                if (item.getVersion().length() == 0 || item.getAllowUpdgrate() == 0 || item.getVersion().equals(WiseSiteApplication.getVersionName(MainIndexActivity.this.getBaseContext()))) {
                    LoginMain();
                } else {
                    // The dialog is built by handler's handleMessage, not inside this callback.
                    Message msg = new Message();
                    msg.what = UPDATA_CLIENT;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(int resultCode) {
                // A failed check only shows a toast, and startup goes on.
                Util.toast(MainIndexActivity.this.getApplication(), "获取版本号失败");
                LoginMain();
            }
        });
        ProtocolManager.getProtocolManager().submitAction(actin);
    }

    /**
     * 下载apk
     */
    private void downLoadApk() {
        // The progress dialog cannot be dismissed by touching outside it. The blocking download
        // runs on a new thread so the UI thread stays free.
        final ProgressDialog pd; //进度条对话框
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Util.getFileFromServer receives the dialog along with the URL from item.
                    File file = Util.getFileFromServer(item.getUrl(), pd);
                    // Waits 3 seconds after the file is obtained before starting the installer.
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    pd.dismiss(); //结束掉进度条对话框
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 安装apk
     *
     * @param file
     */
    private void installApk(File file) {
        // ACTION_VIEW with a file URI and the APK MIME type hands the downloaded file to the
        // system's package installer.
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 显示升级提示对话框
     */
    private void showUpdataDialog() {
        // Not cancelable, so the user must press one of the two buttons. An isupdate value of 1
        // shows the message warning that declining closes the app.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.update_message_title));
        if (item.getIsupdate() != 1) {
            builder.setMessage("发现新版本，是否更新？");
        } else {
            builder.setMessage("发现新版本，是否更新？（点否将退出应用）");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Starts the download; AlertDialog closes itself when a button is clicked.
                downLoadApk();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only isupdate 0 continues startup after declining; any other value finishes this
                // activity.
                if (item.getIsupdate() == 0)
                    LoginMain();
                else
                    finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Deprecated
    private String getVersionName() throws Exception {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        String version = packInfo.versionName;
        return version;
    }

    /**
     * Restores the previous tab's normal look, highlights the new tab, and shows the default page
     * that setDrawableById returns for it.
     */
    private void selectTab(int tabId) {
        setDrawableById(mSelectedTabId, true);

        final Intent intent = setDrawableById(tabId, false);
        // The tab id as a string is the key LocalActivityManager uses for the child activity, so
        // each tab keeps one key.
        showTabContent("" + tabId, intent);
        mSelectedTabId = tabId;
    }

    /**
     * Same as selectTab(int) but with a caller-supplied page; the default intent from
     * setDrawableById is discarded.
     */
    private void selectTab(int tabId, Intent intent) {
        setDrawableById(mSelectedTabId, true);

        setDrawableById(tabId, false);
        showTabContent("" + tabId, intent);
        mSelectedTabId = tabId;
    }

    /**
     * With reset true it draws the tab's normal icon and text color, and with false its selected
     * ones. It returns the tab's default page intent. For the home tab only themes 0 to 4 give an
     * intent; for any other theme the result is null and showTabContent then does nothing.
     */
    private Intent setDrawableById(int tabId, boolean reset) {
        Intent intent = null;
        TextView tv = (TextView) findViewById(tabId);
        int colorId = R.color.tab_normal_text;
        int normalcolor = getResources().getColor(colorId);
        int selectedcolor = getResources().getColor(R.color.tab_selected_text);
        switch (tabId) {
            case R.id.tab_home:
                if (reset) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_normal), null, null);
                    tv.setTextColor(normalcolor);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_selected), null, null);
                    tv.setTextColor(selectedcolor);
                }
                if (themeId == 0) {
                    intent = new Intent(this, IndexerActivity.class);
                }
                if (themeId == 1) {
                    intent = new Intent(this, Theme1Activity.class);
                }
                if (themeId == 2) {
                    intent = new Intent(this, Theme2Activity.class);
                }
                if (themeId == 3) {
                    intent = new Intent(this, Theme3Activity.class);
                }
                if (themeId == 4) {
                    intent = new Intent(this, Theme4Activity.class);
                }
                break;
            case R.id.tab_catalog:
                // Selecting or resetting any tab other than home also forces the tab bar visible.
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if (reset) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.catalog_normal), null, null);
                    tv.setTextColor(normalcolor);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.catalog_selected), null, null);
                    tv.setTextColor(selectedcolor);
                }
                intent = new Intent(this, CatalogActivity.class);
                break;
            case R.id.tab_lbs:
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if (reset) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.lbs_normal), null, null);
                    tv.setTextColor(normalcolor);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.lbs_selected), null, null);
                    tv.setTextColor(selectedcolor);
                }
                intent = new Intent(this, LbsActivity.class);
                break;
            case R.id.tab_shop:
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if (reset) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shop_normal), null, null);
                    tv.setTextColor(normalcolor);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.shop_selected), null, null);
                    tv.setTextColor(selectedcolor);
                }
                intent = new Intent(this, ShopActivity.class);
                break;
            case R.id.tab_info:
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if (reset) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.vip_normal), null, null);
                    tv.setTextColor(normalcolor);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.vip_selected), null, null);
                    tv.setTextColor(selectedcolor);
                }
                intent = new Intent(this, LoginActivity.class);
                break;
            case R.id.tab_more:
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if (reset) {
                    // Uses the same HAVINGNEW icon choice as the push.news.action broadcast, so
                    // both paths draw the More tab alike.
                    if (PushService.HAVINGNEW) {
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.more_icon_normal_n), null, null);
                    } else {
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.more_normal), null, null);
                    }
                    tv.setTextColor(normalcolor);
                } else {
                    if (PushService.HAVINGNEW) {
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.more_icon_selected_n), null, null);
                    } else {
                        tv.setCompoundDrawablesWithIntrinsicBounds(null,
                                getResources().getDrawable(R.drawable.more_selected), null, null);
                    }
                    tv.setTextColor(selectedcolor);
                }
                intent = new Intent(this, MoreActivity.class);
                break;
            default:
        }
        return intent;
    }

    /**
     * Starts or brings back the child activity under the given key, then replaces the container's
     * content with its window's decor view. A null intent changes nothing. Because removeAllViews
     * runs only after startActivity returns, a child that throws leaves the previous page shown,
     * and the exception is only logged as a warning.
     */
    private void showTabContent(String id, Intent intent) {
        try {
            if (null != intent) {
                final Window window = getLocalActivityManager().startActivity(id, intent);
                mContainer.removeAllViews();
                mContainer.addView(window.getDecorView());
            }
        } catch (Exception e) {
            Log.w("MainIndexActivity", null, e);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * which is the case when LoginMain never ran; the catch keeps destruction going.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies model tab items 1 to 5 onto the home, catalog, lbs, shop and more tabs, with the
     * title as text and the id as the view tag, then reselects mSelectedTabId so the current page
     * is shown. A null model leaves the tabs unchanged.
     */
    private void loadTab(ModelResult result) {
        if (null != result) {
            ((TextView) findViewById(R.id.tab_home)).setText(result.getTabItem(1).title);
            ((TextView) findViewById(R.id.tab_home)).setTag(result.getTabItem(1).id);
            ((TextView) findViewById(R.id.tab_catalog)).setText(result.getTabItem(2).title);
            ((TextView) findViewById(R.id.tab_catalog)).setTag(result.getTabItem(2).id);
            ((TextView) findViewById(R.id.tab_lbs)).setText(result.getTabItem(3).title);
            ((TextView) findViewById(R.id.tab_lbs)).setTag(result.getTabItem(3).id);
            ((TextView) findViewById(R.id.tab_shop)).setText(result.getTabItem(4).title);
            ((TextView) findViewById(R.id.tab_shop)).setTag(result.getTabItem(4).id);
            ((TextView) findViewById(R.id.tab_more)).setText(result.getTabItem(5).title);
            ((TextView) findViewById(R.id.tab_more)).setTag(result.getTabItem(5).id);
            selectTab(mSelectedTabId);
        }
    }

    /**
     * When this activity was started with "switchhome" true, the next home screen starts in a new
     * task that clears the old one; setFlags replaces any flags the intent already had.
     */
    private void switchHomePage(Intent intent) {
        if (getIntent().getBooleanExtra("switchhome", false)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    /**
     * Fetches "templateIcon" content, caches it under "IndustryHome" and stores it in the
     * application. Both success and error go on to initIndexer, so a failure only loses that
     * content.
     */
    public void getHomeContent() {
        IndustryAction action = new IndustryAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
                "templateIcon");
        action.setActionListener(new SoapAction.ActionListener<IndustryHome>() {
            @Override
            public void onSucceed(IndustryHome result) {
                FileCache.getInstance().put("IndustryHome", result, true);
                WiseSiteApplication.getContext().setIndustryHome(result);
                initIndexer();
            }

            @Override
            public void onError(int resultCode) {
                System.out.println("resultCode:" + resultCode);
                initIndexer();
            }
        });
        ProtocolManager.getProtocolManager().submitAction(action);
    }

    /**
     * Offline routing from a cached home result. Only 5, 7 and 8 (ECMainContainerActivity with
     * "ecmodel") and 6 (MainContainerActivity) leave this activity; every other id, including 9 to
     * 13, builds the tab host. switchHomePage flags are never applied here.
     */
    private void unlineData(HomeResult result) {
        WiseSiteApplication.getContext().setHomeResult(result);
        themeId = Integer.valueOf(WiseSiteApplication.getContext().getWiseTheme());
        if (themeId == 5) {
            Intent intent = new Intent(MainIndexActivity.this, ECMainContainerActivity.class);
            intent.putExtra("ecmodel", 5);
            startActivity(intent);
            finish();
        } else if (themeId == 6) {
            Intent intent = new Intent(MainIndexActivity.this, MainContainerActivity.class);
            startActivity(intent);
            finish();
        } else if (themeId == 7) {
            Intent intent = new Intent(MainIndexActivity.this, ECMainContainerActivity.class);
            intent.putExtra("ecmodel", 7);
            startActivity(intent);
            finish();
        } else if (themeId == 8) {
            Intent intent = new Intent(MainIndexActivity.this, ECMainContainerActivity.class);
            intent.putExtra("ecmodel", 8);
            startActivity(intent);
            finish();
        } else {
            initIndexer();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every event with the Back key code is consumed, both press and release; the isShowing
        // check stops the second event from showing the dialog again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mDialog == null) {
                mDialog =
                        showDialog(true, getString(R.string.shortcut_notify),
                                getString(R.string.exit_review), null, getString(R.string.cancel), null,
                                getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Lets the application run its exit step, then ends the
                                        // whole process with status 0.
                                        WiseSiteApplication.getContext().exit();
                                        Runtime.getRuntime().exit(0);
                                    }
                                });
            }
            if (!mDialog.isShowing())
                mDialog.show();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // The static flag tells WiseBroadcastReceiver whether this screen is in front; onPause
        // clears it.
        WiseBroadcastReceiver.isForeground = true;
        super.onResume();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        WiseBroadcastReceiver.isForeground = false;
        super.onPause();
    }

    /**
     * Builds the dialog without showing it; each null argument leaves that part out. button1
     * becomes the negative button and button2 the positive one.
     */
    @SuppressWarnings("deprecation")
    public Dialog showDialog(boolean cancelable, String title, String message, View view,
                             String button1Label, android.content.DialogInterface.OnClickListener button1Listener,
                             String button2Label, android.content.DialogInterface.OnClickListener button2Listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainIndexActivity.this);
        if (null != title)
            builder.setTitle(title);
        if (null != message)
            builder.setMessage(message);
        if (null != button1Label)
            builder.setNegativeButton(button1Label, button1Listener);
        if (null != button2Label)
            builder.setPositiveButton(button2Label, button2Listener);
        if (null != view)
            builder.setView(view);
        final Dialog dialog = builder.create();
        return dialog;
    }

    /**
     * Reacts only to the single message action string checked below; other intents are ignored.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.jaldevex.zhongguoshoujishangcheng.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String messge = intent.getStringExtra("message");
                String extras = intent.getStringExtra("extras");
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!Util.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
            }
        }
    }

    private MessageReceiver mMessageReceiver;

    /**
     * Creates a new receiver on each call and registers it for the message action.
     */
    private void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY); // 优先级 1000
        filter.addAction("com.jaldevex.zhongguoshoujishangcheng.MESSAGE_RECEIVED_ACTION");
        registerReceiver(mMessageReceiver, filter);
    }
}
