/*
 * Shows one shop's profile screen: its name, address, phone, website, description, logo, level
 * badge and an optional swipeable image gallery, plus a list of the shop's sale listings that is
 * built on first use. The shop arrives either as a serialized ShopItem in the launching intent or,
 * if that is absent, is fetched by id through a ShopListAction, and bindData fills the views once
 * the shop is known. The field mItem is the shared state: the actions that need the shop check it
 * for null first, because it stays null until the fetch succeeds. Clicks from the title bar, the
 * info rows and the two tabs all go to onClick, which switches on the view id.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.BusinessAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.SupplyImageAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.model.MapActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopDetailAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CollectorUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class ShopsDetailsActivity extends Activity implements View.OnClickListener {
    private ViewFlow mViewFlow;
    private TextView mProduct;
    private TextView mBuy;
    private TextView mAbout;
    private PullRefenceList mSaleListView;
    private PullRefenceList mBuyListView;
    private ShopDetailAction mAction;
    private View imagePanel;
    private BusinessAdapter mSaleBusinessAdapter;
    private BusinessAdapter mBuyBusinessAdapter;
    private HeadlineScrollView about;
    /**
     * The shop being shown; null from the start of onCreate until the intent extra is read or the
     * asynchronous lookup succeeds.
     */
    private ShopItem mItem;
    /**
     * Its handlers do nothing; bindData registers it on the gallery and then registers a second
     * listener right after it.
     */
    private ViewFlow.OnScrollListener mOnScrollListener = new ViewFlow.OnScrollListener() {

        @Override
        public void onStartScroll(View view) {

        }

        @Override
        public void onScrollFinish(View view) {

        }
    };

    /**
     * Copies the shop's text fields into the header views, starts the logo download, and shows the
     * gallery only when there are usable image URLs. Both callers pass the same object that mItem
     * already holds, so the level check below reads this shop even though mItem is assigned at the
     * end.
     */
    private void bindData(ShopItem item) {
        ((TextView) findViewById(R.id.shop_name)).setText(item.shopName);
        ((TextView) findViewById(R.id.shop_range)).setText(item.address);
        ((TextView) findViewById(R.id.phone_txt)).setText(item.phone);
        ((TextView) findViewById(R.id.website_txt)).setText(item.website);
        ((TextView) findViewById(R.id.shop_snipping)).setText(
                item.description);
        ImageView logo = (ImageView) findViewById(R.id.shops_img);
        // The empty-string concatenation always yields a non-null String; a null URL becomes the
        // text "null".
        ImageLoader.getInstance().DisplayImage(
                new ImageLoader.Imager("" + item.logoImageUrl, logo));
        ImageView mShopsVipImg = (ImageView) findViewById(R.id.shops_vip_img);

        // Only the first entry decides whether the gallery appears. For example, with entries of 3
        // and 20 characters, the first fails the length test, so the panel is not made visible
        // even though the second entry would qualify.
        if (item.imageUrls != null && item.imageUrls.length > 0
                && item.imageUrls[0].length() > 5) {
            ArrayList<String> mImageList = new ArrayList<String>();
            // Drops every entry of 5 characters or fewer, so the gallery pages only over the URLs
            // that pass the same length test.
            for (String item1 : item.imageUrls) {
                if (item1.length() > 5) {
                    mImageList.add(item1);
                }
            }
            // While a gallery swipe is running, scrolling on the about view is disabled for the
            // swiped view, and it is enabled again when the swipe finishes.
            final ViewFlow.OnScrollListener mOnScrollListenerAbout = new ViewFlow.OnScrollListener() {

                @Override
                public void onStartScroll(View view) {
                    about.setScrollDisable(view, true);
                }

                @Override
                public void onScrollFinish(View view) {
                    about.setScrollDisable(null, false);
                }
            };
            imagePanel.setVisibility(View.VISIBLE);
            // The gallery is looked up again here and assigned back to the field that onCreate
            // set, so the share action later reads this same ViewFlow's adapter.
            mViewFlow = (ViewFlow) findViewById(R.id.view_flow);
            CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
            indic.setVisibility(View.VISIBLE);
            mViewFlow.setFlowIndicator(indic);
            SupplyImageAdapter adapter = new SupplyImageAdapter(this);
            adapter.setList(mImageList);
            mViewFlow.setAdapter(adapter);
            mViewFlow.setOnScrollListener(mOnScrollListener);
            mViewFlow.setOnScrollListener(mOnScrollListenerAbout);
        }

        // Maps shop level to a badge: 2 gives l_1, 3 gives l_2, 4 gives l_3. Any other level
        // leaves the badge background as the layout defines it.
        if (mItem.level == 2) {
            mShopsVipImg.setBackgroundResource(R.drawable.l_1);
        } else if (mItem.level == 3) {
            mShopsVipImg.setBackgroundResource(R.drawable.l_2);
        } else if (mItem.level == 4) {
            mShopsVipImg.setBackgroundResource(R.drawable.l_3);
        }
        mItem = item;
    }

    /**
     * Builds the list view and adapter for one business type the first time that type is
     * requested. Later calls find the list field non-null and do nothing, so each list is loaded
     * once per activity. Nothing happens while mItem is still null, and all adapter settings are
     * applied before loadData is called.
     */
    private void loadBusinessData(BusinessAdapter.BUSINESS_TYPE type) {
        if (mItem != null) {
            switch (type) {
                case SALE_TYPE:
                    if (mSaleListView == null) {
                        mSaleListView = (PullRefenceList) findViewById(R.id.sale_list);
                        mSaleBusinessAdapter = new BusinessAdapter(type, this);
                        mSaleBusinessAdapter.setListView(mSaleListView);
                        mSaleBusinessAdapter.setMemberID(mItem.userId);
                        mSaleBusinessAdapter.setStype(0);
                        mSaleBusinessAdapter.moveToFristPage();
                        mSaleBusinessAdapter.setShopId(mItem.shopId);
                        mSaleBusinessAdapter.loadData();
                        mSaleListView
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> arg0, View view,
                                            int arg2, long arg3) {
                                        // A row is opened only if its view carries a BussnissItem
                                        // tag; rows without a tag ignore taps. Sale rows open
                                        // SupplyDetailsActivity with the entry under "info.entry".
                                        if (view.getTag() != null) {
                                            BussnissItem entry = (BussnissItem) view
                                                    .getTag();
                                            Intent intent = new Intent(
                                                    getApplicationContext(),
                                                    SupplyDetailsActivity.class);
                                            intent.putExtra("info.entry", entry);
                                            startActivity(intent);
                                        }
                                    }
                                });
                    }
                    break;
                case BUY_TYPE:
                    if (mBuyListView == null) {
                        mBuyListView = (PullRefenceList) findViewById(R.id.buy_list);
                        mBuyBusinessAdapter = new BusinessAdapter(type, this);
                        mBuyBusinessAdapter.setListView(mBuyListView);
                        mBuyBusinessAdapter.setMemberID(mItem.userId);
                        mBuyBusinessAdapter.setStype(0);
                        mBuyBusinessAdapter.moveToFristPage();
                        mBuyBusinessAdapter.setShopId(mItem.shopId);
                        mBuyBusinessAdapter.loadData();
                        mBuyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View view, int arg2, long arg3) {
                                // Same pattern as the sale list, but buy rows open
                                // BuyDetailsActivity.
                                if (view.getTag() != null) {
                                    BussnissItem entry = (BussnissItem) view
                                            .getTag();
                                    Intent intent = new Intent(
                                            getApplicationContext(),
                                            BuyDetailsActivity.class);
                                    intent.putExtra("info.entry", entry);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // One Intent is created up front and shared by the cases; each case either fills it and
        // starts it or leaves it unused.
        Intent intent = new Intent();
        switch (id) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_share:
                // Does nothing until the shop is loaded. The shared text is address, phone and the
                // full description, joined by three spaces.
                if (mItem == null) break;
                intent.setClass(this, DetailShareActivity.class);
                intent.putExtra("intent.title.s", mItem.shopName);
                intent.putExtra("intent.content.s", mItem.address + "   "
                        + mItem.phone + "   "
                        + mItem.description.substring(0, mItem.description.length()));
                // The first gallery image is attached only when the adapter exists and has at
                // least one URL; otherwise the share screen gets just a title and text.
                SupplyImageAdapter adapter = (SupplyImageAdapter) mViewFlow.getAdapter();
                if (adapter != null && adapter.imageList != null
                        && adapter.imageList.size() > 0) {
                    intent.putExtra("intent.image.s", adapter.imageList.get(0));
                }
                startActivity(intent);
                break;
            case R.id.title_collect:
                if (mItem != null) {
                    // A null login entry in DataCache means no user is logged in. In that case a
                    // "sw.login" broadcast is sent and this screen is closed instead of recording
                    // the shop.
                    LoginResult result = (LoginResult) DataCache.getInstance().get("isLogined");
                    if (result == null) {
                        sendBroadcast(new Intent("sw.login"));
                        finish();
                    } else
                        CollectorUtils.getInstance().uploadData(new CollectorUtils.UploadData(mItem.shopId, 4,
                                result.id, mItem.userId), this);
                }
                break;
            case R.id.shop_range_layout:
                if (mItem != null) {
                    // With no address, a short toast says the shop has no address; otherwise the
                    // map screen opens with the name, coordinates and address.
                    if (mItem.address == null) {
                        Toast.makeText(this, "没有关于这个商家的地址", Toast.LENGTH_SHORT).show();
                    } else {
                        intent.setClass(getApplicationContext(), MapActivity.class);
                        intent.putExtra("intent.title", mItem.shopName);
                        intent.putExtra("info.lat", mItem.latitude);
                        intent.putExtra("intent.lon", mItem.longitude);
                        intent.putExtra("intent.addr", mItem.address);
                        intent.putExtra("intent.titlecolor", "black");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.phone_txt_layout:
                // ACTION_DIAL opens the dialer prefilled with the number and does not place the
                // call. The number is read from the displayed text, so this case works without
                // checking mItem; before binding, the text is whatever the layout holds.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"
                        + ((TextView) findViewById(R.id.phone_txt)).getText().toString()));
                startActivity(intent);
                break;
            case R.id.website_layout:
                if (mItem == null) break;
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("url", mItem.website);
                intent.putExtra("title", mItem.shopName);
                startActivity(intent);
                break;
            case R.id.about_txt:
                // The about tab and the products tab switch visibility between the about panel and
                // the sale list. In both cases the buy list is hidden and the tab backgrounds are
                // swapped to mark the selected one.
                findViewById(R.id.about).setVisibility(View.VISIBLE);
                findViewById(R.id.sale_list).setVisibility(View.GONE);
                findViewById(R.id.buy_list).setVisibility(View.GONE);
                findViewById(R.id.about_txt).setBackgroundResource(
                        R.drawable.shops_btn_selected_bg);
                findViewById(R.id.my_product_txt).setBackgroundResource(
                        R.drawable.shops_btn_bg);
                break;
            case R.id.my_product_txt:
                findViewById(R.id.sale_list).setVisibility(View.VISIBLE);
                findViewById(R.id.about).setVisibility(View.GONE);
                findViewById(R.id.buy_list).setVisibility(View.GONE);
                findViewById(R.id.my_product_txt).setBackgroundResource(
                        R.drawable.shops_btn_selected_bg);
                findViewById(R.id.about_txt).setBackgroundResource(
                        R.drawable.shops_btn_bg);
                // The sale list is created only when this tab is first opened.
                loadBusinessData(BusinessAdapter.BUSINESS_TYPE.SALE_TYPE);
                break;


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shops_details_activity);

        // Spread the two-character label with full-width spaces
        String str = getString(R.string.address);
        // Requires the label string to have at least two characters; a shorter one throws on
        // chars[1].
        char[] chars = str.toCharArray();
        ((TextView) findViewById(R.id.shop_range_lab)).setText(
                chars[0] + "　　" + chars[1] + " :"
        );

        imagePanel = findViewById(R.id.image_panel);
        // Found inside the image panel, which the share action relies on; it is reassigned to the
        // same view when bindData shows the gallery.
        mViewFlow = (ViewFlow) imagePanel.findViewById(R.id.view_flow);
        about = (HeadlineScrollView) findViewById(R.id.about);
        findViewById(R.id.phone_txt_layout).setOnClickListener(this);
        findViewById(R.id.website_layout).setOnClickListener(this);
        findViewById(R.id.shop_range_layout).setOnClickListener(this);
        findViewById(R.id.about_txt).setOnClickListener(this);
        findViewById(R.id.my_product_txt).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_share).setOnClickListener(this);
        findViewById(R.id.title_collect).setOnClickListener(this);
        ((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.shop_text));
        // The intent extra takes priority; the network lookup below runs only when no serialized
        // shop was passed.
        mItem = (ShopItem) getIntent().getSerializableExtra("info.entry");
        if (mItem == null) {
            // With no "intent.id" extra the id is -1, and that value is sent as the shop id
            // anyway.
            int id = getIntent().getIntExtra("intent.id", -1);
            ShopListAction action = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
            action.addJsonParam("shopid",id);
            action.moveToFristPage();
            // Both callbacks show the same "shop not found" toast, one on a request error and one
            // on an empty result list. On success only the first shop is used, and mItem is set
            // before bindData so the level check inside it reads the new shop.
            action.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {
                @Override
                public void onError(int id) {
                    Toast.makeText(ShopsDetailsActivity.this, "没有找到商铺", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSucceed(ShopItemsResult result) {
                    if (result.list.size() > 0) {
                        mItem = result.list.get(0);
                        bindData(mItem);
                    } else Toast.makeText(ShopsDetailsActivity.this, "没有找到商铺", Toast.LENGTH_SHORT).show();
                }
            });
            // The request is asynchronous, so onCreate returns with mItem still null, and the
            // null-guarded click actions do nothing until onSucceed runs.
            ProtocolManager.getProtocolManager().submitAction(action);

        } else
            bindData(mItem);


    }


}
