/*
 * Backs a list of either info items or shop entries, chosen once by ITEM_TYPE in the constructor,
 * which also decides whether an InfoListAction or a ShopListAction is created. Only one of the two
 * actions exists, and every forwarding method branches on type to reach it. loadData submits that
 * action through ProtocolManager. A successful result replaces or appends the adapter's items and,
 * when replacing, is also written to FileCache; a failed replacing load falls back to the last
 * cached result. setListView wires a PullRefenceList so a pull reloads from the first page and a
 * footer tap appends the next page.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.ArrayListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.InfoListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Log;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

public class ECInfoListAdatper extends ArrayListAdapter {

	/**
	 * Created only for INFO_TYPE and INFO_HEADLINE_TYPE; stays null for shop adapters.
	 */
	private InfoListAction			mInfoAction;
	/**
	 * Created only for the two shop types; stays null for info adapters, so setKeyword may only be
	 * called on a shop adapter.
	 */
	private ShopListAction			mShopAction;
	/**
	 * Set once in the constructor; every method picks the info or shop path from it, and the
	 * headline variants add their own cache keys and sizing.
	 */
	private ITEM_TYPE				type;
	private HeadlineScrollView		headlineScroll;
	private View.OnClickListener	mOnClickListener;
	/**
	 * Receives the number of items in each loaded batch, not the running total.
	 */
	private SearchActivity.SizeCallback	mSizeCallback;
	
	/**
	 * 首页主题色
	 */
	private boolean theme4Home;

	public enum ITEM_TYPE {
		INFO_TYPE,
		INFO_HEADLINE_TYPE,
		SHOP_HEADLINE_TYPE,
		SHOP_TYPE
	}

	/**
	 * Only this constructor stores headlineScroll; with the other two it stays null, and loadData
	 * then skips scrolling it.
	 */
	public ECInfoListAdatper(ITEM_TYPE type, Context context, HeadlineScrollView headlineScroll) {
		super(context);
		this.type = type;
		this.headlineScroll = headlineScroll;
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			// Default info request name; moveToFristPage puts the action on its first page before
			// any load.
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getmessinfo");
			mInfoAction.moveToFristPage();
		}
		else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
			mShopAction.moveToFristPage();
		}
	}

	/**
	 * Lets the caller choose the request name instead of the defaults used by the other
	 * constructors.
	 */
	public ECInfoListAdatper(ITEM_TYPE type, Context context, String actionName) {
		super(context);
		this.type = type;
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, actionName);
			mInfoAction.moveToFristPage();
		}
		else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, actionName);
		}
	}

	public ECInfoListAdatper(ITEM_TYPE type, Context context) {
		super(context);
		this.type = type;
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getmessinfo");
			mInfoAction.moveToFristPage();
		}
		else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
			mShopAction.moveToFristPage();
		}
	}

	/**
	 * Inflates a new row on every call and ignores convertView, then tags it with its InfoItem so
	 * a click listener can read the item back from the view.
	 */
	private View infoView(int position, View convertView) {
		View infoView = inflater.inflate(R.layout.ec_info_list_item, null);
		InfoItem item = (InfoItem) mList.get(position);
		infoView.setTag(item);
		ImageView icon = (ImageView) infoView.findViewById(R.id.icon_image);
		//媒体类型, 2为视频
		if (item.getMediaType().equals("0")) {
			if (item.iconURL != null && item.iconURL.length() > 5) {

				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.iconURL, icon));
			}
			else {
				icon.setImageResource(R.drawable.info_default);
			}
			Util.measureSize(inflater.getContext(), icon);
		}
		else if (item.getMediaType().equals("1")) {
			if (item.iconURL != null && item.iconURL.length() > 5) {

				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.iconURL, icon));
			}
			else {
				icon.setImageResource(R.drawable.info_default);
			}
			Util.measureSize(inflater.getContext(), icon);
		}
		else if (item.getMediaType().equals("2")) {
			// Unlike the other two branches, this one does not call Util.measureSize on the icon.
			if (item.getVideoImgUrl() != null && item.getVideoImgUrl().length() > 5) {

				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.getVideoImgUrl(), icon));
			}
			else {
				icon.setImageResource(R.drawable.info_default);
			}
		}

		// The headline marker is shown only for items flagged headed.
		if (item.headed) {
			infoView.findViewById(R.id.headline).setVisibility(View.VISIBLE);
		}
		else {
			infoView.findViewById(R.id.headline).setVisibility(View.GONE);
		}
		TextView title = (TextView) infoView.findViewById(R.id.title);
		title.setText(item.tilte);
		TextView info = (TextView) infoView.findViewById(R.id.info);
		info.setText(item.snipe);
		TextView date = (TextView) infoView.findViewById(R.id.date);
		date.setText(item.date);

		return infoView;
	}

	/**
	 * Takes kilometres: 0.5 gives "500.0m", 12.5 gives "12.5km", and anything above 50 (or NaN)
	 * gives ">50km".
	 */
	private void setDistance(Double distance, TextView textView) {
		//单位:千米
		if (distance < 1) {
			textView.setText(distance * 1000 + "m"); // 单位M

		}
		else if (distance >= 1 && distance <= 50) {
			textView.setText(distance + "km");
		}
		else {
			textView.setText(">50km");
		}
	}

	/**
	 * Goes to whichever action this adapter's type created, so the parameter is sent with the next
	 * loadData.
	 */
	public void addJsonParam(String key, Object value) {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.addJsonParam(key, value);
		}
		else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.addJsonParam(key, value);
		}
	}

	public View.OnClickListener getOnClickListener() {
		return mOnClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row also gets the shared click listener if one was set; rows built while it was
		// null keep no listener.
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			convertView = infoView(position, convertView);
		}
		else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			convertView = shopView(position, convertView);
		}
		if (mOnClickListener != null) {
			convertView.setOnClickListener(mOnClickListener);
		}
		return convertView;
	}

	/**
	 * 将接口返回的数据设置到列表中,并按需写入本地缓存
	 * @param result
	 * @param add
	 * @param cache
	 **/
	private void setInfoCacheData(InfoItemsResult result, boolean add, boolean cache) {

		// When add is true, the batch is appended and nothing is cached. When it is false, the
		// list is replaced and, if cache is true, the result is stored under a key built from the
		// action's "mtype" parameter. A null result or list only calls refenceComplete(null).
		if (result != null && result.list != null) {
			if (add) {
				addItems(result.list);

			}
			else {
				setList(result.list);
				if (cache) {
					FileCache.getInstance().put("info_" + mInfoAction.getJsonParam("mtype"), result,
							true);
				}
			}

			// The headline list is cached again under its own key and its ListView is sized to
			// show every row of this batch without scrolling.
			if (ITEM_TYPE.INFO_HEADLINE_TYPE == type) {
				if (cache) {
					FileCache.getInstance().put("headline_info", result, true);

				}
				int i = ((WindowManager) (mContext.getSystemService(Context.WINDOW_SERVICE)))
						.getDefaultDisplay().getWidth();
				// Rows are sized from a quarter of the screen width at a 60:80 ratio. For a
				// 1080-pixel width: (1080-18)/4 = 265, 265*60/80 = 198, then (198+10) per row, so
				// 5 items give 1040.
				int width = (i - 18) / 4;
				int height = width * 60 / 80;
				mListView.getLayoutParams().height = (height + 10) * result.list.size() ;
				mListView.requestLayout();
			}

			refenceComplete(result.list);
			if (mSizeCallback != null) {
				mSizeCallback.backSize(result.list.size());
			}

		}
		else {
			refenceComplete(null);
		}

	}

	/**
	 * 往mList中设置值
	 */
	private void setShopCacheData(ShopItemsResult result, boolean add, boolean cache) {
		// Unlike the info path, a null result does nothing here, not even refenceComplete.
		if (result != null) {
			if (add) {
				addItems(result.list);
			}
			else {
				setList(result.list);
				if (cache) {
					// Shop headline data has a fixed cache slot; other shop lists are keyed by the
					// action's "type" parameter, so setType also selects the cache slot.
					if (type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
						FileCache.getInstance().put("shop_HEADLINE", result, true);
					}
					else {
						FileCache.getInstance().put("shop_" + mShopAction.getJsonParam("type"),
								result, true);
					}
				}
			}
			refenceComplete(result.list);
			if (mSizeCallback != null) {
				mSizeCallback.backSize(result.list.size());
			}
		}
	}

	private boolean isShowdistance = false;

	/**
	 * Like infoView, builds a fresh row each time and tags it with its ShopItem.
	 */
	private View shopView(int position, View convertView) {

		View v = inflater.inflate(R.layout.ec_shop_list_item, null);
		ShopItem item = (ShopItem) mList.get(position);
		v.setTag(item);
		ImageView icon = (ImageView) v.findViewById(R.id.shop_icon);
		ImageView vipIcon = (ImageView) v.findViewById(R.id.vip_icon);
		if (item.logoImageUrl != null && item.logoImageUrl.length() > 5) {
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.logoImageUrl, icon));
		}
		else {
			icon.setImageResource(R.drawable.shop_default);
			icon.invalidate();
		}
		Util.measureSize(inflater.getContext(), icon);
		if (isShowdistance) {
			// item.distance is divided by 1000 before setDistance, which takes kilometres: 2500
			// becomes 2.5 and shows "2.5km".
			Double valueD = item.distance / 1000.0;
			View distanceContainer = v.findViewById(R.id.distance_container);
			distanceContainer.setVisibility(View.VISIBLE);
			TextView distance = (TextView) v.findViewById(R.id.distance);
			setDistance(valueD, distance);

		}

		// Levels 2, 3 and 4 get badge backgrounds; any other level keeps the layout's default.
		int level = item.level;
		if (level == 2) { //白银
			vipIcon.setBackgroundResource(R.drawable.ec_shop_silver);
		}
		else if (level == 3) { //黄金  
			vipIcon.setBackgroundResource(R.drawable.ec_shop_golden);
		}
		else if (level == 4) {
			vipIcon.setBackgroundResource(R.drawable.ec_shop_diamond);
		}

		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(item.shopName);
		TextView phone = (TextView) v.findViewById(R.id.phone);
		phone.setText(item.phone);
		TextView addr = (TextView) v.findViewById(R.id.addr);
		addr.setText(item.address);
		return v;
	}

	public boolean isTheme4Home() {
		return theme4Home;
	}

	/**
	 * add为true时追加数据,否则替换列表
	 */
	public void loadData(boolean add) {
		// Each call installs a new listener that captures add, so the same action can serve both
		// replacing and appending loads.
		showProgress();
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.setActionListener(new SoapAction.ActionListener<InfoItemsResult>() {

				@Override
				public void onError(int resultCode) {

					Log.w("InfoListAction", "resultCode" + resultCode);
					// Only a replacing load falls back to cached data, passing cache false so the
					// old result is not written back. refenceComplete(null) then runs even after
					// the cached list was shown.
					if (!add)
					setInfoCacheData(
							(InfoItemsResult) FileCache.getInstance().get(
									"info_" + mInfoAction.getJsonParam("mtype")), add, false);
					refenceComplete(null);
					if (headlineScroll != null) {
						headlineScroll.smoothScrollTo(0, 20); // 改变滚动条的位置
					}
				}

				@Override
				public void onSucceed(InfoItemsResult data) {
					setInfoCacheData(data, add, true);
					if (headlineScroll != null) {
						headlineScroll.smoothScrollTo(0, 20); // 改变滚动条的位置
					}
				}
			});
			ProtocolManager.getProtocolManager().submitAction(mInfoAction);
		}
		else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {

			mShopAction.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {

				@Override
				public void onError(int resultCode) {
					Log.w("ShopItemsResult", "resultCode" + resultCode);
					// The fallback mirrors the shop cache keys used in setShopCacheData; for the
					// keyed case, any exception while reading or casting the cached value is
					// swallowed, so the failure ends with an empty completion.
					if (!add && type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {

						setShopCacheData(
								(ShopItemsResult) FileCache.getInstance().get("shop_HEADLINE"),
								add, false);
					}
					else if (!add) {
						try {
							setShopCacheData(
									(ShopItemsResult) FileCache.getInstance().get(
											"shop_" + mShopAction.getJsonParam("type")), add, false);
						}
						catch (Exception e) {
						}
					}

					refenceComplete(null);
				}

				@Override
				public void onSucceed(ShopItemsResult data) {

					setShopCacheData(data, add, true);
				}
			});
			ProtocolManager.getProtocolManager().submitAction(mShopAction);
		}
	}

	public void loadData() {
		loadData(false);
	}

	@Override
	public void moveToFristPage() {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.moveToFristPage();
		}
		else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.moveToFristPage();
		}

	}

	@Override
	public void moveToNextPage() {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.moveToNextPage();
		}
		else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.moveToNextPage();
		}
	}

	public void setIsShowDistance(boolean b) {

		isShowdistance = b;
	}

	/**
	 * Only valid on shop adapters, since mShopAction is null for info types.
	 */
	public void setKeyword(String string) {
		mShopAction.setKeyword(string);
	}

	@Override
	public void setListView(ListView listview) {
		super.setListView(listview);
		// Binds this adapter to the list; the refresh and footer hooks are added only when the
		// list is a PullRefenceList.
		mListView.setAdapter(this);
		if (mListView instanceof PullRefenceList) {

			PullRefenceList pull            = (PullRefenceList) mListView;
			PullRefenceList.OnRefreshListener onRefreshLis = new PullRefenceList.OnRefreshListener() {

				@Override
				public void onRefresh() {

					// Clears items and rewinds to the first page before loadData(), so the
					// refreshed list starts empty and replaces rather than appends.
					removeAll();
					moveToFristPage();
					((PullRefenceList) mListView).hiddenFoot();
					loadData();
				}
			};
			pull.setonRefreshListener(onRefreshLis);
			View.OnClickListener footOnClickLis = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The page must advance before loadData(true) so the request fetches the
					// following page and appends it.
					moveToNextPage();
					loadData(true);
				}
			};
			pull.setFootOnClickListener(footOnClickLis);
		}
	}

	public void setOnClickListener(View.OnClickListener mListener) {
		this.mOnClickListener = mListener;
	}

	public void setTheme4Home(boolean theme4Home) {
		this.theme4Home = theme4Home;
	}

	/**
	 * Stores "type" in the request JSON for either action. For shop adapters this also changes the
	 * cache key, but the info cache key uses "mtype" and is unaffected.
	 */
	public void setType(int choose) {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.addJsonParam("type", choose);
		}
		else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.addJsonParam("type", choose);
		}
	}

	public void setTypeId(int sub_id) {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.setTypeId(sub_id);
		}
		else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.setTypeId(sub_id);
		}		
	}

	/**
	 * Called after every non-null load, with the size of that batch only.
	 */
	public void setmSizeCallback(SearchActivity.SizeCallback sizeCallback) {
		this.mSizeCallback = sizeCallback;
	}
}
