/*
 * Holds one industry entry for the home screen: an ID, a title and a picture. The picture is
 * turned into a drawable as soon as the entry is built from JSON.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;

import java.io.Serializable;

import org.json.JSONObject;

public class IndustryHomeItem implements Serializable {
	private static final long serialVersionUID = -173403905962992017L;
	private int id;
	private String title;
	private String type;
	private String pic;
	private BitmapDrawable graph;
	public IndustryHomeItem() {}

	/**
	 * Reads "id", "name" and "img". Missing keys leave the org.json defaults: 0 for the ID and an
	 * empty string for the text fields.
	 */
	public IndustryHomeItem(JSONObject jsonObj) {
		id = jsonObj.optInt("id");
		title = jsonObj.optString("name");
		
		if (jsonObj.optString("img") != null) {
			pic = jsonObj.optString("img");
		}
		
		if(pic != null){
			Bitmap bit = ImageLoader.getInstance().getBitmap(new ImageLoader.Imager(pic, null));
			graph = new BitmapDrawable(bit);
		}
	}


	public BitmapDrawable getGraph() {
		return graph;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * Never returns null, so the result can go straight into a view.
	 */
	public String getTitle() {
		return title == null ? "" : title;
	}

	public void setGraph(BitmapDrawable graph) {
		this.graph = graph;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
