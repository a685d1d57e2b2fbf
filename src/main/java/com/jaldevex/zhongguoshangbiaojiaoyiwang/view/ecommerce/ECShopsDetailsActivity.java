/*
 * Shows one shop's detail screen with its name, address, phone, website, description, logo, a
 * swipeable image gallery and a membership badge. The shop comes as the serialized "info.entry"
 * extra of the launching intent; when that is absent it is fetched by "intent.id" through a
 * ShopListAction submitted to the protocol manager, and the result then reaches bindData. The
 * mItem field is read by the click handlers, and many of them do nothing while it is still null.
 * Opening the product tab builds the sale list and its adapter on first use. Header buttons and
 * drop-down menu items start dial, map, share, web, login, cart and order screens.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.SupplyImageAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.BuyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.DetailShareActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.MainIndexActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.model.MapActivity;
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.dropview.DropDownListView;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * Serves as the click listener for the header and info rows and as the item listener for drop-down
 * menu positions 0 to 4.
 */
public class ECShopsDetailsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	
	/**
	 * Both adapters are created lazily in loadBusinessData and stay null until their list is first
	 * requested.
	 */
	private ECBusinessAdapter mBuyBusinessAdapter;
	private ECBusinessAdapter mSaleBusinessAdapter;
	
	private HeadlineScrollView about;
	private View imagePanel;
	/**
	 * The shop being shown. It is null until the intent extra or the network result supplies it.
	 */
	private ShopItem mItem;
	private ViewFlow mViewFlow;
	private DropDownListView dropView;
	private PullRefenceList mSaleListView;
	private PullRefenceList mBuyListView;
	
	/**
	 * A listener whose callbacks do nothing. bindData sets it on the gallery and then sets the
	 * scroll-locking listener right after it.
	 */
	private ViewFlow.OnScrollListener mOnScrollListener = new ViewFlow.OnScrollListener() {
		
		@Override
		public void onStartScroll(View view) {
		}
		
		@Override
		public void onScrollFinish(View view) {
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_shops_details_activity);
		WiseSiteApplication.getContext().addActivity(this);
		findViewById(R.id.title_comment).setVisibility(View.GONE);
		imagePanel = findViewById(R.id.image_panel);
		mViewFlow = (ViewFlow) imagePanel.findViewById(R.id.view_flow);
		about = (HeadlineScrollView) findViewById(R.id.about);
		findViewById(R.id.phone_txt_layout).setOnClickListener(this);
		findViewById(R.id.website_layout).setOnClickListener(this);
		findViewById(R.id.shop_range_layout).setOnClickListener(this);
		findViewById(R.id.about_txt).setOnClickListener(this);
		findViewById(R.id.my_product_txt).setOnClickListener(this);
		findViewById(R.id.ec_back).setOnClickListener(this);
		findViewById(R.id.title_share).setOnClickListener(this);
		findViewById(R.id.title_collect).setOnClickListener(this);
		
		TextView titleTextView = (TextView) findViewById(R.id.ec_title);
		titleTextView.setText(getString(R.string.shop_text));
		
		mItem = (ShopItem) getIntent().getSerializableExtra("info.entry");
		if(mItem==null){
			// With no id extra the default -1 is still sent as "shopid". Only the first page is
			// requested, and only its first entry is used.
			int id = getIntent().getIntExtra("intent.id", -1);
			ShopListAction action = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"shopinfo");
			action.addJsonParam("shopid", id);
			action.moveToFristPage();
			action.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {
				
				@Override
				public void onSucceed(ShopItemsResult result) {
					// An empty result list gets the same "shop not found" toast as a request
					// error, and mItem stays null.
					if(result.list.size()>0){
						mItem =result.list.get(0);
						bindData(mItem);
					}else{
						Toast.makeText(ECShopsDetailsActivity.this, "没有找到商铺", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onError(int errorCode) {
					Toast.makeText(ECShopsDetailsActivity.this, "没有找到商铺", Toast.LENGTH_SHORT).show();
				}
			});
			ProtocolManager.getProtocolManager().submitAction(action);
		}else{
			bindData(mItem);
		}
		
	}

	/**
	 * Fills the text views, then the logo, the gallery and the badge, and stores item in mItem
	 * last. Both callers set mItem to item before calling, so the level check reads the same shop.
	 */
	private void bindData(ShopItem item){
		((TextView)findViewById(R.id.shop_name)).setText(item.shopName);
		((TextView)findViewById(R.id.shop_range)).setText(item.address);
		((TextView)findViewById(R.id.phone_txt)).setText(item.phone);
		((TextView)findViewById(R.id.website_txt)).setText(item.website);
		((TextView)findViewById(R.id.shop_snipping)).setText(item.description);
		
		ImageView shop_img = (ImageView) findViewById(R.id.shops_img);
		// The logo falls back to logoImageUrl2 when the primary URL is null or empty. The ""+
		// concatenation turns a null URL into the text "null" rather than passing null on.
		if((item.logoImageUrl==null)||item.logoImageUrl.equals("")){
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(""+item.logoImageUrl2, shop_img));
		}else{
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(""+item.logoImageUrl, shop_img));	
		}
		ImageView vipimg = (ImageView) findViewById(R.id.shops_vip_img);
		Util.measureSize(this, shop_img);
		if ((item.imageUrls != null) && (0 < item.imageUrls.length) && (item.imageUrls[0].length() > 5)) {
			ArrayList<String> imgList = new ArrayList<String>();
			for (String strUrl : item.imageUrls) {
				if (strUrl.length() > 5) {
					imgList.add(strUrl);
				}
			}
			// Locks the about scroll view while the gallery is being swiped, passing it the swiped
			// view. It unlocks the view with null when the swipe finishes.
			ViewFlow.OnScrollListener sl = new ViewFlow.OnScrollListener() {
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
			// Looks the gallery up again from the whole activity, not from imagePanel as onCreate
			// did.
			mViewFlow = (ViewFlow) findViewById(R.id.view_flow);
			CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			indic.setVisibility(View.VISIBLE);
			mViewFlow.setFlowIndicator(indic);
			SupplyImageAdapter adapter = new SupplyImageAdapter(this);
			adapter.setList(imgList);
			mViewFlow.setAdapter(adapter);
			mViewFlow.setOnScrollListener(mOnScrollListener);
			mViewFlow.setOnScrollListener(sl);
		}
	    /**
	     * 设置商家的会员类型的图标
	     */  
	    if (mItem.level == 2) { // 白银会员
	    	// Levels other than 2, 3 and 4 leave the badge background as the layout set it.
	    	vipimg.setBackgroundResource(R.drawable.ec_shop_silver);
	    } else if (mItem.level ==3) { // 黄金会员
	    	vipimg.setBackgroundResource(R.drawable.ec_shop_golden);
	    } else if (mItem.level ==4) { // 钻石会员
	    	vipimg.setBackgroundResource(R.drawable.ec_shop_diamond);
	    } 
		mItem = item;
	}
	

	/**
	 * Does nothing while mItem is null. Each list is built once, guarded by its list view field
	 * being null, so repeated tab taps do not reload it. Each adapter gets the owner's member id,
	 * stype 0, the first page and the shop id before loadData runs.
	 */
	private void loadBusinessData(ECBusinessAdapter.BUSINESS_TYPE type) {
		if(mItem != null) {
			switch (type) {
			case SALE_TYPE:
				if(mSaleListView == null) {
					mSaleListView = (PullRefenceList) findViewById(R.id.sale_list);
					mSaleBusinessAdapter = new ECBusinessAdapter(type, this);
					mSaleBusinessAdapter.setListView(mSaleListView);
					mSaleBusinessAdapter.setMemberID(mItem.userId);
					mSaleBusinessAdapter.setStype(0);
					mSaleBusinessAdapter.moveToFristPage();
					mSaleBusinessAdapter.setShopId(mItem.shopId);
					mSaleBusinessAdapter.loadData();
					mSaleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The row's data comes from the row view's tag. Rows without a tag are
							// ignored.
							BussnissItem item = (BussnissItem) view.getTag();
							if (item != null) {
								Intent intent = new Intent(getApplicationContext(), ECSupplyDetailsActivity.class);
								intent.putExtra("info.entry", item);
								startActivity(intent);
							}
						}
					});
				}
				break;
			// Set up the same way as the sale list, except that rows open BuyDetailsActivity.
			case BUY_TYPE:
				if(mBuyListView == null) {
					mBuyListView = (PullRefenceList) findViewById(R.id.buy_list);
					mBuyBusinessAdapter = new ECBusinessAdapter(type, this);
					mBuyBusinessAdapter.setListView(mBuyListView);
					mBuyBusinessAdapter.setMemberID(mItem.userId);
					mBuyBusinessAdapter.setStype(0);
					mBuyBusinessAdapter.moveToFristPage();
					mBuyBusinessAdapter.setShopId(mItem.shopId);
					mBuyBusinessAdapter.loadData();
					mBuyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							BussnissItem item = (BussnissItem) view.getTag();
							if (item != null) {
								Intent intent = new Intent(getApplicationContext(), BuyDetailsActivity.class);
								intent.putExtra("info.entry", item);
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
	public void onClick(View v) {
		int id = v.getId();
		// A single Intent is filled in differently by each case. Back, the tab switches and
		// unknown ids never use it.
		Intent intent = new Intent();
		switch (id) {
		case R.id.ec_back:
			finish();
			break;
		case R.id.title_collect:
			if(mItem!=null){
				// Login state is read from DataCache under "isLogined", and null means not logged
				// in. In that case the login screen opens and nothing is uploaded.
				LoginResult loginResult = (LoginResult) DataCache.getInstance().get("isLogined");
				if(loginResult==null){
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
					break;
				}
			    // Sends the shop id, the constant 4, the logged-in user's id and the shop owner's
			    // id.
			    CollectorUtils.getInstance().uploadData(
						new CollectorUtils.UploadData(mItem.shopId,4,loginResult.id,mItem.userId),
						ECShopsDetailsActivity.this);
			}
			break;
		case R.id.title_share:
			if(mItem!=null){
				intent.setClass(this, DetailShareActivity.class);
				intent.putExtra("intent.title.s", mItem.shopName);
				// Share text is the address, the phone and the description cut to at most 50
				// characters, joined by three spaces, so an 80-character description contributes
				// its first 50. The first gallery image is attached only when the gallery has an
				// adapter holding at least one image.
				int substringLength = 50;
				StringBuffer str=new StringBuffer();
				str.append(mItem.address).append("   ").append(mItem.phone).append("   ").append(mItem.description.substring(0, 
						(mItem.description.length()<=50)?mItem.description.length():substringLength));
				intent.putExtra("intent.content.s", str.toString());
				SupplyImageAdapter adapter = ((SupplyImageAdapter) mViewFlow.getAdapter());
				if ((adapter != null && adapter.imageList != null) && (adapter.imageList.size() > 0)) {
					intent.putExtra("intent.image.s", adapter.imageList.get(0));
				}
				startActivity(intent);
			}
			break;
		case R.id.shop_range_layout:
			if(mItem!=null){
				// Only a null address is refused here. An empty address still opens the map.
				if(mItem.address==null){
					Toast.makeText(this, "没有关于这个商家的地址", Toast.LENGTH_SHORT).show();
					return;
				}
				intent.setClass(getApplicationContext(), MapActivity.class);
				intent.putExtra("intent.title", mItem.shopName);
				intent.putExtra("info.lat", mItem.latitude);
				intent.putExtra("intent.lon", mItem.longitude);
				intent.putExtra("intent.addr", mItem.address);
				intent.putExtra("intent.addr", mItem.address);
				intent.putExtra("intent.titlecolor", "red");
				startActivity(intent);
			}
			break;
		case R.id.phone_txt_layout:
			intent.setAction(Intent.ACTION_DIAL);
			// Dials whatever phone_txt currently displays, so it works without mItem. Before
			// binding, that is the layout's own text.
			intent.setData(Uri.parse("tel:"+((TextView)findViewById(R.id.phone_txt)).getText().toString()));
			startActivity(intent);
			break;
		case R.id.website_layout:
			if(mItem!=null){
				// Opens the shop's website in the app's own WebViewActivity, titled with the shop
				// name.
				intent.setClass(this	, WebViewActivity.class);
				intent.putExtra("url", mItem.website);
				intent.putExtra("title", mItem.shopName);
				startActivity(intent);
			}
			break;
		case R.id.about_txt:
			// The about tab shows the about view, hides both lists and highlights its own label
			// white while the product label gets the framed background.
			findViewById(R.id.about).setVisibility(View.VISIBLE);
			findViewById(R.id.sale_list).setVisibility(View.GONE);
			findViewById(R.id.buy_list).setVisibility(View.GONE);
			findViewById(R.id.about_txt).setBackgroundColor(Color.WHITE);
			findViewById(R.id.my_product_txt).setBackgroundResource(R.drawable.myframe2);
			break;
		case R.id.my_product_txt:
			// The product tab shows only the sale list, swaps the highlight, and triggers the
			// one-time sale list load.
			findViewById(R.id.sale_list).setVisibility(View.VISIBLE);
			findViewById(R.id.about).setVisibility(View.GONE);
			findViewById(R.id.buy_list).setVisibility(View.GONE);
			findViewById(R.id.my_product_txt).setBackgroundColor(Color.WHITE);
			findViewById(R.id.about_txt).setBackgroundResource(R.drawable.myframe2);
			loadBusinessData(ECBusinessAdapter.BUSINESS_TYPE.SALE_TYPE);
			break;
		default:
			break;
		}
	}
	

	/**
	 * The guard makes this a no-op when there is no menu or when it is already hidden.
	 */
	private void dropviewDimss() {
		if (dropView != null && dropView.isShowing()) {
			dropView.dismiss();
		}
	}

	/**
	 * Positions map to home (with "switchhome" set), cart, orders, share and dial. Other positions
	 * do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int moreitemPosition,
			long id) {
		Intent intent = new Intent();
		switch (moreitemPosition) {
		case 0:
			intent.setClass(this, MainIndexActivity.class);
			intent.putExtra("switchhome", true);
			startActivity(intent);
			dropviewDimss();
			break;
		case 1:
			intent.setClass(this, CartActivity.class);
			startActivity(intent);
			dropviewDimss();
			break;
		case 2:
			intent.setClass(this, MyOrdersActivity.class);
			startActivity(intent);
			dropviewDimss();
			break;
		case 3: {
			if(mItem!=null){
				// Builds the same share content as the title_share button. The menu is dismissed
				// even when mItem is null.
				intent.setClass(this, DetailShareActivity.class);
				intent.putExtra("intent.title.s", mItem.shopName);
				int substringLength = 50;
				StringBuffer str=new StringBuffer();
				str.append(mItem.address).append("   ").append(mItem.phone).append("   ").append(mItem.description.substring(0, 
						(mItem.description.length()<=50)?mItem.description.length():substringLength));
				intent.putExtra("intent.content.s", str.toString());
				SupplyImageAdapter adapter = ((SupplyImageAdapter) mViewFlow.getAdapter());
				if ((adapter != null && adapter.imageList != null) && (adapter.imageList.size() > 0)) {
					intent.putExtra("intent.image.s", adapter.imageList.get(0));
				}
				startActivity(intent);
			}
			dropviewDimss();
			break;
		}
		case 4: {
			// TextUtils.isEmpty treats null and "" alike. When there is no phone the menu stays
			// open.
			if (mItem != null && !TextUtils.isEmpty(mItem.phone)) {
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + mItem.phone));
				startActivity(intent);
				dropviewDimss();
			}
			break;
		}
		}
	}
	
}
