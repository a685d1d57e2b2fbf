/*
 * Shows the comment list for one item and lets the user post a new comment. onCreate reads the
 * item id, the type and a flag from the launching intent. It wires up the back and submit buttons
 * and gives the list view, id and type to a CommentAdapter before loading the first page.
 * Submitting needs non-empty text and a cached login result. It then sends the comment through
 * CommentUtils, clears the input, hides the keyboard and reloads the adapter.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.CommentAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CommentUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

public class ECDetailCommentActivity extends Activity implements View.OnClickListener {

	private int type;
	private CommentAdapter mCommentAdapter;
	private PullRefenceList mCommentListView;
	private int itemId;

	private ImageButton ec_back;
	/**
	 * Read from the intent. The value 11 swaps the back button's background, and the same 11 is
	 * passed to LoginActivity when a login is required.
	 */
	private int isNum11 = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ec_back:
			finish();
			break;
		case R.id.comment_submit:
			String content = ((TextView) findViewById(R.id.info_comment)).getText().toString().trim();
			// The text is trimmed first, so input that is only whitespace counts as empty and is
			// rejected with a toast.
			if (Util.isEmpty(content)) {
				Util.toast(this, R.string.comment_content_null_msg);
				return;
			}
			// A missing "isLogined" entry in DataCache means nobody is logged in, so the user is
			// sent to LoginActivity and the typed text stays in the field.
			LoginResult mLoginResult = (LoginResult) DataCache.getInstance().get("isLogined");
			if (mLoginResult == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isNum11", 11);
				startActivity(intent);
				return;
			}
			// The user id and name come from the cached login result, while itemId and type come
			// from the intent.
			CommentUtils.getInstance().uploadComment(new CommentUtils.CommentUploadData(itemId, mLoginResult.id, mLoginResult.userName, content), type, null, this);
			((TextView) findViewById(R.id.info_comment)).setText("");
			InputMethodManager imm = (InputMethodManager) ECDetailCommentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// This call relies on getCurrentFocus() returning a view when submit is tapped.
			imm.hideSoftInputFromWindow(ECDetailCommentActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			mCommentAdapter.loadData();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_detail_comment_activity);
		Intent data = getIntent();
		// If an extra is missing, itemId and type default to -1, and those values go unchanged to
		// the adapter and to uploads.
		itemId = data.getIntExtra("info.entry", -1);
		type = data.getIntExtra("info.type", -1);
		isNum11 = data.getIntExtra("isNum11", 0);
		ec_back = (ImageButton) findViewById(R.id.ec_back);
		if (isNum11 == 11) {
			ec_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));
		}
		((TextView) findViewById(R.id.ec_title)).setText(R.string.comment_browse);
		findViewById(R.id.ec_back).setOnClickListener(this);
		findViewById(R.id.comment_submit).setOnClickListener(this);

		mCommentListView = (PullRefenceList) findViewById(R.id.comment_list);
		mCommentAdapter = new CommentAdapter(this);
		mCommentAdapter.setListView(mCommentListView);
		mCommentAdapter.setSubjectId(itemId);
		mCommentAdapter.setType(type);

		// Resets the adapter to its first page so the initial load starts from the top.
		mCommentAdapter.moveToFristPage();
		mCommentAdapter.loadData();
	}
}
