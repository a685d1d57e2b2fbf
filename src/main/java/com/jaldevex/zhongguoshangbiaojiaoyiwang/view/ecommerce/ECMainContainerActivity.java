/*
 * Hosts a six-tab screen whose child activities run inside a FrameLayout through the
 * ActivityGroup's local activity manager. Tab labels, and whether a tab opens a web page or a
 * built-in screen, come from the application-wide HomeResult; the launching intent's "ecmodel"
 * extra and the application's demo value decide which screen class opens. Control runs from
 * onCreate through initIndexer to selectTab, where setDrawableById restyles the old and new tab
 * and builds the child intent, and showTabContent attaches the child's window. Broadcasts from
 * other screens switch tabs with their own intents, and the back key is turned into an exit
 * confirmation.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.ThirdPartyActivity2;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.Theme1Activity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.Theme2Activity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.Theme3Activity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.Theme4Activity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.CatalogActivity3;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.CatalogActivity_Two;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.InfoActivity3;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.InfoActivity_Two;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.LbsActivity3;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ShopActivity3;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ShopActivity_Two;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.LBSmappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.NewsMappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.ProductMappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.ShopMappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;

/**
 * A tab switch always restyles the previous tab before the new one, so mSelectedTabId must name
 * the tab currently drawn as selected.
 */
public class ECMainContainerActivity extends ActivityGroup {

    /**
     * Holds the decor view of the active child activity; it must be set before the first
     * selectTab, because showTabContent writes into it.
     */
    private FrameLayout mContainer;
    /**
     * Starts at the home tab, so the first selectTab call in initIndexer opens home unless the
     * field was changed beforehand.
     */
    private int mSelectedTabId = R.id.tab_home;
    /**
     * Read by every tab branch of setDrawableById for its section URL, title and id, so each of
     * those sections must be present once tabs are used.
     */
    private HomeResult home;
    /**
     * Chooses among screen variants: 9 and 10 select alternative catalog, shop and info screens,
     * 10 also selects an alternative map screen, and any other value uses the default ones.
     */
    private int demo;
    /**
     * Must run after home is known to be non-null; onCreate only calls it in that case.
     */
    private void initIndexer() {
        // The layout is set first because every findViewById below, including those in loadTab,
        // needs it.
        setContentView(R.layout.ec_main_container);

        home = WiseSiteApplication.getContext().getHomeResult();

        if(home!=null&&null!=home){
            loadTab(home);
        }

        // Parsed with Integer.parseInt, so a non-numeric or null demo string throws out of
        // onCreate; this has to happen before selectTab, which reads demo.
        demo = Integer.parseInt(WiseSiteApplication.getContext().getDemo());

        mContainer = (FrameLayout)findViewById(R.id.container);

        // One shared listener serves all six tabs; it passes the clicked view's id straight to
        // selectTab, so a view id is also a tab id.
        View.OnClickListener tabClickListener = new View.OnClickListener() {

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

        // On this first call the old and new id are the same, so the tab is reset and then drawn
        // selected again, leaving it highlighted.
        selectTab(mSelectedTabId);
    }



    /**
     * Copies each section's title into the matching tab's text and its id into the tab's tag; the
     * catalog tab takes the supply-demand section and the info tab takes the news section.
     */
    private void loadTab(HomeResult home){
        ((TextView)findViewById(R.id.tab_home)).setText(home.getPage().getTitle());
        ((TextView)findViewById(R.id.tab_home)).setTag(home.getPage().getId());
        ((TextView)findViewById(R.id.tab_catalog)).setText(home.getSupplyDemand().getTitle());
        ((TextView)findViewById(R.id.tab_catalog)).setTag(home.getSupplyDemand().getId());
        ((TextView)findViewById(R.id.tab_lbs)).setText(home.getLbs().getTitle());
        ((TextView)findViewById(R.id.tab_lbs)).setTag(home.getLbs().getId());
        ((TextView)findViewById(R.id.tab_shop)).setText(home.getShop().getTitle());
        ((TextView)findViewById(R.id.tab_shop)).setTag(home.getShop().getId());
        ((TextView)findViewById(R.id.tab_info)).setText(home.getNews().getTitle());
        ((TextView)findViewById(R.id.tab_info)).setTag(home.getNews().getId());
        ((TextView)findViewById(R.id.tab_more)).setText(home.getMore().getTitle());
        ((TextView)findViewById(R.id.tab_more)).setTag(home.getMore().getId());
    }
    /**
     * Used for user clicks: clearing the level lists in the four mapping singletons makes a tab
     * opened by hand start without levels left from an earlier broadcast.
     */
    private void selectTab(int id){

        LBSmappingObject.getInstance().setLevels(null);
        ShopMappingObject.getInstance().setLevels(null);
        NewsMappingObject.getInstance().setLevels(null);
        ProductMappingObject.getInstance().setLevels(null);
        // The intent built while resetting the old tab is thrown away; only the styling matters
        // here.
        setDrawableById(mSelectedTabId, true);
        Intent intent = setDrawableById(id, false);
        // The numeric id as a string is the key under which the local activity manager tracks the
        // child, so each tab keeps its own entry.
        showTabContent("" + id, intent);
        // Updated last so that the next switch knows which tab to restyle as normal.
        mSelectedTabId = id;
    }

    /**
     * Used by the broadcast receiver: the caller's intent is shown instead of the one
     * setDrawableById builds, and the mapping levels are not cleared, since the receiver has just
     * set them.
     */
    private void selectTab(int id, Intent intent){
        setDrawableById(mSelectedTabId, true);
        setDrawableById(id, false);
        showTabContent("" + id, intent);
        mSelectedTabId = id;
    }

    /**
     * Returns the intent for the tab, or null when no branch matches; an unknown id leaves the
     * view unstyled and yields null as well.
     */
    private Intent setDrawableById(int id, boolean reset){
        Intent intent = null;
        TextView v = (TextView)findViewById(id);
        // Both colours are looked up on every call, even though each branch uses only one of them.
        int normalTab = getResources().getColor(R.color.tab_normal_text);
        int selstrTab = getResources().getColor(R.color.ec_tab_selected_text);
        switch(id){
            case R.id.tab_home :
                if(reset){
                    v.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ec_home_normal), null, null);
                    v.setTextColor(normalTab);
                }else{
                    v.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ec_home_selected), null, null);
                    v.setTextColor(selstrTab);
                }
                // The theme values 21 to 24 and 140722 are checked before the page URL, so they
                // win even when a web address is configured.
                if(getIntent().getIntExtra("ecmodel", 0)== 21){
                    intent = new Intent(this, Theme1Activity.class);
                }
                else if(getIntent().getIntExtra("ecmodel", 0)== 22){
                    intent = new Intent(this, Theme2Activity.class);
                }
                else if(getIntent().getIntExtra("ecmodel", 0)== 23){
                    intent = new Intent(this, Theme3Activity.class);
                }else if(getIntent().getIntExtra("ecmodel", 0)== 24){
                    intent = new Intent(this, Theme4Activity.class);
                }
                else if(getIntent().getIntExtra("ecmodel", 0)== 140722){
                    intent = new Intent(this, HomeActivty_140722.class);
                }
                else if(home.getPage().getUrl()!=null && !home.getPage().getUrl().equals("")){
                    intent = new Intent(this, ThirdPartyActivity2.class);
                    intent.putExtra("sss", home.getPage().getUrl());
                    intent.putExtra("title", home.getPage().getTitle());
                }
                else if(getIntent().getIntExtra("ecmodel", 0)==5){
                    intent = new Intent(this, HomeActivity0.class);
                }
                else if(getIntent().getIntExtra("ecmodel", 0)==7){
                    intent = new Intent(this, HomeActivty_NewOne.class);
                }
                else if(getIntent().getIntExtra("ecmodel", 0)==8){
                    intent = new Intent(this, HomeActivty_NewTwo.class);
                }
                else if(getIntent().getIntExtra("ecmodel", 0)==9){
                    intent = new Intent(this, HomeActivity_custom.class);
                }
                else if(getIntent().getIntExtra("ecmodel", 0)==10){
                    intent = new Intent(this, HomeActivity.class);
                }

                // With ecmodel 0, the default when the extra is absent, and an empty page URL, no
                // branch matches, intent stays null and showTabContent leaves the container as it
                // was.
                break;
            case R.id.tab_catalog:
                // Every tab except home makes the tab container visible whenever it is restyled,
                // whether selected or reset.
                this.findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if(reset){
                    v.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ec_catalog_normal), null, null);
                    v.setTextColor(normalTab);
                }else{
                    v.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ec_catalog_selected), null, null);
                    v.setTextColor(selstrTab);
                }

                // A null or empty URL means a built-in screen: demo 9 gives CatalogActivity_Two,
                // 10 gives CatalogActivity3 and any other value gives CatalogActivity.
                if(home.getSupplyDemand().getUrl()==null||home.getSupplyDemand().getUrl().equals(""))
                {

                    if(demo==9){
                        intent = new Intent(this, CatalogActivity_Two.class);
                    }else if (demo == 10) {
                        intent = new Intent(this, CatalogActivity3.class);
                    }
                    else{
                        intent = new Intent(this, CatalogActivity.class);
                    }

                }
                else{
                    // A configured URL overrides demo entirely and opens the web screen with the
                    // same "sss" and "title" extras as the home tab.
                    intent = new Intent(this,ThirdPartyActivity2.class);
                    intent.putExtra("sss",home.getSupplyDemand().getUrl());
                    intent.putExtra("title", home.getSupplyDemand().getTitle());
                }
                break;
            case R.id.tab_lbs:
                this.findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if(reset){
                    v.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ec_lbs_normal), null, null);
                    v.setTextColor(normalTab);
                }else{
                    v.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ec_lbs_selected), null, null);
                    v.setTextColor(selstrTab);
                }
                if(home.getLbs().getUrl()==null||home.getLbs().getUrl().equals(""))
                {
                    // The map tab has only two built-in variants, so demo 9 falls through to
                    // LbsActivity.
                    if(demo == 10){
                        intent = new Intent(this, LbsActivity3.class);
                    }else{
                        intent = new Intent(this, LbsActivity.class);
                    }
                }
                else{
                    intent = new Intent(this,ThirdPartyActivity2.class);
                    intent.putExtra("sss",home.getLbs().getUrl());
                    intent.putExtra("title", home.getLbs().getTitle());
                }

                break;
            case R.id.tab_shop:
                this.findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if(reset){
                    v.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ec_shop_normal), null, null);
                    v.setTextColor(normalTab);
                }else{
                    v.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ec_shop_selected), null, null);
                    v.setTextColor(selstrTab);
                }
                if(home.getShop().getUrl()==null||home.getShop().getUrl().equals(""))
                {

                    // Same three-way choice as the catalog tab: 9, 10, or the default
                    // ShopActivity.
                    if(demo==9){
                        intent = new Intent(this, ShopActivity_Two.class);
                    }else if (demo == 10) {
                        intent = new Intent(this, ShopActivity3.class);
                    }else {
                        intent = new Intent(this, ShopActivity.class);
                    }

                }
                else{
                    intent = new Intent(this,ThirdPartyActivity2.class);
                    intent.putExtra("sss",home.getShop().getUrl());
                    intent.putExtra("title", home.getShop().getTitle());
                }
                break;
            case R.id.tab_info:
                this.findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if(reset){
                    v.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ec_info_normal), null, null);
                    v.setTextColor(normalTab);
                }else{
                    v.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ec_info_selected), null, null);
                    v.setTextColor(selstrTab);
                }
                if(home.getNews().getUrl()==null||home.getNews().getUrl().equals(""))
                {
                    // Same three-way choice as the catalog tab, keyed on the news section's URL.
                    if (demo==9){
                        intent = new Intent(this, InfoActivity_Two.class);
                    }else if (demo == 10) {
                        intent = new Intent(this, InfoActivity3.class);
                    }else{
                        intent = new Intent(this, InfoActivity.class);
                    }

                }
                else{
                    intent = new Intent(this,ThirdPartyActivity2.class);
                    intent.putExtra("sss",home.getNews().getUrl());
                    intent.putExtra("title", home.getNews().getTitle());
                }
                break;
            case R.id.tab_more:
                this.findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                if(reset){
                    v.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ec_more_normal), null, null);
                    v.setTextColor(normalTab);
                }else{
                    v.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ec_more_selected), null, null);
                    v.setTextColor(selstrTab);
                }
                //目前所有都到一个
                intent = new Intent(this, MoreActivity.class);
                break;
        }
        // The returned intent is only used by selectTab(int); the other callers ignore it.
        return intent;
    }


    /**
     * A null intent does nothing, which keeps the current child on screen.
     */
    private void showTabContent(String id, Intent in){
        if(in != null){
            try {
                // If startActivity throws, the exception is logged before the old views are
                // removed, so the previous content stays in place.
                Window w = getLocalActivityManager().startActivity(id, in);
                mContainer.removeAllViews();
                mContainer.addView(w.getDecorView());
            } catch (Exception e) {
                Log.w("MainIndexActivity", null, e);
            }
        }
    }
    /**
     * Every received action, including "sw.login", which has no branch below, makes the tab
     * container visible; only the five "main_" actions switch tabs.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
            if("main_catalog".equals(action)){
                ProductMappingObject instance = ProductMappingObject.getInstance();
                // The received intent's "levels" list and "detailId" (0 when absent) are stored in
                // the product mapping singleton before the catalog screen is started.
                instance.setLevels(intent.getIntegerArrayListExtra("levels"));
                instance.setDetailID(intent.getIntExtra("detailId", 0));
                if(demo == 9){
                    // The received intent itself is retargeted with setClass, so all its extras
                    // reach the child screen.
                    intent.setClass(ECMainContainerActivity.this, CatalogActivity_Two.class);
                }
                else if (demo == 10) {
                    intent.setClass(ECMainContainerActivity.this, CatalogActivity3.class);
                }
                else{
                    intent.setClass(ECMainContainerActivity.this, CatalogActivity.class);
                }

                selectTab(R.id.tab_catalog, intent);
            }else if("main_info".equals(action)){
                // The info and shop branches set no mapping levels; they only choose the screen
                // class by demo and forward the intent.
                if(demo == 9){
                    intent.setClass(ECMainContainerActivity.this, InfoActivity_Two.class);
                }
                else if (demo == 10) {
                    intent.setClass(ECMainContainerActivity.this, InfoActivity3.class);
                }
                else{
                    intent.setClass(ECMainContainerActivity.this, InfoActivity.class);
                }
                selectTab(R.id.tab_info, intent);
            }else if("main_lbs".equals(action)){
                LBSmappingObject instance = LBSmappingObject.getInstance();
                // Only the levels list is stored for the map tab; no detail id is read.
                instance.setLevels(intent.getIntegerArrayListExtra("levels"));
                if(demo==10){intent.setClass(ECMainContainerActivity.this, LbsActivity3.class);}
                else{intent.setClass(ECMainContainerActivity.this, LbsActivity.class);}
                selectTab(R.id.tab_lbs, intent);
            }else if("main_shop".equals(action)){
                if(demo == 9){
                    intent.setClass(ECMainContainerActivity.this, ShopActivity_Two.class);
                }
                else if (demo == 10) {
                    intent.setClass(ECMainContainerActivity.this, ShopActivity3.class);
                }
                else{
                    intent.setClass(ECMainContainerActivity.this, ShopActivity.class);
                }
                selectTab(R.id.tab_shop, intent);
            }
            else if("main_more".equals(action)){
                // Every "main_more" broadcast goes to MoreActivity regardless of demo.
                intent.setClass(ECMainContainerActivity.this, MoreActivity.class);
                selectTab(R.id.tab_more, intent);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initIndexer reads the HomeResult again itself; this read only decides whether the tab
        // layout is built at all.
        home = WiseSiteApplication.getContext().getHomeResult();
        if(home!=null&&null!=home){
            initIndexer();
        }
        try{
            // The receiver is registered even when home was null and no layout was built.
            IntentFilter filter = new IntentFilter("sw.login");

            filter.addAction("main_catalog");
            filter.addAction("main_info");
            filter.addAction("main_lbs");
            filter.addAction("main_shop");
            filter.addAction("main_more");
            // From Android 13 on, a receiver registered at runtime must state whether it is
            // exported; RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mBroadcastReceiver, filter);
            }
        }catch(Exception e){
            // A failed registration is only logged, and onDestroy's unregister then fails quietly.
            Log.e("container",e.toString());
        }
    }

    /**
     * Returning true allows the options menu, but nothing is added to it.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    protected void onDestroy() {
        super.onDestroy();
        try{
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the empty catch absorbs that.
            unregisterReceiver(mBroadcastReceiver);
        }catch(Exception e){

        }
    }

    /**
     * Created on the first back press and reused afterwards, so there is only one exit dialog per
     * activity.
     */
    private Dialog mDialog;
    /**
     * The key action is not checked, so both the down and up events of a back press reach this
     * branch and are consumed; the isShowing check keeps the second event from showing the dialog
     * twice.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        //判断是否是Back按钮
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            if(mDialog == null)
                mDialog = showDialog(true, getString(R.string.shortcut_notify), getString(R.string.exit_review), null, getString(R.string.cancel),null,getString(R.string.sure),new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The application's own exit runs first, then Runtime.exit(0) ends the
                        // whole process, not just this activity.
                        WiseSiteApplication.getContext().exit();
                        //然后强制结束程序
                        Runtime.getRuntime().exit(0);
                    }});
            if(!mDialog.isShowing())
                mDialog.show();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds but does not show the dialog; each text part, and the optional custom view, is added
     * only when non-null, and the cancel button with a null listener simply dismisses.
     */
    public Dialog showDialog(boolean cancelable, String title, String message, View view, String negative, DialogInterface.OnClickListener negative_listener,  String positive, DialogInterface.OnClickListener positive_listener){
        AlertDialog.Builder d = new AlertDialog.Builder(this);

        if(title!=null)d.setTitle(title);
        if(message!=null)d.setMessage(message);
        if(negative!=null) d.setNegativeButton(negative, negative_listener);
        if(positive!=null) d.setPositiveButton(positive, positive_listener);
        if(view!=null)d.setView(view);

        return d.create();
    }

    /**
     * 切换到配置的默认首页
     */
    private void switchHomePage() {
        // Only reads the launching intent's "switchhome" flag and moves the remembered tab to
        // home; nothing is redrawn or loaded here.
        Intent i = getIntent();
        boolean isSwitchHome = i.getBooleanExtra("switchhome", false);//判断是不是有切换首页标记

        // When the flag is set, the home tab is the one selectTab resets on the next switch, or
        // the one opened first if this runs before initIndexer.
        if (isSwitchHome) {
            mSelectedTabId = R.id.tab_home;

        }

    }
}
