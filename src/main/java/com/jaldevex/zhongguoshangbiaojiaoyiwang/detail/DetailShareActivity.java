/*
 * Shows a set of share targets and sends a piece of detail content to the one the user taps.
 * onCreate reads the title, content and image from the launching intent, strips tags and "null"
 * text from the content, and registers the WeChat API. onClick then routes to one of several
 * targets: a WeChat text message, the SMS app, an email chooser, or a web-view screen that loads a
 * Weibo share page built from the encoded content plus appurl. Background sends and
 * reSendSianWeibo report back through mHandler, which shows toasts and runs the Sina send.
 * onActivityResult handles a Tencent Weibo OAuth result and then opens the compose screen.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.QQWeiboUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.SinaWeiboUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.QQWeiboActivity;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as both the click listener for every share button and the WeChat event handler; onCreate
 * passes this object to handleIntent, so onReq and onResp receive its callbacks.
 */
public class DetailShareActivity extends Activity implements View.OnClickListener,
        IWXAPIEventHandler {

    /**
     * Only the send_btn case reads this view; when it is null, that case just shows the dialog and
     * sends nothing.
     */
    private View mView;
    private AlertDialog mDialog;
    /**
     * When true, onResume closes the activity as soon as it returns to the foreground.
     */
    private boolean isFinish = false;

    /**
     * Because [^>]* cannot cross a '>', each match stops at the first closing bracket, so
     * "<b>x</b>" yields two separate matches and leaves "x".
     */
    private static final String regxpForHtml = "<([^>]*)>"; // 过滤所有以<开头以>结尾的标签

    private String mTilte;
    private String mContent;
    // 网络图片地址，例如 http://something.jpg
    private String mImage;
    private String mLink;

    /**
     * 优酷视频列表的图片地址
     */
    private String videoImgUrl;

    private IWXAPI api;

    /**
     * Built once when the activity is constructed; it is appended to mContent before URL-encoding
     * in both Weibo share links.
     */
    private String appurl = "http://app.portal.example/pb-admin/weixinewm.php?accountid="
            + Constants.INDUSTRY_ID;

    /**
     * Chooses whether the background send in the send_btn case passes mImage or an empty image
     * path.
     */
    private boolean isHasImag = false;

    /**
     * Compiles the pattern on each call and uses appendReplacement with an empty string to drop
     * every tag, then appendTail to keep the text after the last one. For example, "<p>a</p>b"
     * becomes "ab". onCreate calls this only on non-null content.
     */
    private String filterHtml(String str) {
        Pattern p = Pattern.compile(regxpForHtml);
        Matcher m = p.matcher(str);
        StringBuffer sb = new StringBuffer();
        boolean result1 = m.find();
        while (result1) {
            m.appendReplacement(sb, "");
            result1 = m.find();
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private void regToWx() {
    }

    /**
     * 打开微信
     * 
     */
    private boolean openWeChat() {
        // Returns the SDK's result directly; api must already be created in onCreate.
        return api.openWXApp();
    }

    /**
     * 分享到微信，有朋友圈和朋友两种方式
     */
    private void shareToWechat(boolean shareToFriends) {
        // Sends plain text only: mContent is used as both the text object and the description, and
        // neither the title nor the image is included.
        WXTextObject textObj = new WXTextObject();
        textObj.text = mContent;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = mContent;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp string labels this request so that a response can be matched to it.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 1: 朋友圈, 0: 会话
        if (shareToFriends) {
            req.scene = 1;
        }
        else {
            req.scene = 0;
        }

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 发送腾迅微博
     */
    private void sendQQWeibo() {
        Intent intent = new Intent(this, QQWeiboActivity.class);
        // The extra is always set: null and empty images both become "", so QQWeiboActivity never
        // reads a missing imgUrl.
        if (mImage != null && !"".equals(mImage)) {
            intent.putExtra("imgUrl", mImage);
        }
        else {
            intent.putExtra("imgUrl", "");
        }
        // A null title or content is concatenated as the literal text "null".
        String shareStr = mTilte + "\n" + mContent;
        intent.putExtra("shareStr", shareStr);
        startActivity(intent);
    }

    /**
     * 发送新浪微博
     */
    private void sendSinaWeibo() {
        String shareStr = mTilte + "\n" + mContent;
        // Unlike sendQQWeibo, this passes mImage unchanged, so it may be null.
        SinaWeiboUtil.sendSinaWeibo(this, shareStr, mImage);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        // Only request code 1000 paired with result code 2 is handled; any other result is
        // ignored.
        if (requestCode == 1000 && resultCode == 2) {
            Bundle extras = mIntent.getExtras();
            OAuthV2 oAuth = (OAuthV2) extras.getSerializable("oauth");
            String msg = oAuth.getMsg();
            // The user name is the value after '=' in the second-to-last '&' field. For example,
            // "a=1&name=bob&c=3" splits into three parts, msgs[1] is "name=bob", and the result is
            // "bob". The message therefore needs at least two fields, and the chosen field needs
            // an '='.
            String[] msgs = msg.split("&");
            String userName = msgs[msgs.length - 2].split("=")[1];
            boolean authSuccess = QQWeiboUtil.authorize(this, userName, oAuth.getAccessToken(),
                    oAuth.getOpenid(), oAuth.getClientId(), oAuth.getOpenkey());
            // The compose screen opens only after QQWeiboUtil reports a successful authorization.
            if (authSuccess) {
                Toast.makeText(this,
                        getString(R.string.qqbloglogin_success_toast), Toast.LENGTH_LONG)
                        .show();
                sendQQWeibo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all cases, and each case sets its own action, type or class on
        // it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.share_to_wechat_friend: {
                shareToWechat(false);
                // The activity closes right after the request is handed to WeChat.
                finish();
                break;
            }
            case R.id.share_to_wechat_pengyouquan: {
                shareToWechat(true);
                finish();
                break;
            }
            case R.id.share_to_phone_user: {
                // 调用系统的信息发送功能
                intent.setAction(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                // The SMS body is the title and content joined by "--".
                intent.putExtra("sms_body", mTilte + "--" + mContent);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.share_to_email_contact: {
                // 调用系统的邮件发送功能
                intent.setAction(Intent.ACTION_SEND);
                // The subject carries the title and the body carries only the content.
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_SUBJECT, mTilte);
                intent.putExtra(Intent.EXTRA_TEXT, mContent);
                startActivity(Intent.createChooser(intent, "请选择邮件发送程序"));
                finish();
                break;
            }
            case R.id.share_to_sina_weibo: {
                // 使用webview读取微博内容的页面 分享到新浪微博
                intent.setClassName(this, "com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity");
                // The picture is mImage when it is non-null and videoImgUrl otherwise. Only the
                // text part is URL-encoded, and the picture value is appended as is. This case and
                // the Tencent one leave the activity open.
                if (mImage != null) {
                    intent.putExtra(
                            "url",
                            "http://share.portal.example/sina/sina_share.php?title="
                                    + URLEncoder.encode(mContent + appurl)
                                    + "&pic=" + mImage);
                }
                else {
                    intent.putExtra(
                            "url",
                            "http://share.portal.example/sina/sina_share.php?title="
                                    + URLEncoder.encode(mContent + appurl)
                                    + "&pic=" + videoImgUrl);
                }
                intent.putExtra("title", "新浪微博");
                startActivity(intent);
                break;
            }
            case R.id.share_to_qq_weibo: {
                // 使用webview读取微博内容的页面 分享到腾讯微博
                intent.setClassName(this, "com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity");
                // Builds the same choice of picture as the Sina case, but the share text goes in a
                // content parameter.
                if (mImage != null) {
                    intent.putExtra(
                            "url",
                            "http://share.portal.example/sdk/wb/share.php?content="
                                    + URLEncoder.encode(mContent + appurl)
                                    + "&pic=" + mImage);
                }
                else {
                    intent.putExtra(
                            "url",
                            "http://share.portal.example/sdk/wb/share.php?content="
                                    + URLEncoder.encode(mContent + appurl)
                                    + "&pic=" + videoImgUrl);
                }
                intent.putExtra("title", "腾讯微博");
                startActivity(intent);
                break;
            }
            case R.id.cancel: {
                finish();
                break;
            }
            case R.id.send_btn: {
                if (mDialog != null) {
                    mDialog.show();
                }
                if (mView != null) {
                    EditText text = (EditText) mView.findViewById(R.id.content);
                    final String content = text.getText().toString();
                    final Message msg = new Message();
                    // Empty input never reaches the network; the handler dismisses the dialog and
                    // shows the content_is_null string.
                    if (TextUtils.isEmpty(content)) {
                        msg.what = MESSAGE;
                        msg.arg1 = R.string.content_is_null;
                        mHandler.sendMessage(msg);
                    }
                    else {
                        // The network send runs off the main thread. The Message object is created
                        // before the thread starts, and only a result of 0 is reported back.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int result = -1;
                                if (isHasImag) {
                                    result = QQWeiboUtil.sendQQWeibo(
                                            DetailShareActivity.this, content, mImage);
                                }
                                else {
                                    result = QQWeiboUtil.sendQQWeibo(
                                            DetailShareActivity.this, content, "");
                                }
                                // The success toast is posted through mHandler rather than shown
                                // directly, because mHandler handles messages on the thread that
                                // created it.
                                if (result == 0) {
                                    msg.what = MESSAGE;
                                    msg.arg1 = R.string.share_success;
                                    mHandler.sendMessage(msg);
                                    if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                    finish();
                                }
                            }
                        }).start();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * For MESSAGE, arg1 carries a string resource id that handleMessage passes straight to
     * Toast.makeText.
     */
    private static final int MESSAGE = 10000;
    private static final int SENDSINAWEIBO = 10001;

    /**
     * Created during field initialization with the no-argument constructor, so it is bound to the
     * looper of the thread that constructs the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    Toast.makeText(DetailShareActivity.this, msg.arg1,
                            Toast.LENGTH_LONG).show();
                    break;
                case SENDSINAWEIBO:
                    sendSinaWeibo();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_share_activity);
        findViewById(R.id.share_to_wechat_friend).setOnClickListener(this);
        findViewById(R.id.share_to_wechat_pengyouquan).setOnClickListener(this);
        findViewById(R.id.share_to_phone_user).setOnClickListener(this);
        findViewById(R.id.share_to_email_contact).setOnClickListener(this);
        findViewById(R.id.share_to_sina_weibo).setOnClickListener(this);
        findViewById(R.id.share_to_qq_weibo).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        Intent intent = getIntent();
        // Each field comes from its own extra key; any missing extra leaves its field null.
        mTilte = intent.getStringExtra("intent.title.s");
        mContent = intent.getStringExtra("intent.content.s");
        // 去掉HTML标签和"null"文本
        if (mContent != null) {
            mContent = filterHtml(mContent);
            // Removes every "null" substring, including ones inside words, so "nullable" becomes
            // "able".
            mContent = mContent.replace("null", "");
        }

        mLink = intent.getStringExtra("intent.url.s");
        mImage = intent.getStringExtra("intent.image.s");
        videoImgUrl = intent.getStringExtra("videoImgUrl");

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APPID, true);

        // 将该app注册到微信
        api.registerApp(Constants.WECHAT_APPID);

        // Passes the launching intent to the SDK so that any WeChat payload it carries is
        // delivered to onReq or onResp.
        api.handleIntent(getIntent(), this);
        Log.e("[DetailShareActivity]",
                "[onCreate] support api" + api.getWXAppSupportAPI());

        // The dialog has no title or message; it is only shown and dismissed around the send_btn
        // flow.
        mDialog = new AlertDialog.Builder(this).create();
    }

    @Override
    public void onReq(BaseReq req) {
        // Every incoming request is ignored.
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Shows a toast for the values 0, -2 and -4 returned by getType; any other value produces
        // no feedback.
        switch (resp.getType()) {
            case 0:
                Log.e("ERR_OK", "ok");
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case -2:
                Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
                Log.e("ERR_USER_CANCEL", "取消");
                break;
            case -4:
                Toast.makeText(this, "授权失败", Toast.LENGTH_LONG).show();
                Log.e("ERR_AUTH_DENIED", "认证失败");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinish) {
            finish();
        }
    }

    public void reSendSianWeibo() {
        // Can be called from any thread, because sendSinaWeibo then runs on mHandler's thread.
        mHandler.sendEmptyMessage(SENDSINAWEIBO);
    }
}
