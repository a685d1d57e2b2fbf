/*
 * Turns a news list reply into InfoItem entries. When "flag" is 1, parseData parses the "msg"
 * string again as a JSON array and wraps each element in an InfoItem. Any other flag adds nothing
 * and leaves list as it was.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻资讯的数据结果
 *
 */
public class InfoItemsResult extends SoapResult {
    public List<SoapItem> list;

    private void test() {
        list = new ArrayList<SoapItem>();
        InfoItem item1 = new InfoItem();
        item1.iconURL = "test/test_list.jpg";
        item1.tilte = "sdasfgawr";
        item1.snipe = "test/fda.jpg";
        item1.date = "23214335412";
        list.add(item1);
        InfoItem item2 = new InfoItem();
        item2.iconURL = "test/test_list.jpg";
        item2.tilte = "erq";
        item2.snipe = "test/fa.jpg";
        item2.date = "23214335412";
        list.add(item2);
        InfoItem item3 = new InfoItem();
        item3.iconURL = "test/test_list.jpg";
        item3.tilte = "hrty";
        item3.snipe = "test/sggsrgq.jpg";
        item3.date = "fad13343";
        list.add(item3);
    }

    @Override
    public void parseData(String data) throws Exception {
        JSONObject obj = new JSONObject(data);
        if (obj.getInt("flag") == 1) {
            // "msg" arrives as a string holding a JSON array, so it is parsed again here.
            JSONArray array = new JSONArray(obj.getString("msg"));
            // The list is replaced only on success. For any other flag, list keeps its previous
            // value, which is null on a fresh instance.
            list = new ArrayList<SoapItem>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws if an element is not an object. The parse then stops, and
                // the new list keeps the items added before that element.
                InfoItem item = new InfoItem(array.getJSONObject(i));
                list.add(item);
            }
        }
    }
}
