/*
 * Fills a ListView with business listings from a BusinessAction that loadData submits through
 * ProtocolManager. The isAdd flag, set by loadData before each submit, tells the shared listener
 * whether to replace the list or append a page. A replacing load is saved to FileCache under a key
 * built from the business type and the "stype" parameter. A failed replacing load falls back to
 * that saved result. getView picks the row layout by BUSINESS_TYPE, and setListView wires
 * pull-to-refresh and the footer click to first-page and next-page loads.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

public class ECBusinessAdapter extends ArrayListAdapter<SoapItem> {

	/**
	 * Chooses both the row layout in getView and the "type" parameter the first constructor sends.
	 */
	public static enum BUSINESS_TYPE {
		SALE_TYPE, BUY_TYPE, FAVORITE_TYPE;
	}

	private SearchActivity.SizeCallback mSizeCallback;
	
	/**
	 * Also forms the first half of the FileCache key, so changing it through setType points loads
	 * at a different cache entry.
	 */
	private BUSINESS_TYPE type;
	/**
	 * Zero means loadData derives the action type from BUSINESS_TYPE; any other value is passed to
	 * the action unchanged.
	 */
	private int searchType;
	private BusinessAction mAction;

	/**
	 * Written by loadData and read by both listener callbacks, so a callback follows whichever
	 * loadData call came last.
	 */
	private boolean isAdd;
	private SoapAction.ActionListener<BussinesItemsResult> mActionListener = new SoapAction.ActionListener<BussinesItemsResult>() {

		@Override
		public void onError(int errorCode) {
			// Same key that onSucceed writes: for SALE_TYPE with a stored stype of 3 it reads
			// "SALE_TYPE_3". When nothing is cached the error is dropped and the refresh is never
			// ended here.
			BussinesItemsResult result = (BussinesItemsResult) FileCache.getInstance().get(type + "_" + mAction.getJsonParam("stype"));
			if (result != null) {
				// When a next-page request fails, the cached list is not appended again; only the
				// refresh state is closed.
				if (isAdd) {
					refenceComplete(null);
					return;
				} else {
					setList(result.list);
				}				
				setCacheData(result);
				refenceComplete(null);
			}
		}

		@Override
		public void onSucceed(BussinesItemsResult result) {
			if (result != null) {

				// Appended pages are not written to the cache, so the cache holds only the latest
				// replacing load.
				if (isAdd) {
					addItems(result.list);
				} else {
					setList(result.list);
					FileCache.getInstance().put(type + "_" + mAction.getJsonParam("stype"), result, true); // 此处处理缓存
				}		
				setCacheData(result);
			}
		}
	};

	/**
	 * SALE_TYPE sends type "0" and BUY_TYPE sends "1"; FAVORITE_TYPE sends no type parameter.
	 */
	public ECBusinessAdapter(BUSINESS_TYPE type, Context context) {
		super(context);
		this.type = type;
		mAction = new BusinessAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gqlist");
		mAction.setActionListener(mActionListener);
		if (BUSINESS_TYPE.SALE_TYPE == type) {
			mAction.addJsonParam("type", "0");
		} else if (BUSINESS_TYPE.BUY_TYPE == type) {
			mAction.addJsonParam("type", "1");
		}
	}

	/**
	 * Used with a caller-chosen action name, and no "type" parameter is added.
	 */
	public ECBusinessAdapter(BUSINESS_TYPE type, Context context, String actionName) {
		super(context);
		this.type = type;
		mAction = new BusinessAction(SoapAction.ACTION_TYPE.ACTION_COMMON, actionName);
		mAction.setActionListener(mActionListener);
	}

	private View buyView(int position, View convertView) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_buy_item, null);
		}
		// Row reuse through convertView is kept here, and the tag lets click handlers recover the
		// item.
		final BussnissItem item = (BussnissItem) mList.get(position);
		convertView.setTag(item);
		((TextView) convertView.findViewById(R.id.title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.snipping)).setText(item.description);
		return convertView;
	}

	private View saleView(int position, View convertView) {

		// Returns null when position lies past the list, for example after setType has cleared it.
		if (mList.size() <= position) {
			return null;
		}
		final BussnissItem item = (BussnissItem) mList.get(position);
		// A fresh row is inflated on every call, so convertView is ignored for sale and favorite
		// rows.
		convertView = inflater.inflate(R.layout.ec_business_list_item, null);
		convertView.setTag(item);

		final ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		Util.measureSize(inflater.getContext(), icon);
		// Media types "0" and "1" show the first iconURL when it is longer than five characters,
		// and "2" shows the video thumbnail. Any other type keeps the layout's own image.
		if (item.getMediaType().equals("0")) {
			if (item.iconURL != null && item.iconURL.length > 0 && item.iconURL[0].length() > 5) {
				if (icon != null) {
					ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager("" + item.iconURL[0], icon));
				}
			} else {
				icon.setImageResource(R.drawable.info_default);
				icon.invalidate();
			}
		} else if (item.getMediaType().equals("1")) {
			if (item.iconURL != null && item.iconURL.length > 0 && item.iconURL[0].length() > 5) {
				if (icon != null) {
					ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager("" + item.iconURL[0], icon));
				}
			} else {
				icon.setImageResource(R.drawable.info_default);
				icon.invalidate();
			}
		} else if (item.getMediaType().equals("2")) {
			if (item.getVideoImgUrl() != null) {
				if (icon != null) {
					ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.getVideoImgUrl(), icon));
				}
			} else {
				icon.setImageResource(R.drawable.info_default);
				icon.invalidate();
			}
		}
		((TextView) convertView.findViewById(R.id.title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.snipping)).setText(item.description);
		// The price and currency mark appear only when hasAlipayAccount is nonzero. INVISIBLE, not
		// GONE, keeps the row layout from shifting.
		if (item.hasAlipayAccount != 0) {
			((TextView) convertView.findViewById(R.id.currency)).setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.price)).setText(item.price);
		} else {
			((TextView) convertView.findViewById(R.id.currency)).setVisibility(View.INVISIBLE);
			((TextView) convertView.findViewById(R.id.price)).setText("");
		}
		return convertView;
	}
	
	/**
	 * Hands the list to refenceComplete, and reports its size to the callback only when the list
	 * is non-empty.
	 */
	private void setCacheData(BussinesItemsResult result){
		refenceComplete(result.list);
		if (mSizeCallback != null) {
			if (!result.list.isEmpty()) {
				mSizeCallback.backSize(result.list.size());
			}
		}
	}

	public void addJsonParam(String key, Object value) {
		mAction.addJsonParam(key, value);
	}

	public BUSINESS_TYPE getType() {
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (BUSINESS_TYPE.SALE_TYPE == type || BUSINESS_TYPE.FAVORITE_TYPE == type) {
			convertView = saleView(position, convertView);
		} else if (BUSINESS_TYPE.BUY_TYPE == type) {
			convertView = buyView(position, convertView);
		}
		return convertView;
	}

	public void loadData() {
		loadData(false);
	}

	public void loadData(boolean isAdd) {
		this.isAdd = isAdd;
		showProgress();
		// With searchType 0, SALE_TYPE sets action type 0 and FAVORITE_TYPE sets 1, while BUY_TYPE
		// keeps the action's current type. With searchType 2, the action type becomes 2 for any
		// business type.
		if(searchType == 0){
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

	/** 用 ListView 中 position 处（含表头）的条目替换为 item 并刷新 */
	public void setItem(BussnissItem item, int position) {
		// position counts header rows: with one header, position 3 replaces list index 2.
		mList.set(position - mListView.getHeaderViewsCount(), item);
		notifyDataSetChanged();
	}

	@Override
	public void setListView(ListView listView) {
		super.setListView(listView);
		// The adapter attaches itself, so callers only pass the list view.
		listView.setAdapter(this);
		if (mListView instanceof PullRefenceList) {
			((PullRefenceList) mListView).setonRefreshListener(new PullRefenceList.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// A refresh empties the rows and resets paging before a replacing load.
					removeAll();

					moveToFristPage();
					loadData();
				}
			});
			((PullRefenceList) mListView).setFootOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The footer advances the page and then appends, so the page must move before
					// loadData(true).
					moveToNextPage();
					loadData(true);
				}
			});
		}
	}

	public void setMemberID(int memberId) {
		mAction.setMemberID(memberId);
	}
	
	public void setSearchType(int type){
		searchType = type;
	}

	public void setShopId(int shopId) {
		addJsonParam("ShopId", shopId);
	}

	public void setStype(int stype) {
		mAction.setStype(stype);
	}

	/**
	 * Clears existing rows, and the caller must call loadData to fill the list for the new type.
	 */
	public void setType(BUSINESS_TYPE type) {
		this.type = type;
		mList.clear();
		removeAll();
	}

	public void setmSizeCallback(SearchActivity.SizeCallback mSizeCallback) {
		this.mSizeCallback = mSizeCallback;
	}

}
