/*
 * Builds the shopping home screen. On create it lays out the view, reads the home configuration
 * held by the application and wires four shortcut tiles from it. It then starts three separate
 * server requests through ProtocolManager: banner ads, the shop grid and news headlines. Each
 * request reports back through an ActionListener that fills the matching views, and the banner and
 * news listeners fall back to FileCache copies when a request fails. Two timers keep the page
 * moving: a thread posting to the handler every three seconds for the news pager, and a
 * CycledThread for the small ad and banner flow. onDestroy stops both.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.AdvListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.GalleryAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.NewsPagerAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.ShopGridAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.BannerAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.InfoListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction.ACTION_TYPE;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction.ActionListener;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.Adv;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvSuperResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItemsResult;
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.LeftAlignGallery;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.LeftAlignGallery.IOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;
import org.taptwo.android.widget.ViewFlow.OnScrollListener;
import org.taptwo.android.widget.ViewFlow.ViewSwitchListener;

/*
 * 商务通主页
 */
public class HomeActivity extends Activity implements OnClickListener {
	private String TAG = HomeActivity.class.getSimpleName();


	private Context context=this;
	private LeftAlignGallery gallery;
	private LinearLayout gallery_ll;
	private NewsPagerAdapter pageradapter;
	private GalleryAdapter gadapter;
	private ViewPager pager;
	/**
	 * Page views for the news pager, one inflated item per news entry. initnews clears and refills
	 * this list after handing it to NewsPagerAdapter.
	 */
	private List<View> listv=new ArrayList<View>();
	/**
	 * Last selected pager index. The arrow buttons step from it, the handler post-increments it,
	 * and onPageSelected overwrites it with the page actually shown.
	 */
	private int mposition=0;
	/**
	 * Number of news entries, used as the modulus that maps a pager index back to a gallery
	 * position. It is set in initnews before the page listener is attached.
	 */
	private int listsize=0;
	private InfoListAction mInfoAction;
	private HomeResult home;
	private GridView shop_grid;
	private TextView right_bt;
	private TextView left_bt;
	private ListView headlineList;
	protected IndexerBarGallery indexerBar;
	protected TabItem mTabItem;
	protected ModelResult result;
	protected ViewFlow shopViewFlow;

	/**
	 * Must run after setContentView. initnews uses pager, gallery and the two arrow buttons
	 * without null checks.
	 */
	private void findViews() {
		pager = (ViewPager) findViewById(R.id.headline_pager);
		gallery=(LeftAlignGallery) findViewById(R.id.headline_gallery);
		gallery_ll=(LinearLayout) findViewById(R.id.gallery_ll);
		shop_grid=(GridView) findViewById(R.id.headline_grid);
		right_bt=(TextView) findViewById(R.id.news_right_bt);
		left_bt=(TextView) findViewById(R.id.news_left_bt);
	}




	/**
	 * home is null when the application holds no home result. The search click and icon sizing are
	 * applied only when home is present and Util.isOnline reports a connection.
	 */
	private void init() {
		home = WiseSiteApplication.getContext().getHomeResult();
		if(home != null && Util.isOnline(this)){
			findViewById(R.id.title_search).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
					startActivity(intent);

				}
			});

			// Each shortcut icon is measured only if its tile exists in the inflated layout, so a
			// layout may leave out any of the four tiles.
			if(findViewById(R.id.new_info)!=null){
				Util.measureSize(HomeActivity.this, findViewById(R.id.new_info_icon));
			}
			if(findViewById(R.id.new_buy)!=null)
				Util.measureSize(HomeActivity.this, findViewById(R.id.new_buy_icon));
			if(findViewById(R.id.new_product)!=null)
				Util.measureSize(HomeActivity.this, findViewById(R.id.new_product_icon));
			if(findViewById(R.id.new_shop)!=null)
				Util.measureSize(HomeActivity.this, findViewById(R.id.new_shop_icon));
		}
	}


	/**
	 * Requests the first page of shop info and fills up to four fixed tiles in list order. A tile
	 * whose index is past the list size becomes INVISIBLE and keeps its space. For example, a list
	 * of two fills shop1 and shop2 and hides shop3 and shop4.
	 */
	private void initAdvShops(){
		final ShopListAction action = new ShopListAction(ACTION_TYPE.ACTION_COMMON, "shopinfo");
		action.addJsonParam("top", "1");
		action.addJsonParam("page", "1");
		action.setActionListener(new ActionListener<ShopItemsResult>() {
			@Override
			public void onError(int arg0) {
				Log.w("ShopItemsResult", "resultCode"+arg0);
			}

			@Override
			public void onSucceed(ShopItemsResult data) {
				if(data != null){
					int size = data.list.size();
					if(size >= 1 ) {
						final ShopItem item1 = data.list.get(0);
						ImageView iv1 = (ImageView) findViewById(R.id.shop1_icon);
						TextView tv_1=(TextView) findViewById(R.id.shop1_text);
						tv_1.setText(item1.shopName);
						ImageLoader.getInstance().DisplayImage(new Imager(item1.logoImageUrl,iv1));
						setLevImg(imv_shop1,item1.level);
						// Each tile opens the shop detail screen with its own ShopItem under
						// "info.entry". The item is captured as a final local, so each listener
						// keeps its own entry.
						findViewById(R.id.shop1).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getApplicationContext(), ECShopsDetailsActivity.class);
								intent.putExtra("info.entry", item1);
								startActivity(intent);

							}
						});
					}else{
						findViewById(R.id.shop1).setVisibility(View.INVISIBLE);
					}

					if(size >= 2 ) {
						final ShopItem item2 = data.list.get(1);
						ImageView iv2 = (ImageView) findViewById(R.id.shop2_icon);
						TextView tv_2=(TextView) findViewById(R.id.shop2_text);
						tv_2.setText(item2.shopName);
						ImageLoader.getInstance().DisplayImage(new Imager(item2.logoImageUrl,iv2));
						setLevImg(imv_shop2,item2.level);
						findViewById(R.id.shop2).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getApplicationContext(), ECShopsDetailsActivity.class);
								intent.putExtra("info.entry", item2);
								startActivity(intent);

							}
						});
					}else{
						findViewById(R.id.shop2).setVisibility(View.INVISIBLE);
					}

					if(size >= 3 ) {
						final ShopItem item3 = data.list.get(2);
						ImageView iv3 = (ImageView) findViewById(R.id.shop3_icon);
						TextView tv_3=(TextView) findViewById(R.id.shop3_text);
						tv_3.setText(item3.shopName);
						ImageLoader.getInstance().DisplayImage(new Imager(item3.logoImageUrl,iv3));
						setLevImg(imv_shop3,item3.level);
						findViewById(R.id.shop3).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getApplicationContext(), ECShopsDetailsActivity.class);
								intent.putExtra("info.entry", item3);
								startActivity(intent);

							}
						});

					}else{
						findViewById(R.id.shop3).setVisibility(View.INVISIBLE);
					}

					if(size >= 4 ) {
						final ShopItem item4 = data.list.get(3);
						ImageView iv4 = (ImageView) findViewById(R.id.shop4_icon);
						TextView tv_4=(TextView) findViewById(R.id.shop4_text);
						tv_4.setText(item4.shopName);
						ImageLoader.getInstance().DisplayImage(new Imager(item4.logoImageUrl,iv4));
						setLevImg(imv_shop4,item4.level);
						findViewById(R.id.shop4).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getApplicationContext(), ECShopsDetailsActivity.class);
								intent.putExtra("info.entry", item4);
								startActivity(intent);

							}
						});
					}else{
						findViewById(R.id.shop4).setVisibility(View.INVISIBLE);
					}
				}
			}


		});

		ProtocolManager.getProtocolManager().submitAction(action);
	}
	/**
	 * Builds the news headline area from one result. A null list hides the whole container.
	 * Otherwise it wires the arrows, creates the pager and gallery adapters, inflates one page per
	 * item and starts the auto-advance thread. It is reached from both the network success path
	 * and the cache fallback in initpager.
	 */
	private void initnews(final InfoItemsResult result){
		final List<InfoItem> ls=(List)result.list;
		if(ls==null){
			findViewById(R.id.ec_home_fl).setVisibility(View.GONE);
		}
		else{
			listsize=ls.size();
			// Steps one page forward from the last selected position. The left arrow below does
			// nothing on page 0, so it never asks for index -1.
			right_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pager.setCurrentItem(mposition+1);
				}
			});
			left_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mposition!=0){
						pager.setCurrentItem(mposition-1);
					}

				}
			});
			pageradapter=new NewsPagerAdapter(context,listv,(List)ls);
			gadapter=new GalleryAdapter(context, (List)ls);
			// The gallery reports an index into ls, and that entry's detail screen is opened.
			gallery.setOnItemClickListener(new IOnItemClickListener() {

				@Override
				public void onItemClick(int id) {
					Intent intent = new Intent(context, ECInfoDetailsActivity.class);
					intent.putExtra("info.entry",ls.get(id));
					context.startActivity(intent);

				}
			});
			// Empties the page list before refilling it, so a repeated call does not append
			// duplicate pages.
			if(listv==null||listv.size()!=0){
				listv.clear();
			}

			for(int i=0;i<ls.size();i++){
				InfoItem info=ls.get(i);
				View v=LayoutInflater.from(context).inflate(R.layout.home5_news_item, null);
				TextView tv_title=(TextView) v.findViewById(R.id.home5_news_title);
				TextView tv_info=(TextView) v.findViewById(R.id.home5_news_info);
				TextView tv_date=(TextView) v.findViewById(R.id.home5_news_date);
				tv_title.setText(info.tilte);
				tv_info.setText(info.snipe);
				tv_date.setText(info.date);
				listv.add(v);
			}
			// Adapters are attached only after listv is filled, so the pager's first layout sees
			// every page.
			pager.setAdapter(pageradapter);
			gallery.setAdapter(gadapter);
			// Posts message 0 every 3000 ms, at most 10000 times. The loop leaves early once
			// onDestroy sets mDestroyed. Each call to initnews starts its own thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for(int i=0;i<10000 && !mDestroyed;i++){
						handler.sendEmptyMessage(0);
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			}).start();

			// The scroll callbacks are empty; only selection is tracked.
			pager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int i) {
					// Maps the pager index into the list. For example, with 5 news items, page 7
					// gives gallery item 2. The gallery is scrolled only when i is a multiple of 3
					// or wraps to 0, while the highlight follows every page.
					if(i%3==0||i%listsize==0){
						gallery.setSelection(i%listsize);
					}
					gadapter.setSelectItem(i%listsize);
					mposition=i;
				}
			});

		}

	}
	/**
	 * Written on the main thread in onDestroy and read by the news timer thread. Being volatile
	 * lets the timer see the change and leave its loop.
	 */
	private volatile boolean mDestroyed = false;
	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch the pager.
	 * The argument is read before the increment, so the pager is sent to the old mposition while
	 * the field moves one ahead. onPageSelected then overwrites it.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			pager.setCurrentItem(mposition++);
		}

	};

	private ImageView imv_shop1;
	private ImageView imv_shop2;
	private ImageView imv_shop3;
	private ImageView imv_shop4;


	/**
	 * Uses the id of the first news menu in the home configuration as the message type. home must
	 * therefore hold at least one menu. The cache key is "info_" plus that type, shared by the
	 * read on error and the write on success.
	 */
	private void initpager(){

		int newsId = home.getNews().getMenus().get(0).getId();
		mInfoAction = new InfoListAction(ACTION_TYPE.ACTION_COMMON, "getmessinfo");
		mInfoAction.addJsonParam("mtype", newsId);
		mInfoAction.moveToFristPage();
		mInfoAction.setActionListener(new ActionListener<InfoItemsResult>() {
			@Override
			public void onError(int arg0) {
				InfoItemsResult data = (InfoItemsResult)FileCache.getInstance().get("info_"+mInfoAction.getJsonParam("mtype"));
				if(data != null){
					initnews(data);
				}
			}
			@Override
			public void onSucceed(InfoItemsResult data) {
				// A result with a non-empty list, or with no list at all, is shown and cached. An
				// empty list is ignored, leaving whatever the page showed before.
				if(data != null && (data.list == null || data.list.size()!=0)){
					initnews(data);
					FileCache.getInstance().put("info_"+mInfoAction.getJsonParam("mtype"), data, true);
				}
			}
		});
		ProtocolManager.getProtocolManager().submitAction(mInfoAction);
	}
	/**
	 * Fetches the same first page of shop info and hands the whole list to a grid adapter.
	 * Failures are only logged, leaving the grid empty.
	 */
	private void initshop(){
		ShopListAction action = new ShopListAction(ACTION_TYPE.ACTION_COMMON, "shopinfo");
		action.addJsonParam("top", "1");
		action.addJsonParam("page", "1");
		action.setActionListener(new ActionListener<ShopItemsResult>() {
			@Override
			public void onError(int arg0) {
				Log.w("ShopItemsResult", "resultCode"+arg0);
			}

			@Override
			public void onSucceed(ShopItemsResult data) {
				if(data != null){
					List<ShopItem> list=data.list;
					shop_grid.setAdapter(new ShopGridAdapter(context,list));
				}

			
			}
		});

		ProtocolManager.getProtocolManager().submitAction(action);
	}
	/**
	 * Maps a shop level to a badge: 1 hides it, and 2 to 4 show silver, golden and diamond
	 * backgrounds. Any other level leaves the view's visibility and background unchanged.
	 */
	private void setLevImg(ImageView iv,int l){
		switch (l) {
		case 1:
			iv.setVisibility(View.GONE);
			break;
		case 2:
			iv.setVisibility(View.VISIBLE);
			iv.setBackgroundResource(R.drawable.ec_shop_silver);
			break;
		case 3:
			iv.setVisibility(View.VISIBLE);
			iv.setBackgroundResource(R.drawable.ec_shop_golden);
			break;
		case 4:
			iv.setVisibility(View.VISIBLE);
			iv.setBackgroundResource(R.drawable.ec_shop_diamond);
			break;

		}
	}

	/**
	 * Handles clicks routed to the activity itself. Only the search title id has an action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_search:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Order matters. setContentView comes before findViews, and init comes before initShortcut
	 * because init loads home. loadHeadlineDate runs last because it starts requests whose
	 * callbacks use the views found earlier.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_main_home);
		findViews();
		Log.e(TAG +" >>>> [onCreate]", " is beginning");
		init();
		initShortcut(home);
		loadHeadlineDate();
		SDKAdinfoUtil.getSDKAdinfo(this);

	}

	/**
	 * mDestroyed ends the news timer after its current sleep. Removing message 0 drops page
	 * advances already queued for the handler.
	 */
	@Override
	protected void onDestroy() {
		mDestroyed = true;
		handler.removeMessages(0);
		if (mSlidAdvThread != null) {
			mSlidAdvThread._stop();
		}
		super.onDestroy();
	}


	/**
	 * Needs at least four shortcut entries; with fewer, no tile gets a listener, title or icon.
	 * Tiles map to entries by fixed position: info 0, buy 1, product 2, shop 3. A tile missing
	 * from the layout is skipped.
	 */
	protected void initShortcut(HomeResult home){

		final ArrayList<HomeItem.ShortcutItem> items = home.getNews().getShortcuts();
		if(items != null && items.size() >= 4){
			View newInfo=findViewById(R.id.new_info);
			if(newInfo!=null){
				newInfo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The mapping is read at click time from the captured list.
						HomeItem.ShortcutItem.Mapping item = items.get(0).getMapping();
						mappingJump(item);
					}
				});
				if(findViewById(R.id.new_info_text)!=null){
					TextView tv=(TextView) findViewById(R.id.new_info_text);
					tv.setText(items.get(0).getTitle());
				}
				if(findViewById(R.id.new_info_icon)!=null){
					if(items.get(0).getImageUrl()!=null){
						ImageLoader.getInstance().DisplayImage(new Imager(items.get(0).getImageUrl(), (ImageView)findViewById(R.id.new_info_icon)));
					}
				}
			}
			View newBuy=findViewById(R.id.new_buy);
			if(newBuy!=null){
				newBuy.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						HomeItem.ShortcutItem.Mapping item = items.get(1).getMapping();
						mappingJump(item);
					}
				});
				if(findViewById(R.id.new_buy_text)!=null){
					TextView tv=(TextView) findViewById(R.id.new_buy_text);
					tv.setText(items.get(1).getTitle());
				}
				if(findViewById(R.id.new_buy_icon)!=null){
					if(items.get(1).getImageUrl()!=null){
						ImageLoader.getInstance().DisplayImage(new Imager(items.get(1).getImageUrl(), (ImageView)findViewById(R.id.new_buy_icon)));
					}
				}
			}

			View newProduct=findViewById(R.id.new_product);
			if(newProduct!=null){
				newProduct.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						HomeItem.ShortcutItem.Mapping item = items.get(2).getMapping();
						mappingJump(item);
					}
				});
				if(findViewById(R.id.new_product_text)!=null){
					TextView tv=(TextView) findViewById(R.id.new_product_text);
					tv.setText(items.get(2).getTitle());
				}
				if(findViewById(R.id.new_product_icon)!=null){
					if(items.get(2).getImageUrl()!=null){
						ImageLoader.getInstance().DisplayImage(new Imager(items.get(2).getImageUrl(), (ImageView)findViewById(R.id.new_product_icon)));
					}
				}
			}
			View newShop=findViewById(R.id.new_shop);
			if(newShop!=null){
				newShop.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						HomeItem.ShortcutItem.Mapping item = items.get(3).getMapping();
						mappingJump(item);
					}
				});
				if(findViewById(R.id.new_shop_text)!=null){
					TextView tv=(TextView) findViewById(R.id.new_shop_text);
					tv.setText(items.get(3).getTitle());
				}
				if(findViewById(R.id.new_shop_icon)!=null){
					if(items.get(3).getImageUrl()!=null){
						ImageLoader.getInstance().DisplayImage(new Imager(items.get(3).getImageUrl(), (ImageView)findViewById(R.id.new_shop_icon)));
					}
				}
			}
		}
	}



	protected HeadlineScrollView headlineScroll;

	/**
	 * Sets up the banner ViewFlow with its circle indicator, caption and click handling, then
	 * requests the banner ads. The shop grid and news requests at the end run even when the layout
	 * has no viewflow.
	 */
	public void loadHeadlineDate(){
		headlineScroll = (HeadlineScrollView)findViewById(R.id.headline_scroll);
		ViewSwitchListener switchListener = new ViewSwitchListener() {

			// Updates the caption from the AdvView data of the page now shown. It keeps the
			// previous caption when that data or its title is null.
			@Override
			public void onSwitched(View view, int position) {
				if (view != null) {
					View adView = view.findViewById(R.id.image);
					if (adView instanceof AdvView) {
						AdvView adv = (AdvView)adView;
						if (adv.getData() != null && adv.getData().title != null) {
							adText.setText(adv.getData().title);
						}

					}
				}

			}
		};


		// When a scroll starts, setScrollDisable is passed the flow view with true. When it
		// finishes, it is passed null with false.
		OnScrollListener onScrollListener = new ViewFlow.OnScrollListener() {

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

		adViewFlow = (ViewFlow)findViewById(R.id.viewflow);
		smallAd=(LinearLayout) findViewById(R.id.adv_small);
		if(adViewFlow != null) {
			mAdvAdapter = new AdvListAdapter(this);
			adViewFlow.setAdapter(mAdvAdapter);
			CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			adViewFlow.setFlowIndicator(indic);
			adText = (TextView) findViewById(R.id.ad_text);
			adViewFlow.setOnScrollListener(onScrollListener);
			adViewFlow.setOnViewSwitchListener(switchListener);
			// Shared by banner pages and the small ad container. It reads the Adv from the clicked
			// view's tag and opens its url in WebViewActivity, doing nothing if the tag or url is
			// null. Any exception, such as a tag that is not an Adv, is logged and swallowed.
			final OnClickListener adClick = new OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						Adv adv = (Adv) view.getTag();
						if(adv != null && adv.url != null) {
							Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
							intent.putExtra("url", adv.url);
							intent.putExtra("title", adv.title);
							startActivity(intent);
						}
					} catch(Exception e) {
						Log.w("ACTION_VIEW", "", e);
					}
				}
			};

			mAdvAdapter.setAdClick(adClick);

			BannerAction action = new BannerAction();
			action.setActionListener(new ActionListener<AdvResult>() {

				// Rebuilds an AdvResult from the last cached AdvSuperResult and runs it through
				// onSucceed, which writes it back to the cache.
				@Override
				public void onError(int arg0) {
					//网络加载广告失败时，加载最后一次缓存的广告
					AdvSuperResult super_ = (AdvSuperResult)FileCache.getInstance().get("AdvResult");
					if(super_ != null){
						AdvResult result = new AdvResult();
						result.advToSuper(super_);
						onSucceed(result);
					}

				}

				// Caches every result before using it. The caption is set only for a non-empty
				// list. The first result to arrive becomes adResult and starts the slide thread.
				// The later call for small ads then returns at once because the thread already
				// exists.
				@Override
				public void onSucceed(AdvResult data) {

					AdvSuperResult super1 = new AdvSuperResult();
					super1.advToSuper(data);
					FileCache.getInstance().put("AdvResult", super1, true);

					if (data.list != null && data.list.size() != 0) {
						mAdvAdapter.setList(data.list);
						adText.setText(data.list.get(0).title);
					}

					if (adResult == null) {
						adResult = data;
						startAutoSlidAdv();
					}
					if(data.smallAd != null && data.smallAd.size()!=0 && smallAd!=null){
						smallAd.setVisibility(View.VISIBLE);
						startAutoSlidAdv();
						smallAd.setOnClickListener(adClick);
					}
				}

			});

			ProtocolManager.getProtocolManager().submitAction(action);
		}

		initshop();
		initpager();
	}


	/*
	 * 图标跳转逻辑
	 */
	private void mappingJump(HomeItem.ShortcutItem.Mapping item){
		// Turns a shortcut mapping into a broadcast whose action depends on the type, matched
		// case-insensitively. The title becomes detailId only when it is all digits: "42" gives
		// 42, while "a1" or an empty title leaves 0. An empty or unknown type sends nothing.
		if (item != null ) {
			Intent intent = null;
			String type = item.getType();
			int detailId = 0;
			if(!TextUtils.isEmpty(item.getTitle()) && TextUtils.isDigitsOnly(item.getTitle())){
				detailId = Integer.valueOf(item.getTitle());
			}
			ArrayList<Integer> levels = item.getKey();
			if (Util.isEmpty(type)) {
				return;
			}
			if(type.equalsIgnoreCase("supply_demand")){
				//产品供求
				intent = new Intent("main_catalog");
				intent.putIntegerArrayListExtra("levels", levels);
				intent.putExtra("detailId",detailId);
				// Only the supply_demand broadcast carries the ceng extra.
				intent.putExtra("ceng", item.getCeng());
				HomeActivity.this.sendBroadcast(intent);
			}
			else if(type.equalsIgnoreCase("news")){
				//行业资讯
				intent = new Intent("main_info");
				intent.putIntegerArrayListExtra("levels", levels);
				intent.putExtra("detailId",detailId);
				HomeActivity.this.sendBroadcast(intent);
			}
			else if(type.equalsIgnoreCase("lbs")){
				//地图服务
				intent = new Intent("main_lbs");
				intent.putIntegerArrayListExtra("levels", levels);
				intent.putExtra("detailId",detailId);
				HomeActivity.this.sendBroadcast(intent);
			}
			else if(type.equalsIgnoreCase("shop")){
				//商务通
				intent = new Intent("main_shop");
				intent.putIntegerArrayListExtra("levels", levels);
				intent.putExtra("detailId",detailId);
				HomeActivity.this.sendBroadcast(intent);
			}
		}
	}

	protected TextView adText;
	protected ViewFlow adViewFlow;
	private LinearLayout smallAd;
	protected AdvListAdapter mAdvAdapter;

	/**
	 * First banner result received. The slide thread reads its small ads and list on every tick.
	 */
	protected AdvResult adResult;
	protected CycledThread mSlidAdvThread;
	/**
	 * Next small ad to show. It wraps to 0 once it reaches the small ad count.
	 */
	protected int index=0;

	/**
	 * Starts at most one CycledThread per activity. With more than one small ad, it first adds a
	 * row of dot images, one per small ad, into the small ad container. The runnable is given a
	 * period of 5000, and each run posts its work to the UI thread.
	 */
	protected void startAutoSlidAdv(){
		if(mSlidAdvThread != null) {
			return;
		}
		final LinearLayout ll=new LinearLayout(context);
		if(adResult.smallAd != null && adResult.smallAd.size()>1){
			LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			p.setMargins(5, 5, 10, 5);
			ll.setLayoutParams(p);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			for(int i=0;i<adResult.smallAd.size();i++){
				ImageView im=new ImageView(context);
				LinearLayout.LayoutParams imgP=new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				imgP.setMargins(2, 2, 2, 2);
				im.setLayoutParams(imgP);
				im.setBackgroundResource(R.drawable.circle_bt1);
				ll.addView(im);
			}
			smallAd.addView(ll);

		}
		if(mSlidAdvThread == null) {
			mSlidAdvThread = new CycledThread(new Runnable() {
				// Resets every dot to circle_bt1 and marks the given one with circle_bt2.
				private void setBkg(View v){
					for(int i=0;i<ll.getChildCount();i++){
						ll.getChildAt(i).setBackgroundResource(R.drawable.circle_bt1);
					}
					v.setBackgroundResource(R.drawable.circle_bt2);

				}
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run(){
							try {
							// Shows the small ad at index, then advances. The highlighted dot is
							// index-1, the one just shown. With three small ads, index runs 0, 1,
							// 2 and resets to 0 after the third.
							if (smallAd!= null && adResult != null && adResult.smallAd != null && adResult.smallAd.size() > 0) {
								Adv adSmall = adResult.smallAd.get(index++);
								if(adSmall.imageUrl != null){

									// getBitmap is called with no target view, and its result
									// becomes the container background.
									Bitmap bitmap = ImageLoader.getInstance().getBitmap(new Imager(adSmall.imageUrl, null));
									BitmapDrawable bd = new BitmapDrawable(bitmap);
									if(adResult.smallAd.size()>1){
										setBkg(ll.getChildAt(index-1));
									}
									smallAd.setBackgroundDrawable(bd);
									smallAd.setTag(adSmall);
								}
								if(index>=adResult.smallAd.size()){
									index=0;
								}
							}
							// Advances the banner one page and jumps back to 0 after the last
							// page. With 4 banners it goes 0, 1, 2, 3, 0.
							if (adResult.list != null && adResult.list.size() > 0) {
								if(adViewFlow.getSelectedItemPosition() == adResult.list.size()-1){
									adViewFlow.setSelection(0);
								}else{									
									adViewFlow.snapToNextScreen();
								}
							}
						} catch (Exception e) {
							// A failing tick is printed here rather than thrown out of the UI
							// runnable.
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
