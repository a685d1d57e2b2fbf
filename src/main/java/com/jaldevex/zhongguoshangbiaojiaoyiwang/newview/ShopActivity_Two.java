/*
 * Second-level shop screen that loads shop entries of type "shop" page by page, ten at a time,
 * into a pull-to-refresh list with a load-more footer. init wires the listeners, sets the heading
 * and starts the first request through initView. The request callbacks merge results into allitems
 * and bind a new MyListAdapter to it. Each row shows the entry name and up to three shop logos: a
 * logo opens the shop details screen, and the row image records a flow count through uploadCount
 * and then opens Shop2DetailActivity. A "main_shop" broadcast, registered in onCreate and
 * unregistered in onDestroy, resets paging by rerunning init.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.AllDataAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AllDataItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AllDataResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECShopsDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 商标商店2级页面
 */
public class ShopActivity_Two extends Activity {
	private Context context = this;
	private PullRefenceList ls;
	private MyListAdapter infols;
	/**
	 * Every item loaded since paging last went back to page one; the adapter reads this same list.
	 */
	private ArrayList<AllDataItem> allitems = new ArrayList<AllDataItem>();
	/**
	 * Only the most recent page returned; its size decides whether the footer is shown.
	 */
	private ArrayList<AllDataItem> items;
	/**
	 * One-based page number for the next request; the footer raises it first and a failed request
	 * lowers it again.
	 */
	private int page = 1;
	private AlertDialog mProgressDialog;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("main_shop".equals(intent.getAction())) {
				init();
			}
		}
	};

	private void init() {
		page = 1;
		ls = (PullRefenceList) findViewById(R.id.shop2_ls);
		ls.setonRefreshListener(new PullRefenceList.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// items is null until the first successful response, so the clear is skipped
				// before any load.
				if (items != null) {
					items.clear();
					allitems.clear();
					infols.notifyDataSetChanged();
				}
				ls.hiddenFoot();
				page = 1;
				initView();
			}
		});
		ls.setFootOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Raised before initView so that the request carries the next page number.
				page++;
				initView();
			}
		});
		HomeResult res = WiseSiteApplication.getContext().getHomeResult();
		((TextView) findViewById(R.id.shop2_tv)).setText(res.getShop()
				.getTitle());
		
		ArrayList<Integer> levels = getIntent().getIntegerArrayListExtra("levels");
		int detailId = getIntent().getIntExtra("detailId", 0);
		// Either way the list is loaded; only a non-empty "levels" extra together with a nonzero
		// "detailId" also opens ECShopsDetailsActivity for that id.
		if(levels != null && !levels.isEmpty()) {
			initView();
			if(detailId != 0) {
				Intent intent = new Intent(this, ECShopsDetailsActivity.class);
				intent.putExtra("intent.id", detailId);
				startActivity(intent);
			}
		} else {
			initView();
		}
	}

	private void initView() {
		showProgress();
		AllDataAction action = new AllDataAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
				"getAllDataByType");
		action.addJsonParam("type", "shop");
		action.addJsonParam("page", page);
		action.addJsonParam("size", 10);
		action.setActionListener(new SoapAction.ActionListener<AllDataResult>() {

			@Override
			public void onSucceed(AllDataResult reslut) {
				items = (ArrayList<AllDataItem>) reslut.listall;
				// A page-one result replaces what was loaded before rather than appending to it.
				if (page == 1) {
					allitems.clear();
				}
				allitems.addAll(items);
				infols = new MyListAdapter(context, allitems);
				ls.setAdapter(infols);
				ls.onRefreshComplete();
				// Pages hold 10 items, so a full page shows the footer for more, and a page of 8
				// or fewer hides it.
				if (items.size() > 8) {
					ls.showFoot();
				} else {
					ls.hiddenFoot();
				}
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				
			}

			@Override
			public void onError(int code) {
				ls.onRefreshComplete();
				// Undoes the footer's increment, e.g. a failed page 4 leaves page at 3 so tapping
				// again retries page 4.
				if (page > 1) {
					page--;
				}
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_two);
		WiseSiteApplication.getContext().addActivity(this);
		init();
		IntentFilter filter = new IntentFilter("main_shop");
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Binds rows to the list given to it by reference, so later changes to allitems appear after
	 * notifyDataSetChanged.
	 */
	class MyListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<AllDataItem> items;

		public MyListAdapter(Context context, ArrayList<AllDataItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused: every call inflates a new row and attaches new listeners.
			final AllDataItem	item		= items.get(position);

			final List<ShopItem> listshop = item.getLists();
			View view = LayoutInflater.from(context).inflate(
					R.layout.shop2_list_item, null);
			// hold is one field shared by the whole adapter and overwritten on each call, so it
			// only carries views within this call.
			hold = new ViewHolder();
			hold.img1 = (ImageView) view.findViewById(R.id.shop2_img1);
			hold.img2 = (ImageView) view.findViewById(R.id.shop2_img2);
			hold.img3 = (ImageView) view.findViewById(R.id.shop2_img3);
			hold.tv = (TextView) view.findViewById(R.id.shop2_ls_tv);
			hold.img = (ImageView) view.findViewById(R.id.shop2_ls_img);
			hold.tv.setText(item.getName());
			Util.measureSize2(context, hold.img1);
			Util.measureSize2(context, hold.img2);
			Util.measureSize2(context, hold.img3);
			// One logo fills img1 and two logos fill img1 and img2; any other count fills all
			// three images from the first three entries.
			if (listshop != null) {
				if (listshop.size() == 1) {
					hold.img1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(listshop.get(0).logoImageUrl2,
									hold.img1));
				} else if (listshop.size() == 2) {
					hold.img1.setVisibility(View.VISIBLE);
					hold.img2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(listshop.get(0).logoImageUrl2,
									hold.img1));
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(listshop.get(1).logoImageUrl2,
									hold.img2));
				} else {
					hold.img1.setVisibility(View.VISIBLE);
					hold.img2.setVisibility(View.VISIBLE);
					hold.img3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(listshop.get(0).logoImageUrl2,
									hold.img1));
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(listshop.get(1).logoImageUrl2,
									hold.img2));
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(listshop.get(2).logoImageUrl2,
									hold.img3));
				}
			}
			// Each logo opens the shop details screen with the matching ShopItem passed as the
			// "info.entry" extra.
			hold.img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyListAdapter.this.context,
							ECShopsDetailsActivity.class);
					intent.putExtra("info.entry", listshop.get(0));
					MyListAdapter.this.context.startActivity(intent);
				}
			});
			hold.img2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyListAdapter.this.context,
							ECShopsDetailsActivity.class);
					intent.putExtra("info.entry", listshop.get(1));
					MyListAdapter.this.context.startActivity(intent);
				}
			});
			hold.img3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyListAdapter.this.context,
							ECShopsDetailsActivity.class);
					intent.putExtra("info.entry", listshop.get(2));
					MyListAdapter.this.context.startActivity(intent);
				}
			});
			// The row image first reports a flow count for this entry and then opens
			// Shop2DetailActivity with the entry's id and name. The id must parse as an int, or
			// parseInt throws before the screen opens.
			hold.img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyListAdapter.this.context,
							Shop2DetailActivity.class);
					uploadCount("",Integer.parseInt(item.getId()),item.getName());
					intent.putExtra("id", item.getId());
					intent.putExtra("name", item.getName());
					MyListAdapter.this.context.startActivity(intent);
				}
			});
			return view;
		}

		private ViewHolder hold;

		class ViewHolder {
			ImageView img, img1, img2, img3;
			TextView tv;
		}

	}

	/**
	 * Shows the shared loading dialog, creating it on first use. A dismissal is posted after 16000
	 * ms as a fallback when no callback closes it, and any exception it throws is ignored.
	 */
	protected void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(context, null,
					context.getString(R.string.loading));
		} else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}, 16000);
	}
	/**
	 * One "flowcount" request object reused by every uploadCount call; its result is the integer
	 * "flag" read from the response JSON.
	 */
	private SoapAction<Integer> mCountAction = new SoapAction<Integer>(
			SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {
		@Override
		public Integer parseJson(String json) throws Exception {
			return new JSONObject(json).getInt("flag");
		}
	};
	/**
	 * Adds the count fields to the shared action and submits it. The fields are the parent id, the
	 * title id and name, PhoneType 1, an empty IP address and area name, and the creation time.
	 */
	public void uploadCount(String parentId , int titleId , String titleName) {

		mCountAction.addJsonParam("ParentId", parentId);
		mCountAction.addJsonParam("TitleId", titleId);
		mCountAction.addJsonParam("TitleName", titleName);
		mCountAction.addJsonParam("PhoneType", 1);
		mCountAction.addJsonParam("IpAddress", "");
		mCountAction.addJsonParam("areaname", "");
		
		//时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Time of the click, formatted with the pattern yyyy-MM-dd HH:mm:ss in the device's
		// default time zone.
		mCountAction.addJsonParam("createdate", sdf.format(new Date()));
		
		ProtocolManager.getProtocolManager().submitAction(mCountAction);
	}
}
