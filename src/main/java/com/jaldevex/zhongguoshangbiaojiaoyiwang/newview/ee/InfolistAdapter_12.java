/*
 * An Android list adapter that shows either info entries two to a row or shop entries one to a
 * row, chosen by the ITEM_TYPE given at construction. The constructor creates the one request
 * action (info or shop) that matches that type, and every public method branches on the type to
 * pass paging, parameters and loads to it. loadData submits the action through ProtocolManager. On
 * success the result replaces or extends the list and is written to FileCache; on error, a load
 * that replaces the list falls back to the cached result stored under the same key. setListView
 * binds the list view that headline sizing and pull-to-refresh rely on.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.ArrayListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.SearchActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.InfoListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.HeadlineScrollView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

public class InfolistAdapter_12 extends ArrayListAdapter {
	/**
	 * Fixed for the adapter's life; it picks the row layout, the row count formula and which of
	 * the two action fields is created, while the other stays null.
	 */
	private ITEM_TYPE type;
	private ShopListAction mShopAction;
	private InfoListAction mInfoAction;
	private boolean isShowdistance = false; // 是否显示距离
	private boolean theme4Home;// 首页main_theme4
	/**
	 * When set, getView puts this listener on the root of every row it builds.
	 */
	private View.OnClickListener mOnClickListener;
	public static enum ITEM_TYPE {
		INFO_TYPE, INFO_HEADLINE_TYPE, SHOP_HEADLINE_TYPE, SHOP_TYPE
	};
	/**
	 * Receives the size of each result list delivered by a load.
	 */
	private SearchActivity.SizeCallback mSizeCallback;

	/**
	 * Only the constructor that takes it sets this; after each info load, success or error, it is
	 * scrolled to y = 20.
	 */
	private HeadlineScrollView headlineScroll;
	/**
	 * Info types request "getmessinfo" and shop types "shopinfo", and both start from the first
	 * page.
	 */
	public InfolistAdapter_12(ITEM_TYPE type, Context context) {
		super(context);
		this.type = type;
		if (type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
					"getmessinfo");
			mInfoAction.moveToFristPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
					"shopinfo");
			mShopAction.moveToFristPage();
		}
	}
	public InfolistAdapter_12(ITEM_TYPE type, Context context,HeadlineScrollView headlineScroll) {
		super(context);
		this.type = type;
		this.headlineScroll=headlineScroll;
		if (type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
					"getmessinfo");
			mInfoAction.moveToFristPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
					"shopinfo");
			mShopAction.moveToFristPage();
		}
	}

	/**
	 * Here only the info branch rewinds to the first page; the shop action keeps whatever page
	 * state its own constructor gives it.
	 */
	public InfolistAdapter_12(ITEM_TYPE type, Context context, String actionName) {
		super(context);
		this.type = type;
		if (type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
					actionName);
			mInfoAction.moveToFristPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
					actionName);
		}
	}
	/**
	 * The "mtype" and "type" values set here also form the FileCache keys used to save and restore
	 * results.
	 */
	public void addJsonParam(String key, Object value) {
		if (type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.addJsonParam(key, value);
		} else if (type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.addJsonParam(key, value);
		}
	}

	/**
	 * Info rows hold two items, so the count is rounded up: 5 items give 5/2 + 5%2 = 2 + 1 = 3
	 * rows.
	 */
	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		}
		if (type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			return mList.size();
		}
		return mList.size() / 2 + mList.size() % 2;
	}
	/**
	 * Overwritten by every infoView call, so these only ever point into the most recently built
	 * info row.
	 */
	private LinearLayout ll1;
	private LinearLayout ll2;
	private TextView tv1;
	private TextView tv2;
	private TextView content1;
	private TextView content2;
	private ImageView image1;
	private ImageView image2;
	/**
	 * Row p shows items 2p and 2p+1; a fresh view is inflated each time and convertView is not
	 * reused.
	 */
	private View infoView(final int position, View convertView) {
		final InfoItem leftItem = (InfoItem) mList.get(position * 2);
		convertView = inflater.inflate(R.layout.fc_info_list_item, null);
		ll1 = (LinearLayout) convertView.findViewById(R.id.info_item_ll);
		image1 = (ImageView) convertView.findViewById(R.id.info_item_img);
		tv1 = (TextView) convertView.findViewById(R.id.info_item_title);
		content1 = (TextView) convertView.findViewById(R.id.info_item_content);
		ll2 = (LinearLayout) convertView.findViewById(R.id.info_item_ll2);
		image2 = (ImageView) convertView.findViewById(R.id.info_item_img2);
		tv2 = (TextView) convertView.findViewById(R.id.info_item_title2);
		content2 = (TextView) convertView.findViewById(R.id.info_item_content2);
		Util.theme12_info_imgSize(inflater.getContext(), image1);
		Util.theme12_info_imgSize(inflater.getContext(), image2);

		final InfoItem rightItem;
		// With 5 items, row 2 takes index 4 on the left; index 5 is not below 5, so the right half
		// reuses the left item and is hidden with INVISIBLE, which keeps its space so the left
		// half keeps its width.
		if (position * 2 + 1 < mList.size()) {
			rightItem = (InfoItem) mList.get(position * 2 + 1);
		} else {
			rightItem = (InfoItem) mList.get(position * 2);
			ll2.setVisibility(View.INVISIBLE);
		}
		tv1.setText(leftItem.tilte);
		tv2.setText(rightItem.tilte);
		 // The content field is rendered as HTML markup, not shown as plain text.
		 content1.setText(Html.fromHtml(leftItem.content));
		 content2.setText(Html.fromHtml(rightItem.content));
		// Each half opens InfoDetailsActivity_12 with its own item under the "info.entry" extra.
		ll1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(inflater.getContext(),InfoDetailsActivity_12.class);  
		        it.putExtra("info.entry", leftItem);  
		        inflater.getContext().startActivity(it);  
				
			}
		});
		ll2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(inflater.getContext(),InfoDetailsActivity_12.class);  
		        it.putExtra("info.entry", rightItem);  
		        inflater.getContext().startActivity(it);  
				
			}
		});
		
		
		//加载图片
		if (leftItem.getMediaType().equals("0")) {
			if (leftItem.iconURL != null && leftItem.iconURL.length() > 5) {
				ImageLoader.getInstance().DisplayImage(
						new ImageLoader.Imager(leftItem.iconURL, image1));
			} else {
				image1.setImageResource(R.drawable.info_default);
			}
		}else if(leftItem.getMediaType().equals("1"))
		{
			if (leftItem.iconURL != null && leftItem.iconURL.length() > 5) {
				ImageLoader.getInstance().DisplayImage(
						new ImageLoader.Imager(leftItem.iconURL, image1));
			} else {
				image1.setImageResource(R.drawable.info_default);
			}
		}else if(leftItem.getMediaType().equals("2"))
		{
			if (leftItem.getVideoImgUrl() != null
					&& leftItem.getVideoImgUrl().length() > 5) {
				ImageLoader.getInstance().DisplayImage(
						new ImageLoader.Imager(leftItem.getVideoImgUrl(),
								image1));
			} else {
				image1.setImageResource(R.drawable.info_default);
			}
		}

		// Same rules for the right half; in an odd tail row this loads the left item's image into
		// the hidden view.
		if (rightItem.getMediaType().equals("0")) {
			if (rightItem.iconURL != null && rightItem.iconURL.length() > 5) {
				ImageLoader.getInstance().DisplayImage(
						new ImageLoader.Imager(rightItem.iconURL, image2));
			} else {
				image2.setImageResource(R.drawable.info_default);
			}
		} else if (rightItem.getMediaType().equals("1")) {
			if (rightItem.iconURL != null && rightItem.iconURL.length() > 5) {
				ImageLoader.getInstance().DisplayImage(
						new ImageLoader.Imager(rightItem.iconURL, image2));
			} else {
				image2.setImageResource(R.drawable.info_default);
			}
		} else if (rightItem.getMediaType().equals("2")) {
			if (rightItem.getVideoImgUrl() != null
					&& rightItem.getVideoImgUrl().length() > 5) {
				ImageLoader.getInstance().DisplayImage(
						new ImageLoader.Imager(rightItem.getVideoImgUrl(),
								image2));
			} else {
				image2.setImageResource(R.drawable.info_default);
			}
		}
		return convertView;
	}
	public View.OnClickListener getOnClickListener() {
		return mOnClickListener;
	}
	public void setOnClickListener(final View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}
	/**
	 * With add the items are appended; otherwise the list is replaced and, if cacheInfo, saved
	 * under "info_" plus the mtype parameter (mtype 3 gives "info_3"). The error path passes
	 * cacheInfo false so a restored result is not written back. A null result or list only reports
	 * completion with null.
	 */
	private void setInfoCacheData(InfoItemsResult result, boolean add,
			boolean cacheInfo) {
		if (result != null && result.list != null) {
			if (add) {
				addItems(result.list);
			} else {
				setList(result.list);
				if (cacheInfo) {
					FileCache.getInstance().put(
							"info_"
									+ mInfoAction.getJsonParam("mtype"),
							result, true);

				}
			}

			// Headline results are also cached under "headline_info", in append mode too, and the
			// list view is resized to fit this result's items rather than all of mList. Example: a
			// 1098-wide screen gives width 1080, height (1080/4)*60/80 = 202, so 5 items make the
			// list (202+10)*5 = 1060 tall.
			if (ITEM_TYPE.INFO_HEADLINE_TYPE == type) {
				if (cacheInfo) {
					FileCache.getInstance().put("headline_info", result,
							true);
				}
				int dp_60 = 60;
				int dp_80 = 80;
				int dp_10 = 10;
				int width = ((WindowManager) mContext
						.getSystemService(android.content.Context.WINDOW_SERVICE)) //
						.getDefaultDisplay().getWidth() - 18;
				int height = (width / 4) * dp_60 / dp_80;
				mListView.getLayoutParams().height = (height + dp_10)
						* result.list.size();
				mListView.requestLayout();
			}
			// Reports the delivered items, not the whole list, to the base class and to the size
			// callback.
			refenceComplete(result.list);
			if (mSizeCallback != null) {
				mSizeCallback.backSize(result.list.size());
			}
		} else {
			refenceComplete(null);
		}
	}

	/**
	 * A null result does nothing at all, not even a completion call. On a replace with cacheShop,
	 * shop headlines go under "shop_HEADLINE" and other shop lists under "shop_" plus the "type"
	 * parameter, the same keys the error path reads.
	 */
	private void setShopCacheData(ShopItemsResult result, boolean add,
			boolean cacheShop) {

		if (result != null) {
			if (add) {
				addItems(result.list);
			} else {
				setList(result.list);
				if (cacheShop) {
					if (type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
						FileCache.getInstance().put("shop_HEADLINE", result, true);
					}else{
						FileCache.getInstance().put(
								"shop_"
										+ mShopAction.getJsonParam("type"),
								result, true);
					}
					
				}
			}
			refenceComplete(result.list);
			if (mSizeCallback != null) {
				mSizeCallback.backSize(result.list.size());
			}
		}
	}
	/**
	 * Always inflates a new row and tags it with its ShopItem. A logo URL of 5 characters or fewer
	 * shows shop_default. Levels 2, 3 and 4 get silver, golden and diamond badges; any other level
	 * leaves the badge view as the layout defines it.
	 */
	private View shopView(int position, View convertView) {
		convertView = inflater.inflate(R.layout.fc_shop_list_item, null);
		ShopItem item = (ShopItem) mList.get(position);
		convertView.setTag(item);
		ImageView iconView = (ImageView) convertView
				.findViewById(R.id.shop_icon);
		// 店铺等级
		ImageView vipIcon = (ImageView) convertView.findViewById(R.id.vip_icon);
		if (item.logoImageUrl != null && item.logoImageUrl.length() > 5) {
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(item.logoImageUrl, iconView));
		} else {
			iconView.setImageResource(R.drawable.shop_default);
			iconView.invalidate();
		}
		Util.measureSize(inflater.getContext(), iconView);

		if (item.level == 2) {
			vipIcon.setBackgroundResource(R.drawable.ec_shop_silver);
		} else if (item.level == 3) {
			vipIcon.setBackgroundResource(R.drawable.ec_shop_golden);
		} else if (item.level == 4) {
			vipIcon.setBackgroundResource(R.drawable.ec_shop_diamond);
		}

		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(item.shopName);

		TextView phone = (TextView) convertView.findViewById(R.id.phone);
		phone.setText(item.phone);

		TextView addr = (TextView) convertView.findViewById(R.id.addr);
		addr.setText(item.address);

		return convertView;
	}

	/**
	 * Chooses the info or shop builder by type, then adds the row-wide click listener if one was
	 * set.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			convertView = infoView(position, convertView);
		} else if (type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			convertView = shopView(position, convertView);
		}
		if (mOnClickListener != null) {
			convertView.setOnClickListener(mOnClickListener);
		}
		return convertView;
	}

	public boolean isTheme4Home() {
		return theme4Home;
	}

	/**
	 * Replaces the current list rather than appending to it.
	 */
	public void loadData() {
		loadData(false);
	}

	/**
	 * A new listener is set on every call so that its callbacks see this call's add flag;
	 * showProgress runs before the request is submitted.
	 */
	public void loadData(final boolean add) {
		showProgress();
		if (type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction
					.setActionListener(new SoapAction.ActionListener<InfoItemsResult>() {
						@Override
						public void onSucceed(InfoItemsResult result) {
							setInfoCacheData(result, add, true);
							if (headlineScroll!=null) {
								headlineScroll.smoothScrollTo(0, 20);
							}
						}

						@Override
						public void onError(int resultCode) {
							com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Log.w(
									"InfoListAction", "resultCode" + resultCode);
							// Only a replacing load restores from cache, and info headlines read
							// the "info_" key here, not "headline_info". refenceComplete(null)
							// runs afterwards in every case, so after a restore it is called a
							// second time.
							if (!add)
							setInfoCacheData(
									(InfoItemsResult) FileCache
											.getInstance()
											.get("info_"
													+ mInfoAction
															.getJsonParam("mtype")),
									add, false);
							refenceComplete(null);
							if (headlineScroll!=null) {
								headlineScroll.smoothScrollTo(0, 20);
							}
						}
					});
			ProtocolManager.getProtocolManager().submitAction(mInfoAction);
		} else if (type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction
					.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {
						@Override
						public void onSucceed(ShopItemsResult result) {
							setShopCacheData(result, add, true);
						}

						@Override
						public void onError(int resultCode) {
							com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Log.w(
									"ShopItemsResult", "resultCode" + resultCode);
							// Shop headlines restore from "shop_HEADLINE" and other shop lists
							// from "shop_" plus the type parameter. Exceptions from that second
							// lookup, such as a failing cast, are caught and ignored.
							if (!add && type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
								setShopCacheData(
										(ShopItemsResult) FileCache
										.getInstance().get(
												"shop_HEADLINE"), add,
										false);
							}else if (!add) {
								try {
									setShopCacheData(
											(ShopItemsResult) FileCache
													.getInstance().get(
															"shop_"
																	+ mShopAction
																			.getJsonParam("type")),
											add, false);
								} catch (Exception e) {
								}
							}

							refenceComplete(null);
						}
					});
			ProtocolManager.getProtocolManager().submitAction(mShopAction);
		}
	}

	/**
	 * Rewinds the active action's paging; the list itself is cleared separately, as the refresh
	 * listener does with removeAll.
	 */
	@Override
	public void moveToFristPage() {
		if (type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.moveToFristPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.moveToFristPage();
		}
	}
	@Override
	public void moveToNextPage() {
		if (type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.moveToNextPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.moveToNextPage();
		}
	}
	public void setIsShowDistance(boolean isShowdistance) {
		this.isShowdistance = isShowdistance;
	}
	/**
	 * Applies only to the shop action; for info types mShopAction is never created.
	 */
	public void setKeyword(String keyword) {
		mShopAction.setKeyword(keyword);
	}
	/**
	 * Registers this adapter on the view. For a PullRefenceList it also wires a pull refresh that
	 * clears the list, rewinds to page one, hides the footer and reloads in replace mode, and a
	 * footer click that advances a page and appends. The rewind or advance must come before
	 * loadData so the request asks for the intended page.
	 */
	@Override
	public void setListView(ListView view) {
		super.setListView(view);
		mListView.setAdapter(this);
		if (mListView instanceof PullRefenceList) {
			PullRefenceList mListView=(PullRefenceList) this.mListView;
			mListView.setonRefreshListener(new PullRefenceList.OnRefreshListener() {
				@Override
				public void onRefresh() {
					removeAll();
					moveToFristPage();
					mListView.hiddenFoot();
					loadData();
				}
			});
			mListView.setFootOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					moveToNextPage();
					loadData(true);
				} 
			});
		} 
	}
	public void setmSizeCallback(SearchActivity.SizeCallback mSizeCallback) {
		this.mSizeCallback = mSizeCallback;
	}
	public void setTheme4Home(boolean theme4Home) {
		this.theme4Home = theme4Home;
	}
	/**
	 * For shop adapters this value also becomes part of the "shop_" cache key, so changing it
	 * switches which cached list an error restores.
	 */
	public void setType(int typeValue) {
		if (type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.addJsonParam("type", typeValue);
		} else if (type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.addJsonParam("type", typeValue);
		}
	}

	/**
	 * Forwards the id to whichever action matches the adapter type.
	 */
	public void setTypeId(int typeId) {
		if (type == ITEM_TYPE.INFO_TYPE
				|| type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.setTypeId(typeId);
		} else if (type == ITEM_TYPE.SHOP_TYPE
				|| type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.setTypeId(typeId);
		}
	}

}
