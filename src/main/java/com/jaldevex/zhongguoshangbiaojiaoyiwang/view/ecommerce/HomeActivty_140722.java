/*
 * Builds the e-commerce home screen. onCreate binds views and wires four shortcut tiles from the
 * application's HomeResult. It then sends network requests for banner ads, a shop list, headline
 * news and up to 20 recommended products. Banner and product requests fall back to data in
 * FileCache when they fail, and successful responses are written back to that cache. Banner
 * results fill the ViewFlow adapter and start a CycledThread that advances the banner and the
 * small ad every 5 seconds until onDestroy stops it. Parsed products live in productList, which
 * the Handler, the three top slots and the 20-slot grid all read.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.AdvListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.ShopGridAdapter;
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * Setup order in onCreate matters: views must be found before any request callback touches them,
 * and home must be loaded before initShortcut and loadHeadlineDate dereference it.
 */
public class HomeActivty_140722 extends Activity implements OnClickListener{
	/**
	 * Captions of the four shortcut tiles, set by initShortcut from the first four shortcut
	 * entries.
	 */
	private TextView new_info_text,new_buy_text,new_product_text,new_shop_text;
    /**
     * Taken from the application in init. initShortcut and loadHeadlineDate call home.getNews()
     * without a null check, so home must be non-null by then.
     */
    private HomeResult home;
    private ImageView imv_QuickJumps01,imv_QuickJumps02,imv_QuickJumps03,imv_QuickJumps04;
    protected HeadlineScrollView headlineScroll;
    protected ViewFlow adViewFlow;
    protected ViewFlow shopViewFlow;

    protected IndexerBarGallery indexerBar;
    private ImageView imv_shop_left,imv_shop_mid,imv_shop_right;
    private TextView tv_shop_left,tv_shop_mid,tv_shop_right;
    private LinearLayout layout_left,layout_right,layout_mid,layout_shop,layout_product;
    /**
     * Created at most once by startAutoSlidAdv. The null check there is what keeps repeated banner
     * callbacks from starting a second ticker. It is stopped in onDestroy.
     */
    protected CycledThread mSlidAdvThread;
    /**
     * Message code that productHandler reacts to by refreshing the three top product slots.
     */
    private final int SHOWIMG = 100;
    private final int SHOWVIDEO = 101;
    
    private StaggeredGridView grid_product;
	protected TextView adText;
	private View smallAd;
	private ListView headlineList;
	/**
	 * Replaced wholesale by each parseProductInfo call. Click listeners read it at click time, so
	 * they always see the latest parsed list.
	 */
	private ArrayList<BussnissItem> productList;
	/** 适配器实例 */
	protected AdvListAdapter mAdvAdapter;
	protected TabItem mTabItem;
	/**
	 * First banner result received. Only the first one is stored, and it is what the slide ticker
	 * reads on every tick.
	 */
	protected AdvResult adResult;
	protected ModelResult result;
	private CircleFlowIndicator indic;
	/**
	 * Shortcut entries from home. The tile click listeners index into this field when clicked, not
	 * when bound.
	 */
	List<HomeItem.ShortcutItem> items = null;
	/**
	 * Caches the banner flow, headline scroll and three-slot product views. It needs
	 * setContentView to have run first, or every lookup returns null.
	 */
	private void findViews() {
        headlineScroll = (HeadlineScrollView) findViewById(R.id.headline_scroll);
        adViewFlow = (ViewFlow) findViewById(R.id.viewflow);
        imv_shop_left = (ImageView)findViewById(R.id.ec_model2_shop_imvleft);
        imv_shop_mid = (ImageView)findViewById(R.id.ec_model2_shop_imvmid);
        imv_shop_right = (ImageView)findViewById(R.id.ec_model2_shop_imvright);
        tv_shop_left = (TextView)findViewById(R.id.ec_model2_shop_tvleft);
        tv_shop_mid = (TextView)findViewById(R.id.ec_model2_shop_tvmid);
        tv_shop_right = (TextView)findViewById(R.id.ec_model2_shop_tvright);
        layout_left = (LinearLayout)findViewById(R.id.ec_model2_shop_layoutleft);
        layout_mid = (LinearLayout)findViewById(R.id.ec_model2_shop_layoutmid);
        layout_right = (LinearLayout)findViewById(R.id.ec_model2_shop_layoutright);
        
        layout_product = (LinearLayout)findViewById(R.id.ec_model2_shop_layout);
        layout_shop = (LinearLayout)findViewById(R.id.adv_shops);
    }
    
	/**
	 * Requests up to 20 recommended ("ifcommend" 1) items under "gqlist". The raw JSON string is
	 * cached under "bussinessInfo" so a later failed request can still render the last good list.
	 */
	private void getPeroductInfo(){
		RecommendProductAction action = new RecommendProductAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gqlist");
        action.addJsonParam("type", 0);
        action.addJsonParam("stype", 0);
        action.addJsonParam("size", 20);
        action.addJsonParam("ifcommend", 1);
        action.setActionListener(new SoapAction.ActionListener<String>() {
            @Override
            public void onError(int errorCode) {
            	// On failure the last cached JSON is used. If nothing was ever cached, the null
            	// string makes parseProductInfo do nothing and the product areas keep their layout
            	// defaults.
            	String productString =  (String) FileCache.getInstance().get("bussinessInfo");
            	parseProductInfo(productString);
            }

            @Override
            public void onSucceed(String result) {
            	parseProductInfo(result);
                // The raw response string is cached rather than the parsed list, so the error path
                // can feed it straight back through parseProductInfo.
                FileCache.getInstance().put("bussinessInfo", result,true);
                parseProductInfo(result);
            }
        });

        ProtocolManager.getProtocolManager().submitAction(action);
	}
    
    
	/**代码添加联网请求*/
	private void initAdvShops(){
    	// Cache key under which the shop list result is stored as a ShopItemsResult.
    	String key = "shopInfo_indexHome";
    	ShopListAction info = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"shopinfo");
    	// Asks for page 1 of the shop list with "top" set to 1.
    	info.addJsonParam("top", "1");
    	info.addJsonParam("page", "1");
    	info.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {
			@Override
			public void onError(int errorCode) {
				ShopItemsResult shopItemsResult = (ShopItemsResult) FileCache.getInstance().get(key);
			}

			@Override
			public void onSucceed(ShopItemsResult result) {
				FileCache.getInstance().put(key, result, true);
			}

		});
    	ProtocolManager.getProtocolManager().submitAction(info);
    	// Relies on mAdvAdapter having been created by loadHeadlineDate, which calls this method
    	// only after building the adapter when the banner flow exists.
    	mAdvAdapter.setAdClick(adClick);
    	BannerAction action = new BannerAction();
    	action.setActionListener(new SoapAction.ActionListener<AdvResult>() {
			@Override
			public void onError(int errorCode) {
				// Fallback: the cached AdvSuperResult is converted back into an AdvResult and run
				// through onSucceed, so cached and live data take the same display path.
				AdvSuperResult advSuperResult = (AdvSuperResult) FileCache.getInstance().get("AdvResult");
				if(advSuperResult != null){
					AdvResult advResult = new AdvResult();
					advResult.advToSuper(advSuperResult);
	                onSucceed(advResult);
				}
			}

			@Override
			public void onSucceed(AdvResult adResult) {
				// The result is converted to AdvSuperResult before caching. The error paths read
				// that same type back from the "AdvResult" key.
				AdvSuperResult advSuperResult = new AdvSuperResult();
				advSuperResult.advToSuper(adResult);
				FileCache.getInstance().put("AdvResult",advSuperResult,true);
				// 主页轮换广告
				if (adResult.list != null && adResult.list.size() != 0) {
					mAdvAdapter.setList(adResult.list);
					adText.setText(adResult.list.get(0).title);
				}
				// Only the first result is kept for the ticker, so a second banner response
				// updates the adapter list but not what the ticker cycles through.
				if (null == HomeActivty_140722.this.adResult) {
					HomeActivty_140722.this.adResult = adResult;

					startAutoSlidAdv();
				}
				// 小广告
				if (null != smallAd && null != adResult.smallAd && adResult.smallAd.size() != 0) {
					smallAd.setVisibility(View.VISIBLE);
					startAutoSlidAdv();
					smallAd.setOnClickListener(adClick);
				}
			}
		});
    	ProtocolManager.getProtocolManager().submitAction(action);
    }

	
	/**
	 * Attaches an adapter holding an empty ShopItem list to the staggered grid. Nothing is added
	 * to that list here.
	 */
	private void loadProduct(){
		ArrayList<ShopItem> productList = new ArrayList<ShopItem>();
		ShopGridAdapter adapter = new ShopGridAdapter(this,productList);
		grid_product = (StaggeredGridView)findViewById(R.id.grid_product);
		grid_product.setAdapter(adapter);
	}

	
	/**
	 * Reads the shared HomeResult and binds the shortcut views. The search button, small ad view
	 * and grid are bound only when home exists and the device is online, so smallAd stays null
	 * offline and small-ad code then skips itself.
	 */
	private void init() {
		/**-- 通知: 预先加载相关信息*/
        home = WiseSiteApplication.getContext().getHomeResult();
    	
		new_info_text = (TextView) findViewById(R.id.new_info_text);
		new_buy_text = (TextView) findViewById(R.id.new_buy_text);
		new_product_text = (TextView) findViewById(R.id.new_product_text);
		new_shop_text = (TextView) findViewById(R.id.new_shop_text);

		imv_QuickJumps01 = (ImageView) findViewById(R.id.new_info_icon);
		imv_QuickJumps02 = (ImageView) findViewById(R.id.new_buy_icon);
		imv_QuickJumps03 = (ImageView) findViewById(R.id.new_product_icon);
		imv_QuickJumps04 = (ImageView) findViewById(R.id.new_shop_icon);
		indic=(CircleFlowIndicator) findViewById(R.id.viewflowindic);
        if (home != null && Util.isOnline(this)) {
            findViewById(R.id.title_search).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivty_140722.this, SearchActivity.class);
                    startActivity(intent);
                }
            });
            smallAd = findViewById(R.id.adv_small);

            grid_product = (StaggeredGridView)findViewById(R.id.grid_product);

        }
    }
	
	/**
	 * Created during field initialisation on the thread constructing the activity, so its messages
	 * are handled on that thread's looper, normally the main thread.
	 */
	Handler productHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWIMG:{		
				// Refreshes the three top slots from the current list, then hides the whole block
				// when the list is empty.
				showShopImgview(productList.size());
				if(productList.size()==0){
					layout_product.setVisibility(View.GONE);
				}
			}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * A null string is ignored. Otherwise each array element becomes a BussnissItem in a new list,
	 * the handler is told to refresh the top slots and the 20-slot grid is filled. If an element
	 * fails to parse, the exception is printed; productList keeps the items added before it, and
	 * neither refresh runs.
	 */
	private void parseProductInfo(String productString){
		if(productString!=null){
			try {
				JSONArray array = new JSONArray(productString);
				// A fresh list is assigned before filling, so listeners holding the field see
				// either the old list or the new one being built.
				productList = new ArrayList<BussnissItem>();
				productList.clear();
				for(int i=0;i<array.length();i++){
					BussnissItem bItem = new BussnissItem(array.getJSONObject(i));
					productList.add(bItem);
				}
				// The top slots are refreshed through the handler, while the grid below is filled
				// directly in this call.
				productHandler.sendEmptyMessage(SHOWIMG);
				setProductCache(productList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
    /**
     * Each top slot opens the details screen for the item at its fixed index (0, 1, 2), read from
     * productList when tapped. Listeners are set on all three images even when fewer items exist;
     * hidden slots are GONE and cannot be tapped.
     */
    private void onclickEvent(){
    	imv_shop_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),ECSupplyDetailsActivity.class);
				intent.putExtra("info.entry", productList.get(0));
				startActivity(intent);
			}
		});
    	
    	imv_shop_mid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),ECSupplyDetailsActivity.class);
				intent.putExtra("info.entry", productList.get(1));
				startActivity(intent);
			}
		});
    	
    	imv_shop_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),ECSupplyDetailsActivity.class);
				intent.putExtra("info.entry", productList.get(2));
				startActivity(intent);
			}
		});
    }

    /**
     * Shows as many of the three slots as there are items, capped at 3. For example, 20 items
     * gives case 3 with all slots filled; 2 items gives case 2 with the right slot gone. A
     * negative count falls to default and changes nothing.
     */
    private void showShopImgview(int imgviewNum){
    	

		switch (Math.min(imgviewNum, 3)) {
		case 0:
			layout_left.setVisibility(View.GONE);
			layout_mid.setVisibility(View.GONE);
			layout_right.setVisibility(View.GONE);
			break;
		case 1:
			layout_left.setVisibility(View.VISIBLE);
			layout_mid.setVisibility(View.GONE);
			layout_right.setVisibility(View.GONE);
			showTypeImg(imv_shop_left,productList.get(0).getMediaType(),productList.get(0),tv_shop_left);
			break;
		case 2:
			layout_left.setVisibility(View.VISIBLE);
			layout_mid.setVisibility(View.VISIBLE);
			layout_right.setVisibility(View.GONE);
			showTypeImg(imv_shop_left,productList.get(0).getMediaType(),productList.get(0),tv_shop_left);
			showTypeImg(imv_shop_mid,productList.get(1).getMediaType(),productList.get(1),tv_shop_mid);
			break;
		case 3:
			layout_left.setVisibility(View.VISIBLE);
			layout_mid.setVisibility(View.VISIBLE);
			layout_right.setVisibility(View.VISIBLE);
			showTypeImg(imv_shop_left,productList.get(0).getMediaType(),productList.get(0),tv_shop_left);
			showTypeImg(imv_shop_mid,productList.get(1).getMediaType(),productList.get(1),tv_shop_mid);
			showTypeImg(imv_shop_right,productList.get(2).getMediaType(),productList.get(2),tv_shop_right);
			
			// Only the full three-slot case passes 3 to Util.measureSizeWidth for each image. The
			// one- and two-slot cases keep their layout sizes.
			Util.measureSizeWidth(this, imv_shop_left, 3);
			Util.measureSizeWidth(this, imv_shop_mid, 3);
			Util.measureSizeWidth(this, imv_shop_right, 3);
			
			break;

		default:
			break;
		}
		// Click handlers are (re)attached after every refresh, whatever the count.
		onclickEvent();
    }
    /**
     * Media type "0" or "1" shows the first icon URL, and "2" shows the video's cover image. Any
     * other value leaves both the image and the caption as they were.
     */
    private void showTypeImg(ImageView iv,String type,BussnissItem item,TextView tv){
    	if("0".equals(type)){
    		ImageLoader.getInstance().DisplayImage(new Imager(""+item.iconURL[0], iv));
    		tv.setText(item.title);
		}else if(type.equals("1")){
			ImageLoader.getInstance().DisplayImage(new Imager(""+item.iconURL[0], iv));
			tv.setText(item.title);
		}else if(type.equals("2")){
			/**视频首图*/
			ImageLoader.getInstance().DisplayImage(new Imager(""+item.getVideoImgUrl(), iv));
			tv.setText(item.title);
		}
    }
    
	/**
	 * 每5秒轮换小广告和主页广告
	 */
	protected void startAutoSlidAdv() {
		if (mSlidAdvThread == null) {
			mSlidAdvThread = new CycledThread(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (null != smallAd && null != adResult && null != adResult.smallAd
										&& adResult.smallAd.size() > 0) {
									// index wraps once it reaches the size. With 3 small ads the
									// ticks show 0, 1, 2, then index hits 3 and is reset to 0, so
									// the next tick shows 0 again.
									Adv ad = adResult.smallAd.get(index++);
									if (null != ad.imageUrl) {
										// The bitmap is fetched through ImageLoader without a
										// target view and set as the background. The Adv is stored
										// as the tag so adClick can open its URL.
										Bitmap b = ImageLoader.getInstance().getBitmap(new Imager(ad.imageUrl, null));
										BitmapDrawable drawable = new BitmapDrawable(b);
										smallAd.setBackgroundDrawable(drawable);
										smallAd.setTag(ad);
									}
									if (index >= adResult.smallAd.size()) {
										index = 0;
									}
								}

								if (null != adResult.list && adResult.list.size() > 0) {
									// At the last banner the flow jumps back to position 0 instead
									// of snapping forward, which makes the banner loop.
									if (adViewFlow.getSelectedItemPosition() == adResult.list.size() - 1) {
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
     * Position of the next small ad to show. Only the ticker reads and advances it.
     */
    protected int index = 0;

	/**
	 * Wires the four shortcut tiles only when at least four shortcuts exist; entries beyond the
	 * fourth are ignored. Each tile is skipped if its container view is missing from the layout. A
	 * click resolves its mapping through mappingJump.
	 */
	protected void initShortcut(HomeResult home) {
		items = home.getNews().getShortcuts();
		if (items != null && items.size() >= 4) {
			View news_one = findViewById(R.id.new_info);
			if (news_one != null) {
				news_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mappingJump(items.get(0).getMapping());
					}

				});
				if (new_info_text != null) {

					new_info_text.setText(items.get(0).getTitle());

				}
				// The image view is sized by Util.pictureAdapter before loading, so the icon lands
				// in its adjusted bounds.
				Util.pictureAdapter(this, imv_QuickJumps01);
				ImageLoader.getInstance().DisplayImage(new Imager(items.get(0).getImageUrl(), imv_QuickJumps01));
			}
			View news_two = findViewById(R.id.new_buy);
			if (news_two != null) {
				news_two.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mappingJump(items.get(1).getMapping());
					}

				});
				if (new_buy_text != null) {

					new_buy_text.setText(items.get(1).getTitle());

				}
				Util.pictureAdapter(this, imv_QuickJumps02);
				ImageLoader.getInstance().DisplayImage(new Imager(items.get(1).getImageUrl(), imv_QuickJumps02));
			}
			View news_three = findViewById(R.id.new_product);
			if (news_three != null) {
				news_three.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mappingJump(items.get(2).getMapping());

					}
				});
				if (new_product_text != null) {

					new_product_text.setText(items.get(2).getTitle());
				}
				Util.pictureAdapter(this, imv_QuickJumps03);
				ImageLoader.getInstance().DisplayImage(new Imager(items.get(2).getImageUrl(), imv_QuickJumps03));
			}
			View news_four = findViewById(R.id.new_shop);
			if (news_four != null) {
				news_four.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mappingJump(items.get(3).getMapping());
					}
				});
				if (new_shop_text != null) {

					new_shop_text.setText(items.get(3).getTitle());
				}
				Util.pictureAdapter(this, imv_QuickJumps04);
				ImageLoader.getInstance().DisplayImage(new Imager(items.get(3).getImageUrl(), imv_QuickJumps04));
			}
		}
	}
    
    /**代码添加联网请求*/
    public void bannerActionInterface(){
    	// Same banner handling as in initAdvShops. The difference is that the error path goes
    	// through saveCache, which displays cached data without writing it back to the cache.
    	BannerAction action = new BannerAction();
    	action.setActionListener(new SoapAction.ActionListener<AdvResult>() {
			@Override
			public void onError(int errorCode) {
				AdvSuperResult advSuperResult = (AdvSuperResult) FileCache.getInstance().get("AdvResult");
				if(advSuperResult != null){
					AdvResult advResult = new AdvResult();
					advResult.advToSuper(advSuperResult);
	                saveCache(advResult);
				}
			}

			@Override
			public void onSucceed(AdvResult adResult) {
				AdvSuperResult advSuperResult = new AdvSuperResult();
				advSuperResult.advToSuper(adResult);
				FileCache.getInstance().put("AdvResult",advSuperResult,true);
				// 主页轮换广告
				if (adResult.list != null && adResult.list.size() != 0) {
					mAdvAdapter.setList(adResult.list);
					adText.setText(adResult.list.get(0).title);
				}
				if (null == HomeActivty_140722.this.adResult) {
					HomeActivty_140722.this.adResult = adResult;

					startAutoSlidAdv();
				}
				// 小广告
				if (null != smallAd && null != adResult.smallAd && adResult.smallAd.size() != 0) {
					smallAd.setVisibility(View.VISIBLE);
					startAutoSlidAdv();
					smallAd.setOnClickListener(adClick);
				}
			}
		});
    	ProtocolManager.getProtocolManager().submitAction(action);
    }
    /**代码添加联网请求*/
    public void loadHeadlineDate() {
    	// The banner adapter, indicator, caption and listeners are set up only when the layout has
    	// a ViewFlow, and the banner request is sent only then. Without it, mAdvAdapter stays
    	// null.
    	if (adViewFlow != null) {
            mAdvAdapter = new AdvListAdapter(this);
            adViewFlow.setAdapter(mAdvAdapter);
            adViewFlow.setFlowIndicator(indic);
            adText = (TextView) findViewById(R.id.ad_text);
            adViewFlow.setOnScrollListener(onScrollListener);
            adViewFlow.setOnViewSwitchListener(switchListener);
            mAdvAdapter.setAdClick(adClick);
    	     
    	bannerActionInterface();
        }
			// The shop list request runs only when the layout has the adv_shops block. That
			// request also reuses mAdvAdapter, so it assumes the banner setup above ran.
			if (findViewById(R.id.adv_shops) != null) {
				initAdvShops();
			}
			// The headline list shows news for the first menu's id. home must have at least one
			// menu, or get(0) throws.
			int typeID = home.getNews().getMenus().get(0).getId();
			headlineList = (ListView) findViewById(R.id.headline_list);

			if (headlineList != null) {
				ECInfoListAdatper mAdatper = new ECInfoListAdatper(ECInfoListAdatper.ITEM_TYPE.INFO_HEADLINE_TYPE, this);
				mAdatper.setListView(headlineList);
				mAdatper.setTypeId(typeID);
				mAdatper.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each headline row carries its InfoItem as its tag. Rows without one are
						// ignored.
						InfoItem info = (InfoItem) v.getTag();
						if (null != info) {
							Intent intent = new Intent(getApplicationContext(), ECInfoDetailsActivity.class);
							intent.putExtra("info.entry", info);
							startActivity(intent);
						
					}
				}
				});
				mAdatper.loadData();
			}
			// The product request is sent last, after banner, shop and headline requests.
			getPeroductInfo();
    }
    
    /**
     * Applies a cached banner result the same way onSucceed does, minus the cache write. The
     * AdvSuperResult built at the top is not stored anywhere.
     */
    private void saveCache(AdvResult adResult){
    	AdvSuperResult advSuperResult = new AdvSuperResult();
    	advSuperResult.advToSuper(adResult);
        // 主页轮换广告
        if (adResult.list != null && adResult.list.size() != 0) {
        	
                mAdvAdapter.setList(adResult.list);
                adText.setText(adResult.list.get(0).title);
        }
        if (null == HomeActivty_140722.this.adResult) {
                HomeActivty_140722.this.adResult = adResult;

                startAutoSlidAdv();
        }
        // 小广告
        if (null != smallAd && null != adResult.smallAd && adResult.smallAd.size() != 0) {
                smallAd.setVisibility(View.VISIBLE);
                startAutoSlidAdv();
                smallAd.setOnClickListener(adClick);
        }
    }
    
    /**
     * Fills a fixed 20-cell grid, four cells per row (row01 to row05). A missing item turns its
     * cell INVISIBLE, keeping its space so the row stays aligned. It also hides every later row.
     * For example, 6 items fill cells 1 to 6, leave 7 and 8 blank and remove rows 3 to 5. Zero
     * items hide layout_shop and all rows. Items after the 20th are never shown.
     */
    private void setProductCache(final List<BussnissItem> productList){
        if(productList!=null){
			final int imgviewNum = productList.size();
			if(imgviewNum==0){
				layout_shop.setVisibility(View.GONE);
			}
			if(imgviewNum>=1){
			// The item is captured as final when bound, so this cell's click opens this item even
			// if productList is later replaced.
			final BussnissItem item = productList.get(0);
			ImageView shop1_icon = (ImageView) findViewById(R.id.shop1_icon);
			TextView shop1_text = (TextView) findViewById(R.id.shop1_text);
			shop1_text.setText(item.title);
			Util.pictureAdapter(this, shop1_icon);
			ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop1_icon));
			findViewById(R.id.shop1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							ECSupplyDetailsActivity.class);
					intent.putExtra("info.entry", item);
					startActivity(intent);
				}
			});
			}else{
				// With no first item, even row01 is removed, together with every row below it.
				findViewById(R.id.shop1).setVisibility(View.INVISIBLE);
				findViewById(R.id.row01).setVisibility(View.GONE);
				findViewById(R.id.row02).setVisibility(View.GONE);
				findViewById(R.id.row03).setVisibility(View.GONE);
				findViewById(R.id.row04).setVisibility(View.GONE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=2){
				final BussnissItem item = productList.get(1);
				ImageView shop2_icon = (ImageView) findViewById(R.id.shop2_icon);
				TextView shop2_text = (TextView) findViewById(R.id.shop2_text);
				shop2_text.setText(item.title);
				Util.pictureAdapter(this, shop2_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop2_icon));
				findViewById(R.id.shop2).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				// Fewer than four items: row01 stays with blank cells, and rows 2 to 5 are
				// removed.
				findViewById(R.id.shop2).setVisibility(View.INVISIBLE);
				findViewById(R.id.row02).setVisibility(View.GONE);
				findViewById(R.id.row03).setVisibility(View.GONE);
				findViewById(R.id.row04).setVisibility(View.GONE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=3){
				final BussnissItem item = productList.get(2);
				ImageView shop3_icon = (ImageView) findViewById(R.id.shop3_icon);
				Util.pictureAdapter(this, shop3_icon);
				TextView shop3_text = (TextView) findViewById(R.id.shop3_text);
				shop3_text.setText(item.title);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop3_icon));
				findViewById(R.id.shop3).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				findViewById(R.id.shop3).setVisibility(View.INVISIBLE);
				findViewById(R.id.row02).setVisibility(View.GONE);
				findViewById(R.id.row03).setVisibility(View.GONE);
				findViewById(R.id.row04).setVisibility(View.GONE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=4){
				final BussnissItem item = productList.get(3);
				ImageView shop4_icon = (ImageView) findViewById(R.id.shop4_icon);
				TextView shop4_text = (TextView) findViewById(R.id.shop4_text);
				shop4_text.setText(item.title);
				Util.pictureAdapter(this, shop4_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop4_icon));
				findViewById(R.id.shop4).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				findViewById(R.id.shop4).setVisibility(View.INVISIBLE);
				findViewById(R.id.row02).setVisibility(View.GONE);
				findViewById(R.id.row03).setVisibility(View.GONE);
				findViewById(R.id.row04).setVisibility(View.GONE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=5){
				final BussnissItem item = productList.get(4);
				ImageView shop5_icon = (ImageView) findViewById(R.id.shop5_icon);
				TextView shop5_text = (TextView) findViewById(R.id.shop5_text);
				shop5_text.setText(item.title);
				Util.pictureAdapter(this, shop5_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop5_icon));
				findViewById(R.id.shop5).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				// Fewer than eight items: rows 1 and 2 stay, and rows 3 to 5 are removed.
				findViewById(R.id.shop5).setVisibility(View.INVISIBLE);
				findViewById(R.id.row03).setVisibility(View.GONE);
				findViewById(R.id.row04).setVisibility(View.GONE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=6){
				final BussnissItem item = productList.get(5);
				ImageView shop6_icon = (ImageView) findViewById(R.id.shop6_icon);
				TextView shop6_text = (TextView) findViewById(R.id.shop6_text);
				shop6_text.setText(item.title);
				Util.pictureAdapter(this, shop6_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop6_icon));
				findViewById(R.id.shop6).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				findViewById(R.id.shop6).setVisibility(View.INVISIBLE);
				findViewById(R.id.row03).setVisibility(View.GONE);
				findViewById(R.id.row04).setVisibility(View.GONE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=7){
				final BussnissItem item = productList.get(6);
				ImageView shop7_icon = (ImageView) findViewById(R.id.shop7_icon);
				TextView shop7_text = (TextView) findViewById(R.id.shop7_text);
				shop7_text.setText(item.title);
				Util.pictureAdapter(this, shop7_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop7_icon));
				findViewById(R.id.shop7).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				findViewById(R.id.shop7).setVisibility(View.INVISIBLE);
				findViewById(R.id.row03).setVisibility(View.GONE);
				findViewById(R.id.row04).setVisibility(View.GONE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=8){
				final BussnissItem item = productList.get(7);
				ImageView shop8_icon = (ImageView) findViewById(R.id.shop8_icon);
				TextView shop8_text = (TextView) findViewById(R.id.shop8_text);
				shop8_text.setText(item.title);
				Util.pictureAdapter(this, shop8_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop8_icon));
				findViewById(R.id.shop8).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				findViewById(R.id.shop8).setVisibility(View.INVISIBLE);
				findViewById(R.id.row03).setVisibility(View.GONE);
				findViewById(R.id.row04).setVisibility(View.GONE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=9){
				final BussnissItem item = productList.get(8);
				ImageView shop9_icon = (ImageView) findViewById(R.id.shop9_icon);
				TextView shop9_text = (TextView) findViewById(R.id.shop9_text);
				shop9_text.setText(item.title);
				Util.pictureAdapter(this, shop9_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop9_icon));
				findViewById(R.id.shop9).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				// Fewer than twelve items: rows 4 and 5 are removed.
				findViewById(R.id.shop9).setVisibility(View.INVISIBLE);
				findViewById(R.id.row04).setVisibility(View.GONE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=10){
				final BussnissItem item = productList.get(9);
				ImageView shop10_icon = (ImageView) findViewById(R.id.shop10_icon);
				TextView shop10_text = (TextView) findViewById(R.id.shop10_text);
				shop10_text.setText(item.title);
				Util.pictureAdapter(this, shop10_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop10_icon));
				findViewById(R.id.shop10).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				findViewById(R.id.shop10).setVisibility(View.INVISIBLE);
				findViewById(R.id.row04).setVisibility(View.GONE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=11){
				final BussnissItem item = productList.get(10);
				ImageView shop11_icon = (ImageView) findViewById(R.id.shop11_icon);
				TextView shop11_text = (TextView) findViewById(R.id.shop11_text);
				shop11_text.setText(item.title);
				Util.pictureAdapter(this, shop11_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop11_icon));
				findViewById(R.id.shop11).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				findViewById(R.id.shop11).setVisibility(View.INVISIBLE);
				findViewById(R.id.row04).setVisibility(View.GONE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=12){
				final BussnissItem item = productList.get(11);
				ImageView shop12_icon = (ImageView) findViewById(R.id.shop12_icon);
				TextView shop12_text = (TextView) findViewById(R.id.shop12_text);
				shop12_text.setText(item.title);
				Util.pictureAdapter(this, shop12_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop12_icon));
				findViewById(R.id.shop12).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				findViewById(R.id.shop12).setVisibility(View.INVISIBLE);
				findViewById(R.id.row04).setVisibility(View.GONE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=13){
				final BussnissItem item = productList.get(12);
				ImageView shop13_icon = (ImageView) findViewById(R.id.shop13_icon);
				TextView shop13_text = (TextView) findViewById(R.id.shop13_text);
				shop13_text.setText(item.title);
				Util.pictureAdapter(this, shop13_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop13_icon));
				findViewById(R.id.shop13).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				// Fewer than sixteen items: only row05 is removed.
				findViewById(R.id.shop13).setVisibility(View.INVISIBLE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=14){
				final BussnissItem item = productList.get(13);
				ImageView shop14_icon = (ImageView) findViewById(R.id.shop14_icon);
				TextView shop14_text = (TextView) findViewById(R.id.shop14_text);
				shop14_text.setText(item.title);
				Util.pictureAdapter(this, shop14_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop14_icon));
				findViewById(R.id.shop14).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				findViewById(R.id.shop14).setVisibility(View.INVISIBLE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=15){
				final BussnissItem item = productList.get(14);
				ImageView shop15_icon = (ImageView) findViewById(R.id.shop15_icon);
				TextView shop15_text = (TextView) findViewById(R.id.shop15_text);
				shop15_text.setText(item.title);
				Util.pictureAdapter(this, shop15_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop15_icon));
				findViewById(R.id.shop15).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				findViewById(R.id.shop15).setVisibility(View.INVISIBLE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=16){
				final BussnissItem item = productList.get(15);
				ImageView shop16_icon = (ImageView) findViewById(R.id.shop16_icon);
				TextView shop16_text = (TextView) findViewById(R.id.shop16_text);
				shop16_text.setText(item.title);
				Util.pictureAdapter(this, shop16_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop16_icon));
				findViewById(R.id.shop16).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				findViewById(R.id.shop16).setVisibility(View.INVISIBLE);
				findViewById(R.id.row05).setVisibility(View.GONE);
			}
			if(imgviewNum>=17){
				final BussnissItem item = productList.get(16);
				ImageView shop17_icon = (ImageView) findViewById(R.id.shop17_icon);
				TextView shop17_text = (TextView) findViewById(R.id.shop17_text);
				shop17_text.setText(item.title);
				Util.pictureAdapter(this, shop17_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop17_icon));
				findViewById(R.id.shop17).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				// Cells 17 to 20 sit in the last row, so a missing item only blanks its own cell.
				findViewById(R.id.shop17).setVisibility(View.INVISIBLE);
			}
			if(imgviewNum>=18){
				final BussnissItem item = productList.get(17);
				ImageView shop18_icon = (ImageView) findViewById(R.id.shop18_icon);
				TextView shop18_text = (TextView) findViewById(R.id.shop18_text);
				shop18_text.setText(item.title);
				Util.pictureAdapter(this, shop18_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop18_icon));
				findViewById(R.id.shop18).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				findViewById(R.id.shop18).setVisibility(View.INVISIBLE);
			}
			if(imgviewNum>=19){
				final BussnissItem item = productList.get(18);
				ImageView shop19_icon = (ImageView) findViewById(R.id.shop19_icon);
				TextView shop19_text = (TextView) findViewById(R.id.shop19_text);
				shop19_text.setText(item.title);
				Util.pictureAdapter(this, shop19_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop19_icon));
				findViewById(R.id.shop19).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				findViewById(R.id.shop19).setVisibility(View.INVISIBLE);
			}
			if(imgviewNum>=20){
				final BussnissItem item = productList.get(19);
				ImageView shop20_icon = (ImageView) findViewById(R.id.shop20_icon);
				TextView shop20_text = (TextView) findViewById(R.id.shop20_text);
				shop20_text.setText(item.title);
				Util.pictureAdapter(this, shop20_icon);
				ImageLoader.getInstance().DisplayImage(new Imager(item.picture, shop20_icon));
				findViewById(R.id.shop20).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});
			}else{
				findViewById(R.id.shop20).setVisibility(View.INVISIBLE);
			}
        }
	
    }
    /**
     * Turns a shortcut mapping into a broadcast. The type picks the action ("supply_demand",
     * "news", "lbs", "shop", any case), the key list goes out as "levels" and an all-digit title
     * becomes "detailId". A null mapping, empty type or any other type sends nothing.
     */
    private void mappingJump(HomeItem.ShortcutItem.Mapping mapping) {
        if (mapping != null) {
            String type = mapping.getType();
            
            String tag = mapping.getTitle();
            int detailId = 0;
            // An empty or non-numeric title leaves detailId at 0. For example, "42" gives 42 and
            // "new" gives 0. A digit string past the int range makes Integer.valueOf throw.
            if (!TextUtils.isEmpty(tag)) {
            	 if (TextUtils.isDigitsOnly(tag)) {
            		 detailId = Integer.valueOf(tag);
            	 }
            }
            ArrayList<Integer> key = mapping.getKey();
            
            if (!Util.isEmpty(type)) {
                if (type.equalsIgnoreCase("supply_demand")) {
                    Intent intent = new Intent("main_catalog");
                    intent.putIntegerArrayListExtra("levels", key);
                    intent.putExtra("detailId", detailId);
                    sendBroadcast(intent);
                } else if (type.equalsIgnoreCase("news")) {
                    Intent intent = new Intent("main_info");
                    intent.putIntegerArrayListExtra("levels", key);
                    intent.putExtra("detailId", detailId);
                    sendBroadcast(intent);
                } else if (type.equalsIgnoreCase("lbs")) {
                    Intent intent = new Intent("main_lbs");
                    intent.putIntegerArrayListExtra("levels", key);
                    intent.putExtra("detailId", detailId);
                    sendBroadcast(intent);
                } else if (type.equalsIgnoreCase("shop")) {
                    Intent intent = new Intent("main_shop");
                    intent.putIntegerArrayListExtra("levels", key);
                    intent.putExtra("detailId", detailId);
                    sendBroadcast(intent);
                } 
            }
        }
    }

    

    @Override
    public void onClick(View v) {
        // Only the search title is handled. Any other view id falls through without action.
        switch (v.getId()) {
            case R.id.title_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }

    }

    public void loadBottomBanner() {
        // Finds the ViewPager and inflates two layouts into a local list of page views.
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPager);//一个可以滑动的View容器
        List<View> pageviews = new ArrayList<View>();
        View pageview1 = LayoutInflater.from(this).inflate(R.layout.activity_addaddress, null);
        View pageview2 = LayoutInflater.from(this).inflate(R.layout.activity_loading, null);
        pageviews.add(pageview1);
        pageviews.add(pageview2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViews and init, which look views up by id.
        setContentView(R.layout.ec_main_home_140722);
        findViews();
        init();
        // initShortcut dereferences home directly, so home must be non-null here.
        initShortcut(home);

        loadHeadlineDate();
       
        loadProduct();
        SDKAdinfoUtil.getSDKAdinfo(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker so it no longer posts work that touches this activity's views after
        // destruction.
        if (mSlidAdvThread != null) {
            mSlidAdvThread._stop();
        }
    }

    
    /**
     * While the banner is being swiped, headlineScroll is told to disable scrolling for that view;
     * once the swipe finishes, scrolling is enabled again.
     */
    ViewFlow.OnScrollListener onScrollListener = new ViewFlow.OnScrollListener() {
        @Override
        public void onScrollFinish(View view) {
            if (headlineScroll != null) {
                headlineScroll.setScrollDisable(null, false);
            }
        }

        @Override
        public void onStartScroll(View view) {
            if (headlineScroll != null) {
                headlineScroll.setScrollDisable(view, true);
            }
        }
    };

    /**
     * Keeps the caption in step with the banner: after each switch, the shown AdvView's title is
     * copied to adText. Views without an AdvView, data or title leave the caption as it was.
     */
    ViewFlow.ViewSwitchListener switchListener = new ViewFlow.ViewSwitchListener() {
        @Override
        public void onSwitched(View view, int position) {
            if (view != null) {
                View viewTemp = view.findViewById(R.id.image);
                if (viewTemp instanceof AdvView) {
                    AdvView adv = (AdvView) viewTemp;
                    if (adv.getData() != null && adv.getData().title != null) {
                        adText.setText(adv.getData().title);
                    }
                }
            }

        }
    };
    
    /**
     * 广告点击：打开广告网页
     */
    View.OnClickListener adClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects the clicked view's tag to be an Adv, as set by the ticker and adapter. A
            // missing tag or URL does nothing, and any exception, such as a tag of another type,
            // is logged instead of thrown.
            try {
                Adv info = (Adv) v.getTag();
                if (info != null && info.url != null) {
                    // The ad's URL and title are passed to the web view screen as extras.
                    Intent intent = new Intent(HomeActivty_140722.this, WebViewActivity.class);
                    intent.putExtra("url", info.url);
                    intent.putExtra("title", info.title);
                    startActivity(intent);
                }
            } catch (Exception e) {
                Log.w("ACTION_VIEW", "", e);
            }
        }
    };

}
