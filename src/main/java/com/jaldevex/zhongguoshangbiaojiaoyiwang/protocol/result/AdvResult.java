/*
 * Parses the advertisement reply into two Adv lists: list from the top array and smallAd from the
 * bottom array. advToSuper can also rebuild both lists from an AdvSuperResult. For each bottom
 * entry whose imageUrl is longer than five characters, the shared ImageLoader is asked for the
 * bitmap; top entries get no such call. AdvSuperResult.advToSuper does the reverse copy.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvResult extends SoapResult{

	public List<Adv> list;
	public List<Adv> smallAd;
	
	@Override
	public void parseData(String data) throws Exception {
		JSONObject dataObj = new JSONObject(data);
		if (dataObj.getInt("flag") == 1) {
			// msg carries the payload as JSON text, so it is parsed a second time into an object.
			dataObj = new JSONObject(dataObj.getString("msg"));
			// A null or absent top key leaves list null rather than empty; bottom and smallAd
			// behave the same way.
			if (!dataObj.isNull("top")) {
				JSONArray arrays = dataObj.getJSONArray("top");
				list = new ArrayList<Adv>();
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject o = arrays.getJSONObject(i);
					Adv item = new Adv(o);

					list.add(item);
				}
			}
			if (!dataObj.isNull("bottom")) {	
				smallAd = new ArrayList<Adv>();
				JSONArray arrays2 = dataObj.getJSONArray("bottom");
				for (int j = 0; j < arrays2.length(); j++) {
					// optJSONObject returns null for an element that is not an object, and that
					// null goes straight to the Adv constructor.
					Adv sitem = new Adv(arrays2.optJSONObject(j));
					smallAd.add(sitem);
					
					//预加载图片
					if(sitem.imageUrl != null
					&& sitem.imageUrl.length() > 5){
						ImageLoader.getInstance().getBitmap(new ImageLoader.Imager(sitem.imageUrl,null));
					}
				}
			}
		}
	
	}

	
	/**
	 * Replaces both lists with fresh Adv copies of the AdvSuperResult's entries; r.list and
	 * r.smallAd must be non-null, since both loops iterate them directly.
	 */
	public void advToSuper(AdvSuperResult r)
	{
		list = new ArrayList<Adv>();	
		smallAd = new ArrayList<Adv>();	
		for(AdvSuper s : r.list){
			Adv d = new Adv();
			d.advToSuper(s);
			list.add(d);			
		}
		for(AdvSuper s : r.smallAd){
			Adv d = new Adv();
			d.advToSuper(s);
			
			//预加载图片
			if(d.imageUrl != null
			&& d.imageUrl.length() > 5){
				ImageLoader.getInstance().getBitmap(new ImageLoader.Imager(d.imageUrl,null));
			}
			
			smallAd.add(d);			
		}
	}
}
