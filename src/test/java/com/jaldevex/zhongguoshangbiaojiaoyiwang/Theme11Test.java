/*
 * Launches the app in theme 11 and walks its home buttons. The shop button must land on the shops
 * tab inside MainContainerActivity_11. The catalog button must lead through two levels of category
 * lists to a goods list and one product's details.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertTrue;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec.CatalogActivity4;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec.CatalogGoodsActivity4;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec.CatalogItemActivity4;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec.HomeActivty_11;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec.MainContainerActivity_11;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec.ShopActivity_11;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec.SupplyDetailsActivity_11;

import org.junit.Test;

/** Theme 11: the home HomeActivty_11, whose buttons open MainContainerActivity_11 on the tab they name. */
public class Theme11Test extends AppTest {

	@Test
	public void themeElevenStartsOnItsHomeAndTheShopButtonOpensTheShopsTab() {
		AppDriver app = AppDriver.launcher("11", "0");
		app.untilActivity(HomeActivty_11.class).untilText("商家");

		app.click("ic_index_shop_btn").untilActivity(ShopActivity_11.class);
		// The awaited ShopActivity_11 is the tab shown inside the container, while activity()
		// still gives MainContainerActivity_11, so both checks hold at once.
		assertTrue(app.activity() instanceof MainContainerActivity_11);
		app.untilText("广州天河商标事务所");
	}

	@Test
	public void theCatalogTabLeadsThroughTheSubCategoriesToTheGoodsAndAProduct() {
		AppDriver app = AppDriver.launcher("11", "0");
		app.untilActivity(HomeActivty_11.class).untilText("商标");

		app.click("ic_index_product_btn").untilActivity(CatalogActivity4.class);
		app.untilText("服装鞋帽").untilText("法律服务");
		// Each click on pop_item_tv opens the next deeper list: first the sub-categories of the
		// first category, then its goods.
		app.click("pop_item_tv").untilActivity(CatalogItemActivity4.class);
		app.untilText("注册代理").untilText("商标异议");
		app.click("pop_item_tv").untilActivity(CatalogGoodsActivity4.class);
		app.untilText("商标异议申请代理");
		// Row 1 of goods_list is the product whose details are expected to show the price 3000.00.
		app.clickItem("goods_list", 1).untilActivity(SupplyDetailsActivity_11.class);
		app.untilText("3000.00");
	}
}
