/*
 * Builds a home screen from the cached HomeResult and two server requests. onCreate binds the
 * layout, then init() reads the HomeResult that the later steps depend on. initShortcut() wires
 * four shortcut tiles to broadcasts through mappingJump(), and loadHeadlineDate() sets up the
 * headline list, the featured-shop slots and the banner ViewFlow. The banner response, or its
 * cached copy on error, starts one CycledThread. That thread shares index and adResult with the UI
 * thread and advances both the banner pager and the small-ad strip until onDestroy stops it.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class HomeActivity0 extends Activity implements View.OnClickListener {

	/**
	 * The activity itself, used as the Context when startAutoSlidAdv builds the indicator dots and
	 * their ImageViews in code.
	 */
	private Context context = HomeActivity0.this;

	/**
	 * Set by init() from the application object and read by initShortcut and loadHeadlineDate, so
	 * init must run before either of them.
	 */
	private HomeResult home;

	private ListView headlineList;
	protected HeadlineScrollView headlineScroll;
	protected ViewFlow adViewFlow;
	private LinearLayout smallAd;
	protected TextView adText;
	/**
	 * Holds the first banner response only; later responses do not replace it, because onSucceed
	 * assigns it only while it is still null.
	 */
	protected AdvResult adResult;
	/**
	 * At most one slider thread exists: startAutoSlidAdv returns early once this is set, and
	 * onDestroy stops it.
	 */
	protected CycledThread mSlidAdvThread;

	protected AdvListAdapter mAdvAdapter;
	protected ViewFlow shopViewFlow;
	protected IndexerBarGallery indexerBar;
	/**
	 * Position of the next small ad to show. It is advanced and wrapped inside the slider's
	 * UI-thread runnable.
	 */
	protected int index = 0;
	protected TabItem mTabItem;

	// 商城
	private ImageView imv_shop1;
	private ImageView imv_shop2;
	private ImageView imv_shop3;
	private ImageView imv_shop4;

	protected ModelResult result;

	/**
	 * Caches the four level-badge ImageViews that setLevImg later updates from the shop-list
	 * callback; this must run before that request is submitted.
	 */
	private void findViews() {
		imv_shop1 = (ImageView) findViewById(R.id.vip_level1);
		imv_shop2 = (ImageView) findViewById(R.id.vip_level2);
		imv_shop3 = (ImageView) findViewById(R.id.vip_level3);
		imv_shop4 = (ImageView) findViewById(R.id.vip_level4);
	}

	/**
	 * Everything here runs only when a HomeResult exists and Util.isOnline reports true; otherwise
	 * the search view gets no listener and no icons are passed to Util.measureSize.
	 */
	private void init() {
		home = WiseSiteApplication.getContext().getHomeResult();
		if (home != null && Util.isOnline(this) == true) {
			View search = findViewById(R.id.title_search);
			View.OnClickListener searchClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(HomeActivity0.this,
							SearchActivity.class);
					startActivity(i);
				}
			};
			search.setOnClickListener(searchClick);

			// Each shortcut tile is optional in the layout, so its icon or text view is only
			// passed to Util.measureSize when the tile itself is found.
			if (findViewById(R.id.new_info) != null) {
				View icon = findViewById(R.id.new_info_icon);
				Util.measureSize(this, icon);
			}
			if (findViewById(R.id.new_buy) != null) {
				View icon = findViewById(R.id.new_buy_icon);
				Util.measureSize(this, icon);
			}
			if (findViewById(R.id.new_product) != null) {
				View icon = findViewById(R.id.new_product_text);
				Util.measureSize(this, icon);
			}
			if (findViewById(R.id.new_shop) != null) {
				View icon = findViewById(R.id.new_shop_text);
				Util.measureSize(this, icon);
			}

			// Unlike the tiles above, the four shop views are looked up without a null check, so
			// the layout is expected to contain them.
			ImageView shop1_icon = (ImageView) findViewById(R.id.shop1_icon);
			Util.measureSize(this, shop1_icon);

			ImageView shop2_icon = (ImageView) findViewById(R.id.shop2_icon);
			Util.measureSize(this, shop2_icon);

			View shop3_text = findViewById(R.id.shop3_text);
			Util.measureSize(this, shop3_text);

			ImageView shop4_icon = (ImageView) findViewById(R.id.shop4_icon);
			Util.measureSize(this, shop4_icon);
		}
	}

	/**
	 * Requests the "shopinfo" list with top=1 and page=1 and fills up to four fixed shop slots
	 * from the result, in list order.
	 */
	private void initAdvShops() {
		ShopListAction action = new ShopListAction(
				SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");

		action.addJsonParam("top", "1");
		action.addJsonParam("page", "1");

		action.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {
			@Override
			public void onSucceed(ShopItemsResult object) {
				// A null result leaves all four slots untouched. For example, with two shops
				// returned, slots 1 and 2 are filled and slots 3 and 4 are hidden.
				if (object != null) {
					int size = object.list.size();
					if (size >= 1) {
						final ShopItem item = object.list.get(0);
						ImageView imageView = (ImageView) findViewById(R.id.shop1_icon);
						TextView textView = (TextView) findViewById(R.id.shop1_text);
						// Each filled slot shows the shop name, its logo, and a level badge from
						// setLevImg. Tapping it opens ECShopsDetailsActivity with the ShopItem
						// under "info.entry".
						textView.setText(item.shopName);
						ImageLoader.getInstance().DisplayImage(
								new ImageLoader.Imager(item.logoImageUrl, imageView));
						setLevImg(imv_shop1, item.level);
						View view = findViewById(R.id.shop1);
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(
										getApplicationContext(),
										ECShopsDetailsActivity.class);
								intent.putExtra("info.entry",
										item);
								startActivity(intent);
							}
						});
					} else {
						// INVISIBLE rather than GONE, so an empty slot keeps its space and the
						// remaining slots do not shift.
						findViewById(R.id.shop1).setVisibility(View.INVISIBLE);
					}
					if (size >= 2) {
						final ShopItem item = object.list.get(1);
						ImageView imageView = (ImageView) findViewById(R.id.shop2_icon);
						TextView textView = (TextView) findViewById(R.id.shop2_text);
						textView.setText(item.shopName);
						ImageLoader.getInstance().DisplayImage(
								new ImageLoader.Imager(item.logoImageUrl, imageView));
						setLevImg(imv_shop2, item.level);
						View view = findViewById(R.id.shop2);
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(
										getApplicationContext(),
										ECShopsDetailsActivity.class);
								intent.putExtra("info.entry",
										item);
								startActivity(intent);
							}
						});
					} else {
						findViewById(R.id.shop2).setVisibility(View.INVISIBLE);
					}
					if (size >= 3) {
						final ShopItem item = object.list.get(2);
						ImageView imageView = (ImageView) findViewById(R.id.shop3_icon);
						TextView textView = (TextView) findViewById(R.id.shop3_text);
						textView.setText(item.shopName);
						ImageLoader.getInstance().DisplayImage(
								new ImageLoader.Imager(item.logoImageUrl, imageView));
						setLevImg(imv_shop3, item.level);
						View view = findViewById(R.id.shop3);
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(
										getApplicationContext(),
										ECShopsDetailsActivity.class);
								intent.putExtra("info.entry",
										item);
								startActivity(intent);
							}
						});
					} else {
						findViewById(R.id.shop3).setVisibility(View.INVISIBLE);
					}
					if (size >= 4) {
						final ShopItem item = object.list.get(3);
						ImageView imageView = (ImageView) findViewById(R.id.shop4_icon);
						TextView textView = (TextView) findViewById(R.id.shop4_text);
						textView.setText(item.shopName);
						ImageLoader.getInstance().DisplayImage(
								new ImageLoader.Imager(item.logoImageUrl, imageView));
						setLevImg(imv_shop4, item.level);
						View view = findViewById(R.id.shop4);
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(
										getApplicationContext(),
										ECShopsDetailsActivity.class);
								intent.putExtra("info.entry",
										item);
								startActivity(intent);
							}
						});
					} else {
						findViewById(R.id.shop4).setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onError(int resultCode) {
				// On failure the slots keep whatever the layout shows; only a warning with the
				// result code is logged.
				Log.w("ShopItemsResult", "resultCode" + resultCode);
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}

	/**
	 * Maps a shop level to a badge: 1 removes the badge with GONE, while 2, 3 and 4 show the
	 * silver, golden and diamond backgrounds. Any other value leaves the view as it was.
	 */
	private void setLevImg(ImageView view, int level) {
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
		}
	}

	/**
	 * Turns a shortcut mapping into a broadcast for the main screen. A null mapping or an empty
	 * type does nothing.
	 */
	private void mappingJump(final HomeItem.ShortcutItem.Mapping mapping) {
		if (mapping != null) {
			String type = mapping.getType();
			// detailId is 0 unless the mapping title consists only of digits. For example, a title
			// of "42" gives 42, while "News" gives 0.
			int id = 0;
			if (!TextUtils.isEmpty(mapping.getTitle())
					&& TextUtils.isDigitsOnly(mapping.getTitle())) {
				id = Integer.valueOf(mapping.getTitle());
			}
			ArrayList<Integer> key = mapping.getKey();
			if (!Util.isEmpty(type)) {
				// Types are compared ignoring case, and each of the four known types selects its
				// own broadcast action. Any other type sends nothing.
				if (type.equalsIgnoreCase("supply_demand")) {
					Intent i = new Intent("main_catalog");
					i.putIntegerArrayListExtra("levels", key);
					i.putExtra("detailId", id);
					// Only the supply_demand broadcast carries the extra "ceng" value; the others
					// send just levels and detailId.
					i.putExtra("ceng", mapping.getCeng());
					sendBroadcast(i);
				} else if (type.equalsIgnoreCase("news")) {
					Intent i = new Intent("main_info");
					i.putIntegerArrayListExtra("levels", key);
					i.putExtra("detailId", id);
					sendBroadcast(i);
				} else if (type.equalsIgnoreCase("lbs")) {
					Intent i = new Intent("main_lbs");
					i.putIntegerArrayListExtra("levels", key);
					i.putExtra("detailId", id);
					sendBroadcast(i);
				} else if (type.equalsIgnoreCase("shop")) {
					Intent i = new Intent("main_shop");
					i.putIntegerArrayListExtra("levels", key);
					i.putExtra("detailId", id);
					sendBroadcast(i);
				}
			}
		}
	}

	/**
	 * Expects home to be non-null. Nothing is wired unless the news section supplies at least four
	 * shortcuts, and only the first four are used, by position.
	 */
	protected void initShortcut(HomeResult home) {
		final ArrayList<HomeItem.ShortcutItem> items = home.getNews().getShortcuts();
		if (items != null && items.size() >= 4) {
			View info = findViewById(R.id.new_info);
			if (info != null) {
				// Each listener reads items.get(n) when it is tapped, so the final list captured
				// here must not shrink afterwards.
				info.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mappingJump(items.get(0).getMapping());
					}
				});
				if (findViewById(R.id.new_info_text) != null) {
					TextView text = (TextView) findViewById(R.id.new_info_text);
					text.setText(items.get(0).getTitle());
				}
				if (findViewById(R.id.new_info_icon) != null) {
					ImageView icon = (ImageView) findViewById(R.id.new_info_icon);
					// The icon is only requested when the shortcut has an image URL; otherwise the
					// icon from the layout stays.
					if (items.get(0).getImageUrl() != null) {
						ImageLoader.getInstance().DisplayImage(
								new ImageLoader.Imager(items.get(0).getImageUrl(), icon));
					}
				}
			}
			View buy = findViewById(R.id.new_buy);
			if (buy != null) {
				buy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mappingJump(items.get(1).getMapping());
					}
				});
				if (findViewById(R.id.new_buy_text) != null) {
					TextView text = (TextView) findViewById(R.id.new_buy_text);
					text.setText(items.get(1).getTitle());
				}
				if (findViewById(R.id.new_buy_icon) != null) {
					ImageView icon = (ImageView) findViewById(R.id.new_buy_icon);
					if (items.get(1).getImageUrl() != null) {
						ImageLoader.getInstance().DisplayImage(
								new ImageLoader.Imager(items.get(1).getImageUrl(), icon));
					}
				}
			}

			View product = findViewById(R.id.new_product);
			if (product != null) {
				product.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mappingJump(items.get(2).getMapping());
					}
				});
				if (findViewById(R.id.new_product_text) != null) {
					TextView text = (TextView) findViewById(R.id.new_product_text);
					text.setText(items.get(2).getTitle());
				}
				if (findViewById(R.id.new_product_icon) != null) {
					ImageView icon = (ImageView) findViewById(R.id.new_product_icon);
					if (items.get(2).getImageUrl() != null) {
						ImageLoader.getInstance().DisplayImage(
								new ImageLoader.Imager(items.get(2).getImageUrl(), icon));
					}
				}
			}
			View shop = findViewById(R.id.new_shop);
			if (shop != null) {
				shop.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mappingJump(items.get(3).getMapping());
					}
				});
				if (findViewById(R.id.new_shop_text) != null) {
					TextView text = (TextView) findViewById(R.id.new_shop_text);
					text.setText(items.get(3).getTitle());
				}
				if (findViewById(R.id.new_shop_icon) != null) {
					ImageView icon = (ImageView) findViewById(R.id.new_shop_icon);
					if (items.get(3).getImageUrl() != null) {
						ImageLoader.getInstance().DisplayImage(
								new ImageLoader.Imager(items.get(3).getImageUrl(), icon));
					}
				}
			}
		}
	}

	/**
	 * 加载焦点数据
	 */
	public void loadHeadlineDate() {
		// Looked up first because the banner's scroll listener and the headline adapter both use
		// it.
		headlineScroll = (HeadlineScrollView) findViewById(R.id.headline_scroll);
		ViewFlow.ViewSwitchListener listener = new ViewFlow.ViewSwitchListener() {

			@Override
			public void onSwitched(View view, int position) {
				// When the banner page changes, the caption is updated from the AdvView's data
				// title, if the page has one.
				if (view != null) {
					View v = view.findViewById(R.id.image);
					if (v instanceof AdvView) {
						AdvView imageView = (AdvView) v;
						if (imageView.getData() != null
								&& imageView.getData().title != null) {
							adText.setText(imageView.getData().title);
						}
					}
				}
			}
		};
		ViewFlow.OnScrollListener onScrollListener = new ViewFlow.OnScrollListener() {
			@Override
			public void onScrollFinish(View view) {
				// While the banner is being dragged, the headline scroll view is given the flow
				// view and true; when the drag finishes it is cleared with null and false.
				if (headlineScroll != null)
					headlineScroll.setScrollDisable(null, false);
			}

			@Override
			public void onStartScroll(View view) {
				if (headlineScroll != null)
					headlineScroll.setScrollDisable(view, true);
			}
		};

		adViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		smallAd = (LinearLayout) findViewById(R.id.adv_small);
		// The banner, its indicator, its caption and the banner request are all skipped when the
		// layout has no ViewFlow.
		if (adViewFlow != null) {
			mAdvAdapter = new AdvListAdapter(this);
			adViewFlow.setAdapter(mAdvAdapter);
			CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			adViewFlow.setFlowIndicator(indic);
			adText = (TextView) findViewById(R.id.ad_text);

			adViewFlow.setOnScrollListener(onScrollListener);
			adViewFlow.setOnViewSwitchListener(listener);

			final View.OnClickListener adClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Each banner view carries its Adv as the tag. Only ads with a URL open
						// WebViewActivity, and any exception during the tap is logged rather than
						// thrown.
						Adv adv = (Adv) v.getTag();
						if (adv != null && adv.url != null) {
							Intent mIntent = new Intent(HomeActivity0.this,
									WebViewActivity.class);
							mIntent.putExtra("url", adv.url);
							mIntent.putExtra("title", adv.title);
							startActivity(mIntent);
						}
					} catch (Exception e) {
						Log.w("ACTION_VIEW", "", e);
					}
				}
			};
			mAdvAdapter.setAdClick(adClick);

			BannerAction action = new BannerAction();
			action.setActionListener(new SoapAction.ActionListener<AdvResult>() {

				@Override
				public void onSucceed(AdvResult object) {
					// Each successful response is converted and written to FileCache under
					// "AdvResult", so onError can replay it later.
					AdvSuperResult adv = new AdvSuperResult();
					adv.advToSuper(object);
					FileCache.getInstance().put("AdvResult", adv, true);
					// An empty or missing list leaves the adapter and caption unchanged. Otherwise
					// the caption starts on the first banner's title.
					if (object.list != null && object.list.size() != 0) {

						mAdvAdapter.setList(object.list);
						adText.setText(object.list.get(0).title);
					}
					// The first response becomes adResult and starts the slider. Later calls keep
					// the existing adResult, and startAutoSlidAdv returns at once because the
					// thread already exists.
					if (adResult == null) {
						adResult = object;

						startAutoSlidAdv();
					}
					// The small-ad strip is only shown when ads exist and the layout has the
					// strip. It reuses the banner tap handler, reading whichever Adv the slider
					// last stored as its tag.
					if (object.smallAd != null && object.smallAd.size() != 0
							&& smallAd != null) {
						smallAd.setVisibility(View.VISIBLE);
						// 展示个数
						startAutoSlidAdv();
						smallAd.setOnClickListener(adClick);
					}
				}

				@Override
				public void onError(int resultCode) {
					// Fall back to the cached banner data
					Object data = FileCache.getInstance().get("AdvResult");
					if (data != null) {
						com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvResult adv = new com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvResult();
						adv.advToSuper((com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvSuperResult) data);
						this.onSucceed(adv);
					}
				}
			});
			ProtocolManager.getProtocolManager().submitAction(action);

		}
		// The shop request is only sent when the layout includes the featured-shops block.
		if (findViewById(R.id.adv_shops) != null) {
			initAdvShops();
		}

		// The headline list is typed by the first news menu's id, so home must be non-null and its
		// menus list must have at least one entry.
		ArrayList<HomeItem.MenuItem> items = home.getNews().getMenus();
		int typeId = items.get(0).getId();
		headlineList = (ListView) findViewById(R.id.headline_list);

		if (headlineList != null) {
			// The adapter gets the headline scroll view and the ListView, and loadData is called
			// only after the type id and click handler are set.
			ECInfoListAdatper adatper = new ECInfoListAdatper(ECInfoListAdatper.ITEM_TYPE.INFO_HEADLINE_TYPE, 
					this,headlineScroll);
			adatper.setListView(headlineList);
			adatper.setTypeId(typeId);
			View.OnClickListener infoClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Headline rows carry their InfoItem as the tag; tapping one opens
					// ECInfoDetailsActivity with it under "info.entry".
					InfoItem info = (InfoItem) v.getTag();
					if (info != null) {
						Intent intent = new Intent(getApplicationContext(),
								ECInfoDetailsActivity.class);
						intent.putExtra("info.entry", info);
						startActivity(intent);
					}
				}
			};
			adatper.setOnClickListener(infoClick);
			adatper.loadData();
		}
	}

	@Override
	public void onClick(View v) {
		// Routes the title_search id to SearchActivity; other ids are ignored.
		switch (v.getId()) {
		case R.id.title_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: the views are found first, init() then sets home, and the shortcut
		// and headline setup both read it.
		setContentView(R.layout.ec_main_home0);
		findViews();
		Log.e("HomeActivity", ">>>> [onCreate]");
		init();
		/* 快捷菜单 */
		initShortcut(home);
		loadHeadlineDate();

		SDKAdinfoUtil.getSDKAdinfo(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the slider so that it no longer posts work for this destroyed activity.
		if (mSlidAdvThread != null) {
			mSlidAdvThread._stop();
		}
	}

	/**
	 * Creates the single repeating slider, which reads adResult, so it must only be called after
	 * adResult is set.
	 */
	protected void startAutoSlidAdv() {
		if (mSlidAdvThread != null) {
			return;
		}

		final LinearLayout ll = new LinearLayout(context);
		// Indicator dots are built only for two or more small ads, one circle_bt1 dot per ad, in a
		// row added to the strip.
		if (adResult.smallAd != null && adResult.smallAd.size() > 1) {
			LinearLayout.LayoutParams llparm = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			llparm.setMargins(5, 5, 10, 5);
			ll.setLayoutParams(llparm);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			for (int i = 0; i < adResult.smallAd.size(); i++) {
				ImageView img = new ImageView(context);
				LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				parm.setMargins(2, 2, 2, 2);
				img.setLayoutParams(parm);
				img.setBackgroundResource(R.drawable.circle_bt1);
				ll.addView(img);

			}
			smallAd.addView(ll);
		}

		if (mSlidAdvThread == null) {
			// The CycledThread is built with 5000 and a task that moves all view work onto the UI
			// thread.
			mSlidAdvThread = new CycledThread(new Runnable() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						// Resets every dot to circle_bt1, then marks the given one with
						// circle_bt2.
						private void setBkg(View v) {
							for (int i = 0; i < ll.getChildCount(); i++) {
								View view = ll.getChildAt(i);
								view.setBackgroundResource(R.drawable.circle_bt1);
							}
							v.setBackgroundResource(R.drawable.circle_bt2);
						}

						@Override
						public void run() {
							try {
								if (smallAd != null && adResult != null
										&& adResult.smallAd != null
										&& adResult.smallAd.size() > 0) {
									// Shows the ad at index and then advances it. For example,
									// with three ads index goes 0, 1, 2, then wraps back to 0
									// after the third.
									Adv adv = adResult.smallAd.get(index++);
									if (adv.imageUrl != null) {

										ImageLoader.Imager imager = new ImageLoader.Imager(
												adv.imageUrl, null);
										// The bitmap is fetched through ImageLoader with no target
										// view and set as the strip's background, with the Adv as
										// its tag for the tap handler.
										Bitmap bitmap = ImageLoader.getInstance().getBitmap(
												imager);

										BitmapDrawable d = new BitmapDrawable(
												bitmap);

										if (adResult.smallAd.size() > 1) {
											// index has already been incremented, so index - 1 is
											// the dot of the ad just shown.
											setBkg(ll.getChildAt(index - 1));
										}
										smallAd.setBackgroundDrawable(d);
										smallAd.setTag(adv);
									}
									// The wrap check runs even when the ad has no image URL, so an
									// ad without an image is skipped without changing the strip.
									if (index >= adResult.smallAd.size()) {
										index = 0;
									}
								}
								if (adResult.list != null
										&& adResult.list.size() > 0) {
									// The banner pager advances one page per tick and wraps to the
									// start. For example, with three banners, position 2 goes back
									// to 0.
									if (adViewFlow.getSelectedItemPosition() == adResult.list
											.size() - 1) {
										adViewFlow.setSelection(0);
									} else {
										adViewFlow.snapToNextScreen();
									}
								}

							} catch (Exception e) {
								// Any failure in one tick is printed and dropped, so the next tick
								// still runs.
								e.printStackTrace();
							}
						}
					});
				}
			}, 5000);
			mSlidAdvThread.start();
		}
	}
}
