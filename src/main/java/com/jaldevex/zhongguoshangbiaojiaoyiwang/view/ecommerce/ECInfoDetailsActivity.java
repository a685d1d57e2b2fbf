/*
 * Shows one information item as title, source line, plain-text content and either an image or a
 * video thumbnail. The item comes from the "info.entry" extra. If that extra is absent, it is
 * fetched by the "intent.id" extra through an InfoListAction and bound once the request succeeds.
 * The title-bar buttons open comments, open sharing, or collect the item, and do nothing until
 * mItem is set. Tapping an image opens it in an external viewer, and the play button or thumbnail
 * opens NewsYoukuActivity.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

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

import org.json.JSONArray;

public class ECInfoDetailsActivity extends Activity implements View.OnClickListener {

	/**
	 * Stays null while a fetch is pending, which is why the title-bar handlers check it.
	 */
	private InfoItem mItem;
	private Button btn_play;

	/**
	 * Must run after setContentView, because it looks up views and sets btn_play before doShowImg
	 * hides it.
	 */
	private void bindData(final InfoItem item) {
		btn_play = (Button) findViewById(R.id.ec_infodetail_btn_play);
		// Types "0" and "1" are both handled as images and "2" as video. Any other type leaves
		// btn_play and the icon as the layout defines them.
		if (item.getMediaType().equals("0")) { // 0图片
			doShowImg(item);
		} else if (item.getMediaType().equals("1")) {

			doShowImg(item);
		} else if (item.getMediaType().equals("2")) {
			btn_play.setVisibility(View.VISIBLE);
			// Without a thumbnail, only the play button starts the video.
			if (item.getVideoImgUrl() != null) {
				ImageView infoImgIcon = (ImageView) findViewById(R.id.info_icon);
				measureSize(infoImgIcon);
				infoImgIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.getVideoImgUrl(), infoImgIcon));
				infoImgIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						parseVideoUrl(item.getVideoId());
					}

				});
			}
			btn_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					parseVideoUrl(item.getVideoId());
				}
			});

		}
		((TextView) findViewById(R.id.info_title)).setText(item.tilte);
		((TextView) findViewById(R.id.info_sub_title)).setText(getString(R.string.info_detail_subtitle) + item.source);
		((TextView) findViewById(R.id.info_content)).setText(item.content.replace("<p>", "").replace("</p>", ""));
	}

	private void doShowImg(final InfoItem item) {
		btn_play.setVisibility(View.GONE);
		// The image appears only for a URL longer than five characters; otherwise the icon keeps
		// its layout visibility.
		if (item.iconURL != null && item.iconURL.length() > 5) {
			final ImageView infoImgIcon = (ImageView) findViewById(R.id.info_icon);
			measureSize(infoImgIcon);
			infoImgIcon.setVisibility(View.VISIBLE);
			final ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.DisplayImage(new ImageLoader.Imager(item.iconURL, infoImgIcon));
			System.out.println("info视频地址：的淡淡的淡淡的淡淡的淡淡的淡淡的淡淡的淡淡的淡淡的淡淡的" + item.iconURL);
			infoImgIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setDataAndType(Uri.fromFile(imageLoader.getImgPath(item.iconURL)), "image/*");
					startActivity(it);
				}
			});
		}
	}

	/**
	 * Sends mItem's video id to NewsYoukuActivity under the extra key "sss".
	 */
	private void parseVideoUrl(String mVideoId) {

		String videoId = mItem.getVideoId();
		Intent videoIntent = new Intent(this, NewsYoukuActivity.class);
		videoIntent.putExtra("sss", videoId);
		startActivity(videoIntent);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Sizes the view to the screen width minus 100 at a 4:3 ratio: a 1080-pixel screen gives width
	 * 980 and height 980*60/80 = 735.
	 */
	public void measureSize(View view) {
		WindowManager manage = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = manage.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width - 100;
		lp.height = lp.width * 60 / 80;
		view.requestLayout();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.info_comment:
			// A user who is not logged in triggers the "sw.login" broadcast and nothing else.
			if (DataCache.getInstance().get("isLogined") == null) {
				sendBroadcast(new Intent("sw.login"));
				return;
			}
			break;
		case R.id.ec_back:
			finish();
			break;
		case R.id.title_comment:
			if (mItem == null) {
				break;
			}
			intent.setClass(this, ECDetailCommentActivity.class);
			intent.putExtra("info.entry", mItem.id);
			intent.putExtra("info.type", 3);
			intent.putExtra("intent.title", mItem.tilte);
			// The subtitle string resource is formatted with the item's date and source.
			intent.putExtra("intent.subtitle", getString(R.string.info_detail_subtitle, mItem.date, mItem.source));
			startActivity(intent);
			break;
		case R.id.title_share:
			if (mItem == null) {
				break;
			}
			intent.setClass(this, DetailShareActivity.class);
			intent.putExtra("intent.title.s", mItem.tilte);
			intent.putExtra("intent.content.s", mItem.content);
			// Image and thumbnail extras are added only when non-empty, so the share screen can
			// tell which media exist.
			if (mItem.iconURL != null && mItem.iconURL.length() > 0) {
				intent.putExtra("intent.image.s", mItem.iconURL);
			}
			if (mItem.getVideoImgUrl() != null && mItem.getVideoImgUrl().length() > 0) {
				intent.putExtra("videoImgUrl", mItem.getVideoImgUrl());
			}

			startActivity(intent);
			break;
		case R.id.title_collect:
			if (mItem != null) {
				// Without a login result, the login screen opens; otherwise the item is uploaded
				// with the logged-in id and type 3, the same value passed as "info.type" to the
				// comment screen.
				LoginResult mLoginResult = (LoginResult) DataCache.getInstance().get("isLogined");
				if (mLoginResult == null) {
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				} else {
					CollectorUtils.getInstance().uploadData(
							new CollectorUtils.UploadData(mItem.id, 3, mLoginResult.id, 0), this);
				}
			}
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_info_details_activity);
		findViewById(R.id.ec_back).setOnClickListener(this);
		((TextView) findViewById(R.id.ec_title)).setText(R.string.detail);
		findViewById(R.id.title_comment).setOnClickListener(this);
		findViewById(R.id.title_share).setOnClickListener(this);
		findViewById(R.id.title_collect).setOnClickListener(this);
		mItem = (InfoItem) getIntent().getSerializableExtra("info.entry");
		if (null == mItem) {
			// Defaults to -1 when no id extra was passed either.
			final int subjectId = getIntent().getIntExtra("intent.id", -1);
			// The server parameter "subjectid" takes a JSON array, here holding the single id.
			JSONArray mJsonArray = new JSONArray();
			mJsonArray.put(subjectId);
			InfoListAction infoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getmessinfo");
			infoAction.addJsonParam("subjectid", mJsonArray);
			infoAction.moveToFristPage();
			infoAction.setActionListener(new SoapAction.ActionListener<InfoItemsResult>() {

				@Override
				public void onError(int errorCode) {
					Toast.makeText(ECInfoDetailsActivity.this, "没有找到资讯", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSucceed(InfoItemsResult result) {
					// A null result shows nothing, while an empty list shows the not-found toast.
					if (null != result) {
						if (result.list.size() > 0) {
							// Only the first returned item is used and kept, so the title-bar
							// buttons work after the fetch.
							mItem = (InfoItem) result.list.get(0);
							bindData(mItem);

						} else {
							Toast.makeText(ECInfoDetailsActivity.this, "没有找到资讯", Toast.LENGTH_SHORT).show();
						}
					}

				}
			});
			// 提交action请求
			ProtocolManager.getProtocolManager().submitAction(infoAction);
		} else {
			bindData(mItem);

		}

	}
	
	
}
