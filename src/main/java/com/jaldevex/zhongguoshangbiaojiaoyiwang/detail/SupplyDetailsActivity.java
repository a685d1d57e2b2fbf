/*
 * Shows one supply item passed in by the launching screen and lets the user act on it: call,
 * comment, share, collect, open the shop, buy or add to cart. onCreate reads the item from the
 * intent, bindData fills the text fields and the image or video slider, and a shop-detail request
 * then overwrites the company and phone fields when it succeeds. The share and collect buttons and
 * the comment submit button swap visibility as a pair: tapping the comment field enters comment
 * mode, while the back key or a submitted comment leaves it. Login state is read from DataCache
 * under "isLogined"; with none there, a "sw.login" broadcast is sent instead.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.SupplyImageAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.ItemDetailActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.MainIndexActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.GetVideoInfoTask;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopDetailAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopDetailResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CollectorUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CommentUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class SupplyDetailsActivity extends Activity implements View.OnClickListener{
    /**
     * Slider of item images or the video cover; assigned in bindData, so it stays null if bindData
     * returns early.
     */
    private ViewFlow mViewFlow;
    private HeadlineScrollView headlineScroll;
    
    private View shareBnt;
    private View submitBnt;
    private View collectBnt;
    private TextView commentText;
    private Button btn_play;
    /**
     * Item being shown, read from the intent extra "info.entry" in onCreate and used by every
     * click branch that sends item data onward.
     */
    private BussnissItem mItem;
    
    /**
     * Placeholder listener with empty callbacks; bindData installs it first and then replaces it.
     */
    private ViewFlow.OnScrollListener mOnScrollListener = new ViewFlow.OnScrollListener(){
        @Override
        public void onScrollFinish(View v) {
        }
        
        @Override
        public void onStartScroll(View v) {
        }
        
    };
    
    /**
     * Fills the detail fields from the item and builds the slider's URL list from the media type:
     * "0" and "1" use the icon URLs, "2" uses the single video cover image and shows the play
     * button. Any other type leaves the list empty and the play button as the layout set it.
     */
    private void bindData(final BussnissItem result) {
        ((TextView) findViewById(R.id.supply_details_title)).setText(result.title);
        ((TextView) findViewById(R.id.supply_details_price)).setText(result.price);
        ((TextView) findViewById(R.id.supply_details_favorite)).setText(result.favoraterNum+ "");
        ((TextView)findViewById(R.id.supply_details_content)).setText(result.description);
        ((TextView)findViewById(R.id.company_txt)).setText(result.company);
        ((TextView)findViewById(R.id.phone_txt)).setText(result.phone);
        btn_play = (Button)findViewById(R.id.supplydetail_btn_play);
        List<String> list = new ArrayList<String>();
        
        if (result.getMediaType().equals("0")) {
        	doShowImg(result, list);
        }else if(result.getMediaType().equals("1")){//图片
        	doShowImg(result, list);
        }else if(result.getMediaType().equals("2")){//视频
        	btn_play.setVisibility(View.VISIBLE);
        	// Without a cover URL the list stays empty, and the branch below hides the indicator
        	// and returns before the slider is set up at all.
        	if (result.getVideoImgUrl()!=null) {
        		list.clear();
            	list.add(result.getVideoImgUrl());	
			}
        	
        	if (list.size() == 0) {
                findViewById(R.id.viewflowindic).setVisibility(View.GONE);
                return;
            }
        	
        	// The listener captures this item's video id, so the lookup always uses the item bound
        	// here.
        	btn_play.setOnClickListener(new View.OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {
        			parseVideoUrl(result.getVideoId());
        		}
        	});
        	
        }
        
        
        
        // While the slider is being swiped, the enclosing scroll view is told to stop scrolling,
        // passing the slider's view, and it is released when the swipe ends, so a horizontal swipe
        // is not taken as vertical page scrolling.
        ViewFlow.OnScrollListener listener = new ViewFlow.OnScrollListener() {
            
            @Override
            public void onScrollFinish(View v) {
                headlineScroll.setScrollDisable(null, false);
            }
            
            @Override
            public void onStartScroll(View v) {
                headlineScroll.setScrollDisable(v, true);
            }
        };
        
        mViewFlow = (ViewFlow) findViewById(R.id.view_flow);
        CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        indic.setVisibility(View.VISIBLE);
        mViewFlow.setFlowIndicator(indic);
        mViewFlow.setOnScrollListener(mOnScrollListener);
        SupplyImageAdapter adapter = new SupplyImageAdapter(this);
        adapter.setList(list);
        adapter.setResult(result);
        mViewFlow.setAdapter(adapter);
        // Replaces the placeholder listener set above; this one stays in effect.
        mViewFlow.setOnScrollListener(listener);
        
       
    }
    
    /***
     * 图片播放
     * @param result
     * @param list
     */
    private void doShowImg(final BussnissItem result,List<String> list){
    	// Images are shown only as slides, so the video play button is hidden for these media
    	// types.
    	btn_play.setVisibility(View.GONE);
    	if (result.iconURL!=null) {
    		for (String url : result.iconURL) {
    			list.add(url);
    		}
    	}
    	// An empty icon list hides the page indicator, but the caller still builds the slider with
    	// the empty list.
    	if (list.size() == 0) {
    		findViewById(R.id.viewflowindic).setVisibility(View.GONE);
    	}
    }
    
    /**
     * Appends the video id to a fixed query URL and passes it to GetVideoInfoTask, which runs the
     * lookup from there.
     */
    private void parseVideoUrl(String videoId){
    	String url = "https://openapi.youku.com/v2/videos/files.json?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&type=play&video_id="+videoId;
    	new GetVideoInfoTask(this).execute(url);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Leaves comment mode when back is pressed. The event still goes to the superclass, so
        // back goes on to its normal handling, and the check runs for both key-down and key-up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            shareBnt.setVisibility(View.VISIBLE);
            collectBnt.setVisibility(View.VISIBLE);
            submitBnt.setVisibility(View.GONE);
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * Runs from the shop request's success callback and overwrites the company and phone that
     * bindData took from the item.
     */
    private void bindShopInfo(ShopDetailResult result)
    {
        ((TextView)findViewById(R.id.company_txt)).setText(result.getTitle());
        ((TextView)findViewById(R.id.phone_txt)).setText(result.getPhoneNumber());
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (id) {
        case R.id.title_back:
            finish();
            break;
        case R.id.phone_layout:
            intent.setAction(Intent.ACTION_DIAL);
            // Dials whatever the phone field shows at tap time, which is the shop's number once
            // the shop request has succeeded.
            intent.setData(Uri.parse("tel:"+((TextView)findViewById(R.id.phone_txt)).getText().toString()));
            startActivity(intent);
            break;
        case R.id.activity_title_comment:
            intent.setClass(this, DetailCommentActivity.class);
            intent.putExtra("info.entry", mItem.id);
            // The value 1 is the content-type code this screen sends, the same code passed to the
            // comment upload and to the collect data.
            intent.putExtra("info.type",  1);
            intent.putExtra("intent.title", mItem.title);
            intent.putExtra("intent.subtitle", mItem.description);
            startActivity(intent);
            break;
        case R.id.info_comment:
            // Enters comment mode by hiding share and collect and showing the submit button. The
            // login prompt is only broadcast; the mode switch happens either way.
            shareBnt.setVisibility(View.GONE);
            collectBnt.setVisibility(View.GONE);
            submitBnt.setVisibility(View.VISIBLE);
            if(null == DataCache.getInstance().get("isLogined"))
            {
                sendBroadcast(new Intent("sw.login"));
            }
            break;
        case R.id.sub_comment_bnt:
            LoginResult mLoginResult = (LoginResult) DataCache.getInstance().get("isLogined");
            if(null == mLoginResult)
            {
                sendBroadcast(new Intent("sw.login"));
            }
            else
            {
                // Builds the upload from the item id, the logged-in user's id and name, and the
                // typed text, then resets to the normal buttons, clears the field and hides the
                // keyboard.
                CommentUtils.CommentUploadData param = new CommentUtils.CommentUploadData(mItem.id, mLoginResult.id, mLoginResult.userName, commentText.getText().toString());
                CommentUtils.getInstance().uploadComment(param, 1, null, this);
                shareBnt.setVisibility(View.VISIBLE);
                collectBnt.setVisibility(View.VISIBLE);
                submitBnt.setVisibility(View.GONE);
                commentText.setText("");
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);  
                //隐藏软键盘
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            break;
        case R.id.share_img:
        	intent.setClass(this, DetailShareActivity.class);
        	intent.putExtra("intent.title.s", mItem.title);
        	// Joins company, price, contact, phone and the description's first 50 characters with
        	// three spaces; an 80-character description contributes its first 50, and a
        	// 30-character one is kept whole.
        	intent.putExtra("intent.content.s", mItem.company+"   "+mItem.price+"   "+mItem.contactor+"   "+mItem.phone + "   "+ mItem.description.substring(0, mItem.description.length()<=50?mItem.description.length():50));
        	// An image is attached only when the item has at least one icon URL, and then only the
        	// first.
        	if(null != mItem.iconURL && mItem.iconURL.length > 0)
        	{
        		intent.putExtra("intent.image.s", mItem.iconURL[0]);
        	}
            startActivity(intent);
            break;
        case R.id.collect_img:
            if(null != mItem)
            {
                LoginResult mResult = (LoginResult) DataCache.getInstance().get("isLogined");
                // Without a login, the app goes back to the main screen, asks for login and closes
                // this screen instead of collecting.
                if(null == mResult)
                {
                	startActivity(new Intent(getApplicationContext(), MainIndexActivity.class));
                	sendBroadcast(new Intent("sw.login"));
                	finish();
                }else{
                	CollectorUtils.UploadData mData = new CollectorUtils.UploadData(mItem.id, 1, mResult.id,mItem.userId);
                	CollectorUtils.getInstance().uploadData(mData, this);
                }
            }
            break;
        case R.id.company_panel:
            intent.putExtra("intent.id", mItem.shopId);
            intent.setClass(this, ShopsDetailsActivity.class);
            startActivity(intent);
            break;
        case R.id.buy_buy:
        	intent.setClass(this, ItemDetailActivity.class);
        	// Both purchase buttons open the same screen with the serialized item under "goods";
        	// only the "type" extra, "buy" or "cart", tells them apart.
        	intent.putExtra("type", "buy");
        	intent.putExtra("goods", mItem);
        	startActivity(intent);
        	break;
        case R.id.buy_addcart:
        	intent.setClass(this, ItemDetailActivity.class);
        	intent.putExtra("type", "cart");
        	intent.putExtra("goods", mItem);
        	startActivity(intent);
        	break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supply_details_activity);
        char[] chars = getString(R.string.company).toCharArray();
        String text = chars[0] + "　　" + chars[1] + " :";
        ((TextView)findViewById(R.id.company_lab)).setText(text);
        chars = getString(R.string.price).toCharArray();
        ((TextView)findViewById(R.id.supply_details_price_lab)).setText(chars[0] + "　　" + chars[1] + "  :");
        chars = getString(R.string.favorite).toCharArray();
        ((TextView)findViewById(R.id.supply_details_favorite_lab)).setText(chars[0] + "　　" + chars[1] + "  :");
        chars = getString(R.string.introduction).toCharArray();
        ((TextView)findViewById(R.id.supply_details_introduction_lab)).setText(chars[0] + "　　" + chars[1] + "  :");
        findViewById(R.id.phone_layout).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.activity_title_comment).setOnClickListener(this);
        findViewById(R.id.company_panel).setOnClickListener(this);
        ((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.detail));
        headlineScroll = (HeadlineScrollView) findViewById(R.id.headline_scroll);
        shareBnt = findViewById(R.id.share_img);
        shareBnt.setOnClickListener(this);
        collectBnt = findViewById(R.id.collect_img);
        collectBnt.setOnClickListener(this);
        submitBnt = findViewById(R.id.sub_comment_bnt);
        submitBnt.setOnClickListener(this);
        commentText = (TextView)findViewById(R.id.info_comment);
        commentText.setOnClickListener(this);
        buyBtn = findViewById(R.id.buy_buy);
        buyBtn.setOnClickListener(this);
        addCartBtn = findViewById(R.id.buy_addcart);
        addCartBtn.setOnClickListener(this);
        // The item must be set before bindData runs, because bindData and the click handlers read
        // its fields.
        mItem = (BussnissItem) getIntent().getSerializableExtra("info.entry");
        bindData(mItem);
        findViewById(R.id.buy_panel).setVisibility(View.GONE);
        // Asks for the shop details in the background; an error is ignored, leaving the item's own
        // company and phone on screen.
        ShopDetailAction lAction = new ShopDetailAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getShopDetail");
        lAction.setActionListener(new SoapAction.ActionListener<ShopDetailResult>() {

			@Override
			public void onError(int errorCode) {
				
			}

			@Override
			public void onSucceed(ShopDetailResult result) {
				bindShopInfo(result);
			}
		});
        ProtocolManager.getProtocolManager().submitAction(lAction); 
    }
    private View buyBtn;
    private View addCartBtn;
}
