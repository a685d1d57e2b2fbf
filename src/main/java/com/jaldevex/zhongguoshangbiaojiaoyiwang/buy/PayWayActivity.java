/*
 * Lets the user pay a PayOrder received as an intent extra, either through Alipay or by calling
 * the shop to pay on arrival. For type "buy" the order is first submitted with AddOrder and the
 * server's new order id is used; for type "order" the id comes from the "orderId" extra. pay()
 * then fetches the shop's Alipay account with GetPayAccount, stores the public key in the
 * application, and starts Alipay with a pay string built from the account data. After Alipay
 * reports success it sends Upgradeorders for that id and moves to MyOrdersActivity. Every request
 * shows a shared progress dialog that closes itself after six seconds.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.buy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.alipay.Alipay;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.AddOrderAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.PayAccountAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.UpdateOrderStatusAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AddOrderResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.PayAccountResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.UpdateOrderStatusResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import org.json.JSONArray;

public class PayWayActivity extends Activity {

	private ProgressDialog mProgressDialog;

	private PayOrder order;

	private String type;

	private void init() {
		order = (PayOrder) getIntent().getSerializableExtra("order");
		// The Alipay button only acts when type is "buy" or "order" (case-insensitive); any other
		// value makes it do nothing.
		type = getIntent().getStringExtra("type");
	}

	/**
	 * companyId is the shop id and type is the channel name sent to the server; orderId is final
	 * so the nested Alipay and status-update callbacks can use it.
	 */
	private void pay(String companyId, String type, final int orderId) {
		PayAccountAction my_favorite_action = new PayAccountAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
				"GetPayAccount");
		my_favorite_action.addJsonParam("companyid", companyId);
		my_favorite_action.addJsonParam("type", type);
		showProgress();
		ProtocolManager.getProtocolManager().submitAction(my_favorite_action);

		my_favorite_action.setActionListener(new SoapAction.ActionListener<PayAccountResult>() {

			@Override
			public void onError(int what) {
				// The dialog may already have been closed by the timer in showProgress, hence the
				// isShowing check.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast toast = Toast.makeText(PayWayActivity.this, R.string.connection_timeout, Toast.LENGTH_LONG);
				toast.show();
			}

			@Override
			public void onSucceed(PayAccountResult result) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// Partner id, account and public key must all be non-empty; otherwise a toast is
				// shown and Alipay is not started. The private key passed to toPayString is not
				// checked here.
				if (!Util.isEmpty(result.getPartnerId()) && !Util.isEmpty(result.getAccount())
						&& !Util.isEmpty(result.getBusinessPublicKey())) {
					// The public key is stored app-wide before Alipay starts.
					WiseSiteApplication.getContext().setBusinessPublicKey(result.getBusinessPublicKey());
					Alipay pay = new Alipay();
					pay.setOnPayResult(new Alipay.PayResult() {

						@Override
						public void onSuccess() {
							// Only after a successful Alipay payment is the order's status updated
							// on the server.
							UpdateOrderStatusAction my_favorite_action = new UpdateOrderStatusAction(
									SoapAction.ACTION_TYPE.ACTION_COMMON, "Upgradeorders");
							my_favorite_action.addJsonParam("orderid", orderId);
							showProgress();
							ProtocolManager.getProtocolManager().submitAction(my_favorite_action);

							my_favorite_action.setActionListener(new SoapAction.ActionListener<UpdateOrderStatusResult>() {

								@Override
								public void onError(int what) {

								}

								@Override
								public void onSucceed(UpdateOrderStatusResult result) {
									// Finishing means Back from the orders list does not return to
									// the payment choice.
									Intent intent = new Intent(PayWayActivity.this, MyOrdersActivity.class);
									startActivity(intent);
									finish();
								}
							});
						}

						@Override
						public void onFailed() {

						}
					});

					pay.pay(PayWayActivity.this,
							order.toPayString(result.getPartnerId(), result.getAccount(), result.getBusinessPrivateKey()));

				} else
					Util.toast(PayWayActivity.this, R.string.get_alipay_failed);

			}
		});

	}

	private void setAliEvent() {
		((Button) findViewById(R.id.pay_ali)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "buy" means the order does not exist on the server yet, so AddOrder must succeed
				// before pay() can run.
				if (type.equalsIgnoreCase("buy")) {
					order.setPayWay("alipay");
					JSONArray jsonArray = new JSONArray();
					// AddOrder takes an array of orders, so this single order is wrapped in a
					// one-element JSONArray.
					jsonArray.put(order.toJson());

					AddOrderAction my_favorite_action = new AddOrderAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
							"AddOrder");
					my_favorite_action.addJsonParam("order", jsonArray);
					showProgress();
					ProtocolManager.getProtocolManager().submitAction(my_favorite_action);

					my_favorite_action.setActionListener(new SoapAction.ActionListener<AddOrderResult>() {

						@Override
						public void onError(int what) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							Toast toast = Toast.makeText(PayWayActivity.this, R.string.connection_timeout,
									Toast.LENGTH_LONG);
							toast.show();
						}

						@Override
						public void onSucceed(AddOrderResult result) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							// The id assigned by the server to the new order is passed on to pay()
							// and to the status update.
							pay(order.getShopId(), "alipay", result.getOrderId());
						}
					});
				} else if (type.equalsIgnoreCase("order")) {
					// The "orderId" extra must be a decimal string; parseInt throws on null or
					// non-numeric text.
					pay(order.getShopId(), "alipay", Integer.parseInt(getIntent().getStringExtra("orderId")));
				}
			}
		});
	}

	private void setCashEvent() {
		((Button) findViewById(R.id.pay_cash)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(PayWayActivity.this).setTitle(R.string.arrive_pay)
						.setMessage(R.string.arrive_pay_dial)
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_DIAL opens the dialer with the shop's number filled in
								// and does not place the call; this screen then finishes.
								Uri uri = Uri.parse("tel:" + order.getShopPhone());
								Intent it = new Intent(Intent.ACTION_DIAL, uri);
								startActivity(it);
								finish();
							}
						}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_way);
		init();
		setAliEvent();
		setCashEvent();
		ImageButton btn = (ImageButton) findViewById(R.id.title_back);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PayWayActivity.this.onBackPressed();
			}
		});
	}
	
	/**
	 * Reuses a single dialog across requests: it is created on first use and reshown if hidden.
	 */
	protected void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null, this.getString(R.string.loading));
		} else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		// Each call posts its own dismiss 6000 ms later, so the dialog can close before a slow
		// request returns; any exception thrown by that dismiss is ignored.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}, 6000);
	}
}
