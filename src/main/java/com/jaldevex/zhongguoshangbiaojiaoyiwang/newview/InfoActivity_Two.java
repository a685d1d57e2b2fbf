/*
 * Shows a paged list of news items fetched from a server action, with pull-to-refresh and a footer
 * that loads the next page. init wires the list's listeners and starts the first load; initnews
 * sends one request for the current page, and its listener merges the results into allitems and
 * rebuilds the adapter. The page counter is shared: a pull resets it to 1, a footer click raises
 * it and a failed load lowers it again. A "main_info" broadcast re-runs init, and the receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.AllDataAction2;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AllDataItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AllDataResult2;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECInfoDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

import java.util.ArrayList;

public class InfoActivity_Two extends Activity
{
    private PullRefenceList ls;
    private ArrayList<AllDataItem> items;
    /**
     * Holds every page loaded so far, while items holds only the latest page's result.
     */
    private ArrayList<AllDataItem> allitems = new ArrayList<AllDataItem>();
    // 加载中窗口
    private AlertDialog mProgressDialog;
    private InfoListAdapter infols;
    private Context context = this;
    private int page = 1;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if("main_info".equals(intent.getAction()))
            {
                init();
            }
            
            // For an ordered broadcast this stops it from reaching lower-priority receivers.
            this.abortBroadcast();
        }

    };

    private void init()
    {
        // Resetting here makes a re-run from the broadcast start again at the first page.
        page = 1;
        ls = (PullRefenceList)findViewById(R.id.info2_ls);
        ls.setonRefreshListener(new PullRefenceList.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                // items stays null until the first successful load; clearing both lists empties
                // the shown list before the reload arrives.
                if(items!=null)
                {
                    items.clear();
                    allitems.clear();
                    infols.notifyDataSetChanged();
                }

                ls.hiddenFoot();
                page = 1;
                initnews();
            }
        });
        ls.setFootOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Asks for the next page; for example, after page 1 the next request sends page 2
                // with size 10.
                page++;
                initnews();
            }
        });
        // With levels present and a nonzero detailId, the list still loads but the detail screen
        // for that id opens on top of it.
        ArrayList<Integer> intlevels = this.getIntent()
                .getIntegerArrayListExtra("levels");
        int intId = this.getIntent().getIntExtra("detailId", 0);
        if(intlevels==null||intlevels.isEmpty())
        {
            initnews();
        }else
        {
            initnews();
            // 直接进入内容详情界面
            if(intId!=0)
            {
                Intent intent = new Intent(this, ECInfoDetailsActivity.class);
                intent.putExtra("intent.id", intId);
                startActivity(intent);
            }
        }
       
    }

    private void initnews()
    {
        showProgress();
        AllDataAction2 action = new AllDataAction2(
                SoapAction.ACTION_TYPE.ACTION_COMMON, "getAllDataByType");
        action.addJsonParam("type", "news");
        action.addJsonParam("page", page);
        action.addJsonParam("size", 10);
        action.setActionListener(new SoapAction.ActionListener<AllDataResult2>()
        {

            @Override
            public void onError(int errorCode)
            {
                ls.onRefreshComplete();
                // Undoes the footer's increment so the next click asks for the same page again;
                // page 1 is never lowered.
                if(page>1)
                {
                    page--;
                }
                if(mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSucceed(AllDataResult2 result)
            {
                items = (ArrayList<AllDataItem>) result.listall2;
                // The first page replaces the accumulated list and later pages are appended; the
                // adapter is then rebuilt over the whole of allitems.
                if(page==1)
                {
                    allitems.clear();
                }
                allitems.addAll(items);
                infols = new InfoListAdapter(context, allitems);
                ls.setAdapter(infols);
                ls.onRefreshComplete();
                // The footer appears only when more than 8 items came back; with size 10, a page
                // of 9 or 10 shows it, while 8 or fewer hides it.
                if(items.size()>8)
                {
                    ls.showFoot();
                }else
                {
                    ls.hiddenFoot();
                }
                if(mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                }
            }
        });
        ProtocolManager.getProtocolManager().submitAction(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_two);
        init();
        // The header title comes from the home result cached by the application, not from this
        // screen's request.
        HomeResult result = WiseSiteApplication.getContext()
                .getHomeResult();
        TextView info2_tv = (TextView)findViewById(R.id.info2_tv);
        info2_tv.setText(result.getNews().getTitle());
        IntentFilter intfilter = new IntentFilter("main_info");
        this.registerReceiver(mBroadcastReceiver, intfilter);
    }  

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Creates the loading dialog once and reuses it afterwards; every call also schedules a
     * dismissal 16 seconds later.
     */
    protected void showProgress()
    {
        if(mProgressDialog==null)
        {
            mProgressDialog = ProgressDialog.show(context, null,
                    context.getString(R.string.loading));
        }else if(!mProgressDialog.isShowing())
        {
            mProgressDialog.show();
        }

        // Closes the dialog even if neither callback ever runs; any exception thrown by the
        // dismissal is ignored.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                try
                {
                    mProgressDialog.dismiss();
                }catch(Exception e)
                {
                }
            }
        }, 16000);// 16秒
    }
}
