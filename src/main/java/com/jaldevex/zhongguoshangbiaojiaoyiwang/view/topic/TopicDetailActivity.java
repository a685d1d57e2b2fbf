/*
 * Shows the topics inside one theme, fetched from the server when the screen opens. init reads the
 * theme id, mapping and name passed in by TopicActivity, shows a loading dialog and submits a
 * GetSpecialTopic request. The success callback fills a ViewFlow through TopicDetailAdapter. A
 * broadcast with action topic_detail_finish closes the screen; its receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.topic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.TopicAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.TopicInResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.TopicItem;

import java.util.ArrayList;

import org.taptwo.android.widget.ViewFlow;

public class TopicDetailActivity extends Activity implements View.OnClickListener{

    protected Gallery gallery;
    /**
     * Replaced wholesale by the server's list on success; this initial empty list is never handed
     * to an adapter.
     */
    private ArrayList<TopicItem> topics = new ArrayList<TopicItem>();
    private ProgressDialog mProgressDialog;
    private TopicItem.Mapping mapping;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_activity);
        init();

        IntentFilter filter = new IntentFilter("topic_detail_finish");
        registerReceiver(mBroadcastReceiver, filter);
    }
    /**
     * abortBroadcast runs on every delivery, including ones whose action did not match.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() { // 收到关闭广播时结束本页面
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("topic_detail_finish".equals(action)) {
                finish();
            }
            abortBroadcast();
        }};
    private void init() {
        findViewById(R.id.ec_back).setOnClickListener(this);
        // A missing id falls back to 0, which is still sent as the request id.
        int topicId = getIntent().getIntExtra("topicId",0);
        mapping = (TopicItem.Mapping)getIntent().getSerializableExtra("mapping");
        final String themeName = getIntent().getStringExtra("themeName");
        TextView title = (TextView)findViewById(R.id.ec_title);
        title.setText(themeName);

        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
        // Fallback that dismisses the dialog after 10000 ms in case neither callback arrives.
        // Exceptions from dismissing, such as when the window is already gone, are swallowed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        }, 10000);
        TopicAction action = new TopicAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"GetSpecialTopic");
        action.addJsonParam("id", topicId);
        action.setActionListener(new SoapAction.ActionListener<TopicInResult>() {
            @Override
            public void onError(int errorCode) {
                // On error only the dialog is closed; the ViewFlow is left without an adapter and
                // nothing else reports the failure.
                if(mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSucceed(TopicInResult result) {
                // isShowing guards against the dialog having already been closed by the ten-second
                // timer.
                if(mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                topics = result.getTopics();

                // One extra item built with -1 is appended after the server's topics, so three
                // fetched topics yield four adapter entries.
                topics.add(new  TopicItem(-1));
                ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);
                TopicDetailAdapter adapter = new TopicDetailAdapter(TopicDetailActivity.this,themeName);
                // The adapter is attached before its list and mapping are set, so it receives its
                // data through the setters afterward.
                viewFlow.setAdapter(adapter);
                adapter.setList(topics);
                adapter.setMapping(mapping);
            }
        });
        ProtocolManager.getProtocolManager().submitAction(action);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ec_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver field is assigned when the activity is constructed, so this check always
        // passes and unregister runs on each destroy.
        if(mBroadcastReceiver!=null)
            unregisterReceiver(mBroadcastReceiver);
    }
}
