/*
 * Shows a paged list of shop entries fetched from the server by type "shop", ten per page. The
 * user can pull to reload from page one or tap the list footer to load the next page. init wires
 * the list listeners, sets the heading from the application's cached home result and starts the
 * first load. initView sends one request, and its callback appends the results to allitems and
 * rebuilds the adapter. A "main_shop" broadcast, registered in onCreate and removed in onDestroy,
 * reruns init, and the page field is shared by the listeners and the callbacks.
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.AllDataAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AllDataItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AllDataResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECShopsDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

import java.util.ArrayList;

/**
 * 商标商品
 */
public class ShopActivity3 extends Activity
{
	private Context			context					= this;
	private PullRefenceList	ls;
	private shopListAdapter2     infols;
	/**
	 * Accumulates every page loaded since the last reset to page one; each new adapter is built
	 * over this list.
	 */
	private ArrayList<AllDataItem>	allitems	= new ArrayList<AllDataItem>();
	/**
	 * Holds only the latest page returned, which decides whether the footer is shown.
	 */
	private ArrayList<AllDataItem>	items;
	/**
	 * One-based page number sent with the next request; raised before a load-more and lowered
	 * again if that load fails.
	 */
	private int						page			= 1;
	private AlertDialog				mProgressDialog;
	
	private BroadcastReceiver		mBroadcastReceiver	= new BroadcastReceiver()
														{
															
															@Override
															public void onReceive(Context context, Intent intent)
															{
																if ("main_shop".equals(intent.getAction()))
																{
																	init();
																}
															}
														};
	
	private void init()
	{
		// Resets paging so that a rerun from the broadcast starts again at the first page.
		page = 1;
		ls = (PullRefenceList) findViewById(R.id.shop2_ls);
		ls.setonRefreshListener(new PullRefenceList.OnRefreshListener()
		{
			
			@Override
			public void onRefresh()
			{
				// items stays null until the first successful load, so clearing is skipped before
				// then.
				if (items != null)
				{
					items.clear();
					allitems.clear();
					infols.notifyDataSetChanged();
				}
				ls.hiddenFoot();
				page = 1;
				initView();
			}
		});
		ls.setFootOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The increment comes before the request so initView sends the new page number.
				page++;
				initView();
			}
		});
		HomeResult res = WiseSiteApplication.getContext().getHomeResult();
		((TextView) findViewById(R.id.shop2_tv)).setText(res.getShop().getTitle());
		
		ArrayList<Integer> levels = getIntent().getIntegerArrayListExtra("levels");
		int detailId = getIntent().getIntExtra("detailId", 0);
		// Both branches load the list; with a non-empty "levels" extra and a nonzero "detailId",
		// the details screen for that id is also opened on top.
		if (levels != null && !levels.isEmpty())
		{
			initView();
			if (detailId != 0)
			{
				Intent intent = new Intent(this, ECShopsDetailsActivity.class);
				intent.putExtra("intent.id", detailId);
				startActivity(intent);
			}
		}
		else
		{
			initView();
		}
		
	}
	
	private void initView()
	{
		showProgress();
		AllDataAction action = new AllDataAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getAllDataByType");
		action.addJsonParam("type", "shop");
		action.addJsonParam("page", page);
		action.addJsonParam("size", 10);
		action.setActionListener(new SoapAction.ActionListener<AllDataResult>()
		{
			
			@Override
			public void onSucceed(AllDataResult reslut)
			{
				items = (ArrayList<AllDataItem>) reslut.listall;
				// Page one replaces the accumulated list instead of extending it, as after a
				// pull-to-refresh.
				if (page == 1)
				{
					allitems.clear();
				}
				allitems.addAll(items);
				// A new adapter is created on every success, so the list is rebound to the whole
				// of allitems.
				infols = new shopListAdapter2(context, allitems);
				ls.setAdapter(infols);
				ls.onRefreshComplete();
				// With a page size of 10, a full page of 10 shows the load-more footer, while 8 or
				// fewer items hide it.
				if (items.size() > 8)
				{
					ls.showFoot();
				}
				else
				{
					ls.hiddenFoot();
				}
				if (mProgressDialog.isShowing())
				{
					mProgressDialog.dismiss();
				}
				
			}
			
			@Override
			public void onError(int code)
			{
				ls.onRefreshComplete();
				// Rolls back the footer's increment: a failed page 3 leaves page at 2, so the next
				// tap asks for page 3 again.
				if (page > 1)
				{
					page--;
				}
				if (mProgressDialog.isShowing())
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
		setContentView(R.layout.shop_two);
		WiseSiteApplication.getContext().addActivity(this);
		init();
		IntentFilter filter = new IntentFilter("main_shop");
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * Creates the loading dialog once and reuses it after that. A dismissal is posted 16000 ms
	 * later so the dialog closes even if no callback arrives, and any exception from that
	 * dismissal is swallowed.
	 */
	protected void showProgress()
	{
		if (mProgressDialog == null)
		{
			mProgressDialog = ProgressDialog.show(context, null, context.getString(R.string.loading));
		}
		else if (!mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}
		
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					mProgressDialog.dismiss();
				} 
				catch (Exception e)
				{
				}
			}
		}, 16000);
	}
	
}
