/*
 * Builds an e-commerce home screen from the application's cached home data. onCreate inflates the
 * layout, grabs four shop-level badge views, wires the search button when home data exists and the
 * device is online, and binds four shortcut tiles whose clicks become broadcasts keyed by type.
 * loadHeadlineDate then requests banner ads, up to four featured shops and a headline list, each
 * filling its views from an asynchronous SoapAction callback. Banner results are cached in
 * FileCache under "AdvResult" and replayed when the request fails. The first banner result is kept
 * in adResult and starts a CycledThread that rotates the floating ad and advances the banner on
 * the UI thread until onDestroy stops it.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.AdvListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.BannerAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.Adv;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvSuperResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ModelResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.TabItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CycledThread;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Log;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.SDKAdinfoUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.AdvView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.IndexerBarGallery;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * @brief	首页
 */
public class HomeActivty_NewTwo extends Activity implements View.OnClickListener {
	
	/**
	 * Set in init from the application context; initShortcut and loadHeadlineDate both read it
	 * afterwards.
	 */
	private HomeResult home;							//首页数据
	/**
	 * The four badge fields are filled by findViews and later styled by setLevImg inside the
	 * shop-list callback.
	 */
	private ImageView imv_shop1;					    //在线商铺等级1
	private ImageView imv_shop2;						//在线商铺等级2
	private ImageView imv_shop3; 						//在线商铺等级3
	private ImageView imv_shop4;						//在线商铺等级4 
	protected TabItem mTabItem;						//首页数据 
	protected ModelResult result; 						//资讯数据总包 
	protected IndexerBarGallery indexerBar;				//切换栏，点击某个type进入相应的页面
	protected AdvResult adResult;						//广告横幅静态数据  
	protected AdvListAdapter mAdvAdapter;				//横幅广告布局设定 
	protected TextView adText; 							//横幅文字    
	/**
	 * Created at most once by startAutoSlidAdv and stopped in onDestroy.
	 */
	protected CycledThread mSlidAdvThread;				//横幅广告自动滑动
	protected ViewFlow adViewFlow;						//横幅广告
	protected ViewFlow shopViewFlow;					//店铺
	protected HeadlineScrollView headlineScroll;		//最新资讯
	private View smallAd;								//广告浮层
	/**
	 * Position in adResult.smallAd shown on the next tick; it wraps to 0 at the list size, so with
	 * three ads it cycles 0, 1, 2, 0.
	 */
	protected int index = 0;							//当前浮层广告序号
	private ListView headlineList;						//最新资讯列表
	
	/**
	 * 初始化IMV
	 */
	private void findViews() {
		// Must run before the shop-list callback calls setLevImg with these views; onCreate calls
		// this first.
		imv_shop1 = (ImageView) findViewById(R.id.ec_home2_shop_level1);
		imv_shop2 = (ImageView) findViewById(R.id.ec_home2_shop_level2);
		imv_shop3 = (ImageView) findViewById(R.id.ec_home2_shop_level3);
		imv_shop4 = (ImageView) findViewById(R.id.ec_home2_shop_level4);
	}

	/**
	 * 搜索
	 */
	private void init() {
		// When home is null or the device is offline, the search button gets no click listener
		// here.
		home = WiseSiteApplication.getContext().getHomeResult();
		if (home != null && Util.isOnline(HomeActivty_NewTwo.this)) {
			//搜索 
			findViewById(R.id.title_search).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(HomeActivty_NewTwo.this,
									SearchActivity.class);
							startActivity(it);
						}
					});
		
		}
	}

	/**
	 * 加载在线商铺
	 */
	private void initAdvShops() {
		// Asks for shop info with top=1 and page=1; the result arrives asynchronously in the
		// listener set below.
		ShopListAction itemAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
        itemAction.addJsonParam("top", "1");
        itemAction.addJsonParam("page", "1");
        itemAction.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {

	    		@Override
			public void onError(int resultCode) {
				Log.w("ShopItemsResult", "resultCode" + resultCode);
			}
	
			@Override
			public void onSucceed(ShopItemsResult result) {
				
				// The list size decides how many of the four fixed slots are filled; any items
				// beyond the fourth are ignored.
				if (result != null) {
					int size = result.list.size();
					//如果没有展示数据，则隐藏此区域
					if(size == 0) {
						HomeActivty_NewTwo.this.findViewById(R.id.adv_shops).setVisibility(View.GONE);
						HomeActivty_NewTwo.this.findViewById(R.id.ec_main_home3_shop_line).setVisibility(View.GONE);
					}
					// Example: size 2 fills slots 1 and 2, and slots 3 and 4 are set to GONE.
					if (size >= 1) {
						
						// Declared final so the click listener can capture it and pass it as the
						// "info.entry" extra.
						final ShopItem item = result.list.get(0);
						ImageView shopIcon = (ImageView) findViewById(R.id.shop1_icon);
						TextView shopText = (TextView) findViewById(R.id.shop1_text);
						//设定显示值
						shopText.setText(item.shopName);
						ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.logoImageUrl,shopIcon));
						// The shop's level picks the badge drawable for this slot.
						setLevImg(imv_shop1, item.level);
						findViewById(R.id.shop1).setOnClickListener(new View.OnClickListener() { 
							@Override
							public void onClick(View arg0) 
							{
								Intent intent = new Intent(getApplicationContext(),ECShopsDetailsActivity.class);
								intent.putExtra("info.entry", item);
								startActivity(intent);
							}
						});
					}else {
						findViewById(R.id.shop1).setVisibility(View.GONE);
					}
					
					if (size >= 2) {
						final ShopItem item = result.list.get(1);
						ImageView shopIcon = (ImageView) findViewById(R.id.shop2_icon);
						TextView shopText = (TextView) findViewById(R.id.shop2_text);
						shopText.setText(item.shopName);
						ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.logoImageUrl,shopIcon));
						setLevImg(imv_shop2, item.level);
						findViewById(R.id.shop2).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) 
							{
								Intent intent = new Intent(getApplicationContext(),ECShopsDetailsActivity.class);
								intent.putExtra("info.entry", item);
								startActivity(intent);
							}
						});
					}else {
						findViewById(R.id.shop2).setVisibility(View.GONE);
					}
					if (size >= 3) {
						final ShopItem item = result.list.get(2);
						ImageView shopIcon = (ImageView) findViewById(R.id.shop3_icon);
						TextView shopText = (TextView) findViewById(R.id.shop3_text);
						shopText.setText(item.shopName);
						ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.logoImageUrl,shopIcon));
						setLevImg(imv_shop3, item.level);
						findViewById(R.id.shop3).setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View arg0) 
							{
								Intent intent = new Intent(getApplicationContext(),ECShopsDetailsActivity.class);
								intent.putExtra("info.entry", item);
								startActivity(intent);
							}
						});
					}else {
						findViewById(R.id.shop3).setVisibility(View.GONE);
					}
					if (size >= 4) 
					{
						final ShopItem item = result.list.get(3);
						ImageView shopIcon = (ImageView) findViewById(R.id.shop4_icon);
						TextView shopText = (TextView) findViewById(R.id.shop4_text);
						shopText.setText(item.shopName);
						ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.logoImageUrl,shopIcon));
						setLevImg(imv_shop4, item.level);
						findViewById(R.id.shop4).setOnClickListener(new View.OnClickListener()
							{
							@Override
							public void onClick(View arg0)
								{
								Intent intent = new Intent(getApplicationContext(),ECShopsDetailsActivity.class);
								intent.putExtra("info.entry", item);
								startActivity(intent);
								}
							});
						}
					else 
					{
						findViewById(R.id.shop4).setVisibility(View.GONE);
					}
				}

			}
			});
		
		// Submitted after the listener is attached so the callback is in place when the result is
		// delivered.
		ProtocolManager.getProtocolManager().submitAction(itemAction);
	}
	
	/**
	 *设定商铺等级图片
	 *@param view  等级显示IMV
	 *@param level 等级
	 */
	private void setLevImg(ImageView view,int  level) {
		
		// Level 1 hides the badge; levels 2 to 4 show silver, golden or diamond. Any other value
		// leaves the view's visibility and background as they were.
		switch (level) {
		case 1:
			view.setVisibility(View.GONE);
			break;
		case 2:
			view.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.ec_shop_silver);
			break;
		case 3:
			view.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.ec_shop_golden);
			break;
		case 4:
			view.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.ec_shop_diamond);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置首页快捷入口
	 * @param result 首页数据
	 */
	protected void initShortcut(HomeResult result) {
        // Dereferences result without a check, so this expects non-null home data.
        final ArrayList<HomeItem.ShortcutItem> items = result.getNews().getShortcuts();
        // Fewer than four shortcuts binds none of the tiles. Index 0 goes to info, 1 to buy, 2 to
        // product and 3 to shop.
        if (items != null && items.size() >= 4) {
            final View info = findViewById(R.id.new_info);
            // Each tile and its text view are null-checked, so a layout without one of them just
            // skips it.
            if (info != null) {
                info.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The item is looked up when the click happens, from the final list
                        // captured above.
                        HomeItem.ShortcutItem s = items.get(0);
                        mappingJump(s.getMapping());
                    }
                });

                if (findViewById(R.id.new_info_text2) != null) {
                    ((TextView) findViewById(R.id.new_info_text2)).setText(items.get(0).getTitle());
                }
            }

            final View buy = findViewById(R.id.new_buy);
            if (buy != null) {
                buy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HomeItem.ShortcutItem s = items.get(1);
                        mappingJump(s.getMapping());
                    }
                });

                if (findViewById(R.id.new_buy_text2) != null) {
                    ((TextView) findViewById(R.id.new_buy_text2)).setText(items.get(1).getTitle());
                }
            }

            final View product = findViewById(R.id.new_product);
            if (product != null) {
                product.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HomeItem.ShortcutItem s = items.get(2);
                        mappingJump(s.getMapping());
                    }
                });

                if (findViewById(R.id.new_product_text2) != null) {
                    ((TextView) findViewById(R.id.new_product_text2)).setText(items.get(2).getTitle());
                }
            }

            final View shop = findViewById(R.id.new_shop);
            if (shop != null) {
                shop.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HomeItem.ShortcutItem s = items.get(3);
                        mappingJump(s.getMapping());
                    }
                });

                if (findViewById(R.id.new_shop_text2) != null) {
                    ((TextView) findViewById(R.id.new_shop_text2)).setText(items.get(3).getTitle());
                }
            }
        }
    }
	
	/**
	 * 快捷入口跳转，按type发送广播
	 * Jump目标（type）
	 * 1.供求
	 * 2.最新咨询
	 * 3.电子LBS
	 * 4.商铺
	 * 
	 * @param map 跳转映射
	 */
	private void mappingJump(HomeItem.ShortcutItem.Mapping map) {
		// A null mapping sends nothing.
		if(null != map){
			String type = map.getType();
			int detailId = 0 ;
			// The mapping title becomes the detail id only if it is all digits: "12" gives 12,
			// while "" or "abc" keeps 0.
			if(!TextUtils.isEmpty(map.getTitle()) && TextUtils.isDigitsOnly(map.getTitle())) {
				detailId = Integer.valueOf(map.getTitle());
			}
			ArrayList<Integer> levels = map.getKey();
			
			// The type is matched case-insensitively against four broadcast actions; an empty or
			// unknown type sends nothing. Every broadcast carries the same "levels" list and
			// "detailId" extras.
			if(!Util.isEmpty(type)){
				if (type.equalsIgnoreCase("supply_demand")) {
					// The supply_demand type maps to the "main_catalog" action.
					Intent intent = new Intent("main_catalog");
					intent.putIntegerArrayListExtra("levels", levels);
					intent.putExtra("detailId", detailId);
					HomeActivty_NewTwo.this.sendBroadcast(intent);
				} else if (type.equalsIgnoreCase("news")) {
					Intent intent = new Intent("main_info");
					intent.putIntegerArrayListExtra("levels", levels);
					intent.putExtra("detailId", detailId);
					HomeActivty_NewTwo.this.sendBroadcast(intent);
				} else if (type.equalsIgnoreCase("lbs")) {
					Intent intent = new Intent("main_lbs");
					intent.putIntegerArrayListExtra("levels", levels);
					intent.putExtra("detailId", detailId);
					HomeActivty_NewTwo.this.sendBroadcast(intent);
				} else if (type.equalsIgnoreCase("shop")) {
					 Intent intent = new Intent("main_shop");
					 intent.putIntegerArrayListExtra("levels", levels);
					 intent.putExtra("detailId", detailId);
					 HomeActivty_NewTwo.this.sendBroadcast(intent);
				}
			}
			
		}
	}

	
	/**
	 * 加载最新资讯
	 */
	public void loadHeadlineDate() {
		// Kept in a field so the banner scroll listener can toggle its scrolling.
		headlineScroll = (HeadlineScrollView) findViewById(R.id.headline_scroll);
		ViewFlow.ViewSwitchListener switchListener = new ViewFlow.ViewSwitchListener() {
			// When the banner switches pages, the caption shows the title of the AdvView now in
			// view, if it has one.
			public void onSwitched(View view, int position) {
				if (view != null) {
					View image = view.findViewById(R.id.image);
					if (image != null && image instanceof AdvView) {
						AdvView advView = (AdvView) image;
						if (advView.getData() != null
								&& advView.getData().title != null) {
							adText.setText(advView.getData().title);
						}
					}
				}
			}
		};
		ViewFlow.OnScrollListener itemListener = new ViewFlow.OnScrollListener() {
			// Re-enables the headline scroll view once the banner swipe ends.
			public void onScrollFinish(View view) {
				if (headlineScroll != null) {
					headlineScroll.setScrollDisable(null, false);
				}
			}

			@Override
			public void onStartScroll(View view) {
				if (headlineScroll != null) {
					// Disables headline scrolling with the swiped view while the banner is moving,
					// pairing with onScrollFinish.
					headlineScroll.setScrollDisable(view, true);
				}
			}
		};

		adViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		smallAd = findViewById(R.id.adv_small);  
		// All banner setup, including assigning adText that the switch listener uses, happens only
		// if the layout has a view flow.
		if (adViewFlow != null) {
			mAdvAdapter = new AdvListAdapter(this);
			adViewFlow.setAdapter(mAdvAdapter);
			CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			adViewFlow.setFlowIndicator(indic);
			adText = (TextView) findViewById(R.id.ad_text);
			adViewFlow.setOnScrollListener(itemListener);
			adViewFlow.setOnViewSwitchListener(switchListener);
			final View.OnClickListener adClick = new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// The tag is expected to be an Adv, set by the adapter or by the rotation
						// tick on the floating ad. Another tag type raises ClassCastException,
						// which the catch below logs; an ad without a URL does nothing.
						Adv adv = (Adv) v.getTag();
						if(adv != null && adv.url != null)
						{
							Intent intent = new Intent(HomeActivty_NewTwo.this,WebViewActivity.class);
							intent.putExtra("url", adv.url);
							intent.putExtra("title", adv.title);
							startActivity(intent);
						}
					} catch (Exception e) {
						Log.w("ACTION_VIEW", "", e);
					}
				}
			};
			mAdvAdapter.setAdClick(adClick);  
			BannerAction itemAction = new BannerAction();
			itemAction.setActionListener(new SoapAction.ActionListener<AdvResult>() {

				@Override
				public void onError(int resultCode) 
				{
					// 请求失败时使用缓存的广告数据
					AdvSuperResult adInfo = (AdvSuperResult) FileCache.getInstance().get("AdvResult");
					if(adInfo!=null){
						AdvResult advResult = new AdvResult();
						advResult.advToSuper(adInfo);
						onSucceed(advResult);
					}
				}

				@Override
				public void onSucceed(AdvResult result) 
				{
					
					// Every success, including a replay from the cache, rewrites the "AdvResult"
					// cache entry.
					AdvSuperResult adInfo = new AdvSuperResult();
					adInfo.advToSuper(result);
					FileCache.getInstance().put("AdvResult",adInfo, true);
					// An empty or null banner list leaves the adapter and caption unchanged.
					if(result.list != null && result.list.size() != 0)
					{
						 mAdvAdapter.setList(result.list);
						 adText.setText(result.list.get(0).title);
					}
					 
					 // Only the first result is stored in adResult, so later results refresh the
					 // adapter but not the data the rotation thread reads.
					 if(adResult == null)
					 {
						 adResult = result;
						 startAutoSlidAdv();
					 }
					 
				   	//广告浮层 
                     if(result.smallAd!= null && result.smallAd.size() != 0&& smallAd != null)
                     {
                    	 smallAd.setVisibility(View.VISIBLE);
                    	 // Only starts anything if no thread exists yet, because startAutoSlidAdv
                    	 // checks for null.
                    	 startAutoSlidAdv();
                    	 smallAd.setOnClickListener(adClick);
                     }
				}
			});
			ProtocolManager.getProtocolManager().submitAction(itemAction);
		} 
		
		// Featured shops load only when the layout contains that section.
		if (findViewById(R.id.adv_shops) != null) {
			initAdvShops();
		}
		// The headline list uses the id of the first news menu, so home data and a non-empty menu
		// list are required here.
		final int typeId = home.getNews().getMenus().get(0).getId();
		headlineList = (ListView) findViewById(R.id.headline_list);
		if (headlineList != null) {
			ECInfoListAdatper headlineListAdapter = new ECInfoListAdatper(
					ECInfoListAdatper.ITEM_TYPE.INFO_HEADLINE_TYPE,
					HomeActivty_NewTwo.this);
			headlineListAdapter.setListView(headlineList);
			headlineListAdapter.setTypeId(typeId);
			headlineListAdapter.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							InfoItem entry = (InfoItem) view.getTag();
							if (entry != null) {
								Intent intent = new Intent(getApplicationContext(),ECInfoDetailsActivity.class);
								intent.putExtra("info.entry", entry);
								startActivity(intent);
							}
						}
					});
			
			// Called last, after the list view, type id and click listener have been set on the
			// adapter.
			headlineListAdapter.loadData();
		}
	}

	
	@Override
	public void onClick(View v) {
		// Only the search title id is handled; clicks on any other view are ignored.
		switch (v.getId()) {
		case R.id.title_search:
			Intent intent = new Intent(HomeActivty_NewTwo.this, SearchActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById. init must run before initShortcut
		// because it loads home.
		setContentView(R.layout.ec_main_home_3);
		findViews();
		// 搜索功能
		init();
		initShortcut(home);
		//最新资讯
		loadHeadlineDate();
		SDKAdinfoUtil.getSDKAdinfo(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the cycling thread so it stops posting UI work once the activity is gone.
		super.onDestroy();
		if (mSlidAdvThread != null) {
			mSlidAdvThread._stop();
		}
	}
	
	//横幅广告  
	protected void startAutoSlidAdv()
	{
		// The null check makes repeated calls no-ops once the thread exists.
		if(mSlidAdvThread == null)
		{
			mSlidAdvThread = new CycledThread(new Runnable()
			{
				public void run()
				{
					// Each tick is posted to the UI thread because it changes views.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// The floating ad rotates only when its view exists and adResult
								// holds at least one small ad.
								if(smallAd!=null && adResult!=null && adResult.smallAd != null && adResult.smallAd.size()>0)
								{
									Adv r = adResult.smallAd.get(index++);
									// An ad without an image URL is skipped for display, but index
									// still advances past it.
									if(r.imageUrl != null)
									{
										// The loaded bitmap becomes the floating ad's background,
										// and the Adv is stored as its tag for the click handler.
										Bitmap map = ImageLoader.getInstance().getBitmap(new ImageLoader.Imager(r.imageUrl, null));
										BitmapDrawable  drawable = new BitmapDrawable(map);
										smallAd.setBackgroundDrawable(drawable);
										smallAd.setTag(r);
									}
									// Wraps the index after the last ad. For example, with two ads
									// index goes 0, 1, then resets to 0.
									if(index>=adResult.smallAd.size()) index=0;
								} 
								
								if(adResult.list != null && adResult.list.size() > 0) {
									// On the last banner page it jumps back to the first,
									// otherwise it snaps forward; with three banners this gives 0,
									// 1, 2, 0.
									if(adViewFlow.getSelectedItemPosition() == adResult.list.size() - 1) {
										adViewFlow.setSelection(0);
									}else {
										adViewFlow.snapToNextScreen();
									}
								}
							}
							catch(Exception e)
							{
								// The exception is caught inside the posted runnable, so a failing
								// tick is only printed and does not reach the UI thread.
								e.printStackTrace();
							}
						}
								
					});
				}
			}, 5000);
			// Runs only on first creation; later calls skip this block.
			mSlidAdvThread.start();
		}
	}

}
