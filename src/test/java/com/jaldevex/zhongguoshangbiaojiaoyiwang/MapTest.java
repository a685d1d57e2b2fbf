/*
 * Opens a shop's address on the Baidu map and checks the map's overlays. First there is a single
 * marker at the shop; then, for each way of travel chosen, a single route overlay replaces it.
 * inShenzhen sets the device location before the screen starts. Route spans are compared in E6
 * units (millionths of a degree) between that location and the shop. An address the app cannot
 * place leaves the map empty, and the route button answers with the no-point message.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.model.MapActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A shop on the map, my location, and the bus, walking and driving routes to it. */
public class MapTest extends AppTest {

	/**
	 * Asserts the map holds exactly one overlay and returns it; each new route must replace the
	 * previous overlay, not add to it.
	 */
	private static Overlay only(MapView map) {
		assertEquals(1, map.getOverlays().size());
		return map.getOverlays().get(0);
	}

	@Test
	public void theShopsAddressShowsItOnTheMapAndEachWayOfTravelDrawsTheRouteFromMe() {
		inShenzhen();
		AppDriver app = shopDetail();
		app.untilText("地址:深圳市福田区深南大道6008号特区报业大厦18楼");
		app.click("shop_range_layout");
		app.untilActivity(MapActivity.class);
		MapView map = app.find("bmapsView");
		app.until("the shop's marker", () -> map.getOverlays().size() == 1, 5000);
		// The marker is a MyLocationOverlay whose location is the shop's position.
		LocationData shop = ((MyLocationOverlay) only(map)).getMyLocation();
		assertEquals(22.5214, shop.latitude, 1e-6); // Futian district
		assertEquals(114.0550, shop.longitude, 1e-6);

		app.click("search_path");
		app.untilText("选择出行方式");
		app.clickText("步行");
		app.until("the walking route", () -> only(map) instanceof RouteOverlay, 5000);
		RouteOverlay walk = (RouteOverlay) only(map);
		// Spans are start minus shop in E6 units: 22543100 - 22521400 = 21700 for latitude and
		// 114057900 - 114055000 = 2900 for longitude.
		assertEquals(22543100 - 22521400, walk.getLatSpanE6()); // from my location to the shop
		assertEquals(114057900 - 114055000, walk.getLonSpanE6());
		assertEquals(22543100, map.getMapCenter().getLatitudeE6()); // the map moves to the start

		app.click("search_path");
		app.clickText("公交");
		app.until("the bus route", () -> only(map) instanceof TransitOverlay, 5000);
		assertEquals(22543100 - 22521400, ((TransitOverlay) only(map)).getLatSpanE6());

		app.click("search_path");
		app.clickText("驾车");
		app.until("the driving route", () -> only(map) instanceof RouteOverlay, 5000);
		// Driving draws a new RouteOverlay instead of reusing the walking one.
		assertTrue(only(map) != walk);
	}

	@Test
	public void anAddressInNoKnownPlaceHasNoPointToRouteTo() {
		inShenzhen();
		AppDriver app = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
				.putExtra("intent.title", "某商家").putExtra("intent.addr", "人民路1号")
				.putExtra("intent.titlecolor", "red"));
		// Nothing is awaited because no marker should appear; settle gives the screen time to try.
		app.settle(500);
		MapView map = app.find("bmapsView");
		assertTrue(map.getOverlays().isEmpty());
		app.click("search_path");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.map_nopoint), app.toast());
	}
}
