/*
 * Shows either news-style info items or shop items in a ListView, with the kind fixed at
 * construction by ITEM_TYPE. Each constructor creates just one of the two SOAP actions, and every
 * type-dependent method branches the same way so it only touches that action. loadData attaches a
 * result listener and submits the action through ProtocolManager. On success it replaces or
 * appends the rows and caches a replacing load in FileCache. On error a replacing load falls back
 * to the cached copy. setListView wires pull-to-refresh to reset paging and reload, and wires the
 * footer click to fetch and append the next page.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.SearchActivity;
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

public class InfoListAdatper extends ArrayListAdapter{
	private Handler mHandler = new Handler();
	private InfoListAction mInfoAction;
	private ShopListAction mShopAction;
	private SearchActivity.SizeCallback mSizeCallback;
	/**
	 * Set once by the constructor; INFO_* types leave mShopAction null and SHOP_* types leave
	 * mInfoAction null.
	 */
	private ITEM_TYPE type;
	private View.OnClickListener mOnClickListener;
	/**
	 * When true, a successful info load is cut down to its first item before being shown.
	 */
	private boolean theme4Home;
	/**
	 * Uses the fixed action names "getmessinfo" or "shopinfo". Only the info action is explicitly
	 * moved to its first page here.
	 */
	public InfoListAdatper(ITEM_TYPE type,Context mContext) {
		super(mContext);
		this.type = type;
		if(type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE){
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getmessinfo");
			mInfoAction.moveToFristPage();
		}else if(type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE){
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"shopinfo");
		}
	}
	/**
	 * Same as the other constructor, but the caller names the remote action.
	 */
	public InfoListAdatper(ITEM_TYPE type,Context mContext,
			String actionName) {
		super(mContext);
		this.type = type;
		if(type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE){
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, actionName);
			mInfoAction.moveToFristPage();
		}else if(type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE){
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,actionName);
		}
	}
	public View.OnClickListener getOnClickListener() {
		return mOnClickListener;
	}
	/**
	 * Inflates a fresh row on every call and ignores convertView. The InfoItem is stored as the
	 * row's tag so a click listener can read it from the clicked view.
	 */
	private View infoView(int position,View convertView){
		convertView = inflater.inflate(R.layout.list_info_item, null);
		InfoItem t = (InfoItem) mList.get(position);
		convertView.setTag(t);
		ImageView mView = (ImageView) convertView.findViewById(R.id.icon_image);
		// Media types "0" and "1" load iconURL and "2" loads the video thumbnail. A URL of five
		// characters or fewer counts as absent and shows the default drawable. Any other media
		// type leaves the image as the layout defines it.
		if(t.getMediaType().equals("0")){
			//图片
			if(t.iconURL != null && t.iconURL.length() >5)
				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(t.iconURL, mView, mContext.getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
			else
				mView.setImageResource(R.drawable.info_default);
		}else if(t.getMediaType().equals("1")){
			if(t.iconURL != null && t.iconURL.length() >5)
				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(t.iconURL, mView, mContext.getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
			else
				mView.setImageResource(R.drawable.info_default);
		}else if(t.getMediaType().equals("2")){
			//视频
			if(t.getVideoImgUrl() != null && t.getVideoImgUrl().length() >5)
				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(t.getVideoImgUrl(), mView, mContext.getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
			else
				mView.setImageResource(R.drawable.info_default);
		}
		
		// The headline badge is set explicitly both ways, so each row shows it only for headed
		// items.
		if(t.headed)
			convertView.findViewById(R.id.headline_icon).setVisibility(View.VISIBLE);
		else 
			convertView.findViewById(R.id.headline_icon).setVisibility(View.GONE);
		((TextView)convertView.findViewById(R.id.title)).setText(t.tilte);
		((TextView)convertView.findViewById(R.id.info)).setText(t.snipe);
		((TextView)convertView.findViewById(R.id.date)).setText(t.date);
		
		return convertView;
	}
	/**
	 * Follows the same pattern as infoView: a new row each call, with the ShopItem kept as its
	 * tag.
	 */
	private View shopView(int position,View convertView){
		convertView = inflater.inflate(R.layout.list_shop_item, null);
		ShopItem t = (ShopItem) mList.get(position);
		convertView.setTag(t);
		ImageView mView = (ImageView) convertView.findViewById(R.id.shop_icon);
		ImageView level = (ImageView) convertView.findViewById(R.id.vip_icon);
		
		if(t.logoImageUrl != null && t.logoImageUrl.length() >5)
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(t.logoImageUrl, mView));
		else{
			mView.setImageResource(R.drawable.shop_default);
			mView.invalidate();
		}
		// Levels 2, 3 and 4 map to l_1, l_2 and l_3. Any other level leaves vip_icon's background
		// as inflated.
		if(t.level == 2)
			level.setBackgroundResource(R.drawable.l_1);
		else if(t.level == 3)
			level.setBackgroundResource(R.drawable.l_2);
		else if(t.level == 4)
			level.setBackgroundResource(R.drawable.l_3);
		
		((TextView)convertView.findViewById(R.id.title)).setText(t.shopName);
		((TextView)convertView.findViewById(R.id.phone)).setText(t.phone);
		((TextView)convertView.findViewById(R.id.addr)).setText(t.address);
		
		// INVISIBLE rather than GONE hides the arrow on headline shop rows while keeping its space
		// in the layout.
		if(type == ITEM_TYPE.SHOP_HEADLINE_TYPE){
			convertView.findViewById(R.id.right_arrow).setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Parameters go to whichever action this adapter owns and stay on it for every later load.
	 */
	public void addJsonParam(String key,Object o){
		if(type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE){
			mInfoAction.addJsonParam(key, o);
		}else if(type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE){
			mShopAction.addJsonParam(key, o);
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE){
			convertView = infoView(position,convertView);
		}else if(type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE){
			convertView = shopView(position,convertView);
		}
		
		// Only rows built after setOnClickListener get the listener, because it is attached here
		// at build time.
		if(mOnClickListener != null)
			convertView.setOnClickListener(mOnClickListener);
		
		return convertView;
	}
	public boolean isTheme4Home() {
		return theme4Home;
	}
	public void loadData() {
		loadData(false);
	}
	
	/**
	 * With add false the loaded page replaces the rows and is cached. With add true it is appended
	 * and not cached.
	 */
	public void loadData(final boolean add){
		
		showProgress();
		if(type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE){
			mInfoAction.setActionListener(new SoapAction.ActionListener<InfoItemsResult>() {
				@Override
				public void onError(int resulCode) {
					Log.w("InfoListAction", "resultCode"+resulCode);
					// The cache key comes from the "mtype" parameter, e.g. mtype 5 gives "info_5".
					// A cache miss may pass null to onSucceed, which then calls
					// refenceComplete(null) before the call below does so again.
					if (!add)
						onSucceed((InfoItemsResult) FileCache.getInstance().get("info_"+mInfoAction.getJsonParam("mtype")));
					refenceComplete(null);
				}
				@Override
				public void onSucceed(InfoItemsResult result) {
					if (result != null && result.list != null) {
							// Trimming examples: with theme4Home and 8 items only 1 remains.
							// Otherwise, under theme 24, 8 items become 3 and 2 items stay 2.
							if (theme4Home && !result.list.isEmpty()) {
								result.list = result.list.subList(0, 1);
							} else if (result.list.size() >= 3 && Integer.valueOf(WiseSiteApplication.getContext().getWiseTheme()).equals(24)) {
								result.list = result.list.subList(0, 3);
							}
							if(add)
								addItems(result.list);
							else{
								setList(result.list);
								// Written only on replacing loads, so the cache holds the first
								// page for the current mtype.
								FileCache.getInstance().put("info_"+mInfoAction.getJsonParam("mtype"),result, true);
							}
							if (ITEM_TYPE.INFO_HEADLINE_TYPE == type) {
								FileCache.getInstance().put("headline_info", result, true);
								// Sizes the headline list to fit every row, e.g. 3 rows at an
								// item_height of 80 px gives 240 px, so it never needs to scroll.
								mListView.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.item_height)*result.list.size();
								mListView.requestLayout();
							}
							refenceComplete(result.list);
							if(mSizeCallback != null)
								mSizeCallback.backSize(result.list.size());
					} else {
						refenceComplete(null);
					}

				}
			});
			ProtocolManager.getProtocolManager().submitAction(mInfoAction);
		}else if(type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE){
			// Once added, "top" stays in the shop action's parameters for all later loads.
			if(type == ITEM_TYPE.SHOP_HEADLINE_TYPE)
				mShopAction.addJsonParam("top", 1);
			mShopAction.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {
				@Override
				public void onError(int resulCode) { 
					Log.w("ShopItemsResult", "resultCode"+resulCode);
					// Headline shops fall back to "shop_HEADLINE"; other shop lists use "shop_"
					// plus the "type" parameter. Appending loads have no fallback.
					if (!add && type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
						onSucceed((ShopItemsResult) FileCache.getInstance().get("shop_HEADLINE"));
					} else if (!add) {
						// A failed cache lookup or cast is only logged, so the error path still
						// reaches refenceComplete(null).
						try {
							onSucceed((ShopItemsResult) FileCache.getInstance().get("shop_" + mShopAction.getJsonParam("type")));
						} catch (Exception e) {
							Log.w("InfoListAdatper", "",e);
						}
					}
					refenceComplete(null);
				}
				@Override
				public void onSucceed(ShopItemsResult result) {
					// Unlike the info branch, a null shop result triggers no refenceComplete call
					// here.
					if(result != null){
						if(add)
							addItems(result.list);
						else{
							setList(result.list);
							//添加缓存
							if (type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
								// The cache key matches the one read back in onError, so the
								// fallback finds what was stored.
								FileCache.getInstance().put("shop_HEADLINE", result, true);
							} else {
								FileCache.getInstance().put("shop_" + mShopAction.getJsonParam("type"), result, true);
							}
						}
						refenceComplete(result.list);
						if(mSizeCallback != null)
							mSizeCallback.backSize(result.list.size());
					}
				}
			});
			ProtocolManager.getProtocolManager().submitAction(mShopAction);
		}
	}
	@Override
	public void moveToFristPage() {
		if(type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE){
			mInfoAction.moveToFristPage();
		}else if(type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE){
			mShopAction.moveToFristPage();
		}
	}
	@Override
	public void moveToNextPage() { 
		if(type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE){
			mInfoAction.moveToNextPage();
		}else if(type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE){
			mShopAction.moveToNextPage();
		}
	}
	
	/**
	 * The keyword is passed only to the shop action.
	 */
	public void setKeyword(String keyword){
		mShopAction.setKeyword(keyword);
	}
	@Override
	public void setListView(ListView v) {
		super.setListView(v);
		// Registering this adapter on the list happens here, so callers only need to call
		// setListView.
		mListView.setAdapter(this);
		if(mListView instanceof PullRefenceList){
			// This local cast shadows the field so the listeners below can use PullRefenceList
			// methods.
			final PullRefenceList mListView = (PullRefenceList) this.mListView;
			mListView.setonRefreshListener(new PullRefenceList.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					// Order matters: the rows are cleared and paging is reset before the replacing
					// load. This keeps stale rows from mixing with page one and makes the load
					// fetch the first page.
					removeAll();
					moveToFristPage();
					mListView.hiddenFoot();
					loadData();
					
				}
			});
			mListView.setFootOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The page advances first, so the appended rows are the next page rather than
					// a repeat of the current one.
					moveToNextPage();
					loadData(true);
				}
			});
		}
	}
	public void setOnClickListener(View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}
	public void setTheme4Home(boolean theme4Home) {
		this.theme4Home = theme4Home;
	}
	/**
	 * Stored as the "type" parameter. For shop lists that value also forms the cache key "shop_" +
	 * type.
	 */
	public void setType(int t){
		if(type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE){
			mInfoAction.addJsonParam("type",t);
		}else if(type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE){
			mShopAction.addJsonParam("type", t);
		}
	}
	public void setTypeId(int id){
		if(type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE){
			mInfoAction.setTypeId(id);
		}else if(type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE){
			mShopAction.setTypeId(id);
		}
	}
	public void setmSizeCallback(SearchActivity.SizeCallback mSizeCallback) {
		this.mSizeCallback = mSizeCallback;
	}
	
	/**
	 * INFO_* values select info rows and the info action; SHOP_* values select shop rows and the
	 * shop action. The HEADLINE variants add headline sizing, caching and the "top" parameter.
	 */
	public enum ITEM_TYPE{
		INFO_TYPE,
		INFO_HEADLINE_TYPE,
		SHOP_HEADLINE_TYPE,
		SHOP_TYPE
	}
}
