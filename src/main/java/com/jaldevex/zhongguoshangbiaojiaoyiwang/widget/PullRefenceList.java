/*
 * ListView with a pull-down header driven by padding and a tap-to-load footer. onTouchEvent tracks
 * touches through a small state machine (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING).
 * changeHeaderViewByState turns the state and pull distance into the header's text, spinner and
 * top padding. Header handling runs only while a refresh listener is set, and REFRESHING lasts
 * until the owner calls onRefreshComplete. The footer's loading flag blocks repeat taps until
 * showFoot or hiddenFoot runs.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新列表：第一行是下拉刷新的表头（列表位置 0），最后一行是"更多"按钮（底部）。
 * 下拉并松开后调用 OnRefreshListener.onRefresh()，数据取完后调用 onRefreshComplete() 收起表头；
 * 点"更多"调用 setFootOnClickListener 设的监听，并显示"正在加载"，直到 showFoot()/hiddenFoot()。
 */
public class PullRefenceList extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离和表头拉下距离之比 */
	private static final int RATIO = 3;

	private LinearLayout headView;
	private TextView tipsTextView;
	private ProgressBar headProgressBar;
	/**
	 * Height of the tip text including its padding. It is used both as the collapsed offset and as
	 * the pull threshold.
	 */
	private int headContentHeight;

	private LinearLayout footView;
	private TextView footTextView;
	private ProgressBar footProgressBar;
	/**
	 * True from a footer tap (or showFootProgress) until the next showFoot or hiddenFoot. Taps are
	 * ignored while it is set.
	 */
	private boolean footLoading;

	private int state = DONE;
	/**
	 * Whether startY holds a valid start point for the current pull. It is set only while the top
	 * of the list is visible.
	 */
	private boolean isRecored;
	private int startY;

	private OnRefreshListener refreshListener;
	private View.OnClickListener footOnClickListener;

	public PullRefenceList(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);

		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.HORIZONTAL);
		headView.setGravity(Gravity.CENTER);
		headProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headProgressBar.setVisibility(View.GONE);
		headView.addView(headProgressBar);
		tipsTextView = new TextView(context);
		tipsTextView.setText("下拉刷新");
		tipsTextView.setPadding(pad, pad, pad, pad);
		headView.addView(tipsTextView);
		headView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured once with unspecified specs, because the header has not been laid out yet.
		tipsTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = tipsTextView.getMeasuredHeight();
		// Starts collapsed: state DONE sets the top padding to minus the content height, which
		// hides the header above the list.
		changeHeaderViewByState(0);
		// Added as a non-selectable header, so it sits at list position 0 and shifts adapter
		// positions by one.
		addHeaderView(headView, null, false);

		// 外层一直在列表里，隐藏时只隐藏里面的按钮，这一行就没有高度
		LinearLayout footContainer = new LinearLayout(context);
		footView = new LinearLayout(context);
		footView.setOrientation(LinearLayout.HORIZONTAL);
		footView.setGravity(Gravity.CENTER);
		footView.setPadding(pad, pad, pad, pad);
		footProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footProgressBar.setVisibility(View.GONE);
		footView.addView(footProgressBar);
		footTextView = new TextView(context);
		footTextView.setPadding(pad, 0, 0, 0);
		footView.addView(footTextView);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showFootProgress sets the flag before the callback runs, so a second tap during
				// loading does nothing.
				if (!footLoading && footOnClickListener != null) {
					showFootProgress();
					footOnClickListener.onClick(v);
				}
			}
		});
		footContainer.addView(footView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		footView.setVisibility(View.GONE);
		addFooterView(footContainer, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setFootOnClickListener(View.OnClickListener listener) {
		footOnClickListener = listener;
	}

	/** 显示"更多"按钮 */
	public void showFoot() {
		footLoading = false;
		footProgressBar.setVisibility(View.GONE);
		footTextView.setText("查看更多");
		footView.setVisibility(View.VISIBLE);
	}

	/** 隐藏底部 */
	public void hiddenFoot() {
		footLoading = false;
		footView.setVisibility(View.GONE);
	}

	/** 底部显示"正在加载"（不能点），直到 showFoot()/hiddenFoot() */
	public void showFootProgress() {
		footLoading = true;
		footProgressBar.setVisibility(View.VISIBLE);
		footTextView.setText("正在加载...");
		footView.setVisibility(View.VISIBLE);
	}

	/** 刷新结束：收起表头 */
	public void onRefreshComplete() {
		// Resets from any state, so it also collapses a header that was left pulled.
		state = DONE;
		changeHeaderViewByState(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Recording starts only when the header row is the first visible item, that is,
				// when the list is at its top.
				if (getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// A drag that reaches the top mid-gesture starts recording from the current point,
				// so the pull is measured from there.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = tempY;
				}
				// While REFRESHING, moves fall through to normal scrolling and the header stays
				// fully shown.
				if (isRecored && state != REFRESHING) {
					// Integer division. With a 40 px header, a 100 px drag gives 33 and
					// PULL_TO_REFRESH, and a 120 px drag gives 40 and RELEASE_TO_REFRESH.
					int distance = (tempY - startY) / RATIO;
					if (distance <= 0) {
						state = DONE;
					} else if (distance < headContentHeight) {
						state = PULL_TO_REFRESH;
					} else {
						state = RELEASE_TO_REFRESH;
					}
					changeHeaderViewByState(distance);
					if (state != DONE) {
						// Pins the list to its top and consumes the event, so the list does not
						// scroll while the header is being pulled.
						setSelection(0);
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Released short of the threshold, so the header collapses with no refresh.
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState(0);
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState(0);
					// Called once per release. The state stays REFRESHING until onRefreshComplete.
					refreshListener.onRefresh();
				}
				// Cleared so the next gesture records its own start point.
				isRecored = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/** 按 state 显示表头：收起时上移表头内容的高度，拉下时露出 distance，刷新时全部露出 */
	private void changeHeaderViewByState(int distance) {
		headProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		tipsTextView.setText(state == REFRESHING ? "正在刷新..."
				: state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
		// A top padding of 0 shows the whole header and -headContentHeight hides it. While
		// pulling, distance minus the height reveals the pulled part: a height of 40 and a
		// distance of 25 give -15.
		int top = state == REFRESHING ? 0
				: state == DONE ? -headContentHeight : distance - headContentHeight;
		headView.setPadding(0, top, 0, 0);
	}
}
