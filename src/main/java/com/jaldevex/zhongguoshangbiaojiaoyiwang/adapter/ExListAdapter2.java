/*
 * Feeds a two-level expandable list from a list of HomeItem.MenuItem, where each entry's getSub()
 * list supplies its child rows. Group rows show a picture, title and subtitle, and their arrow and
 * background follow the expanded state; child rows show only a title. Tapping a child, or a group
 * with no children, starts CatalogGoodsActivity with that entry's id and title as "level3Id" and
 * "level3Name". Each row is inflated afresh on every call, so the shared view fields hold only the
 * last row built.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CatalogGoodsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;

import java.util.ArrayList;

public class ExListAdapter2 extends BaseExpandableListAdapter {

    private Context context;
    private TextView tv1, tv2, tv3;
    private ImageView img, img2, img3, img4;
    /**
     * Held by reference, so changes to the caller's list change the counts reported here; every
     * entry's getSub() must be non-null, since child counts and group clicks call size() on it.
     */
    private ArrayList<HomeItem.MenuItem> Group;

    /**
     * The context serves both to inflate rows and to start CatalogGoodsActivity from the click
     * listeners.
     */
    public ExListAdapter2(ArrayList<HomeItem.MenuItem> list, Context context) {
        this.Group = list;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return Group.get(groupPosition).getSub().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just positions within the group, so the second child of any group gets id
        // 1.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Captured as final so the click listener below launches the entry for this row and not
        // whatever row is built last.
        final HomeItem.MenuItem child = Group.get(groupPosition).getSub()
                .get(childPosition);
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and without looking at convertView, so each call builds a
        // new row.
        View view = infalInflater.inflate(R.layout.catalog3_exls_child2, null);
        img3 = (ImageView) view.findViewById(R.id.catalog3_exls_child2_img);
        img4 = (ImageView) view.findViewById(R.id.catalog3_exls_child2_img2);
        tv3 = (TextView) view.findViewById(R.id.catalog3_exls_child2_tv1);
        tv3.setText(child.getTitle());
        // The whole row is the click target; it passes the child's own id and title, not its
        // group's.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CatalogGoodsActivity.class);
                intent.putExtra("level3Id", child.getId());
                intent.putExtra("level3Name", child.getTitle());
                context.startActivity(intent);

            }
        });
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return Group.get(groupPosition).getSub().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return Group.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return Group.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final HomeItem.MenuItem item = Group.get(groupPosition);
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = infalInflater.inflate(R.layout.catalog3_exls_group2, null);
        img = (ImageView) view.findViewById(R.id.catalog3_exls_group2_img);
        img2 = (ImageView) view.findViewById(R.id.catalog3_exls_group2_img2);
        tv1 = (TextView) view.findViewById(R.id.catalog3_exls_group2_tv1);
        tv2 = (TextView) view.findViewById(R.id.catalog3_exls_group2_tv2);
        Util.measureSize(context, img);
        // Requests the entry's picture for the group image view.
        ImageLoader.getInstance().DisplayImage(
                new ImageLoader.Imager(Group.get(groupPosition).getPic(), img));
        tv1.setText(Group.get(groupPosition).getTitle());
        tv2.setText(Group.get(groupPosition).getSubTitle());
        // Both branches set the background explicitly, because rows are inflated fresh and the
        // state must be applied on each call.
        if (isExpanded) {
            img2.setImageResource(R.drawable.next2_2);
            view.findViewById(R.id.catalog3_exls_group2_rl).setBackgroundColor(
                    Color.parseColor("#fafafa"));
        } else {
            img2.setImageResource(R.drawable.next1_1);
            view.findViewById(R.id.catalog3_exls_group2_rl).setBackgroundColor(
                    Color.TRANSPARENT);
        }

        // Groups without children open the goods list directly
        if (Group.get(groupPosition).getSub().size() == 0) {
            // A group with children gets no listener here, so the tap is left to the list to
            // expand or collapse it.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CatalogGoodsActivity.class);
                    intent.putExtra("level3Id", item.getId());
                    intent.putExtra("level3Name", item.getTitle());
                    context.startActivity(intent);
                }
            });
        }


        return view;

    }

    @Override
    public boolean hasStableIds() {
        // Reports stable ids, which here are the group and child positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable; their taps are handled by the listener set in
        // getChildView.
        return false;
    }

}
