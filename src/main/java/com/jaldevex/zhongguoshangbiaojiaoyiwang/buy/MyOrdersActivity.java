/*
 * Lists the logged-in user's orders under two tabs, unpaid and completed. For each tab it sends an
 * "OrderLists" request with a type of 1 or 2 and fills that tab's ListView from the reply. Tapping
 * an order opens its detail screen with the same type. With no logged-in user, it opens the login
 * screen and closes itself. One progress dialog covers both requests, and the first reply to
 * arrive dismisses it.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.buy;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.LoginActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.CompleteOrderAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.CompleteOrderResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersActivity extends TabActivity {
    private ProgressDialog mProgressDialog;
	
    /**
     * Fetches one order list and binds it to the ListView with id resId. The type sent to the
     * server is also forwarded to the detail screen when an order is tapped.
     */
    private void getOrderList(int userId, int type, int resId) {
		CompleteOrderAction action = new CompleteOrderAction(
				SoapAction.ACTION_TYPE.ACTION_COMMON, "OrderLists");
		action.addJsonParam("userid", userId);
		action.addJsonParam("type", type);
		showProgress();
    	ProtocolManager.getProtocolManager().submitAction(action);
    	action.setActionListener(new SoapAction.ActionListener<CompleteOrderResult>() {

    		@Override
    		public void onSucceed(final CompleteOrderResult result) {
    			if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

    			// The click listener captures this same list, so each list position maps to the
    			// order shown in that row.
    			final ArrayList<OrderDetail> orders = result.getOrders();
    			
    			CompleteOrderAdapter adapter = new CompleteOrderAdapter(orders, MyOrdersActivity.this);
    			ListView listview = (ListView) findViewById(resId);
    			
    			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    	        	@Override
    	        	public void onItemClick(AdapterView<?> parent, View view, int position,
    	        			long id) {
    	        		OrderDetail node = orders.get(position);
    	        		Intent intent = new Intent(MyOrdersActivity.this, OrderDetailActivity.class);
    	        		intent.putExtra("order", node);
    	        		// Any type other than 1 is forwarded as 2.
    	        		if (type==1) {
    	        			intent.putExtra("type", 1);
    	        		} else {
    	        			intent.putExtra("type", 2);
    	        		}
    	        		startActivity(intent);
    	            }
    	        });
    			
    			listview.setAdapter(adapter);
    		}

    		@Override
    		public void onError(int msg) {
    			if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
    			Toast.makeText(MyOrdersActivity.this,
                        "连接超时", Toast.LENGTH_LONG).show();
    		}
    	});
	}
    
    /**
     * Checks the cached login. A null entry or an id of 0 opens the login screen and finishes.
     * Otherwise it builds the two tabs and starts both requests at once.
     */
    private void init() {
    	LoginResult lr = (LoginResult) DataCache.getInstance().get("isLogined");
		if (lr == null || lr.id == 0) {
	    	startActivity(new Intent(MyOrdersActivity.this, LoginActivity.class));
	        finish();
		} else {
			TabHost host = getTabHost();
	        host.addTab(host
	                .newTabSpec("topay_orders").setIndicator("未支付订单").setContent(R.id.topay_orders));
	        host.addTab(host
	                .newTabSpec("complete_orders").setIndicator("已完成订单").setContent(R.id.complete_orders));
	        
	        // Both calls share mProgressDialog, so the second showProgress reuses the dialog that
	        // is already showing and adds a second 6-second dismiss timer.
	        getOrderList(lr.id, 1, R.id.topay_listview);
	        getOrderList(lr.id, 2, R.id.complete_listview);
		}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_orders);
        
        init();

        
        ImageButton back = (ImageButton) findViewById(R.id.title_back);
        back.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		MyOrdersActivity.this.onBackPressed();
        	}
		});
    }
    
    /**
     * Shows one order per row with title, total, number, date, item count and picture, all taken
     * from the OrderDetail at that position.
     */
    class CompleteOrderAdapter extends BaseAdapter {
    	private Context context;
    	private List<OrderDetail> orders;
    	private LayoutInflater inflater;
    	
	    public CompleteOrderAdapter(ArrayList<OrderDetail> orders, Context context) {
	    	this.orders = orders;
	    	this.context = context;
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
    
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderDetail o = orders.get(position);
    		
    		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
        
    		// Each row is inflated anew on every call, and convertView is not reused.
    		convertView = inflater.inflate(R.layout.my_orders_item, null);
    		
    		TextView title = (TextView) convertView.findViewById(R.id.order_title);
    		TextView sum = (TextView) convertView.findViewById(R.id.order_sum);
    		TextView number = (TextView) convertView.findViewById(R.id.order_number);
    		TextView date = (TextView) convertView.findViewById(R.id.order_date);
    		TextView count = (TextView) convertView.findViewById(R.id.order_goods_count);
    		
    		title.setText(o.getTitle());
    		sum.setText(o.getOrderTotal());
    		number.setText(o.getOrderNo());
    		date.setText(o.getAddTime());
    		count.setText(o.getGoodsCount());
    		
    		ImageView image = (ImageView) convertView.findViewById(R.id.icon_image);
    		// The picture URL and target view go to the shared ImageLoader, which fills the image.
    		ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(o.getPictureUrl(), image));
    		
			return convertView;
		}
    	
    }
    
    /**
     * Shows the shared loading dialog, creating it only on first use. Each call schedules its own
     * dismiss after 6000 ms as a fallback in case no reply comes.
     */
    protected void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null,
                    getString(R.string.loading));
        }
        else if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() { // 6秒后关闭进度框
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {

                }
            }
        }, 6000);
    }
}
