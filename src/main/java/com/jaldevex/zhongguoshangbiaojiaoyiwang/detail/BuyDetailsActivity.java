/*
 * Shows the details of a buy listing passed in through the launching intent. It then asks the
 * server for shop details and, if that succeeds, replaces the contact and phone it had first
 * shown. One click handler routes each tapped view by id: dial, open the shop, browse comments,
 * share, collect or submit a comment. The bottom bar has two modes: share and collect buttons, or
 * a submit button. Tapping the comment field switches to submit mode, and submitting or pressing
 * back switches it back. Collecting and commenting need a LoginResult cached under "isLogined";
 * without one the screen broadcasts "sw.login" and closes.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.CartActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.ItemDetailActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.MainIndexActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopDetailAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopDetailResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CollectorUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CommentUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;

public class BuyDetailsActivity extends Activity implements View.OnClickListener
{
	private View shareBnt;
	private View collectBnt;
	private View submitBnt;
	private TextView commentText;
	/**
	 * Listing from the "info.entry" extra; bindData dereferences it right away, so the intent must
	 * carry it.
	 */
	private BussnissItem mItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_details_activity);
		// The label takes the first two characters of the resource string, so that string needs at
		// least two characters.
		char[] titles = getString(R.string.sniping).toCharArray();
		((TextView)findViewById(R.id.buy_details_content_lab)).setText(titles[0] + "　　" + titles[1] + "  :");
		findViewById(R.id.phone_layout).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.activity_title_comment).setOnClickListener(this);
		findViewById(R.id.company_panel).setOnClickListener(this);
		shareBnt = findViewById(R.id.share_img);
		shareBnt.setOnClickListener(this);
		collectBnt = findViewById(R.id.collect_img);
		collectBnt.setOnClickListener(this);
		submitBnt = findViewById(R.id.sub_comment_bnt);
		submitBnt.setOnClickListener(this);
		commentText = (TextView)findViewById(R.id.info_comment);
		commentText.setOnClickListener(this);
		mItem = (BussnissItem)getIntent().getSerializableExtra("info.entry");
		bindData(mItem);
		// The reply arrives later, so the contact and phone from bindData stay on screen until
		// bindShopInfo overwrites them.
		ShopDetailAction action = new ShopDetailAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"getShopDetail");
		action.setActionListener(new SoapAction.ActionListener<ShopDetailResult>() {

			@Override
			public void onSucceed(ShopDetailResult result) {
				bindShopInfo(result);
			}

			// On failure the listing's own contact and phone stay shown.
			@Override
			public void onError(int errorId) {
				
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
	
	private void bindData(BussnissItem item)
	{
		((TextView)findViewById(R.id.buy_details_title)).setText(item.title);
		((TextView)findViewById(R.id.buy_sub_title)).setText("时间：" + item.time + "　　来源：" + item.souce);
		((TextView)findViewById(R.id.buy_details_content)).setText(item.description);
		
		((TextView)findViewById(R.id.company_txt)).setText(item.contactor);
		((TextView)findViewById(R.id.phone_txt)).setText(item.phone);
	}
	
	private void bindShopInfo(ShopDetailResult mResult)
	{
		((TextView)findViewById(R.id.company_txt)).setText(mResult.getContact());
		((TextView)findViewById(R.id.phone_txt)).setText(mResult.getPhoneNumber());
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// This matches both the down and up events of the back key; the bar goes back to
		// share/collect mode before super handles the key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			shareBnt.setVisibility(View.VISIBLE);
			collectBnt.setVisibility(View.VISIBLE);
			submitBnt.setVisibility(View.GONE);
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		Intent intent = new Intent();
		switch(id)
		{
		case R.id.buy_addcart:
			intent.setClass(this, CartActivity.class);
			startActivity(intent);
			break;
		
		case R.id.buy_buy:
			intent.setClass(this, ItemDetailActivity.class);
			startActivity(intent);
			break;
			
		case R.id.company_panel:
		{
			intent.putExtra("intent.id", mItem.shopId);
			intent.setClass(this,ShopsDetailsActivity.class);
			startActivity(intent);
			break;
		}
		
		case R.id.phone_layout:
		{
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			intent.setAction(Intent.ACTION_DIAL);
			// This reads the phone field as currently shown, so it dials the shop's number once
			// the shop-detail reply has replaced the listing's.
			intent.setData(Uri.parse("tel:" + ((TextView)findViewById(R.id.phone_txt)).getText().toString()));
			startActivity(intent);
			break;
		}
		
		case R.id.title_back:
			finish();
			break;
			
		case R.id.activity_title_comment:
			intent.setClass(this, DetailCommentActivity.class);
			intent.putExtra("info.entry", mItem.id);
			intent.putExtra("info.type", 2);
			intent.putExtra("intent.title", mItem.title);
			intent.putExtra("intent.subtitle", mItem.description);
			startActivity(intent);
			break;
			
		case R.id.info_comment:
			// Only a null check is done here; the cached login object itself is not read.
			if (DataCache.getInstance().get("isLogined") == null)
			{
				sendBroadcast(new Intent("sw.login"));
				finish();
				break;
			}
			// Switches the bottom bar to submit mode; the submit and back-key paths restore it.
			shareBnt.setVisibility(View.GONE);
			collectBnt.setVisibility(View.GONE);
			submitBnt.setVisibility(View.VISIBLE);
			break;
			
		case R.id.share_img:
		{
			intent.setClass(this,DetailShareActivity.class);
			intent.putExtra("intent.title.s", mItem.title);
			// contact, phone and at most the first 50 characters of the description
			intent.putExtra("intent.content.s", (mItem.contactor + "   " + mItem.phone) + "   " + mItem.description.substring(0, mItem.description.length() <= 50 ? mItem.description.length() : 50));
			startActivity(intent);
			break;
		}
		
		case R.id.collect_img:
			if (mItem != null)
			{
				LoginResult mLogin = (LoginResult)DataCache.getInstance().get("isLogined");
				if (mLogin == null)
				{
					// Unlike the comment paths, this one reopens the main screen before asking for
					// login and closing.
					startActivity(new Intent(getApplicationContext(), MainIndexActivity.class));
					sendBroadcast(new Intent("sw.login"));
					finish();
					break;
				}
				// Type 2 is the same value passed as "info.type" when opening the comment list for
				// this listing.
				CollectorUtils.getInstance().uploadData(
							new CollectorUtils.UploadData(mItem.id, 
									2, 
									mLogin.id, 
									mItem.userId),
							this);
			}
			break;
			
		case R.id.sub_comment_bnt:
		{
			LoginResult mLogin = (LoginResult)DataCache.getInstance().get("isLogined");
			if (mLogin == null)
			{
				sendBroadcast(new Intent("sw.login"));
				finish();
				break;
			}
			// The comment is sent with the field's text exactly as entered; the bar reset,
			// clearing and keyboard hiding below run right after the upload call returns.
			CommentUtils.getInstance().uploadComment(
					new CommentUtils.CommentUploadData(
								mItem.id,
								mLogin.id,
								mLogin.userName,
								commentText.getText().toString()), 
					2, 
					null,
					this);
			shareBnt.setVisibility(View.VISIBLE);
			collectBnt.setVisibility(View.VISIBLE);
			submitBnt.setVisibility(View.GONE);
			commentText.setText("");
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open explicitly.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
		
		default:
			break;
		}
	}
}
