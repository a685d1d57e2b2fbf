/*
 * Shows one news item passed in the launching Intent under "info.entry": its title, a subtitle
 * built from date and source, the body text with paragraph tags removed, and either a picture or a
 * video thumbnail with a play button, chosen by media type. onCreate wires every clickable view to
 * the shared onClick switch, then bindData fills the layout from mItem, which the later comment,
 * share and collect handlers reuse. The share, collect and submit buttons swap visibility between
 * a browsing mode and a commenting mode. Login is judged by the "isLogined" entry of DataCache,
 * and a "sw.login" broadcast is sent when it is absent.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.GetVideoInfoTask;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CollectorUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CommentUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;

public class InfoDetailsActivity extends Activity implements View.OnClickListener {

    /**
     * Read once in onCreate; bindData and every click handler read its fields afterwards.
     */
    private InfoItem mItem;

    /**
     * Share and collect are visible while browsing and hidden while a comment is being written;
     * submit is the reverse.
     */
    private View shareBnt;
    private View collectBnt;
    private View submitBnt;
    /**
     * Comment input: clicking it enters commenting mode, and its text is what the submit button
     * uploads.
     */
    private TextView commentText;

    private Button btn_play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_details_activity);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.activity_title_comment).setOnClickListener(this);
        shareBnt = findViewById(R.id.share_img);
        shareBnt.setOnClickListener(this);
        collectBnt = findViewById(R.id.collect_img);
        collectBnt.setOnClickListener(this);

        submitBnt = findViewById(R.id.sub_comment_bnt);
        submitBnt.setOnClickListener(this);

        commentText = (TextView) findViewById(R.id.info_comment);
        commentText.setOnClickListener(this);

        Intent data = getIntent();
        // The key must match the one the launching screen used, otherwise mItem is null.
        mItem = (InfoItem) data.getSerializableExtra("info.entry");
        bindData(mItem);
    }

    /**
     * 绑定布局数据
     * 
     * @param item
     */
    private void bindData(final InfoItem item) {
        // The play button keeps the visibility the layout gives it unless the media type is "2".
        btn_play = (Button) findViewById(R.id.infodetail_btn_play);
        final ImageView videoImg = (ImageView) findViewById(R.id.info_icon);
        // Types "0" and "1" both show iconURL through doShowImg; "2" shows the video thumbnail;
        // any other value shows no picture, only the text fields below.
        if (item.getMediaType().equals("0")) {
            doShowImg(item, videoImg);
        }
        else if (item.getMediaType().equals("1")) {
            doShowImg(item, videoImg);
        }
        // 视频新闻
        else if (item.getMediaType().equals("2")) {
            btn_play.setVisibility(View.VISIBLE);
            // The thumbnail appears only when a video image URL is set, but the play button is
            // shown and wired either way.
            if (item.getVideoImgUrl() != null) {
                measureSize(videoImg);
                videoImg.setVisibility(View.VISIBLE);
                final ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.DisplayImage(new ImageLoader.Imager(item.getVideoImgUrl(), videoImg));
                videoImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 调用手机的图片查看器
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The viewer opens the local file that ImageLoader maps this URL to, not
                        // the remote address.
                        i.setDataAndType(Uri.fromFile(imageLoader.getImgPath(item.getVideoImgUrl())),
                                "image/*");
                        startActivity(i);
                    }
                });
            }
            btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback starts by resolving the video id into a play address through an
                    // asynchronous request.
                    parseVideoUrl(item.getVideoId());
                }
            });
        }
        ((TextView) findViewById(R.id.info_title)).setText(item.tilte);
        ((TextView) findViewById(R.id.info_sub_title)).setText(getString(
                R.string.info_detail_subtitle, item.date, item.source));
        ((TextView) findViewById(R.id.info_content)).setText(item.content.replace("<p>", "")
                .replace("</p>", ""));
    }

    private void doShowImg(final InfoItem item, ImageView v) {
        // A URL of five characters or fewer, or null, is skipped and the image view keeps its
        // layout state.
        if (item.iconURL != null && item.iconURL.length() > 5) {
            measureSize(v);
            v.setVisibility(View.VISIBLE);
            final ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.DisplayImage(new ImageLoader.Imager(item.iconURL, v));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 调用手机的图片查看器
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.fromFile(imageLoader.getImgPath(item.iconURL)), "image/*");
                    startActivity(i);
                }
            });
        }
    }

    /**
     * 获取视频的播放地址
     * 
     * @param id 视频id
     */
    private void parseVideoUrl(String id) {
        // The video id is appended as-is, with no URL encoding.
        String url = "https://openapi.youku.com/v2/videos/files.json?client_id="
                + "YOUR_YOUKU_CLIENT_ID" + "&client_secret=" + "YOUR_YOUKU_CLIENT_SECRET"
                + "&type=play&video_id=" + id;
        // The task gets this activity as its context and runs the request off the main thread with
        // the URL as its only parameter.
        GetVideoInfoTask videoTask = new GetVideoInfoTask(this);
        videoTask.execute(url);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back restores browsing mode; because super is still called, the key goes on to its
        // normal handling. The branch runs for both key down and key up, which is harmless since
        // it only sets visibility.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            shareBnt.setVisibility(View.VISIBLE);
            collectBnt.setVisibility(View.VISIBLE);
            submitBnt.setVisibility(View.GONE);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设置图片大小
     */

    public void measureSize(View view) {
        // The picture is 100 pixels narrower than the screen with height three quarters of width;
        // for a 1080-pixel screen, width is 980 and height 980*60/80 = 735. Multiplying before
        // dividing avoids losing precision in integer division.
        int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        // 设置ImageView大小
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = screenWidth - 100;
        lp.height = (lp.width * 60) / 80;
        view.requestLayout();
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case that starts another screen; cases that don't start one
        // ignore it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.activity_title_comment:
                intent.setClass(this, DetailCommentActivity.class);
                // The comment screen receives the item id, type 3 and the same title and subtitle
                // shown here so it can show the same header.
                intent.putExtra("info.entry", mItem.id);
                intent.putExtra("info.type", 3);
                intent.putExtra("intent.title", mItem.tilte);
                intent.putExtra("intent.subtitle",
                        getString(R.string.info_detail_subtitle, mItem.date, mItem.source));
                startActivity(intent);
                break;

            case R.id.info_comment:
                // Only presence matters here; the submit case reads the LoginResult again because
                // it needs the user's id and name.
                if (DataCache.getInstance().get("isLogined") == null) {
                    sendBroadcast(new Intent("sw.login"));
                    return;
                }
                shareBnt.setVisibility(View.GONE);
                collectBnt.setVisibility(View.GONE);
                submitBnt.setVisibility(View.VISIBLE);
                break;
            case R.id.sub_comment_bnt:
                LoginResult result = (LoginResult) DataCache.getInstance().get(
                        "isLogined");
                if (result == null) {
                    sendBroadcast(new Intent("sw.login"));
                    return;
                }
                CommentUtils.CommentUploadData data = new CommentUtils.CommentUploadData(mItem.id, result.id,
                        result.userName, commentText.getText().toString());
                // The UI returns to browsing mode straight after the call, without waiting for the
                // upload result.
                CommentUtils.getInstance().uploadComment(data, 3, null, this);
                shareBnt.setVisibility(View.VISIBLE);
                collectBnt.setVisibility(View.VISIBLE);
                submitBnt.setVisibility(View.GONE);
                commentText.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the window token of whichever view currently has
                // focus.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.share_img:
                intent.setClass(this, DetailShareActivity.class);
                intent.putExtra("intent.title.s", mItem.tilte);
                intent.putExtra(
                        "intent.content.s",
                        mItem.content.substring(0,
                                (mItem.content.length() > 80) ? 80 : mItem.content.length()));
                intent.putExtra("intent.image.s", mItem.iconURL);
                startActivity(intent);
                break;
            case R.id.collect_img:
                if (mItem != null) {
                    LoginResult l = (LoginResult) DataCache.getInstance().get(
                            "isLogined");
                    // Unlike the comment cases, a missing login here also closes this screen after
                    // asking for login.
                    if (l == null) {
                        sendBroadcast(new Intent("sw.login"));
                        finish();
                        return;
                    }
                    // The item id and type 3 match what the comment request sends, tying the
                    // collection to this item.
                    CollectorUtils.UploadData collectData = new CollectorUtils.UploadData(mItem.id, 3, l.id, 0);
                    CollectorUtils.getInstance().uploadData(collectData, this);
                }
                break;
            default:
                break;
        }

    }
}
