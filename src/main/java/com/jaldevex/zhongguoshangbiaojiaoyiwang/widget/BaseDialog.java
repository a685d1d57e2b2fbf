/*
 * A Dialog whose constructor inflates a layout and sizes the window from density-independent
 * units, centred on screen. The one-argument form uses the progress layout, the dialog theme and a
 * default size. setMessage fills that layout's text view.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

public class BaseDialog extends Dialog{
	/**
	 * The defaults are in dp; the constructor multiplies them by density, so 160×120 becomes
	 * 320×240 px at density 2.0.
	 */
	private static int default_width = 160; 
	private static int default_height = 120; 
	private Context mContext;
	
	public BaseDialog(Context context) { 
		this(context ,default_width , default_height, R.layout.base_progressdialog, R.style.Theme_dialog); 
		this.mContext = context;
	} 
	
	public BaseDialog(Context context,int width,int height,int layout,int style){ 
		super(context ,style); 
		setContentView(layout); 
		Window window = getWindow(); 
		WindowManager.LayoutParams params = window.getAttributes(); 
		
		float density = getDensity(context); 


		params.width =(int)( width*density); 
		params.height =(int)( height*density); 
		params.gravity = Gravity.CENTER; 
		window.setAttributes(params); 

	} 
	
	
	private float getDensity(Context context){ 
		DisplayMetrics dm =context.getResources().getDisplayMetrics(); 
		return dm.density; 

	
}
	/**
	 * Takes raw pixels, with no density scaling, and edits the window's current LayoutParams
	 * object.
	 */
	public void setAttributes(int width,int height){
		Window window = getWindow(); 
		WindowManager.LayoutParams params = window.getAttributes(); 
		params.width = width; 
		params.height = height; 
		
	}
	
	/**
	 * Works only with a layout that contains tv_base_progressbardialog, such as the default one.
	 */
	public void setMessage(String message) {
		TextView tv = (TextView) findViewById(R.id.tv_base_progressbardialog);
		tv.setText(message);
	}
}
