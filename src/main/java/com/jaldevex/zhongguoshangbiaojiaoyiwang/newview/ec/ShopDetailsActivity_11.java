/*
 * Displays one shop's details. The shop arrives as a serialized extra or, when that is absent, is
 * fetched by id through a "shopinfo" request whose callback passes it to bindData, which fills the
 * text fields, logo, image carousel and level badge. Two tab buttons switch between the
 * description pane and a sale list that loadBusinessData creates on first use. The click handlers
 * in onClick read the shared mItem, so most of them do nothing until the shop has been loaded.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.SupplyImageAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.BuyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.DetailShareActivity;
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 
 * 商铺
 */
public class ShopDetailsActivity_11 extends Activity implements View.OnClickListener{
	/**
	 * Container for the image carousel; bindData makes it visible only when the shop has usable
	 * image URLs.
	 */
	private View imagePanel ;
	private ViewFlow mViewFlow;
	private HeadlineScrollView about ;
	/**
	 * Shop currently shown. It stays null until it comes from the intent extra or from the network
	 * callback, which is why the click handlers check it first.
	 */
	private ShopItem mItem ;
	private PullRefenceList mSaleListView ;
	private PullRefenceList mBuyListView ;
	/**
	 * Both adapters are created lazily by loadBusinessData, and a null list-view field marks that
	 * type as not yet loaded.
	 */
	private ShopDetailProductAdapter mSaleBusinessAdapter;
	private ShopDetailProductAdapter mBuyBusinessAdapter;
	/**
	 * No-op scroll callbacks that bindData attaches to the carousel before it attaches its own
	 * listener.
	 */
	private ViewFlow.OnScrollListener mOnScrollListener = new ViewFlow.OnScrollListener(){

		@Override
		public void onScrollFinish(View view) {
			
		}

		@Override
		public void onStartScroll(View view) {

		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_shops_details_activity);
		// Registers this screen in the application's activity list.
		WiseSiteApplication.getContext().addActivity(this);
		imagePanel = findViewById(R.id.image_panel);
		mViewFlow = (ViewFlow)imagePanel.findViewById(R.id.view_flow);
		about = (HeadlineScrollView)findViewById(R.id.about);
		// Starts with the description tab highlighted and the product tab plain, matching the
		// initially visible pane.
		findViewById(R.id.shop_snipping_btn).setBackgroundResource(R.drawable.ic_shop_snipping_bg_pressed);
		findViewById(R.id.shop_product_snipping_btn).setBackgroundResource(R.drawable.ic_shop_snipping_bg);
		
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
		mItem = (ShopItem)getIntent().getSerializableExtra("info.entry");
		if(mItem == null){
			// A missing id falls back to -1, and the request is still sent with that value.
			int shopId = getIntent().getIntExtra("intent.id",-1);
			ShopListAction request=new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
			request.addJsonParam("shopid", shopId);
			request.moveToFristPage();
			request.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {
				@Override
				public void onError(int errorCode) {
					Toast.makeText(ShopDetailsActivity_11.this,"没有找到商铺", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSucceed(ShopItemsResult result) {
					// Only the first shop in the result is used; an empty list gives the same "not
					// found" toast as an error.
					if(result.list.size()>0){
						 mItem = result.list.get(0);
						bindData(mItem);
					}else{
						Toast.makeText(ShopDetailsActivity_11.this,"没有找到商铺", Toast.LENGTH_SHORT).show();
					}
					
				}
				
			});
			// The request completes asynchronously. Until onSucceed runs, mItem stays null and the
			// null-guarded actions ignore taps.
			ProtocolManager.getProtocolManager().submitAction(request);
		}else{
			bindData(mItem);
		}
		
	}
	private void bindData(ShopItem item){
		((TextView)findViewById(R.id.shop_name)).setText(item.shopName);
		((TextView)findViewById(R.id.shop_range)).setText("地址:"+item.address);
		((TextView)findViewById(R.id.phone_txt)).setText("电话:"+item.phone);
		((TextView)findViewById(R.id.website_txt)).setText("网址:"+item.website);
		((TextView)findViewById(R.id.shop_snipping)).setText(item.description);
		ImageView imageView = (ImageView)findViewById(R.id.shops_img);
		
		// A null or empty primary logo URL falls back to logoImageUrl2.
		if(item.logoImageUrl != null && !item.logoImageUrl.equals("")){
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(""+item.logoImageUrl,  imageView));
		}else{
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(""+item.logoImageUrl2,  imageView));
		}
		ImageView vip = (ImageView)findViewById(R.id.shops_vip_img);
		Util.measureSize(this, imageView);

		if(item.imageUrls != null && item.imageUrls.length > 0 && item.imageUrls[0].length() > 5){
			ArrayList<String> list = new ArrayList<String>();
			for(String url : item.imageUrls){
				if(url.length() > 5){
					list.add(url);
				}
			}
			// Locks the about scroll view while a page swipe is running and releases it when the
			// swipe finishes, so the two scrolling areas do not both respond to one gesture.
			ViewFlow.OnScrollListener ds = new ViewFlow.OnScrollListener() {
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
			mViewFlow = (ViewFlow)findViewById(R.id.view_flow);
			CircleFlowIndicator ll = (CircleFlowIndicator)findViewById(R.id.viewflowindic);
			ll.setVisibility(View.VISIBLE);
			// The indicator is attached to the flow before the adapter is set.
			mViewFlow.setFlowIndicator(ll);
			SupplyImageAdapter sadapter = new SupplyImageAdapter(this);
			sadapter.setList(list);
			mViewFlow.setAdapter(sadapter);
			mViewFlow.setOnScrollListener(mOnScrollListener);
			mViewFlow.setOnScrollListener(ds);
		}
		// Levels 2, 3 and 4 map to the silver, golden and diamond badges. Any other level leaves
		// the badge background unchanged.
		if(mItem.level == 2){
			vip.setBackgroundResource(R.drawable.ec_shop_silver);
		}else if(mItem.level == 3){
			vip.setBackgroundResource(R.drawable.ec_shop_golden);
		}else if(mItem.level == 4){
			vip.setBackgroundResource(R.drawable.ec_shop_diamond);
		}
		// Keeps mItem equal to the shop just bound, even though both callers have already assigned
		// it.
		mItem = item;
	}
	/**
	 * Sets up a list only on the first call for each type; later calls leave the loaded data and
	 * its paging as they are. If the shop is not known yet, the method returns without creating
	 * anything, so a later tap tries again.
	 */
	private void loadBusinessData(ShopDetailProductAdapter.BUSINESS_TYPE type){
		if(mItem == null){
			return;
		}
		switch (type) {
		case SALE_TYPE:
			if(mSaleListView == null){
				mSaleListView = (PullRefenceList)findViewById(R.id.sale_list);
				mSaleBusinessAdapter = new ShopDetailProductAdapter(type,this);
				mSaleBusinessAdapter.setListView(mSaleListView);
				mSaleBusinessAdapter.setMemberID(mItem.userId);
				mSaleBusinessAdapter.setStype(0);
				// Paging is reset and the member and shop ids are set before loadData, which
				// issues the request.
				mSaleBusinessAdapter.moveToFristPage();
				mSaleBusinessAdapter.setShopId(mItem.shopId);
				mSaleBusinessAdapter.loadData();
				mSaleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// Each row carries its item as the view tag, and rows without a tag are
						// ignored.
						BussnissItem item = (BussnissItem)view.getTag();
						if(item != null){
							Intent intent = new Intent(getApplicationContext(), SupplyDetailsActivity_11.class);
							intent.putExtra("info.entry", item);
							startActivity(intent);
						}
					}
					
				});
			}
			break;
		case BUY_TYPE:
			if(mBuyListView == null){
				mBuyListView = (PullRefenceList)findViewById(R.id.buy_list);
				mBuyBusinessAdapter = new ShopDetailProductAdapter(type,this);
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
						
						BussnissItem item = (BussnissItem)view.getTag();
						if(item != null){
							// Buy rows open the buy detail screen, while sale rows open
							// SupplyDetailsActivity_11.
							Intent intent = new Intent(getApplicationContext(), BuyDetailsActivity.class);
							intent.putExtra("info.entry", item);
							startActivity(intent);
						}
					}
					
				});
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One Intent is created per click and configured by whichever case handles the view.
		Intent intent = new Intent();
		switch (id) {
		case R.id.ec_back:
			finish();
			break;
		case R.id.shop_range_layout:
			if(mItem == null){
				break;
			}
			// Only a null address is reported; an empty address still opens the map.
			if(mItem.address == null){
				Toast.makeText(this,"没有关于这个商家的地址", Toast.LENGTH_SHORT).show();
			}else{
				intent.setClass(getApplicationContext(), MapActivity.class);
				intent.putExtra("isNum11",11);
				intent.putExtra("intent.title", mItem.shopName);
				intent.putExtra("info.lat", mItem.latitude);
				intent.putExtra("intent.lon",mItem.longitude);
				intent.putExtra("intent.addr",mItem.address);
				intent.putExtra("intent.titlecolor","red");
				startActivity(intent);
			}
			break;
		// Shows the sale list, hides the description and buy list, swaps the tab highlight, then
		// loads the sale list if it has not been loaded yet.
		case R.id.shop_product_snipping_btn:
			findViewById(R.id.sale_list).setVisibility(View.VISIBLE);
			findViewById(R.id.about).setVisibility(View.GONE);
			findViewById(R.id.buy_list).setVisibility(View.GONE);
			findViewById(R.id.shop_product_snipping_btn).setBackgroundResource(R.drawable.ic_shop_snipping_bg_pressed);
			findViewById(R.id.shop_snipping_btn).setBackgroundResource(R.drawable.ic_shop_snipping_bg);
			loadBusinessData(ShopDetailProductAdapter.BUSINESS_TYPE.SALE_TYPE);
			break;
		case R.id.shop_snipping_btn:
			findViewById(R.id.about).setVisibility(View.VISIBLE);
			findViewById(R.id.sale_list).setVisibility(View.GONE);
			findViewById(R.id.buy_list).setVisibility(View.GONE);
			findViewById(R.id.shop_snipping_btn).setBackgroundResource(R.drawable.ic_shop_snipping_bg_pressed);
			findViewById(R.id.shop_product_snipping_btn).setBackgroundResource(R.drawable.ic_shop_snipping_bg);
			break;
		case R.id.ec_person:
			startActivity(new Intent(getApplicationContext(),LoginActivity_11.class));
			break;
			case R.id.shop_detial_share:
				if(mItem == null){
					break;
				}
				intent.setClass(this, DetailShareActivity.class);
				intent.putExtra("intent.title.s", mItem.shopName);
				// Caps the description excerpt at 50 characters: a 120-character description gives
				// 50 and a 30-character one gives 30. The shared text is address, three spaces,
				// phone, three spaces, then the excerpt.
				int subLength=mItem.description.length()<=50?mItem.description.length():50;
				intent.putExtra("intent.content.s",
						mItem.address+"   "+mItem.phone+"   "+mItem.description.substring(0,subLength));
				// Uses the first carousel image as the share image. The adapter is null when
				// bindData never set up the carousel.
				SupplyImageAdapter adapter = (SupplyImageAdapter)mViewFlow.getAdapter();
				if(adapter != null && adapter.imageList != null && adapter.imageList.size() > 0){
					intent.putExtra("intent.image.s",
							adapter.imageList.get(0));
				}
				startActivity(intent);
				break;
			case R.id.shop_detial_collect:
				if(mItem == null){
					break;
				}
				// The logged-in user is read from DataCache under "isLogined". If there is none,
				// the login screen opens instead of collecting the shop.
				LoginResult user = (LoginResult)DataCache.getInstance().get("isLogined");
				if(user == null){
					intent.setClass(this, LoginActivity_11.class);
					startActivity(intent);
					break;
				}
				// Sends the shop id, the type code 4, the current user's id and the shop owner's
				// id to CollectorUtils.
				CollectorUtils.getInstance().uploadData(new CollectorUtils.UploadData(mItem.shopId, 4, user.id, mItem.userId), this);
				break;
			case R.id.website_layout:
				if(mItem == null){
					break;
				}
				intent.setClass(this, WebViewActivity.class);
				// The website string is passed unchanged to the in-app web view together with the
				// shop name as the title.
				String url =mItem.website;
				intent.putExtra("url", url);
				intent.putExtra("title", mItem.shopName);
				startActivity(intent);
			break;
			case R.id.phone_txt_layout:
				if(mItem == null){
					break;
				}
				// Opens the dialer with the shop's number filled in; no call is placed without the
				// user.
				tel(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Reuses the caller's empty Intent and turns it into an ACTION_DIAL with a "tel:" URI.
	 */
	private void tel(Intent intent) {
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + mItem.phone));
		startActivity(intent);
	}
	/**
	 * Sets result code 1 with an intent for HomeActivty_11 that carries an empty extras bundle,
	 * but does not finish the activity.
	 */
	private void retrunBack(){
		Intent intent = new Intent(this, HomeActivty_11.class);
		intent.putExtras(new Bundle());
		setResult(1, intent);
	}
}
