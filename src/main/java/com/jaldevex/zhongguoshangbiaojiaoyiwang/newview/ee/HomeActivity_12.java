/*
 * Builds a home screen from several independent server requests: a rotating banner with its title
 * line, a small rotating ad, a paged strip of recommended items with left and right arrows, a
 * paged shop strip with dot indicators, and a grid of info items. onCreate runs initView, then
 * initEvent, then showProgress, then loadHeadlineDate, and each later step relies on the views or
 * the dialog set up by the earlier ones. loadHeadlineDate submits the banner request when the ad
 * flow exists and then the catalog, shop and info requests through ProtocolManager. Each request
 * renders through its listener, and the banner, catalog and info listeners store the response in
 * FileCache so that onError can render the last stored copy. A CycledThread built in
 * startAutoSlidAdv drives both ad rotations every 5000 ms on the UI thread until onDestroy stops
 * it.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.AdvListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.BannerAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.InfoListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.RecommendProductAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.Adv;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvSuperResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CycledThread;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Log;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.SDKAdinfoUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.AdvView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.IndexerBarGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 首页 我要在线询价 逻辑实现
 *
 */
public class HomeActivity_12 extends Activity {
	private String TAG = HomeActivity_12.class.getSimpleName();
	/** 在线询价的自定义adapter */
	private CatalogViewAdapter catalogadapter;
	private IndexShopPagerAdapter shoppageradapter;
	private Context context = this;
	/** 商家ViewPager */
	private ViewPager shoppager;
	/** 商家item */
	private View index_shop;
	/** 信息 */
	private View index_info;
	private List<SoapItem> infoList;
	private IndexInfoAdapter infoadapter;
	/** 分类 */
	private View index_catalog;
	/** 在线询价的 ViewFlow*/
	private ViewFlow mViewFlow;
	/**在线询价的list数据*/
	private ArrayList<BussnissItem> productList;
	
	private ProgressDialog mProgressDialog;
	private HomeResult home;
	private InfoListAction mInfoAction;
	
	/** 信息 下面的更多  */
	private TextView index_info_more_btn;
	/** 分类的 左 右 箭头按钮 */
	private TextView view_flow_catalog_leftbtn;
	private TextView view_flow_catalog_rightbtn;
	
	/** 信息列表 */
	private GridView infogridView;
	/**
	 * Holds one inflated view per shop, in the same order as the shop list; getShopView clears and
	 * refills it, and it is passed to both the pager adapter and the dot builder.
	 */
	private List<View> listv = new ArrayList<View>();
	/** 列表长度*/
	private int listsize = 0;
	private ImageView imageView;
	/**
	 * One dot per shop page, indexed by page position; onPageSelected uses the page position
	 * directly as an index into this array.
	 */
	private ImageView[] imageViews;
	/** 指示器ViewGroup*/
	private ViewGroup viewPoints;
	/** 在线询价列表 ViewFlow 页面位置*/
	private int mposition = 0;
	 /** 广告Adapter */
	protected AdvListAdapter mAdvAdapter;
	/** 广告ViewFlow */
	protected ViewFlow adViewFlow;
	
	protected CycledThread mSlidAdvThread;
	
	private LinearLayout head_adv_banner_bottom;
	private LinearLayout head_adv_banner_bottom2;
	protected IndexerBarGallery indexerBar;
	/** 头条新闻 */
	protected HeadlineScrollView headlineScroll;
	/** 广告高清图片 */
	protected AdvResult adResult;
	
	/**
	 * Index of the next small ad to show; the rotation reads it, advances it, and wraps it to 0
	 * when it reaches the number of small ads.
	 */
	protected int index = 0;
	
	protected TextView adText;
	
	 /** 首页频道的广告图片*/
	private LinearLayout smallAd;
	/**
	 * 在线询价 逻辑
	 */
	private void getCatalogView(String result){
		if(result != null){
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);
				productList = new ArrayList<BussnissItem>();
				productList.clear();
				/** 加入列表中 */
				for(int i =0; i< jsonArray.length();i++){
					BussnissItem bussnissItem = new BussnissItem(jsonArray.getJSONObject(i));
					productList.add(bussnissItem);
				}
				/**在线询价的catalog 滑动时禁止头条滚动*/
				ViewFlow.OnScrollListener mOnScrollListener = new ViewFlow.OnScrollListener() {
					
					@Override
					public void onScrollFinish(View flow) {
						headlineScroll.setScrollDisable(null,false);
					}
					
					@Override
					public void onStartScroll(View flow) {
						headlineScroll.setScrollDisable(flow, true);
					}
				};
				index_catalog.setVisibility(View.VISIBLE);
				// The flow starts on page 0, so only the right arrow is shown here; onSwitched
				// handles the arrows after each page change.
				view_flow_catalog_rightbtn.setVisibility(View.VISIBLE);
				mViewFlow = (ViewFlow) findViewById(R.id.view_flow_catalog);
				Util.theme12_indexcatalog_measureSize(context,mViewFlow);
				catalogadapter = new CatalogViewAdapter(this, productList);
				mViewFlow.setAdapter(catalogadapter);	
				mViewFlow.setOnScrollListener(mOnScrollListener);
				/** 设置箭头显示与不显示。 */
				mViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
					@SuppressLint("NewApi")
					@Override
					public void onSwitched(View view, int position) {
						// Example with three pages (getViewsCount 3): position 0 hides the left
						// arrow, position 1 shows both arrows, and position 2 hides the right
						// arrow.
						mposition = position;
						if(mposition == 0){
							view_flow_catalog_leftbtn.setVisibility(View.GONE);
							view_flow_catalog_rightbtn.setVisibility(View.VISIBLE);
						}else if(mposition > 0 && mposition < mViewFlow.getViewsCount() - 1 ){
							view_flow_catalog_leftbtn.setVisibility(View.VISIBLE);
							view_flow_catalog_rightbtn.setVisibility(View.VISIBLE);
						}else if(mposition == mViewFlow.getViewsCount() - 1){
							view_flow_catalog_leftbtn.setVisibility(View.VISIBLE);
							view_flow_catalog_rightbtn.setVisibility(View.GONE);
						}
						
					}
				});
				/** 右箭头切换到下一页*/
				view_flow_catalog_rightbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Moves forward one page unless the position is already the last index
						// reported by getCount.
						if(mposition!=mViewFlow.getCount()-1){
							mposition++;
							mViewFlow.setSelection(mposition);
						}
					}
				});
				/** 左箭头切换到上一页 */
				view_flow_catalog_leftbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is lowered only when above 0, but setSelection runs in both
						// cases, so on page 0 it simply reselects page 0.
						if(mposition > 0){
							mposition--;
						}
						mViewFlow.setSelection(mposition);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 信息
	 */
	private void getInfos(InfoItemsResult result){
		
		if(result != null ){
			index_info.setVisibility(View.VISIBLE);
			infoList = result.list;
			infoadapter = new IndexInfoAdapter(this, infoList);
			infogridView.setAdapter(infoadapter);
		}
	}
	
	/**
	 * 设置商家
	 */
	private void getShopView(ShopItemsResult result){
			// A null shop list hides the whole shop block; a non-null list, even an empty one,
			// shows the section and rebuilds the pages.
			List<ShopItem> list = result.list;
		if(list == null){
			findViewById(R.id.fc_index_shop_ll).setVisibility(View.GONE);
		}else{
			listsize = list.size();
			if(listv != null || listv.size() != 0){
				listv.clear();
			}
			
			index_shop.setVisibility(View.VISIBLE);
			View vi;
			String path ;
			for (int i = 0; i < list.size(); i++) {
				ShopItem shopItem = list.get(i);
				vi = LayoutInflater.from(context).inflate(
		                R.layout.fc_index_shop_item, null);
				ImageView img = (ImageView)vi.findViewById(R.id.fc_index_shop_img);
				ImageView vip_icon = (ImageView)vi.findViewById(R.id.vip_icon);
				TextView shopname = (TextView)vi.findViewById(R.id.fc_index_shop_name);
				TextView shopdes = (TextView)vi.findViewById(R.id.fc_index_shop_description);
				/** 显示图片logo */
				
				if(shopItem.logoImageUrl !=null && shopItem.logoImageUrl.length() > 5){
					path = shopItem.logoImageUrl;
					ImageLoader.Imager imager = new ImageLoader.Imager(path,img);
					ImageLoader.getInstance().DisplayImage(imager);
				}else{
				    img.setImageResource(R.drawable.shop_default);
				    img.invalidate();
				}
				
				// Levels 2, 3 and 4 get the silver, golden and diamond badge; any other level sets
				// no badge background.
				if(shopItem.level==2){
					vip_icon.setBackgroundResource(R.drawable.ec_shop_silver);
				}
				else if(shopItem.level==3){
					vip_icon.setBackgroundResource(R.drawable.ec_shop_golden);
				}
				else if(shopItem.level==4){
					vip_icon.setBackgroundResource(R.drawable.ec_shop_diamond);
				}
				shopname.setText(shopItem.shopName);
				shopdes.setText(shopItem.description);
				listv.add(vi);
			}	
			/** 设置商家图  的小圆点  */
			indexYuandian(listv);
			shoppageradapter = new IndexShopPagerAdapter(context, listv,list);
			shoppager.setAdapter(shoppageradapter);
			
			shoppager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int position) {
				}
				//第一个参数是页面的位置，第二个偏移量，第三个偏移像素值
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int position) {
					// Example with three shops and page 1 selected: dot 1 gets fc_circle_bt1, and
					// dots 0 and 2 get fc_circle_bt3.
					for(int i = 0; i < imageViews.length; i++ ){
						imageViews[position].setBackgroundResource(R.drawable.fc_circle_bt1);
						if(position != i){
							imageViews[i].setBackgroundResource(R.drawable.fc_circle_bt3);
						}
					}
				}
					
			});
		}
	}
	
	/**
	 * 设置商家item 下面小圆点
	 */
	private void indexYuandian(List<View> listv){
		imageViews = new ImageView[listv.size()];
		viewPoints = (ViewGroup)findViewById(R.id.viewGroup);
		for(int i = 0; i < listv.size(); i++){
			imageView = new ImageView(this);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams
					(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 2, 5, 2);
			imageView.setLayoutParams(lp);
			imageViews[i] = imageView;
			
			if(i == 0){
				imageViews[i].setBackgroundResource(R.drawable.fc_circle_bt1);
			}else{
				imageViews[i].setBackgroundResource(R.drawable.fc_circle_bt3);
			}
			viewPoints.addView(imageViews[i]);
			
		}
	}
	
	/**
	 * Requests the recommended items with fixed parameters. The raw JSON string is cached under
	 * "homecatalog" after it renders, and onError re-renders that cached string, which may be
	 * null.
	 */
	private void initIndexCatalog(){
		/** 在线询价接口 */
		RecommendProductAction recommendProductAction = new RecommendProductAction(
				SoapAction.ACTION_TYPE.ACTION_COMMON, "gqlist");
		recommendProductAction.addJsonParam("type", 0);
		recommendProductAction.addJsonParam("stype", 0);
		recommendProductAction.addJsonParam("ifcommend", 1);
		recommendProductAction.addJsonParam("size",20);
		recommendProductAction.setActionListener(new SoapAction.ActionListener<String>() {
			@Override
			public void onSucceed(String result) {
				getCatalogView(result);
				FileCache.getInstance().put("homecatalog", result, true);
			}

			@Override
			public void onError(int resultCode){
				Object result = FileCache.getInstance().get("homecatalog");
				getCatalogView((String)result);
			}
		});
		ProtocolManager.getProtocolManager().submitAction(recommendProductAction);
	}
	
	/**
	 * Requests the shop list with "top" and "page" both set to "1". Only a non-null success result
	 * is rendered; on error the code just logs the result code and shows nothing from cache.
	 */
	private void initIndexShop(){
		/** 商城接口 */
		ShopListAction  action = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
		action.addJsonParam("top", "1");
		action.addJsonParam("page", "1");
		action.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {
			@Override
			public void onSucceed(ShopItemsResult result) {
				if (result != null) {
					getShopView(result);
				}
			}

			@Override
			public void onError(int resultCode) {
				Log.w("ShopItemsResult", "resultCode"+resultCode);
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
	
	/**
	 * The info type is the id of the first news menu in the application's HomeResult. Because the
	 * cache key is "info_" plus that type, each type is stored separately, and onError reads back
	 * the same key.
	 */
	private void initInfos(){
		int mtype = 	home.getNews().getMenus().get(0).getId();
        mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"getmessinfo");
        mInfoAction.addJsonParam("mtype", mtype);
        mInfoAction.moveToFristPage();
        mInfoAction.setActionListener(new SoapAction.ActionListener<InfoItemsResult>() {
			@Override
			public void onSucceed(InfoItemsResult result) {
		    	 // Only a non-empty list is rendered and cached, so an empty response leaves the
		    	 // section and the last cached copy as they were.
		    	 if (result != null && result.list != null && result.list.size()!=0) {
		  	        getInfos(result); //设置列表
		  	        FileCache.getInstance().put("info_"+mInfoAction.getJsonParam("mtype"), result, true);
		  	      }
			}

			@Override
			public void onError(int resultCode) {
				Object result = FileCache.getInstance().get("info_"+mInfoAction.getJsonParam("mtype"));
				getInfos((InfoItemsResult)result);
			}

		});
        ProtocolManager.getProtocolManager().submitAction(mInfoAction);
	}
	
	/**
	 * Looks up the views that later methods use. It must run before initEvent, which attaches a
	 * listener to index_info_more_btn, and before the request callbacks, which fill these views.
	 */
	private void initView() {
		home = WiseSiteApplication.getContext().getHomeResult();
		/** 商城 */
		index_shop = findViewById(R.id.index_shop_ll);
		shoppager =  (ViewPager) findViewById(R.id.shoppager);
		
		/** 在线询价 */
		index_catalog = findViewById(R.id.index_catalog_ll);
		
		/**信息*/
		index_info = findViewById(R.id.index_info_ll);
		infogridView = (GridView) findViewById(R.id.info_gridview);
		index_info_more_btn = (TextView)findViewById(R.id.index_info_more_btn);
		
		/**两个箭头按钮*/
		view_flow_catalog_leftbtn = (TextView)findViewById(R.id.view_flow_catalog_leftbtn);
		view_flow_catalog_rightbtn = (TextView)findViewById(R.id.view_flow_catalog_rightbtn);
		if (home == null || !Util.isOnline(this)) {
		    return;
		}
	} 
	
	/**
	 * 每隔5s图片轮播一次
	 */
	protected void startAutoSlidAdv(){
		LinearLayout ll = initNavigation();
		ll.setGravity(Gravity.CENTER);
		if(adResult.smallAd != null && adResult.smallAd.size() > 1){
			smallAd.addView(ll);
		}
		
        if(mSlidAdvThread == null){
        	mSlidAdvThread = new CycledThread(new Runnable(){
    			@Override
				public void run() {
				    runOnUiThread(new Runnable(){
						// Resets every dot in the row to the plain style and then highlights the
						// given dot.
						private void setBkg(View v){
							for (int i = 0; i < ll.getChildCount(); i++) {
								ll.getChildAt(i).setBackgroundResource(R.drawable.fc_circle_bt2);
							}
							
							v.setBackgroundResource(R.drawable.fc_circle_bt1);
						}
					    @Override
						public void run() {  
					    	try {
						    	if(smallAd != null){
						    		if(adResult != null){
						    			if(adResult.smallAd != null && adResult.smallAd.size() > 0){
						    				// Post-increment: the ad at the old index is shown and
						    				// index moves on, so index - 1 is the dot for the ad
						    				// being shown. Example with three ads: at index 2, ad
						    				// 2 is shown, dot 2 is highlighted, and index becomes
						    				// 3 and then wraps to 0.
						    				Adv item = adResult.smallAd.get(index++);
							    			if (null != item.imageUrl) {
							    		        Bitmap bm = ImageLoader.getInstance().getBitmap(new ImageLoader.Imager(item.imageUrl, null));
							    		        BitmapDrawable d = new BitmapDrawable(bm);
							    		        if (adResult.smallAd.size() > 1) {
							    			        setBkg(ll.getChildAt(index - 1));
							    		        }
							    		        smallAd.setBackgroundDrawable(d);
							    		        // The shown ad is stored as the tag of smallAd, so
							    		        // the shared click listener opens whichever small ad
							    		        // is on screen at the time.
							    		        smallAd.setTag(item);
							    			}
							    			
							    			if(index >= adResult.smallAd.size()){
							    				index = 0;
							    			}
						    			}
						    		}
						    	}
					    		
					    		if(adResult.list != null && adResult.list.size() > 0){
					    			// The big banner moves forward one screen on each tick; with
					    			// four banners, position 3 jumps back to 0 instead of snapping
					    			// forward.
					    			if (adViewFlow.getSelectedItemPosition() == adResult.list.size() - 1) {
										adViewFlow.setSelection(0) ;
									} else {
										adViewFlow.snapToNextScreen();
									}
					    		}
							} catch (Exception e) {
								e.printStackTrace();
							} 
	    			    }});
    		    }},
            5000);	
        	mSlidAdvThread.start();
        }
	}
	
	/**
	 * 创建小广告的圆点指示器
	 */
	protected LinearLayout initNavigation(){
	    LinearLayout ll = new LinearLayout(context);
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	    layoutParams.setMargins(5, 5, 10, 5);
	    ll.setLayoutParams(layoutParams);
	    for (int i = 0; adResult.smallAd != null && i < adResult.smallAd.size(); i++) {
		    ImageView iv = new ImageView(context);
		    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    lp.setMargins(5, 2, 5,2);
		    iv.setLayoutParams(lp);
		    iv.setBackgroundResource(R.drawable.fc_circle_bt2);
		    ll.addView(iv);
	    }
		return ll;
	}
	
	
	/**
	 * Sets up the banner flow and its listeners when R.id.viewflow is present, then starts the
	 * catalog, shop and info requests whether or not the banner exists.
	 */
	public void loadHeadlineDate(){
		headlineScroll = (HeadlineScrollView) findViewById(R.id.headline_scroll);
		
		/**
	     * 监听广告栏变化
	     */
        ViewFlow.ViewSwitchListener mViewSwitchListener = new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
	        	// When the banner switches pages, the caption is updated with the title of the
	        	// AdvView shown, if it has data with a title.
	        	if(view != null){
	        		View temp = view.findViewById(R.id.image);
	        		if(temp instanceof AdvView){
	        			AdvView advView = (AdvView)temp;
	        			if(advView.getData()!= null && advView.getData().title != null){
	            			adText.setText(advView.getData().title);
	            		}
	        		}
	        	} 
			}
		};
		
	    ViewFlow.OnScrollListener mOnScrollListener = new ViewFlow.OnScrollListener() { 
			@Override
			public void onScrollFinish(View flow) {
				if(headlineScroll != null){
					headlineScroll.setScrollDisable(null, false);
				}
			}
			@SuppressLint("NewApi")
			@Override
			public void onStartScroll(View flow) {
				if(headlineScroll != null){
					headlineScroll.setScrollDisable(flow, true);
				}
			}
		};

		adViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		smallAd = (LinearLayout)findViewById(R.id.adv_small);
		head_adv_banner_bottom = (LinearLayout)findViewById(R.id.head_adv_banner_bottom);
		head_adv_banner_bottom2 = (LinearLayout)findViewById(R.id.head_adv_banner_bottom2);
		if(adViewFlow != null){
			
			mAdvAdapter = new AdvListAdapter(this);
			adViewFlow.setAdapter(mAdvAdapter);
			CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			adViewFlow.setFlowIndicator(indic);
			adText = (TextView)findViewById(R.id.ad_text);
			adViewFlow.setOnScrollListener(mOnScrollListener);
			adViewFlow.setOnViewSwitchListener(mViewSwitchListener);
			
			 /**
		     * 点击广告打开网页
		     */
	        View.OnClickListener mAdvListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Adv adItem = (Adv)v.getTag();
						if(adItem != null && adItem.url != null){
						    Intent intent = new Intent(HomeActivity_12.this, WebViewActivity.class);
                            intent.putExtra("url", adItem.url);
					        intent.putExtra("title", adItem.title);
					        startActivity(intent);
						}
					} catch (Exception e) {
						Log.w("ACTION_VIEW","",e);
					}
				}
			};
		
			mAdvAdapter.setAdClick(mAdvListener);
			/** 首页综合广告栏接口 */
			BannerAction banner = new BannerAction();
			banner.setActionListener(new SoapAction.ActionListener<AdvResult>() {

				@Override
				public void onSucceed(AdvResult result) {
					// The result is converted to AdvSuperResult before caching, and onError
					// converts the cached copy back and passes it through this same method, so
					// cached data goes through the same display steps.
					AdvSuperResult advSuperResult = new AdvSuperResult();
					advSuperResult.advToSuper(result);
					FileCache.getInstance().put("AdvResult", advSuperResult, true);
					if(result.list != null && result.list.size() != 0){
						head_adv_banner_bottom.setVisibility(View.VISIBLE);
						mAdvAdapter.setList(result.list);
						adText.setText(result.list.get(0).title);
					}
					
					// Only the first result received is stored in adResult and starts the
					// rotation. A later result updates the banner list, but the rotation keeps
					// cycling the first result's small ads.
					if(adResult == null){
						adResult = result;
						startAutoSlidAdv();
					}
					
					if(result.smallAd != null && result.smallAd.size() !=0){
						if(smallAd != null){
							smallAd.setVisibility(View.VISIBLE);
							head_adv_banner_bottom2.setVisibility(View.VISIBLE);
							// The rotation may already be running from the call above, so it is
							// started here only if it does not exist yet.
							if(mSlidAdvThread == null){
								startAutoSlidAdv();
							}
							smallAd.setOnClickListener(mAdvListener);
						}
					}
				}

				@Override
				public void onError(int resultCode) {
					AdvSuperResult result = (AdvSuperResult)FileCache.getInstance().get("AdvResult");
					if(result != null){
						AdvResult advResult = new AdvResult();
						advResult.advToSuper(result);
						onSucceed(advResult);
					}
				}

			});
			ProtocolManager.getProtocolManager().submitAction(banner);
		}
		
		/*在线询价接口*/
		initIndexCatalog();
		/*商城接口 */
		initIndexShop();
		/**信息接口*/
		initInfos();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// showProgress must run before the isShowing check because it creates mProgressDialog. The
		// dialog is dismissed as soon as loadHeadlineDate has submitted its requests.
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.fc_activity_home_12);
		Log.e(TAG+" >>>> [onCreate]", " is beginning");
		initView();
		initEvent();
		showProgress();
		// 加载数据
		loadHeadlineDate();
		if (mProgressDialog.isShowing()) {
		    mProgressDialog.dismiss();
		}
		SDKAdinfoUtil.getSDKAdinfo(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the rotation so that it no longer posts updates to this activity's views after the
		// activity is destroyed.
		if (mSlidAdvThread != null) {
			mSlidAdvThread._stop();
		}
	}
	
	/**
	 * Wires the search title to SearchActivity_12 and the info "more" button to InfoActivity_12;
	 * it relies on initView having found that button.
	 */
	private void initEvent() {
		View search = findViewById(R.id.title_search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity_12.this,SearchActivity_12.class);
				startActivity(intent);
			}
		});
		index_info_more_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HomeActivity_12.this, InfoActivity_12.class);
				startActivity(intent);
			}

		});
	}
	
	protected void showProgress() {
        // The dialog is created once; later calls show it again only if it is hidden.
        if (mProgressDialog == null) {
        	mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
    	} else if(!mProgressDialog.isShowing()) {
    	    mProgressDialog.show();
    	}
        // As a fallback, the dialog is dismissed after 16 * 1000 = 16000 ms, and any exception
        // thrown by dismiss is ignored.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
				}
			}
        }, 16 * 1000);
    }
}
