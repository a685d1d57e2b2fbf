/*
 * Checks the two ways a product video plays. The play button on the theme-12 product details opens
 * NewsYoukuActivity on a web player URL built from the video id. The image on
 * ECSupplyDetailsActivity runs a file lookup and plays the MP4 it names in VideoPlayerActivity.
 * When StubServer is stopped, the failed lookup must keep the user on the details with a toast.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.NewsYoukuActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.SupplyDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECSupplyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.videoview.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A product's video in the Youku web player, and the native player fed by the Youku file lookup. */
public class VideoTest extends AppTest {

	/**
	 * Opens ECSupplyDetailsActivity directly for product 118 and waits for its title, skipping the
	 * navigation from the home.
	 */
	private static AppDriver productWithVideo() {
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), ECSupplyDetailsActivity.class)
				.putExtra("intent.id", 118);
		AppDriver app = AppDriver.start(detail);
		app.untilText("「麦香坊」第32类啤酒商标转让");
		return app;
	}

	@Test
	public void productVideoPlaysInTheYoukuPage() {
		AppDriver app = shopDetail();
		// Item 5 of the shop's product gallery is the product expected to carry the video.
		app.click("shop_product_snipping_btn").clickItem("gallery_view", 5).untilActivity(SupplyDetailsActivity_12.class);
		app.untilText("「麦香坊」第32类啤酒商标转让");
		app.click("ec_supplydetail_btn_play").untilActivity(NewsYoukuActivity.class);
		assertEquals("视频", app.text("web_title"));
		assertEquals("http://share.portal.example/youku/youku.php?url=XNzQ1MjA3NjI4",
				app.url("web_borrow_in"));
	}

	@Test
	public void videoImagePlaysTheFileTheYoukuLookupNames() {
		AppDriver app = productWithVideo();
		app.click("image").untilActivity(VideoPlayerActivity.class);
		// the lookup went to openapi.youku.com through the device's proxy (the backend stand-in)
		assertEquals("http://openapi.youku.com/media/XNzQ1MjA3NjI4.mp4",
				shadowOf(app.<VideoView>find("vv")).getVideoURIString());
		// The progress view stays visible while the player has only been given its URI.
		assertEquals(View.VISIBLE, app.find("videoview_progress").getVisibility());
	}

	@Test
	public void failedLookupSaysTheVideoCannotPlay() {
		AppDriver app = productWithVideo();
		// Stopped after the details have loaded, so only the lookup started by the tap fails.
		StubServer.stop();
		app.click("image").until("the answer", () -> app.toast() != null, 15000);
		assertEquals("当前视频无法播放", app.toast());
		// The failure keeps the details open instead of opening the player.
		assertTrue(app.activity() instanceof ECSupplyDetailsActivity);
	}
}
