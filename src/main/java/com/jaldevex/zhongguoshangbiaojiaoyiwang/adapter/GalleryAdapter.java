/*
 * Binds a list of info items to gallery thumbnails and highlights one selected position. getView
 * casts each entry to InfoItem, picks a picture URL by media type and hands it to the shared
 * ImageLoader, falling back to a default drawable. setSelectItem moves the highlight and triggers
 * a rebind of the visible views.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    private int selectItem = 0;
    private Context context;
    private List<SoapItem> list;
    /**
     * Image of the row currently being bound; it is reassigned on every getView call rather than
     * kept per row.
     */
    private ImageView img;

    public GalleryAdapter(Context context, List<SoapItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Entries must be InfoItem instances; any other SoapItem type fails this cast.
        InfoItem m = (InfoItem) list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_gallery_item, null);
            img = (ImageView) convertView.findViewById(R.id.gallery_img);
            // The tag stores the ImageView itself, so a recycled row skips the view lookup.
            convertView.setTag(img);
        } else {
            img = (ImageView) convertView.getTag();
        }

        // The background is set in both branches because a recycled view may still carry the
        // highlight from its earlier position.
        if (selectItem == position) {
            img.setBackgroundResource(R.drawable.news_top);
        } else {
            img.setBackgroundColor(Color.TRANSPARENT);
        }

        // Types "0" and "1" load the icon URL and type "2" loads the video still; a URL of five
        // characters or fewer counts as absent and shows the default picture.
        if (m.getMediaType().equals("0")) {
            if (m.iconURL != null && m.iconURL.length() > 5) {
                ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(m.iconURL, img));
            } else {
                img.setImageResource(R.drawable.info_default);
            }
            Util.measureSize(context, img);
        } else if (m.getMediaType().equals("1")) {
            if (m.iconURL != null && m.iconURL.length() > 5) {
                ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(m.iconURL, img));
            } else {
                img.setImageResource(R.drawable.info_default);
            }
            Util.measureSize(context, img);
        } else if (m.getMediaType().equals("2")) {
            if (m.getVideoImgUrl() != null && m.getVideoImgUrl().length() > 5) {
                ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(m.getVideoImgUrl(), img));
            } else {
                img.setImageResource(R.drawable.info_default);
            }
            Util.measureSize(context, img);
        }

        return convertView;
    }

    /**
     * Notifies only when the position actually changes, so repeated calls with the same index
     * cause no rebind.
     */
    public void setSelectItem(int select) {
        if (selectItem != select) {
            selectItem = select;
            notifyDataSetChanged();
        }
    }

}
