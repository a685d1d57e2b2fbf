/*
 * Offers the two ways of paying for a trade order: online through an Alipay web page, or cash on
 * delivery. The launching intent supplies the mode ("buy" for a new purchase, "order" for an
 * existing order), the serialized order and, in "order" mode, its id and number. onCreate reads
 * these extras, wires the buttons, then asks the server for the shop's payment account; the Alipay
 * button shows only once that reply has usable partner and account fields. Each server call goes
 * through ProtocolManager with a listener, and showProgress puts up a shared loading dialog that
 * closes itself after six seconds.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.PayOrder;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.alipay.Alipay;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.alipay.Alipay.PayResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.AliWebActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.MainIndexActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.AddOrderAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.PayAccountAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.UpdateOrderStatusAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction.ACTION_TYPE;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction.ActionListener;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AddOrderResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.PayAccountResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.UpdateOrderStatusResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import org.json.JSONArray;

/**
 * Screen flow for a single order: the extras read in init decide which of the buy or order
 * branches every button handler takes.
 */
public class PayWayActivity extends Activity {

    /**
     * Order carried in from the launching intent; it is mutated with pay way and status before
     * being serialized for the server.
     */
    private PayOrder order;
    /**
     * Mode string, "buy" or "order", compared case-insensitively everywhere; handlers for any
     * other value do nothing.
     */
    private String type;
    private ProgressDialog mProgressDialog;
    private Button ali;
    /**
     * Stays null until the GetPayAccount reply arrives, and the Alipay click handler uses that as
     * a gate.
     */
    PayAccountResult payAccountResult;
    /**
     * Passed through unchanged to the web payment screen; defaults to 0 when the extra is absent.
     */
    private int ordermsg;
    private int orderId; //订单生成返回的订单ID
    private String orderNo;//订单生成返回的订单NO
    /**
     * Holds 11 when the caller asked for the alternative back icon; the cash flow in "order" mode
     * sends 11 onward to the orders screen.
     */
    private int isNum11 = 0;
    /**
     * Id of an existing order as text, set only in "order" mode.
     */
    private String toPayOrderId;

    /**
     * Submits the current order as a one-element JSON array under "order"; on success the server's
     * id and number are kept and the web payment page is opened with them.
     */
    private void createOrder() {
        JSONArray array = new JSONArray();
        array.put(order.toJson());
        AddOrderAction addOrder = new AddOrderAction(ACTION_TYPE.ACTION_COMMON, "AddOrder");
        addOrder.addJsonParam("order", array);
        // The loading dialog is not dismissed in this flow's listener, so it closes through the
        // six-second timer in showProgress.
        showProgress();
        ProtocolManager.getProtocolManager().submitAction(addOrder);
        addOrder.setActionListener(new ActionListener<AddOrderResult>() {

            @Override
            public void onError(int resultCode) {
                Toast.makeText(PayWayActivity.this, R.string.connection_timeout, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSucceed(AddOrderResult result) {
                orderId = result.getOrderId();
                orderNo = result.getOrderNo();
                // Runs only after orderNo is set, since toweb forwards that number.
                toweb();
            }

        });
    }

    /**
     * The intent must carry a "type" extra, because it is dereferenced here and in every handler.
     */
    private void init() {
        type = getIntent().getStringExtra("type");
        ordermsg = getIntent().getIntExtra("ordermsg", 0);
        order = (PayOrder) getIntent().getSerializableExtra("order");
        // Only existing orders have an id to read; in "buy" mode the id comes later from AddOrder.
        if (type.equalsIgnoreCase("order")) {
            toPayOrderId = getIntent().getStringExtra("orderId");
        }
    }

    /**
     * Both modes mark the order as Alipay with status 1 and fetch the shop's account; "order" mode
     * also takes the id and number from the intent so no new order is created.
     */
    private void isBindZfb() {
        if (type.equalsIgnoreCase("buy")) {
            //商铺集采的购买
            order.setPayWay("alipay");
            order.setOrderstatus(1);
            pay(order.getShopId(), "alipay");
        } else if (type.equalsIgnoreCase("order")) {
            //从我的集采订单过来的进行支付
            orderId = Integer.valueOf(toPayOrderId);
            orderNo = getIntent().getStringExtra("orderNo");
            order.setPayWay("alipay");
            order.setOrderstatus(1);
            pay(order.getShopId(), "alipay");
        }
    }

    /**
     * Requests the payment account of the given company for the given pay type; the reply decides
     * whether the Alipay button is visible.
     */
    private void pay(String companyid, final String type) {
        PayAccountAction action = new PayAccountAction(ACTION_TYPE.ACTION_COMMON, "GetPayAccount");
        action.addJsonParam("companyid", companyid);
        action.addJsonParam("type", type);
        ProtocolManager.getProtocolManager().submitAction(action);
        action.setActionListener(new ActionListener<PayAccountResult>() {

            @Override
            public void onError(int resultCode) {
                Toast.makeText(PayWayActivity.this, R.string.connection_timeout, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSucceed(PayAccountResult result) {
                // Kept even when its fields are empty, so a click is still let through; only the
                // button's visibility reflects whether partner id and account are both non-empty.
                payAccountResult = result;
                // 支付宝银行判断
                if (!Util.isEmpty(result.getPartnerId()) && !Util.isEmpty(result.getAccount())) {
                    ali.setVisibility(View.VISIBLE);
                } else {
                    ali.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void payZFB() {
        //支付宝商户公钥配置
        WiseSiteApplication.getContext().setBusinessPublicKey(payAccountResult.getBusinessPublicKey());
        Alipay pay = new Alipay();
        pay.setOnPayResult(new PayResult() {
            @Override
            public void onSuccess() {
                UpdateOrderStatusAction updateOrderStatus = new UpdateOrderStatusAction(ACTION_TYPE.ACTION_COMMON, "Upgradeorders");
                updateOrderStatus.addJsonParam("orderid", orderId);
                showProgress();
                ProtocolManager.getProtocolManager().submitAction(updateOrderStatus);
                updateOrderStatus.setActionListener(new ActionListener<UpdateOrderStatusResult>() {

                    @Override
                    public void onError(int resultCode) {

                    }

                    @Override
                    public void onSucceed(UpdateOrderStatusResult result) {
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
        pay.pay(
                PayWayActivity.this,
                order.toPayString(payAccountResult.getPartnerId(), payAccountResult.getAccount(),
                        payAccountResult.getBusinessPrivateKey()));
    }

    /**
     * Binds the Alipay button; "order" mode goes straight to the web page with the number it
     * already has, any other mode first creates the order on the server.
     */
    private void setAliEvent() {
        ali = (Button) findViewById(R.id.pay_ali);
        ali.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the account reply arrives are ignored.
                if (payAccountResult != null) {
                    if (type.equalsIgnoreCase("order")) {
                        toweb();
                    } else {
                        createOrder();
                    }
                }
            }
        });
    }

    /**
     * Cash on delivery uses status 3 for both modes: "buy" creates the order, "order" updates the
     * existing one.
     */
    private void setCashEvent() {
        Button cash = (Button) findViewById(R.id.pay_cash);
        cash.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equalsIgnoreCase("buy")) {
                    order.setPayWay("cash");
                    order.setOrderstatus(3);
                    JSONArray array = new JSONArray();
                    array.put(order.toJson());
                    AddOrderAction addOrder = new AddOrderAction(ACTION_TYPE.ACTION_COMMON, "AddOrder");
                    addOrder.addJsonParam("order", array);
                    showProgress();
                    ProtocolManager.getProtocolManager().submitAction(addOrder);
                    addOrder.setActionListener(new ActionListener<AddOrderResult>() {

                        @Override
                        public void onError(int resultCode) {
                            // Dismissed only if showing, because the six-second timer may already
                            // have closed it.
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            Toast.makeText(PayWayActivity.this, R.string.connection_timeout, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSucceed(AddOrderResult result) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            // After the order is saved, asks whether to call the shop's phone;
                            // only the positive choice leaves this screen.
                            AlertDialog dialog = new AlertDialog.Builder(PayWayActivity.this).setTitle(R.string.arrive_pay)
                                    .setMessage(getString(R.string.arrive_pay_dial) + ".." + order.getShopPhone())
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the dialer with the number filled in rather
                                            // than placing the call, so no call permission is
                                            // needed.
                                            Uri uri = Uri.parse("tel:" + order.getShopPhone());
                                            Intent it = new Intent(Intent.ACTION_DIAL, uri);
                                            startActivity(it);
                                            finish();
                                        }
                                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create();
                            dialog.show();
                        }

                    });
                } else if (type.equalsIgnoreCase("order")) {
                    // Sends the id as the string from the intent, together with the new status 3.
                    UpdateOrderStatusAction updateOrderStatus = new UpdateOrderStatusAction(ACTION_TYPE.ACTION_COMMON, "Upgradeorders");
                    updateOrderStatus.addJsonParam("orderid", toPayOrderId);
                    updateOrderStatus.addJsonParam("orderstatus", 3);
                    showProgress();
                    ProtocolManager.getProtocolManager().submitAction(updateOrderStatus);
                    updateOrderStatus.setActionListener(new ActionListener<UpdateOrderStatusResult>() {
                        @Override
                        public void onError(int resultCode) {

                        }

                        @Override
                        public void onSucceed(UpdateOrderStatusResult result) {
                            Intent intent = new Intent(PayWayActivity.this, MyOrdersActivity.class);
                            // Flags the orders screen with the same 11 marker this screen reads in
                            // onCreate.
                            intent.putExtra("isNum11", 11);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the Alipay web page; the order number, not the numeric id, travels under the "orderId"
     * key.
     */
    private void toweb() {
        Intent it = new Intent(this, AliWebActivity.class);
        it.putExtra("order", order);
        it.putExtra("ordermsg", ordermsg);
        it.putExtra("orderId", orderNo);
        startActivity(it);
    }

    /**
     * The extras must be read in init before the button handlers run, and the account request is
     * sent last, after the Alipay button field is assigned in setAliEvent, because the reply's
     * handler uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_pay_way);

        init();
        setAliEvent();
        setCashEvent();
        TextView title = (TextView) findViewById(R.id.ec_title);
        title.setText(R.string.pay_way);
        ImageButton titleBack = (ImageButton) findViewById(R.id.ec_back);
        // Value 11 swaps in the alternative back icon; any other value, including the default 0,
        // keeps the layout's icon.
        isNum11 = getIntent().getIntExtra("isNum11", 0);
        if (isNum11 == 11) {
            Drawable drawable = this.getResources().getDrawable(R.drawable.ic_backimg);
            titleBack.setBackgroundDrawable(drawable);
        }
        findViewById(R.id.ec_pay_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toIndex = new Intent();
                toIndex.setClass(PayWayActivity.this, MainIndexActivity.class);
                // Tells the main screen to switch to its home tab; this screen is not finished, so
                // it stays on the back stack.
                toIndex.putExtra("switchhome", true);
                PayWayActivity.this.startActivity(toIndex);
            }
        });
        findViewById(R.id.ec_pay_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayWayActivity.this, MyOrdersActivity.class);
                startActivity(intent);
            }
        });
        // 返回press
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayWayActivity.this.onBackPressed();
            }
        });
        // Starts the GetPayAccount request for both supported modes.
        isBindZfb();
    }

    /**
     * One dialog is shared by all requests: created on first use, reshown later, and always given
     * a fresh six-second auto-dismiss.
     */
    protected void showProgress() {
        // ProgressDialog.show both creates and displays, so the first call needs no separate show.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(PayWayActivity.this, null, getString(R.string.loading));
        } else if (!mProgressDialog.isShowing()) {
            this.mProgressDialog.show();
        }
        // Each call posts its own timer, so an earlier timer can close a dialog reopened by a
        // later call before six seconds have passed.
        Handler dis = new Handler();
        dis.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Exceptions from dismiss are swallowed here, for example when the window has gone
                // away.
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {

                }
            }
        }, 6000);
    }

}
