/*
 * Base Activity for subclasses to extend. onCreate caches the activity, its context, the
 * application, the simple class name and a per-instance key. Subclasses then call initView to find
 * the shared header widgets, and initEvent to attach the back handler, so initView must run first.
 * The back key follows a press-twice-to-exit rule or returns a result, chosen by backkeyExit.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

public class BaseActivitys extends Activity {
	protected Activity act;
	protected Context context;
	protected Application app;
	protected String LX = "LX";

	protected ImageButton backprev;
	protected View error_layout;
	protected TextView error_text;
	protected TextView headtitle;
	protected ImageButton headperson;
	protected String classname = "";
	protected String actkey;
	/**
	 * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
	 * always prompt.
	 */
	private long exitTime = 0L;
	protected boolean backkeyExit=true;
	private View.OnClickListener gobacklistener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			goback();
		}
	};
	

	/**
	 * Returns RESULT_OK with the intent this activity was started with, so a caller waiting for a
	 * result gets its own extras back.
	 */
	protected void goback() {
		setResult(RESULT_OK, getIntent());
		finish();
	}
	protected void hideError(){
		if(error_layout!=null){
			error_layout.setVisibility(View.GONE);
		}
	}
	protected void showError(String ermsg){
		if(error_layout!=null&&error_text!=null){
			error_layout.setVisibility(View.VISIBLE);
			error_text.setText(ermsg);
		}
	}
	protected void showError(int ermsgid){
		showError(getString(ermsgid));
	}
	protected void showError(String ermsg,boolean finish,int delay){
		if(error_layout!=null&&error_text!=null){
			error_layout.setVisibility(View.VISIBLE);
			error_text.setText(ermsg);
		}
	}
	protected void showError(int ermsgid,boolean finish,int delay){
		showError(getString(ermsgid),finish,delay);
	}
	//子activity根据需要重写
	protected void initData(){}
	
	//子activity根据需要重写
	protected void initView(){
		// Must run after setContentView; findViewById gives null for ids absent from the layout,
		// which setHeadtitle and initEvent tolerate.
		backprev=(ImageButton)findViewById(R.id.ec_back);
		headtitle=(TextView)findViewById(R.id.ec_title);
		headperson=(ImageButton)findViewById(R.id.ec_person);
	}
	public void setHeadtitle(String tit){
		if(headtitle!=null)
			headtitle.setText(tit);
	}
	//子Activity可根据需要重写
	protected void initEvent(){
		if(backprev!=null)
			backprev.setOnClickListener(gobacklistener);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act=this;
		context=act;
		app=getApplication();
		classname=this.getClass().getSimpleName();
		// Object.toString includes an identity hash by default, giving each instance its own key
		// unless a subclass overrides it.
		actkey=toString();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("LIVE", "onDestroy");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		 
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Only the down action of back is routed here; onBackKeyDown always returns true,
		// consuming it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return onBackKeyDown(keyCode,event);
		} 
		return super.onKeyDown(keyCode, event);
	}

	
	public boolean onBackKeyDown(int keyCode, KeyEvent event) {
		if(backkeyExit){
			// With exitTime 0, a press at 10000 ms gives 10000 > 2000, so it shows the toast and
			// sets exitTime to 10000; a press at 11500 gives 1500 and finishes; one at 12500
			// prompts again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}else{
			goback();
		}
		return true;
	}

}
