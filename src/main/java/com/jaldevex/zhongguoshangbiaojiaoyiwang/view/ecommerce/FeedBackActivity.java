/*
 * Feedback screen where the user types a message, watches a counter of 140 minus the typed length,
 * and sends it. Sending rejects blank text, then reads the cached login result. With no login it
 * opens the login screen; otherwise it uploads the text with the user's id and name, clears the
 * box and hides the keyboard.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CommentUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

/**
 * @Description: 建议反馈
 */

public class FeedBackActivity extends Activity implements View.OnClickListener,TextWatcher {
	
	private TextView mTextView;

	private static final int MAXLENGTH = 140;

	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_more_feedback);
		ImageButton mBackImageButton = (ImageButton)findViewById(R.id.ec_back);
	    // An "isNum11" extra equal to 11 swaps the back button's background; any other value,
	    // including a missing extra (default 0), keeps the layout's.
	    int num11 = getIntent().getIntExtra("isNum11", 0);
		if(num11 == 11){
		  mBackImageButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));
		}
		TextView titleTextView = (TextView) findViewById(R.id.ec_title);
		titleTextView.setText(R.string.feedback);
		
		findViewById(R.id.ec_back).setOnClickListener(this);
		findViewById(R.id.title_send).setOnClickListener(this);

		mEditText = (EditText) findViewById(R.id.content);
		mEditText.addTextChangedListener(this);
		mTextView = (TextView) findViewById(R.id.length);
		mTextView.setText(""+MAXLENGTH);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ec_back:
			finish();
			break;
		case R.id.title_send: {
			// Trimming here means text made only of spaces is refused before any login check.
			if(Util.isEmpty(mEditText.getText().toString().trim())){
				Util.toast(this, R.string.comment_content_null_msg);
				return;
			}
			LoginResult result = (LoginResult) DataCache.getInstance().get(
					"isLogined");
			// A missing cached result is taken as not logged in; the typed text stays in the box
			// so it can be sent after logging in.
			if (result == null) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				if (Util.isEmpty(mEditText.getText().toString())) {
					Util.toast(this, R.string.content_is_null);
				} else {
					// Sends the untrimmed text, so leading and trailing spaces reach the upload.
					CommentUtils.getInstance().uploadComment(
							new CommentUtils.CommentUploadData(0, result.id,result.userName ,
									mEditText.getText().toString()), 4, null,
							this);
				mEditText.setText("");
			    InputMethodManager imm=(InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			break;
		}
		}
	}



	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}



	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Counts down from 140: after 12 characters the counter reads 128, and past 140 it goes
		// negative because input is not capped here.
		final int length = MAXLENGTH - s.length();
		mTextView.setText(""+length);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
