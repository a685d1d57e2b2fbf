/*
 * Builds a themed home screen from tab item 1 of a ModelResult: an index-bar gallery, shortcut
 * views that broadcast screen-switch intents, a banner ad ViewFlow with a rotating small ad, a
 * paged shop flow and a headline list. initUI is the entry point: it stores the result and tab
 * item and then calls initGallery, initShortcut and loadHeadlineDate, which all depend on those
 * fields. Banner data comes from a BannerAction, or from FileCache if the request fails. A
 * CycledThread started on resume and stopped on pause posts to the UI thread to advance the banner
 * and swap the small ad, sharing adResult and index with the banner callback.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.AdvListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.IndexerBarAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.InfoListAdatper;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.InfoListAdatper.ITEM_TYPE;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.InfoDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.ShopsDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.BannerAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.Adv;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AdvSuperResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.IndexerBarEntry;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ModelResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.TabItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CycledThread;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader.Imager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Log;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECInfoDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.AdvView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.IndexerBarGallery;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;
import org.taptwo.android.widget.ViewFlow.ViewSwitchListener;

public class ThemeBaseActivity extends Activity implements OnClickListener{
	protected ModelResult result;
	protected HeadlineScrollView headlineScroll;
	protected IndexerBarGallery indexerBar;
	protected TabItem mTabItem;
	private ListView headlineList;
	private InfoListAdatper headlineShop;
	
	/**
	 * First banner result received. It is assigned only while null, so later results refresh the
	 * adapter but the auto-slide task keeps reading this one.
	 */
	protected AdvResult adResult;
	protected TextView adText;
	protected ViewFlow adViewFlow,shopViewFlow;
	protected CycledThread mSlidAdvThread;
	protected AdvListAdapter mAdvAdapter;
	/**
	 * Optional small ad view. The auto-slide task swaps its background and tag, and its tag is
	 * what adClick reads when it is tapped.
	 */
	private View smallAd;
	/**
	 * Gallery position reselected on each resume after the first; initUI sets it to the selected
	 * position plus one.
	 */
	private int firstGalleryPos = 0;
	
	/**
	 * True until the first onResume, so the first resume keeps the gallery's own selection and
	 * only later resumes reselect firstGalleryPos.
	 */
	private boolean isHome=true;
	
	/**
	 * Reads mTabItem, so it only works after initUI has assigned it; a layout without
	 * index_gallery skips everything.
	 */
	protected void initGallery(ModelResult result){
		indexerBar=(IndexerBarGallery) findViewById(R.id.index_gallery);
		
		if(indexerBar!=null){
			indexerBar.setTabId(mTabItem.id);
			IndexerBarAdapter adapter=new IndexerBarAdapter(this);
			IndexerBarEntry iEntry;
			for(int i=0;i<mTabItem.indexBarList.size();i++){
				iEntry = mTabItem.indexBarList.get(i);
				// Renames matching entries in place in the shared tab item list, so the change is
				// seen by every other reader of that list, not just this adapter.
				if(iEntry.text!=null && iEntry.text.equals("头条")){
					iEntry.text="首页";
				}
			}
			adapter.setList(mTabItem.indexBarList);
			indexerBar.setAdapter(adapter);
			
			int selPos = 0;
			// Keeps the last match: for entry types [0, -2, 3, -2], selPos ends at 3; with no -2
			// entry the gallery selects position 0.
			for(int i=0;i<result.getTabItem(1).indexBarList.size();i++){
				if(result.getTabItem(1).indexBarList.get(i).type==-2){
					selPos = i;
				}
			}
			indexerBar.setSelection(selPos);
			// Gives the gallery the headline view and, when present, the other list, so it can
			// switch between them when the selection changes.
			indexerBar.setHeadline(findViewById(R.id.headline));
			ListView otherList=(ListView) findViewById(R.id.other_list);
			if(otherList!=null){
				indexerBar.setOther(otherList);
			}
		}
	}
	
	/**
	 * Each shortcut id found in the layout routes its taps to onClick; any id absent from the
	 * current layout is skipped, so layouts can offer different subsets.
	 */
	protected void initShortcut(ModelResult result){
		View newInfo=findViewById(R.id.new_info);
		if(newInfo!=null){
			newInfo.setOnClickListener(this);
		}
		
		View newProduct=findViewById(R.id.new_product);
		if(newProduct!=null){
			newProduct.setOnClickListener(this);
		}
		
		View newSupply=findViewById(R.id.new_supply);
		if(newSupply!=null){
			newSupply.setOnClickListener(this);
		}
		
		View newBuy=findViewById(R.id.new_buy);
		if(newBuy!=null){
			newBuy.setOnClickListener(this);
		}
		
		View newShop=findViewById(R.id.new_shop);
		if(newShop!=null){
			newShop.setOnClickListener(this);
		}
		
		View newMember=findViewById(R.id.new_member);
		if(newMember!=null){
			newMember.setOnClickListener(this);
		}
		
		View newAbout=findViewById(R.id.new_about);
		if(newAbout!=null){
			newAbout.setOnClickListener(this);
		}
		
		View newMore=findViewById(R.id.new_more);
		if(newMore!=null){
			newMore.setOnClickListener(this);
		}
		
		View newHot=findViewById(R.id.new_hot);
		if(newHot!=null){
			newHot.setOnClickListener(this);
		}
	}
	
	protected void initUI(ModelResult result) {
		TabItem tabItem=result.getTabItem(1);
		// If tab 1 has no index entries, nothing is set up and result and mTabItem keep their old
		// values.
		if(tabItem.indexBarList!=null && tabItem.indexBarList.size()>0){
			this.result=result;
			// Must be set before initGallery, which reads mTabItem instead of its argument.
			this.mTabItem=result.getTabItem(1);
			headlineScroll=(HeadlineScrollView) findViewById(R.id.headline_scroll);
			
			initGallery(result);
			initShortcut(result);
			
			TextView searchInput=(TextView) findViewById(R.id.search_input);
			if(searchInput!=null){
				searchInput.setOnClickListener(this);
			}
			
			Button loginBtn=(Button) findViewById(R.id.login_btn);
			if(loginBtn!=null){
				loginBtn.setOnClickListener(this);
			}
			
			ImageView logoImage=(ImageView) findViewById(R.id.logo_img);
			if(logoImage!=null){
				ImageLoader.getInstance().DisplayImage(new Imager(result.getLogoURI(), logoImage));
			}
			
			View headline=findViewById(R.id.headline);
			if(headline!=null){
				// Banner, shop flow and headline list are loaded only when the layout has a
				// headline container.
				loadHeadlineDate();
			}
			// With the gallery at position 0 this gives 1, the position onResume reselects on
			// later resumes.
			firstGalleryPos = indexerBar.getSelectedItemPosition()+1;
		}
		
	}
	
	/**
	 * Sets up up to three independent parts, the banner flow, the shop flow and the headline list,
	 * each skipped when its view is absent from the layout.
	 */
	public void loadHeadlineDate(){
		ViewSwitchListener vs=new ViewSwitchListener() {
			
			@Override
			public void onSwitched(View view, int arg2) {
				// The flow may report a switch with no view; without this check findViewById below
				// would throw.
				if(view==null){
					return;
				}
				View image=view.findViewById(R.id.image);
				if(image instanceof AdvView){
					AdvView adv=(AdvView) image;
					if(adv.getData()!=null && adv.getData().title!=null){
						adText.setText(adv.getData().title);
					}
				}
			}
		};
		
		// Shared by the banner and shop flows so that while either is being swiped, the enclosing
		// headline scroll stops scrolling, and scrolling is re-enabled when the swipe ends.
		ViewFlow.OnScrollListener sl=new ViewFlow.OnScrollListener() {
			
			@Override
			public void onStartScroll(View v) {
				if(headlineScroll!=null){
					headlineScroll.setScrollDisable(v, true);
				}
			}
			
			@Override
			public void onScrollFinish(View v) {
				if(headlineScroll!=null){
					headlineScroll.setScrollDisable(null, false);
				}
			}
		};
		adViewFlow=(ViewFlow) findViewById(R.id.viewflow);
		smallAd = findViewById(R.id.adv_small);
		if(adViewFlow!=null){
			mAdvAdapter=new AdvListAdapter(this);
			adViewFlow.setAdapter(mAdvAdapter);
			CircleFlowIndicator indic=(CircleFlowIndicator) findViewById(R.id.viewflowindic);
			adViewFlow.setFlowIndicator(indic);
			adText=(TextView) findViewById(R.id.ad_text);
			// Opens the ad's url in WebViewActivity; views whose tag is not an Adv, or whose Adv
			// has no url, do nothing, and a failing cast is caught and logged.
			final OnClickListener adClick=new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Adv adv=(Adv) v.getTag();
						if(adv!=null && adv.url!=null){
							Intent intent=new Intent(ThemeBaseActivity.this,WebViewActivity.class);
							intent.putExtra("url", adv.url);
                            intent.putExtra("title", adv.title);
							
							startActivity(intent);
						}
					} catch (Exception e) {
						Log.w("ACTION_VIEW", "",e);
					}
				}
			};
			mAdvAdapter.setAdClick(adClick);
			BannerAction action=new BannerAction();
			action.setActionListener(new SoapAction.ActionListener<AdvResult>() {
				
				@Override
				public void onSucceed(AdvResult result) {
					AdvSuperResult superResult1 = new AdvSuperResult();
					superResult1.advToSuper(result);
					// Stores each fresh result under the "AdvResult" key so onError can replay it
					// when a later request fails.
					FileCache.getInstance().put("AdvResult", superResult1, true);
					if(result.list!=null && result.list.size()!=0){
						mAdvAdapter.setList(result.list);
						// Shows the first ad's title at once; later titles come from the
						// view-switch listener as the flow moves.
						adText.setText(result.list.get(0).title);
					}
					
					if(adResult==null){
						adResult=result;
						startAutoSlidAdv();
					}
					
					// The small ad is shown only when this result has small ads; startAutoSlidAdv
					// does nothing if a slide thread already exists.
					if(result.smallAd!=null&&result.smallAd.size()!=0&&smallAd!=null){
						smallAd.setVisibility(View.VISIBLE);
						startAutoSlidAdv();
						smallAd.setOnClickListener(adClick);
					}
				}
				
				@Override
				public void onError(int errCode) {
					// fall back to the last cached banner data
					AdvSuperResult result = (AdvSuperResult)FileCache.getInstance().get("AdvResult");
					if(result != null){
						AdvResult result1 = new AdvResult();
						// Converts the cached object back to an AdvResult and replays onSucceed,
						// which writes it back to the cache; with no cache entry the banner stays
						// empty.
						result1.advToSuper(result);
						onSucceed(result1);
					}
				}
			});
			
			ProtocolManager.getProtocolManager().submitAction(action);
			
			adViewFlow.setOnScrollListener(sl);
			adViewFlow.setOnViewSwitchListener(vs);
		}
		
		// Id of the last tab-1 entry whose type is -2, passed to the headline adapter; it stays 0
		// when result is null or no entry matches.
		int typeId=0;
		if(result!=null){
			for(IndexerBarEntry indexBar:result.getTabItem(1).indexBarList){
				if(indexBar.type==-2){
					typeId=indexBar.id;
				}
			}
		}
		
		final View right=findViewById(R.id.right_arrow);
		final View left=findViewById(R.id.left_arrow);
		shopViewFlow=(ViewFlow) findViewById(R.id.shop_flow);
		if(shopViewFlow!=null){
			headlineShop=new InfoListAdatper(ITEM_TYPE.SHOP_HEADLINE_TYPE, this);
			headlineShop.moveToFristPage();
			headlineShop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WiseSiteApplication.getContext().getWiseTheme();
					Intent intent=new Intent(getApplicationContext(),ShopsDetailsActivity.class);
					intent.putExtra("info.entry", (ShopItem)v.getTag());
					startActivity(intent);
				}
			});
			shopViewFlow.setAdapter(headlineShop);
			headlineShop.loadData();
			shopViewFlow.setOnScrollListener(sl);
			shopViewFlow.setOnViewSwitchListener(new ViewSwitchListener() {
				
				@Override
				public void onSwitched(View view, int position) {
					// Arrows track the page: with 5 pages, position 0 shows only the right arrow,
					// position 4 only the left, and 1 to 3 show both; a single page counts as the
					// first page.
					if(position==0){
						right.setVisibility(View.VISIBLE);
						left.setVisibility(View.INVISIBLE);
					}else if(position==headlineShop.getCount()-1){
						right.setVisibility(View.INVISIBLE);
						left.setVisibility(View.VISIBLE);
					}else{
						right.setVisibility(View.VISIBLE);
						left.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		
		headlineList=(ListView) findViewById(R.id.headline_list);
		if(headlineList!=null){
			
			headlineList.setVisibility(View.VISIBLE);
			InfoListAdatper adatper=new InfoListAdatper(ITEM_TYPE.INFO_HEADLINE_TYPE, this);
			adatper.setListView(headlineList);
			final String theme = WiseSiteApplication.getContext().getWiseTheme();
			// Theme "4", 21 and 23 switch the adapter to its theme-4 home layout; the checks go
			// through Integer.valueOf, so the theme string is parsed as a number.
			if(theme.equals("4") || Integer.valueOf(theme).equals(21) || Integer.valueOf(theme).equals(23)){
				adatper.setTheme4Home(true);
			}
			adatper.setTypeId(typeId);
			adatper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					InfoItem entry=(InfoItem) v.getTag();
					if(entry!=null){
						// Themes 21, 23 and 24 open headline items in ECInfoDetailsActivity, all
						// other themes in InfoDetailsActivity.
						if(Integer.valueOf(theme).equals(21)||Integer.valueOf(theme).equals(23)||Integer.valueOf(theme).equals(24)){
							Intent intent=new Intent(getApplicationContext(),ECInfoDetailsActivity.class);
							intent.putExtra("info.entry", entry);
							startActivity(intent);
						}else{
							Intent intent=new Intent(getApplicationContext(),InfoDetailsActivity.class);
							intent.putExtra("info.entry", entry);
							startActivity(intent);
						}
					}
				}
			});
			adatper.loadData();
		}
	}
	
	@Override
	public void onClick(View view) {
		// Most shortcuts only broadcast an action string and leave the screen switch to whichever
		// receiver handles it; new_member and login_btn send the same "sw.login", and new_info
		// falls through to the default branch.
		switch (view.getId()) {
		case R.id.new_product://商品
			sendBroadcast(new Intent("sw.product"));
			break;
		case R.id.new_supply://供求
			sendBroadcast(new Intent("sw.sale"));
			break;
		case R.id.new_hot://热点
			sendBroadcast(new Intent("sw.hot"));
			break;
		case R.id.new_shop://商城
			sendBroadcast(new Intent("sw.shop"));
			break;
		case R.id.new_member://会员
			sendBroadcast(new Intent("sw.login"));
			break;
		case R.id.new_about://关于
			sendBroadcast(new Intent("sw.about"));
			break;
		case R.id.new_buy:
			sendBroadcast(new Intent("sw.feedback"));
			break;
		case R.id.new_more://更多
			sendBroadcast(new Intent("sw.more"));
			break;
		case R.id.search_input:
			startActivity(new Intent(getApplicationContext(),SearchActivity.class));
			break;
		case R.id.login_btn:
			sendBroadcast(new Intent("sw.login"));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Next small ad to show; the auto-slide task advances it and wraps it to 0.
	 */
	protected int index=0;
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the slide thread so no UI updates are posted while the activity is paused;
		// onResume makes a new one.
		stopAutoSlidAdv();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startAutoSlidAdv();
		if(isHome){
			isHome=!isHome;
		}else if(indexerBar != null){
			indexerBar.selectPosition(firstGalleryPos);
		}
	}

	/**
	 * Creates a thread only when none exists, so repeated calls from onResume and the banner
	 * callback never stack up threads.
	 */
	protected void startAutoSlidAdv(){
		if(mSlidAdvThread==null){
			mSlidAdvThread=new CycledThread(new Runnable() {
				@Override
				public void run() {
					ThemeBaseActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Each tick shows smallAd[index] and moves on; the image comes
								// from ImageLoader.getBitmap and the Adv goes into the tag for
								// adClick.
								if(smallAd!=null&&adResult!=null){
									if(adResult.smallAd!=null&&adResult.smallAd.size()>0){
										final Adv adv=adResult.smallAd.get(index++);
										
										if(adv.imageUrl!=null){
											Bitmap bmp=ImageLoader.getInstance().getBitmap(new Imager(adv.imageUrl, null));
											BitmapDrawable d=new BitmapDrawable(bmp);
											smallAd.setBackgroundDrawable(d);
											smallAd.setTag(adv);
										}
										
										// With 3 small ads index runs 0, 1, 2 and is reset to 0
										// after the third is shown.
										if(index>=adResult.smallAd.size()){
											index=0;
										}
									}
								}
								if(adResult!=null && adResult.list!=null && adResult.list.size()>0){
									// On the last banner the flow jumps back to 0 instead of
									// snapping past the end.
									if(adViewFlow.getSelectedItemPosition()==adResult.list.size()-1){
										adViewFlow.setSelection(0);
									}else{
										adViewFlow.snapToNextScreen();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}, 6*1000);
			mSlidAdvThread.start();
		}
	}
	
	protected void stopAutoSlidAdv() {
		// Only a live thread is stopped and cleared; otherwise the field is left as is.
		if(mSlidAdvThread!=null && mSlidAdvThread.isAlive()){
			mSlidAdvThread._stop();
			mSlidAdvThread=null;
		}
	}
	
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("hide.gallery".equals(action)){
            	// Theme "0" keeps the gallery; every other theme hides it and broadcasts
            	// "hide.tabs" as well.
            	if(!WiseSiteApplication.getContext().getWiseTheme().equals("0")){
            		View gallery = findViewById(R.id.gallery);
            		if(gallery != null){
            			gallery.setVisibility(View.GONE);
            		}
            		Intent mIntent = new Intent("hide.tabs");
            		sendBroadcast(mIntent);
            	}
            }
        }
    };
}
