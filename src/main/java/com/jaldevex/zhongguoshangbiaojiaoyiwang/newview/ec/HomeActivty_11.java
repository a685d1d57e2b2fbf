/*
 * Home screen activity that links a bottom tab bar and a search box to other screens, fills six
 * tab labels from the application's home data, and fetches banner ads. onCreate sets the layout,
 * then runs initView, loadHeadline and getResolution in that order. The banner listener caches
 * each successful result; on error it replays the cached copy through onSucceed. The first result
 * is kept in adResult and starts a CycledThread that, every 5000 ms, posts to the UI thread to
 * show the next small ad. onDestroy stops that thread, and the back key opens a confirm dialog
 * whose positive button ends the process.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.BannerAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.Adv;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvSuperResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CycledThread;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Log;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;

public class HomeActivty_11 extends Activity implements View.OnClickListener {
	/* 定义组件 */
	private ImageButton ic_index_home_btn;
	private ImageButton ic_index_product_btn;
	private ImageButton ic_index_lbs_btn;
	private ImageButton ic_index_info_btn;
	private ImageButton ic_index_shop_btn;
	private ImageButton ic_index_more_btn;
	private RelativeLayout ic_home_seach;
	/**
	 * Position in adResult.smallAd of the next small ad to show; the slide task advances it and
	 * wraps it to 0.
	 */
	protected int index = 0;
	protected Scroller mScroller;
	private HomeResult home;
	/**
	 * Set only by the first onSucceed; later results are cached but never replace it, so the slide
	 * cycle keeps the first list.
	 */
	protected AdvResult adResult;
	private View smallAd;
	private Button adv_btn;
	/**
	 * Created at most once by startAutoSlidAdv and stopped in onDestroy.
	 */
	protected CycledThread mSlidAdvThread;

	/**
	 * Only prints density and pixel width and height to standard output; nothing reads these
	 * values.
	 */
	private void getResolution() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		float density = dm.density; // 屏幕密度

		float screenWidth = dm.widthPixels; // 屏幕宽（像素）
		float screenHeight = dm.heightPixels; // 屏幕高（像素）
		System.out.println("..................屏幕分辨率：密度" + density);
		System.out.println("..................屏幕分辨率：宽" + screenWidth);
		System.out.println("..................屏幕分辨率：高" + screenHeight);
	}

	/**
	 * Reads the Adv that the slide task stores as the clicked view's tag, so a click before any ad
	 * image is shown finds a null tag and does nothing. The catch logs any failure, such as a tag
	 * that is not an Adv.
	 */
	View.OnClickListener adClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				Adv adv = (Adv) v.getTag();
				if (adv != null && adv.url != null) {
					Intent intent = new Intent(HomeActivty_11.this,
							WebViewActivity.class);
					intent.putExtra("isNum11", 11);
					intent.putExtra("url", adv.url);
					intent.putExtra("title", adv.title);
					startActivity(intent);
				}
			} catch (Exception e) {
				Log.w("ACTION_VIEW", "", e);
			}

		}
	};

	private void loadHeadline() {
		smallAd = findViewById(R.id.adv_small);
		adv_btn = (Button) findViewById(R.id.adv_btn);
		BannerAction bannerAction = new BannerAction();
		bannerAction.setActionListener(new SoapAction.ActionListener<AdvResult>() {

			@Override
			public void onError(int errorCode) {

				// fall back to the cached banner data
				AdvSuperResult advResult1 = (AdvSuperResult) FileCache
						.getInstance().get("AdvResult");
				if (advResult1 != null) {
					AdvResult advResult = new AdvResult();
					advResult.advToSuper(advResult1);
					onSucceed(advResult);
				}

			}

			@Override
			public void onSucceed(AdvResult data) {
				// Wrapped as AdvSuperResult before caching under the same key that onError reads
				// back.
				AdvSuperResult advResult1 = new AdvSuperResult();
				advResult1.advToSuper(data);
				FileCache.getInstance().put("AdvResult", advResult1, true);
				// Only the first result is kept and starts the slide cycle.
				if (HomeActivty_11.this.adResult == null) {
					HomeActivty_11.this.adResult = data;

					startAutoSlidAdv();
				}

				// The small ad view is shown only for a non-empty smallAd list; the second
				// startAutoSlidAdv call does nothing if the thread already exists.
				if (data.smallAd != null && data.smallAd.size() != 0
						&& smallAd != null) {
					smallAd.setVisibility(View.VISIBLE);
					startAutoSlidAdv();

					// The button's listener is set only here, so it stays inert when there are no
					// small ads.
					adv_btn.setOnClickListener(adClick);

				}

			}
		});
		ProtocolManager.getProtocolManager().submitAction(bannerAction);
	}

	/**
	 * Each of the six TextViews takes its title and an id tag from one section of the home data;
	 * every section getter must return non-null or this throws.
	 */
	private void loadTab(HomeResult homes) {
		if (homes != null) {
			((TextView) findViewById(R.id.textView1)).setText(homes.getPage()
					.getTitle());
			((TextView) findViewById(R.id.textView1)).setTag(homes.getPage()
					.getId());

			((TextView) findViewById(R.id.textView2)).setText(homes
					.getSupplyDemand().getTitle());
			((TextView) findViewById(R.id.textView2)).setTag(homes
					.getSupplyDemand().getId());

			((TextView) findViewById(R.id.textView3)).setText(homes.getLbs()
					.getTitle());
			((TextView) findViewById(R.id.textView3)).setTag(homes.getLbs()
					.getId());

			((TextView) findViewById(R.id.textView4)).setText(homes.getShop()
					.getTitle());
			((TextView) findViewById(R.id.textView4)).setTag(homes.getShop()
					.getId());

			((TextView) findViewById(R.id.textView5)).setText(homes.getNews()
					.getTitle());
			((TextView) findViewById(R.id.textView5)).setTag(homes.getNews()
					.getId());

			((TextView) findViewById(R.id.textView6)).setText(homes.getMore()
					.getTitle());
			((TextView) findViewById(R.id.textView6)).setTag(homes.getMore()
					.getId());

		}
	}

	/**
	 * Built on the first back press and reused afterwards.
	 */
	private Dialog mDialog;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back is consumed here; key down and key up both arrive, so the isShowing check keeps the
		// dialog from being shown twice.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mDialog == null) {
				mDialog = showDialog(true,
						getString(R.string.shortcut_notify),
						getString(R.string.exit_review), null,
						getString(R.string.cancel), null,
						getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Exits through the application object, then ends the process with
								// status 0.
								WiseSiteApplication
										.getContext().exit();
								Runtime.getRuntime().exit(0);
							}
						});

			}

			if (!mDialog.isShowing()) {

				mDialog.show();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);

	}

	/* 初始化组件 */
	protected void initView() {
		// If the application holds no home data, loadTab is skipped and the tabs keep their layout
		// text.
		home = WiseSiteApplication.getContext().getHomeResult();
		if (home != null) {
			loadTab(home);
		}

		mScroller = new Scroller(getApplicationContext());
		findViewById(R.id.ec_person).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity_11.class);
				startActivity(intent);
			}
		});

		ic_index_home_btn = (ImageButton) findViewById(R.id.ic_index_home_btn);
		ic_index_product_btn = (ImageButton) findViewById(R.id.ic_index_product_btn);
		ic_index_lbs_btn = (ImageButton) findViewById(R.id.ic_index_lbs_btn);
		ic_index_shop_btn = (ImageButton) findViewById(R.id.ic_index_shop_btn);
		ic_index_info_btn = (ImageButton) findViewById(R.id.ic_index_info_btn);
		ic_index_more_btn = (ImageButton) findViewById(R.id.ic_index_more_btn);

		ic_home_seach = (RelativeLayout) findViewById(R.id.ic_home_seach);
		
		// All six tab buttons and the search area send clicks to this activity's onClick.
		ic_index_home_btn.setOnClickListener(this);
		ic_index_product_btn.setOnClickListener(this);
		ic_index_lbs_btn.setOnClickListener(this);
		ic_index_shop_btn.setOnClickListener(this);
		ic_index_info_btn.setOnClickListener(this);
		ic_index_more_btn.setOnClickListener(this);
		
		ic_home_seach.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The home tab only shows a toast; each other tab opens MainContainerActivity_11 with one
		// extra whose key and value are the same string, which tells it which section to show.
		switch (v.getId()) {
		case R.id.ic_index_home_btn:
			Toast.makeText(HomeActivty_11.this, "当前页面已在首页",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.ic_index_product_btn:

			Intent ic_index_product_intent = new Intent(HomeActivty_11.this,
					MainContainerActivity_11.class);

			ic_index_product_intent.putExtra("main_catalog", "main_catalog");
			startActivity(ic_index_product_intent);

			break;
		case R.id.ic_home_seach:
			startActivity(new Intent(HomeActivty_11.this,SearchActivity_11.class));
			break;
		case R.id.ic_index_lbs_btn:
			Intent ic_index_lbs_intent = new Intent(HomeActivty_11.this,
					MainContainerActivity_11.class);

			ic_index_lbs_intent.putExtra("main_lbs", "main_lbs");
			startActivity(ic_index_lbs_intent);
			break;
		case R.id.ic_index_shop_btn:
			Intent ic_index_shop_intent = new Intent(HomeActivty_11.this,
					MainContainerActivity_11.class);

			ic_index_shop_intent.putExtra("main_shop", "main_shop");
			startActivity(ic_index_shop_intent);
			break;
		case R.id.ic_index_info_btn:
			Intent ic_index_info_intent = new Intent(HomeActivty_11.this,
					MainContainerActivity_11.class);

			ic_index_info_intent.putExtra("main_info", "main_info");
			startActivity(ic_index_info_intent);
			break;
		case R.id.ic_index_more_btn:
			Intent ic_index_more_intent = new Intent(HomeActivty_11.this,
					MainContainerActivity_11.class);

			ic_index_more_intent.putExtra("main_more", "main_more");
			startActivity(ic_index_more_intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView and loadHeadline look up views.
		setContentView(R.layout.ic_main_home_activity2);

		initView();
		// loadHeadline finds its own views, then submits the banner request; results arrive later
		// through the listener.
		loadHeadline();
		getResolution();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSlidAdvThread != null) {
			// Stops the cycle so it no longer posts UI work after the activity is destroyed.
			mSlidAdvThread._stop();
		}
	}

	/**
	 * Builds the dialog without showing it; a null title, content, custom view or button text
	 * leaves that part out. btTxt1 becomes the negative button and btTxt2 the positive one. The
	 * back key passes a null cancel listener, so cancel just closes the dialog.
	 */
	public Dialog showDialog(boolean autoDismiss, String title, String content,
			View customView, String btTxt1, Dialog.OnClickListener listener1,
			String btTxt2, Dialog.OnClickListener listener2) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		if (title != null) {
			b.setTitle(title);
		}
		if (content != null) {
			b.setMessage(content);
		}
		if (btTxt1 != null) {
			b.setNegativeButton(btTxt1, listener1);
		}
		if (btTxt2 != null) {
			b.setPositiveButton(btTxt2, listener2);
		}
		if (customView != null) {
			b.setView(customView);
		}
		return b.create();
	}

	// cycles the small banner image every 5 seconds
	protected void startAutoSlidAdv() {
		if (mSlidAdvThread == null) {
			// The Runnable is handed to CycledThread with 5000 ms; its body posts to the UI thread
			// because it changes views.
			mSlidAdvThread = new CycledThread(new Runnable() {

				@Override
				public void run() {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {

								// Skips the tick until the view exists and a non-empty small ad
								// list has arrived.
								if (smallAd != null && adResult != null
										&& adResult.smallAd != null
										&& adResult.smallAd.size() > 0) {

									System.out
											.println("========adResult.smallAd.size()==========="
													+ adResult.smallAd.size());

									// Post-increment: with 3 ads and index 2, ad 2 is shown, index
									// becomes 3, and the check below resets it to 0.
									Adv adv = adResult.smallAd.get(index++);
									if (adv.imageUrl != null) {
										ImageLoader.Imager imager = new ImageLoader.Imager(
												adv.imageUrl, null);
										imager.isInSample = false;
										Bitmap bitmap = ImageLoader
												.getInstance()
												.getBitmap(imager);

										BitmapDrawable drawable = new BitmapDrawable(
												bitmap);

										// The tag ties the button to the ad now shown, so adClick
										// opens the current ad. An ad with no imageUrl leaves the
										// previous image and tags in place, but index still
										// advances.
										adv_btn.setTag(adv);

										smallAd.setBackgroundDrawable(drawable);
										smallAd.setTag(adv);
									}

									if (index >= adResult.smallAd.size()) {
										index = 0;
									}

								}

							} catch (Exception e) {
								// Any failure in one tick is printed and not rethrown, so it does
								// not reach the posting code.
								e.printStackTrace();
							}
						}
					});
				}
			}, 5000);
			mSlidAdvThread.start();
		}
	}

}
