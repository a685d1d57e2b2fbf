/*
 * Builds a home screen out of server data. onCreate looks up views, reads the cached home result
 * from the application object and wires the four shortcut tiles. It then submits three requests
 * through ProtocolManager: banner ads, up to eight top shops, and a news list. Each request's
 * listener fills views when it succeeds, and the banner and news listeners fall back to FileCache
 * when the request fails. Two background loops drive auto-scrolling: a plain thread posts a
 * handler message every 3000 ms to turn the news pager, and a CycledThread on a 5000 period
 * rotates the small ad and the banner flow. onDestroy shuts down both loops.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.AdvListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.GalleryAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.NewsPagerAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.BannerAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.InfoListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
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

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;
import org.taptwo.android.widget.ViewFlow.ViewSwitchListener;

/**
 * 首页
 * 
 */
public class HomeActivity_custom extends Activity implements OnClickListener {

  /**
   * Activity used as the Context for the news adapters, the inflater and the gallery click handler
   * in initnews.
   */
  private Context context = this;
  protected TabItem mTabItem;
  protected ModelResult result;
  /**
   * Set by init from WiseSiteApplication's home result. initShortcut and initpager read its news
   * section.
   */
  private HomeResult home;
  /**
   * Kept as a field so its listener callbacks can read back the "mtype" parameter to build the
   * FileCache key.
   */
  private InfoListAction mInfoAction;
  private ListView headlineList;
  protected ViewFlow shopViewFlow;
  // 滚动广告相关
  protected HeadlineScrollView headlineScroll;
  /**
   * Banner carousel. It is paged both by the user and by the slide thread in startAutoSlidAdv.
   */
  protected ViewFlow adViewFlow;
  protected AdvListAdapter mAdvAdapter;
  /**
   * First banner result to arrive, fresh or cached. Its null state makes sure startAutoSlidAdv is
   * first called only once, and the slide thread reads it on every tick.
   */
  protected AdvResult adResult;
  /**
   * Caption under the banner. It is set to the first ad's title on load and updated on each view
   * switch.
   */
  protected TextView adText;
  protected IndexerBarGallery indexerBar;
  // 新闻相关
  private ViewPager pager;
  private NewsPagerAdapter pageradapter;
  private GalleryAdapter gadapter;
  private TextView right_bt, left_bt;
  private ImageView imv_shop1, imv_shop2, imv_shop3, imv_shop4, imv_shop5, imv_shop6, imv_shop7,
      imv_shop8;
  private LeftAlignGallery gallery;
  /**
   * Current news pager page. The handler passes its value and then increments it, and
   * onPageSelected overwrites it with the page actually selected.
   */
  private int mposition = 0;
  /**
   * Number of news items. It is the modulus that maps an unbounded pager page to an item index.
   */
  private int listsize = 0;
  /**
   * Inflated news page views handed to NewsPagerAdapter. initnews clears and refills the list.
   */
  private List<View> listv = new ArrayList<View>();
  /**
   * Auto-advance loop for the news pager. It is interrupted before being replaced and in
   * onDestroy.
   */
  private Thread newsThread;
  /**
   * Created on the main thread with the activity, so handleMessage runs on the UI thread and can
   * move the pager. Each empty message moves it one page.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      pager.setCurrentItem(mposition++);
    }
  };



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // findViews must run before init, initShortcut and loadHeadlineDate, because they use the view
    // fields it fills.
    setContentView(R.layout.ec_main_home_custom);
    findViews();
    Log.e("HomeActivity", ">>>> [onCreate]");
    init();
    // Reads the home field that init has just set.
    initShortcut(home);
    // Starts the banner, shop and news requests.
    loadHeadlineDate();

    SDKAdinfoUtil.getSDKAdinfo(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Interrupting the sleeping loop makes it return, which stops it from posting further page
    // changes.
    if (newsThread != null) {
      newsThread.interrupt();
    }
    // Drops messages that are already queued, so none reaches the pager after the activity is
    // destroyed.
    handler.removeCallbacksAndMessages(null);
    // Stops the banner and small-ad rotation started by startAutoSlidAdv.
    if (mSlidAdvThread != null) {
      mSlidAdvThread._stop();
    }
  }

  /**
   * Caches the eight level-badge views and the news pager, gallery and arrow buttons. The shop and
   * news listeners use these fields.
   */
  private void findViews() {
    imv_shop1 = (ImageView) findViewById(R.id.vip_level1);
    imv_shop2 = (ImageView) findViewById(R.id.vip_level2);
    imv_shop3 = (ImageView) findViewById(R.id.vip_level3);
    imv_shop4 = (ImageView) findViewById(R.id.vip_level4);
    imv_shop5 = (ImageView) findViewById(R.id.vip_level5);
    imv_shop6 = (ImageView) findViewById(R.id.vip_level6);
    imv_shop7 = (ImageView) findViewById(R.id.vip_level7);
    imv_shop8 = (ImageView) findViewById(R.id.vip_level8);
    pager = (ViewPager) findViewById(R.id.headline_pager2);
    gallery = (LeftAlignGallery) findViewById(R.id.headline_gallery2);
    right_bt = (TextView) findViewById(R.id.news_right_bt2);
    left_bt = (TextView) findViewById(R.id.news_left_bt2);
  }

  /**
   * Handles only the title_search id by opening SearchActivity. Clicks from any other view do
   * nothing.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_search:
        startActivity(new Intent(this, SearchActivity.class));
        break;
    }
  }

  /**
   * Returns early when there is no cached home result or the device is offline. In that case the
   * search listener and the size measurements are skipped.
   */
  private void init() {
    home = WiseSiteApplication.getContext().getHomeResult();
    if (home == null || !Util.isOnline(this))
      return;


    // 搜索按钮
    findViewById(R.id.title_search).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent mIntent = new Intent(HomeActivity_custom.this, SearchActivity.class);
        startActivity(mIntent);
      }
    });



    // Each shortcut tile is optional in the layout, so its icon or text goes to Util.measureSize
    // only if the tile exists.
    if (findViewById(R.id.new_info) != null) {
      Util.measureSize(this, findViewById(R.id.new_info_icon));
    }
    if (findViewById(R.id.new_buy) != null) {
      Util.measureSize(this, findViewById(R.id.new_buy_icon));
    }
    if (findViewById(R.id.new_product) != null) {
      Util.measureSize(this, findViewById(R.id.new_product_text));
    }
    if (findViewById(R.id.new_shop) != null) {
      Util.measureSize(this, findViewById(R.id.new_shop_text));
    }

    // 商铺推荐 缩略图大小
    Util.measureSize0(this, (ImageView) findViewById(R.id.shop1_icon));
    // Slots 3, 4, 7 and 8 pass their text view rather than the icon view to Util.measureSize0.
    // None of these eight lookups is null-checked, unlike the tiles above.
    Util.measureSize0(this, (ImageView) findViewById(R.id.shop2_icon));
    Util.measureSize0(this, findViewById(R.id.shop3_text));
    Util.measureSize0(this, findViewById(R.id.shop4_text));
    Util.measureSize0(this, (ImageView) findViewById(R.id.shop5_icon));
    Util.measureSize0(this, (ImageView) findViewById(R.id.shop6_icon));
    Util.measureSize0(this, findViewById(R.id.shop7_text));
    Util.measureSize0(this, findViewById(R.id.shop8_text));


  }

  /**
   * Requests the first page of pinned shops ("top"=1, "page"=1) and lays them into eight fixed
   * slots. Slot n shows list item n-1 when the list has at least n entries, and otherwise becomes
   * INVISIBLE so it keeps its space. For example, five shops fill slots 1–5 and hide slots 6–8,
   * and any entries beyond the eighth are ignored. On error the code only logs, and a null result
   * leaves every slot as laid out.
   */
  private void initAdvShops() {
    ShopListAction action =
        new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
    action.addJsonParam("top", "1");// 只获取置顶
    action.addJsonParam("page", "1");// 只获取第一页
    action.setActionListener(new ActionListener<ShopItemsResult>() {
      @Override
      public void onError(int resultCode) {
        Log.w("ShopItemsResult", "resultCode" + resultCode);
      }

      @Override
      public void onSucceed(ShopItemsResult result) {
        if (result != null) {
          // The size is computed once, and the eight blocks below each compare it against their
          // slot number.
          int size = result.list.size();
          if (size >= 1) {
            // Declared final so the click listener can capture it. A click opens
            // ECShopsDetailsActivity with this ShopItem under "info.entry".
            final ShopItem item = result.list.get(0);
            ImageView shopIcon = (ImageView) findViewById(R.id.shop1_icon);
            TextView shopText = (TextView) findViewById(R.id.shop1_text);
            shopText.setText(item.shopName);
            ImageLoader.getInstance().DisplayImage(
                new Imager(item.logoImageUrl, shopIcon));
            // Badge image chosen by the shop's level, see setLevImg.
            setLevImg(imv_shop1, item.level);
            findViewById(R.id.shop1).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ECShopsDetailsActivity.class);
                intent.putExtra("info.entry", item);
                startActivity(intent);
              }
            });

          } else {
            findViewById(R.id.shop1).setVisibility(View.INVISIBLE);
          }

          if (size >= 2) {
            final ShopItem item = result.list.get(1);
            ImageView shopIcon = (ImageView) findViewById(R.id.shop2_icon);
            TextView shopText = (TextView) findViewById(R.id.shop2_text);
            shopText.setText(item.shopName);
            ImageLoader.getInstance().DisplayImage(
                new Imager(item.logoImageUrl, shopIcon));
            setLevImg(imv_shop2, item.level);
            findViewById(R.id.shop2).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ECShopsDetailsActivity.class);
                intent.putExtra("info.entry", item);
                startActivity(intent);
              }
            });

          } else {
            findViewById(R.id.shop2).setVisibility(View.INVISIBLE);
          }


          if (size >= 3) {
            final ShopItem item = result.list.get(2);
            ImageView shopIcon = (ImageView) findViewById(R.id.shop3_icon);
            TextView shopText = (TextView) findViewById(R.id.shop3_text);
            shopText.setText(item.shopName);
            ImageLoader.getInstance().DisplayImage(
                new Imager(item.logoImageUrl, shopIcon));
            setLevImg(imv_shop3, item.level);
            findViewById(R.id.shop3).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ECShopsDetailsActivity.class);
                intent.putExtra("info.entry", item);
                startActivity(intent);
              }
            });

          } else {
            findViewById(R.id.shop3).setVisibility(View.INVISIBLE);
          }


          if (size >= 4) {
            final ShopItem item = result.list.get(3);
            ImageView shopIcon = (ImageView) findViewById(R.id.shop4_icon);
            TextView shopText = (TextView) findViewById(R.id.shop4_text);
            shopText.setText(item.shopName);
            ImageLoader.getInstance().DisplayImage(
                new Imager(item.logoImageUrl, shopIcon));
            setLevImg(imv_shop4, item.level);
            findViewById(R.id.shop4).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ECShopsDetailsActivity.class);
                intent.putExtra("info.entry", item);
                startActivity(intent);
              }
            });

          } else {
            findViewById(R.id.shop4).setVisibility(View.INVISIBLE);
          }

          if (size >= 5) {
            final ShopItem item = result.list.get(4);
            ImageView shopIcon = (ImageView) findViewById(R.id.shop5_icon);
            TextView shopText = (TextView) findViewById(R.id.shop5_text);
            shopText.setText(item.shopName);
            ImageLoader.getInstance().DisplayImage(
                new Imager(item.logoImageUrl, shopIcon));
            setLevImg(imv_shop5, item.level);
            findViewById(R.id.shop5).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ECShopsDetailsActivity.class);
                intent.putExtra("info.entry", item);
                startActivity(intent);
              }
            });

          } else {
            findViewById(R.id.shop5).setVisibility(View.INVISIBLE);
          }


          if (size >= 6) {
            final ShopItem item = result.list.get(5);
            ImageView shopIcon = (ImageView) findViewById(R.id.shop6_icon);
            TextView shopText = (TextView) findViewById(R.id.shop6_text);
            shopText.setText(item.shopName);
            ImageLoader.getInstance().DisplayImage(
                new Imager(item.logoImageUrl, shopIcon));
            setLevImg(imv_shop6, item.level);
            findViewById(R.id.shop6).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ECShopsDetailsActivity.class);
                intent.putExtra("info.entry", item);
                startActivity(intent);
              }
            });

          } else {
            findViewById(R.id.shop6).setVisibility(View.INVISIBLE);
          }

          if (size >= 7) {
            final ShopItem item = result.list.get(6);
            ImageView shopIcon = (ImageView) findViewById(R.id.shop7_icon);
            TextView shopText = (TextView) findViewById(R.id.shop7_text);
            shopText.setText(item.shopName);
            ImageLoader.getInstance().DisplayImage(
                new Imager(item.logoImageUrl, shopIcon));
            setLevImg(imv_shop7, item.level);
            findViewById(R.id.shop7).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ECShopsDetailsActivity.class);
                intent.putExtra("info.entry", item);
                startActivity(intent);
              }
            });

          } else {
            findViewById(R.id.shop7).setVisibility(View.INVISIBLE);
          }

          if (size >= 8) {
            final ShopItem item = result.list.get(7);
            ImageView shopIcon = (ImageView) findViewById(R.id.shop8_icon);
            TextView shopText = (TextView) findViewById(R.id.shop8_text);
            shopText.setText(item.shopName);
            ImageLoader.getInstance().DisplayImage(
                new Imager(item.logoImageUrl, shopIcon));
            setLevImg(imv_shop8, item.level);
            findViewById(R.id.shop8).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ECShopsDetailsActivity.class);
                intent.putExtra("info.entry", item);
                startActivity(intent);
              }
            });

          } else {
            findViewById(R.id.shop8).setVisibility(View.INVISIBLE);
          }


        }
      }
    });
    // Queues the request. The listener above runs later, when ProtocolManager delivers the result.
    ProtocolManager.getProtocolManager().submitAction(action);
  }

  /**
   * Renders a news list into a ViewPager of inflated item views and a LeftAlignGallery that share
   * the same InfoItem list. It then starts a 3000 ms auto-advance loop. It runs from either the
   * live or the cached result in initpager.
   */
  private void initnews(InfoItemsResult data) {
    final List<InfoItem> list = (List) data.list;
    listsize = list.size();
    right_bt.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Moves one page past the current one. Unlike the left button, there is no bounds check
        // here.
        pager.setCurrentItem(mposition + 1);
      }
    });
    left_bt.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Stops at page 0 so the pager is never asked for page -1.
        if (mposition == 0) {
          return;
        }
        pager.setCurrentItem(mposition - 1);
      }
    });
    // The adapter is built over listv before listv is filled below. Pages are added before
    // setAdapter runs at the pager line further down.
    pageradapter = new NewsPagerAdapter(context, listv, (List) list);
    gadapter = new GalleryAdapter(context, (List) list);
    gallery.setOnItemClickListener(new LeftAlignGallery.IOnItemClickListener() {

      @Override
      public void onItemClick(int position) {
        // Opens ECInfoDetailsActivity for the tapped gallery item, passing the InfoItem under
        // "info.entry".
        Intent intent = new Intent(context, ECInfoDetailsActivity.class);
        intent.putExtra("info.entry", list.get(position));
        context.startActivity(intent);
      }
    });
    // Clearing first keeps a reload from appending a second copy of every page.
    if (listv != null && listv.size() != 0) {
      listv.clear();
    }
    // Inflates one page per item, showing its title, snippet and date.
    for (int i = 0; i < list.size(); i++) {
      InfoItem item = list.get(i);
      View v = LayoutInflater.from(context).inflate(R.layout.home5_news_item, null);
      TextView title = (TextView) v.findViewById(R.id.home5_news_title);
      TextView info = (TextView) v.findViewById(R.id.home5_news_info);
      TextView date = (TextView) v.findViewById(R.id.home5_news_date);
      title.setText(item.tilte);
      info.setText(item.snipe);
      date.setText(item.date);
      listv.add(v);
    }

    pager.setAdapter(pageradapter);

    gallery.setAdapter(gadapter);

    // Ends any earlier loop so that two threads never advance the same pager.
    if (newsThread != null) {
      newsThread.interrupt();
    }
    newsThread = new Thread(new Runnable() {
      @Override
      public void run() {

        // Posts one advance, then sleeps 3000 ms, for at most 10000 rounds (about 8.3 hours). An
        // interrupt during the sleep ends the loop.
        for (int i = 0; i < 10000; i++) {
          handler.sendEmptyMessage(0);
          try {
            Thread.sleep(3000);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    });
    newsThread.start();
    pager.setOnPageChangeListener(new OnPageChangeListener() {

      @Override
      public void onPageSelected(int arg0) {
        // Maps the page to an item with page % listsize. For example, with 5 items, page 7 gives
        // 7%3=1 and 7%5=2, so only the highlight moves to item 2. Page 6 satisfies 6%3==0, so the
        // gallery also scrolls to item 1. The gallery is repositioned every third page and
        // whenever the pager wraps back to item 0.
        if (arg0 % 3 == 0 || arg0 % listsize == 0) {
          gallery.setSelection(arg0 % listsize);
        }
        gadapter.setSelectItem(arg0 % listsize);
        // Keeps mposition in line with manual swipes, so the arrows and the timer continue from
        // the page shown.
        mposition = arg0;
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {}

      @Override
      public void onPageScrollStateChanged(int arg0) {}
    });
  }

  /**
   * Loads the news list for the first menu of the home result's news section, passed as "mtype". A
   * success renders the data and then stores it in FileCache under "info_" + mtype, so for mtype
   * 12 the key is "info_12". A failure renders that stored copy if one exists, and otherwise
   * leaves the news area empty.
   */
  private void initpager() {
    int id = home.getNews().getMenus().get(0).getId();
    mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getmessinfo");
    mInfoAction.addJsonParam("mtype", id);
    mInfoAction.moveToFristPage();
    mInfoAction.setActionListener(new ActionListener<InfoItemsResult>() {
      @Override
      public void onError(int resultCode) {
        InfoItemsResult data =
            (InfoItemsResult) FileCache.getInstance().get(
                "info_" + mInfoAction.getJsonParam("mtype"));
        if (data != null) {
          initnews(data);
        }
      }

      @Override
      public void onSucceed(InfoItemsResult data) {
        initnews(data);

        FileCache.getInstance().put("info_" + mInfoAction.getJsonParam("mtype"), data, true);
      }
    });
    // 生成服务协议接口调用,并提交至代理请求队列等待执行
    ProtocolManager.getProtocolManager().submitAction(mInfoAction);
  }

  /**
   * Maps a shop level to its badge: 1 hides the badge, 2 shows silver, 3 golden and 4 diamond. Any
   * other value leaves the view as it was.
   */
  private void setLevImg(ImageView img, int lev) {
    switch (lev) {
      case 1:
        img.setVisibility(View.GONE);
        break;
      case 2:
        img.setVisibility(View.VISIBLE);
        img.setBackgroundResource(R.drawable.ec_shop_silver);
        break;
      case 3:
        img.setVisibility(View.VISIBLE);
        img.setBackgroundResource(R.drawable.ec_shop_golden);
        break;
      case 4:
        img.setVisibility(View.VISIBLE);
        img.setBackgroundResource(R.drawable.ec_shop_diamond);
        break;
      default:
        break;
    }
  }

  /**
   * Turns a shortcut mapping into one of four broadcasts. The type is matched case-insensitively
   * and selects the action: "supply_demand" sends "main_catalog", "news" sends "main_info", "lbs"
   * sends "main_lbs" and "shop" sends "main_shop". Every broadcast carries the key list as
   * "levels" and the numeric title as "detailId", and only "main_catalog" also carries "ceng". A
   * null mapping, an empty type or an unmatched type sends nothing.
   */
  private void mappingJump(HomeItem.ShortcutItem.Mapping mapping) {
    if (mapping == null) {
      return;
    }
    String type = mapping.getType();
    int fatherCatas = 0;
    // The title counts as a category id only when it is non-empty and all digits. For example,
    // "37" gives detailId 37, while "abc" or "" keeps 0.
    if (!TextUtils.isEmpty(mapping.getTitle()) && TextUtils.isDigitsOnly(mapping.getTitle())) {
      fatherCatas = Integer.valueOf(mapping.getTitle());
    }
    ArrayList<Integer> levels = mapping.getKey();
    if (Util.isEmpty(type)) {
      return;
    }
    if (type.equalsIgnoreCase("supply_demand")) {
      // 购供联
      Intent intent = new Intent("main_catalog");
      intent.putIntegerArrayListExtra("levels", levels);
      intent.putExtra("detailId", fatherCatas);
      intent.putExtra("ceng", mapping.getCeng());
      sendBroadcast(intent);
    } else if (type.equalsIgnoreCase("news")) {
      // 贸易商情
      Intent intent = new Intent("main_info");
      intent.putIntegerArrayListExtra("levels", levels);
      intent.putExtra("detailId", fatherCatas);
      sendBroadcast(intent);
    } else if (type.equalsIgnoreCase("lbs")) {
      // 会展商务
      Intent intent = new Intent("main_lbs");
      intent.putIntegerArrayListExtra("levels", levels);
      intent.putExtra("detailId", fatherCatas);
      sendBroadcast(intent);
    } else if (type.equalsIgnoreCase("shop")) {
      // 电商名店
      Intent intent = new Intent("main_shop");
      intent.putIntegerArrayListExtra("levels", levels);
      intent.putExtra("detailId", fatherCatas);
      sendBroadcast(intent);
    }
  }

  /**
   * Wires the four shortcut tiles (new_info, new_buy, new_product, new_shop) to shortcuts 0–3 in
   * order. Each tile is optional in the layout. When present, a click routes the shortcut's
   * mapping through mappingJump, and its title and icon are filled if those views exist and the
   * image URL is non-null. With fewer than four shortcuts, no tile is wired, and any shortcuts
   * past the fourth are ignored.
   */
  protected void initShortcut(HomeResult home) {
    // 4个快捷方式
    final ArrayList<HomeItem.ShortcutItem> items = home.getNews().getShortcuts();
    if (items == null || items.size() < 4) {
      return;
    }

    View newInfo = findViewById(R.id.new_info);
    if (newInfo != null) {
      newInfo.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          mappingJump(items.get(0).getMapping());
        }
      });
      if (findViewById(R.id.new_info_text) != null) {
        TextView infoText = (TextView) findViewById(R.id.new_info_text);
        infoText.setText(items.get(0).getTitle());
      }

      if (findViewById(R.id.new_info_icon) != null
          && items.get(0).getImageUrl() != null) {
        ImageView infoIcon = (ImageView) findViewById(R.id.new_info_icon);
        ImageLoader.getInstance().DisplayImage(
            new Imager(items.get(0).getImageUrl(), infoIcon));
      }
    }

    View newBuy = findViewById(R.id.new_buy);
    if (newBuy != null) {
      newBuy.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          mappingJump(items.get(1).getMapping());
        }
      });

      if (findViewById(R.id.new_buy_text) != null) {
        TextView infoText = (TextView) findViewById(R.id.new_buy_text);
        infoText.setText(items.get(1).getTitle());
      }

      if (findViewById(R.id.new_buy_icon) != null
          && items.get(1).getImageUrl() != null) {
        ImageView infoIcon = (ImageView) findViewById(R.id.new_buy_icon);
        ImageLoader.getInstance().DisplayImage(
            new Imager(items.get(1).getImageUrl(), infoIcon));
      }

    }

    View newProduct = findViewById(R.id.new_product);
    if (newProduct != null) {
      newProduct.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          mappingJump(items.get(2).getMapping());
        }
      });

      if (findViewById(R.id.new_product_text) != null) {
        TextView infoText = (TextView) findViewById(R.id.new_product_text);
        infoText.setText(items.get(2).getTitle());
      }

      if (findViewById(R.id.new_product_icon) != null
          && items.get(2).getImageUrl() != null) {
        ImageView infoIcon = (ImageView) findViewById(R.id.new_product_icon);
        ImageLoader.getInstance().DisplayImage(
            new Imager(items.get(2).getImageUrl(), infoIcon));
      }
    }

    View newShop = findViewById(R.id.new_shop);
    if (newShop != null) {
      newShop.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          mappingJump(items.get(3).getMapping());
        }
      });
      if (findViewById(R.id.new_shop_text) != null) {
        TextView infoText = (TextView) findViewById(R.id.new_shop_text);
        infoText.setText(items.get(3).getTitle());
      }

      if (findViewById(R.id.new_shop_icon) != null
          && items.get(3).getImageUrl() != null) {
        ImageView infoIcon = (ImageView) findViewById(R.id.new_shop_icon);
        ImageLoader.getInstance().DisplayImage(
            new Imager(items.get(3).getImageUrl(), infoIcon));
      }
    }



  }

  /**
   * Sets up the banner carousel and its caption, tap and scroll handlers, then requests banner
   * data. It requests shops only if the adv_shops container exists, and always starts the news
   * request.
   */
  public void loadHeadlineDate() {
    headlineScroll = (HeadlineScrollView) findViewById(R.id.headline_scroll);
    ViewSwitchListener listener = new ViewSwitchListener() {
      @Override
      public void onSwitched(View view, int index) {
        // A switch event may arrive without a view. In that case the caption keeps its current
        // text.
        if (view == null) {
          return;
        }
        View image = view.findViewById(R.id.image);
        if (image instanceof AdvView) {
          AdvView advImg = (AdvView) image;
          if (advImg.getData() != null && advImg.getData().title != null) {
            adText.setText(advImg.getData().title);
          }
        }
      }
    };


    // At scroll start, passes the dragged view and true to the enclosing HeadlineScrollView's
    // setScrollDisable; at scroll finish, passes null and false. Each call is skipped when no
    // HeadlineScrollView is in the layout.
    ViewFlow.OnScrollListener scroListener = new ViewFlow.OnScrollListener() {
      @Override
      public void onStartScroll(View view) {
        if (headlineScroll != null) {
          headlineScroll.setScrollDisable(view, true);
        }
      }

      @Override
      public void onScrollFinish(View view) {
        if (headlineScroll != null) {
          headlineScroll.setScrollDisable(null, false);
        }
      }
    };
    adViewFlow = (ViewFlow) findViewById(R.id.viewflow);
    smallAd = findViewById(R.id.adv_small);
    // Without a viewflow in the layout, the banner request is never sent. adResult then stays
    // null, so the slide thread is not started here.
    if (adViewFlow != null) {
      mAdvAdapter = new AdvListAdapter(this);
      adViewFlow.setAdapter(mAdvAdapter);
      CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
      adViewFlow.setFlowIndicator(indic);
      adText = (TextView) findViewById(R.id.ad_text);
      adViewFlow.setOnScrollListener(scroListener);
      adViewFlow.setOnViewSwitchListener(listener);
      
      // Reads the Adv stored in the tapped view's tag and opens its url in WebViewActivity with
      // its title. The slide thread sets this tag on the small ad view. Exceptions are caught and
      // logged, such as a tag of another type.
      OnClickListener adClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
          try {
            final Adv adv = (Adv) v.getTag();
            if (adv != null && adv.url != null) {
              Intent intent = new Intent(HomeActivity_custom.this, WebViewActivity.class);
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
      
      // 广告
      BannerAction action = new BannerAction();
      action.setActionListener(new ActionListener<AdvResult>() {
        @Override
        public void onError(int resultCode) {
          // The cache stores the AdvSuperResult form. It is converted back and sent through
          // onSucceed, so cached data takes the same path as fresh data, which also writes it to
          // the cache again.
          AdvSuperResult result = (AdvSuperResult) FileCache.getInstance().get("AdvResult");
          if (result != null) {
            AdvResult nResult = new AdvResult();
            nResult.advToSuper(result);
            onSucceed(nResult);
          }
        }

        @Override
        public void onSucceed(AdvResult result) {
          // Stored in the super form, which is the form onError reads back.
          AdvSuperResult sResult = new AdvSuperResult();
          sResult.advToSuper(result);
          FileCache.getInstance().put("AdvResult", sResult, true);
          if (result.list != null && result.list.size() != 0) {
            mAdvAdapter.setList(result.list); 
            adText.setText(result.list.get(0).title);
          }
          // Only the first result is kept and starts the rotation, so a later response does not
          // replace the data the thread reads.
          if (adResult == null ) {
            adResult = result;
            startAutoSlidAdv();
          }
          if (result.smallAd != null && result.smallAd.size() != 0) {
            if (smallAd != null) {
              smallAd.setVisibility(View.VISIBLE);
              // startAutoSlidAdv does nothing once the thread exists, so calling it here after the
              // call above starts no second thread.
              startAutoSlidAdv();
              smallAd.setOnClickListener(adClick);
            }
          }
        }

      });
      ProtocolManager.getProtocolManager().submitAction(action);
      
      
    }
    
    if (findViewById(R.id.adv_shops) != null) {
      // 商铺广告
      initAdvShops();
    }
    // Runs whether or not the banner views exist.
    initpager();
  }


  /**
   * Index in adResult.smallAd of the next small ad to show. It wraps to 0 after the last one.
   */
  protected int index = 0;

  /**
   * Creates the rotation thread on the first call only. Each 5000 tick is posted to the UI thread,
   * where it shows the next small ad and steps the banner. For example, with 3 small ads, index
   * goes 0, 1, 2 and resets to 0 after item 2 is shown. The banner advances one screen, or jumps
   * back to 0 from its last item. Any exception in a tick is caught and printed.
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
                if (smallAd != null && adResult != null && adResult.smallAd != null
                    && adResult.smallAd.size() > 0) {

                  Adv adv = adResult.smallAd.get(index++);
                  if (adv.imageUrl != null) {
                    Bitmap bitmap = ImageLoader.getInstance().getBitmap(
                        new Imager(adv.imageUrl, null));
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    // The tag lets adClick open the ad that is currently on screen.
                    smallAd.setBackgroundDrawable(drawable);
                    smallAd.setTag(adv);
                  }
                  if (index >= adResult.smallAd.size()) {
                    index = 0;
                  }

                }
                if (adResult.list != null && adResult.list.size() > 0) {
                  // Wraps from the last banner to the first, because snapping past the end would
                  // not reach item 0.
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
   * Created lazily by startAutoSlidAdv and stopped in onDestroy.
   */
  protected CycledThread mSlidAdvThread;
  /**
   * Small ad view looked up in loadHeadlineDate. It is null when the layout has no adv_small, and
   * then no small ad is shown.
   */
  private View smallAd;

}
