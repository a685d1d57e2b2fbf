/*
 * Fills list with ImageItem objects when parseData runs. parseData ignores its data argument: it
 * creates a fresh list, then test() adds four ImageItem instances, each parsed with a null object.
 * getList returns null before parseData has been called.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import java.util.ArrayList;
import java.util.List;

public class ImageItemsResult extends SoapResult {

	private List<SoapItem> list;

	private void test() throws Exception {

		ImageItem item1 = new ImageItem();
		item1.parse(null);
		list.add(item1);
		ImageItem item2 = new ImageItem();
		item2.parse(null);
		list.add(item2);
		ImageItem item3 = new ImageItem();
		item3.parse(null);
		list.add(item3);
		ImageItem item4 = new ImageItem();
		item4.parse(null);
		list.add(item4);
	}

	public List<SoapItem> getList() {
		return list;
	}

	@Override
	public void parseData(String data) throws Exception {
		// The list must exist before test() runs, because test() adds to it without creating it.
		list = new ArrayList<SoapItem>();
		test();
	}

	public void setList(List<SoapItem> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "ImageItemsResult [list=" + list + "]";
	}
}
