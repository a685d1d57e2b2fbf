/*
 * Keeps map markers in a list that the Maps ItemizedOverlay reads through size and createItem, and
 * shows each marker's title and snippet in a dialog when it is tapped; markers must be added via
 * addOverlay so the overlay re-reads the list.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.model;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	 private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();
	 private Context mContext;
	  //分配Marker的边界
	 public CustomItemizedOverlay(Drawable defaultMarker) {
	  super(boundCenter(defaultMarker));
	 }
	  
	 public CustomItemizedOverlay(Drawable defaultMarker, Context context){
	    super(defaultMarker);
	    // onTap builds its dialog from this context.
	    this.mContext = context;
	 }
	   
	 public void addOverlay(OverlayItem overlay) {
	    mapOverlays.add(overlay);
	    // populate makes the base class re-read size and createItem.
	    this.populate();
	 }
	  
	 @Override
	 protected OverlayItem createItem(int i) {
	  return mapOverlays.get(i);
	 }
	 //点击标记时弹出标题和说明
	 @Override
	 protected boolean onTap(int index) {
		OverlayItem item = mapOverlays.get(index);
		AlertDialog.Builder ab=new AlertDialog.Builder(mContext);
		ab.setTitle(item.getTitle());
		ab.setMessage(item.getSnippet());
		ab.show();
	    // Returning true marks the tap as handled.
	    return true;
	 }
	  
	 @Override
	 public int size() {
	  return mapOverlays.size();
	 }
}
