/*
 * Shows one shop's details screen. onCreate sets the layout and calls initView, which wires the
 * click handlers and gets the ShopItem either from the intent extra "info.entry" or, failing that,
 * from a "shopinfo" request keyed by the "intent.id" extra. bindData fills the text rows, sets up
 * an image carousel and then calls initCatalog, whose "gqlist" request (or its cached copy on
 * error) feeds getCatalogView. getCatalogView builds a Gallery of the shop's listings, with
 * indicator dots from initCircle and left/right buttons, all sharing the mposition field. onClick
 * dispatches the header, info-row and tab clicks by view id.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.SupplyImageAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.DetailShareActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.model.MapActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.BusinessAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussinesItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CollectorUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * The activity is itself the click listener for every view registered in initView, so onClick must
 * switch on the view id rather than rely on separate listeners.
 */
public class ShopDetailsActivity_12 extends Activity implements View.OnClickListener
{
    private PullRefenceList mSaleListView;
    private CatalogItemUpdateAdapter_12 mSaleBusinessAdapter;
    /**
     * Scroll container of the description tab; the carousel's scroll listener locks it to the
     * swiping view at swipe start and unlocks it when the swipe ends, so horizontal swipes are not
     * taken over by vertical scrolling.
     */
    private HeadlineScrollView about;

    private View imagePanel;
    /**
     * Stays null until the intent extra or the network lookup supplies a shop, which is why most
     * onClick cases return early when it is null.
     */
    private ShopItem mItem;
    private ViewFlow mViewFlow;
    private Gallery gallery;
    private ShopDetailGalleryAdapter_12 galleryAdapter;
    /**
     * One indicator dot per catalog item, created by initCircle and indexed by the same position
     * the Gallery reports on selection.
     */
    private ImageView[] imageViews;
    private ImageView imageView;
    private ViewGroup viewPoints;
    private TextView shop_detail_leftbtn;
    private TextView shop_detail_rightbtn;
    /**
     * Gallery position shared by the selection listener and both arrow buttons; the left button
     * steps from this value, while the right button steps from the gallery's own selected
     * position.
     */
    private int mposition = 0;

    /**
     * Writes the shop's fields into the text views, adding the Chinese labels that onClick later
     * strips from the phone text, then starts the catalog request.
     */
    private void bindData(ShopItem item)
    {

        ((TextView)findViewById(R.id.shop_name)).setText(item.shopName);

        ((TextView)findViewById(R.id.shop_range)).setText("地址:"+item.address);

        ((TextView)findViewById(R.id.phone_txt)).setText("电话:"+item.phone);
        ((TextView)findViewById(R.id.website_txt)).setText("网址:"+item.website);
        ((TextView)findViewById(R.id.shop_snipping)).setText(item.description);

        if (null != item.imageUrls && item.imageUrls.length > 0 && item.imageUrls[0].length() > 5)
        {
            ArrayList<String> urls = new ArrayList<String>();
            for (String url : item.imageUrls)
            {
                if (url.length() > 5)
                {
                    urls.add(url);
                }
            }

            // Hands the outer scroll view the swiping view at swipe start and passes null and
            // false when the swipe finishes.
            ViewFlow.OnScrollListener tempListener = new ViewFlow.OnScrollListener()
            {

                @Override
                public void onStartScroll(View viewFlow)
                {
                    about.setScrollDisable(viewFlow, true);
                }

                @Override
                public void onScrollFinish(View viewFlow)
                {
                    about.setScrollDisable(null, false);
                }
            };
            imagePanel.setVisibility(View.VISIBLE);
            mViewFlow = (ViewFlow)findViewById(R.id.view_flow);
            CircleFlowIndicator indic = (CircleFlowIndicator)findViewById(R.id.viewflowindic);
            indic.setVisibility(View.VISIBLE);
            mViewFlow.setFlowIndicator(indic);
            // The filtered URL list lives in this adapter; the share case in onClick reads its
            // first entry as the shared image.
            SupplyImageAdapter adapter = new SupplyImageAdapter(this);
            adapter.setList(urls);
            mViewFlow.setAdapter(adapter);
            mViewFlow.setOnScrollListener(mOnScrollListener);
            mViewFlow.setOnScrollListener(tempListener);
        }

        // Must be set before initCatalog, which reads shopId and userId from this field.
        mItem = item;

        initCatalog();
        // Opens the full listing screen, passing the shop id, the shop owner's userId under
        // "memberID" and the shop name.
        findViewById(R.id.shop_detail_more_ll).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent it = new Intent(ShopDetailsActivity_12.this, ShopDetailsMoreActivity_12.class);
                it.putExtra("shopId", mItem.shopId);
                it.putExtra("memberID", mItem.userId);
                it.putExtra("shopName", mItem.shopName);
                startActivity(it);
            }
        });
    }

    /**
     * Both callbacks are empty, so registering this listener triggers no action on scroll.
     */
    private ViewFlow.OnScrollListener mOnScrollListener = new ViewFlow.OnScrollListener()
    {

        @Override
        public void onStartScroll(View viewFlow)
        {
        }

        @Override
        public void onScrollFinish(View viewFlow)
        {
        }
    };

    /**
     * Receives either a fresh result or whatever the file cache returned; when the request failed
     * and nothing was cached, the object is null and the catalog area is left unset. The cast
     * relies on the cache holding what onSucceed stored.
     */
    private void getCatalogView(Object object)
    {
        if (object != null)
        {
            BussinesItemsResult result = (BussinesItemsResult)object;
            final List<SoapItem> shopslist = result.list;
            // Dots are created before the adapter is attached so that imageViews is already sized
            // when the gallery reports its first selection.
            initCircle(shopslist);

            // The arrow buttons are shown only when there is at least one listing.
            if ((shopslist.size())>0)
            {
                findViewById(R.id.shop_detail_leftbtn).setVisibility(View.VISIBLE);
                findViewById(R.id.shop_detail_rightbtn).setVisibility(View.VISIBLE);

            }
            gallery = (Gallery)findViewById(R.id.gallery_view);
            galleryAdapter=new ShopDetailGalleryAdapter_12(ShopDetailsActivity_12.this, shopslist);
            gallery.setAdapter(galleryAdapter);
            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Intent intent = new Intent(ShopDetailsActivity_12.this, SupplyDetailsActivity_12.class);
                    // Each list element is cast to BussnissItem and passed under "info.entry" to
                    // the listing detail screen.
                    intent.putExtra("info.entry", (BussnissItem)shopslist.get(position));
                    startActivity(intent);
                }
            });

            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // The selected dot gets fc_circle_bt1 and all others fc_circle_bt3; with three
                    // items and position 1, dot 1 is highlighted and dots 0 and 2 are dimmed.
                    mposition = position;
                    for (int i = 0; i < imageViews.length; i++)
                    {
                        imageViews[position].setBackgroundResource(R.drawable.fc_circle_bt1);
                        if (position != i)
                        {
                            imageViews[i].setBackgroundResource(R.drawable.fc_circle_bt3);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });
            shop_detail_rightbtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Advances one item unless the last one is selected: with 4 items and position
                    // 1 selected, mposition becomes 2; with position 3 selected nothing changes.
                    if(gallery.getSelectedItemPosition()!=gallery.getCount()-1)
                    {
                        mposition = gallery.getSelectedItemPosition()+1;
                        gallery.setSelection(mposition);
                    }
                }
            });
            shop_detail_leftbtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Steps back one, clamped at zero; at position 0 the gallery is simply
                    // reselected at 0.
                    if(mposition>0)
                    {
                        mposition-=1;
                    }
                    gallery.setSelection(mposition);
                }
            });
        }
    }

    /**
     * Requests the shop's listings with type 0, stype 0, the shop id and the owner's member id,
     * starting from the first page, and submits the request through the shared ProtocolManager.
     */
    private void initCatalog()
    {
        BusinessAction action = new BusinessAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gqlist");
        action.addJsonParam("type", 0);
        action.addJsonParam("stype", 0);
        action.addJsonParam("ShopId", mItem.shopId);
        action.setMemberID(mItem.userId);
        action.moveToFristPage();
        action.setActionListener(new SoapAction.ActionListener<BussinesItemsResult>()
        {
            @Override
            public void onError(int status)
            {
                // On failure the last saved result is shown instead; for shopId 42 the key is
                // "shopcatalog42".
                getCatalogView(FileCache.getInstance().get("shopcatalog" + mItem.shopId));
            }

            @Override
            public void onSucceed(BussinesItemsResult result)
            {
                // Renders before caching, so a later failure can fall back to this same result
                // through the key used in onError.
                getCatalogView(result);
                FileCache.getInstance().put("shopcatalog" + mItem.shopId, result, true);
            }
        });
        ProtocolManager pm = ProtocolManager.getProtocolManager();
        pm.submitAction(action);
    }

    /**
     * Adds one indicator dot per catalog item, the first one highlighted.
     */
    private void initCircle(List<SoapItem> shopslist)
    {
        // Array length equals the list size, so an empty list gives no dots; each dot is appended
        // to viewPoints with 5-pixel side and 2-pixel vertical margins.
        imageViews = new ImageView[shopslist.size()];
        for (int i = 0; i < shopslist.size(); i++)
        {
            imageView = new ImageView(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 2, 5, 2);
            imageView.setLayoutParams(params);

            imageViews[i] = imageView;
            // Only the first dot starts highlighted, matching the gallery's initial position of 0.
            if (i == 0)
            {
                imageViews[i].setBackgroundResource(R.drawable.fc_circle_bt1);
            }
            else
            {
                imageViews[i].setBackgroundResource(R.drawable.fc_circle_bt3);
            }

            viewPoints.addView(imageViews[i]);
        }
    }

    /**
     * Every lookup here assumes setContentView has already run, so it must be called after the
     * layout is set in onCreate.
     */
    private void initView()
    {
        imagePanel = findViewById(R.id.image_panel);
        mViewFlow = (ViewFlow)imagePanel.findViewById(R.id.view_flow);
        about = (HeadlineScrollView)findViewById(R.id.about);
        // Starts with the description tab highlighted and the product tab plain, the same state
        // the shop_snipping_btn case sets.
        findViewById(R.id.shop_snipping_btn).setBackgroundResource(R.drawable.fc_shopdetial_shop_pressed);
        findViewById(R.id.shop_product_snipping_btn).setBackgroundResource(R.drawable.fc_shopdetial_shop_bg);
        findViewById(R.id.phone_txt_layout).setOnClickListener(this);
        findViewById(R.id.website_layout).setOnClickListener(this);
        findViewById(R.id.shop_range_layout).setOnClickListener(this);
        findViewById(R.id.shop_snipping_btn).setOnClickListener(this);
        findViewById(R.id.shop_product_snipping_btn).setOnClickListener(this);
        findViewById(R.id.ec_back).setOnClickListener(this);
        findViewById(R.id.ec_person).setOnClickListener(this);
        findViewById(R.id.shop_detial_share).setOnClickListener(this);
        findViewById(R.id.shop_detial_collect).setOnClickListener(this);
        ((TextView)findViewById(R.id.ec_title)).setText(getString(R.string.shop_detail_text));

        findViewById(R.id.ec_person).setOnClickListener(this);

        viewPoints = (ViewGroup)findViewById(R.id.gallery_viewGroup);
        shop_detail_leftbtn = (TextView)findViewById(R.id.shop_detail_leftbtn);
        shop_detail_rightbtn = (TextView)findViewById(R.id.shop_detail_rightbtn);

        // Preferred source is a serialized ShopItem; otherwise the shop is fetched by "intent.id",
        // which defaults to -1 when that extra is absent.
        mItem = (ShopItem)getIntent().getSerializableExtra("info.entry");
        if (mItem == null)
        {
            int id = getIntent().getIntExtra("intent.id", -1);
            ShopListAction action = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
            action.addJsonParam("shopid", id);

            action.moveToFristPage();
            action.setActionListener(new SoapAction.ActionListener<ShopItemsResult>()
            {
                @Override
                public void onError(int status)
                {
                    Toast.makeText(ShopDetailsActivity_12.this, "没有找到商铺", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSucceed(ShopItemsResult shopList)
                {
                    // Only the first returned shop is used; an empty list gets the same "not
                    // found" toast as a request error.
                    if (shopList.list.size() > 0)
                    {
                        mItem = (ShopItem)shopList.list.get(0);
                        bindData(mItem);
                    }
                    else
                    {
                        Toast.makeText(ShopDetailsActivity_12.this, "没有找到商铺", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            ProtocolManager pm = ProtocolManager.getProtocolManager();
            pm.submitAction(action);
        }
        else
        {
            bindData(mItem);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id)
        {
            case R.id.ec_back:
            {
                finish();
            }
                break;

            case R.id.ec_person:
            {

                startActivity(new Intent(getApplicationContext(), LoginActivity_12.class));
            }
                break;

            case R.id.phone_txt_layout:
            {
                intent.setAction(Intent.ACTION_DIAL);
                // Rebuilds the number from the displayed text by removing the "电话:" label bindData
                // added; "电话:12345" becomes "tel:12345" for the dialer.
                intent.setData(Uri.parse("tel:"+((TextView)findViewById(R.id.phone_txt)).getText().toString().replace("电话:", "")));
                startActivity(intent);
                break;
            }
            case R.id.website_layout:
            {
                if (mItem == null)
                {
                    break;
                }
                intent.setClass(ShopDetailsActivity_12.this, WebViewActivity.class);
                intent.putExtra("url", mItem.website);
                intent.putExtra("title", mItem.shopName);
                startActivity(intent);
                break;
            }
            case R.id.shop_detial_share:
            {
                if (mItem == null)
                {
                    break;
                }

                intent.setClass(this, DetailShareActivity.class);
                intent.putExtra("intent.title.s", mItem.shopName);
                // The description is cut to at most 150 characters: a 200-character text sends its
                // first 150, an 80-character one is sent whole. Address, phone and description are
                // joined with three spaces.
                int length = 150;
                intent.putExtra("intent.content.s", mItem.address + "   " + mItem.phone + "   "
                        + mItem.description.substring(0, mItem.description.length() > length ? length : mItem.description.length()));
                // The adapter is absent when the carousel was never set up, in which case the
                // share goes out without an image.
                SupplyImageAdapter imageAdapter = (SupplyImageAdapter)mViewFlow.getAdapter();

                if (imageAdapter != null && imageAdapter.imageList != null && imageAdapter.imageList.size() > 0)
                {
                    intent.putExtra("intent.image.s", imageAdapter.imageList.get(0));
                }
                startActivity(intent);
            }
                break;

            case R.id.shop_detial_collect:
            {
                if (mItem == null)
                {
                    break;
                }
                // A non-null "isLogined" entry in DataCache is taken as the logged-in user;
                // otherwise the login screen opens instead.
                Object object = DataCache.getInstance().get("isLogined");

                if (object != null)
                {
                    LoginResult loginResult = (LoginResult)object;
                    // Sends the shop id, the constant 4, the logged-in user's id and the shop
                    // owner's userId to CollectorUtils, with this activity as context.
                    CollectorUtils.getInstance().uploadData(new CollectorUtils.UploadData(mItem.shopId, 4, loginResult.id, mItem.userId), this);

                }
                else
                {
                    intent.setClass(this, LoginActivity_12.class);
                    startActivity(intent);
                }
            }
                break;

            // Switches to the description tab: hides the gallery, its arrows container and the
            // dots, shows the scroll view and swaps the tab backgrounds.
            case R.id.shop_snipping_btn:
            {
                findViewById(R.id.gallery_view_ll).setVisibility(View.GONE);
                findViewById(R.id.gallery_view_ll2).setVisibility(View.GONE);
                findViewById(R.id.about).setVisibility(View.VISIBLE);
                findViewById(R.id.gallery_view).setVisibility(View.GONE);
                findViewById(R.id.gallery_viewGroup).setVisibility(View.GONE);
                findViewById(R.id.shop_snipping_btn).setBackgroundResource(R.drawable.fc_shopdetial_shop_pressed);
                findViewById(R.id.shop_product_snipping_btn).setBackgroundResource(R.drawable.fc_shopdetial_shop_bg);
                break;
            }
            // Switches to the product tab: shows the gallery, arrows container, dots and the
            // more-listings link, hides the description and swaps the tab backgrounds.
            case R.id.shop_product_snipping_btn:
            {
                findViewById(R.id.gallery_view_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.gallery_view_ll2).setVisibility(View.VISIBLE);
                findViewById(R.id.gallery_view).setVisibility(View.VISIBLE);
                findViewById(R.id.gallery_viewGroup).setVisibility(View.VISIBLE);
                findViewById(R.id.shop_detail_more_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.about).setVisibility(View.GONE);
                findViewById(R.id.shop_product_snipping_btn).setBackgroundResource(R.drawable.fc_shopdetial_shop_pressed);
                findViewById(R.id.shop_snipping_btn).setBackgroundResource(R.drawable.fc_shopdetial_shop_bg);
                break;
            }

            case R.id.shop_range_layout:
            {
                if (mItem == null)
                {
                    break;
                }
                // Only a null address is rejected; coordinates are passed as stored, without being
                // checked.
                if (mItem.address == null)
                {
                    Toast.makeText(this, "没有关于这个商家的地址", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The map screen gets the name, latitude, longitude, address and a title color
                    // of "red".
                    intent.setClass(getApplicationContext(), MapActivity.class);
                    intent.putExtra("intent.title", mItem.shopName);
                    intent.putExtra("info.lat", mItem.latitude);
                    intent.putExtra("intent.lon", mItem.longitude);
                    intent.putExtra("intent.addr", mItem.address);
                    intent.putExtra("intent.titlecolor", "red");
                    startActivity(intent);
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the layout, registers this activity with the application object, then runs initView,
     * which depends on the layout being in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fc_shops_details_activity);
        WiseSiteApplication.getContext().addActivity(this);
        initView();
    }
}
