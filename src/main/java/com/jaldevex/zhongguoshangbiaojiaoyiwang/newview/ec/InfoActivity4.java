/*
 * Shows a news screen built from the cached home result, with a horizontal gallery of menu
 * categories and, below it, a list of info items for the selected category. init reads the menus,
 * drops the first menu of type 1, picks the starting category from the "levels" intent extra or
 * falls back to the first menu, and passes its id to updateListView. Tapping a gallery entry sends
 * a flow-count report through the shared mCountAction and then reloads the list. A "main_info"
 * broadcast, registered in onCreate and unregistered in onDestroy, runs init again.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.NavGalleryAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

public class InfoActivity4 extends Activity {
    private Gallery gallery;
    private NavGalleryAdapter adapter;
    /**
     * init replaces this with the menu list from the home result.
     */
    private ArrayList<HomeItem.MenuItem> items = new ArrayList();

    /**
     * Does nothing when no home result is cached or the news has no menus.
     */
    private void init() {
        findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoActivity4.this.retrunBack();
                InfoActivity4.this.finish();
            }
        });
        findViewById(R.id.ec_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InfoActivity4.this.getApplicationContext(), LoginActivity_11.class);
                InfoActivity4.this.startActivity(intent);
            }
        });
        HomeResult result2 = WiseSiteApplication.getContext().getHomeResult();
        if (result2 != null) {
            TextView textView = (TextView) findViewById(R.id.ec_title);
            textView.setText(result2.getNews().getTitle());
            items = result2.getNews().getMenus();
            if (items != null && !items.isEmpty()) {
                // Removes only the first menu whose type is 1. The break right after remove ends
                // the loop, so the iterator is never advanced after the list has changed.
                Iterator<HomeItem.MenuItem> it = items.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    HomeItem.MenuItem menuItem = it.next();
                    if (menuItem.getType() == 1) {
                        items.remove(menuItem);
                        break;
                    }
                }
                // If the removed menu was the only one, nothing is left to select, and
                // items.get(0) below would fail.
                if (items.isEmpty()) {
                    return;
                }
                ArrayList<Integer> selects = this.getIntent().getIntegerArrayListExtra("levels");
                int detailId = this.getIntent().getIntExtra("detailId", 0);
                String finish = this.getIntent().getStringExtra("finish");
                if (selects == null || selects.isEmpty()) {
                    initGallery(items, 0);
                    this.updateListView(items.get(0).getId());
                    return;
                }
                // Only the first level is used. For levels [5, 9], the gallery highlights the
                // position that findIndexById(5) returns and the list loads type id 5.
                int currentPos = result2.getNews().findIndexById(selects.get(0));
                int currentId = selects.get(0);
                // When the finish extra is present, the gallery and list are not set up here, and
                // only the detail jump below can happen.
                if (finish == null) {
                    initGallery(items, currentPos);
                    this.updateListView(currentId);
                }
                // A detailId of 0, the default when the extra is missing, means no detail page is
                // opened.
                if (detailId != 0) {
                    Intent intent = new Intent(this, InfoDetailsActivity_11.class);
                    intent.putExtra("intent.id", detailId);
                    // With finish equal to "aaa", this screen finishes before the detail screen
                    // starts.
                    if (finish != null && finish.equals("aaa")) {
                        this.finish();
                    }
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Runs init on "main_info". It calls abortBroadcast for every broadcast it receives, so
     * lower-priority receivers of an ordered broadcast do not get it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("main_info".equals(action)) {
                init();
            }
            abortBroadcast();
        }
    };

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ic_main_info);
        init();
        IntentFilter filter = new IntentFilter("main_info");
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Builds a new adapter over the given list. Gallery position i maps to items.get(i) of that
     * same list.
     */
    private void initGallery(final ArrayList<HomeItem.MenuItem> items, int selectedPos) {
        gallery = (Gallery) findViewById(R.id.nav_gallery);
        adapter = new NavGalleryAdapter(items, this);
        gallery.setAdapter(adapter);
        adapter.setSelectedPos(selectedPos);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reports the tap first, then reloads the list and moves the highlight.
                // notifyDataSetChanged redraws the gallery so the new selection shows.
                uploadCount(items.get(i).getParentId(), items.get(i).getId(), items.get(i).getTitle());
                updateListView(items.get(i).getId());
                adapter.setSelectedPos(i);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets result code 1 with an intent carrying an empty bundle. The back handler calls finish
     * right after this.
     */
    private void retrunBack() {
        Intent homeIntent = new Intent(this, HomeActivty_11.class);
        Bundle bundle = new Bundle();
        homeIntent.putExtras(bundle);
        setResult(1, homeIntent);
    }

    /**
     * Skipped if the layout has no list. Each call creates a new adapter for the type id, and
     * loadData fetches that category's items.
     */
    private void updateListView(int id) {
        ListView listView = (ListView) findViewById(R.id.info_list);
        if (listView != null) {
            InfoListAdatper_11 infoAdapter = new InfoListAdatper_11(InfoListAdatper_11.ITEM_TYPE.INFO_TYPE, this);
            infoAdapter.setListView(listView);
            infoAdapter.setTypeId(id);
            infoAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows whose tag holds no InfoItem are ignored. Otherwise the item is passed
                    // to the details screen under "info.entry".
                    InfoItem itemEntry = (InfoItem) view.getTag();
                    if (itemEntry != null) {
                        Intent i = new Intent(getApplicationContext(), InfoDetailsActivity_11.class);
                        i.putExtra("info.entry", itemEntry);
                        startActivity(i);
                    }
                }
            });
            infoAdapter.loadData();
        }
    }

    /**
     * A single action instance is reused for every tap. parseJson returns the "flag" integer from
     * the reply.
     */
    private SoapAction<Integer> mCountAction = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {
        @Override
        public Integer parseJson(String jsonStr) throws Exception {
            JSONObject result = new JSONObject(jsonStr);
            int flag = result.getInt("flag");
            return flag;
        }
    };

    /**
     * Adds the parameters to the same mCountAction on every call and then submits it. IP address
     * and area name are sent empty, phone type is sent as 1, and the current time is formatted as
     * yyyy-MM-dd HH:mm:ss.
     */
    public void uploadCount(String parentId, int titleId, String titleName) {
        mCountAction.addJsonParam("ParentId", parentId);
        mCountAction.addJsonParam("TitleId", titleId);
        mCountAction.addJsonParam("TitleName", titleName);
        mCountAction.addJsonParam("PhoneType", 1);
        mCountAction.addJsonParam("IpAddress", "");
        mCountAction.addJsonParam("areaname", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mCountAction.addJsonParam("createdate", format.format(new Date()));
        ProtocolManager.getProtocolManager().submitAction(mCountAction);
    }
}
