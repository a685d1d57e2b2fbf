/*
 * Shows one product's details and lets the user act on it. The item comes either as a serialized
 * intent extra or, when that is absent, from a "gqlist" request keyed by the id extra, and
 * bindData fills the text views and the image gallery from it. A separate shop-detail request
 * fills the company name and phone on its own schedule. Buy and add-to-cart first open
 * SupplyDetailChooseActivity; its result sets ishasChoice, attrjsonObject and fee, and the next
 * tap uses them to open CreateOrder or to send an AddShopCar request with the quantity typed in
 * et_nums.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.DetailShareActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.NewsYoukuActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.AddCartAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.BusinessAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopDetailAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction.ACTION_TYPE;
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
import org.taptwo.android.widget.ViewFlow;
import org.taptwo.android.widget.ViewFlow.OnScrollListener;

public class SupplyDetailsActivity_12 extends Activity implements OnClickListener {

	/**
	 * Used as the result code in retrunBack, so the caller receives the item's current favourite
	 * count.
	 */
	public static final int COLLECT_DO = 1;
	public static final int COMMENT_SUBMIT = 2;
	public static final int COMMENT_COUNT = 3;

	private HeadlineScrollView headlineScroll;
	private Gallery gallery;
	private TextView right_bt;
	private TextView left_bt;

	/**
	 * Set from the intent extra or from the first entry of the fetch result; click cases that read
	 * its fields directly assume it has been set by then.
	 */
	private BussnissItem mItem;
	private LinearLayout commentLab;
	private LinearLayout shareLab;
	private LinearLayout collectLab;
	private TextView btn_shop;
	private View addCartBtn;
	private View buyBtn;
	/* 购物车 */
	private LinearLayout btn_shopcart;
	private LinearLayout ic_order_btn;
	private TextView commentText;
	private EditText et_nums;
	private TextView supply_details_sales;
	private Button btn_addnums, btn_subnums;
	/**
	 * Passed to startActivityForResult for the chooser; onActivityResult compares it with
	 * resultCode, so the chooser's result must carry 100 for the choice to be stored.
	 */
	private final int CHOOSEATTR_REQUESTCODE = 100;

	/**
	 * Stays false until the chooser returns; while false, both buy and add-to-cart open the
	 * chooser instead of acting.
	 */
	private boolean ishasChoice = false;
	private JSONObject attrjsonObject;// 如果 ishasChoice 为false 时, attrjsonObject
										// 为null
	private String fee;
	private Context context = this;
	private Button btn_play;
	/**
	 * Index of the highlighted gallery image, shared by the arrow buttons and the gallery's item
	 * clicks.
	 */
	private int selectedTag = 0;
	private ImageView supply_img;
	List<String> list;
	Supply_GalleryAdapter gadapter;
	/**
	 * Copied from the item in bindData; 0 hides the comment, sales and bottom rows and turns the
	 * cart and order buttons into share and dial actions.
	 */
	private int hasAlipayAccount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fc_supply_details_activity);
		WiseSiteApplication.getContext().addActivity(this);

		// May be null when the caller passes only an id; initData then fetches the item.
		mItem = (BussnissItem) getIntent().getSerializableExtra("info.entry");
		// Views must be looked up before initData binds into them and before initEvent attaches
		// listeners.
		initViews();
		initData();
		initEvent();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent msg) {
		// Dispatch runs for both key down and key up, so the result is set on each; super still
		// handles the key, so the default back behaviour finishes the activity.
		if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			retrunBack();
		}
		return super.dispatchKeyEvent(msg);
	}

	/**
	 * Only sets the result; callers that want to leave call finish themselves, as the back button
	 * case does.
	 */
	private void retrunBack() {
		Intent it = new Intent(SupplyDetailsActivity_12.this, CatalogActivity.class);
		Bundle b = new Bundle();
		if (mItem != null) {
			b.putInt("collect_num", mItem.favoraterNum);
		}
		it.putExtras(b);
		setResult(COLLECT_DO, it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case CHOOSEATTR_REQUESTCODE:

			try {
				// Assigned before parsing, so a JSONException leaves the flag updated while
				// attrjsonObject and fee keep their previous values.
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

	/************************* 界面组件初始化处理 **************************/
	private void initViews() {
		commentLab = (LinearLayout) findViewById(R.id.info_detial_comment);
		shareLab = (LinearLayout) findViewById(R.id.info_detial_share);
		collectLab = (LinearLayout) findViewById(R.id.info_detial_collect);
		btn_shop = (TextView) findViewById(R.id.shop_btn);
		Util.supply_detail_measureSize(this, commentLab);
		Util.supply_detail_measureSize(this, shareLab);
		Util.supply_detail_measureSize(this, collectLab);
		Util.supply_detail_measureSize(this, btn_shop);
		((TextView) findViewById(R.id.ec_title)).setText("产品详情");
		buyBtn = findViewById(R.id.buy_buy);
		addCartBtn = findViewById(R.id.buy_addcart);
		headlineScroll = (HeadlineScrollView) findViewById(R.id.headline_scroll);
		btn_shopcart = (LinearLayout) findViewById(R.id.btn_ec_supplydetail_switch);

		btn_addnums = (Button) findViewById(R.id.count_add_btn);
		btn_subnums = (Button) findViewById(R.id.count_decrease_btn);
		et_nums = (EditText) findViewById(R.id.count_edt);
		ic_order_btn = (LinearLayout) findViewById(R.id.ic_order_btn);
		gallery = (Gallery) findViewById(R.id.headline_gallery);
		right_bt = (TextView) findViewById(R.id.news_right_bt);
		left_bt = (TextView) findViewById(R.id.news_left_bt);
	}

	/************************* 界面初始化数据处理 **************************/
	private void initData() {
		// With an extra the item binds at once; otherwise binding waits for the network reply.
		if (mItem != null) {
			bindData(mItem);
		} else {
			showProgress();
			// Missing extras default to -1 and are sent as they are.
			int itemId = getIntent().getIntExtra("intent.id", -1);
			int sType = getIntent().getIntExtra("stype", -1);
			// The id goes in a one-element array, and only the first item of the reply is used.
			JSONArray itemIds = new JSONArray();
			itemIds.put(itemId);
			BusinessAction action = new BusinessAction(ACTION_TYPE.ACTION_COMMON, "gqlist");
			action.addJsonParam("subjectid", itemIds);
			action.addJsonParam("stype", sType);
			action.addJsonParam("type", 0);
			action.addJsonParam("page", 1);
			action.setActionListener(new ActionListener<BussinesItemsResult>() {

				@Override
				public void onError(int errorCode) {
					// showProgress above has already created the dialog, so the field is set when
					// either callback runs.
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}

				}

				@Override
				public void onSucceed(BussinesItemsResult result) {

					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}

					// A null or empty reply leaves mItem null and the detail views unbound.
					if (result != null && result.list != null && !result.list.isEmpty()) {
						mItem = (BussnissItem) result.list.get(0);
						bindData(mItem);
					}

				}
			});

			ProtocolManager.getProtocolManager().submitAction(action);
		}

		// 获取商家信息
		ShopDetailAction dayAction = new ShopDetailAction(ACTION_TYPE.ACTION_COMMON, "getShopDetail");
		dayAction.setActionListener(new ActionListener<ShopDetailResult>() {
			@Override
			public void onError(int errorCode) {

			}

			@Override
			public void onSucceed(ShopDetailResult result) {
				bindShopInfo(result);
			}
		});
		ProtocolManager.getProtocolManager().submitAction(dayAction);
	}

	/*************************** 事件注册处理 ****************************/
	private void initEvent() {
		findViewById(R.id.ec_back).setOnClickListener(SupplyDetailsActivity_12.this);
		commentLab.setOnClickListener(SupplyDetailsActivity_12.this);
		shareLab.setOnClickListener(SupplyDetailsActivity_12.this);
		collectLab.setOnClickListener(SupplyDetailsActivity_12.this);
		btn_shop.setOnClickListener(SupplyDetailsActivity_12.this);
		buyBtn.setOnClickListener(SupplyDetailsActivity_12.this);
		addCartBtn.setOnClickListener(SupplyDetailsActivity_12.this);
		btn_shopcart.setOnClickListener(this);

		ic_order_btn.setOnClickListener(this);

		findViewById(R.id.supply_details_phone_btn).setOnClickListener(this);

		right_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wraps to the first image after the last, e.g. with 3 images and position 2
				// selected the next tap selects 0.
				if (gallery.getSelectedItemPosition() == gallery.getCount() - 1) {
					selectedTag = 0;
				} else {
					selectedTag = gallery.getSelectedItemPosition() + 1;
				}
				if (gadapter != null) {
					gadapter.setSelectItem(selectedTag);
				}
				gallery.setSelection(selectedTag);
			}
		});
		left_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts down from selectedTag rather than the gallery position and stops at 0
				// without wrapping.
				if (selectedTag > 0) {
					selectedTag--;
				}
				if (gadapter != null) {
					gadapter.setSelectItem(selectedTag);
				}
				gallery.setSelection(selectedTag);
			}
		});
		btn_addnums.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Blank or non-numeric text counts as 0, so tapping plus on an empty field shows
				// "1".
				int numbs = parseNums();
				numbs += 1;
				et_nums.setText("" + numbs);

			}
		});
		btn_subnums.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int numbs = parseNums();
				// The quantity never goes below 0.
				if (numbs > 0) {
					numbs -= 1;
				}
				et_nums.setText("" + numbs);
			}
		});

		findViewById(R.id.ec_person).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity_12.class);
				startActivity(intent);
			}
		});
	}

	private int parseNums() {
		try {
			// Text that is not a whole number, or too large for an int, also yields 0.
			return Integer.parseInt(et_nums.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/*************************** 数据绑定 ****************************/
	private void bindData(final BussnissItem result) {
		// the product opened by id is known only now
		hasAlipayAccount = result.hasAlipayAccount;
		if (hasAlipayAccount == 0) {
			findViewById(R.id.ec_supply_pinglun_ll).setVisibility(View.GONE);
			findViewById(R.id.supply_sales_ll).setVisibility(View.GONE);
			findViewById(R.id.shop_bottom_ll).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.supply_details_title)).setText(result.title);
		((TextView) findViewById(R.id.supply_details_price)).setText(result.price);
		((TextView) findViewById(R.id.supply_details_phone)).setText(result.phone);
		((TextView) findViewById(R.id.supply_details_content)).setText(result.description);

		// A missing sales count is shown as "0".
		String sales = "";

		if (result.sales != null) {
			sales = result.sales;
		} else {
			sales = String.valueOf(0);
		}
		((TextView) findViewById(R.id.supply_details_sales)).setText(sales);
		btn_play = (Button) findViewById(R.id.ec_supplydetail_btn_play);
		supply_img = (ImageView) findViewById(R.id.supply_img);
		list = new ArrayList<String>();
		// Types "0" and "1" both show the icon images; "2" shows the play button with the video
		// cover as the only gallery entry; any other value leaves the gallery empty.
		if (result.getMediaType().equals("0")) {
			// 图片，没有视频
			doShowImg(result, list);

		} else if (result.getMediaType().equals("1")) {
			// 有图片，也有视频
			doShowImg(result, list);

		} else if (result.getMediaType().equals("2")) {
			btn_play.setVisibility(View.VISIBLE);
			if (result.getVideoImgUrl() != null) { // 显示视频图片
				list.add(result.getVideoImgUrl());
			}

			// The play button opens the video screen for this item's video id.
			btn_play.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 解析视频
					parseVideoUrl(result.getVideoId());
				}
			});
		}

		new OnScrollListener() {
			@Override
			public void onScrollFinish(View view) {
				headlineScroll.setScrollDisable(null, false);
			}

			@Override
			public void onStartScroll(View view) {
				headlineScroll.setScrollDisable(view, true);
			}
		};
		// A new adapter is built on each bind; the arrow handlers check it for null because
		// binding may come later from the network reply.
		gadapter = new Supply_GalleryAdapter(context, supply_img);
		gadapter.setList(list);
		gadapter.setResult(result);
		gallery.setAdapter(gadapter);
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the adapter highlight and selectedTag in step, so the arrows continue from
				// the tapped image.
				gadapter.setSelectItem(position);
				selectedTag = position;
			}
		});
	}

	/**
	 * The id is read from mItem; the only caller passes that same item's video id. It travels
	 * under the "sss" extra.
	 */
	private void parseVideoUrl(String videoId) {
		String id = mItem.getVideoId();
		Intent intent = new Intent(SupplyDetailsActivity_12.this, NewsYoukuActivity.class);
		intent.putExtra("sss", id);
		startActivity(intent);
	}

	/**
	 * Called from the shop-detail reply; only the company title and phone number are shown.
	 */
	private void bindShopInfo(ShopDetailResult result) {
		((TextView) findViewById(R.id.company_txt)).setText(result.getTitle());
		((TextView) findViewById(R.id.phone_txt)).setText(result.getPhoneNumber());
	}

	/**
	 * Fills the list in place, so the adapter later given this list sees the icon URLs; a null
	 * iconURL leaves the fresh list empty.
	 */
	private void doShowImg(final BussnissItem result, List<String> mBitmapURLList2) {
		btn_play.setVisibility(View.GONE);
		if (result.iconURL != null) {

			mBitmapURLList2.clear();
			for (String s : result.iconURL) {
				mBitmapURLList2.add(s);
			}

		}
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.ec_back:
			retrunBack();
			// The result is set first so the caller receives the favourite count when this screen
			// closes.
			finish();
			break;
		case R.id.info_detial_comment:
			// 提交评论
			it = new Intent(SupplyDetailsActivity_12.this, ECDetailCommentActivity.class);
			// The comment screen receives the item id, type 1, the title, the description and the
			// value 12 under "isNum11".
			it.putExtra("info.entry", mItem.id);
			it.putExtra("info.type", 1);
			it.putExtra("intent.title", mItem.title);
			it.putExtra("intent.subtitle", mItem.description);
			it.putExtra("isNum11", 12);
			startActivity(it);

			break;
		case R.id.shop_btn:
			// A shopId of 0 means no shop to open and the tap does nothing; otherwise this screen
			// closes after opening the shop.
			if (mItem.shopId != 0) {
				Intent intent = new Intent();
				intent.putExtra("intent.id", mItem.shopId);
				intent.setClass(SupplyDetailsActivity_12.this, ShopDetailsActivity_12.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.info_detial_share:
			// Share text joins company, price, contact, phone and the whole description, separated
			// by three spaces.
			if (mItem != null) {
				Intent intent = new Intent(SupplyDetailsActivity_12.this, DetailShareActivity.class);
				intent.putExtra("intent.title.s", mItem.title);
				intent.putExtra("intent.content.s", mItem.company + "   " + mItem.price + "   " + mItem.contactor + "   "
						+ mItem.phone + "   " + mItem.description.substring(0, mItem.description.length()));

				if (mItem.iconURL != null && mItem.iconURL.length > 0) {
					intent.putExtra("intent.image.s", mItem.iconURL[0]);
				}
				startActivity(intent);
			}
			break;
		case R.id.info_detial_collect:
			// 商品收藏
			if (mItem != null) {
				// Login state is read from the cache under "isLogined"; without it the login
				// screen opens and nothing is uploaded.
				LoginResult loginResult = (LoginResult) DataCache.getInstance().get("isLogined");
				if (loginResult == null) {
					it = new Intent(SupplyDetailsActivity_12.this, LoginActivity_12.class);
					startActivity(it);
					break;
				}
				// Uploads the item id, type 1, the logged-in user's id and the item owner's id.
				CollectorUtils.getInstance().uploadData(
						new CollectorUtils.UploadData(mItem.id, 1, loginResult.id, mItem.userId), this);
			}
			break;
		case R.id.buy_buy:
			buyProductNow(ishasChoice);
			break;
		case R.id.buy_addcart:

			addCart(ishasChoice, attrjsonObject);
			break;
		case R.id.btn_ec_supplydetail_switch:
			// With the flag at 0 this acts as share with the description cut to 50 characters,
			// e.g. an 80-character description sends its first 50.
			if (hasAlipayAccount == 0) {
				Intent intent = new Intent(SupplyDetailsActivity_12.this, DetailShareActivity.class);
				intent.putExtra("intent.title.s", mItem.title);
				intent.putExtra("intent.content.s", mItem.company + "   " + mItem.price + "   " + mItem.contactor
						+ "   " + mItem.phone + "   "
						+ mItem.description.substring(0, mItem.description.length() > 50 ? 50 : mItem.description.length()));

				if (mItem.iconURL != null && mItem.iconURL.length > 0) {
					intent.putExtra("intent.image.s", mItem.iconURL[0]);
				}
				startActivity(intent);
			} else {
				it = new Intent(SupplyDetailsActivity_12.this, CartActivity.class);
				it.putExtra("isNum11", 12);
				startActivity(it);
			}
			break;
		case R.id.supply_details_phone_btn:
			// ACTION_DIAL only opens the dialer with the number filled in; nothing happens for an
			// empty phone.
			if (!TextUtils.isEmpty(mItem.phone)) {
				Intent it1 = new Intent();
				it1.setAction(Intent.ACTION_DIAL);
				it1.setData(Uri.parse("tel:" + mItem.phone));
				startActivity(it1);
			}
			break;
		case R.id.sub_comment_bnt:
			LoginResult loginResult = (LoginResult) DataCache.getInstance().get("isLogined");
			if (loginResult == null) {
				sendBroadcast(new Intent("sw.login"));
				finish();
				break;
			}
			commentText.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.ic_order_btn:
			// With the flag at 0 the order button dials the seller; otherwise it opens the order
			// list.
			if (hasAlipayAccount == 0) {
				if (!TextUtils.isEmpty(mItem.phone)) {
					Intent it1 = new Intent();
					it1.setAction(Intent.ACTION_DIAL);
					it1.setData(Uri.parse("tel:" + mItem.phone));
					startActivity(it1);
				}
				break;
			} else {
				Intent it3 = new Intent(SupplyDetailsActivity_12.this, MyOrdersActivity.class);
				it3.putExtra("isNum11", 12);
				startActivity(it3);
			}
			break;
		default:
			break;
		};
	}

	/**
	 * With a stored choice it needs a logged-in user and opens CreateOrder; without one it opens
	 * the chooser, whose result is stored by onActivityResult for the next tap.
	 */
	private void buyProductNow(boolean isHasChoice) {
		if (isHasChoice) {

			Intent it = new Intent();
			LoginResult loginResult = (LoginResult) DataCache.getInstance().get("isLogined");
			if (loginResult == null) {
				it = new Intent(SupplyDetailsActivity_12.this, LoginActivity_12.class);
				startActivity(it);
			} else {
				// 将对象添加到数组中
				JSONArray loAry = new JSONArray();
				// The single attribute object is wrapped in an array, so goodsJson looks like
				// [{...}].
				loAry.put(attrjsonObject);

				it.setClass(SupplyDetailsActivity_12.this, CreateOrder.class);
				it.putExtra("goods", mItem);
				it.putExtra("goodsJson", loAry.toString());

				it.putExtra("fee", fee);
				// The quantity goes as raw trimmed text and is not checked here.
				it.putExtra("counts", et_nums.getText().toString().trim());

				startActivity(it);

			}

		} else {
			Intent it = new Intent(SupplyDetailsActivity_12.this, SupplyDetailChooseActivity.class);
			it.putExtra("type", "buy");
			it.putExtra("goods", mItem);
			it.putExtra("counts", et_nums.getText().toString().trim());
			startActivityForResult(it, CHOOSEATTR_REQUESTCODE);
		}
	}

	private void addCart(boolean isHasChoice, JSONObject attrjsonObject) {

		if (isHasChoice) {

			addcartAction(attrjsonObject);

		} else {
			// Same chooser request as buying, type "buy" included, so one stored choice serves
			// both buttons.
			Intent it = new Intent(SupplyDetailsActivity_12.this, SupplyDetailChooseActivity.class);
			it.putExtra("type", "buy");
			it.putExtra("goods", mItem);
			it.putExtra("counts", et_nums.getText().toString().trim());
			startActivityForResult(it, CHOOSEATTR_REQUESTCODE);

		}

	}

	private void addcartAction(JSONObject attr) {
		LoginResult loginResult = (LoginResult) DataCache.getInstance().get("isLogined");
		// Stricter than buying: a cached login with id 0 is also sent to the login screen.
		if (loginResult == null || loginResult.id == 0) {
			startActivity(new Intent(SupplyDetailsActivity_12.this, LoginActivity_12.class));
		} else {
			JSONArray ac = new JSONArray();
			// 将对象添加到数组中
			ac.put(attr);
			AddCartAction myOrderAction = new AddCartAction(ACTION_TYPE.ACTION_COMMON, "AddShopCar");
			myOrderAction.addJsonParam("userid", loginResult.id);// 用户Id
			myOrderAction.addJsonParam("companyid", mItem.shopId);
			myOrderAction.addJsonParam("goodsid", mItem.id);
			myOrderAction.addJsonParam("goodsname", mItem.title);
			myOrderAction.addJsonParam("goodsprice", mItem.price);
			int goodsNumber;
			try {
				// An unreadable quantity shows a toast and returns before any progress dialog or
				// request.
				goodsNumber = Integer.parseInt(et_nums.getText().toString().trim());
			} catch (NumberFormatException e) {
				Util.toast(SupplyDetailsActivity_12.this, "请输入购买数量");
				return;
			}
			myOrderAction.addJsonParam("goodsnumber", Integer.valueOf(goodsNumber));
			// Sends the field, which is the same object the only caller passes as attr.
			myOrderAction.addJsonParam("goodsattr", attrjsonObject);
			myOrderAction.addJsonParam("timeout", 0);
			showProgress();
			ProtocolManager.getProtocolManager().submitAction(myOrderAction);
			myOrderAction.setActionListener(new ActionListener<AddCartResult>() {

				@Override
				public void onError(int errorCode) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Toast.makeText(SupplyDetailsActivity_12.this, R.string.connection_timeout, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSucceed(AddCartResult result) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}

					// Toasts whether the server accepted the item; the progress dialog is closed
					// first on both outcomes.
					if (result.isSuccess()) {
						Util.toast(SupplyDetailsActivity_12.this, "加入购物车成功");
					} else {
						Util.toast(SupplyDetailsActivity_12.this, "加入购物车失败，请稍后重试");
					}
				}
			});
		}
	}

	private ProgressDialog mProgressDialog;

	/**
	 * Creates the dialog once and reuses it, then schedules a dismiss after 16 * 1000 = 16000 ms
	 * whether or not a reply arrives; the try swallows any error from dismissing late.
	 */
	protected void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null, this.getString(R.string.loading));
		} else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {

				}

			}

		}, 16 * 1000);
	}

	private ViewFlow.OnScrollListener mOnScrollListener = new ViewFlow.OnScrollListener() {
		@Override
		public void onStartScroll(View view) {

		};

		@Override
		public void onScrollFinish(View view) {

		};
	};

}
