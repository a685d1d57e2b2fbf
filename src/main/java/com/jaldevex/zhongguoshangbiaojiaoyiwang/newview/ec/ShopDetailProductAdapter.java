/*
 * List adapter for business entries that runs the list request, pages its results and picks a
 * layout by business type. BUY_TYPE shows one text item per row. SALE_TYPE and FAVORITE_TYPE show
 * two image cards per row, with a price shown only when the left item has an Alipay account.
 * `loadData` submits `mAction`, and `mActionListener` either replaces or appends the list
 * depending on `isAdd`. It saves a first-page result to `FileCache` under the type plus `stype`,
 * and reads it back when a request fails. Pull-to-refresh reloads the first page, and the list
 * footer loads the next page.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.ArrayListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.BusinessAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussinesItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.SearchActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

public class ShopDetailProductAdapter extends ArrayListAdapter<SoapItem> {

	/** 业务的类型 */
	public static enum BUSINESS_TYPE {
		SALE_TYPE, BUY_TYPE, FAVORITE_TYPE
	};

	private BUSINESS_TYPE type;
	/*
	 * 上下文
	 */
	private Context context;

	/**
	 * Set by each `loadData` call. It tells the listener whether the reply is a next page to
	 * append or a first page that replaces the list.
	 */
	private boolean isAdd;
	private BusinessAction mAction;
	private SoapAction.ActionListener<BussinesItemsResult> mActionListener = new SoapAction.ActionListener<BussinesItemsResult>() {

		@Override
		public void onError(int errorCode) {
			// The cache key joins the enum name and the request's `stype` param, e.g. "SALE_TYPE_"
			// followed by that value. It matches the key written in `onSucceed`.
			BussinesItemsResult result = (BussinesItemsResult) FileCache
					.getInstance().get(
							type + "_" + mAction.getJsonParam("stype"));
			if (result != null) {
				// A failed next-page load only ends the refresh state, so no cached first page is
				// mixed into the rows already shown.
				if (isAdd) {
					refenceComplete(null);
					return;
				}

				else {
					setList(result.list);
				}
				setCacheData(result);
			}
			// With cached data, `refenceComplete` runs twice, first from `setCacheData` with the
			// cached list and then here with null.
			refenceComplete(null);
		}

		@Override
		public void onSucceed(BussinesItemsResult result) {
			// A null result leaves the list and the refresh state unchanged.
			if (result != null) {
				if (isAdd) {
					addItems(result.list);
				} else {
					setList(result.list);
					// Only first-page results are cached, so a cached entry always holds a whole
					// first page.
					FileCache.getInstance().put(
							type + "_" + mAction.getJsonParam("stype"),
							result, true);
				}
				setCacheData(result);
			}
		}
	};
	/**
	 * These view fields are reassigned by every `saleView` call. The click listeners capture the
	 * final locals `item1` and `item2_s`, not these fields.
	 */
	private ImageView image1;
	private ImageView image2;
	private TextView price2;
	private TextView price1;
	private TextView tv2;
	private TextView tv1;
	private LinearLayout ic_lbs_ll;
	private LinearLayout ic_lbs_ll2;
	private LinearLayout ll1;
	private LinearLayout ll2;
	private SearchActivity.SizeCallback mSizeCallback;
	/**
	 * 0 means the request type comes from the business type; any other value is sent as the type
	 * as it stands.
	 */
	private int searchType;

	public ShopDetailProductAdapter(BUSINESS_TYPE type, Context context) {
		super(context);
		this.context = context;
		this.type = type;
		mAction = new BusinessAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
				"gqlist");
		mAction.setActionListener(mActionListener);

		// FAVORITE_TYPE adds no "type" param here.
		if (BUSINESS_TYPE.SALE_TYPE == type) {
			mAction.addJsonParam("type", "0");
		} else if (BUSINESS_TYPE.BUY_TYPE == type) {
			mAction.addJsonParam("type", "1");
		}
	}

	public ShopDetailProductAdapter(BUSINESS_TYPE type, Context context,
			String action) {
		super(context);
		this.context = context;
		this.type = type;
		// Unlike the other constructor, this one adds no "type" param for any business type.
		mAction = new BusinessAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
				action);
		mAction.setActionListener(mActionListener);
	}

	@Override
	public int getCount() {
		if (mList != null && BUSINESS_TYPE.BUY_TYPE == type) {
			return mList.size();
		}
		// Two items per row, rounded up: 5 items give 5/2 + 5%2 = 3 rows.
		return mList == null ? 0 : mList.size() / 2 + mList.size() % 2;
	}

	private View buyView(int position, View convertView) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_buy_item, null);
		}

		// In buy mode a row maps to one item, so `position` indexes `mList` directly.
		BussnissItem buy = (BussnissItem) mList
				.get(position);

		convertView.setTag(buy);

		// 业务标题
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(buy.title);

		// 业务描述
		TextView snipping = (TextView) convertView.findViewById(R.id.snipping);
		snipping.setText(buy.description);
		return convertView;
	}

	private View saleView(int position, View convertView) {
		final BussnissItem item1 = (BussnissItem) mList
				.get(2 * position);
		BussnissItem item2;
		// The row is inflated on every call and `convertView` is never reused, so views left
		// invisible by an earlier row do not carry over.
		convertView = inflater.inflate(R.layout.ic_product_detail_list, null);

		ll1 = (LinearLayout) convertView.findViewById(R.id.lbs_item_ll);
		image1 = (ImageView) convertView.findViewById(R.id.lbs_item_img);
		tv1 = (TextView) convertView.findViewById(R.id.lbs_item_tv);
		ic_lbs_ll = (LinearLayout) convertView.findViewById(R.id.ic_lbs_ll);
		price1 = (TextView) convertView.findViewById(R.id.lbs_item_price);
		ll2 = (LinearLayout) convertView.findViewById(R.id.lbs_item_ll2);
		image2 = (ImageView) convertView.findViewById(R.id.lbs_item_img2);
		tv2 = (TextView) convertView.findViewById(R.id.lbs_item_tv2);
		ic_lbs_ll2 = (LinearLayout) convertView.findViewById(R.id.ic_lbs_ll2);
		price2 = (TextView) convertView.findViewById(R.id.lbs_item_price2);
		ic_lbs_ll.setVisibility(View.GONE);
		ic_lbs_ll2.setVisibility(View.GONE);
		
		Util.list_measureSize(inflater.getContext(),ll1);
		Util.list_measureSize(inflater.getContext(),ll2);
		// On an odd count the last row repeats the left item on the right and hides that cell with
		// INVISIBLE, which keeps its space. For 5 items, row 2 shows item 4 twice with the right
		// cell hidden.
		if (2 * position + 1 < mList.size()) {
			item2 = (BussnissItem) mList.get(2 * position + 1);
		} else {
			item2 = (BussnissItem) mList.get(2 * position);
			ll2.setVisibility(View.INVISIBLE);
		}

		// Only the left item's `hasAlipayAccount` decides whether both prices are shown.
		if (item1.hasAlipayAccount != 0) {
			price1.setText((item1.price));
			price2.setText((item2.price));
		} else {
			price1.setVisibility(View.INVISIBLE);
			price2.setVisibility(View.INVISIBLE);
		}

		tv1.setText(item1.title);
		tv2.setText(item2.title);

		final BussnissItem item2_s = item2;
		image1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(inflater.getContext(),
						SupplyDetailsActivity_11.class);
				intent.putExtra("info.entry", item1);
				inflater.getContext().startActivity(intent);
			}
		});
		image2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(inflater.getContext(),
						SupplyDetailsActivity_11.class);
				intent.putExtra("info.entry", item2_s);
				inflater.getContext().startActivity(intent);
			}
		});

		// Media types "0" and "1" load the first icon URL when it is longer than five characters,
		// otherwise the default image. Type "2" loads the video image URL. Any other type leaves
		// the image from the inflated layout.
		if (item1.getMediaType().equals("0")) {
			if (item1.iconURL != null && item1.iconURL.length > 0
					&& item1.iconURL[0].length() > 5) {
				if (image1 != null) {
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager("" + item1.iconURL[0],
									image1, inflater.getContext()
											.getResources()
											.getDimensionPixelSize(
													R.dimen.mult_ima_height), 0));
				}
			} else {
				image1.setImageResource(R.drawable.info_default);
				image1.invalidate();
			}
		} else if (item1.getMediaType().equals("1")) {
			if (item1.iconURL != null && item1.iconURL.length > 0
					&& item1.iconURL[0].length() > 5) {
				if (image1 != null) {
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager("" + item1.iconURL[0],
									image1, inflater.getContext()
											.getResources()
											.getDimensionPixelSize(
													R.dimen.mult_ima_height), 0));
				}
			} else {
				image1.setImageResource(R.drawable.info_default);
				image1.invalidate();
			}
		} else if (item1.getMediaType().equals("2")) {
			if (item1.getVideoImgUrl() != null) {
				if (image1 != null) {
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(item1.getVideoImgUrl(),
									image1, inflater.getContext()
											.getResources()
											.getDimensionPixelSize(
													R.dimen.mult_ima_height), 0));
				}
			} else {
				image1.setImageResource(R.drawable.info_default);
				image1.invalidate();
			}
		}

		if (item2_s.getMediaType().equals("0")) {
			if (item2_s.iconURL != null && item2_s.iconURL.length > 0
					&& item2_s.iconURL[0].length() > 5) {
				if (image2 != null) {
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager("" + item2_s.iconURL[0],
									image2, inflater.getContext()
											.getResources()
											.getDimensionPixelSize(
													R.dimen.mult_ima_height), 0));
				}
			} else {
				image2.setImageResource(R.drawable.info_default);
				image2.invalidate();
			}
		} else if (item2_s.getMediaType().equals("1")) {
			if (item2_s.iconURL != null && item2_s.iconURL.length > 0
					&& item2_s.iconURL[0].length() > 5) {
				if (image2 != null) {
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager("" + item2_s.iconURL[0],
									image2, inflater.getContext()
											.getResources()
											.getDimensionPixelSize(
													R.dimen.mult_ima_height), 0));
				}
			} else {
				image2.setImageResource(R.drawable.info_default);
				image2.invalidate();
			}
		} else if (item2_s.getMediaType().equals("2")) {
			if (item2_s.getVideoImgUrl() != null) {
				if (image2 != null) {
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(item2_s.getVideoImgUrl(),
									image2, inflater.getContext()
											.getResources()
											.getDimensionPixelSize(
													R.dimen.mult_ima_height), 0));
				}
			} else {
				image2.setImageResource(R.drawable.info_default);
				image2.invalidate();
			}
		}

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// SALE_TYPE and FAVORITE_TYPE share the two-per-row layout, which matches how `getCount`
		// counts rows.
		if (BUSINESS_TYPE.SALE_TYPE == type
				|| BUSINESS_TYPE.FAVORITE_TYPE == type) {
			convertView = saleView(position, convertView);
		} else if (BUSINESS_TYPE.BUY_TYPE == type) {
			convertView = buyView(position, convertView);
		}
		return convertView;
	}

	/*********** 数据读取 ***********/

	public void loadData() {
		loadData(false);
	}

	public void loadData(boolean isAdd) {
		this.isAdd = isAdd;
		// `refenceComplete` is called from the listener when the request finishes, which ends the
		// progress state shown here.
		showProgress();
		
		// With no search type, SALE_TYPE sends 0, FAVORITE_TYPE sends 1, and BUY_TYPE leaves the
		// action's type unchanged.
		if(searchType==0){
			if (type == BUSINESS_TYPE.SALE_TYPE) {
				mAction.setType(0);
			} else if (type == BUSINESS_TYPE.FAVORITE_TYPE) {
				mAction.setType(1);
			}	
		}else{
			mAction.setType(searchType);
		}
		
		
		ProtocolManager.getProtocolManager().submitAction(mAction);
	}

	public BUSINESS_TYPE getType() {
		return type;
	}

	@Override
	public void moveToFristPage() {
		mAction.moveToFristPage();
	}

	@Override
	public void moveToNextPage() {
		mAction.moveToNextPage();
	}

	public void setKeyword(String keyword) {
		mAction.setKeyword(keyword);
	}

	public void setType(BUSINESS_TYPE type) {
		this.type = type;
		// Rows built for the old type would not fit the new layout or `getCount`, so the data is
		// dropped.
		mList.clear();
		removeAll();
	}

	@Override
	public void setListView(ListView listView) {
		super.setListView(listView);
		listView.setAdapter(this);

		if (mListView instanceof PullRefenceList) {
			((PullRefenceList) mListView)
					.setonRefreshListener(new PullRefenceList.OnRefreshListener() {

						@Override
						public void onRefresh() {
							// A pull reloads from page one with `isAdd` false, so the reply
							// replaces the list and refreshes the cache.
							removeAll();
							moveToFristPage();
							loadData();
						}
					});
			((PullRefenceList) mListView)
					.setFootOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The footer moves to the next page first, then loads with `isAdd`
							// true so the results are appended.
							moveToNextPage();
							loadData(true);
						}
					});
		}
	}

	private void setCacheData(BussinesItemsResult result) {
		refenceComplete(result.list);
		// The size callback gets only the count of the latest page, not the total list size, and
		// an empty page does not trigger it.
		if (mSizeCallback != null && !result.list.isEmpty()) {
			mSizeCallback.backSize(result.list.size());
		}
	}

	public void setMemberID(int memberID) {
		mAction.setMemberID(memberID);
	}

	public void setStype(int stype) {
		mAction.setStype(stype);
	}
	
	/**
	 * 设置管道请求参数
	 * 
	 * @param name
	 *            参数名
	 * @param parameter
	 *            参数值
	 */
	public void addJsonParam(String name, Object parameter) {
		mAction.addJsonParam(name, parameter);
	}
	
	public void setShopId(int shopId) {
		// Added as a raw JSON param on `mAction`, so it goes out with every later request from
		// this adapter.
		addJsonParam("ShopId", shopId);
	}
	
	public void setSearchType(int type){
		searchType=type;
	}
	
	public void setmSizeCallback(SearchActivity.SizeCallback sizeCallback) {
		mSizeCallback = sizeCallback;
	}
}
