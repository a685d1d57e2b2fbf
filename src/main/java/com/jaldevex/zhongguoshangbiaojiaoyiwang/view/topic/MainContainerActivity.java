/*
 * Hosts the app's bottom-tab main screen as an ActivityGroup, embedding one child activity per tab
 * into a single FrameLayout through the LocalActivityManager. onCreate fetches the home
 * configuration (HomeAction "gettype"), falls back to the FileCache copy under "HomeAction" on
 * error, and publishes it on the application. initIndexer then builds the layout, requests the
 * configuration again, labels the tabs and opens the current tab. Tab clicks and the "main_*"
 * broadcasts both go through the two selectTab overloads, which keep mSelectedTabId in step with
 * the highlighted tab. Back is intercepted to confirm before the process is killed.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.topic;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.LBSmappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.ProductMappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.HomeAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CatalogActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.InfoActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LbsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.MoreActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ShopActivity;

/**
 * 主页面窗口
 */
public class MainContainerActivity extends ActivityGroup {

    /**
     * Tab currently highlighted and shown; it starts at the home tab, so the first
     * selectTab(mSelectedTabId) after loading opens home. selectTab reads it to un-highlight the
     * previous tab before overwriting it.
     */
    private int mSelectedTabId = R.id.tab_home;
    /**
     * Holds the decor view of the embedded tab activity; it is assigned only in initIndexer, after
     * the layout is set.
     */
    private FrameLayout mContainer;

    /**
     * 退出确认窗口
     */
    private Dialog mDialog;

    /**
     * Spinner shown while initIndexer's request runs; it is closed by whichever comes first, the
     * request callback or the 10-second timer.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Builds the tab screen: it sets the layout, shows the spinner, submits a second gettype
     * request whose result labels the tabs and opens the selected tab, and wires the six tab
     * buttons. loadHomeResult reaches it in both outcomes, so the layout is set even when no
     * configuration could be loaded.
     */
    private void initIndexer() {
        setContentView(R.layout.ec_main_container);
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
        // Timeout: after 10000 ms the spinner is dismissed even if the request never calls back.
        // The empty catch keeps a failing dismiss, such as once the activity is gone, from
        // escaping the handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        }, 10000);
        HomeAction topicaction = new HomeAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gettype");
        topicaction.setActionListener(new SoapAction.ActionListener<HomeResult>() {
            @Override
            public void onError(int errorCode) {
                // On failure the spinner is closed and any cached configuration is replayed
                // through onSucceed, so the tabs are still labelled and opened. With no cache, the
                // layout's default labels stay and no tab opens until the user taps one.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                HomeResult homeResult = (HomeResult) FileCache.getInstance().get("HomeAction");
                if (homeResult != null)
                    onSucceed(homeResult);
            }

            @Override
            public void onSucceed(HomeResult result) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Re-caches the result, also when it came from the cache via onError, so the
                // latest configuration is there for the next offline start.
                FileCache.getInstance().put("HomeAction", result, true);
                // Labels are set first, then the application copy, then selectTab highlights and
                // embeds mSelectedTabId (home on the first run).
                loadTab(result);
                WiseSiteApplication.getContext().setHomeResult(result);
                selectTab(mSelectedTabId);
            }
        });
        ProtocolManager.getProtocolManager().submitAction(topicaction);
        // The success callback's selectTab shows content in mContainer, which is assigned only
        // here.
        mContainer = (FrameLayout) findViewById(R.id.container);
        // One listener serves all six tabs. The clicked view's id is passed straight to selectTab,
        // so these ids must match the cases in setDrawableById.
        View.OnClickListener tabClickListener = new View.OnClickListener() { // 底部tab点击切换

            @Override
            public void onClick(View v) {
                selectTab(v.getId());
            }
        };
        findViewById(R.id.tab_home).setOnClickListener(tabClickListener);
        findViewById(R.id.tab_catalog).setOnClickListener(tabClickListener);
        findViewById(R.id.tab_lbs).setOnClickListener(tabClickListener);
        findViewById(R.id.tab_shop).setOnClickListener(tabClickListener);
        findViewById(R.id.tab_info).setOnClickListener(tabClickListener);
        findViewById(R.id.tab_more).setOnClickListener(tabClickListener);
    }

    /**
     * First step from onCreate: fetches the home configuration, caches it under "HomeAction" and
     * publishes it on the application context before any layout exists, then hands off to
     * initIndexer in every outcome. On error a cached copy is replayed through onSucceed; with no
     * cache, initIndexer runs with nothing stored.
     */
    private void loadHomeResult() {
        HomeAction topicaction = new HomeAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gettype");
        topicaction.setActionListener(new SoapAction.ActionListener<HomeResult>() {
            @Override
            public void onError(int errorCode) {
                HomeResult homeResult = (HomeResult) FileCache.getInstance().get("HomeAction");
                if (homeResult != null)
                    onSucceed(homeResult);
                else
                    initIndexer();
            }

            @Override
            public void onSucceed(HomeResult result) {
                FileCache.getInstance().put("HomeAction", result, true);
                WiseSiteApplication.getContext().setHomeResult(result);
                initIndexer();
            }
        });
        ProtocolManager.getProtocolManager().submitAction(topicaction);
    }

    /**
     * Copies each configuration section's title and id onto its tab: topic to home, supply/demand
     * to catalog, lbs to lbs, shop to shop, news to info, more to more. The id goes into the view
     * tag. A null result leaves the layout's labels as they are.
     */
    private void loadTab(HomeResult result) {
        if (result != null) {
            ((TextView)findViewById(R.id.tab_home)).setText(result.getTopic().getTitle());
            ((TextView)findViewById(R.id.tab_home)).setTag(result.getTopic().getId());
            ((TextView)findViewById(R.id.tab_catalog)).setText(result.getSupplyDemand().getTitle());
            ((TextView)findViewById(R.id.tab_catalog)).setTag(result.getSupplyDemand().getId());
            ((TextView)findViewById(R.id.tab_lbs)).setText(result.getLbs().getTitle());
            ((TextView)findViewById(R.id.tab_lbs)).setTag(result.getLbs().getId());
            ((TextView)findViewById(R.id.tab_shop)).setText(result.getShop().getTitle());
            ((TextView)findViewById(R.id.tab_shop)).setTag(result.getShop().getId());
            ((TextView)findViewById(R.id.tab_info)).setText(result.getNews().getTitle());
            ((TextView)findViewById(R.id.tab_info)).setTag(result.getNews().getId());
            ((TextView)findViewById(R.id.tab_more)).setText(result.getMore().getTitle());
            ((TextView)findViewById(R.id.tab_more)).setTag(result.getMore().getId());

        }
    }

    /**
     * tab选择标定
     *
     * @param tabId tabID
     */
    private void selectTab(int tabId) {
        // Clearing the shared level selections makes a tab opened by a click start from the top.
        // The broadcast path uses the other overload so the levels it has just set survive.
        ProductMappingObject.getInstance().setLevels(null);
        LBSmappingObject.getInstance().setLevels(null);
        // Un-highlight first, then highlight. When tabId equals mSelectedTabId, as on the first
        // load with tab_home, the tab ends up selected. The intent comes from the highlight call.
        // An unknown id yields a null intent, so nothing is shown, but mSelectedTabId still
        // changes.
        setDrawableById(mSelectedTabId, true);
        showTabContent("" + tabId, setDrawableById(tabId, false));
        mSelectedTabId = tabId;
    }

    /**
     * Each branch stores what the target screen needs in the shared mapping singletons, then
     * retargets the received intent with setClass so its extras reach the embedded activity.
     * "sw.login" matches no branch, so it only makes tab_container visible.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() { // 接收切换tab的快捷广播
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
            if ("main_catalog".equals(action)) {
                // detailId defaults to 0 when the extra is missing; levels is null when absent.
                ProductMappingObject.getInstance().setLevels(intent.getIntegerArrayListExtra("levels"));
                ProductMappingObject.getInstance().setDetailID(intent.getIntExtra("detailId", 0));
                intent.setClass(MainContainerActivity.this, CatalogActivity.class);
                selectTab(R.id.tab_catalog, intent);
            } else if ("main_info".equals(action)) {
                intent.setClass(MainContainerActivity.this, InfoActivity.class);
                selectTab(R.id.tab_info, intent);
            } else if ("main_lbs".equals(action)) {
                LBSmappingObject.getInstance().setLevels(intent.getIntegerArrayListExtra("levels"));
                intent.setClass(MainContainerActivity.this, LbsActivity.class);
                selectTab(R.id.tab_lbs, intent);
            } else if ("main_shop".equals(action)) {
                intent.setClass(MainContainerActivity.this, ShopActivity.class);
                selectTab(R.id.tab_shop, intent);
            }
        }
    };

    /**
     * tab选择标定
     *
     * @param tabId  tabID
     * @param intent 要启动的页面
     */
    private void selectTab(int tabId, Intent intent) {
        setDrawableById(mSelectedTabId, true);
        // The default intent returned here is discarded in favour of the supplied one.
        setDrawableById(tabId, false);
        showTabContent("" + tabId, intent);
        mSelectedTabId = tabId;
    }

    /**
     * 设置选择的Drawable改变
     *
     * @param iResId   设置的资源Id，不能是布局文件中找不到的
     * @param revolvoe 是否反转，即撤销
     * @return 该tab对应的页面Intent，未知Id时为null
     */
    private Intent setDrawableById(int iResId, boolean revolvoe) {
        // Returns null for ids outside the switch. tv is only used inside the known cases.
        Intent intent = null;
        TextView tv = (TextView) findViewById(iResId);
        // Colors are resolved on every call. revolvoe true restores the normal icon and color;
        // false applies the selected ones.
        int normal = getResources().getColor(R.color.tab_normal_text);
        int select = getResources().getColor(R.color.ec_tab_selected_text);
        // Every tab except home also forces tab_container visible, whether it is being selected or
        // deselected.
        switch (iResId) {
            case R.id.tab_home:
                if (revolvoe) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.ec_home_normal), null, null);
                    tv.setTextColor(normal);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.ec_home_selected), null, null);
                    tv.setTextColor(select);
                }
                // Each case builds a fresh intent for that tab's activity. selectTab(int) starts
                // it; selectTab(int, Intent) ignores it.
                intent = new Intent(this, TopicActivity.class);
                break;
            case R.id.tab_catalog:
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if (revolvoe) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.ec_catalog_normal), null, null);
                    tv.setTextColor(normal);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.ec_catalog_selected), null, null);
                    tv.setTextColor(select);
                }
                intent = new Intent(this, CatalogActivity.class);
                break;
            case R.id.tab_shop:
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if (revolvoe) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.ec_shop_normal), null, null);
                    tv.setTextColor(normal);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.ec_shop_selected), null, null);
                    tv.setTextColor(select);
                }
                intent = new Intent(this, ShopActivity.class);
                break;
            case R.id.tab_lbs:
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if (revolvoe) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.ec_lbs_normal), null, null);
                    tv.setTextColor(normal);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.ec_lbs_selected), null, null);
                    tv.setTextColor(select);
                }
                intent = new Intent(this, LbsActivity.class);
                break;
            case R.id.tab_info:
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if (revolvoe) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.ec_info_normal), null, null);
                    tv.setTextColor(normal);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.ec_info_selected), null, null);
                    tv.setTextColor(select);
                }
                intent = new Intent(this, InfoActivity.class);
                break;
            case R.id.tab_more:
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if (revolvoe) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.ec_more_normal), null, null);
                    tv.setTextColor(normal);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.ec_more_selected), null, null);
                    tv.setTextColor(select);
                }
                intent = new Intent(this, MoreActivity.class);
                break;
        }
        return intent;
    }

    /**
     * 改变选中的tab
     *
     * @param tabId   tabID
     * @param content 选中切换的tag内容
     */
    private void showTabContent(String tabId, Intent content) {
        // Skipped for a null intent, i.e. an id that setDrawableById does not know.
        if (content != null) {
            try {
                // The tab id string is the LocalActivityManager key, so each tab keeps its own
                // embedded activity record across switches. Only the returned window's decor view
                // is swapped into mContainer.
                Window w = getLocalActivityManager().startActivity(tabId, content);
                // Old content is removed before adding, so the container holds a single child.
                mContainer.removeAllViews();
                mContainer.addView(w.getDecorView());
            } catch (Exception e) {
                // If startActivity throws, the previous content stays in place; the exception is
                // only logged.
                Log.w("MainIndexActivity", null, e);
            }
        }
    }

    /**
     * 按返回键时弹出退出确认对话框
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Both the down and the up event of Back arrive here and are consumed, so Back never
        // finishes the activity. The isShowing check keeps the second event from showing the
        // dialog again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The confirmation dialog is built once and reused on later presses.
            if (mDialog == null) {
                mDialog = MainContainerActivity.this.showDialog(true, getString(R.string.shortcut_notify),
                        getString(R.string.exit_review), null, getString(R.string.cancel), null,
                        getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 杀掉进程
                                WiseSiteApplication.getContext().exit();
                                // After the application's own exit hook, the JVM process ends with
                                // status 0, which ends every activity of the app at once.
                                Runtime.getRuntime().exit(0);
                            }
                        });
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 展示对话框
     *
     * @param isCancel 未使用
     * @param title    标题对象
     * @param message  展示的消息
     * @param view     自定义内容视图
     * @param leftBtn  左按钮
     * @param toLeft   左按钮事件
     * @param rightBtn 右按钮
     * @param toRight  右按钮事件
     * @return 创建的对话框
     */
    public Dialog showDialog(boolean isCancel, String title, String message, View view, String leftBtn,
                             DialogInterface.OnClickListener toLeft, String rightBtn, DialogInterface.OnClickListener toRight) {
        // Each part is added only when non-null. The dialog is created but not shown, so the
        // caller must call show().
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (leftBtn != null) {
            builder.setNegativeButton(leftBtn, toLeft);
        }
        if (rightBtn != null) {
            builder.setPositiveButton(rightBtn, toRight);
        }
        if (view != null) {
            builder.setView(view);
        }
        Dialog dialog = builder.create();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts before the receiver is registered; the layout itself is set only later,
        // by initIndexer.
        loadHomeResult();

        try {
            // The filter covers "sw.login" plus the four tab shortcut actions handled by
            // mBroadcastReceiver.
            IntentFilter counterActionFilter = new IntentFilter("sw.login");
            counterActionFilter.addAction("main_catalog");
            counterActionFilter.addAction("main_info");
            counterActionFilter.addAction("main_lbs");
            counterActionFilter.addAction("main_shop");
            registerReceiver(mBroadcastReceiver, counterActionFilter);
        } catch (Exception e) {
            // A failed registration is only logged; onDestroy's unregister then throws, and that
            // is swallowed.
            Log.e("container", e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because unregisterReceiver throws IllegalArgumentException when the receiver
            // is not registered, for example after a failed registration in onCreate.
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
    }
}
