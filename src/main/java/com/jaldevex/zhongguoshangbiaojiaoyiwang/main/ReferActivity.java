/*
 * Lists the signed-in user's saved favorites of one kind (info, sale, buy or shop), chosen by the
 * "intent.collector" extra, and lets the user open or delete each. onCreate picks an adapter and a
 * server type code (3, 1, 2 and 4 respectively) for the "showcollection" query, filtered by the
 * cached LoginResult id. Tapping a row opens the matching details activity with the row's tagged
 * item. A long press asks for confirmation and then submits the shared delcollection action, whose
 * success callback reloads the same adapter. The back button broadcasts "sw.login" before
 * finishing.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.BusinessAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.InfoListAdatper;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.base.BaseActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.BuyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.InfoDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.ShopsDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.SupplyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;

public class ReferActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	private TextView backtitle;
	private ImageButton back;
	/**
	 * Holds whichever adapter onCreate built, keeping it referenced for the activity's lifetime.
	 */
	private ArrayListAdapter referinformation;

	/**
	 * One delete request shared by all four list kinds. UserId is added once in onCreate, and Type
	 * and SubjectId are added before each submit. parseJson ignores the reply text and returns 1.
	 */
	private SoapAction<Integer> mAction = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "delcollection") {

		@Override
		protected Integer parseJson(String json) throws Exception {
			return 1;
		}

	};

	/**
	 * Selector values expected in the intent.collector extra; these differ from the server Type
	 * codes sent below (for example INFO_TYPE 0 maps to Type 3).
	 */
	public static final int INFO_TYPE = 0;
	public static final int SALE_TYPE = 1;
	public static final int BUY_TYPE = 2;
	public static final int SHOP_TYPE = 3;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Broadcasts sw.login for any listeners, then closes this screen.
		case R.id.title_back:
			sendBroadcast(new Intent("sw.login"));
			ReferActivity.this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refer_member);
		backtitle = (TextView) findViewById(R.id.activity_title);
		back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		// Login state is read from DataCache under "isLogined"; its id is sent as both UserId for
		// deletion and CuserId for listing.
		LoginResult result = (LoginResult) DataCache.getInstance().get("isLogined");
		int type = getIntent().getIntExtra("intent.collector", -1);
		// With no extra there is no list kind to show, so the activity closes at once.
		if (type == -1) {
			finish();
			return;
		}
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setLongClickable(true);
		mAction.addJsonParam("UserId", result.id);
		switch (type) {
		// Info favorites use server Type 3 and load right away without moveToFristPage; rows carry
		// InfoItem tags.
		case INFO_TYPE:
			backtitle.setText(R.string.member_refer);
			final InfoListAdatper temp = new InfoListAdatper(InfoListAdatper.ITEM_TYPE.INFO_TYPE, this, "showcollection");
			temp.setListView(mListView);
			temp.addJsonParam("CuserId", result.id);
			temp.addJsonParam("Type", 3);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each row view's tag holds its data item; rows whose tag is null are ignored.
					InfoItem item = (InfoItem) view.getTag();
					if (item != null) {
						Intent intent = new Intent(getApplicationContext(), InfoDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				}
			});
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					final InfoItem i = (InfoItem) view.getTag();
					showDialog("删除收藏", "是否删除资讯收藏", R.string.cancel, R.string.sure, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Type and SubjectId are set just before submit because mAction is
							// shared by every list kind.
							mAction.addJsonParam("Type", 3);
							mAction.addJsonParam("SubjectId", i.id);
							mAction.setActionListener(new SoapAction.ActionListener<Integer>() {

								@Override
								public void onSucceed(Integer data) {
									// Reloads the list on success; onError leaves it unchanged.
									temp.loadData(false);

								}

								@Override
								public void onError(int errorCode) {

								}
							});
							ProtocolManager.getProtocolManager().submitAction(mAction);
						}
					});
					return true;
				}
			});
			temp.loadData(false);
			referinformation = temp;
			break;
		// Sale favorites use server Type 1 and a BusinessAdapter in FAVORITE_TYPE mode starting
		// from the first page; taps open SupplyDetailsActivity.
		case SALE_TYPE:
			backtitle.setText(R.string.member_produce);
			final BusinessAdapter salecollection = new BusinessAdapter(BusinessAdapter.BUSINESS_TYPE.FAVORITE_TYPE, this, "showcollection");
			salecollection.setListView(mListView);
			salecollection.addJsonParam("CuserId", result.id);
			salecollection.addJsonParam("Type", 1);
			salecollection.moveToFristPage();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BussnissItem item = (BussnissItem) view.getTag();
					if (item != null) {
						Intent intent = new Intent(getApplicationContext(), SupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				}
			});
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					final BussnissItem i = (BussnissItem) view.getTag();
					showDialog("删除收藏", "是否删除产品收藏", R.string.cancel, R.string.sure, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAction.addJsonParam("Type", 1);
							mAction.addJsonParam("SubjectId", i.id);
							mAction.setActionListener(new SoapAction.ActionListener<Integer>() {

								@Override
								public void onSucceed(Integer data) {
									salecollection.loadData(false);
								}

								@Override
								public void onError(int errorCode) {

								}
							});
							ProtocolManager.getProtocolManager().submitAction(mAction);
						}
					});
					return true;
				}
			});
			salecollection.loadData(false);
			referinformation = salecollection;
			break;
		// Buy favorites use server Type 2 and a BusinessAdapter in BUY_TYPE mode; taps open
		// BuyDetailsActivity.
		case BUY_TYPE:
			backtitle.setText(R.string.member_buy);
			final BusinessAdapter buycollection = new BusinessAdapter(BusinessAdapter.BUSINESS_TYPE.BUY_TYPE, this, "showcollection");
			buycollection.setListView(mListView);
			buycollection.addJsonParam("CuserId", result.id);
			buycollection.addJsonParam("Type", 2);
			buycollection.moveToFristPage();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BussnissItem item = (BussnissItem) view.getTag();
					if (item != null) {
						Intent intent = new Intent(getApplicationContext(), BuyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				}
			});
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					final BussnissItem i = (BussnissItem) view.getTag();

					showDialog("删除收藏", "是否删除求购收藏", R.string.cancel, R.string.sure, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAction.addJsonParam("SubjectId", i.id);
							mAction.addJsonParam("Type", 2);
							mAction.setActionListener(new SoapAction.ActionListener<Integer>() {

								@Override
								public void onSucceed(Integer data) {
									buycollection.loadData(false);
								}

								@Override
								public void onError(int errorCode) {
								}
							});
							ProtocolManager.getProtocolManager().submitAction(mAction);
						}
					});
					return true;
				}
			});
			buycollection.loadData(false);
			referinformation = buycollection;
			break;
		// Shop favorites use server Type 4. Deletion sends the item's shopId rather than an id
		// field.
		case SHOP_TYPE:
			backtitle.setText(R.string.member_shop);
			final InfoListAdatper shoptemp = new InfoListAdatper(InfoListAdatper.ITEM_TYPE.SHOP_TYPE, this, "showcollection");
			shoptemp.setListView(mListView);
			shoptemp.addJsonParam("CuserId", result.id);
			shoptemp.addJsonParam("Type", 4);
			shoptemp.moveToFristPage();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ShopItem item = (ShopItem) view.getTag();
					if (item != null) {
						Intent intent = new Intent(getApplicationContext(), ShopsDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				}
			});
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					final ShopItem i = (ShopItem) view.getTag();

					showDialog("删除收藏", "是否删除店铺收藏", R.string.cancel, R.string.sure, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAction.addJsonParam("SubjectId", i.shopId);
							mAction.addJsonParam("Type", 4);
							mAction.setActionListener(new SoapAction.ActionListener<Integer>() {

								@Override
								public void onSucceed(Integer data) {
									shoptemp.loadData(false);
								}

								@Override
								public void onError(int errorCode) {

								}
							});
							ProtocolManager.getProtocolManager().submitAction(mAction);
						}
					});
					return true;
				}
			});
			shoptemp.loadData(false);
			referinformation = shoptemp;
			break;
		// Any other non-negative value leaves the list empty, with no adapter and no listeners.
		default:
			break;
		}
	}
}
