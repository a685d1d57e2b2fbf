/*
 * A list adapter that shows either info items or shop items, chosen by the ITEM_TYPE fixed at
 * construction. The type decides which request action is created: the info one or the shop one.
 * loadData submits that action through ProtocolManager, and its listener passes the result to
 * setInfoCacheData or setShopCacheData. Those replace or append the items and store a non-appended
 * result in FileCache, which the error path reads back. setListView wires pull-to-refresh (rewind
 * to page one and reload) and the footer click (next page, appended), while getView builds each
 * row from mList.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.content.Context;
import android.text.Html;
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.SearchActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

/**
 * 企业供求或企业信息
 */
public class InfoListAdatper_11 extends ArrayListAdapter {
	/**
	 * Scrolled to a small offset after each info load ends; only the three-argument constructor
	 * with a HeadlineScrollView sets it, so it is null otherwise.
	 */
	private HeadlineScrollView headlineScroll;
	private boolean isShowdistance = false;
	/**
	 * Every dispatching method checks this to choose between mInfoAction and mShopAction; only the
	 * matching one is created, so the other stays null.
	 */
	private ITEM_TYPE type;
	private boolean theme4Home;
	private InfoListAction mInfoAction;
	private ShopListAction mShopAction;
	/**
	 * When non-null, getView sets it on every row it returns.
	 */
	private View.OnClickListener mOnClickListener;
	/**
	 * Receives the item count after each load that reaches the end of setInfoCacheData or
	 * setShopCacheData, from the network or from the cache.
	 */
	private SearchActivity.SizeCallback mSizeCallback;


	/**
	 * INFO_* values use mInfoAction and SHOP_* values use mShopAction; the HEADLINE variants add
	 * their own cache keys, and for info they also resize the list height.
	 */
	public static enum ITEM_TYPE {
		
		/**
		 * 信息
		 */
		INFO_TYPE,
		/**
		 * 网站首页轮播
		 */
		INFO_HEADLINE_TYPE,
		/**
		 * 网站首页分类获取
		 */
		SHOP_HEADLINE_TYPE,
		/**
		 * 搜索商店
		 */
		SHOP_TYPE, 
		
	}
	

	/**
	 * Builds the action for the type with the fixed action name "getmessinfo" or "shopinfo" and
	 * rewinds it to the first page.
	 */
	public InfoListAdatper_11(ITEM_TYPE type, Context context) {
		super(context);
		this.type = type;
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getmessinfo");
			mInfoAction.moveToFristPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
			mShopAction.moveToFristPage();
		} 
	}
	
	/**
	 * Same as the two-argument constructor, but also keeps headlineScroll so info loads can scroll
	 * it afterwards.
	 */
	public InfoListAdatper_11(ITEM_TYPE type, Context context,HeadlineScrollView headlineScroll) {
		super(context);
		this.type = type;
		this.headlineScroll = headlineScroll;
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getmessinfo");
			mInfoAction.moveToFristPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
			mShopAction.moveToFristPage();
		} 
	}

	/**
	 * Uses the caller's action name; unlike the other constructors, the shop action here is not
	 * moved to the first page.
	 */
	public InfoListAdatper_11(ITEM_TYPE type, Context context, String actionName) {
		super(context);
		this.type = type;
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, actionName);
			mInfoAction.moveToFristPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, actionName);
		} 
	}
	
	
	/**
	 * 调整显示图片的大小
	 * @param context
	 * @param vie
	 */
	public static void iconAdapter(Context context,View vie){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		//视图必须在setContentView之后，否则getLayoutParams返回null
		ViewGroup.LayoutParams lp = vie.getLayoutParams();
		// Width is the screen width minus 18 and height keeps a 300:210 ratio, e.g. a 1080 px
		// screen gives 1062 x 743.
		lp.width=width-18;
		lp.height=(lp.width)*210/300;
		vie.requestLayout();
	}

	/**
	 * Inflates a new row on every call and ignores the recycled view; the item is set as the row
	 * tag so a click listener can read it back.
	 */
	private View infoView(int position, View view) {
		View v = inflater.inflate(R.layout.info4_list_item, null);
		InfoItem item = (InfoItem) mList.get(position);
		v.setTag(item);
		ImageView iconView = (ImageView) v.findViewById(R.id.icon_image);
		// Media types "0" and "1" load iconURL and "2" loads the video image; a URL of five
		// characters or fewer falls back to the default drawable, and any other media type leaves
		// the layout's image.
		if (item.getMediaType().equals("0")){
			if (item.iconURL != null && item.iconURL.length() > 5) {
				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.iconURL, iconView));
			} else {
				iconView.setImageResource(R.drawable.info_default);
			}
		}else if (item.getMediaType().equals("1")){
			if (item.iconURL != null && item.iconURL.length() > 5) {
				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.iconURL, iconView));
			} else {
				iconView.setImageResource(R.drawable.info_default);
			}
		}else if (item.getMediaType().equals("2")){
			if (item.getVideoImgUrl() != null && item.getVideoImgUrl().length() > 5) {
				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.getVideoImgUrl(), iconView));
			} else {
				iconView.setImageResource(R.drawable.info_default);
			}
		}
		TextView textView = (TextView) v.findViewById(R.id.title);
		textView.setText(item.tilte);
		textView = (TextView) v.findViewById(R.id.info);
		// Content is parsed as HTML so its markup shows as styled text.
		textView.setText(Html.fromHtml(item.content));
		textView = (TextView) v.findViewById(R.id.date);
		textView.setText(item.date);
		return v;
	}

	/**
	 * Below 1 the value is shown in metres, e.g. 0.25 becomes "250.0m"; from 1 to 50 inclusive it
	 * is shown in km, e.g. "12.5km"; above that the text is ">50km".
	 */
	private void setDistance(Double distance, TextView dis) {
		if (distance < 1) {
			dis.setText(distance * 1000 + "m");
		} else if (distance >= 1 && distance <= 50) {
			dis.setText(distance + "km");
		} else {
			dis.setText(">50km");
		}
	}

	/**
	 * A null result or list just ends the refresh with null. isAdd appends; otherwise the list is
	 * replaced and, with _saveCache, stored under "info_" plus the current mtype param, the key
	 * onError reads.
	 */
	private void setInfoCacheData(InfoItemsResult result, boolean isAdd,boolean _saveCache) {
		if (result == null || result.list == null) {
			refenceComplete(null);
			return;
		}

		if (isAdd) {
			addItems(result.list);
		} else {
			setList(result.list);
			if(_saveCache){
				FileCache.getInstance().put( "info_" +mInfoAction.getJsonParam("mtype"), result, true);
			}
		}

		// 首页调整大小
		if (ITEM_TYPE.INFO_HEADLINE_TYPE == type) {
			// Headline results are also stored under the fixed key "headline_info".
			if(_saveCache){
				FileCache.getInstance().put( "headline_info" , result, true);
			}
			
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// Integer arithmetic in this order matters: for width 1080, (1062/4)=265, *60/80=198,
			// so each row counts 208 px and five items make the list 1040 px tall.
			int iconImgWidth = (width - 18) / 4 * 60 / 80;
			mListView.getLayoutParams().height = (iconImgWidth + 10) * result.list.size();
			mListView.requestLayout();
		}

		// Runs after the list is updated, so the callbacks see the new items.
		refenceComplete(result.list);
		if(null!=mSizeCallback){
			mSizeCallback.backSize(result.list.size());
		}
	}

	/**
	 * Only a null result is rejected here, not a null list. The shop headline list is cached under
	 * one fixed key, and other shop lists are keyed by the "type" param.
	 */
	private void setShopCacheData(ShopItemsResult result, boolean isAdd,boolean _saveCache) {
		if (result == null) {
			return;
		}
		if (isAdd) {
			addItems(result.list);
		} else {
			setList(result.list);
			if(_saveCache){
				if(type==ITEM_TYPE.SHOP_HEADLINE_TYPE){
					FileCache.getInstance().put( "shop_HEADLINE", result, true);
				}else{
					FileCache.getInstance().put( "shop_" +mShopAction.getJsonParam("type"), result, true);
				}
			}
			
		}
		refenceComplete(result.list);
		if(null!=mSizeCallback){
			mSizeCallback.backSize(result.list.size());
		}
	}

	/**
	 * Always inflates a new row, like infoView; the shop item becomes the row tag.
	 */
	private View shopView(int position, View view) {
		View v = inflater.inflate(R.layout.ic_shop_list_item, null);
		ShopItem item = (ShopItem) mList.get(position);
		v.setTag(item);
		ImageView iconView = (ImageView) v.findViewById(R.id.shop_icon);
		ImageView vipIcon=(ImageView)v.findViewById(R.id.vip_icon);
		
		if (item.logoImageUrl != null && item.logoImageUrl.length() > 5) {
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.logoImageUrl, iconView));
		} else {
			iconView.setImageResource(R.drawable.shop_default);
			iconView.invalidate();
		}
		Util.measureSize(inflater.getContext(), iconView);
		
		//会员等级
		if(item.level==2){//银牌
			vipIcon.setBackgroundResource(R.drawable.ec_shop_silver);
		}else if(item.level==3){
			vipIcon.setBackgroundResource(R.drawable.ec_shop_golden);//金牌
		}else if(item.level==4){
			vipIcon.setBackgroundResource(R.drawable.ec_shop_diamond);//钻石
		}

		TextView textView = (TextView) v.findViewById(R.id.title);
		textView.setText(item.shopName);
		textView = (TextView) v.findViewById(R.id.phone);
		textView.setText(item.description);
		return v;
	}

	/**
	 * Params added before loadData go into the next request; "mtype" and "type" also choose the
	 * cache keys.
	 */
	public void addJsonParam(String name, Object value) {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.addJsonParam(name, value);
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.addJsonParam(name, value);
		} 
	}

	public View.OnClickListener getOnClickListener() {
		return mOnClickListener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is handed to the row builders, but they never reuse it.
		View view = convertView;
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			view = infoView(position, convertView);
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			view = shopView(position, convertView);
		} 

		if (mOnClickListener != null) {
			view.setOnClickListener(mOnClickListener);
		}
		return view;
	}

	public boolean isTheme4Home() {
		return theme4Home;
	}

	public void loadData() {
		loadData(false);
	}

	public void loadData(final boolean isAdd) {
		// A new listener is set on each call so the callbacks use this call's isAdd.
		showProgress();
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.setActionListener(new SoapAction.ActionListener<InfoItemsResult>() {

				@Override
				public void onError(int resultCode) {
					Log.w("InfoListAction", "resultCode" + resultCode);
					// On a fresh load, the cached page for the current mtype is shown instead;
					// refenceComplete(null) then runs in every case, after any call made inside
					// setInfoCacheData.
					if (!isAdd)
						setInfoCacheData((InfoItemsResult) FileCache.getInstance().get( "info_" +mInfoAction.getJsonParam("mtype") ), isAdd,false);
					refenceComplete(null);
					// 首页滚动条
					if (headlineScroll != null)
						headlineScroll.smoothScrollTo(0, 20);
				}

				@Override
				public void onSucceed(InfoItemsResult result) {

					setInfoCacheData(result, isAdd,true);
					// 首页滚动条
					if (headlineScroll != null)
						headlineScroll.smoothScrollTo(0, 20);
				}
			});
			ProtocolManager.getProtocolManager().submitAction(mInfoAction);
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {

			mShopAction.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {
				@Override
				public void onError(int resultCode) {
					Log.w("ShopItemsResult", "resultCode" + resultCode);
					// Headline shop errors reload the cache even when appending; other shop types
					// do so only on a fresh load, and any exception from the cache read or cast is
					// ignored.
					if(type==ITEM_TYPE.SHOP_HEADLINE_TYPE){
						setShopCacheData((ShopItemsResult)FileCache.getInstance().get( "shop_HEADLINE"), isAdd,false);
					}else{
						try {
							if (!isAdd)
								setShopCacheData((ShopItemsResult)FileCache.getInstance().get( "shop_" +mShopAction.getJsonParam("type")), isAdd,false);
						} catch (Exception e) {
						}
					}
					refenceComplete(null);
				}

				@Override
				public void onSucceed(ShopItemsResult result) {
					setShopCacheData(result, isAdd,true);
				}
			});
			ProtocolManager.getProtocolManager().submitAction(mShopAction);
		} 
	}

	@Override
	public void moveToFristPage() {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.moveToFristPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.moveToFristPage();
		} 
	}

	@Override
	public void moveToNextPage() {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.moveToNextPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.moveToNextPage();
		} 
	}

	public void setIsShowDistance(boolean isShowDistance) {
		this.isShowdistance = isShowDistance;
	}

	/**
	 * Needs a SHOP type adapter, since mShopAction is created only for those.
	 */
	public void setKeyword(String key) {
		mShopAction.setKeyword(key);
	}

	/**
	 * Registers this adapter on the list; for a PullRefenceList, refresh clears the items, rewinds
	 * to page one, hides the footer and reloads, while the footer click advances a page and
	 * appends.
	 */
	@Override
	public void setListView(ListView listView) {
		super.setListView(listView);
		mListView.setAdapter(this);
		if (mListView instanceof PullRefenceList) {
			PullRefenceList listView1 = (PullRefenceList) mListView;
			listView1.setonRefreshListener(new PullRefenceList.OnRefreshListener() {

				@Override
				public void onRefresh() {
					removeAll();
					moveToFristPage();
					((PullRefenceList) mListView).hiddenFoot();
					loadData();
				}
			});

			listView1.setFootOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moveToNextPage();
					loadData(true);
				}
			});
		}
	}

	public void setOnClickListener(View.OnClickListener l) {
		mOnClickListener = l;
	}

	public void setTheme4Home(boolean theme4Home) {
		this.theme4Home = theme4Home;
	}

	/**
	 * Sets the "type" request param; for shop adapters it also forms the cache key used in
	 * setShopCacheData and onError.
	 */
	public void setType(int typeNum) {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.addJsonParam( "type", typeNum);
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.addJsonParam( "type", typeNum);
		} 
	}
	public void setTypeId(int idNum){
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.setTypeId( idNum);
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.setTypeId( idNum);
		}
	}
	/**
	 * Set before loading so the item count of each finished load reaches the callback.
	 */
	public void setmSizeCallback(SearchActivity.SizeCallback mSizeCallback) {
		this.mSizeCallback = mSizeCallback;
	}

	
	
}
