/*
 * Shows a single info item, taken from the "info.entry" extra or fetched from the server with a
 * "getmessinfo" request. The request uses the "intent.id" extra. `bindData` fills the title, date,
 * source and content. The media type decides whether an image or a video preview with a play
 * button is shown. `mItem` holds the shown item and stays null until the item is passed in or
 * loaded. Until then, the comment, share and collect buttons do nothing. Collecting needs a
 * "isLogined" login result in `DataCache`; without one it opens the login screen instead.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.DetailShareActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.NewsYoukuActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.InfoListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CollectorUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECDetailCommentActivity;

import org.json.JSONArray;

public class InfoDetailsActivity_11 extends Activity implements View.OnClickListener {
    /**
     * Bound once in `initView` from the layout.
     */
    private TextView tv_comment, tv_share, tv_collect;
    private ImageView img_comment, img_share, img_collect;
    private Button btn_play;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
         if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
        }
        return super.dispatchKeyEvent(event);
    }



    private void initView(){
        img_comment =  (ImageView) findViewById(R.id.img_comment);
        img_share =  (ImageView) findViewById(R.id.img_share);
        img_collect =  (ImageView) findViewById(R.id.img_collect);
        tv_comment =  (TextView) findViewById(R.id.tv_comment);
        tv_share =  (TextView) findViewById(R.id.tv_share);
        tv_collect =  (TextView) findViewById(R.id.tv_collect);

        TextView textView = (TextView) findViewById(R.id.ec_title);
        textView.setText(R.string.info_detail);

    }

    private void retrunBack(){

        Intent homeIntent = new Intent(this,HomeActivty_11.class);
        Bundle bundle = new Bundle();
        homeIntent.putExtras(bundle);
        setResult(1,homeIntent);

    }
    /**
     * Set in `onCreate` or by the fetch callback; every bottom-bar action reads it.
     */
    private InfoItem mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_info_details_activity);
        initView();
        initEvent();
        mItem = (InfoItem) getIntent().getSerializableExtra("info.entry");
        if (mItem == null) {
            // The id defaults to -1 when the extra is absent. It is sent as a one-element JSON
            // array under "subjectid".
            int id = getIntent().getIntExtra("intent.id", -1);
            JSONArray idList = new JSONArray();
            idList.put(id);
            InfoListAction action = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getmessinfo");
            action.addJsonParam("subjectid", idList);
            action.moveToFristPage();
            action.setActionListener(new SoapAction.ActionListener<InfoItemsResult>() {
                @Override
                public void onError(int errorCode) {
                    // Both failure and an empty result show the same "not found" toast. A null
                    // result shows nothing.
                    Toast.makeText(InfoDetailsActivity_11.this, "没有找到资讯", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSucceed(InfoItemsResult result) {
                    if (result != null) {
                        if (result.list.size() > 0) {
                            // Only the first returned item is shown.
                            mItem = (InfoItem) result.list.get(0);
                            bindData(mItem);
                        } else {
                            Toast.makeText(InfoDetailsActivity_11.this, "没有找到资讯", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            ProtocolManager.getProtocolManager().submitAction(action);
        } else {
            bindData(mItem);
        }
    }

    private void bindData(final InfoItem item) {
        btn_play = (Button) findViewById(R.id.ic_infodetail_btn_play);

        // Media types "0" and "1" show the icon image. Type "2" shows the video preview and play
        // button. Any other value leaves the play button as the layout set it and shows no image.
        if (item.getMediaType().equals("0")) {
            doShowImg(item);
        } else if (item.getMediaType().equals("1")) {
            doShowImg(item);
        } else if (item.getMediaType().equals("2")) {
            btn_play.setVisibility(View.VISIBLE);
            // The preview image and the play button both open the video player.
            if(item.getVideoImgUrl() != null){
                ImageView imageView = (ImageView) findViewById(R.id.info_icon);
                measureSize(imageView);
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.getVideoImgUrl(), imageView));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        parseVideoUrl(item.getVideoId());
                    }
                });
            }
            btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    parseVideoUrl(item.getVideoId());
                }
            });
        }

        ((TextView) findViewById(R.id.info_title)).setText(item.tilte);
        ((TextView) findViewById(R.id.info_date)).setText(item.date);
        ((TextView) findViewById(R.id.info_sub_title)).setText(getString(R.string.info_detail_subtitle) + item.source);
        ((TextView) findViewById(R.id.info_content)).setText(item.content.replace("<p>","").replace("</p>",""));
    }

    private void doShowImg(final InfoItem item) {
        btn_play.setVisibility(View.GONE);
        // An icon URL of five characters or fewer is treated as absent, so the image stays as the
        // layout set it.
        if(item.iconURL != null && item.iconURL.length() > 5){
            ImageView imageView = (ImageView) findViewById(R.id.info_icon);
            measureSize(imageView);
            imageView.setVisibility(View.VISIBLE);
            final ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.DisplayImage(new ImageLoader.Imager(item.iconURL, imageView));

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Tapping the image opens it in an external viewer. The viewer is given the
                    // local file that `ImageLoader` reports for that URL.
                    i.setDataAndType(Uri.fromFile(imageLoader.getImgPath(item.iconURL)), "image/*");
                    startActivity(i);
                }
            });
        }


    }

    private void initEvent() {

        findViewById(R.id.ec_back).setOnClickListener(this);
        findViewById(R.id.ec_person).setOnClickListener(this);

        findViewById(R.id.info_detial_comment).setOnClickListener(this);
        findViewById(R.id.info_detial_share).setOnClickListener(this);
        findViewById(R.id.info_detial_collect).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The default intent is reused by `setClass` for the comment, share and collect cases. The
        // person case replaces it with a new intent.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ec_back:
                // Unlike the list screen, this back button sets no result.
                finish();
                break;
            case R.id.ec_person:
                intent = new Intent(getApplicationContext(), LoginActivity_11.class);
                startActivity(intent);
                break;
            case R.id.info_detial_comment:
                if (mItem == null) break;
                intent.setClass(InfoDetailsActivity_11.this, ECDetailCommentActivity.class);
                // The comment screen is told the entry is of type 3. It is also given the item id,
                // title, and a subtitle formatted from the date and source.
                intent.putExtra("isNum11", 11);
                intent.putExtra("info.entry", mItem.id);
                intent.putExtra("info.type", 3);
                intent.putExtra("intent.title", mItem.tilte);
                intent.putExtra("intent.subtitle", getString(R.string.info_detail_subtitle, mItem.date, mItem.source));
                startActivity(intent);
                break;
            case R.id.info_detial_share:
                if (mItem == null) break;
                intent.setClass(InfoDetailsActivity_11.this, DetailShareActivity.class);
                intent.putExtra("intent.title.s", mItem.tilte);
                intent.putExtra("intent.content.s", mItem.content);
                // Image and video-preview extras are only added when their URL is non-empty.
                if (mItem.iconURL != null && mItem.iconURL.length() > 0)
                    intent.putExtra("intent.image.s", mItem.iconURL);

                if (mItem.getVideoImgUrl() != null && mItem.getVideoImgUrl().length() > 0)
                    intent.putExtra("videoImgUrl", mItem.getVideoImgUrl());

                startActivity(intent);
                break;
            case R.id.info_detial_collect:
                if(mItem != null){
                    LoginResult isResult = (LoginResult)DataCache.getInstance().get("isLogined");
                    // Without a cached login the user is sent to log in, and nothing is uploaded.
                    if(isResult == null) {
                        intent.setClass(InfoDetailsActivity_11.this, LoginActivity_11.class);
                        intent.putExtra("isNum11", 11);
                        startActivity(intent);
                        return;
                    }
                    // Uploads a collect record: item id, type 3, the logged-in user's id, and 0.
                    CollectorUtils.getInstance().uploadData(new CollectorUtils.UploadData(mItem.id, 3, isResult.id,0),InfoDetailsActivity_11.this);
                }
                break;
        }
    }

    private void parseVideoUrl(final String videoId){
        // The player receives the item's video id under the "sss" extra.
        String videoSsid = mItem.getVideoId();
        Intent intent = new Intent(this, NewsYoukuActivity.class);
        intent.putExtra("sss",videoSsid);
        startActivity(intent);
    }

    /**
     * Sizes the image to the screen width minus 18 pixels, keeping a 290:180 shape. For example, a
     * 1080-pixel-wide screen gives a width of 1062 and a height of 1062*180/290, which is 659
     * after integer division.
     */
    public void measureSize(View img){
        int w_screen = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams lp=img.getLayoutParams();
        lp.width = w_screen - 18;
        lp.height = lp.width*180/290;
        img.requestLayout();
    }
}
