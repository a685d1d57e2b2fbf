/*
 * Shares editable text and an optional image preview to Tencent Weibo from a single screen.
 * onCreate inflates the layout, binds the widgets, reads the intent extras, fills the title and
 * image preview, then wires the send button and the live character counter and pre-fills the
 * content field. Sending happens on a background thread through QQWeiboUtil. A zero result is
 * posted as a message to mHandler, which shows a toast and closes the screen on the main thread.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.QQWeiboUtil;

import java.io.File;

/**
 * 腾讯微博分享
 */
public class QQWeiboActivity extends Activity {
    private Button mSend; /** 提交 */
    private TextView tv_urldownload; /** 显示的URL地址 */
    private EditText et_content; /** 内容 */
    private TextView mTextNum; /** 剩余字体的个数 */
    /**
     * Character limit shared by the live counter and by the truncation of the pre-filled content
     * in setViewEvent.
     */
    public static final int WEIBO_MAX_LENGTH = 140; /** 最多字数 */
    /**
     * Value of Message.what that mHandler reacts to; sendBlog posts it only after a successful
     * send.
     */
    private final int MESSAGE = 100;
    private String shareContent; /** 转发内容 */
    private String imgUrl = ""; /** 图片地址 */
    private String clientUrl;

    private void findViews()
    {
        mSend = (Button) findViewById(R.id.send_btn);
        et_content = (EditText) findViewById(R.id.content);
        mTextNum = (TextView) findViewById(R.id.tv_text_limit);
        tv_urldownload = (TextView) findViewById(R.id.tv_urldownload);
        // 返回
        ImageButton back = (ImageButton) findViewById(R.id.ec_back);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void initData()
    {
        // Both extras come back null when the caller omits them; setImg tolerates a null imgUrl,
        // but setViewEvent calls length() on shareContent, so callers must supply "shareStr".
        Intent intent = getIntent();
        imgUrl = intent.getStringExtra("imgUrl");
        shareContent = intent.getStringExtra("shareStr");
    }

    private void initViews()
    {
        // 隐藏下方的三个按钮
        findViewById(R.id.title_share).setVisibility(View.GONE);
        findViewById(R.id.title_comment).setVisibility(View.GONE);
        findViewById(R.id.title_share).setVisibility(View.GONE);
        findViewById(R.id.title_collect).setVisibility(View.GONE);
        // 标题
        TextView title = (TextView) findViewById(R.id.ec_title);
        title.setText("分享到腾讯微博");
        // 微博底部的下载地址
        TextView urldownload = (TextView) findViewById(R.id.tv_urldownload);
        urldownload.setText(clientUrl);
        // 微博内容上面的图标
        setImg();
    }

    private void sendBlog()
    {
        // The text is read here on the UI thread, before the worker thread starts, because widgets
        // should only be touched from the main thread.
        final String content = et_content.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                System.out.println(imgUrl);
                // The posted text is the edited content plus a suffix line carrying SHARE_URL;
                // only a return value of 0 produces the success message.
                int sendQQWeibo = QQWeiboUtil.sendQQWeibo(QQWeiboActivity.this, content + "\n 客户端查看:" + Constants.SHARE_URL, imgUrl);
                if (sendQQWeibo == 0)
                {
                    Message msg = Message.obtain();
                    msg.what = MESSAGE;
                    msg.arg1 = R.string.share_success;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /** 将后台服务获取的图标设置好 */
    private void setImg()
    {
        if (imgUrl != null && !"".equals(imgUrl))
        {
            ImageView view = (ImageView) findViewById(R.id.qq_weibo_imv);
            // ImageLoader maps the URL to a local cache file, and the preview is decoded from that
            // file only if it exists, otherwise the ImageView is hidden; with a null or empty
            // imgUrl the view is left untouched.
            File pictrueSrc = ImageLoader.getInstance().getImgPath(imgUrl);
            if (pictrueSrc.exists())
            {
                view.setImageBitmap(BitmapFactory.decodeFile(pictrueSrc.getPath()));
            }
            else
            {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void setViewEvent() {
        // 提交按钮的点击事件
        mSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                sendBlog();
            }
        });
        // 输入的内容更改，实时更新剩余字数
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Example with a 30-character SHARE_URL: 50 typed characters give 140-50-30-6 = 54
                // in gray; 150 characters give (150-140)-30-6 = -26 in red.
                int curLength = et_content.getText().toString().length();
                int textNum = 0;
                if (curLength <= WEIBO_MAX_LENGTH)
                {
                    int urllenght = Constants.SHARE_URL.length();
                    int shareSrtlengght = 6;
                    textNum = (WEIBO_MAX_LENGTH - curLength - urllenght - shareSrtlengght);
                    mTextNum.setTextColor(getResources().getColor(R.color.text_num_gray));
                }
                else
                {
                    curLength = curLength - WEIBO_MAX_LENGTH;
                    int urllenght = Constants.SHARE_URL.length();
                    int shareSrtlengght = 6;
                    textNum = (curLength - urllenght - shareSrtlengght);
                    mTextNum.setTextColor(Color.RED);
                }

                mTextNum.setText(String.valueOf(textNum));
            }
        });

        if (shareContent.length() + 6 + Constants.SHARE_URL.length() > WEIBO_MAX_LENGTH)
        {
            // Example with a 30-character SHARE_URL: the content is cut to 140-6-30 = 104
            // characters; Math.max keeps the end index at 0 when the URL alone would exceed the
            // limit.
            int start = Math.max(0, WEIBO_MAX_LENGTH - 6 - Constants.SHARE_URL.length());
            shareContent = shareContent.substring(0, start);
        }

        // The watcher is already attached at this point, so this setText fires onTextChanged and
        // initialises the counter for the pre-filled text.
        et_content.setText(shareContent);
        tv_urldownload.setText(Constants.SHARE_URL);
    }

    /** 消息的转发处理 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case MESSAGE:
                    int message = msg.arg1;
                    // arg1 carries a string resource id, so the int overload of makeText resolves
                    // the text from resources.
                    Toast.makeText(QQWeiboActivity.this, message, Toast.LENGTH_LONG).show();
                    finish();

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qq_weibo_content);
        // Order matters: the views must be bound before setViewEvent attaches listeners, and
        // initData must run before initViews because setImg reads imgUrl.
        findViews();
        initData();
        initViews();
        setViewEvent();
    }
}
