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
	public static final int INFO_TYPE = 0;
	public static final int SALE_TYPE = 1;
	public static final int BUY_TYPE = 2;
	public static final int SHOP_TYPE = 3;
	private TextView backtitle;
	private ImageButton back;	
	private ListView mListView;
	@SuppressWarnings("unused")
	private ArrayListAdapter referinformation;
	
	private SoapAction<Integer> mAction = new SoapAction<Integer>(
            SoapAction.ACTION_TYPE.ACTION_COMMON, "delcollection") {
        protected Integer parseJson(String json) throws Exception {
            return 1;
        }
    };

	@Override
	public void onClick(View v) {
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
		backtitle = (TextView) findViewById(R.id.ec_title);
		back = (ImageButton) findViewById(R.id.ec_back);
		back.setOnClickListener(this);
		final LoginResult login = (LoginResult) DataCache.getInstance().get(
				"isLogined");
		Intent i = getIntent();
		int num = i.getIntExtra("isNum11", 0);
		if (num == 11) {
			back.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_backimg));
		}

		int t = i.getIntExtra("intent.collector",
				-1);
		if (t == -1) {
			finish();
		} else {
			mListView = (ListView) findViewById(R.id.listview);
			mListView.setLongClickable(true);
            mAction.addJsonParam("UserId", login.id);
			switch (t) {
			case ReferActivity.INFO_TYPE:
				this.backtitle.setText(R.string.member_refer);
				final ECInfoListAdatper temp2 = new ECInfoListAdatper(ECInfoListAdatper.ITEM_TYPE.INFO_TYPE, this, "showcollection");
				temp2.setListView(mListView);
				temp2.addJsonParam("CuserId", login.id);
				temp2.addJsonParam("Type", Integer
						.valueOf(3));
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		                InfoItem info = (InfoItem) view.getTag();
		                if (info != null) {
		                    Intent intent = new Intent(getApplicationContext(), ECInfoDetailsActivity.class);
		                    intent.putExtra("info.entry", info);
		                    startActivity(intent);
		                }
		            }
		        });
				
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				                @SuppressWarnings("unchecked")
				                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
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
				                                	temp2.loadData(false);
				                                }
				                            });
				                            ProtocolManager.getProtocolManager().submitAction(mAction);
				                        }
				                    });
				                    return true;
				                }
				            });
				
				temp2.loadData(false);
				referinformation = temp2;
				break;
			case ReferActivity.SALE_TYPE:
				this.backtitle.setText(R.string.member_produce);
				final ECBusinessAdapter temp = new ECBusinessAdapter(ECBusinessAdapter.BUSINESS_TYPE.FAVORITE_TYPE, this, "showcollection");
				temp.setListView(mListView);
				temp.addJsonParam("CuserId", login.id);
				temp.addJsonParam("Type", 1);
				temp.moveToFristPage();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		                BussnissItem info = (BussnissItem) view.getTag();
		                if (info != null) {
		                    Intent intent = new Intent(getApplicationContext(), ECSupplyDetailsActivity.class);
		                    intent.putExtra("info.entry", info);
		                    startActivity(intent);
		                }
		            }
		        });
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
	                                	temp.loadData(false);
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
			case ReferActivity.BUY_TYPE:
				this.backtitle.setText(R.string.member_buy);
				final ECBusinessAdapter temp3 = new ECBusinessAdapter(ECBusinessAdapter.BUSINESS_TYPE.BUY_TYPE, this, "showcollection");
				temp3.setListView(mListView);
				temp3.addJsonParam("CuserId", login.id);
				temp3.addJsonParam("Type", 2);
				temp3.moveToFristPage();
				 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			            @Override
			            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			                BussnissItem info = (BussnissItem) view.getTag();
			                if (info != null) {
			                }
			            }
			        });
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
		                                	temp3.loadData(false);
		                                }
		                            });
		                            ProtocolManager.getProtocolManager().submitAction(mAction);
		                        }
		                    });
		                    return false;
		                }
		            });
				
				temp3.loadData(false);
				referinformation = temp3;
				break;
			case ReferActivity.SHOP_TYPE:
				this.backtitle.setText(R.string.member_shop);
				final ECInfoListAdatper temp4 = new ECInfoListAdatper(ECInfoListAdatper.ITEM_TYPE.SHOP_TYPE, this, "showcollection");
				temp4.setListView(mListView);
				temp4.addJsonParam("CuserId", login.id);
				temp4.addJsonParam("Type", Integer.valueOf(4));
				temp4.moveToFristPage();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ShopItem info = (ShopItem) view.getTag();
						if (info != null) {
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
	                            mAction.addJsonParam("SubjectId", item.shopId);
	                            mAction.addJsonParam("Type", Integer.valueOf(4));
	                            mAction.setActionListener(new SoapAction.ActionListener<Integer>() {
	                                @Override
	                                public void onError(int error) {
	                                 
	                                }

	                                @Override
	                                public void onSucceed(Integer result) {
	                                	temp4.loadData(false);
	                                }
	                            });
	                            ProtocolManager.getProtocolManager().submitAction(mAction);
	                        }
	                    });
	                    return true;
	                }
	            });
				temp4.loadData(false);
				referinformation = temp4;
				break;
			}
		}
	}

}
