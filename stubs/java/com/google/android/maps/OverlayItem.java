// 替身：Google Maps API v1 的 com.google.android.maps.OverlayItem —— ItemizedOverlay 的一项（标题、说明；替身不画，不留位置）。
package com.google.android.maps;

public class OverlayItem {
	private final String mTitle;
	private final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mTitle = title;
		mSnippet = snippet;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
