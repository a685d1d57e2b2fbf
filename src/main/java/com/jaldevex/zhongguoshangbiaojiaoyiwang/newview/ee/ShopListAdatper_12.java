/*
 * Shows either news-style info items or shop items in a list, chosen by the ITEM_TYPE passed at
 * construction, which decides whether an InfoListAction or a ShopListAction is built. loadData
 * submits that action through ProtocolManager, and its listener feeds results to setInfoCacheData
 * or setShopCacheData, which replace or append the list, write successful first-page results to
 * FileCache, and report completion and size. On a failed first-page load the same methods are fed
 * the cached result instead. Request parameters (addJsonParam, setType, setTypeId, setKeyword)
 * must be set before loadData, and the cache key depends on them. setListView binds the adapter
 * and wires pull-to-refresh and the load-more footer.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

/**
 * 新闻的列表类
 */
public class ShopListAdatper_12 extends ArrayListAdapter {
    /**
     * 用来自定义商品列表和资讯列表用的
     */
    public static enum ITEM_TYPE {
        /**
         * The two INFO values share the info request and row layout, and the two SHOP values share
         * the shop ones; the HEADLINE variants differ only in cache keys and, for info, list
         * sizing.
         */
        INFO_TYPE, INFO_HEADLINE_TYPE, SHOP_HEADLINE_TYPE, SHOP_TYPE
    }

    private boolean isShowdistance = false;
    /**
     * Fixed at construction; every dispatching method below branches on it.
     */
    private ITEM_TYPE type = null;
    /**
     * Only one of the two actions is created, matching the type; the other stays null.
     */
    private InfoListAction mInfoAction = null;
    private ShopListAction mShopAction = null;
    /**
     * Attached to every row view built in getView when non-null.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Optional; when set, it is scrolled to (0, 20) after each info load, whether it succeeds or
     * fails.
     */
    private HeadlineScrollView headlineScroll;
    private SearchActivity.SizeCallback mSizeCallback;


    /**
     * Sizes a view to the screen width minus 18 px with a 300:210 aspect ratio, e.g. a 720 px
     * display gives width 702 and height 702*210/300 = 491 after integer division.
     */
    public static void iconAdapter(Context context, View view) {

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int width = manager.getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width - 18;
        layoutParams.height = layoutParams.width * 210 / 300;
        view.requestLayout();
    }

    /** 选中主题4的时候使用的 */
    private boolean theme4Home;

    /**
     * Uses the default method names "getmessinfo" for info and "shopinfo" for shops, and resets
     * the chosen action to its first page.
     */
    public ShopListAdatper_12(ITEM_TYPE type, Context context) {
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
     * @param methodName
     *            请求的方法名
     */
    public ShopListAdatper_12(ITEM_TYPE type, Context context, String methodName) {
        // Same as the two-argument constructor but with a caller-supplied method name for the
        // request.
        super(context);
        this.type = type;

        if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
            mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, methodName);
            mInfoAction.moveToFristPage();
        } else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
            mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, methodName);
        }
    }




    /**
     * Same defaults as the two-argument constructor, but also keeps a scroll view that loadData
     * scrolls after info results arrive.
     */
    public ShopListAdatper_12(ITEM_TYPE type, Context context, HeadlineScrollView headlineScroll) {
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
     * A new row is inflated on every call, so the passed-in view is not reused; the item is stored
     * as the row's tag for click handlers.
     */
    private View infoView(int position, View contentView) {

        contentView = inflater.inflate(R.layout.info4_list_item, null);
        // 填充视图
        InfoItem item = (InfoItem) mList.get(position);
        contentView.setTag(item);

        ImageView icon = (ImageView) contentView.findViewById(R.id.icon_image);


        // Media types "0" and "1" load iconURL, and "2" loads the video image URL; a URL of five
        // characters or fewer falls back to the default drawable, and any other media type leaves
        // the icon as the layout defines it.
        if (item.getMediaType().equals("0")) {
            if (item.iconURL != null && item.iconURL.length() > 5) {
                ImageLoader.getInstance().DisplayImage(
                        new ImageLoader.Imager(item.iconURL, icon));
            } else
                icon.setImageResource(R.drawable.info_default);
        } else if (item.getMediaType().equals("1")) {
            if (item.iconURL != null && item.iconURL.length() > 5) {
                ImageLoader.getInstance().DisplayImage(
                        new ImageLoader.Imager(item.iconURL, icon));
            } else
                icon.setImageResource(R.drawable.info_default);
        } else if (item.getMediaType().equals("2")) {
            if (item.getVideoImgUrl() != null
                    && item.getVideoImgUrl().length() > 5) {
                ImageLoader.getInstance().DisplayImage(
                        new ImageLoader.Imager(item.getVideoImgUrl(), icon));
            } else
                icon.setImageResource(R.drawable.info_default);
        }

        ((TextView) contentView.findViewById(R.id.title)).setText(item.tilte);
        ((TextView) contentView.findViewById(R.id.title)).setTextSize(Util.px2dip(inflater.getContext(), 26));
        ((TextView) contentView.findViewById(R.id.info)).setText(Html.fromHtml(item.content));
        ((TextView) contentView.findViewById(R.id.info)).setTextSize(Util.px2dip(inflater.getContext(), 20));
        ((TextView) contentView.findViewById(R.id.date)).setText(item.date);
        ((TextView) contentView.findViewById(R.id.date)).setTextSize(Util.px2dip(inflater.getContext(), 18));

        return contentView;
    }


    /**
     * 设置缓存数据
     */
    private void setInfoCacheData(InfoItemsResult actResult, boolean isAdd, boolean saveCache) {
        // A null result or null list only ends the refresh state with null, leaving the current
        // rows untouched.
        if (actResult != null && actResult.list != null) {
            // isAdd appends a following page; otherwise the list is replaced, and only a replaced
            // first page is cached, under "info_" plus the current "mtype" request parameter.
            if (isAdd) {
                addItems(actResult.list);
            } else {
                setList(actResult.list);
                if (saveCache)
                    FileCache.getInstance().put("info_" + mInfoAction.getJsonParam("mtype"), actResult, true);
            }

            // The headline variant also caches under "headline_info", even when appending, and
            // resizes the ListView to fit every returned row.
            if (ITEM_TYPE.INFO_HEADLINE_TYPE == this.type) {
                if (saveCache)
                    FileCache.getInstance().put("headline_info", actResult, true);

                WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                // Row height comes from a quarter of the usable width, e.g. a 720 px display gives
                // (702/4)=175, then 175*60/80+10 = 141, so five items make the list 705 px tall.
                int width = manager.getDefaultDisplay().getWidth() - 18;
                width = width / 4;
                int height = width * 60 / 80 + 10;
                mListView.getLayoutParams().height = height * actResult.list.size();
                mListView.requestLayout();
            }

            // Runs after the list is updated so the refresh state and the size callback see the
            // new data.
            refenceComplete(actResult.list);
            if (mSizeCallback != null)
                mSizeCallback.backSize(actResult.list.size());

        } else {
            refenceComplete(null);
        }
    }

    /**
     * 设置商品的缓存的数据
     */
    private void setShopCacheData(ShopItemsResult actResult, boolean isAdd, boolean saveCache) {
        // Unlike the info path, a null result does nothing here, not even ending the refresh
        // state.
        if (actResult != null) {
            if (isAdd) {
                addItems(actResult.list);
            } else {
                setList(actResult.list);
                if (saveCache) {
                    // Headline lists share the single key "shop_HEADLINE"; other shop lists are
                    // keyed by their "type" request parameter, so lists with different types keep
                    // separate caches.
                    if (type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
                        FileCache.getInstance().put("shop_HEADLINE", actResult, true);
                    } else {
                        FileCache.getInstance().put("shop_" + mShopAction.getJsonParam("type"), actResult, true);
                    }
                }

            }
            refenceComplete(actResult.list);
            if (mSizeCallback != null)
                mSizeCallback.backSize(actResult.list.size());

        }
    }

    /**
     * 设置商家的view
     */
    private View shopView(int position, View contentView) {

        // As with info rows, a new view is inflated each time and the item is kept as its tag.
        contentView = inflater.inflate(R.layout.fc_shop_list_item, null);

        // 填充视图
        ShopItem item = (ShopItem) mList.get(position);
        contentView.setTag(item);

        TextView titleText = (TextView) contentView.findViewById(R.id.title);
        TextView phoneText = (TextView) contentView.findViewById(R.id.phone);
        TextView addrText = (TextView) contentView.findViewById(R.id.addr);
        ImageView shopIcon = (ImageView) contentView.findViewById(R.id.shop_icon);
        ImageView vipicon = (ImageView) contentView.findViewById(R.id.vip_icon);

        // URLs of five characters or fewer get the default shop image; the image is then resized
        // by Util.theme12_shopimg_measureSize whichever branch ran.
        if (item.logoImageUrl != null && item.logoImageUrl.length() > 5) {
            ImageLoader.getInstance().DisplayImage(
                    new ImageLoader.Imager(item.logoImageUrl, shopIcon));
        } else {
            shopIcon.setImageResource(R.drawable.shop_default);
            shopIcon.invalidate();
        }
        Util.theme12_shopimg_measureSize(inflater.getContext(), shopIcon);

        // Levels 2, 3 and 4 get silver, golden and diamond badges; any other level leaves the
        // badge background as the layout defines it.
        if (item.level == 2) {
            vipicon.setBackgroundResource(R.drawable.ec_shop_silver);
        } else if (item.level == 3) {
            vipicon.setBackgroundResource(R.drawable.ec_shop_golden);
        } else if (item.level == 4) {
            vipicon.setBackgroundResource(R.drawable.ec_shop_diamond);
        }

        titleText.setText(item.shopName);
        phoneText.setText(item.phone);
        addrText.setText(item.address);

        return contentView;
    }

    /**
     * 所需参数
     * 
     * @param key
     *            参数名
     * @param value
     *            参数值
     */
    public void addJsonParam(String key, Object value) {
        // Forwards the parameter to whichever action the type created; the value is sent with the
        // next submitted request.
        if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
            mInfoAction.addJsonParam(key, value);
        } else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
            mShopAction.addJsonParam(key, value);
        }
    }

    /**
     * @return the mOnClickListener
     */
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // Builds the row for the adapter's type, then applies the shared click listener, if any.
        if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
            contentView = infoView(position, contentView);
        } else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
            contentView = shopView(position, contentView);
        }

        if (mOnClickListener != null) {
            contentView.setOnClickListener(mOnClickListener);
        }

        return contentView;
    }

    /**
     * @return the theme4Home
     */
    public boolean isTheme4Home() {
        return theme4Home;
    }

    /**
     * 得到数据
     */
    public void loadData() {
        // Loads a page that replaces the current list.
        loadData(false);
    }

    /**
     * 获取数据
     */
    public void loadData(final boolean isAdd) {

        // A new listener replaces any earlier one on each call, so isAdd for the callbacks is the
        // value of this call.
        showProgress();

        if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
            mInfoAction.setActionListener(new SoapAction.ActionListener<InfoItemsResult>() {

                @Override
                public void onError(int result) {

                    Log.w("InfoListAction", "resultCode" + result);
                    // When a replacing load fails, the cached copy is shown with saveCache false
                    // so it is not written back; refenceComplete(null) then runs whether or not
                    // the cache had data.
                    if (!isAdd)
                        setInfoCacheData((InfoItemsResult) FileCache.getInstance().get("info_" + mInfoAction.getJsonParam("mtype")), isAdd, false);
                    refenceComplete(null);

                    if (headlineScroll != null) {
                        headlineScroll.smoothScrollTo(0, 20);
                    }
                }

                @Override
                public void onSucceed(InfoItemsResult actResult) {
                    // A successful result is cached when it replaces the list.
                    setInfoCacheData(actResult, isAdd, true);

                    if (headlineScroll != null) {
                        headlineScroll.smoothScrollTo(0, 20);
                    }
                }
            });

            ProtocolManager.getProtocolManager().submitAction(mInfoAction);
        } else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
            mShopAction.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {

                @Override
                public void onError(int result) {
                    Log.w("ShopItemsResult", "resultCode" + result);
                    // Headline shop lists fall back to the shared headline key; other lists read
                    // the key for their current "type", and any exception from that lookup is
                    // swallowed so the error path still reaches refenceComplete.
                    if (!isAdd && type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
                        setShopCacheData((ShopItemsResult) FileCache.getInstance().get("shop_HEADLINE"), isAdd, false);
                    } else if (!isAdd) {
                        try {
                            setShopCacheData((ShopItemsResult) FileCache.getInstance()
                                    .get("shop_" + mShopAction.getJsonParam("type")), isAdd, false);
                        } catch (Exception e) {
                        }
                    }
                    refenceComplete(null);
                }

                @Override
                public void onSucceed(ShopItemsResult actResult) {
                    setShopCacheData(actResult, isAdd, true);
                }
            });
            ProtocolManager.getProtocolManager().submitAction(mShopAction);
        }
    }

    @Override
    public void moveToFristPage() {
        // Both paging methods forward to the active action, which holds the page position sent
        // with the next request.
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

    /**
     * @param isShowdistance
     *            the isShowdistance to set
     */
    public void setIsShowDistance(boolean isShowdistance) {
        this.isShowdistance = isShowdistance;
    }

    /**
     * Only the shop action receives the keyword.
     */
    public void setKeyword(String key) {
        mShopAction.setKeyword(key);
    }

    /**
     * 给ListVIew赋值 切添加监听事件
     */
    @Override
    public void setListView(ListView view) {
        // The superclass stores the view in mListView before the adapter is attached to it.
        super.setListView(view);

        this.mListView.setAdapter(this);

        // Refresh and load-more wiring applies only when the view is a PullRefenceList.
        if (this.mListView instanceof PullRefenceList) {
            PullRefenceList listView = (PullRefenceList) this.mListView;
            listView.setonRefreshListener(new PullRefenceList.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // The order matters: rows are cleared and paging reset before the request, so
                    // the reload starts from page one and replaces the list.
                    removeAll();
                    moveToFristPage();
                    ((PullRefenceList) mListView).hiddenFoot();
                    loadData();
                }
            });

            listView.setFootOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Paging advances first so the appended request carries the next page number.
                    moveToNextPage();
                    loadData(true);
                }
            });
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * @param theme4Home
     *            the theme4Home to set
     */
    public void setTheme4Home(boolean theme4Home) {
        this.theme4Home = theme4Home;
    }

    /**
     * Sets the "type" request parameter, which for shop lists is also part of the cache key used
     * on success and on error.
     */
    public void setType(int mtype) {
        if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
            mInfoAction.addJsonParam("type", mtype);
        } else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
            mShopAction.addJsonParam("type", mtype);
        }
    }

    /**
     * 添加类型ID参数
     */
    public void setTypeId(int typeId) {
        // Forwards the ID to the active action's own setter rather than as a raw JSON parameter.
        if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
            mInfoAction.setTypeId(typeId);
        } else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
            mShopAction.setTypeId(typeId);
        }
    }

    /**
     * Receives the number of rows in each result that reaches the list, including cached
     * fallbacks.
     */
    public void setmSizeCallback(SearchActivity.SizeCallback mSizeCallback) {
        this.mSizeCallback = mSizeCallback;
    }



    /**
     * Distance is taken as kilometres: below 1 it is shown in metres, e.g. 0.5 becomes "500.0m";
     * from 1 to 50 inclusive it keeps km, e.g. 12.5 becomes "12.5km"; above 50 it shows ">50km".
     */
    private void setDistance(Double distance, TextView textView) {
        if (distance < 1) {
            textView.setText(distance * 1000 + "m");
        } else if (distance >= 1 && distance <= 50) {
            textView.setText(distance + "km");
        } else {
            textView.setText(">50km");
        }
    }


}
