/*
 * Shows one of four lists of the logged-in user's saved collection entries (info, products, buy
 * requests or shops), chosen by the intent extra "intent.collector", and lets a long press delete
 * an entry. onCreate picks an adapter for that flag, gives it the user id and a server Type code,
 * wires tap and long-press handlers on the one ListView, then loads the list. Every delete goes
 * through the single shared mAction request. That request carries the user id set in onCreate plus
 * the Type and SubjectId of the entry, and on success the same adapter reloads.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.ArrayListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.base.BaseActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction.ACTION_TYPE;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction.ActionListener;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECBusinessAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECInfoListAdatper;

public class ReferActivity_11 extends BaseActivity implements OnClickListener {
	/**
	 * Values of the "intent.collector" extra, each selecting one case in onCreate; they are not
	 * the Type codes sent to the server, e.g. INFO_TYPE 0 sends Type 3 and SHOP_TYPE 3 sends Type
	 * 4.
	 */
	public final static int INFO_TYPE = 0;
	public final static int SALE_TYPE = 1;
	public final static int BUY_TYPE = 2;
	public final static int SHOP_TYPE = 3;
	private ListView mListView;
	/**
	 * Holds whichever adapter onCreate built for the chosen flag; it stays unset when the flag
	 * matches no case.
	 */
	private ArrayListAdapter referinformation;
	private TextView backtitle;
	private ImageButton back;

	@Override
	public void onClick(View v) {
		// Only the back button is handled: it broadcasts the "sw.login" action before closing, so
		// receivers registered for that action are notified as this screen exits.
		switch (v.getId()) {
		case R.id.ec_back:
			sendBroadcast(new Intent("sw.login"));
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_refer_member);
		backtitle = (TextView) this.findViewById(R.id.ec_title);
		back = (ImageButton) this.findViewById(R.id.ec_back);
		back.setOnClickListener(this);
		// Expects a LoginResult cached under "isLogined"; its id is used both as UserId on the
		// delete request and as CuserId on the list query.
		LoginResult isLogined = (LoginResult) DataCache.getInstance().get("isLogined");
		final Intent intent = getIntent();
		// A caller passing isNum11 = 11 gets the ic_backimg background on the back button; any
		// other value, or no extra, keeps the layout's default.
		if (intent.getIntExtra("isNum11", 0) == 11) {
			Resources res = getResources();
			Drawable drawable = res.getDrawable(R.drawable.ic_backimg);
			back.setBackgroundDrawable(drawable);
		}
		// -1 is the default when the extra is missing, and in that case the screen closes without
		// building a list.
		final int flag = intent.getIntExtra("intent.collector", -1);
		if (flag == -1) {
			finish();
		} else {
			mListView = (ListView) findViewById(R.id.listview);
			mListView.setLongClickable(true);
			// Set once on the shared delete request; the per-entry Type and SubjectId are added
			// each time a delete is confirmed, onto the same request object.
			mAction.addJsonParam("UserId", isLogined.id);
			switch (flag) {
			// Info entries: the list query sends Type 3, and a tap opens InfoDetailsActivity_11
			// with the row's item.
			case INFO_TYPE:
				backtitle.setText(R.string.member_refer);
				final ECInfoListAdatper temp = new ECInfoListAdatper(ECInfoListAdatper.ITEM_TYPE.INFO_TYPE, this,
						"showcollection");
				temp.setListView(mListView);
				temp.addJsonParam("CuserId", isLogined.id);
				temp.addJsonParam("Type", 3);
				mListView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Each row's tag holds its item; a row whose tag is null opens nothing.
						InfoItem info = (InfoItem) view.getTag();
						if (info != null) {
							Intent intent = new Intent(getApplicationContext(),
									InfoDetailsActivity_11.class);
							intent.putExtra("info.entry", info);
							startActivity(intent);
						}
					}
				});
				mListView
						.setOnItemLongClickListener(new OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								final InfoItem info = (InfoItem) view.getTag();
								showDialog("删除收藏", "是否删除资讯收藏".toString(),
										R.string.cancel, R.string.sure,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Uses the same Type 3 as this list's query, with
												// the tapped entry's id as SubjectId.
												mAction.addJsonParam("Type", 3);
												mAction.addJsonParam(
														"SubjectId", info.id);
												mAction.setActionListener(new ActionListener<Integer>() {
													@Override
													public void onSucceed(
															Integer data) {
														// Reloading the same adapter redraws the list after
														// the delete; onError leaves the list unchanged.
														temp.loadData(false);
													}

													@Override
													public void onError(int error) {
													}
												});
												ProtocolManager.getProtocolManager().submitAction(
														mAction);
											}
										});
								// Returning true consumes the long press so it is not also
								// delivered as a plain item click.
								return true;
							}
						});
				temp.loadData(false);
				referinformation = temp;
				break;
			// Saved products: the FAVORITE_TYPE adapter queries with Type 1, and a tap opens
			// SupplyDetailsActivity_11.
			case SALE_TYPE:
				backtitle.setText(R.string.member_produce);
				final ECBusinessAdapter tempProduceAlist = new ECBusinessAdapter(
						ECBusinessAdapter.BUSINESS_TYPE.FAVORITE_TYPE, this, "showcollection");
				tempProduceAlist.setListView(mListView);
				tempProduceAlist.addJsonParam("CuserId", isLogined.id);
				tempProduceAlist.addJsonParam("Type", 1);
				tempProduceAlist.moveToFristPage();
				mListView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BussnissItem info = (BussnissItem) view.getTag();
						if (info != null) {
							Intent intent = new Intent(getApplicationContext(),
									SupplyDetailsActivity_11.class);
							intent.putExtra("info.entry", info);
							startActivity(intent);
						}
					}
				});
				mListView
						.setOnItemLongClickListener(new OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								final BussnissItem info = (BussnissItem) view
										.getTag();
								showDialog("删除收藏", "是否删除产品收藏".toString(),
										R.string.cancel, R.string.sure,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Type 1 matches this list's query; the listener is
												// replaced on every confirmation, so only the
												// adapter of the current case reloads.
												mAction.addJsonParam("Type", 1);
												mAction.addJsonParam(
														"SubjectId", info.id);
												mAction.setActionListener(new ActionListener<Integer>() {
													@Override
													public void onSucceed(
															Integer data) {
														tempProduceAlist
																.loadData(false);
													}

													@Override
													public void onError(int error) {
													}
												});
												ProtocolManager.getProtocolManager().submitAction(
														mAction);
											}
										});
								return true;
							}
						});
				tempProduceAlist.loadData(false);
				referinformation = tempProduceAlist;

				break;
			// Buy requests: the BUY_TYPE adapter queries with Type 2, and the delete sends Type 2
			// with the entry's id.
			case BUY_TYPE:
				backtitle.setText(R.string.member_buy);
				final ECBusinessAdapter tempBuyAlist = new ECBusinessAdapter(ECBusinessAdapter.BUSINESS_TYPE.BUY_TYPE, this,
						"showcollection");
				tempBuyAlist.setListView(mListView);
				tempBuyAlist.addJsonParam("CuserId", isLogined.id);
				tempBuyAlist.addJsonParam("Type", 2);
				tempBuyAlist.moveToFristPage();
				mListView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BussnissItem info = (BussnissItem) view.getTag();
						if (info != null) {
						}
					}
				});
				mListView
						.setOnItemLongClickListener(new OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								final BussnissItem info = (BussnissItem) view
										.getTag();
								showDialog("删除收藏", "是否删除求购收藏".toString(),
										R.string.cancel, R.string.sure,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mAction.addJsonParam("SubjectId", info.id);
												mAction.addJsonParam("Type", 2);
												mAction.setActionListener(new ActionListener<Integer>() {
													@Override
													public void onSucceed(
															Integer data) {
														tempBuyAlist
																.loadData(false);
													}

													@Override
													public void onError(int error) {
													}
												});
												ProtocolManager.getProtocolManager().submitAction(
														mAction);
											}
										});
								return false;
							}
						});
				tempBuyAlist.loadData(false);
				referinformation = tempBuyAlist;
				break;
			// Shops: the query sends Type 4, and a tap opens ShopDetailsActivity_11.
			case SHOP_TYPE:
				backtitle.setText(R.string.member_shop);
				final ECInfoListAdatper shop = new ECInfoListAdatper(ECInfoListAdatper.ITEM_TYPE.SHOP_TYPE, this,
						"showcollection");
				shop.setListView(mListView);
				shop.addJsonParam("CuserId", isLogined.id);
				shop.addJsonParam("Type", 4);
				shop.moveToFristPage();
				mListView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ShopItem info = (ShopItem) view.getTag();
						if (info != null) {
							Intent intent = new Intent(getApplicationContext(),
									ShopDetailsActivity_11.class);
							intent.putExtra("info.entry", info);
							startActivity(intent);
						}
					}
				});
				mListView
						.setOnItemLongClickListener(new OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								final ShopItem info = (ShopItem) view.getTag();
								showDialog("删除收藏", "是否删除店铺收藏".toString(),
										R.string.cancel, R.string.sure,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Shop entries are identified by shopId rather than
												// id, unlike the other three cases.
												mAction.addJsonParam("SubjectId", info.shopId);
												mAction.addJsonParam("Type", 4);
												mAction.setActionListener(new ActionListener<Integer>() {
													@Override
													public void onSucceed(
															Integer data) {
														shop.loadData(false);
													}

													@Override
													public void onError(int error) {
													}
												});
												ProtocolManager.getProtocolManager().submitAction(
														mAction);
											}
										});
								return true;
							}
						});
				shop.loadData(false);
				referinformation = shop;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Field initializers run during construction, so this request exists before onCreate adds
	 * UserId to it even though it is declared below onCreate. It calls the "delcollection" action,
	 * and parseJson ignores the reply text and returns 1, so the Integer given to onSucceed is
	 * always 1 and the handlers above do not read it.
	 */
	private SoapAction<Integer> mAction = new SoapAction<Integer>(ACTION_TYPE.ACTION_COMMON, "delcollection") {
		@Override
		protected Integer parseJson(String text) throws Exception {
			return 1;
		}
	};
}
