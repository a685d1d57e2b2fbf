/*
 * Shows the logged-in user's saved collections of one kind in a single list, and lets a long press
 * remove an entry. The "intent.collector" extra chooses the kind. onCreate reads the user from
 * DataCache and builds one adapter for that kind. The adapter loads through the "showcollection"
 * call with the user's id and a server Type code. Item clicks open the matching details screen,
 * and long presses open a confirmation dialog. Each deletion fills the shared mAction with Type
 * and SubjectId, submits it through ProtocolManager, and on success reloads that same adapter.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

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

public class ReferActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values accepted in the "intent.collector" extra. They only select the branch in onCreate and
	 * differ from the Type codes sent to the server: INFO_TYPE 0 sends Type 3, SALE_TYPE 1 sends
	 * 1, BUY_TYPE 2 sends 2, and SHOP_TYPE 3 sends 4.
	 */
	public static final int INFO_TYPE = 0;
	public static final int SALE_TYPE = 1;
	public static final int BUY_TYPE = 2;
	public static final int SHOP_TYPE = 3;
	private TextView backtitle;
	private ImageButton back;	
	private ListView mListView;
	/**
	 * Holds whichever adapter onCreate built for the chosen collection kind. It is assigned at the
	 * end of each branch.
	 */
	@SuppressWarnings("unused")
	private ArrayListAdapter referinformation;
	
	/**
	 * One "delcollection" request shared by all four long-press handlers. UserId is added once in
	 * onCreate, while Type and SubjectId are added each time the dialog listener runs, and the
	 * same object is then submitted again.
	 */
	private SoapAction<Integer> mAction = new SoapAction<Integer>(
            SoapAction.ACTION_TYPE.ACTION_COMMON, "delcollection") {
        // The reply text is never examined. Any response that reaches parsing yields 1, and the
        // listeners use success only as a signal to reload the list.
        protected Integer parseJson(String json) throws Exception {
            return 1;
        }
    };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ec_back:
			// The "sw.login" action is broadcast before the screen closes, so any receiver
			// registered for it is notified each time the back button leaves this screen.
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
		backtitle = (TextView) findViewById(R.id.ec_title);
		back = (ImageButton) findViewById(R.id.ec_back);
		back.setOnClickListener(this);
		// The cached login record supplies the id sent as CuserId when listing and as UserId when
		// deleting, so every branch below dereferences it.
		final LoginResult login = (LoginResult) DataCache.getInstance().get(
				"isLogined");
		Intent i = getIntent();
		// Only a value of exactly 11 swaps in the alternate back icon. Any other value, or a
		// missing extra (default 0), keeps the icon from the layout.
		int num = i.getIntExtra("isNum11", 0);
		if (num == 11) {
			back.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_backimg));
		}

		// -1 stands for a missing extra, and the screen then closes without building a list. A
		// value outside 0..3 passes this check but matches no case, so the list stays without an
		// adapter.
		int collectType = i.getIntExtra("intent.collector",
				-1);
		if (collectType == -1) {
			finish();
		} else {
			mListView = (ListView) findViewById(R.id.listview);
			// Lets rows raise long clicks, which every branch below uses for deletion.
			mListView.setLongClickable(true);
            // Added once, before the branch, so every later submission of mAction carries the
            // user's id whatever kind is shown.
            mAction.addJsonParam("UserId", login.id);
			switch (collectType) {
			case ReferActivity.INFO_TYPE:
				this.backtitle.setText(R.string.member_refer);
				// The info kind lists through "showcollection" with CuserId and Type 3. Unlike the
				// other three branches, moveToFristPage is not called before its first load.
				final ECInfoListAdatper infoAdapter = new ECInfoListAdatper(ECInfoListAdatper.ITEM_TYPE.INFO_TYPE, this, "showcollection");
				infoAdapter.setListView(mListView);
				infoAdapter.addJsonParam("CuserId", login.id);
				infoAdapter.addJsonParam("Type", Integer
						.valueOf(3));
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		                // Each row view carries its item as its tag. A row without one is ignored,
		                // so clicking it starts nothing.
		                InfoItem info = (InfoItem) view.getTag();
		                if (info != null) {
		                    Intent intent = new Intent(getApplicationContext(), ECInfoDetailsActivity.class);
		                    intent.putExtra("info.entry", info);
		                    startActivity(intent);
		                }
		            }
		        });
				
				// A long press asks for confirmation. The dialog listener then sends Type 3 with
				// the row's id and refreshes this list on success. If the request fails, onError
				// does nothing and the list stays as it was.
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				                @SuppressWarnings("unchecked")
				                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				                    // Captured as final so the dialog listener, which runs later,
				                    // still deletes the row that was pressed.
				                    final InfoItem item = (InfoItem) view.getTag();
				                    showDialog("删除收藏", "是否删除资讯收藏", R.string.cancel, R.string.sure, new DialogInterface.OnClickListener() {
				                        @Override
				                        public void onClick(DialogInterface dialog, int which) {
				                            mAction.addJsonParam("Type", Integer.valueOf(3));
				                            mAction.addJsonParam("SubjectId", item.id);
				                            mAction.setActionListener(new SoapAction.ActionListener<Integer>() {
				                                @Override
				                                public void onError(int error) {
				                                 
				                                }

				                                @Override
				                                public void onSucceed(Integer result) {
				                                	// The info list is refetched so that the deleted
				                                	// entry no longer appears.
				                                	infoAdapter.loadData(false);
				                                }
				                            });
				                            ProtocolManager.getProtocolManager().submitAction(mAction);
				                        }
				                    });
				                    // Returning true marks the long press as handled, so ListView
				                    // does not also perform a normal item click.
				                    return true;
				                }
				            });
				
				infoAdapter.loadData(false);
				// The info adapter is kept in the field so the screen holds a reference to the
				// list it shows.
				referinformation = infoAdapter;
				break;
			case ReferActivity.SALE_TYPE:
				this.backtitle.setText(R.string.member_produce);
				// Product collections use the FAVORITE_TYPE layout of ECBusinessAdapter with Type
				// 1. moveToFristPage runs before the first loadData, as in the buy and shop
				// branches.
				final ECBusinessAdapter productAdapter = new ECBusinessAdapter(ECBusinessAdapter.BUSINESS_TYPE.FAVORITE_TYPE, this, "showcollection");
				productAdapter.setListView(mListView);
				productAdapter.addJsonParam("CuserId", login.id);
				productAdapter.addJsonParam("Type", 1);
				productAdapter.moveToFristPage();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		                BussnissItem info = (BussnissItem) view.getTag();
		                if (info != null) {
		                    // Product rows open ECSupplyDetailsActivity, passing the row's item
		                    // under the "info.entry" key.
		                    Intent intent = new Intent(getApplicationContext(), ECSupplyDetailsActivity.class);
		                    intent.putExtra("info.entry", info);
		                    startActivity(intent);
		                }
		            }
		        });
				// A product deletion sends Type 1 with the row's id, then reloads productAdapter
				// on success.
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
	                @SuppressWarnings("unchecked")
	                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	                    final BussnissItem item = (BussnissItem) view.getTag();
	                    showDialog("删除收藏", "是否删除产品收藏", R.string.cancel, R.string.sure, new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                            mAction.addJsonParam("Type", Integer.valueOf(1));
	                            mAction.addJsonParam("SubjectId", item.id);
	                            mAction.setActionListener(new SoapAction.ActionListener<Integer>() {
	                                @Override
	                                public void onError(int error) {
	                                 
	                                }

	                                @Override
	                                public void onSucceed(Integer result) {
	                                	productAdapter.loadData(false);
	                                }
	                            });
	                            ProtocolManager.getProtocolManager().submitAction(mAction);
	                        }
	                    });
	                    return true;
	                }
	            });
				productAdapter.loadData(false);
				referinformation = productAdapter;
				break;
			case ReferActivity.BUY_TYPE:
				this.backtitle.setText(R.string.member_buy);
				// Buy-request collections use the BUY_TYPE layout with server Type 2.
				final ECBusinessAdapter buyAdapter = new ECBusinessAdapter(ECBusinessAdapter.BUSINESS_TYPE.BUY_TYPE, this, "showcollection");
				buyAdapter.setListView(mListView);
				buyAdapter.addJsonParam("CuserId", login.id);
				buyAdapter.addJsonParam("Type", 2);
				buyAdapter.moveToFristPage();
				 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			            @Override
			            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			                BussnissItem info = (BussnissItem) view.getTag();
			                if (info != null) {
			                }
			            }
			        });
				 // A buy-request deletion sends Type 2 with the row's id and reloads buyAdapter on
				 // success. Here SubjectId is added before Type, which is the reverse of the info
				 // and product branches.
				 mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
		                @SuppressWarnings("unchecked")
		                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		                    final BussnissItem item = (BussnissItem) view.getTag();
		                    showDialog("删除收藏", "是否删除求购收藏", R.string.cancel, R.string.sure, new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {
		                            mAction.addJsonParam("SubjectId", item.id);
		                            mAction.addJsonParam("Type", Integer.valueOf(2));
		                            mAction.setActionListener(new SoapAction.ActionListener<Integer>() {
		                                @Override
		                                public void onError(int error) {
		                                 
		                                }

		                                @Override
		                                public void onSucceed(Integer result) {
		                                	buyAdapter.loadData(false);
		                                }
		                            });
		                            ProtocolManager.getProtocolManager().submitAction(mAction);
		                        }
		                    });
		                    return false;
		                }
		            });
				
				buyAdapter.loadData(false);
				referinformation = buyAdapter;
				break;
			case ReferActivity.SHOP_TYPE:
				this.backtitle.setText(R.string.member_shop);
				// Shop collections reuse ECInfoListAdatper in its SHOP_TYPE mode, with server Type
				// 4.
				final ECInfoListAdatper shopAdapter = new ECInfoListAdatper(ECInfoListAdatper.ITEM_TYPE.SHOP_TYPE, this, "showcollection");
				shopAdapter.setListView(mListView);
				shopAdapter.addJsonParam("CuserId", login.id);
				shopAdapter.addJsonParam("Type", Integer.valueOf(4));
				shopAdapter.moveToFristPage();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ShopItem info = (ShopItem) view.getTag();
						if (info != null) {
							// Shop rows open ECShopsDetailsActivity with the ShopItem under
							// "info.entry", the same key the other details screens read.
							Intent intent = new Intent(getApplicationContext(),
									ECShopsDetailsActivity.class);
							intent.putExtra("info.entry", info);
							startActivity(intent);
						}
					}
				});
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
	                @SuppressWarnings("unchecked")
	                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	                    final ShopItem item = (ShopItem) view.getTag();
	                    showDialog("删除收藏", "是否删除店铺收藏", R.string.cancel, R.string.sure, new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                            // Shop entries are deleted by shopId, whereas the other three
	                            // branches send the row's id as SubjectId.
	                            mAction.addJsonParam("SubjectId", item.shopId);
	                            mAction.addJsonParam("Type", Integer.valueOf(4));
	                            mAction.setActionListener(new SoapAction.ActionListener<Integer>() {
	                                @Override
	                                public void onError(int error) {
	                                 
	                                }

	                                @Override
	                                public void onSucceed(Integer result) {
	                                	shopAdapter.loadData(false);
	                                }
	                            });
	                            ProtocolManager.getProtocolManager().submitAction(mAction);
	                        }
	                    });
	                    return true;
	                }
	            });
				// The initial shop load runs after both listeners are set, so rows are clickable
				// as soon as they appear.
				shopAdapter.loadData(false);
				referinformation = shopAdapter;
				break;
			}
		}
	}

}
