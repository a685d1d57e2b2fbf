/*
 * One tab of the index bar: a centred LinearLayout holding a TextView inflated from
 * R.layout.gallery_item, whose background switches between normal and selected drawables. Headline
 * tabs get the fixed colour 0xFFC3FF4E at creation and again whenever their selection changes.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

public class IndexBarItemView extends LinearLayout {

    private boolean isHeadline;

    private TextView text;

    public IndexBarItemView(Context context, boolean headline) {
        super(context);
        setGravity(Gravity.CENTER);
        text = (TextView) inflate(context, R.layout.gallery_item, null);
        isHeadline = headline;
        if (headline)
            text.setTextColor(0xFFC3FF4E);
        addView(text);
        setBackgroundResource(R.drawable.index_normal_bg);
    }

    public boolean isHeadline() {
        return isHeadline;
    }

    public void setHeadline(boolean isHeadline) {
        this.isHeadline = isHeadline;
    }

    public void setSelect(boolean isSelect) {
        // For a headline tab, a colour set through setTextColor is overwritten here on every
        // select or deselect.
        if (isHeadline)
            text.setTextColor(0xFFC3FF4E);
        if (isSelect)
            setBackgroundResource(R.drawable.index_selected_bg);
        else
            setBackgroundResource(R.drawable.index_normal_bg);
    }

    public void setText(String str) {
        text.setText(str);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }
}
