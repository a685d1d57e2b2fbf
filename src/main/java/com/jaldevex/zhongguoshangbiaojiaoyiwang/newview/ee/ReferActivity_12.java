/*
 * Lists the logged-in user's saved favorites of one kind, chosen by the integer extra
 * "intent.collector", and lets the user open or delete them. onCreate reads the cached login
 * result. For the chosen kind it sets the title, builds an adapter bound to the list with CuserId
 * and a server Type code, and installs a tap handler that opens a detail screen with the row's
 * tagged item. A long press asks for confirmation, then adds Type and SubjectId to the shared
 * delete action and submits it; on success the same adapter reloads.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.ArrayListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.base.BaseActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECBusinessAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECInfoListAdatper;

public class ReferActivity_12 extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds whichever adapter onCreate built for the chosen kind; it stays null when the screen
	 * closes because the kind is missing.
	 */
	private ArrayListAdapter referinformation;
	private ImageButton back;
	private TextView backtitle;
	private ListView mListView;

	/**
	 * Values accepted in the "intent.collector" extra. They differ from the Type codes sent to the
	 * server: INFO_TYPE sends 3, SALE_TYPE sends 1, BUY_TYPE sends 2 and SHOP_TYPE sends 4.
	 */
	public static final int INFO_TYPE = 0;
	public static final int SALE_TYPE = 1;
	public static final int BUY_TYPE = 2;
	public static final int SHOP_TYPE = 3;

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it broadcasts the "sw.login" action before closing, so
		// receivers registered for that action learn of the exit.
		switch (v.getId()) {
		case R.id.ec_back:
			sendBroadcast(new Intent("sw.login"));
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_refer_member);
		backtitle = (TextView) findViewById(R.id.ec_title);
		back = (ImageButton) findViewById(R.id.ec_back);
		back.setOnClickListener(this);

		// This is read without a check and dereferenced below for its id, so the screen relies on
		// a LoginResult already cached under "isLogined".
		LoginResult loginResult = (LoginResult) DataCache.getInstance().get("isLogined");
		int collectType = -1;

		Intent intent = getIntent();
		// Only an "isNum11" extra of exactly 11 swaps in the ic_backimg back drawable; any other
		// value, including the default 0, keeps the layout's own.
		int isNum11 = intent.getIntExtra("isNum11", 0);
		if (isNum11 == 11) {
			back.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_backimg));
		}

		// -1 is also the default, so an Intent without this extra is handled like an unknown kind
		// and ends the activity before anything loads.
		collectType = intent.getIntExtra("intent.collector",
				-1);
		if (collectType == -1) {
			finish();
		} else {
			mListView = (ListView) findViewById(R.id.listview);
			mListView.setLongClickable(true);
			// UserId is put on the shared delete action once here; each confirmed deletion later
			// adds only Type and SubjectId to the same action.
			mAction.addJsonParam("UserId", loginResult.id);
			switch (collectType) {
			case INFO_TYPE:
				backtitle.setText(R.string.member_refer);
				final ECInfoListAdatper temp = new ECInfoListAdatper(
						ECInfoListAdatper.ITEM_TYPE.INFO_TYPE, this,
						"showcollection");
				temp.setListView(mListView);
				// The list request filters by the user and by Type 3, which is also the code sent
				// when one of these entries is deleted.
				temp.addJsonParam("CuserId", loginResult.id);
				temp.addJsonParam("Type", 3);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Rows carry their data item as the view tag; a row without a tag is
						// ignored instead of opening a detail screen.
						InfoItem item = (InfoItem) view.getTag();
						if (item != null) {
							Intent intent = new Intent(
									getApplicationContext(),
									InfoDetailsActivity_12.class);
							intent.putExtra("info.entry",
									item);
							startActivity(intent);
						}
					}
				});

				mListView
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								// The item is captured when the row is long-pressed, so the
								// dialog's listener deletes that same item even though it runs
								// later.
								final InfoItem item = (InfoItem) view.getTag();
								showDialog("删除收藏", "是否删除资讯收藏", R.string.cancel,
										R.string.sure,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The request is built only on confirmation: Type 3
												// plus the item's id as SubjectId, sent through the
												// shared delete action.
												mAction
														.addJsonParam("Type",
																3);
												mAction.addJsonParam(
														"SubjectId", item.id);
												// Each confirmation installs a fresh listener tied
												// to this adapter. Errors are ignored and the list
												// stays as it is; success reloads the list from the
												// server so the deleted entry disappears.
												mAction.setActionListener(new SoapAction.ActionListener<Integer>() {
													@Override
													public void onError(
															int errorCode) {

													}
													@Override
													public void onSucceed(
															Integer item) {
														temp.loadData(false);
													}
												});
												ProtocolManager
														.getProtocolManager()
														.submitAction(mAction);
											}
										});
								// Returning true consumes the long press, so the row's normal
								// click does not also open the detail screen.
								return true;
							}
						});
				// This is the initial load for this kind; the same call refreshes the list after a
				// deletion.
				temp.loadData(false);
				referinformation = temp;
				break;
			case SALE_TYPE:
				backtitle.setText(R.string.member_produce);
				final ECBusinessAdapter productAdapter = new ECBusinessAdapter(
						ECBusinessAdapter.BUSINESS_TYPE.FAVORITE_TYPE, this,
						"showcollection");
				productAdapter.setListView(mListView);
				productAdapter.addJsonParam("CuserId", loginResult.id);
				// Type 1 selects product favorites, both in this list request and in the delete
				// request further down.
				productAdapter.addJsonParam("Type", 1);
				productAdapter.moveToFristPage();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Product rows hold a BussnissItem tag, which is passed to the supply
						// detail screen.
						BussnissItem item = (BussnissItem) view.getTag();
						if (item != null) {
							Intent intent = new Intent(
									getApplicationContext(),
									SupplyDetailsActivity_12.class);
							intent.putExtra("info.entry",
									item);
							startActivity(intent);
						}
					}
				});

				mListView
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								final BussnissItem item = (BussnissItem) view
										.getTag();
								showDialog("删除收藏", "是否删除产品收藏", R.string.cancel,
										R.string.sure,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mAction.addJsonParam("Type", 1);
												mAction.addJsonParam(
														"SubjectId", item.id);
												mAction.setActionListener(new SoapAction.ActionListener<Integer>() {
													@Override
													public void onError(
															int errorCode) {
													}
													@Override
													public void onSucceed(
															Integer item) {
														productAdapter
																.loadData(false);
													}
												});
												ProtocolManager
														.getProtocolManager()
														.submitAction(mAction);
											}
										});
								return true;
							}
						});
				productAdapter.loadData(false);
				referinformation = productAdapter;
				break;
			case BUY_TYPE:
				backtitle.setText(R.string.member_buy);
				final ECBusinessAdapter buyAdapter = new ECBusinessAdapter(
						ECBusinessAdapter.BUSINESS_TYPE.BUY_TYPE, this,
						"showcollection");
				buyAdapter.setListView(mListView);
				buyAdapter.addJsonParam("CuserId", loginResult.id);
				// Type 2 selects buy-request favorites, both here and in the delete request.
				buyAdapter.addJsonParam("Type", 2);
				buyAdapter.moveToFristPage();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if ((BussnissItem) view.getTag() != null) {
						}
					}
				});

				mListView
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								final BussnissItem item = (BussnissItem) view
										.getTag();
								showDialog("删除收藏", "是否删除求购收藏", R.string.cancel,
										R.string.sure,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mAction.addJsonParam(
														"SubjectId", item.id);
												mAction.addJsonParam("Type", 2);
												mAction.setActionListener(new SoapAction.ActionListener<Integer>() {
													@Override
													public void onError(
															int errorCode) {
													}
													@Override
													public void onSucceed(
															Integer item) {
														buyAdapter
																.loadData(false);
													}
												});
												ProtocolManager
														.getProtocolManager()
														.submitAction(mAction);
											}
										});
								return false;
							}
						});
				buyAdapter.loadData(false);
				referinformation = buyAdapter;
				break;
			case SHOP_TYPE:
				backtitle.setText(R.string.member_shop);
				final ECInfoListAdatper shopAdapter = new ECInfoListAdatper(
						ECInfoListAdatper.ITEM_TYPE.SHOP_TYPE, this,
						"showcollection");
				shopAdapter.setListView(mListView);
				shopAdapter.addJsonParam("CuserId",
						loginResult.id);
				// Type 4 selects shop favorites, both here and in the delete request.
				shopAdapter.addJsonParam(
						"Type",
						4);
				shopAdapter.moveToFristPage();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ShopItem item = (ShopItem) view.getTag();
						if (item != null) {
							Intent intent = new Intent(
									getApplicationContext(),
									ShopDetailsActivity_12.class);
							intent.putExtra("info.entry",
									item);
							startActivity(intent);
						}
					}
				});

				mListView
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								final ShopItem item = (ShopItem) view.getTag();
								showDialog("删除收藏", "是否删除店铺收藏", R.string.cancel,
										R.string.sure,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Shops are identified for deletion by shopId; the
												// other kinds send the item's id.
												mAction.addJsonParam(
														"SubjectId",
														item.shopId);
												mAction.addJsonParam("Type", 4);
												mAction.setActionListener(new SoapAction.ActionListener<Integer>() {
													@Override
													public void onError(
															int errorCode) {
													}

													@Override
													public void onSucceed(
															Integer item) {
														shopAdapter
																.loadData(false);
													}
												});
												ProtocolManager
														.getProtocolManager()
														.submitAction(mAction);
											}
										});
								return true;
							}
						});
				shopAdapter.loadData(false);
				referinformation = shopAdapter;
				break;
			}
		}
	}

	/**
	 * One delete action is shared by every list kind and every confirmed deletion in this
	 * activity. As a field initializer it already exists when onCreate adds UserId.
	 */
	private SoapAction<Integer> mAction = new SoapAction<Integer>(
			SoapAction.ACTION_TYPE.ACTION_COMMON, "delcollection") {
		@Override
		protected Integer parseJson(String json) throws Exception {
			// The reply body is not inspected: any response that reaches parsing yields 1, and the
			// listeners use the callback only to trigger a reload.
			return 1;
		}
	};
}
