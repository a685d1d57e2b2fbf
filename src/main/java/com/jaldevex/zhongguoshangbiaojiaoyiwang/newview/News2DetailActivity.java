/*
 * Reuses Shop2DetailActivity's screen for news by changing the list item type and the detail
 * screen in the constructor. The constructor runs before onCreate reads these fields.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECInfoDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECInfoListAdatper;

/**
 * 资讯的“更多”：一个资讯分类（extra "id"、"name"）下的全部资讯，可下拉刷新、翻页。
 * 与 Shop2DetailActivity 同一个界面。
 */
public class News2DetailActivity extends Shop2DetailActivity {

	public News2DetailActivity() {
		itemType = ECInfoListAdatper.ITEM_TYPE.INFO_TYPE;
		detailActivity = ECInfoDetailsActivity.class;
	}
}
