/*
 * Before the inherited product list starts, finds the menu whose title equals the title extra and
 * writes its id as level3Id. The title is always written as level3Name. super.onCreate runs last,
 * so it reads these extras.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview;

import android.os.Bundle;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CatalogGoodsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;

/**
 * 没有子分类的一级分类：直接列出该分类的产品。
 * 调用方只给出分类标题（"title"），分类 id 从首页的产品目录里按标题找出。
 */
public class Level1Detail extends CatalogGoodsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String title = getIntent().getStringExtra("title");
		HomeResult home = WiseSiteApplication.getContext().getHomeResult();
		if (home != null) {
			for (HomeItem.MenuItem item : home.getSupplyDemand().getMenus()) {
				if (title.equals(item.getTitle())) {
					// Only the first menu with an equal title is used. If none matches, or no home
					// result exists, level3Id stays as the caller set it.
					getIntent().putExtra("level3Id", item.getId());
					break;
				}
			}
		}
		getIntent().putExtra("level3Name", title);
		super.onCreate(savedInstanceState);
	}
}
