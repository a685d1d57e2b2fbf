/*
 * Shows one item's attribute choices and buy controls, then turns the chosen quantity and
 * attributes into an order payload. init() requests the item's attributes from the server and
 * fills a list in which each attribute becomes a row of radio buttons. The adapter records each
 * shown attribute in attrNames and each pick in checkedAttrs. The submit click reads both maps to
 * build the JSON. Logged-out users are sent to the login screen. A "buy" type opens the address
 * screen, and a "cart" type sends an add-to-cart request. A shared progress dialog covers both
 * network calls and closes itself after 6 seconds.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.buy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.LoginActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.AddCartAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.GoodsAttrAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AddCartResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.GoodsAttrResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemDetailActivity extends Activity {
    private BussnissItem goods;
    private GoodsAttrAction goodsAttrAction;
    private ProgressDialog mProgressDialog;
    private ArrayList<RadioGroup> groups = new ArrayList<RadioGroup>();
    /**
     * Picks the branch the submit button takes: "buy" or "cart", compared ignoring case; any other
     * value does nothing once the user is logged in.
     */
    private String type = "";
    /**
     * Unit price times quantity, worked out on submit and passed on as a string; 0 when the price
     * text cannot be parsed.
     */
    private float goodsAmount = 0f;
    /**
     * Maps attribute id to the chosen option id, filled by each row's RadioGroup listener and read
     * both on submit and when rows are redrawn.
     */
    private HashMap<String, Integer> checkedAttrs = new HashMap<String, Integer>();
    /**
     * Maps attribute id to display name for every attribute row drawn with options; submit
     * requires a choice for each key here.
     */
    private HashMap<String, String> attrNames = new HashMap<String, String>();

    /**
     * Reads the item and mode from the launching Intent, then fetches the item's attributes and
     * shipping fee; the attribute list appears only once the response arrives.
     */
    private void init() {
        goods = (BussnissItem) getIntent().getSerializableExtra("goods");
        type = getIntent().getStringExtra("type");

        goodsAttrAction = new GoodsAttrAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
                "ProductAttr");
        goodsAttrAction.addJsonParam("goodsid", goods.id);
        goodsAttrAction.addJsonParam("companyid", goods.shopId);

        showProgress();
        ProtocolManager.getProtocolManager().submitAction(goodsAttrAction);
        goodsAttrAction
                .setActionListener(new SoapAction.ActionListener<GoodsAttrResult>() {

                    @Override
                    public void onSucceed(final GoodsAttrResult result) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Keeps the whole attribute result on the application object so other code
                        // can read it after this screen.
                        WiseSiteApplication.getContext()
                                .setGoodsAttrResult(result);
                        TextView text;
                        // 邮费
                        text = (TextView) findViewById(R.id.item_express);
                        text.setText(result.getFee());
                        // Each AttrNode in the result becomes one list row, built by
                        // ItemDetailItemAdapter below.
                        ItemDetailItemAdapter adapter = new ItemDetailItemAdapter(
                                result.getAttrs(), ItemDetailActivity.this);
                        ListView listview = (ListView) findViewById(R.id.listview);
                        listview.setAdapter(adapter);
                    }

                    @Override
                    public void onError(int msg) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(ItemDetailActivity.this, "连接超时", Toast.LENGTH_LONG).show();
                    }
                });
        // 设置光标
        EditText et = (EditText) findViewById(R.id.item_buy_count);
        Spanned inputText = et.getText();
        // Puts the cursor after any preset quantity text so typing appends to it.
        et.setSelection(inputText.length());
    }

    /**
     * Wires the confirm button. Each click checks the quantity, checks that every shown attribute
     * has a choice and builds the order JSON, then acts by login state and mode.
     */
    private void setSubmit() {
        Button btn = (Button) findViewById(R.id.item_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EditText et = (EditText) findViewById(R.id.item_buy_count);
                Spanned inputText = et.getText();
                String number = inputText.toString();
                int goodsNumber = 0;
                // Quantities of "0", "-2", "abc" or empty all end with the field reset to "1" and
                // a toast. Text that fails to parse throws before goodsNumber is set, so the catch
                // sees 0 and returns.
                try {
                    goodsNumber = Integer.valueOf(number);
                    if (Util.isEmpty(number) || goodsNumber < 1) {
                        et.setText("1");
                        Util.toast(ItemDetailActivity.this, "请填写正确的购买数量");
                        return;
                    } else {
                        // Example: price "12.5" and quantity "3" give goodsAmount 37.5, sent on as
                        // "37.5".
                        float price = Float.valueOf(goods.price);
                        goodsAmount = price * goodsNumber;
                    }
                } catch (Exception e) {
                    if (goodsNumber < 1) {
                        et.setText("1");
                        Util.toast(ItemDetailActivity.this, "请填写正确的购买数量");
                        return;
                    }
                    // Reached only when the quantity is valid but the price text is not a number.
                    goodsAmount = 0f;
                }
                
                // Builds [{"goodsid":id,"counts":"3","attrs":{"attrId":[optionId],...}}], wrapping
                // each choice in a one-element array.
                JSONArray attrsWrap = new JSONArray();
                JSONObject finalObj = new JSONObject();
                JSONObject attrs = new JSONObject();
                try {
                    finalObj.put("goodsid", goods.id);
                    finalObj.put("counts", number);
                    Set<String> keys = attrNames.keySet();
                    // Any drawn attribute without a choice stops the submit with a toast naming
                    // that attribute, so nothing is sent or opened.
                    for (String key : keys) {
                        if (checkedAttrs.containsKey(key)) {
                            JSONArray tmp = new JSONArray();
                            tmp.put(checkedAttrs.get(key));
                            attrs.put(key, tmp);
                        } else {
                            Util.toast(ItemDetailActivity.this, "请选择您喜欢的" + attrNames.get(key));
                            return ;
                        }
                    }
                    finalObj.put("attrs", attrs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                attrsWrap.put(finalObj);

                // A missing cache entry or a user id of 0 counts as logged out; only the login
                // screen opens, and the built JSON is dropped.
                LoginResult lr = (LoginResult) DataCache.getInstance().get(
                        "isLogined");
                if (lr == null || lr.id == 0) {
                    Intent intent = new Intent(ItemDetailActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (type.equalsIgnoreCase("buy")) {
                        Intent intent = new Intent(ItemDetailActivity.this,
                                ReceiveAddressActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goods", goods);
                        intent.putExtras(bundle);
                        intent.putExtra("type", "buy");
                        // The address screen gets the item, the JSON array as text and the total
                        // as a string.
                        intent.putExtra("goodsJson", attrsWrap.toString());
                        intent.putExtra("goodsAmount", String.valueOf(goodsAmount));
                        startActivity(intent);
                    } else if (type.equalsIgnoreCase("cart")) {
                        // add to cart action
                        AddCartAction action = new AddCartAction(
                                SoapAction.ACTION_TYPE.ACTION_COMMON, "AddShopCar");
                        action.addJsonParam("userid", lr.id);
                        action.addJsonParam("companyid", goods.shopId);
                        action.addJsonParam("goodsid", goods.id);
                        action.addJsonParam("goodsname", goods.title);
                        action.addJsonParam("goodsprice", goods.price);
                        // The quantity goes out as a parsed int here, while the JSON above keeps
                        // the raw text in "counts".
                        action.addJsonParam("goodsnumber", goodsNumber);
                        action.addJsonParam("goodsattr", attrsWrap);
                        showProgress();
                        ProtocolManager.getProtocolManager().submitAction(
                                action);
                        action.setActionListener(new SoapAction.ActionListener<AddCartResult>() {

                            @Override
                            public void onSucceed(final AddCartResult result) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                String msg = "";
                                if (result.isSuccess()) {
                                    msg = "加入购物车成功";
                                } else {
                                    msg = "加入购物车失败，请稍后重试";
                                }
                                Util.toast(ItemDetailActivity.this, msg);
                                // Closes this screen after any server reply, whether it reports
                                // success or failure; on a network error the screen stays open.
                                ItemDetailActivity.this.finish();
                            }

                            @Override
                            public void onError(int msg) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Toast.makeText(ItemDetailActivity.this,
                                        "连接超时", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_detail);

        init();
        setSubmit();

        ImageButton back = (ImageButton) findViewById(R.id.title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Turns the attribute tree into rows: each top-level node is a category, and its sub-nodes are
     * the selectable options.
     */
    class ItemDetailItemAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<AttrNode> attrs;

        public ItemDetailItemAdapter(ArrayList<AttrNode> attrs, Context context) {
            this.attrs = attrs;
            this.context = context;
        }

        @Override
        public int getCount() {
            return attrs.size();
        }

        @Override
        public Object getItem(int position) {
            return attrs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AttrNode node = attrs.get(position);

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and convertView is not reused. Buttons and
            // listeners are rebuilt from checkedAttrs each time a row is drawn.
            convertView = inflater.inflate(R.layout.item_detail_item, null);

            // An attribute with no options shows as a blank row and is never added to attrNames,
            // so submit does not ask for it.
            if (node.getSub().isEmpty()) {
                return convertView;
            }

            TextView category = (TextView) convertView
                    .findViewById(R.id.attr_category);
            category.setText(node.getName());
            attrNames.put(node.getId(), node.getName());
            
            ArrayList<AttrNode> list = node.getSub();

            RadioGroup radioGroup1 = (RadioGroup) convertView
                    .findViewById(R.id.radioGroup);
            // The tag carries the attribute id, so the shared listener knows which map key to
            // update.
            radioGroup1.setTag(node.getId());
            radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The group reports -1 when its selection is cleared; that case leaves the
                    // stored choice as it is.
                    if (checkedId != -1) {
                        RadioButton button = ((RadioButton) findViewById(checkedId));
                        // The option id is stored on each button as a String tag and parsed to
                        // Integer here, so option ids must be numeric text.
                        checkedAttrs.put((String) group.getTag(), Integer.valueOf((String)button.getTag()));
                    }
                }
            });
            for (final AttrNode sub : list) {
                RadioButton button = new RadioButton(ItemDetailActivity.this);
                button.setText(sub.getName());
                button.setTag(sub.getId());
                button.setButtonDrawable(null);
                button.setTextColor(Color.rgb(0x60, 0x60, 0x60));
                // Restores state on redraw. If this attribute already has a choice, a button is
                // pressed when its option id equals any stored choice. Otherwise the plain
                // background is used and nothing is checked.
                if (checkedAttrs.get(node.getId()) != null){
                    if (checkedAttrs.containsValue(Integer.valueOf(sub.getId()))) {
                        button.setBackgroundResource(R.drawable.white_short_button_press);
                        button.setChecked(true);
                    } else {
                        button.setBackgroundResource(R.drawable.white_short_button_normal);
                        button.setChecked(false);
                    }
                } else {
                    button.setBackgroundResource(R.drawable.white_short_button);
                }
                // Swaps the pressed and normal backgrounds as the check state changes, since the
                // radio circle itself is hidden.
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        if (isChecked) {
                            button.setBackgroundResource(R.drawable.white_short_button_press);
                        } else {
                            button.setBackgroundResource(R.drawable.white_short_button_normal);
                        }
                    }
                });
                radioGroup1.addView(button);
                groups.add(radioGroup1);
            }
            return convertView;
        }
    }

    /**
     * Creates the dialog on first use and reuses it after that. Every call also posts its own
     * dismiss 6000 ms later, whether or not a response has arrived.
     */
    protected void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null,
                    getString(R.string.loading));
        } else if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Errors from the delayed dismiss are ignored.
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {

                }
            }
        }, 6000);
    }
}
