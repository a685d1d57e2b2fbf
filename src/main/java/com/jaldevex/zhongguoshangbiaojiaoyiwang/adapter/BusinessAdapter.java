/*
 * Fetches business listings through a single SOAP-style action and shows them as rows, with a
 * different row layout for buy listings than for sale and favorite listings. loadData sets the
 * action's type, records whether this is an append, and submits the action to the ProtocolManager.
 * The listener then replaces the list or appends to it. A full replace is also cached under a key
 * built from the business type and the "stype" parameter, and that cached result is used again
 * when a non-append request fails. On a PullRefenceList, pull-to-refresh reloads page one and the
 * footer click appends the next page.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.SearchActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.BusinessAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussinesItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

public class BusinessAdapter extends ArrayListAdapter<SoapItem> {

	private BUSINESS_TYPE type;
	private BusinessAction mAction;
	/**
	 * Set by each loadData call and read later by the listener, so it must match the request in
	 * flight: true appends results, false replaces the list and writes the cache.
	 */
	private boolean isAdd;

	/**
	 * 0 means "derive the action type from the business type"; any other value is sent to the
	 * action as is.
	 */
	private int searchType;
	private SearchActivity.SizeCallback mSizeCallback;

	public BusinessAdapter(BUSINESS_TYPE type, Context context) {
		super(context);
		this.type = type;
		// The default constructor queries the "gqlist" method. The second constructor lets the
		// caller choose the method name.
		mAction = new BusinessAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gqlist");
		mAction.setActionListener(mActionListener);
	}

	public BusinessAdapter(BUSINESS_TYPE type, Context context,String methodname) {
		super(context);
		this.type = type;
		mAction = new BusinessAction(SoapAction.ACTION_TYPE.ACTION_COMMON, methodname);
		mAction.setActionListener(mActionListener);
	}

	public void addJsonParam(String paramName, Object p) {
		mAction.addJsonParam(paramName, p);
	}

	public BUSINESS_TYPE getType() {
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Sale and favorite rows share the sale layout. If type is none of the three, the
		// convertView passed in is returned unchanged.
		if (BUSINESS_TYPE.SALE_TYPE == type
				|| BUSINESS_TYPE.FAVORITE_TYPE == type) {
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
		// For example, with searchType 0, SALE_TYPE sends 0 and FAVORITE_TYPE sends 1, while
		// BUY_TYPE leaves the action's type as it already was. With setSearchType(3), 3 is sent
		// whatever the business type is.
		if (searchType == 0) {
			if (type == BUSINESS_TYPE.SALE_TYPE) {
				mAction.setType(0);
			} else if (type == BUSINESS_TYPE.FAVORITE_TYPE) {
				mAction.setType(1);
			}
		} else {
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

	@Override
	public void setListView(ListView listView) {
		super.setListView(listView);
		listView.setAdapter(this);

		// Both listeners are attached only when the list supports pull-to-refresh and a footer; a
		// plain ListView just gets the adapter.
		if (mListView instanceof PullRefenceList) {
			((PullRefenceList) mListView)
					.setonRefreshListener(new PullRefenceList.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// Clearing the rows and rewinding to page one before loadData() makes
							// the refresh a full replace, which also refreshes the cache.
							removeAll();
							moveToFristPage();
							loadData();
						}
					});
			((PullRefenceList) mListView)
					.setFootOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							moveToNextPage();
							loadData(true);
						}
					});
		}
	}

	public void setMemberID(int memberID) {
		mAction.setMemberID(memberID);
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public void setShopId(int id) {
		addJsonParam("ShopId", id);
	}

	public void setStype(int stype) {
		mAction.setStype(stype);
	}

	/**
	 * Both the backing list and the displayed items are cleared, because rows of the old type are
	 * not valid for the new layout.
	 */
	public void setType(BUSINESS_TYPE type) {
		this.type = type;
		mList.clear();
		removeAll();
	}

	public void setmSizeCallback(SearchActivity.SizeCallback mSizeCallback) {
		this.mSizeCallback = mSizeCallback;
	}

	public enum BUSINESS_TYPE {
		SALE_TYPE, BUY_TYPE, FAVORITE_TYPE
	}

	private View buyView(int index, View convertView) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_buy_item, null);
		}
		// Buy rows reuse the recycled view and show only the title and description.
		BussnissItem item = (BussnissItem) mList.get(index);
		convertView.setTag(item);
		((TextView) convertView.findViewById(R.id.title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.snipping))
				.setText(item.description);
		return convertView;
	}

	private View saleView(int index, View convertView) {

		// a fresh row is inflated every time; out-of-range positions yield null
		convertView = null;
		if (mList.size() > index) {
			BussnissItem item = (BussnissItem) mList.get(index);
			convertView = inflater.inflate(R.layout.list_sale_item, null);
			convertView.setTag(item);

			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			// For media types "0" and "1", the first icon URL is used when it is longer than 5
			// characters. Type "2" uses the video thumbnail URL. Any other type leaves the icon as
			// inflated.
			if (item.getMediaType().equals("0")) {
				if (item.iconURL != null && item.iconURL.length > 0
						&& item.iconURL[0].length() > 5) {
					if (icon != null) {
						ImageLoader.getInstance().DisplayImage(
								new ImageLoader.Imager("" + item.iconURL[0],
										icon, mContext.getResources()
												.getDimensionPixelSize(
														R.dimen.mult_ima_height), 0));
					}
				} else {
					icon.setImageResource((R.drawable.info_default));
					icon.invalidate();
				}
			} else if (item.getMediaType().equals("1")) {
				if (item.iconURL != null && item.iconURL.length > 0
						&& item.iconURL[0].length() > 5) {
					if (icon != null) {
						ImageLoader.getInstance().DisplayImage(
								new ImageLoader.Imager("" + item.iconURL[0],
										icon, mContext.getResources()
												.getDimensionPixelSize(
														R.dimen.mult_ima_height), 0));
					}
				} else {
					icon.setImageResource((R.drawable.info_default));
					icon.invalidate();
				}
			} else if (item.getMediaType().equals("2")) {
				if (item.getVideoImgUrl() != null) {
					if (icon != null) {
						ImageLoader.getInstance().DisplayImage(
								new ImageLoader.Imager(item.getVideoImgUrl(),
										icon, mContext.getResources()
												.getDimensionPixelSize(
														R.dimen.mult_ima_height), 0));
					}
				} else {
					icon.setImageResource((R.drawable.info_default));
					icon.invalidate();
				}
			}

			((TextView) convertView.findViewById(R.id.title))
					.setText(item.title);
			((TextView) convertView.findViewById(R.id.snipping))
					.setText(item.description);
			((TextView) convertView.findViewById(R.id.price))
					.setText(item.price);
			((TextView) convertView.findViewById(R.id.commt_num))
					.setText("" + item.favoraterNum);
		}

		return convertView;
	}

	private SoapAction.ActionListener<BussinesItemsResult> mActionListener = new SoapAction.ActionListener<BussinesItemsResult>() {

		@Override
		public void onError(int errorCode) {
			// fall back to the cached result for this type and stype
			if (!isAdd) {
				// If FileCache returns null, onSucceed ignores it, so an empty cache only ends the
				// refresh.
				onSucceed((BussinesItemsResult) FileCache.getInstance().get(
						type + "_" + mAction.getJsonParam("stype")));
			}
			// Called on every error, so the refresh or footer state is released even when nothing
			// is shown.
			refenceComplete(null);
		}

		@Override
		public void onSucceed(BussinesItemsResult result) {
			if (result != null) {
				if (isAdd) {
					addItems(result.list);
				} else {
					setList(result.list);
					// For example, SALE_TYPE with stype 2 is stored under "SALE_TYPE_2", the same
					// key onError reads back.
					FileCache.getInstance().put(
							type + "_" + mAction.getJsonParam("stype"), result,
							true);
				}
				refenceComplete(result.list);
				if (mSizeCallback != null) {
					// Reports the size of this page only, not the total number of items held by
					// the adapter.
					mSizeCallback.backSize(result.list.size());
				}
			}
		}
	};
}
