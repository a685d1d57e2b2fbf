/*
 * Shows one supply item's details with its image or video carousel, quantity stepper, shop info
 * and buy, cart, share, collect and call actions. The item comes either as a serialized intent
 * extra or, when that extra is absent, from a "gqlist" request keyed by the intent id; a
 * "getShopDetail" request runs in every case. Buying or adding to the cart first opens an
 * attribute chooser, whose result fills ishasChoice, attrjsonObject and fee; later taps then go
 * straight to the order screen or to the "AddShopCar" request. Login state is read from DataCache
 * under "isLogined", and leaving the screen sets a result carrying the item's favorite count.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.SupplyImageAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.DetailShareActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.NewsYoukuActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.AddCartAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.BusinessAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopDetailAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction.ActionListener;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AddCartResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussinesItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopDetailResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CollectorUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CartActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CatalogActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CreateOrder;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECDetailCommentActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.MyOrdersActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.SupplyDetailChooseActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * Handles clicks itself for most views in one switch keyed by view id; the quantity and person
 * buttons get their own listeners in setViewEvent.
 */
public class SupplyDetailsActivity_11 extends Activity implements OnClickListener{

	private ViewFlow mViewFlow;
	private LinearLayout commentLab;
	private LinearLayout shareLab;
	private LinearLayout ic_order_btn;
	private LinearLayout collectLab;
	
	private TextView btn_shop;
	private Button btn_play;
	private View buyBtn;
	private View addCartBtn;
	private TextView commentText;
	private LinearLayout btn_shopcart;

	private ProgressDialog mProgressDialog;
	
	private HeadlineScrollView headlineScroll;
	
	/**
	 * Request code for the attribute chooser; onActivityResult checks the returned result code
	 * against this same value, so the chooser must reply with 100 as its result code.
	 */
	private final int CHOOSEATTR_REQUESTCODE = 100;
	/**
	 * Stays false until the chooser returns, and while false the buy and cart buttons both reopen
	 * the chooser instead of acting.
	 */
	private boolean ishasChoice = false;
	//属性是否已经选择过
	private JSONObject attrjsonObject;
	//商品属性对象
	private String fee;
	//运费
	
	private ViewFlow.OnScrollListener mOnScrollListener = new ViewFlow.OnScrollListener() {
		
		@Override
		public void onStartScroll(View v) {
		}
		
		@Override
		public void onScrollFinish(View v) {
		}
	};
	
	//商品详情
	private BussnissItem mItem;
	
	private Button btn_addnums;
	private Button btn_subnums;
	private EditText et_nums;
	
	/**
	 * Copied from the item only in onCreate; a value of 0 switches the bottom actions to share and
	 * call instead of cart and orders.
	 */
	private int hasAlipayAccount;

	private TextView supply_details_sales;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_supply_details_activity);
		
		// Registers this screen with the application's activity list.
		WiseSiteApplication.getContext().addActivity(this);
		mItem = (BussnissItem) getIntent().getSerializableExtra("info.entry");

		// For an item that only arrives later through the gqlist request, this copy is never made,
		// so hasAlipayAccount keeps its default of 0.
		if(mItem != null){
			hasAlipayAccount = mItem.hasAlipayAccount;
		}
		
		// Views must be looked up before setViewEvent, which attaches listeners to the quantity
		// buttons found here.
		initViews();
		setViewEvent();
		
		// Runs after initViews so the sections it hides already exist; when mItem was null this
		// branch is always taken because the field is still 0.
		if(hasAlipayAccount == 0){//商家没有开通支付宝，因而没有购买作用，将各种btn隐藏
			findViewById(R.id.ec_supply_pinglun_ll).setVisibility(View.GONE);
			findViewById(R.id.supply_sales_ll).setVisibility(View.GONE);
			findViewById(R.id.shop_bottom_ll).setVisibility(View.GONE);
		}
		
		if(mItem != null){
			bindData(mItem);
		}else{
			showProgress();
			// Missing extras default to -1, and that value is sent to the server unchanged.
			int intent_id = getIntent().getIntExtra("intent.id", -1);
			int stype = getIntent().getIntExtra("stype", -1);
			// The server expects the subject id wrapped in a JSON array, for example id 42 is sent
			// as [42].
			JSONArray subjectID = new JSONArray();
			subjectID.put(intent_id);
			BusinessAction action = new BusinessAction(
					SoapAction.ACTION_TYPE.ACTION_COMMON,
					"gqlist");
			action.addJsonParam("subjectid", subjectID);
			action.addJsonParam("stype", stype);
			action.addJsonParam("type",0);
			action.addJsonParam("page",1);
			action.setActionListener(new ActionListener<BussinesItemsResult>() {
				
				@Override
				public void onSucceed(BussinesItemsResult result) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// Only the first entry of the first page is used; an empty or null list leaves
					// the screen without item data, and the dialog is simply dismissed.
					if(result != null && result.list != null && !result.list.isEmpty()){
						mItem = (BussnissItem) result.list.get(0);
						bindData(mItem);
					}
				}
				
				@Override
				public void onError(int result) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}
			});
			ProtocolManager.getProtocolManager().submitAction(action);
		}
		
		// 获取商家信息
		ShopDetailAction shopdetailaction = new ShopDetailAction(
				SoapAction.ACTION_TYPE.ACTION_COMMON,
				"getShopDetail");
		shopdetailaction.setActionListener(new ActionListener<ShopDetailResult>() {
			
			@Override
			public void onSucceed(ShopDetailResult result) {
				
				// 绑定数据
				bindShopInfo(result);
			}
			
			@Override
			public void onError(int result) {
			}
		});
		ProtocolManager.getProtocolManager().submitAction(shopdetailaction);
	}
	
	private void bindShopInfo(ShopDetailResult result) {
		
		((TextView) findViewById(R.id.company_txt)).setText(result
				.getTitle());
		((TextView) findViewById(R.id.phone_txt)).setText(result
				.getPhoneNumber());
		
	}
	
	/**
	 * Wires the static views; the data-bound views are filled later by bindData once an item is
	 * available.
	 */
	private void initViews(){
		commentLab = (LinearLayout) findViewById(R.id.info_detial_comment);
		shareLab = (LinearLayout) findViewById(R.id.info_detial_share);
		collectLab = (LinearLayout) findViewById(R.id.info_detial_collect);
		btn_shop = (TextView) findViewById(R.id.shop_btn);
		
		//测量四个Lab尺寸
		Util.supply_detail_measureSize(this, commentLab);
		Util.supply_detail_measureSize(this, shareLab);
		Util.supply_detail_measureSize(this, collectLab);
		Util.supply_detail_measureSize(this, btn_shop);
		
		commentLab.setOnClickListener(this);
		shareLab.setOnClickListener(this);
		collectLab.setOnClickListener(this);
		btn_shop.setOnClickListener(this);
		
		((TextView) findViewById(R.id.ec_title)).setText("产品详情");
		findViewById(R.id.ec_back).setOnClickListener(this);
		buyBtn = findViewById(R.id.buy_buy);
		buyBtn.setOnClickListener(this);
		addCartBtn = findViewById(R.id.buy_addcart);
		addCartBtn.setOnClickListener(this);
		
		headlineScroll = (HeadlineScrollView)findViewById(R.id.headline_scroll);
		
		btn_shopcart = (LinearLayout)findViewById(R.id.btn_ec_supplydetail_switch);
		btn_shopcart.setOnClickListener(this);
		
		btn_addnums = (Button) findViewById(R.id.count_add_btn);
		btn_subnums = (Button) findViewById(R.id.count_decrease_btn);
		et_nums = (EditText) findViewById(R.id.count_edt);
		
		ic_order_btn = (LinearLayout) findViewById(R.id.ic_order_btn);
		ic_order_btn.setOnClickListener(this);
		
		findViewById(R.id.supply_details_phone_btn).setOnClickListener(this);
		
	}
			
	private void setViewEvent(){
		btn_addnums.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or non-numeric field counts as 0, so tapping plus on blank text shows
				// 1.
				int nums = parseNums();
				
				nums++;
				
				et_nums.setText(nums+"");
			}
		});
		
		btn_subnums.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int nums = parseNums();
				
				// The minus button stops at 0, so the displayed count never goes negative through
				// this button, for example 1 becomes 0 and 0 stays 0.
				if(nums>0)
				{
					nums--;
				}

				et_nums.setText(nums+"");
			}
        });
		
		findViewById(R.id.ec_person).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent logoIntent = new Intent(getApplicationContext(), LoginActivity_11.class);
				startActivity(logoIntent);
			}
		});
		
	}
	


	/**
	 * Returns the trimmed field value as an int, or 0 when parsing fails, for example "  7 " gives
	 * 7 and "abc" gives 0; a typed negative number is returned as is.
	 */
	private int parseNums() {
		try {
			return Integer.parseInt(et_nums.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Fills the text fields and builds the carousel list, choosing image or video handling from
	 * the media type string.
	 */
	private void bindData(final BussnissItem result) {
		((TextView)findViewById(R.id.supply_details_title)).setText(result
				.title);
		((TextView)findViewById(R.id.supply_details_price)).setText(result
				.price);
		((TextView)findViewById(R.id.supply_details_phone)).setText(result
				.phone);
		((TextView)findViewById(R.id.supply_details_content)).setText(result
				.description);
		
		// A missing sales count is shown as "0", since "" + 0 yields that string.
		String sales = result.sales != null ? result.sales : "" + 0;
		((TextView)findViewById(R.id.supply_details_sales)).setText(sales);
		//交易数量

		btn_play = (Button) findViewById(R.id.ec_supplydetail_btn_play);
		List<String> realList = new ArrayList<String>();
		// Types "0" and "1" both take the image path, so a text item still shows any icon URLs it
		// carries.
		if (result.getMediaType().equals("0")) {// 文本
			doShowImg(result, realList);
		}  
		else if (result.getMediaType().equals("1")) {// 图片

			doShowImg(result, realList);

		} else if (result.getMediaType().equals("2")) {//视频
			
			btn_play.setVisibility(View.VISIBLE);
			// 获取视频
			if (result.getVideoImgUrl() != null) {
				realList.add(result.getVideoImgUrl());
			}

			// With no video thumbnail the indicator is hidden and bindData returns here, so no
			// carousel or play listener is set up.
			if (realList.size() == 0) {
				findViewById(R.id.viewflowindic).setVisibility(View.GONE);
				return;
			}
			btn_play.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//点击播放按钮播放视频
					parseVideoUrl(result.getVideoId());
				}
			});
			
		}

		// While the carousel is being swiped, the surrounding headline scroll view is given the
		// swiped view and a true flag, and the flag is cleared when the swipe ends, keeping the
		// two scrolls from acting on the same gesture.
		ViewFlow.OnScrollListener scrollDisableListener = new ViewFlow.OnScrollListener() {
			
			@Override
			public void onStartScroll(View v) {
				headlineScroll.setScrollDisable(v, true);
			}
			
			@Override
			public void onScrollFinish(View v) {
				headlineScroll.setScrollDisable(null, false);
			}
		};
		
		mViewFlow = (ViewFlow) findViewById(R.id.view_flow);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		indic.setVisibility(View.VISIBLE);
		mViewFlow.setFlowIndicator(indic);
		
		// The empty listener set here is followed by scrollDisableListener further down, which is
		// the one set last.
		mViewFlow.setOnScrollListener(mOnScrollListener);
		
		
		// The adapter receives both the URL list and the whole item, so it can use item data
		// beyond the URLs.
		SupplyImageAdapter imageAdapter = new SupplyImageAdapter(this);
		imageAdapter.setList(realList);
		imageAdapter.setResult(result);
		mViewFlow.setAdapter(imageAdapter);
		mViewFlow.setOnScrollListener(scrollDisableListener);
		
	}
	
	/**
	 * Replaces the list contents with every entry of iconURL; with no URLs it hides the indicator,
	 * but this return ends only doShowImg and bindData carries on.
	 */
	private void doShowImg(final BussnissItem result, List<String> realList) {//图片
		
		btn_play.setVisibility(View.GONE);
		
		// 获取图片URLs
		if (result.iconURL != null) {
			realList.clear();
			
			String[] urls = result.iconURL;
			for (String uRL : urls) {
				realList.add(uRL);
			}
		}
		if (realList.size() == 0) {
			findViewById(R.id.viewflowindic).setVisibility(View.GONE);
			return;
		}
	}
	
	
	/**
	 * The argument is not read; the video id is taken again from mItem and passed to the video
	 * screen under the "sss" key.
	 */
	private void parseVideoUrl(String videoId) {
		
		String videoSsid = mItem.getVideoId();
		Intent intent = new Intent(this, NewsYoukuActivity.class);
		intent.putExtra("sss", videoSsid);
		startActivity(intent);
	}
	
	
	/**
	 * Every back key event, both press and release, records the return result before the default
	 * handling runs and closes the screen.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			retrunBack();
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	
	/**
	 * 加入购物车
	 * @param hasChoice
	 * @param jsonObject
	 */
	private void addCart(boolean hasChoice, JSONObject jsonObject) {
		if(hasChoice){
			
			addcartAction(jsonObject);
		}else{
			Intent intent =  new Intent(this,SupplyDetailChooseActivity.class);
			intent.putExtra("type", "buy");
			intent.putExtra("goods", mItem);
			intent.putExtra("counts", et_nums.getText().toString().trim());
			startActivityForResult(intent, CHOOSEATTR_REQUESTCODE);
		}
	}
	
	private void addcartAction(JSONObject jsonObject){
		LoginResult loginResult = (LoginResult) DataCache.getInstance()
				.get("isLogined");
		// A user counts as logged in only with a cached result whose id is non-zero; otherwise the
		// login screen opens and nothing is sent.
		if(loginResult == null || loginResult.id == 0){
			Intent intent = new Intent(this, LoginActivity_11.class);
			startActivity(intent);
			return;
		}
		JSONArray goodAttrArray = new JSONArray();
		goodAttrArray.put(jsonObject);
		AddCartAction action = new AddCartAction(
				SoapAction.ACTION_TYPE.ACTION_COMMON, "AddShopCar");
		action.addJsonParam("userid", loginResult.id);
		action.addJsonParam("companyid", mItem.shopId);
		action.addJsonParam("goodsid", mItem.id);
		action.addJsonParam("goodsname", mItem.title);
		
		action.addJsonParam("goodsprice", mItem.price);
		// The quantity is re-parsed from the field at send time, so blank or invalid text is sent
		// as 0.
		action.addJsonParam("goodsnumber", parseNums());
		
		// Sends the attrjsonObject field, which onClick also passes in as the argument, so both
		// hold the same object on that path.
		action.addJsonParam("goodsattr", attrjsonObject);
		
		action.addJsonParam("timeout", 0);
		// The progress dialog closes on either callback, or after the showProgress timeout if
		// neither arrives.
		showProgress();
		ProtocolManager.getProtocolManager().submitAction(action);
		action.setActionListener(new ActionListener<AddCartResult>() {
			@Override
			public void onSucceed(AddCartResult result) {
				
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if(result.isSuccess()){
					Util.toast(SupplyDetailsActivity_11.this, "加入购物车成功");
				}else{
					Util.toast(SupplyDetailsActivity_11.this, "加入购物车失败，请稍后重试");
				}
			}
			@Override
			public void onError(int result) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(SupplyDetailsActivity_11.this, R.string.connection_timeout,
						Toast.LENGTH_LONG).show();
			}
		});
		
	}
	
	/**
	 * 立即购买
	 * @param hasChoice
	 */
	private void buyProductNow(boolean hasChoice) {
		// Unlike addcartAction, only a missing cached login sends the user to log in; a cached
		// result with id 0 proceeds to the order screen.
		if(hasChoice){//已经选过属性
			Intent intent = new Intent();
			LoginResult loginResult = (LoginResult) DataCache.getInstance().get("isLogined");
			if (loginResult == null) {
				intent.setClass(this, LoginActivity_11.class);
				intent.putExtra("isNum11", 11);
				startActivity(intent);
			
			}else {
				JSONArray goodAttrArray = new JSONArray();
				// The order screen receives the chosen attributes as a one-element JSON array
				// string, along with the fee and count text from the chooser step.
				goodAttrArray.put(attrjsonObject);

				intent.setClass(this, CreateOrder.class);
				intent.putExtra("goods", mItem);
				intent.putExtra("goodsJson", goodAttrArray.toString());
				intent.putExtra("fee", fee);
				intent.putExtra("counts",et_nums.getText().toString().trim());
				startActivity(intent);
			}

		}else{//打开属性选择页面
			Intent intent =  new Intent(this,SupplyDetailChooseActivity.class);
			intent.putExtra("type", "buy");
			intent.putExtra("goods", mItem);
			intent.putExtra("counts",et_nums.getText().toString().trim());
			startActivityForResult(intent, CHOOSEATTR_REQUESTCODE);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Matches on the result code rather than the request code, so any returning screen whose
		// result code equals 100 is treated as a chooser answer.
		switch (resultCode) {
		case CHOOSEATTR_REQUESTCODE:
			try {
				// ishasChoice is set before parsing, so malformed JSON throws after it is updated
				// and leaves attrjsonObject and fee with their earlier values.
				ishasChoice = data.getBooleanExtra("ishaschoice", false);
				attrjsonObject = new JSONObject(data.getStringExtra("attrAllJson"));
				System.out.println(attrjsonObject);
				fee = data.getStringExtra("fee");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	
	public static  final int COMMENT_COUNT = 3;
	public static  final int COMMENT_SUBMIT = 2;
	/**
	 * Result code set by retrunBack for the caller, with the favorite count in the data bundle.
	 */
	public static  final int COLLECT_DO = 0x1;
	@Override
	public void onClick(View v) {
		
		// One intent is created per click and filled by whichever case matches; cases that do not
		// start it leave it unused.
		Intent intent =new Intent();
		switch (v.getId()) {
		
		case R.id.ec_back:
			retrunBack();
			// retrunBack must run before finish so the result is in place when the screen closes.
			finish();
			break;
		case R.id.supply_details_phone_btn:
			// Dials only when the item has a non-empty phone number; it opens the dialer with the
			// number filled in and does not place the call.
			if(!TextUtils.isEmpty(mItem.phone)){
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"+mItem.phone));
				startActivity(intent);
			}
			break;
			
		case R.id.btn_ec_supplydetail_switch:
			
			// The same button opens the cart for shops that take payment and the share screen for
			// those that do not.
			if(hasAlipayAccount != 0){
				intent.setClass(this, CartActivity.class);
				intent.putExtra("isNum11", 11);
				startActivity(intent);
				
				
			}else{
				intent.setClass(this, DetailShareActivity.class);
				intent.putExtra("intent.title.s", mItem.title);
				// The share text joins company, price, contact, phone and the first 50 characters
				// of the description, so an 80-character description is cut to 50 while a
				// 20-character one is kept whole.
				intent.putExtra("intent.content.s", mItem.company + "   "
						+ mItem.price + "   " + mItem.contactor + "   "
						+ mItem.phone + "   "
						+ mItem.description.substring(0,
								mItem.description.length() > 50 ? 50 : mItem.description.length()));
				if (mItem.iconURL != null && mItem.iconURL.length > 0) {
					intent.putExtra("intent.image.s", mItem.iconURL[0]);
				}
				startActivity(intent);
				
			}
			break;
		
		case R.id.buy_addcart:
			addCart(ishasChoice,attrjsonObject);
			break;
			
		case R.id.buy_buy:
			buyProductNow(ishasChoice);
			break;
			
		case R.id.sub_comment_bnt:
			LoginResult loginResult = (LoginResult) DataCache.getInstance().get("isLogined");
			// Without a cached login, a "sw.login" broadcast is sent and this screen closes
			// instead of handling the comment.
			if (loginResult == null) {
				
				sendBroadcast(new Intent("sw.login"));
				finish();
				break;
			}
			
			commentText.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    // Hides the keyboard using the window token of the view that currently has focus.
		    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    
			break;
			
		case R.id.info_detial_comment:
			
			intent.setClass(this, ECDetailCommentActivity.class);
			intent.putExtra("info.entry", mItem.id);
			intent.putExtra("info.type", 1);
			intent.putExtra("intent.title", mItem.title);
			intent.putExtra("intent.subtitle", mItem.description);
			intent.putExtra("isNum11", 11);
			startActivity(intent);
			break;
			
		case R.id.info_detial_share:
			if (mItem != null) {
				intent.setClass(this, DetailShareActivity.class);
				intent.putExtra("intent.title.s", mItem.title);
				intent.putExtra("intent.content.s", mItem.company + "   "
						+ mItem.price + "   " + mItem.contactor + "   "
						+ mItem.phone + "   "
						+ mItem.description.substring(0,
								mItem.description.length() > 50 ? 50 : mItem.description.length()));
				if (mItem.iconURL != null && mItem.iconURL.length > 0) {
					intent.putExtra("intent.image.s", mItem.iconURL[0]);
				}
				startActivity(intent);
			}
			break;
			
		case R.id.info_detial_collect:
			if (mItem != null) {
				LoginResult logReuslt = (LoginResult) DataCache
						.getInstance().get("isLogined");
				if (logReuslt == null) {
					intent.setClass(this, LoginActivity_11.class);
					intent.putExtra("isNum11", 11);
					startActivity(intent);
					break;
				}
				// Uploads a collect record built from the item id, the type value 1, the logged-in
				// user id and the item owner's id.
				CollectorUtils.getInstance().uploadData(
						new CollectorUtils.UploadData(mItem.id, 1,
								logReuslt.id,mItem.userId), this);
			}
			break;
		case R.id.shop_btn:
			// A shop id of 0 means the item has no linked shop, so nothing happens; otherwise the
			// shop screen opens and this one finishes.
			if (mItem.shopId != 0) {
				
				intent.putExtra("intent.id", mItem.shopId);
				intent.setClass(this, ShopDetailsActivity_11.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.ic_order_btn:
			
			// With payment enabled this opens the order list; without it the button falls back to
			// dialing the item's phone number.
			if(hasAlipayAccount != 0){
				intent.setClass(this, MyOrdersActivity.class);
				intent.putExtra("isNum11", 11);
				startActivity(intent);
			}else{
				
				if(!TextUtils.isEmpty(mItem.phone)){
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:"+mItem.phone));
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reuses one dialog for the screen's lifetime, showing it again if hidden, and always
	 * schedules a dismiss 16000 ms (16 seconds) later.
	 */
	protected void showProgress() {

		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
		} else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		// Each call posts its own timer, so a timer from an earlier call can close a dialog shown
		// again by a later call; exceptions from dismissing are swallowed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}, 16000);
	}
	
	
	/**
	 * Sets the result only and does not finish; it reads mItem.favoraterNum, so it depends on an
	 * item having been loaded.
	 */
	private void retrunBack() {
		Intent intent = new Intent(this, CatalogActivity.class);

		Bundle b = new Bundle();
		b.putInt("collect_num", mItem.favoraterNum);
		intent.putExtras(b);
		setResult(COLLECT_DO, intent);
	}

}
