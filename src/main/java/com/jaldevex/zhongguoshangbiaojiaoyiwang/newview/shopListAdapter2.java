/*
 * Builds the rows of a list in which each entry is a group of up to six shops, shown as logo
 * images with names. Each call to getView inflates a fresh row, fills as many shop slots as the
 * group's list holds, and wires every slot to open that shop's detail screen. The group's "more"
 * link opens a group detail screen and first reports a view count to the server through the shared
 * mCountAction, which uploadCount fills and submits. The hold field is rewritten on every getView
 * call.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AllDataItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECShopsDetailsActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter over groups of shops; each AllDataItem becomes one row whose sub-list supplies the
 * individual ShopItem slots.
 */
class shopListAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself is kept, not a copy, so changes the caller makes to it change what
     * getCount and getView report.
     */
    private ArrayList<AllDataItem> items;
    /**
     * Shared by every getView call and overwritten each time, so after a call it refers only to
     * the most recently built row.
     */
    private ViewHolder hold;
    /**
     * One request object is reused for every count upload; uploadCount loads its parameters on
     * each call before submitting it.
     */
    private SoapAction<Integer> mCountAction = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON,
            "flowcount") {
        @Override
        public  Integer parseJson(String jsonStr) throws Exception {
            // The response must be a JSON object with an integer "flag"; getInt throws a
            // JSONException if the key is missing or not numeric, and that surfaces from
            // parseJson.
            return new JSONObject(jsonStr).getInt("flag");
        }
    };
    public shopListAdapter2(Context context, ArrayList<AllDataItem> items) {
        this.context = context;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AllDataItem item = items.get(position);

        hold = new ViewHolder();
        View row = LayoutInflater.from(context).inflate(R.layout.info3_list_item, null);
        hold.img1 = (ImageView) row.findViewById(R.id.info3_img1);
        hold.img2 = (ImageView) row.findViewById(R.id.info3_img2);
        hold.img3 = (ImageView) row.findViewById(R.id.info3_img3);
        hold.img4 = (ImageView) row.findViewById(R.id.info3_img4);
        hold.img5 = (ImageView) row.findViewById(R.id.info3_img5);
        hold.img6 = (ImageView) row.findViewById(R.id.info3_img6);
        hold.ll0 = (LinearLayout) row.findViewById(R.id.info3_ll0);
        hold.ll1 = (LinearLayout) row.findViewById(R.id.info3_ll1);
        hold.ll2 = (LinearLayout) row.findViewById(R.id.info3_ll2);
        hold.ll3 = (LinearLayout) row.findViewById(R.id.info3_ll3);
        hold.ll4 = (LinearLayout) row.findViewById(R.id.info3_ll4);
        hold.ll5 = (LinearLayout) row.findViewById(R.id.info3_ll5);
        hold.ll6 = (LinearLayout) row.findViewById(R.id.info3_ll6);
        hold.tv1 = (TextView) row.findViewById(R.id.info3_tv1);
        hold.tv2 = (TextView) row.findViewById(R.id.info3_tv2);
        hold.tv3 = (TextView) row.findViewById(R.id.info3_tv3);
        hold.tv4 = (TextView) row.findViewById(R.id.info3_tv4);
        hold.tv5 = (TextView) row.findViewById(R.id.info3_tv5);
        hold.tv6 = (TextView) row.findViewById(R.id.info3_tv6);
        hold.tv0 = (TextView) row.findViewById(R.id.info3_tv0);
        hold.more = (TextView) row.findViewById(R.id.info3_more);
        // The holder is stored as the row's tag, although this method never reads it back.
        row.setTag(hold);
        hold.tv0.setText(item.getName());
        // The first two images get one sizing and the remaining four another, matching the larger
        // first line and smaller later slots of the layout.
        Util.measureSize3(context, hold.img1);
        Util.measureSize3(context, hold.img2);
        Util.measureSize6(context, hold.img3);
        Util.measureSize6(context, hold.img4);
        Util.measureSize6(context, hold.img5);
        Util.measureSize6(context, hold.img6);

        // Raw List whose elements are cast to ShopItem below; every entry must be a ShopItem, and
        // it must also be Serializable for the click handlers.
        final List infos = item.getLists();
        // One branch per list size, each filling slots 1 to n. For example, a size of 4 loads img1
        // to img4, sets tv1 to tv4 and makes ll0, ll2, ll3 and ll4 visible, while ll5 and ll6 keep
        // whatever visibility the layout gives them. A size of 0 matches no branch and leaves
        // every slot as inflated.
        if (infos.size() == 1) {
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(0)).logoImageUrl2,hold.img1));
            hold.tv1.setText(((ShopItem) infos.get(0)).shopName);

        } else if (infos.size() == 2) {
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(0)).logoImageUrl2,hold.img1));
            hold.ll2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(1)).logoImageUrl2,hold.img2));
            hold.tv1.setText(((ShopItem) infos.get(0)).shopName);
            hold.tv2.setText(((ShopItem) infos.get(1)).shopName);

        } else if (infos.size() == 3) {
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(0)).logoImageUrl2,hold.img1));
            hold.ll2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(1)).logoImageUrl2,hold.img2));
            // ll0 is made visible only once a third shop exists; it never holds a shop itself and
            // no handler is attached to it.
            hold.ll0.setVisibility(View.VISIBLE);
            hold.ll3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(2)).logoImageUrl2,hold.img3));
            hold.tv1.setText(((ShopItem) infos.get(0)).shopName);
            hold.tv2.setText(((ShopItem) infos.get(1)).shopName);
            hold.tv3.setText(((ShopItem) infos.get(2)).shopName);
        } else if (infos.size() == 4) {
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(0)).logoImageUrl2,hold.img1));
            hold.ll2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(1)).logoImageUrl2,hold.img2));
            hold.ll0.setVisibility(View.VISIBLE);
            hold.ll3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(2)).logoImageUrl2,hold.img3));
            hold.ll4.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(3)).logoImageUrl2,hold.img4));
            hold.tv1.setText(((ShopItem) infos.get(0)).shopName);
            hold.tv2.setText(((ShopItem) infos.get(1)).shopName);
            hold.tv3.setText(((ShopItem) infos.get(2)).shopName);
            hold.tv4.setText(((ShopItem) infos.get(3)).shopName);
        } else if (infos.size() == 5) {
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(0)).logoImageUrl2,hold.img1));
            hold.ll2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(1)).logoImageUrl2,hold.img2));
            hold.ll0.setVisibility(View.VISIBLE);
            hold.ll3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(2)).logoImageUrl2,hold.img3));
            hold.ll4.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(3)).logoImageUrl2,hold.img4));
            hold.ll5.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(4)).logoImageUrl2,hold.img5));
            hold.tv1.setText(((ShopItem) infos.get(0)).shopName);
            hold.tv2.setText(((ShopItem) infos.get(1)).shopName);
            hold.tv3.setText(((ShopItem) infos.get(2)).shopName);
            hold.tv4.setText(((ShopItem) infos.get(3)).shopName);
            hold.tv5.setText(((ShopItem) infos.get(4)).shopName);
        } else if (infos.size() > 5) {
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(0)).logoImageUrl2,hold.img1));
            hold.ll2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(1)).logoImageUrl2,hold.img2));
            hold.ll0.setVisibility(View.VISIBLE);
            hold.ll3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(2)).logoImageUrl2,hold.img3));
            hold.ll4.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(3)).logoImageUrl2,hold.img4));
            hold.ll5.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(4)).logoImageUrl2,hold.img5));
            hold.ll6.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(((ShopItem) infos.get(5)).logoImageUrl2,hold.img6));
            hold.tv1.setText(((ShopItem) infos.get(0)).shopName);
            hold.tv2.setText(((ShopItem) infos.get(1)).shopName);
            hold.tv3.setText(((ShopItem) infos.get(2)).shopName);
            hold.tv4.setText(((ShopItem) infos.get(3)).shopName);
            hold.tv5.setText(((ShopItem) infos.get(4)).shopName);
            hold.tv6.setText(((ShopItem) infos.get(5)).shopName);
        }
        // All six slot handlers are attached whatever the list size, and each reads its fixed
        // index from infos when clicked, not when the row is built.
        hold.ll1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ECShopsDetailsActivity.class);
                // The shop travels as a Serializable extra under the key "info.entry", which the
                // detail screen must read with the same key.
                intent.putExtra("info.entry", (Serializable) infos.get(0));
                context.startActivity(intent);
            }
        });
        hold.ll2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ECShopsDetailsActivity.class);
                intent.putExtra("info.entry", (Serializable) infos.get(1));
                context.startActivity(intent);
            }
        });
        hold.ll3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ECShopsDetailsActivity.class);
                intent.putExtra("info.entry", (Serializable) infos.get(2));
                context.startActivity(intent);
            }
        });
        hold.ll4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ECShopsDetailsActivity.class);
                intent.putExtra("info.entry", (Serializable) infos.get(3));
                context.startActivity(intent);
            }
        });
        hold.ll5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ECShopsDetailsActivity.class);
                intent.putExtra("info.entry", (Serializable) infos.get(4));
                context.startActivity(intent);
            }
        });
        hold.ll6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ECShopsDetailsActivity.class);
                intent.putExtra("info.entry", (Serializable) infos.get(5));
                context.startActivity(intent);
            }
        });

        hold.more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count is uploaded before the screen starts, with an empty parent id; the
                // group's id and name are also passed on as the "id" and "name" extras.
                Intent intent = new Intent(context, Shop2DetailActivity.class);
                //统计浏览
                uploadCount("", Integer.parseInt(item.getId()), item.getName());
                intent.putExtra("id", item.getId());
                intent.putExtra("name", item.getName());
                context.startActivity(intent);
            }
        });
        return row;
    }
    /**
     * Fills the shared mCountAction with the viewed title's parent id, numeric id and name, a
     * fixed phone type of 1, empty address and area fields, and the current time, then hands it to
     * the protocol manager. Since the same object is reused, each call's values are written onto
     * the parameters left by the previous call under the same keys.
     */
    public void uploadCount(String pfid, int id, String name){
        mCountAction.addJsonParam("ParentId", pfid);
        mCountAction.addJsonParam("TitleId", id);
        mCountAction.addJsonParam("TitleName", name);
        mCountAction.addJsonParam("PhoneType", 1);
        mCountAction.addJsonParam("IpAddress", "");
        mCountAction.addJsonParam("areaname", "");
        // The timestamp uses the device's default time zone and a 24-hour clock in year-month-day
        // hour:minute:second form. A new formatter is built per call because SimpleDateFormat is
        // not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mCountAction.addJsonParam("createdate", sdf.format(new Date()));
        ProtocolManager.getProtocolManager().submitAction(mCountAction);
    }

    /**
     * Plain holder for one row's views: tv0 shows the group name, more is the link to the full
     * group, and the numbered image, text and layout fields are the six shop slots, with ll0 as an
     * extra container shown from three shops up.
     */
    static class ViewHolder {
        TextView tv0, more;
        ImageView img1, img2, img3, img4, img5, img6;
        LinearLayout ll0, ll1, ll2, ll3, ll4, ll5, ll6;
        TextView tv1, tv2, tv3, tv4, tv5, tv6;
    }
}
