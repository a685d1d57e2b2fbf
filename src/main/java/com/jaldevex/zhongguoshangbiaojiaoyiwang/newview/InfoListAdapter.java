/*
 * Binds each category item to a row that shows its name and up to two entry titles. Tapping an
 * entry opens ECInfoDetailsActivity with that InfoItem. Tapping "more" first submits a view-count
 * action, then opens News2DetailActivity with the category id and name. The adapter reads the
 * caller's list directly, so items appended to that list show up in getCount and getView.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AllDataItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECInfoDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

class InfoListAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<AllDataItem> ls;
    /**
     * These view fields only point at the row currently being bound. The click listeners capture
     * the final locals item and infols instead, so each row keeps its own data.
     */
    private LinearLayout info2_ll,ll2,ll3;
    private TextView more;
    private TextView tv1, tv2, tv3;
    /**
     * One shared action object sends every count upload, and its reply is read as the integer
     * "flag" field.
     */
    private SoapAction<Integer> mCountAction = new SoapAction<Integer>(
            SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount")
    {
        @Override
        public Integer parseJson(String jsonString) throws Exception
        {
            JSONObject object = new JSONObject(jsonString);
            return object.getInt("flag");
        }
    };
    public InfoListAdapter(Context con,ArrayList<AllDataItem> list)
    {
       this.context = con;
       this.ls = list;
    }
    @Override
    public int getCount()
    {
        return ls.size();
    }
    @Override
    public Object getItem(int position)
    {
        return ls.get(position);
    }
    @Override
    public long getItemId(int position)
    {
        // The item id is simply the list position.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final AllDataItem item = ls.get(position);
        // Recycled rows are reused without a view holder, so each sub-view is looked up again on
        // every bind.
        if(convertView==null)
        {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.info2_list_item, null);
        }
        
        tv1 = (TextView)convertView.findViewById(R.id.info2_tv1);
        tv2 = (TextView)convertView.findViewById(R.id.info2_tv2);
        tv3 = (TextView)convertView.findViewById(R.id.info2_tv3);
        ll2 = (LinearLayout)convertView.findViewById(R.id.info2_ll2);
        ll3 = (LinearLayout)convertView.findViewById(R.id.info2_ll3);
        more = (TextView)convertView.findViewById(R.id.info2_more);
        tv1.setText(item.getName());
        final List<InfoItem> infols = item.getInfols();
        // One entry hides the second line. Two or more show the first two titles. Zero entries
        // matches neither branch, so a recycled row keeps its earlier texts and visibility.
        if(infols.size()==1)
        {
            tv2.setText(infols.get(0).tilte);
            ll3.setVisibility(View.GONE);
        }else if(infols.size()>1)
        {
            ll3.setVisibility(View.VISIBLE);
            tv2.setText(infols.get(0).tilte);
            tv3.setText(infols.get(1).tilte);
        }
        // Listeners are set again on every bind, so a recycled row opens the entries of its
        // current item.
        ll2.setOnClickListener(new View.OnClickListener()
        {    
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, ECInfoDetailsActivity.class);
                intent.putExtra("info.entry",infols.get(0));
                context.startActivity(intent);
            }
        });
        
        ll3.setOnClickListener(new View.OnClickListener()
        {    
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, ECInfoDetailsActivity.class);
                intent.putExtra("info.entry",infols.get(1));
                context.startActivity(intent);
            }
        });
        
        more.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(context, News2DetailActivity.class);
                // The item id is parsed as an int before the screen opens, so a non-numeric id
                // throws and neither the upload nor the navigation happens.
                uploadCount("", Integer.parseInt(item.getId()), item.getName());
                intent.putExtra("id", item.getId());
                intent.putExtra("name", item.getName());
                context.startActivity(intent);
            }
        });
        
        return convertView;
    }
    public void uploadCount(String parentId, int titleId, String titleName)
    {
        // Every call adds its parameters to the same shared mCountAction, with an empty parent id,
        // IP address and area name, and phone type 1.
        mCountAction.addJsonParam("ParentId", parentId);
        mCountAction.addJsonParam("TitleId", titleId);
        mCountAction.addJsonParam("TitleName", titleName);
        mCountAction.addJsonParam("PhoneType", 1);
        mCountAction.addJsonParam("IpAddress", "");
        mCountAction.addJsonParam("areaname", "");
        // The creation time is sent as local time in year-month-day hours:minutes:seconds form on
        // a 24-hour clock.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mCountAction.addJsonParam("createdate", format.format(new Date()));
        ProtocolManager.getProtocolManager().submitAction(mCountAction);
    }
}
