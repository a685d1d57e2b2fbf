/*
 * Lets the user pick a product's attribute options, then add it to the cart, go on to order
 * creation, or post a comment. onCreate calls getProductOptions, which reads the "goods" and
 * "counts" extras, seeds attrAllJson and requests the product's attributes. initOptions then draws
 * one option group per attribute and registers this activity as their observer. Each selection
 * arrives in update, which records it in attritemJson and sets choice to the first attribute still
 * unchosen, or to empty once all are chosen. Buy and add-to-cart require a login and an empty
 * choice. The close button and the back key both return the selections, the completion flag,
 * attrAllJson and fee to the caller with result code 100.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.AttrNode;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.SupplyDetailOptionObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.SupplyDetailOptionsItemObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.observer.Observer;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.AddCartAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.RequestAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AddCartResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CommentUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplyDetailChooseActivity extends Activity implements Observer {
    private Button btn_close;
    private LinearLayout supply_options_layout;
    private ProgressDialog mProgressDialog;
    private RequestAction goodsAttrAction;
    private Button btn_buy;
    private ImageButton btn_addcart;
    private Button btn_switch;// 留言
    /**
     * When true, the comment panel is shown and the buy panel is hidden; each press of btn_switch
     * flips it.
     */
    private boolean isComment = false;
    private RelativeLayout buy_layout; // 购买、购物车布局
    private LinearLayout comment_layout; // 提交留言布局
    private Button btn_summit; // 提交留言按钮
    private EditText et_comment;
    private final int COMMENT_SUBMIT = 2; // 留言提交
    private final int COMMENT_COUNT = 3; // 留言数量
    // 购物的数据
    private BussnissItem goods;
    /**
     * Parsed from the string extra "counts" with Integer.valueOf, so a missing or non-numeric
     * extra throws inside onCreate.
     */
    private int counts;
    private JSONArray attrsJson;
    /**
     * Maps each attribute tag id to a one-element JSONArray holding the chosen item id. Choosing
     * item "45" under tag "12" gives {"12":["45"]}, and choosing again under the same tag
     * overwrites that entry.
     */
    private JSONObject attritemJson;
    /**
     * Holds goodsid, counts (as a string) and, after the first selection, attrs pointing at
     * attritemJson; it is what order creation and the caller receive.
     */
    private JSONObject attrAllJson;
    // 保存参数的集合
    private ArrayList<AttrNode> attrs = new ArrayList<AttrNode>();
    // 尚未选择的属性名，全部选完时为空
    private String choice = "属性";
    /**
     * Returned to the caller as "ishaschoice"; update sets it true only when no unchosen attribute
     * remains.
     */
    private boolean ischoiceover = false;
    /**
     * Taken from the attribute response, so it stays null if the request fails or the user leaves
     * before it answers.
     */
    private String fee;

    /**
     * Binds the views that initOptions and the listeners depend on, including the layout the
     * option groups are drawn into.
     */
    private void findViews() {
        btn_close = (Button) findViewById(R.id.supplydetail_btn_close);
        btn_switch = (Button) findViewById(R.id.btn_ec_supplydetail_switch);
        supply_options_layout = (LinearLayout) findViewById(R.id.supplydetail_options_layout);
        buy_layout = (RelativeLayout) findViewById(R.id.buy_panel);
        comment_layout = (LinearLayout) findViewById(R.id.comment_panel);
        btn_summit = (Button) findViewById(R.id.buy_summit);
        et_comment = (EditText) findViewById(R.id.comment_et);
        btn_buy = (Button) findViewById(R.id.buy_buy);
        btn_addcart = (ImageButton) findViewById(R.id.buy_addcart);

        initViewData();
        setViewEvent();
    }

    /**
     * Shows a progress dialog with an empty message and requests "getProductAttr" with the goods
     * id and shop id. On success the dialog is closed and the response is parsed. On error the
     * dialog is only closed, so choice keeps its placeholder and buying stays blocked.
     */
    private void getProductOptions() {
        mProgressDialog = ProgressDialog.show(this, null, "");
        goods = (BussnissItem) getIntent().getSerializableExtra("goods");
        counts = Integer.valueOf(getIntent().getStringExtra("counts"));

        attrsJson = new JSONArray();
        attritemJson = new JSONObject();
        attrAllJson = new JSONObject();
        try {
            if (goods != null) {
                attrAllJson.put("goodsid", goods.id);
                attrAllJson.put("counts", String.valueOf(counts));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        goodsAttrAction = new RequestAction(
                SoapAction.ACTION_TYPE.ACTION_COMMON, "getProductAttr");
        goodsAttrAction.addJsonParam("goodsid", goods.id);
        goodsAttrAction.addJsonParam("companyid", goods.shopId);
        ProtocolManager.getProtocolManager().submitAction(goodsAttrAction);
        goodsAttrAction
                .setActionListener(new SoapAction.ActionListener<String>() {

                    @Override
                    public void onSucceed(String result) {
                        mProgressDialog.dismiss();
                        initOptions(result);
                    }

                    @Override
                    public void onError(int errorCode) {
                        mProgressDialog.dismiss();
                    }

                });
    }

    /**
     * Expects a response shaped like {"fee":…,"attrs":[{"name":…,"id":…,"sub":[…]}]}. Each
     * attribute gets a SupplyDetailOptionObject drawn into supply_options_layout and an AttrNode
     * in attrs. A JSONException is only printed, and it stops parsing at that point, so attributes
     * already handled keep their views and nodes.
     */
    private void initOptions(String result) {
        try {
            JSONObject content = new JSONObject(result);
            JSONArray attrArray = content.getJSONArray("attrs");
            // Read before the loop, so a missing "fee" aborts before any option group is drawn.
            fee = content.getString("fee");
            for (int i = 0; i < attrArray.length(); i++) {
                SupplyDetailOptionObject options = new SupplyDetailOptionObject(
                        this);
                options.setViewLayout(supply_options_layout);
                options.initTag(attrArray.getJSONObject(i).getString("name"),
                        attrArray.getJSONObject(i).getString("id"));
                options.initTagItems(attrArray.getJSONObject(i).getJSONArray(
                        "sub"));
                options.addObserver(this);

                JSONObject obj = attrArray.getJSONObject(i);
                AttrNode attr = new AttrNode(obj);
                attrs.add(attr);
            }
            // When attributes exist, choice keeps its placeholder until update reports a
            // selection.
            if (attrArray.length() == 0) {
                // 没有属性可选：已全部选完
                choice = "";
                ischoiceover = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViewData() {

    }

    private void setViewEvent() {
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds the same result as the back key so the caller gets the current selections
                // however the screen is closed.
                Intent intent = new Intent();
                intent.putExtra("attrs", attrs);
                intent.putExtra("ishaschoice", ischoiceover);
                intent.putExtra("attrAllJson", attrAllJson.toString());
                intent.putExtra("fee", fee);
                setResult(100, intent);
                finish();
            }
        });

        btn_switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isComment = !isComment;
                if (isComment) {
                    buy_layout.setVisibility(View.GONE);
                    btn_switch.setBackgroundResource(R.drawable.buy_select);
                    comment_layout.setVisibility(View.VISIBLE);
                } else {
                    buy_layout.setVisibility(View.VISIBLE);
                    btn_switch.setBackgroundResource(R.drawable.pinglun_select3);
                    comment_layout.setVisibility(View.GONE);
                }
            }
        });

        // 留言提交按钮
        btn_summit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Input is trimmed, so text made only of spaces counts as empty and just shows a
                // toast.
                String comment = et_comment.getText().toString().trim();
                if (Util.isEmpty(comment)) {
                    Util.toast(SupplyDetailChooseActivity.this,
                            R.string.comment_content_null_msg);
                } else {
                    // Login state is the LoginResult cached under "isLogined"; only null is
                    // treated as logged out here, while add-to-cart also treats an id of 0 as
                    // logged out.
                    LoginResult result = (LoginResult) DataCache.getInstance().get("isLogined");
                    if (result == null) { // 未登录
                        Intent intent = new Intent(
                                SupplyDetailChooseActivity.this,
                                LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Uploads with type 1 and mHandler, then clears the input and hides the
                        // keyboard straight away without waiting for the upload's outcome.
                        CommentUtils.getInstance().uploadComment(
                                new CommentUtils.CommentUploadData(goods.id, result.id,
                                        result.userName, comment), 1,
                                null, SupplyDetailChooseActivity.this, mHandler);
                        et_comment.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
        /* 添加购物车 */
        btn_addcart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断是否已登录
                LoginResult result = (LoginResult) DataCache.getInstance()
                        .get("isLogined");
                // Both a missing login and an id of 0 send the user to LoginActivity instead of
                // adding to the cart.
                if (result == null || result.id == 0) {
                    Intent intent = new Intent(SupplyDetailChooseActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    // A non-empty choice is the name of the first unchosen attribute, and it is
                    // appended to the prompt asking the user to choose it.
                    if (!"".equals(choice)) {
                        Util.toast(SupplyDetailChooseActivity.this, "请选择您喜欢的"
                                + choice);
                    } else {
                        attrsJson.put(attrAllJson);
                        AddCartAction addcart = new AddCartAction(
                                SoapAction.ACTION_TYPE.ACTION_COMMON,
                                "AddShopCar");
                        addcart.addJsonParam("userid", result.id);
                        addcart.addJsonParam("companyid", goods.shopId);
                        addcart.addJsonParam("goodsid", goods.id);
                        addcart.addJsonParam("goodsname", goods.title);
                        addcart.addJsonParam("goodsprice", goods.price);
                        addcart.addJsonParam("goodsnumber", counts);
                        // goodsattr carries the tag-to-item map itself rather than attrAllJson,
                        // and goodsnumber carries counts as an int.
                        addcart.addJsonParam("goodsattr", attritemJson);
                        // The dialog auto-closes after 6 seconds, so both callbacks check
                        // isShowing before dismissing.
                        showProgress();
                        ProtocolManager.getProtocolManager().submitAction(
                                addcart);
                        addcart.setActionListener(new SoapAction.ActionListener<AddCartResult>() {

                            @Override
                            public void onError(int errorCode) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Toast.makeText(SupplyDetailChooseActivity.this, R.string.connection_timeout,
                                        Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSucceed(AddCartResult addCartResult) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                if (addCartResult.isSuccess()) {
                                    Util.toast(SupplyDetailChooseActivity.this, "加入购物车成功");
                                } else {
                                    Util.toast(SupplyDetailChooseActivity.this, "加入购物车失败，请稍后重试");
                                }
                                // The screen closes after both a success and a server-reported
                                // failure; on a network error it stays open so the user can retry.
                                finish();
                            }
                        });
                    }
                }
            }
        });

        /* 购买 */
        btn_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentCreateOrder = new Intent();
                // 判断是否已登录
                LoginResult loginResult = (LoginResult) DataCache.getInstance()
                        .get("isLogined");
                if (loginResult == null) {
                    // 未登录跳转登录界面
                    Intent intent = new Intent(SupplyDetailChooseActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                } else if (!"".equals(choice)) {
                    Util.toast(SupplyDetailChooseActivity.this, "请选择您喜欢的"
                            + choice);
                } else {
                    intentCreateOrder.setClass(
                            SupplyDetailChooseActivity.this,
                            CreateOrder.class);
                    // CreateOrder receives a one-element array wrapping attrAllJson, such as
                    // [{"goodsid":…,"counts":"2","attrs":{"12":["45"]}}], along with counts as a
                    // string, goods and fee. This screen stays open underneath.
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(attrAllJson);
                    intentCreateOrder.putExtra("goodsJson", jsonArray.toString());
                    intentCreateOrder.putExtra("counts", String.valueOf(counts));
                    intentCreateOrder.putExtra("goods", goods);
                    intentCreateOrder.putExtra("fee", fee);
                    startActivity(intentCreateOrder);
                }

            }
        });

    }

    /**
     * Passed to CommentUtils as the comment upload's handler; every message falls to the default
     * case and is ignored.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On the back key the result is set and the activity finished as with the close button,
        // and the event is still passed on to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("attrs", attrs);
            intent.putExtra("ishaschoice", ischoiceover);
            intent.putExtra("attrAllJson", attrAllJson.toString());
            intent.putExtra("fee", fee);
            setResult(100, intent);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplydetail_choosespec);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Starts the attribute request before the views are bound; the parsed options are drawn
        // later, from the request's success callback.
        getProductOptions();
        findViews();
    }

    @Override
    protected void onDestroy() {
        // tagArrayList is static on SupplyDetailOptionObject and so outlives this activity;
        // clearing it keeps tags from this product out of the next screen.
        if (SupplyDetailOptionObject.tagArrayList != null) {
            // 清空保存的选项标签
            SupplyDetailOptionObject.tagArrayList.clear();
        }
        super.onDestroy();
    }

    /**
     * Reuses the dialog created in getProductOptions, showing it again if hidden. It schedules
     * dismissal after 6000 ms whether or not the request has finished, and any exception from that
     * late dismiss is swallowed.
     */
    protected void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
        } else if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        }, 6000);
    }

    @Override
    public void update(Object observerble, ArrayList<String> choose) {
        SupplyDetailOptionsItemObject obser = (SupplyDetailOptionsItemObject) observerble;
        try {
            JSONArray idArray = new JSONArray();
            idArray.put(obser.getId());
            attritemJson.put(obser.getTagId(), idArray);
            attrAllJson.put("attrs", attritemJson);
            if (choose.size() > 0) {
                ischoiceover = false;
                choice = choose.get(0);
            } else {
                ischoiceover = true;
                choice = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
