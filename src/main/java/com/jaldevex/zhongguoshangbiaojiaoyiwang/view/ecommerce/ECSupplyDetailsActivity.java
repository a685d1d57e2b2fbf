/*
 * Shows the details of one supply item. The item comes from the launching intent, or, when none is
 * passed, from the first entry of a "gqlist" request for the intent's id. Title, price, sales,
 * favourites, comment count, description and an image or video-cover carousel are filled in by
 * bindData. A bottom buy panel (quantity stepper, attribute choice, buy now, add to cart) can
 * toggle with a comment panel, and the purchase UI is hidden when hasAlipayAccount is 0. Buying
 * and adding to the cart first route through SupplyDetailChooseActivity, whose returned choice
 * flag, attribute JSON and fee feed CreateOrder or the AddShopCar request. Favourite and comment
 * uploads report back through mHandler, and a title drop-down menu's entries change meaning with
 * hasAlipayAccount.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.SupplyImageAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.DetailShareActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.NewsYoukuActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.MainIndexActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.AddCartAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.BusinessAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopDetailAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction.ACTION_TYPE;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AddCartResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussinesItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopDetailResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CollectorUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CollectorUtils.UploadData;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CommentUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.dropview.DropDownListView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.dropview.DropDownListewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;
import org.taptwo.android.widget.ViewFlow.OnScrollListener;

/**
 * 供应详情页面
 */
public class ECSupplyDetailsActivity extends Activity implements OnClickListener, OnItemClickListener {

    /**
     * The item on screen, set from the "info.entry" extra or from the fetched list; its
     * favoraterNum is kept equal to the displayed favourite count so retrunBack can hand it back
     * to the caller.
     */
    private BussnissItem           mItem;
    /**
     * collectNumTxt and commentNumTxt are looked up in bindData and later rewritten by mHandler
     * messages.
     */
    private TextView               collectNumTxt, commentNumTxt, commentText;
    /**
     * Created on first use by showProgress and reused afterwards; request callbacks dismiss it
     * when they finish.
     */
    private ProgressDialog         mProgressDialog;

    /**
     * Message codes read from msg.what in mHandler; COLLECT_DO is also the result code that
     * retrunBack passes to setResult.
     */
    public static final int        COLLECT_DO    = 1;
    public static final int        COMMENT_SUBMIT = 2;
    public static final int        COMMENT_COUNT = 3;

    /**
     * dropView is built on the first tap of the title "more" button and reused for later taps.
     */
    private ViewFlow               mViewFlow;
    private DropDownListView       dropView;

    /**
     * Anchor for the drop-down menu; its width also sizes the menu.
     */
    private LinearLayout           moreImgView;

    // 底部交易评论相关组件
    private RelativeLayout         buy_layout;
    /**
     * buy_layout and comment_layout are the two bottom panels that btn_switch alternates between.
     */
    private LinearLayout           comment_layout,btn_shop;
    private Button                 btn_switch, btn_chooseoptions, btn_summit, btn_play;
    private EditText               et_comment, et_nums;
    private Button                 btn_addnums, btn_subnums;
    /**
     * attrjsonObject and fee are filled from the attribute-choice screen's result and sent with
     * buy-now or add-to-cart.
     */
    private JSONObject             attrjsonObject;
    private String                 fee;
    /**
     * True while the comment panel is shown in place of the buy panel.
     */
    private boolean                isComment = false;
    /**
     * Copied from the item only when it arrives with the intent, so it stays 0 for an item fetched
     * by id; 0 hides the purchase UI and selects the second menu arrays.
     */
    private int                    hasAlipayAccount;
    /**
     * Request code for SupplyDetailChooseActivity, used by buy-now, add-to-cart and the
     * choose-options button.
     */
    private final int               CHOOSEATTR_REQUESTCODE = 100 ;//选择属性的requestCode
	/**
	 * Set by the chooser's result; while false, buy-now and add-to-cart open the chooser instead
	 * of acting.
	 */
	private boolean ishasChoice = false;
    

	private ImageView collectLabTxt,commentLabTxt;
    /**
     * Outer scroll container whose scrolling is paused while the image carousel is being swiped.
     */
    private HeadlineScrollView     headlineScroll;
    private View addCartBtn,buyBtn,shop_panel_view;
    /**
     * Every back-key event stores the favourite count as the result before super handles the key,
     * so the activity still closes normally with that result already set.
     */
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			retrunBack();
			break;

		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * Reads the chooser's extras: "ishaschoice", "attrAllJson" parsed into attrjsonObject, and
	 * "fee". The switch tests resultCode, so values are taken only when the returned result code
	 * equals 100. If the JSON is malformed, ishasChoice is already updated but attrjsonObject and
	 * fee keep their previous values.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case CHOOSEATTR_REQUESTCODE:
			try {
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
    /**
     * 数据返回
     */
	private void retrunBack(){
		Intent intent = new Intent(this,CatalogActivity.class);
		Bundle bundle = new Bundle();
		if (mItem != null) {
			bundle.putInt("collect_num", mItem.favoraterNum);
		}
		intent.putExtras(bundle);
		setResult(COLLECT_DO, intent);
	}
	
	
    /**
     * Click dispatcher for every view registered with this activity as its listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.sub_comment_bnt: {
                // Login state is kept in DataCache under "isLogined"; null means no user is signed
                // in.
                LoginResult result = (LoginResult) DataCache.getInstance().get("isLogined");
                if (result == null) {
                    // Without a login, a "sw.login" broadcast is sent and this screen closes.
                    sendBroadcast(new Intent("sw.login"));
                    finish();
                } else {
                    // Type 1 is the comment category; the upload outcome reaches mHandler, where
                    // COMMENT_SUBMIT triggers a fresh count.
                    CommentUtils.getInstance().uploadComment(
                            new CommentUtils.CommentUploadData(mItem.id, result.id, result.userName,
                                    commentText.getText().toString()), 1, null, this, mHandler);
                    commentText.setText("");
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            }
	        case R.id.shop_btn:
	        	// A shopId of 0 means no shop, and the tap then does nothing; opening the shop
	        	// also closes this screen.
	        	if(mItem.shopId!=0){
		        	intent.putExtra("intent.id", mItem.shopId);
		        	intent.setClass(this, ECShopsDetailsActivity.class);
		        	startActivity(intent);
		        	this.finish();
	        	}
	        	break;
            case R.id.ec_back:
            	retrunBack();
                this.finish();
                break;
            case R.id.title_more:
                // The menu is sized at twice the more-button width and 5/14 of the display height,
                // e.g. 500px on a 1400px-tall display; the content arrays depend on
                // hasAlipayAccount.
                if (dropView == null) {
                    dropView = new DropDownListView(this);
                    DropDownListewAdapter adapter;
                    if (hasAlipayAccount != 0) {
                        dropView.setViewAttribute((moreImgView.getWidth() * 2),
                                ((getWindowManager().getDefaultDisplay().getHeight()) * 5 / 14));
                        adapter = new DropDownListewAdapter(this, moreContentArr,
                                moreIconArr, R.layout.dropdownlistview_item);
                    } else {
                        dropView.setViewAttribute((moreImgView.getWidth() * 2),
                                ((getWindowManager().getDefaultDisplay().getHeight()) * 5 / 14));
                        adapter = new DropDownListewAdapter(this, moreContentArr2,
                                moreIconArr2, R.layout.dropdownlistview_item);
                    }
                    dropView.setAdapter(adapter);
                    dropView.setAnimtions(R.style.BaseTitleDropDownViewAnimtion);
                    dropView.setBackgroundDrawable(new BitmapDrawable());
                }
                // A touch-down while the menu is showing closes it; returning false lets the touch
                // carry on to normal handling.
                dropView.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (dropView.isShowing() && event.getAction() == MotionEvent.ACTION_DOWN) {
                            dropView.dismiss();
                        }
                        return false;
                    }
                });
                dropView.setOnItemClickListener(this);
                dropView.setViewDimssListener(moreImgView);
                // A second tap closes the menu. Otherwise it opens offset left by a seventh of the
                // screen width and 3px up, and the more button switches to its "down" background.
                if (dropView.isShowing()) {
                    dropView.dismiss();
                } else {
                    dropView.showAsDropDown(moreImgView,
                            -(getWindowManager().getDefaultDisplay().getWidth() / 7), -3);
                    moreImgView.setBackgroundResource(R.drawable.more_down2);
                }
                break;
            case R.id.buy_addcart: // 加入购物车
            	addCart(ishasChoice, attrjsonObject);
            	break;
            case R.id.supply_details_favorite_lab:
            	// The favourite upload carries the item id, type 1, the user id and the item
            	// owner's id; on success COLLECT_DO raises the displayed count by one.
            	if(mItem != null){
                LoginResult result2 = (LoginResult) DataCache.getInstance()
                        .get("isLogined");
                if (result2 == null) { // 去登陆
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    CollectorUtils.getInstance().uploadData(new UploadData(mItem.id, 1, result2.id ,mItem.userId),
                            this, mHandler);
                }
            	}
                break;
            // Opens the comment list for this item with type 1, its title and its description as
            // the subtitle.
            case R.id.supply_details_comment_lab:
                intent.setClass(this, ECDetailCommentActivity.class);
                intent.putExtra("info.entry", mItem.id);
                intent.putExtra("info.type", 1);
                intent.putExtra("intent.title", mItem.title);
				intent.putExtra("intent.subtitle", mItem.description);
                startActivity(intent);
                break;
            case R.id.buy_buy:
            	buyProductNow(ishasChoice);
            	break;
        }

    }
    
    /**
     * 立即购买：已选择属性时进入订单，否则先进入属性选择页面
     */
    private void buyProductNow(boolean ishasChoice){
    	if(ishasChoice){
    		Intent intent = new Intent();
        	LoginResult result = (LoginResult) DataCache.getInstance().get("isLogined");
        	if(result==null){
        	      Intent iiintent = new Intent(this, LoginActivity.class);
                  startActivity(iiintent);
            }else{
            	JSONArray goodsinfo = new JSONArray();
            	goodsinfo.put(attrjsonObject);
            	intent.setClass(this, CreateOrder.class);
        		intent.putExtra("goods", mItem);
        		intent.putExtra("goodsJson", goodsinfo.toString());
        		intent.putExtra("fee", fee);
        		// The quantity is passed as raw trimmed text and is not checked here.
        		intent.putExtra("counts", et_nums.getText().toString().trim());
        		startActivity(intent);
            }
    	}else{
    		Intent intent = new Intent(this, SupplyDetailChooseActivity.class);
            intent.putExtra("type","buy");
            intent.putExtra("goods", mItem);
            intent.putExtra("counts", et_nums.getText().toString().trim());
    		startActivityForResult(intent, CHOOSEATTR_REQUESTCODE);
        }
    }

    /**
     * Starts on the buy panel with comments hidden; when hasAlipayAccount is 0, both panels are
     * hidden.
     */
    private void initViews() {
        isComment = false;
        buy_layout.setVisibility(View.VISIBLE);
        comment_layout.setVisibility(View.GONE);
        if(hasAlipayAccount == 0){
        	buy_layout.setVisibility(View.GONE);
        	comment_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Has to run before initViews and setViewEvent, which use the fields it assigns.
     */
    private void findViews() {
        btn_switch = (Button) findViewById(R.id.btn_ec_supplydetail_switch);
        btn_chooseoptions = (Button) findViewById(R.id.supplydetail_btn_chooseoptions);
        buy_layout = (RelativeLayout) findViewById(R.id.buy_panel);
        comment_layout = (LinearLayout) findViewById(R.id.comment_panel);
        btn_summit = (Button) findViewById(R.id.buy_summit);
        et_comment = (EditText) findViewById(R.id.comment_et);

        btn_addnums = (Button) findViewById(R.id.count_add_btn);
        btn_subnums = (Button) findViewById(R.id.count_decrease_btn);
        et_nums = (EditText) findViewById(R.id.count_edt);

    }

    private void setViewEvent() {
        btn_switch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Without an account the switch button does not toggle; it opens the comment list
            	// for this item.
            	if (hasAlipayAccount == 0) { // 跳转到商品评论列表界面
                    Intent intent = new Intent();
                    intent.setClass(getApplication(), ECDetailCommentActivity.class);
                    intent.putExtra("info.entry", mItem.id);
                    intent.putExtra("info.type", 1);
                    intent.putExtra("intent.title", mItem.title);
    				intent.putExtra("intent.subtitle", mItem.description);
                    startActivity(intent);
                } else {// 在购买面板和评论面板之间切换
                	// Each press flips between the panels and swaps the switch icon so that it
                	// shows the other panel.
                	isComment = !isComment;
                	if (isComment) {
                		buy_layout.setVisibility(View.GONE);
                		btn_switch.setBackgroundResource(R.drawable.buy_select);
                		comment_layout.setVisibility(View.VISIBLE);
					}else{
						if(hasAlipayAccount!=0){
							buy_layout.setVisibility(View.VISIBLE);
						}
						btn_switch.setBackgroundResource(R.drawable.pinglun_select3);
						comment_layout.setVisibility(View.GONE);
					}
                }
            }
        });

        /**
         * 提交评论内容
         */
        btn_summit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Content that is empty after trimming only shows a toast, and nothing is
                // uploaded.
                String content = et_comment.getText().toString().trim();
                if (Util.isEmpty(content)) {
                    Util.toast(ECSupplyDetailsActivity.this, R.string.comment_content_null_msg);
                    return;
                }
                // A user who is not logged in is sent to LoginActivity, and the typed text is
                // kept.
                LoginResult result = (LoginResult) DataCache.getInstance().get("isLogined");
                if (result == null) {
                    Intent intent = new Intent(ECSupplyDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    CommentUtils.getInstance().uploadComment(
                            new CommentUtils.CommentUploadData(mItem.id, result.id,
                                    result.userName, content), 1, null, ECSupplyDetailsActivity.this,
                            mHandler);
                    // The field is cleared and the keyboard hidden straight after the upload is
                    // queued, without waiting for the server's answer.
                    et_comment.setText("");
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        /**
         * 选择属性规格
         */
        btn_chooseoptions.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the chooser directly, even when a choice already exists, so the user can
                // change the attributes.
                Intent intent = new Intent(ECSupplyDetailsActivity.this, SupplyDetailChooseActivity.class);
                intent.putExtra("type","buy");
                intent.putExtra("goods", mItem);
                intent.putExtra("counts", et_nums.getText().toString().trim());
                startActivityForResult(intent, CHOOSEATTR_REQUESTCODE);

            }
        });
        btn_addnums.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            	// Unparsable text counts as 0, so "abc" becomes "1" and "4" becomes "5".
            	int n = parseNums();
               	n++;
            	et_nums.setText(n+"");
            	
            }
        });
        btn_subnums.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            	int n = parseNums();
	           	// The count never drops below 0: "0" stays "0", and "abc" becomes "0".
	           	if(n>0){
	           		n--;
	           	}
            	et_nums.setText(n+"");
            }
        });
    }

    /**
     * Parses the trimmed quantity text; empty, non-numeric or out-of-int-range text all yield 0.
     */
    private int parseNums() {
        try {
            return Integer.parseInt(et_nums.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_supply_details_activity);
		// Registers this screen in the application's activity list.
		WiseSiteApplication.getContext().addActivity(this);
        mItem = (BussnissItem) getIntent().getSerializableExtra("info.entry");
        if (mItem != null) {
            hasAlipayAccount = mItem.hasAlipayAccount;
        }
        collectLabTxt = (ImageView)findViewById(R.id.supply_details_favorite_lab);
        commentLabTxt = (ImageView)findViewById(R.id.supply_details_comment_lab);
        collectLabTxt.setOnClickListener(this);
        commentLabTxt.setOnClickListener(this);

        // The label shows the first two characters of the introduction string followed by "  :",
        // so that string must have at least two characters.
        char[] chars = getString(R.string.introduction).toCharArray();
        ((TextView) findViewById(R.id.supply_details_introduction_lab)).setText("" + chars[0]
                + chars[1] + "  :");
        findViewById(R.id.ec_back).setOnClickListener(this);
        btn_shop = (LinearLayout)findViewById(R.id.shop_btn);
        btn_shop.setOnClickListener(this);
        moreImgView = (LinearLayout) findViewById(R.id.title_more);
        moreImgView.setVisibility(View.VISIBLE);
        moreImgView.setOnClickListener(this);
        headlineScroll = (HeadlineScrollView) findViewById(R.id.headline_scroll);
        // Order matters: the views are found first, then the initial panel state is applied, then
        // listeners are attached.
        findViews(); 
        initViews();
        setViewEvent();
        buyBtn = findViewById(R.id.buy_buy);
        buyBtn.setOnClickListener(this);
        addCartBtn = findViewById(R.id.buy_addcart);
        addCartBtn.setOnClickListener(this);
        // The application-wide pay switch hides the buy panel whatever the item's account state.
        boolean enablePay = WiseSiteApplication.getContext().isEnablePay();
        if( !enablePay ){
        	findViewById(R.id.buy_panel).setVisibility(View.GONE);
        }
        // Without an account, the quantity row, options, price, buy panel and info block are
        // hidden.
        if(hasAlipayAccount == 0){
        	findViewById(R.id.count_ll).setVisibility(View.GONE);
        	findViewById(R.id.supplydetail_chooseoptions_all).setVisibility(View.GONE);
        	findViewById(R.id.supply_details_price_all).setVisibility(View.GONE);
        	findViewById(R.id.buy_panel).setVisibility(View.GONE);
        	findViewById(R.id.info_layout).setVisibility(View.GONE);
        }
        if (mItem != null) {
            bindData(mItem); 
        } else {
            // Fetch path: shows progress and sends "gqlist" with a one-element subjectid array
            // (the intent id, -1 when missing), stype, type 0 and page 1. Only the first returned
            // item is bound.
            showProgress();
            int id = getIntent().getIntExtra("intent.id", -1);
            int stype = getIntent().getIntExtra("stype", -1);

            JSONArray idArr = new JSONArray();
            idArr.put(id);
            BusinessAction action = new BusinessAction(ACTION_TYPE.ACTION_COMMON, "gqlist");
            action.addJsonParam("subjectid", idArr);
            action.addJsonParam("stype", stype);
            action.addJsonParam("type", 0);
            action.addJsonParam("page", 1);
            action.setActionListener(new SoapAction.ActionListener<BussinesItemsResult>() {

                @Override
                public void onError(int errorCode) {
                    // The dialog exists here because showProgress ran before the request was
                    // submitted.
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onSucceed(final BussinesItemsResult result) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // An empty or missing list leaves the screen unbound, with only the dialog
                    // dismissed.
                    if (result != null && result.list != null && !result.list.isEmpty()) {
                        mItem = (BussnissItem) result.list.get(0);
                        bindData(mItem);
                    }
                }
            });
            ProtocolManager.getProtocolManager().submitAction(action);
        }
        // The shop request is sent with no parameters; success fills the company and phone labels,
        // and errors are ignored.
        ShopDetailAction action = new ShopDetailAction(ACTION_TYPE.ACTION_COMMON, "getShopDetail");
		action.setActionListener(new SoapAction.ActionListener<ShopDetailResult>() {
			
			@Override
			public void onSucceed(ShopDetailResult result) {
				bindShopInfo(result);
			}
			
			@Override
			public void onError(int errorCode) {
				
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
    }
    
    private void bindShopInfo(ShopDetailResult result){
    	((TextView) findViewById(R.id.company_txt)).setText(result.getTitle());
    	((TextView) findViewById(R.id.phone_txt)).setText(result.getPhoneNumber());
    }
    
    /**
     * 显示详情数据
     * @param result
     */
	private void bindData(final BussnissItem result) {
        ((TextView) findViewById(R.id.supply_details_title)).setText(result.title);
        ((TextView) findViewById(R.id.supply_details_price)).setText(result.price);
       	// A missing sales value is shown as 0, giving "销量：0笔".
       	String sales = "0";
        if(result.sales!=null){
        	sales = result.sales;
        }
        ((TextView) findViewById(R.id.supply_details_sales)).setText("销量：" +sales+"笔");
        collectNumTxt = (TextView) findViewById(R.id.supply_details_favorite);
        collectNumTxt.setText("" + (result.favoraterNum));
        commentNumTxt = (TextView) findViewById(R.id.supply_details_comment);       
        getCommentCountNum();

        ((TextView) findViewById(R.id.supply_details_content)).setText(result.description);

        btn_play = (Button)findViewById(R.id.ec_supplydetail_btn_play);
        List<String> imgURLs = new ArrayList<String>();
        // getMediaType must not be null, since equals is called on its result.
        if(result.getMediaType().equals("0")){ //图片，显示图片，播放按钮不显示   
        	doShowImg(result,imgURLs);
        }else if(result.getMediaType().equals("1")){ //既有图片，又有视频，显示图片
        	doShowImg(result,imgURLs);
        }else if(result.getMediaType().equals("2")){ //视频，显示视频封面图，播放按钮显示
        	btn_play.setVisibility(View.VISIBLE);
        	if(result.getVideoImgUrl()!=null){
        		imgURLs.add(result.getVideoImgUrl());
        	}

            // A video with no cover URL hides the indicator and returns before the carousel and
            // the play listener are set up.
            if(imgURLs.size()==0){
            	findViewById(R.id.viewflowindic).setVisibility(View.GONE);
            	return;
            }
            btn_play.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                        parseVideoUrl(result.getVideoId());
                }
            });
        }

        // The indicator is attached to the flow, and the adapter gets both the URL list and the
        // whole item.
        mViewFlow = (ViewFlow) findViewById(R.id.view_flow);
        CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        indic.setVisibility(View.VISIBLE);
        mViewFlow.setFlowIndicator(indic);
        mViewFlow.setOnScrollListener(mOnScrollListener);
        SupplyImageAdapter mAdapter = new SupplyImageAdapter(this);
        mAdapter.setList(imgURLs);
        mAdapter.setResult(result);
        mViewFlow.setAdapter(mAdapter);
        // This listener is set after mOnScrollListener, and it pauses the outer scroll view during
        // swipes.
        mViewFlow.setOnScrollListener(mOnItemScrollListener);
    }
    
    /**
     * Hides the play button and replaces the list with every iconURL entry; when none exist the
     * list stays empty and the indicator is hidden.
     */
    private void doShowImg(BussnissItem result,List<String> imgURLs){
    	
    	btn_play.setVisibility(View.GONE);
        if (result.iconURL != null) {
        	imgURLs.clear();
        	  for (String uri : result.iconURL) {
                  imgURLs.add(uri);
              }
        }
        if(imgURLs.size()==0){
        	findViewById(R.id.viewflowindic).setVisibility(View.GONE);
        }
    }

    /**
     * The argument is not used; the video id is read from mItem and passed under the extra "sss".
     */
    private void parseVideoUrl(String url) {
        String videoId = mItem.getVideoId();
        Intent intent = new Intent(this, NewsYoukuActivity.class);//使用优酷播放器播放视频
        intent.putExtra("sss", videoId);
        startActivity(intent);
    }

    /**
     * The first icon and content pair is used when hasAlipayAccount is non-zero, the second when
     * it is 0; onItemClick reads positions in these orders, so reordering an array means changing
     * that switch as well.
     */
    private final static int        moreIconArr[]    = { R.drawable.supplydetail_homeicon,
            R.drawable.supplydetail_shopping, R.drawable.supplydetail_ordericon, R.drawable.supplydetail_share,
            R.drawable.supplydetail_phoneicon };
    private final static int        moreIconArr2[]    = { R.drawable.supplydetail_homeicon, R.drawable.supplydetail_share,
    	 R.drawable.supplydetail_phoneicon, R.drawable.shoucang,R.drawable.pinglun};
  private final static String[]  moreContentArr = { "首页", "购物车", "订单", "分享", "电话" };
    private final static String[]  moreContentArr2 = { "首页", "分享", "电话", "收藏", "评论" };

    /**
     * Dispatches on the row position, and rows 1 to 4 mean different actions depending on
     * hasAlipayAccount.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (position) {
            case 0:// 首页
                intent.setClass(this, MainIndexActivity.class);
                intent.putExtra("switchhome",true);
                startActivity(intent);
                dropviewDimss();
                break;
            case 1://购物车（无支付宝账号时为分享）
            	if (hasAlipayAccount != 0) {
            		intent.setClass(this, CartActivity.class);//购物车
            		startActivity(intent);
            		dropviewDimss();
				}else {
					
					  intent.setClass(this, DetailShareActivity.class);
		              // The share text joins company, price, contactor, phone and at most the
		              // first 50 characters of the description with three spaces; an 80-character
		              // description contributes 50, a 20-character one all 20.
		              intent.putExtra("intent.title.s", mItem.title);
		              intent.putExtra("intent.content.s",  mItem.company
		                      + "   " + mItem.price + "   " + mItem.contactor + "   "
		                      + mItem.phone + "   "
		                      + mItem.description.substring(0, mItem.description.length() > 50 ? 50 : mItem.description.length())
		                      );
		              if (mItem.iconURL != null && mItem.iconURL.length > 0) {
		                  intent.putExtra("intent.image.s", mItem.iconURL[0]);
		              }
		              startActivity(intent);
		              dropviewDimss();
				}
                break;
            case 2://订单（无支付宝账号时为电话）
            	if (hasAlipayAccount != 0) {
            		intent.setClass(this, MyOrdersActivity.class);
            		startActivity(intent);
            		dropviewDimss();
				}else {
	            	    // Dials only when a phone number is present; with no number the tap does
	            	    // nothing and the menu stays open.
	            	    if (!TextUtils.isEmpty(mItem.phone)) {
	                       Intent intent2 = new Intent();
	                       intent2.setAction(Intent.ACTION_DIAL);
	                       intent2.setData(Uri.parse("tel:"+mItem.phone));
	                       startActivity(intent2);
	                       dropviewDimss();
	                   }
				}
                
                break;
            case 3://分享（无支付宝账号时为收藏）
            	if (hasAlipayAccount != 0) {
		            intent.setClass(this, DetailShareActivity.class);
		            intent.putExtra("intent.title.s", mItem.title);
		            intent.putExtra("intent.content.s",  mItem.company
		                    + "   " + mItem.price + "   " + mItem.contactor + "   "
		                    + mItem.phone + "   "
		                    + mItem.description.substring(0, mItem.description.length() > 50 ? 50 : mItem.description.length())
		                    );
		            if (mItem.iconURL != null && mItem.iconURL.length > 0) {
		                intent.putExtra("intent.image.s", mItem.iconURL[0]);
		            }
		            // A non-empty video cover URL is added so the share screen can use it.
		            if(mItem.getVideoImgUrl() !=null && mItem.getVideoImgUrl().length()>0)
		            {
		                intent.putExtra("videoImgUrl", mItem.getVideoImgUrl());
		            }
		            startActivity(intent);
		            dropviewDimss();
				}
            	
            		else {
                    // Favourite from the menu: the same login check and upload as the favourite
                    // icon.
                    if (mItem != null) {
                        LoginResult result2 = (LoginResult) DataCache.getInstance().get(
                                "isLogined");
                        if (result2 == null) { // 去登陆
                            intent.setClass(this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            CollectorUtils.getInstance().uploadData(
                                    new UploadData(mItem.id, 1, result2.id,mItem.userId), this, mHandler);
                        }
                    }
                }
                break;
            case 4://电话（无支付宝账号时为评论）
            	if (hasAlipayAccount != 0) {
            	    if (!TextUtils.isEmpty(mItem.phone)) {
                       Intent intent2 = new Intent();
                       intent2.setAction(Intent.ACTION_DIAL);
                       intent2.setData(Uri.parse("tel:"+mItem.phone));
                       startActivity(intent2);
                       dropviewDimss();
                   }
                
                }else {
                    	// The comment list opens without closing the drop-down menu, unlike the
                    	// other entries.
                    	intent.setClass(this, ECDetailCommentActivity.class);
                    	intent.putExtra("info.entry", mItem.id);
		                intent.putExtra("info.type", 1);
		                intent.putExtra("intent.title", mItem.title);
		                intent.putExtra("intent.subtitle", mItem.description);
		                startActivity(intent);
                    }
                break;
        }
    }

    /**
     * Creates the dialog once and shows it again when hidden. Each call also queues a dismissal 16
     * * 1000 = 16000 ms later, and exceptions from that dismissal are swallowed.
     */
    protected void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
        } else if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        }, 16 * 1000);
    }

    /**
     * A listener with empty callbacks, replaced on the flow by mOnItemScrollListener.
     */
    private OnScrollListener mOnScrollListener = new OnScrollListener() {

        @Override
        public void onStartScroll(View view) {
        }

        @Override
        public void onScrollFinish(View view) {
        }
    };

    private OnScrollListener mOnItemScrollListener = new OnScrollListener() {

        @Override
        public void onStartScroll(View view) {
            // Stops the outer scroll view from scrolling while this carousel view is being
            // dragged, so both do not move together.
            headlineScroll.setScrollDisable(view, true);
        }

        @Override
        public void onScrollFinish(View view) {
            // Swiping has ended, so outer scrolling is allowed again.
            headlineScroll.setScrollDisable(null, false);
        }
    };

    /**
     * 处理收藏成功（收藏数+1）、评论提交和评论数的回调消息
     */
    private Handler mHandler = new Handler() {

        // Runs the results of the comment and favourite uploads and the comment count on this
        // handler.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMMENT_COUNT:
                    // The comment count arrives in arg1 and replaces the label text.
                    commentNumTxt.setText("" + msg.arg1);
                    break;
                case COMMENT_SUBMIT:
                    getCommentCountNum();
                    break;
                case COLLECT_DO:
                    // Reads the shown favourite count, adds one and writes it to the label and to
                    // mItem, e.g. "5" becomes "6"; an empty label is left alone.
                    String string = (String) collectNumTxt.getText();
                    if (string != null && !string.equals("")) {
                        int num =Integer.parseInt(string);
                        num ++;
                        collectNumTxt.setText("" + (num));
                        mItem.favoraterNum = num;
                    }
                    break;
            }
        };
    };

    /**
     * Asks for the "product" comment count of the loaded item; the answer arrives as
     * COMMENT_COUNT, and nothing is sent when no item is loaded.
     */
    private void getCommentCountNum() {
        if (mItem != null) {
            CommentUtils.getInstance().countComment(mItem.id, "product", null, this,
                    mHandler);
        }
    }

    /**
     * Closes the menu only when it exists and is showing.
     */
    private void dropviewDimss() {
        if (dropView != null && dropView.isShowing()) {
            dropView.dismiss();
        }
    }
    /**
     * Requires a logged-in user with a non-zero id, otherwise opens LoginActivity. It sends
     * AddShopCar with the user, shop, goods id, name, price, quantity, the chosen attributes and a
     * timeout of 0.
     */
    private void addcartAction(JSONObject attrjsonObject){
    	final LoginResult iresult = (LoginResult) DataCache.getInstance().get("isLogined");
        if(iresult==null || iresult.id==0){
        	Intent inintent = new Intent(this, LoginActivity.class);
            startActivity(inintent);
        }else{
        	JSONArray goodsinfo = new JSONArray();
        	JSONObject jsonObject3 = attrjsonObject;
        	goodsinfo.put(jsonObject3);
        	int timeout = 0;
        	AddCartAction action = new AddCartAction(ACTION_TYPE.ACTION_COMMON, "AddShopCar");
            action.addJsonParam("userid", iresult.id);
            action.addJsonParam("companyid", mItem.shopId);
            action.addJsonParam("goodsid", mItem.id);

            action.addJsonParam("goodsname", mItem.title);
            action.addJsonParam("goodsprice", mItem.price);
            int goodsNumber;
            try {
                // An unparsable quantity shows a toast and returns before any progress is shown or
                // any request is sent.
                goodsNumber = Integer.parseInt(et_nums.getText().toString().trim());
            } catch (NumberFormatException e) {
                Util.toast(ECSupplyDetailsActivity.this, "请输入购买数量");
                return;
            }
            action.addJsonParam("goodsnumber", goodsNumber);
            action.addJsonParam("goodsattr", jsonObject3);
            action.addJsonParam("timeout", timeout);
            // Progress is shown before submitting; both callbacks dismiss it.
            showProgress();
            ProtocolManager.getProtocolManager().submitAction(action);
        	action.setActionListener(new SoapAction.ActionListener<AddCartResult>() {
    			@Override
    			public void onError(int errorCode) {
    				if (mProgressDialog.isShowing()) {
                    	mProgressDialog.dismiss();
                    }
    				// Any request error is reported as a connection timeout.
    				Toast.makeText(ECSupplyDetailsActivity.this, R.string.connection_timeout,
    						Toast.LENGTH_LONG).show();
    			}
    			
    			@Override
    			public void onSucceed(AddCartResult result) {
    				if (mProgressDialog.isShowing()) {
                    	mProgressDialog.dismiss();
                    }
    				// The server's success flag decides which toast appears.
    				if(result.isSuccess()){
    					Util.toast(ECSupplyDetailsActivity.this, "加入购物车成功");
    				}else{
    					Util.toast(ECSupplyDetailsActivity.this, "加入购物车失败，请稍后重试");
    				}
    			}

    		});
        }
    }
    /**
     * 加入购物车
     */
    private void addCart(boolean ishaschoice,JSONObject jsonObject){
    	if(ishaschoice){
    		addcartAction(jsonObject);
    	}else{
    		Intent intent = new Intent(this, SupplyDetailChooseActivity.class);
    	    intent.putExtra("type","buy");
    		intent.putExtra("goods", mItem);
    		intent.putExtra("counts", et_nums.getText().toString().trim());
    		startActivityForResult(intent, CHOOSEATTR_REQUESTCODE);
    	}
    }

}
