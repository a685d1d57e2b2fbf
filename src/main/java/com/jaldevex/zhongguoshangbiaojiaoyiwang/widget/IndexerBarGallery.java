/*
 * A horizontal tab bar of IndexBarItemView items, each tagged with an IndexerBarEntry; choosing a
 * tab switches the page between a headline view and an info list. Clicks, and selections requested
 * through selectPosition or toIndex, go through switchView. It marks the tab, then shows the
 * headline (entry type -2) or the list reloaded for the entry id. Selections caused by scrolling
 * only recolour tabs. setHeadline and setOther must be called first, otherwise switchView stops
 * after marking the tab.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.InfoListAdatper;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.InfoDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.ThemeBaseActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.IndexerBarEntry;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CommentUtils;

public class IndexerBarGallery extends Gallery implements AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener {

    /**
     * Tab currently marked as selected; null until the first selection event or setSelector call.
     */
    private IndexBarItemView mSelectedItem;

    private View headline;
    private ListView other;

    private InfoListAdatper mInfoListAdatper;

    /**
     * isFrist lets the first selection event adopt its view as the selected tab; isToIndex makes
     * the next selection event switch content as a click would.
     */
    private boolean isFrist = true;
    private boolean isToIndex = false;

    private int tabId;

    private Context context;

    public IndexerBarGallery(Context context) {
        this(context, null);
    }

    public IndexerBarGallery(Context context, AttributeSet attrs) {
        this(context, attrs, -1);

    }

    public IndexerBarGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOnItemSelectedListener(this);
        setOnItemClickListener(this);
        setUnselectedAlpha(1.1f);
        // The adapter is created here but gets its ListView only in setOther.
        mInfoListAdatper = new InfoListAdatper(InfoListAdatper.ITEM_TYPE.INFO_TYPE, context);
    }

    private void switchView(View view) {
        if (view instanceof IndexBarItemView) {
            setSelector(view);
            final IndexerBarEntry entry = (IndexerBarEntry) view.getTag();
            if (headline == null || other == null)
                return;
            // Type -2 marks the headline tab; its data is loaded through the hosting activity,
            // which must be a ThemeBaseActivity, and a "hide.gallery" broadcast follows.
            if (entry.type == -2) {
                headline.setVisibility(View.VISIBLE);
                other.setVisibility(View.GONE);
                ((IndexBarItemView) view).setTextColor(0xFFC3FF4E);
                ((ThemeBaseActivity) getContext()).loadHeadlineDate();
                Intent intent = new Intent("hide.gallery");
                context.sendBroadcast(intent);
            } else {
                headline.setVisibility(View.GONE);
                other.setVisibility(View.VISIBLE);

                // Going back to the first page before loading makes the list start over for the
                // new type id.
                mInfoListAdatper.setTypeId(entry.id);
                mInfoListAdatper.moveToFristPage();
                mInfoListAdatper.loadData();
            }
        }
    }

    public IndexerBarEntry getSelectEntry() {
        // Throws NullPointerException if no tab has been selected yet.
        return (IndexerBarEntry) mSelectedItem.getTag();
    }

    public IndexBarItemView getSelected() {
        return mSelectedItem;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode;
        // If the finger ends right of where it started, the gallery steps to the previous item,
        // otherwise to the next; a key code moves exactly one item per fling, whatever the
        // velocity.
        if (e2.getX() > e1.getX()) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mSelectedItem != null) {
            // The old tab is reset to white before switchView gives the new one its selected
            // colour.
            mSelectedItem.setTextColor(0xFFFFFFFF);
        }
        switchView(view);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (view == null)
            return;
        // The one-shot flag is cleared so that only the selection requested by selectPosition or
        // toIndex loads content.
        if (isToIndex) {
            isToIndex = false;
            switchView(view);
        } else {
            if (isFrist) {
                isFrist = false;
                mSelectedItem = (IndexBarItemView) view;
                setSelector(view);
            }
            if (view instanceof IndexBarItemView) {
                if (((IndexBarItemView) view).isHeadline()) {
                    ((IndexBarItemView) view).setTextColor(getResources().getColor(
                            R.color.header_text_color));
                } else {
                    mSelectedItem.setTextColor(getResources().getColor(
                            R.color.selector_text_color));
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void selectPosition(int position) {
        // The flag is set before setSelection so that onItemSelected treats the resulting event as
        // a switch.
        isToIndex = true;
        setSelection(position);
    }

    public void setHeadline(View header) {
        this.headline = header;
    }

    public void setOther(ListView listView) {
        this.other = listView;
        other.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row carries its InfoItem as its view tag, passed to the detail screen under
                // "info.entry".
                InfoItem item = (InfoItem) view.getTag();
                Intent intent = new Intent(getContext().getApplicationContext(),
                        InfoDetailsActivity.class);
                intent.putExtra("info.entry", item);
                getContext().startActivity(intent);
            }
        });
        mInfoListAdatper.setListView(listView);
    }

    public void setSelector(View view) {
        // The previous tab is deselected first, so only one tab shows the selected background.
        if (mSelectedItem != null)
            mSelectedItem.setSelect(false);
        ((IndexBarItemView) view).setSelect(true);
        mSelectedItem = (IndexBarItemView) view;
        if (mSelectedItem.isHeadline()) {
            mSelectedItem.setTextColor(getResources().getColor(R.color.header_text_color));
        } else {
            mSelectedItem.setTextColor(getResources().getColor(R.color.selector_text_color));
        }
        IndexerBarEntry entry = (IndexerBarEntry) view.getTag();
        // Every marking of a tab, including the first one from scrolling, reports tabId with the
        // entry's id and text.
        CommentUtils.getInstance().uploadCount(tabId, entry.id, entry.text);
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int toIndex(int index) {
        setSelection(index);
        isToIndex = true;
        return index;
    }
}
