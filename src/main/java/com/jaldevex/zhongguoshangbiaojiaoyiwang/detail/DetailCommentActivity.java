/*
 * Lists the comments for one subject, whose id and type come from the "info.entry" and "info.type"
 * intent extras (-1 if absent). It hides the share, collect and comment icons in the title bar. A
 * CommentAdapter then fills the pull-to-refresh list, starting from the first page.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.CommentAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

public class DetailCommentActivity extends Activity implements View.OnClickListener
{
	private ImageView btn_share;
	private ImageView btn_collect;
	private ImageView btn_comment;
	private RelativeLayout layout_titlebar;
	private PullRefenceList mCommentListView;
	private CommentAdapter mCommentAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_comment_activity);
		Intent intent = getIntent();
		// The -1 defaults go straight to the adapter; no check is made for a missing id or type.
		int id = intent.getIntExtra("info.entry", -1);
		int infoType = intent.getIntExtra("info.type", -1);
		((TextView)findViewById(R.id.ec_title)).setText(R.string.comment_browse);
		// findView must run before setView, which uses the views it looks up.
		findView();
		setView();
		findViewById(R.id.ec_back).setOnClickListener(this);
		mCommentListView = (PullRefenceList)findViewById(R.id.comment_list);
		mCommentAdapter = new CommentAdapter(this);
		mCommentAdapter.setListView(mCommentListView);
		mCommentAdapter.setSubjectId(id);
		mCommentAdapter.setType(infoType);
		// Resetting to the first page before loadData makes the first request fetch page one.
		mCommentAdapter.moveToFristPage();
		mCommentAdapter.loadData();
	}

	private void findView()
	{
	    btn_comment = (ImageView) findViewById(R.id.title_comment);
	    btn_share = (ImageView) findViewById(R.id.title_share);
	    btn_collect = (ImageView) findViewById(R.id.title_collect);
	    layout_titlebar = (RelativeLayout) findViewById(R.id.header);
	}

	private void setView()
	{
	    btn_comment.setVisibility(View.GONE);
	    btn_share.setVisibility(View.GONE);
	    btn_collect.setVisibility(View.GONE);
	    layout_titlebar.setBackgroundResource(R.drawable.grid_bg);
	}

	@Override
	public void onClick(View v)
	{
	    int id = v.getId();
	    Intent intent = new Intent();
	    switch (id)
	    {
	        // The back arrow just closes this screen, returning to the one that opened it.
	        case R.id.ec_back:
	        finish();
	        break;
	        case R.id.share_img:
	        // No title or content extras are added here, unlike the share intent built on the
	        // listing screen.
	        intent.setClass(DetailCommentActivity.this, DetailShareActivity.class);
	        startActivity(intent);
	        break;
	    }
	}
}
