/*
 * Shows one news article and offers comment, share and collect actions on it. The article comes in
 * whole as the "info.entry" extra, or is fetched by its "intent.id" through the "getmessinfo"
 * service. onCreate finds views and wires clicks before the article is known, so the action
 * handlers check mItem and do nothing until an article is loaded. bindData picks image or video
 * display by media type and fills the title, date, source and content. Video taps open the player
 * screen with the article's video id; image taps open the cached picture in an external viewer.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.app.Activity;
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

import java.io.File;

import org.json.JSONArray;

/**资讯详情*/
public class InfoDetailsActivity_12  extends Activity implements View.OnClickListener{
	
	/**
	 * Looked up in bindData, so it stays null until an article has been bound.
	 */
	private Button btn_play;
	/**
	 * The shown article; null until the extra is read or the fetch succeeds, and read by every
	 * action handler.
	 */
	private InfoItem mItem;
	
	//评论,分享,收藏,图标，文字
	private ImageView img_comment,img_share,img_collect;
	private TextView tv_comment,tv_share,tv_collect;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fc_info_details_activity);
		
		initView();
		initEvent();
		
		mItem=(InfoItem)getIntent().getSerializableExtra("info.entry");
		if(mItem==null){
			// A missing id falls back to -1, and that value is still sent to the service.
			int articleid=getIntent().getIntExtra("intent.id", -1);
			// The service takes article ids as a JSON array, so id 42 is sent as [42].
			JSONArray js=new JSONArray();
			js.put(articleid);
			InfoListAction action=new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getmessinfo");
			action.addJsonParam("subjectid", js);
			action.moveToFristPage();
			action.setActionListener(new SoapAction.ActionListener<InfoItemsResult>() {

				@Override
				public void onError(int errorCode) {
					Toast.makeText(InfoDetailsActivity_12.this, "没有找到资讯", Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onSucceed(InfoItemsResult result) {
					// A null result shows nothing, an empty list shows the "not found" toast, and
					// otherwise only the first article is shown.
					if(result!=null){
						if(result.list.size()>0){
							mItem=(InfoItem)result.list.get(0);
							bindData(mItem);
						}else{
							Toast.makeText(InfoDetailsActivity_12.this, "没有找到资讯", Toast.LENGTH_SHORT).show();
						}
					}

				}
			});
			// The reply arrives later through the listener above, so the screen shows no article
			// until then.
			ProtocolManager.getProtocolManager().submitAction(action);
		}else{
			bindData(mItem);
		}
	}

	private void initEvent() {
		findViewById(R.id.ec_back).setOnClickListener(this);
		findViewById(R.id.ec_person).setOnClickListener(this);
		findViewById(R.id.info_detial_comment).setOnClickListener(this);
		findViewById(R.id.info_detial_share).setOnClickListener(this);
		findViewById(R.id.info_detial_collect).setOnClickListener(this);
	}
	
	private void initView(){
		img_comment=(ImageView) findViewById(R.id.img_comment);
		img_share=(ImageView) findViewById(R.id.img_share);
		img_collect=(ImageView) findViewById(R.id.img_collect);
		tv_comment=(TextView) findViewById(R.id.tv_comment);
		tv_share=(TextView) findViewById(R.id.tv_share);
		tv_collect=(TextView) findViewById(R.id.tv_collect);
		
		TextView tv_title=(TextView) findViewById(R.id.ec_title);
		tv_title.setText(R.string.info_detail);
	}
	
	/**绑定数据*/
	private void bindData(InfoItem item) {

		// Types "0" and "1" both show the image; "2" shows the play button, plus a thumbnail when
		// a video image URL is set; any other type shows no image and leaves the play button as
		// laid out. getMediaType is compared directly, so the item must carry a media type.
		btn_play = (Button) findViewById(R.id.ic_infodetail_btn_play);
		if(item.getMediaType().equals("0")){
			doShowImg(item);
		}else if(item.getMediaType().equals("1")){
			doShowImg(item);
		}else if(item.getMediaType().equals("2")){
			//资讯视频类型
			btn_play.setVisibility(View.VISIBLE);
			if(item.getVideoImgUrl()!=null){
				ImageView img = (ImageView) findViewById(R.id.info_icon);
				measureSize(img);
				img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.getVideoImgUrl(), img));
				img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						parseVideoUrl(item.getVideoId());//跳转到播放地址
					}
				});
			}
			
			btn_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					parseVideoUrl(item.getVideoId());//跳转到播放地址
					
				}
			});
		}

		((TextView) findViewById(R.id.info_title)).setText(item.tilte);
		((TextView) findViewById(R.id.info_date)).setText(item.date);
		((TextView) findViewById(R.id.info_sub_title)).setText(getString(R.string.info_detail_subtitle)+item.source);
		((TextView) findViewById(R.id.info_content)).setText(item.content.replace("<p>", "").replace("</p>", "")); //富文本增加的替换  <p>和</p>
	}
	
	/**显示图片*/
	private void doShowImg(final InfoItem item){
		// Image articles never show the play button.
		btn_play.setVisibility(View.GONE);
		// A URL of five characters or fewer counts as absent, so the image view stays hidden.
		if(item.iconURL!=null && item.iconURL.length()>5){
			ImageView img = (ImageView) findViewById(R.id.info_icon);
			measureSize(img);
			img.setVisibility(View.VISIBLE);
			final ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.DisplayImage(new ImageLoader.Imager(item.iconURL, img));
			
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//调用图片阅读器
					Intent i=new Intent(Intent.ACTION_VIEW);
					// The viewer gets the local file ImageLoader holds for this URL, not the
					// remote address.
					File file=imageLoader.getImgPath(item.iconURL);
					i.setDataAndType(Uri.fromFile(file), "image/*");
					startActivity(i);
				}
			});
		}
	}
	
	/**
	 * The url argument is not read; the video id is taken from mItem and passed under the "sss"
	 * extra.
	 */
	private void parseVideoUrl(String url) {
		String videoid = mItem.getVideoId();
		Intent intent = new Intent(this,NewsYoukuActivity.class);
		intent.putExtra("sss", videoid);
		startActivity(intent);
		
	}
	
	public void measureSize(View v) {

		WindowManager  windowManager =(WindowManager) getSystemService(WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();

		ViewGroup.LayoutParams imgLayoutParams = v.getLayoutParams();
		// An 18-pixel margin is kept off the screen width; on a 1080-pixel screen the image is
		// 1062 wide.
		imgLayoutParams.width = width - 18;
		// Keeps a 290:180 ratio with integer division: 1062 * 180 / 290 gives a height of 659.
		imgLayoutParams.height = imgLayoutParams.width * 180 / 290;
		v.requestLayout();
	}

	@Override
	public void onClick(View v) {
		// One intent is filled in by whichever of the comment, share or collect cases runs.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ec_back:
			finish();
			break;
		case R.id.ec_person:
			Intent intent1 =new Intent(getApplicationContext(),LoginActivity_12.class);
			startActivity(intent1);
			break;
		case R.id.info_detial_comment:
			// Comment and share both need a loaded article, so taps before loading are ignored.
			if(mItem==null) break;
			intent.setClass(this, ECDetailCommentActivity.class);
			intent.putExtra("info.entry", mItem.id);
			// Type 3 marks an article, the same type the collect upload sends.
			intent.putExtra("info.type", 3);
			intent.putExtra("intent.title", mItem.tilte);
			// The subtitle is formatted here with both date and source, while bindData appends
			// only the source.
			intent.putExtra("intent.subtitle", getString(R.string.info_detail_subtitle, mItem.date, mItem.source));
			startActivity(intent);
			break;
		case R.id.info_detial_share:
			if(mItem==null) break;
			intent.setClass(this, DetailShareActivity.class);
			intent.putExtra("intent.title.s", mItem.tilte);
			// The shared text is cut to the first 200 characters: 350 characters become 200, while
			// 120 stay 120.
			intent.putExtra("intent.content.s",mItem.content.substring(0,mItem.content.length()>200?200:mItem.content.length()));
			if(mItem.iconURL != null && mItem.iconURL.length() > 0)
			 intent.putExtra("intent.image.s",mItem.iconURL);
			if(mItem.getVideoImgUrl() != null && mItem.getVideoImgUrl().length()>0){
				 intent.putExtra("videoImgUrl",mItem.getVideoImgUrl());
			}
			startActivity(intent);
			break;
		case R.id.info_detial_collect:
			if(mItem!=null){
				// Collecting requires a logged-in user cached under "isLogined"; without one the
				// login screen opens instead.
				if (DataCache.getInstance().get("isLogined") == null) {
					intent.setClass(this, LoginActivity_12.class);
					startActivity(intent);
					return;
				}
				LoginResult lr = (LoginResult) DataCache.getInstance().get("isLogined");
				// Sends the article id, type 3, the logged-in user's id and 0.
				CollectorUtils.getInstance().uploadData(new CollectorUtils.UploadData(mItem.id, 3, lr.id, 0), this);
			}
			break;
		default:
			break;
		}
	}

}
