/*
 * Launches the app in theme 6 and checks the topic screens: the topic home inside
 * MainContainerActivity, a topic's detail pages, and the last page's "view more" button. That
 * button leads to a category's goods for one topic and to a single article for another. topicHome
 * and viewMore are the steps the three tests share.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CatalogActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CatalogGoodsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECInfoDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.topic.MainContainerActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.topic.TopicActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.topic.TopicDetailActivity;

import org.junit.Test;
import org.taptwo.android.widget.ViewFlow;

/** Theme 6, the special topics: the topic container, its topic home, a topic's pages and its "view more". */
public class TopicThemeTest extends AppTest {

	/**
	 * Every test starts here, so each one begins from a fresh launch and waits until the topic
	 * home shows the text 商标转让专场.
	 */
	private static AppDriver topicHome() {
		AppDriver app = AppDriver.launcher("6", "0");
		app.untilActivity(TopicActivity.class);
		assertTrue(app.activity() instanceof MainContainerActivity);
		return app.untilText("商标转让专场");
	}

	/** Swipes the topic pages to the last one ("view more") and taps its button. */
	private static void viewMore(AppDriver app) {
		ViewFlow pages = app.find("viewflow");
		// Jumps straight to the last page, at index count - 1, instead of swiping; for example,
		// two pages give index 1.
		pages.setSelection(pages.getAdapter().getCount() - 1);
		// Gives the app 200 ms to apply the page change before view_more_btn is looked up and
		// clicked.
		app.settle(200).click("view_more_btn");
	}

	@Test
	public void themeSixStartsOnTheTopicsWithTheEcTabs() {
		AppDriver app = topicHome();
		assertTrue(app.screenText().contains("1/2"));

		app.click("tab_catalog").untilText("服装鞋帽");
		assertTrue(app.shown() instanceof CatalogActivity);
	}

	@Test
	public void aTopicShowsItsPagesAndViewMoreOpensTheGoodsOfItsCategory() {
		AppDriver app = topicHome();
		app.clickItem("gallery", 0).untilActivity(TopicDetailActivity.class);
		app.untilText("精选服装类商标，注册满五年，可立即过户。");

		viewMore(app);
		app.untilActivity(CatalogGoodsActivity.class).untilText("「云裳」第25类服装商标转让");
		assertTrue(app.screenText().contains("第25类 服装"));
		app.back();
		// Back must also leave the topic detail, so the screen under the goods list is no longer
		// TopicDetailActivity.
		assertFalse(app.activity() instanceof TopicDetailActivity);

		app.click("tab_home").click("tab_catalog").untilText("服装鞋帽");
		assertTrue(app.activity() instanceof MainContainerActivity);
	}

	@Test
	public void aTopicPointingAtOneArticleOpensThatArticle() {
		AppDriver app = topicHome();
		app.clickItem("gallery", 1).untilActivity(TopicDetailActivity.class);
		app.untilText("商标审查期限缩短为九个月。");

		viewMore(app);
		app.untilActivity(ECInfoDetailsActivity.class).untilText("新《商标法》5月1日起正式施行");
	}
}
