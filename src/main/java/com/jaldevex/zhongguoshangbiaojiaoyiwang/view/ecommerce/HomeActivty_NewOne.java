/*
 * Builds a storefront home screen from three server requests, and each request falls back to a
 * copy in FileCache when it fails. One is a banner and side-ad feed, one is a list of up to four
 * featured shops, and one is a list of recommended products shown in up to three slots. onCreate
 * first binds views, then wires the search bar and the four shortcut tiles from the application's
 * HomeResult, then calls loadHeadlineDate, which starts every request and the headline list.
 * Product data is parsed on the callback and reaches the views through productHandler. Banner data
 * starts a single repeating CycledThread, which rotates the ads and is stopped in onDestroy.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.AdvListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.BannerAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.RecommendProductAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.Adv;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvSuperResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ModelResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.TabItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CycledThread;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader.Imager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Log;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.SDKAdinfoUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.AdvView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.IndexerBarGallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;
import org.taptwo.android.widget.ViewFlow.OnScrollListener;
import org.taptwo.android.widget.ViewFlow.ViewSwitchListener;

/**
 * The activity is also the click listener for the search title, handled in onClick at the bottom
 * of the class.
 */
public class HomeActivty_NewOne extends Activity implements OnClickListener {

	/**
	 * Home page configuration taken from the application in init. initShortcut and
	 * loadHeadlineDate read its news menus and shortcuts.
	 */
	private HomeResult home;
	private ImageView imv_shop_left,imv_shop_mid,imv_shop_right;//四合一的图片
	private TextView tv_shop_left,tv_shop_mid,tv_shop_right;//四合一的图片上显示文字
	private LinearLayout layout_left,layout_mid,layout_right,
						layout_product,layout_shop;//四个图片的Layout
	private ImageView imv_shop1,imv_shop2,imv_shop3,imv_shop4;//四个店铺等级的图片
	private ListView headlineList;//头条
	/**
	 * Replaced as a whole by each parseProductInfo call and read later by the slot click
	 * listeners. It stays null until the first parse.
	 */
	private ArrayList<BussnissItem> productList;//四合一商品的数据（可能为空）
	/**
	 * Message codes for productHandler. SHOWIMG renders the product slots, and SHOWVIDEO is
	 * received but does nothing.
	 */
	private final int SHOWIMG=100;
	private final int SHOWVIDEO=101;
	protected IndexerBarGallery indexerBar;
	protected TabItem mTabItem;
	protected ModelResult result;
	protected ViewFlow shopViewFlow;
	
	/**
	 * 查找控件
	 */
	private void findViews(){
		imv_shop_left=(ImageView) this.findViewById(R.id.ec_model2_shop_imvleft);
		imv_shop_mid=(ImageView) this.findViewById(R.id.ec_model2_shop_imvmid);
		imv_shop_right=(ImageView) this.findViewById(R.id.ec_model2_shop_imvright);
		tv_shop_left=(TextView) this.findViewById(R.id.ec_model2_shop_tvleft);
		tv_shop_mid=(TextView) this.findViewById(R.id.ec_model2_shop_tvmid);
		tv_shop_right=(TextView) this.findViewById(R.id.ec_model2_shop_tvright);
		layout_left=(LinearLayout) this.findViewById(R.id.ec_model2_shop_layoutleft);
		layout_mid=(LinearLayout) this.findViewById(R.id.ec_model2_shop_layoutmid);
		layout_right=(LinearLayout) this.findViewById(R.id.ec_model2_shop_layoutright);
		layout_product=(LinearLayout) this.findViewById(R.id.ec_model2_shop_layout);
		layout_shop=(LinearLayout) this.findViewById(R.id.adv_shops);
		imv_shop1=(ImageView) this.findViewById(R.id.ec_home2_shop_level1);
		imv_shop2=(ImageView) this.findViewById(R.id.ec_home2_shop_level2);
		imv_shop3=(ImageView) this.findViewById(R.id.ec_home2_shop_level3);
		imv_shop4=(ImageView) this.findViewById(R.id.ec_home2_shop_level4);
	}
	
	/**
	 * Requests the recommended product list with fixed filter parameters. On success the raw JSON
	 * string is parsed and then cached under "bussinessInfo". On error that cached string is
	 * parsed instead, so the slots show the last good response while offline.
	 */
	private void getPeroductInfo() {
		RecommendProductAction action=new RecommendProductAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gqlist");
		action.addJsonParam("type", 0);
		action.addJsonParam("stype", 0);
		action.addJsonParam("ifcommend", 1);
		action.setActionListener(new SoapAction.ActionListener<String>() {

			@Override
			public void onSucceed(String obj) {
				parseProductInfo(obj);
				FileCache.getInstance().put("bussinessInfo", obj, true);
			}

			@Override
			public void onError(int errorCode) {
				// The cache may hold nothing yet, for example on a first launch with no network.
				// parseProductInfo ignores a null string.
				String obj = (String) FileCache.getInstance().get("bussinessInfo");
				parseProductInfo(obj);
			}
			
		});
		ProtocolManager.getProtocolManager().submitAction(action);
		
	}

	/**
	 * Order matters here: findViews must run before anything touches the cached view fields, and
	 * init loads the home field that initShortcut and loadHeadlineDate then read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_main_home_2);
		findViews();
		init();
		initShortcut(home);
	    loadHeadlineDate();
	    SDKAdinfoUtil.getSDKAdinfo(HomeActivty_NewOne.this);
	}

	/**
	 * Stops the ad rotation thread, if one was started, so it no longer posts work to this
	 * activity after it is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSlidAdvThread != null) {
			mSlidAdvThread._stop();
		}
	}
	
	/**
	 * Search and icon sizing are wired only when home data exists and the device is online.
	 * Otherwise the search title keeps whatever listener the layout gives it.
	 */
	private void init() {
		// 得到首页信息
		home = WiseSiteApplication.getContext().getHomeResult();

		if (home != null) {
			if (Util.isOnline(this)) {
			    findViewById(R.id.title_search).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HomeActivty_NewOne.this, SearchActivity.class);
						startActivity(intent);
						
					}
				});
			    // Each shop icon and shop label is sized through Util so the four shop tiles share
			    // the screen width.
			    Util.measureSize(this, (ImageView)findViewById(R.id.shop1_icon));
			    Util.measureSize(this, (ImageView)findViewById(R.id.shop2_icon));
			    Util.measureSize(this, (ImageView)findViewById(R.id.shop3_icon));
			    Util.measureSize(this, (ImageView)findViewById(R.id.shop4_icon));
			    Util.measureSizeWidth(this, (TextView)findViewById(R.id.shop1_text));
			    Util.measureSizeWidth(this, (TextView)findViewById(R.id.shop2_text));
			    Util.measureSizeWidth(this, (TextView)findViewById(R.id.shop3_text));
			    Util.measureSizeWidth(this, (TextView)findViewById(R.id.shop4_text));
			    
			}
		}

	}
	/**
	 * Shared by the banner adapter and the side ad. It expects the clicked view's tag to be an
	 * Adv, which startAutoSlidAdv sets on the side ad. Any exception, such as a tag of another
	 * type, is logged and ignored.
	 */
	OnClickListener adClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				Adv adv = (Adv) v.getTag();

				// A web page is opened only when the ad has a url. Ads without one do nothing when
				// clicked.
				if (adv != null && adv.url != null) {
					Intent intent = new Intent(HomeActivty_NewOne.this, WebViewActivity.class);
					intent.putExtra("url", adv.url);
					intent.putExtra("title", adv.title);
					startActivity(intent);
				}
			} catch (Exception e) {
				Log.w("ACTION_VIEW", "", e);
			}
		}
	};
	/**
	 * 店铺等级图片的设置
	 * @param imageView
	 * @param levelType
	 */
	private void setLevImg(ImageView imageView,int levelType){
		// Level 1 hides the badge, and levels 2, 3 and 4 show the silver, golden and diamond
		// drawables. Any other value leaves the badge exactly as it was.
		switch (levelType) {
		case 1:
			imageView.setVisibility(View.GONE);
			break;
		case 2:
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(R.drawable.ec_shop_silver);
			break;
		case 3:
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(R.drawable.ec_shop_golden);
			break;
		case 4:
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(R.drawable.ec_shop_diamond);
			break;
		default:
			break;
		}
	}
	/**
	 * Media types "0" and "1" both show the first icon URL, and "2" shows the video thumbnail URL.
	 * For any other type neither the image nor the title is set.
	 */
	private void showTypeImg(ImageView imageView,String mediaType,BussnissItem product,TextView tv){
		if("0".equals(mediaType)){
			ImageLoader.getInstance().DisplayImage(
					new Imager("" + product.iconURL[0], imageView));
			tv.setText(product.title);
			
		}else if(mediaType.equals("1")){
			ImageLoader.getInstance().DisplayImage(
					new Imager("" + product.iconURL[0], imageView));
			tv.setText(product.title);
			
		}else if(mediaType.equals("2")){
			ImageLoader.getInstance().DisplayImage(
					new Imager("" + product.getVideoImgUrl(), imageView));
			tv.setText(product.title);
		}
		
	}
	/**
	 * 根据 放上去的图片的个数。显示图片
	 * @param num
	 */
	private void showShopImgview(int num){
		// num is the number of items to show, already capped at 3 by the handler. Slots past num
		// are set to GONE. For example, with 2 products the left and middle slots are filled and
		// the right one is hidden.
		switch (num) {
		case 0:
			layout_left.setVisibility(View.GONE);
			layout_mid.setVisibility(View.GONE);
			layout_right.setVisibility(View.GONE);
			break;
		case 1:
			layout_left.setVisibility(View.VISIBLE);
			layout_mid.setVisibility(View.GONE);
			layout_right.setVisibility(View.GONE);
			BussnissItem product1=productList.get(0);
			showTypeImg(imv_shop_left, product1.getMediaType(), product1, tv_shop_left);
			break;
		case 2:
			layout_left.setVisibility(View.VISIBLE);
			layout_mid.setVisibility(View.VISIBLE);
			layout_right.setVisibility(View.GONE);
			BussnissItem product2_one=productList.get(0);
			showTypeImg(imv_shop_left, product2_one.getMediaType(), product2_one, tv_shop_left);
			BussnissItem product2_two=productList.get(1);
			showTypeImg(imv_shop_mid, product2_two.getMediaType(), product2_two, tv_shop_mid);
			break;
		case 3:
			layout_left.setVisibility(View.VISIBLE);
			layout_mid.setVisibility(View.VISIBLE);
			layout_right.setVisibility(View.VISIBLE);
			// Only the three-item layout narrows each image to a third of the width through
			// Util.measureSizeWidth.
			BussnissItem product3_one=productList.get(0);
			showTypeImg(imv_shop_left, product3_one.getMediaType(), product3_one, tv_shop_left);
			BussnissItem product3_two=productList.get(1);
			showTypeImg(imv_shop_mid, product3_two.getMediaType(), product3_two, tv_shop_mid);
			BussnissItem product3_three=productList.get(2);
			showTypeImg(imv_shop_right, product3_three.getMediaType(), product3_three, tv_shop_right);
			//控制尺寸
			Util.measureSizeWidth(HomeActivty_NewOne.this, imv_shop_left,3);
			Util.measureSizeWidth(HomeActivty_NewOne.this, imv_shop_mid,3);
			Util.measureSizeWidth(HomeActivty_NewOne.this, imv_shop_right,3);
			break;
		default:
			break;
		}
		// Listeners are re-attached on every render. Each one reads productList when it is
		// clicked, not when it is attached.
		onclickEvent();
	}
	/**
	 * 四个图片的响应事件
	 */
	private void onclickEvent(){
		
		// Slot n opens the details screen for productList item n. Only visible slots can be
		// reached, and a slot is visible only when that item exists.
		imv_shop_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ECSupplyDetailsActivity.class);
				intent.putExtra("info.entry", productList.get(0));
				startActivity(intent);
			}
		});
		imv_shop_mid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ECSupplyDetailsActivity.class);
				intent.putExtra("info.entry", productList.get(1));
				startActivity(intent);
			}
		});
		imv_shop_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ECSupplyDetailsActivity.class);
				intent.putExtra("info.entry", productList.get(2));
				startActivity(intent);
			}
		});
	}
	/**
	 * 主要用来控制imagview显示的个数
	 * @param obj
	 */
	private void parseProductInfo(String obj) {
		// The whole list is rebuilt from the JSON array. On malformed JSON the stack trace is
		// printed, the old list is kept and no render message is sent.
		if (obj != null) {
			try {
				JSONArray jsonArray = new JSONArray(obj);
				productList = new ArrayList<BussnissItem>();
				productList.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					BussnissItem product = new BussnissItem(
							jsonArray.getJSONObject(i));
					productList.add(product);
				}
				// Rendering is posted to productHandler rather than done here, because this method
				// runs inside network and cache callbacks.
				productHandler.sendEmptyMessage(SHOWIMG);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created when the activity is constructed, so it is bound to the main looper and
	 * handleMessage always touches views on the UI thread.
	 */
	Handler productHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWIMG:
			
				// With 5 products, for example, min(5,3) fills all three slots. With 0 products
				// the slots are hidden and the whole product section is set to GONE.
				showShopImgview(Math.min(productList.size(), 3));
				if(productList.size()==0){
					layout_product.setVisibility(View.GONE);
				}
			
				break;
			case SHOWVIDEO:
				
				break;

			default:
				break;
			}
		}
		
	};
	/**
	 * Fetches the first page of featured shops. A successful result object is cached under
	 * "shopInfo_indexHome" before rendering. On error the cached object is rendered, and
	 * setShopCache ignores a null one.
	 */
	private void initAdvShops() {
		ShopListAction action = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
		action.addJsonParam("top", "1");
		action.addJsonParam("page", "1");
		action.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {

			@Override
			public void onSucceed(final ShopItemsResult result) {
				FileCache.getInstance().put("shopInfo_indexHome", result, true);
				setShopCache(result);
			}

			@Override
			public void onError(int errorCode) {
				final ShopItemsResult result = (ShopItemsResult) FileCache.getInstance().get("shopInfo_indexHome");
				setShopCache(result);
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
	/**
	 * 设置商店的逻辑图片
	 * @param result
	 */
	private void setShopCache(ShopItemsResult result){
		// Renders up to four shop tiles from the result list. Items past the fourth are ignored.
		if (result != null) {
			final int size = result.list.size();
			// An empty list hides the whole shop section, and the checks below then hide each tile
			// as well.
			if (size == 0) {
				layout_shop.setVisibility(View.GONE);
			}
			// Each tile n is filled when the list has at least n items and is hidden otherwise.
			// For example, size 2 fills tiles 1 and 2 and hides tiles 3 and 4.
			if (size >= 1) {
				final ShopItem item = result.list.get(0);
				ImageView img = (ImageView) findViewById(R.id.shop1_icon);
				TextView txt = (TextView) findViewById(R.id.shop1_text);
				txt.setText(item.shopName);
				ImageLoader.getInstance().DisplayImage(new Imager(item.logoImageUrl, img));
				setLevImg(imv_shop1, item.level);
				// item is final and captured, so each tile opens the shop it was rendered with,
				// even if a later call renders different data.
				findViewById(R.id.shop1).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECShopsDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			} else {
				findViewById(R.id.shop1).setVisibility(View.GONE);
			}

			if (size >= 2) {
				final ShopItem item = result.list.get(1);
				ImageView img = (ImageView) findViewById(R.id.shop2_icon);
				TextView txt = (TextView) findViewById(R.id.shop2_text);
				txt.setText(item.shopName);
				ImageLoader.getInstance().DisplayImage(new Imager(item.logoImageUrl, img));
				setLevImg(imv_shop2, item.level);
				findViewById(R.id.shop2).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECShopsDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			} else {
				findViewById(R.id.shop2).setVisibility(View.GONE);
			}

			if (size >= 3) {
				final ShopItem item = result.list.get(2);
				ImageView img = (ImageView) findViewById(R.id.shop3_icon);
				TextView txt = (TextView) findViewById(R.id.shop3_text);
				txt.setText(item.shopName);
				ImageLoader.getInstance().DisplayImage(new Imager(item.logoImageUrl, img));
				setLevImg(imv_shop3, item.level);
				findViewById(R.id.shop3).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECShopsDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			} else {
				findViewById(R.id.shop3).setVisibility(View.GONE);
			}

			if (size >= 4) {
				final ShopItem item = result.list.get(3);
				ImageView img = (ImageView) findViewById(R.id.shop4_icon);
				TextView txt = (TextView) findViewById(R.id.shop4_text);
				txt.setText(item.shopName);
				ImageLoader.getInstance().DisplayImage(new Imager(item.logoImageUrl, img));
				setLevImg(imv_shop4, item.level);
				findViewById(R.id.shop4).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECShopsDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			} else {
				findViewById(R.id.shop4).setVisibility(View.GONE);
			}
		}
	
	}

	protected AdvResult adResult;
	protected TextView adText;
	protected HeadlineScrollView headlineScroll;
	/**
	 * Stays null until the first banner result arrives. startAutoSlidAdv creates it once, and
	 * onDestroy stops it.
	 */
	protected CycledThread mSlidAdvThread;
	protected ViewFlow adViewFlow;
	protected AdvListAdapter mAdvAdapter;
	/**
	 * 头条加载的数据
	 */
	public void loadHeadlineDate() {
		// Starts every remaining data load for the screen: the banner feed, the shops when their
		// section exists in the layout, the headline list, and last the recommended products.
		int topic = 0;
		headlineScroll = (HeadlineScrollView) findViewById(R.id.headline_scroll);//头条
		// When the banner page changes, the caption is set to the shown AdvView's title. Pages
		// without a title keep the previous caption.
		ViewSwitchListener viewSwitchListener = new ViewSwitchListener() {

			@Override
			public void onSwitched(View v, int position) {
				if (v != null) {
					View imageView = v.findViewById(R.id.image);
					if (imageView instanceof AdvView) {
						AdvView advView = (AdvView) imageView;
						if (advView.getData() != null && advView.getData().title != null) {
							adText.setText(advView.getData().title);
						}
					}
				}
			}
		};
		// While the banner is being dragged, scrolling of the enclosing headline scroll view is
		// disabled for that view. When the drag ends it is enabled again, so the two gestures do
		// not fight.
		OnScrollListener scrollListener = new OnScrollListener() {

			@Override
			public void onScrollFinish(View v) {
				if (headlineScroll != null) {
					headlineScroll.setScrollDisable(null, false);
				}
			}

			@Override
			public void onStartScroll(View v) {
				if (headlineScroll != null) {
					headlineScroll.setScrollDisable(v, true);
				}
			}
		};
		adViewFlow = (ViewFlow) findViewById(R.id.viewflow);//banner图
		smallAd = findViewById(R.id.adv_small);
		// All banner setup, including adText, happens only when the layout has a ViewFlow. The
		// banner request is skipped entirely otherwise.
		if (adViewFlow != null) {
			mAdvAdapter = new AdvListAdapter(HomeActivty_NewOne.this);
			adViewFlow.setAdapter(mAdvAdapter);
			CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			adViewFlow.setFlowIndicator(indic);
			adText = (TextView) findViewById(R.id.ad_text);
			adViewFlow.setOnScrollListener(scrollListener);
			adViewFlow.setOnViewSwitchListener(viewSwitchListener);
			mAdvAdapter.setAdClick(adClick);
			BannerAction action = new BannerAction();
			action.setActionListener(new SoapAction.ActionListener<AdvResult>() {

				// On failure the cached AdvSuperResult is converted back to an AdvResult and shown
				// through saveCache. If nothing is cached, nothing is shown.
				@Override
				public void onError(int errorCode) {
					AdvSuperResult mResult = (AdvSuperResult) FileCache.getInstance().get("AdvResult");
					if (mResult != null) {
						AdvResult result = new AdvResult();
						result.advToSuper(mResult);
						saveCache(result);
					}
				}

				// The result is converted to AdvSuperResult before caching, and onError does the
				// reverse conversion when it reads it back.
				@Override
				public void onSucceed(AdvResult result) {
					AdvSuperResult mResult = new AdvSuperResult();
					mResult.advToSuper(result);
					FileCache.getInstance().put("AdvResult", mResult, true);
					if (result.list != null && result.list.size() != 0) {
						mAdvAdapter.setList(result.list);
						adText.setText(result.list.get(0).title);
					}
					// adResult is assigned only once, so later results refresh the adapter and
					// caption but the rotation keeps reading the first result's side ads.
					if (adResult == null) {
						adResult = result;
						startAutoSlidAdv();
					}
					// Calling startAutoSlidAdv a second time here has no effect once the thread
					// exists, because of its null guard.
					if (result.smallAd != null && result.smallAd.size() != 0 && smallAd != null) {
						smallAd.setVisibility(View.VISIBLE);
						startAutoSlidAdv();
						smallAd.setOnClickListener(adClick);
					}
				}
			});
			ProtocolManager.getProtocolManager().submitAction(action);
		}
		if(findViewById(R.id.adv_shops)!=null){
			initAdvShops();
		}
		//下面都是头条的内容
		HomeItem.MenuItem menuMain = home.getNews().getMenus().get(0);
		// The headline list is filtered by the id of the first news menu item.
		topic = menuMain.getId();
	
		headlineList = (ListView) findViewById(R.id.headline_list);
		if (headlineList != null) {
			// The adapter is given the ListView, the topic id and a click handler, and then loads
			// its own data. Clicked rows carry an InfoItem tag, which is opened in the details
			// screen.
			ECInfoListAdatper headlineAdapter = new ECInfoListAdatper(
					ECInfoListAdatper.ITEM_TYPE.INFO_HEADLINE_TYPE, this);
			headlineAdapter.setListView(headlineList);
			headlineAdapter.setTypeId(topic);
			headlineAdapter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					InfoItem infoItem = (InfoItem) v.getTag();
					if (infoItem != null) {
						Intent intent = new Intent(getApplicationContext(),
								ECInfoDetailsActivity.class);
						intent.putExtra("info.entry", infoItem);
						startActivity(intent);
					}
				}
			});
			headlineAdapter.loadData();
		}
		// Product loading is started last, after the banner, shop and headline loads have been
		// submitted.
		getPeroductInfo();
	
	}
	/**
	 *  侧边栏广告
	 */
	private View smallAd;
	/**
	 * Position of the next side ad to show. It wraps back to 0 after the last one.
	 */
	protected int index=0;
	/**
	 * Binds the four shortcut tiles to the first four shortcut items in order: info, buy, product
	 * and shop. If fewer than four items exist, no tile is wired or labeled.
	 */
	protected void initShortcut(final HomeResult result) {
		final ArrayList<HomeItem.ShortcutItem> items = result.getNews().getShortcuts();
		if (items == null || items.size() < 4) {
			return;
		}
		View v = findViewById(R.id.new_info);
		if (v != null) {
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// items is captured final, so the click uses the list read when the tiles were
					// bound.
					mappingJump(items.get(0).getMapping());
				}
			});
			if (findViewById(R.id.new_info_text) != null) {
				((TextView) findViewById(R.id.new_info_text)).setText(items.get(0).getTitle());
			}
		}

		v = findViewById(R.id.new_buy);
		if (v != null) {
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					mappingJump(items.get(1).getMapping());
				}
			});
			if (findViewById(R.id.new_buy_text) != null) {
				((TextView) findViewById(R.id.new_buy_text)).setText(items.get(1).getTitle());
			}
		}

		v = findViewById(R.id.new_product);
		if (v != null) {
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					mappingJump(items.get(2).getMapping());
				}
			});
			if (findViewById(R.id.new_product_text) != null) {
				((TextView) findViewById(R.id.new_product_text)).setText(items.get(2).getTitle());
			}
		}

		v = findViewById(R.id.new_shop);
		if (v != null) {
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					mappingJump(items.get(3).getMapping());
				}
			});
			if (findViewById(R.id.new_shop_text) != null) {
				((TextView) findViewById(R.id.new_shop_text)).setText(items.get(3).getTitle());
			}
		}
	}
	/**
	 * Turns a shortcut mapping into a broadcast carrying the levels list and a detail id. A null
	 * mapping, an empty type or an unrecognised type sends nothing.
	 */
	private void mappingJump(HomeItem.ShortcutItem.Mapping mapping) {

		if (mapping != null) {
			String type = mapping.getType();
			int detailId = 0;
			// The mapping title is used as the detail id only when it is all digits. For example,
			// "12" gives 12, while "abc" or an empty title leaves 0.
			if (!TextUtils.isEmpty(mapping.getTitle()) && TextUtils.isDigitsOnly(mapping.getTitle())) {
				detailId = Integer.valueOf(mapping.getTitle());
			}
			ArrayList<Integer> levels = mapping.getKey(); // 代表后台返回几级数据
			if (!Util.isEmpty(type)) {
				// Type matching ignores case, so "News" and "news" both send the "main_info"
				// broadcast.
				if (type.equalsIgnoreCase("supply_demand")) {
					Intent intent = new Intent("main_catalog");
					//按照后台所传数据
					intent.putIntegerArrayListExtra("levels", levels);
					intent.putExtra("detailId", detailId);
					sendBroadcast(intent);
				} else if (type.equalsIgnoreCase("news")) {
					Intent intent = new Intent("main_info");
					intent.putIntegerArrayListExtra("levels", levels);
					intent.putExtra("detailId", detailId);
					sendBroadcast(intent);
				} else if (type.equalsIgnoreCase("lbs")) {
					Intent intent = new Intent("main_lbs");
					intent.putIntegerArrayListExtra("levels", levels);
					intent.putExtra("detailId", detailId);
					sendBroadcast(intent);
				} else if (type.equalsIgnoreCase("shop")) {
					Intent intent = new Intent("main_shop");
					intent.putIntegerArrayListExtra("levels", levels);
					intent.putExtra("detailId", detailId);
					sendBroadcast(intent);
				}
			}
		}

	}
	/**
	 * Despite the name, writes nothing to the cache. It applies a result read from the cache with
	 * the same display steps as the banner success path.
	 */
	private void saveCache(AdvResult result) {
		AdvSuperResult mResult = new AdvSuperResult();
		mResult.advToSuper(result);
		if (result.list != null && result.list.size() != 0) {
			mAdvAdapter.setList(result.list);
			adText.setText(result.list.get(0).title);
		}
		if (adResult == null) {
			adResult = result;
			startAutoSlidAdv();
		}
		if (result.smallAd != null && result.smallAd.size() != 0 && smallAd != null) {
			smallAd.setVisibility(View.VISIBLE);
			startAutoSlidAdv();
			smallAd.setOnClickListener(adClick);
		}
	}
	/**
	 * Only the first call creates and starts the rotation thread. Later calls return at once
	 * because mSlidAdvThread is already set.
	 */
	protected void startAutoSlidAdv() {
		if (mSlidAdvThread == null) {
			// The CycledThread is given the tick runnable and 5000. Each tick hops to the UI
			// thread through runOnUiThread because it changes views.
			mSlidAdvThread = new CycledThread(new Runnable() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								// The side ad rotates only when its view exists and the first
								// banner result had side ads.
								if (smallAd != null && adResult != null && adResult.smallAd != null
										&& adResult.smallAd.size() > 0) {
									// index is read and then advanced. With 3 side ads, successive
									// ticks show items 0, 1 and 2, and then the check below resets
									// index to 0.
									Adv adv = adResult.smallAd.get(index++);
									// A side ad without an image URL is skipped for this tick and
									// does not become the click tag.
									if (adv.imageUrl != null) {
										Bitmap bitmap = ImageLoader.getInstance()
												.getBitmap(new Imager(adv.imageUrl, null));
										BitmapDrawable bd = new BitmapDrawable(bitmap);
										smallAd.setBackgroundDrawable(bd);
										smallAd.setTag(adv);
									}
									if (index >= adResult.smallAd.size()) {
										index = 0;
									}
								}
								if (adResult.list != null && adResult.list.size() > 0) {
									// The banner moves forward one page per tick and jumps back to
									// page 0 from the last page. With 4 banners the pages go 0, 1,
									// 2, 3, 0.
									if (adViewFlow.getSelectedItemPosition() == (adResult.list.size() - 1)) {
										adViewFlow.setSelection(0);
									} else {
										adViewFlow.snapToNextScreen();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}, 5000);
			mSlidAdvThread.start();
		}
	}
	/**
	 * Handles clicks for views registered with the activity itself. Only the search title id is
	 * acted on, and it opens SearchActivity.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.title_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		}
	}
}
