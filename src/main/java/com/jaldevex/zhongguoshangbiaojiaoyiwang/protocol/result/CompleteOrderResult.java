/*
 * Parses an order-completion JSON reply into a success flag, a message and a list of order
 * details. parseData reads "flag" first, and isSuccess compares it with 1. Only on success is
 * "msg" read again as an array, and each element becomes an OrderDetail appended to orders. The
 * orders list is created once with the instance, so a second parseData call adds to the same list
 * instead of replacing it.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.OrderDetail;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompleteOrderResult extends SoapResult {

    private static final long serialVersionUID = -3083782037744828012L;

    private String msg;
    private int flag;

    private ArrayList<OrderDetail> orders = new ArrayList<OrderDetail>();

    public String getMsg() {
        return msg;
    }

    public ArrayList<OrderDetail> getOrders() {
        return orders;
    }

    /**
     * 是否成功
     */
    public boolean isSuccess() {
        // flag starts at 0, so this returns false until parseData has read a flag of 1.
        return 1 == flag;
    }

    @Override
    public void parseData(String data) throws Exception {
        JSONObject obj = new JSONObject(data);
        LogUtil.d("=======>>>", obj.toString());
        flag = obj.getInt("flag");
        // optString gives the text form of "msg" even when it is an array, so msg holds the raw
        // array text on success and the error text otherwise.
        setMsg(obj.optString("msg"));
        if (isSuccess()) {
            // getJSONArray throws if a successful reply carries "msg" as anything but an array, so
            // parseData fails rather than leaving orders empty.
            JSONArray array = obj.getJSONArray("msg");
            JSONObject childObj = null;
            OrderDetail subOrderTemp = null;
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and that null
                // is passed straight to the OrderDetail constructor.
                childObj = array.optJSONObject(i);
                subOrderTemp = new OrderDetail(childObj);
                orders.add(subOrderTemp);
            }
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrders(ArrayList<OrderDetail> orders) {
        this.orders = orders;
    }

}
