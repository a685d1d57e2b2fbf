// 替身：Google Maps API v1 的 com.google.android.maps.ItemizedOverlay —— 一组带标记的项。应用的子类从不放到地图上：
// 替身只给出子类要用的 boundCenter、populate 和可覆写的 onTap，不画项。
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** 让标记以自身中心对准位置 */
	protected static Drawable boundCenter(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** 替身不画项，无须取出它们 */
	protected final void populate() {
	}

	/** 第 index 项被点了；默认不处理 */
	protected boolean onTap(int index) {
		return false;
	}
}
