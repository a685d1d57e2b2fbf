/*
 * A ScrollView that lets horizontal drags pass to its children: it stops intercepting once a
 * gesture's summed horizontal movement exceeds the vertical. Through setScrollDisable it can
 * instead send its own touch events to another view.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class HeadlineScrollView extends ScrollView {

	private float xDistance, yDistance, xLast, yLast;

	private boolean isScrollDisable;

	private View fouceView;

	public HeadlineScrollView(Context context) {
		this(context, null);
	}

	public HeadlineScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public HeadlineScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode())
			return;
	}

	@Override
	public boolean isInEditMode() {
		return true;
	}

	@Override  
	public boolean onInterceptTouchEvent(MotionEvent ev) {  
	    switch (ev.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	xDistance = yDistance = 0f;
	        	xLast = ev.getX();
	        	yLast = ev.getY();
	        	break;
	        case MotionEvent.ACTION_MOVE:
	        	final float curX = ev.getX();
	        	final float curY = ev.getY();
	        	// Absolute steps are summed, so back-and-forth wiggles still count; e.g. moves of
	        	// (5,2) then (4,1) give 9 against 3, so the move is not intercepted.
	        	xDistance += Math.abs(curX - xLast);
	        	yDistance += Math.abs(curY - yLast);
	        	xLast = curX;
	        	yLast = curY;
	        	if(xDistance > yDistance){
	        		return false;
	        	}
	    }
	    return super.onInterceptTouchEvent(ev);  
	} 
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The event is forwarded only when a target view was given, and it is consumed either way,
		// so this view does not scroll.
		if (isScrollDisable && fouceView != null) {
			fouceView.onTouchEvent(ev);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void setScrollDisable(View view, boolean disable) {
		this.fouceView = view;
		this.isScrollDisable = disable;
	}
}
