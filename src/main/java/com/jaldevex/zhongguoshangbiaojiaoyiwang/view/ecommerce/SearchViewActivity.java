/*
 * Runs a keyword search screen: typing shows a drop-down of saved history entries that match the
 * text, and submitting saves the query and loads network results into the list below.
 * searchFromNet picks the result adapter from searchType (1 for business/supply, 3 for shops) and
 * hands it the trimmed query text. The history adapter gets the handler, and an UPDATE_SEARCH
 * message whose obj carries an entry's text fills the query, searches and hides the drop-down.
 * onCreate must run findViews before init and setViewEvent, because both use searchView.
 * getHistoryData must fill searchArrayList before the first text change clears it.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.SearchHistoryAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.SearchHistoryItemObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.SearchHistoryItemObjectDao;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.dropview.DropDownListView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.searchview.SearchView;

import java.util.ArrayList;

public class SearchViewActivity extends Activity {

	private SearchView searchView;
	private Button btn_back ,btn_search;
	private DropDownListView downListView;
	/**
	 * Rows shown in the history drop-down; replaced on each text change with the DAO matches for
	 * the current text.
	 */
	private ArrayList<SearchHistoryItemObject> searchArrayList;
	private SearchHistoryItemObjectDao historyItemObjectDao;
	/**
	 * One instance reused for every save; only its content is changed before each save call.
	 */
	private SearchHistoryItemObject historyItemObject;
	//默认为生意人搜索
	private int searchType = 1;
	private ListView searchListView;
	
	//查询历史记录显示的长宽
	private int displayWidth,displayHeight;
	
	private final int UPDATE_SEARCH = 100;

	/**
	 * Receives messages from the history adapter; UPDATE_SEARCH reruns the search with the text
	 * carried in obj.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case UPDATE_SEARCH:
				// String.valueOf turns a null obj into the text "null" rather than throwing.
				searchView.setQuery(String.valueOf(message.obj));
				searchFromNet(searchType);
				//隐藏历史记录列表
				if(downListView !=null && downListView.isShowing()){
					downListView.dismiss();
				}
				break;

			default:
				break;
			}
		}

	};

	private void findViews() {
		searchView = (SearchView) findViewById(R.id.search_view);
		searchListView = (ListView) findViewById(R.id.keys_list);

		btn_back = searchView.getButtonLeft();
		btn_search = searchView.getSubmitButton();
		
		//得到屏幕的尺寸
		DisplayMetrics dm = new DisplayMetrics(); 
        //获取屏幕信息 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        displayWidth = dm.widthPixels; 
        displayHeight = dm.heightPixels; 

		// 设置自定义的历史记录列表
		downListView = new DropDownListView(this);
		downListView.setBackgroundColor(Color.WHITE);
		downListView.setDivider(this.getResources().getDrawable(
				R.drawable.home_line));
		//动态设置显示历史记录的长宽
		downListView.setViewAttribute((int)(0.72 * displayWidth), (int)(0.35 * displayHeight));

	}

	/**
	 * 获得历史记录
	 */
	private void getHistoryData() {

		searchArrayList = historyItemObjectDao.findAll();

	}

	private void init() {

		historyItemObject = new SearchHistoryItemObject();
		historyItemObjectDao = new SearchHistoryItemObjectDao(this);

		searchView.setQueryHint(getString(R.string.search_hint));

	}

	/**
	 * Only 1 and 3 are handled; any other value loads nothing. Each call builds a fresh adapter
	 * starting at the first page, so a search never continues an earlier result set.
	 */
	private void searchFromNet(int searchType) {
		if (searchType == 1) {
			ECBusinessAdapter adatper = new ECBusinessAdapter(ECBusinessAdapter.BUSINESS_TYPE.SALE_TYPE,
					this, "searchs");
			adatper.setListView(searchListView);
			adatper.moveToFristPage();
			adatper.setKeyword(searchView.getQueryText().trim());
			adatper.setSearchType(1);
			adatper.loadData(false);
		} else if (searchType == 3) {
			ECInfoListAdatper adatper = new ECInfoListAdatper(ECInfoListAdatper.ITEM_TYPE.SHOP_TYPE,
					this, "searchs");
			adatper.setListView(searchListView);
			adatper.moveToFristPage();
			adatper.setKeyword(searchView.getQueryText().trim());
			adatper.setType(3);
			adatper.loadData();
		}
	}

	private void setViewEvent() {
		// 点击按钮返回上一页
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 点击搜索按钮
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Empty or null text neither saves history nor searches.
                if((searchView.getQueryText() != null) && !"".equals(searchView.getQueryText()) ){
				    //保存查询结果
				    historyItemObject.setContent(searchView.getQueryText());
				    historyItemObjectDao.save(historyItemObject);
				    searchFromNet(searchType);
				    //隐藏历史记录列表
				    if(downListView !=null && downListView.isShowing()){				
					    downListView.dismiss();
				    }
                }
			}
		});
		// 监听edittext内容发生改变事件
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public void onQueryTextChange(CharSequence newText) {
				// 实时的显示历史记录
				searchArrayList.clear();
				// The DAO result replaces the list, so the adapter built below shows only entries
				// matching newText.
				searchArrayList = historyItemObjectDao
						.findByContents(newText.toString());
				//当输着字时，显示历史记录列表，控制显示动画
				if (!"".equals(newText.toString()) && newText !=null && !downListView.isShowing()
						&& searchArrayList.size() !=0 ) {
					// Offsets are given in dp and converted, so the drop-down lines up the same on
					// any density.
					downListView.showAsDropDown(searchView, dip2px(SearchViewActivity.this, 50),
							dip2px(SearchViewActivity.this, -7), false);
					//隐藏显示历史记录
				}else if (("".equals(newText.toString()) || searchArrayList.size()==0) &&
							downListView.isShowing()) {
						downListView.dismiss();
				}
				// Runs for every keystroke, rebuilding the history adapter even when the drop-down
				// stays hidden.
				updateHistoryListView();

			}

			@Override
			public void onQueryTextSubmit(CharSequence query) {
				searchFromNet(searchType);
			}
		});

		// 点击搜索的结果进入到详情
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 进入展露详情内容界面
				Intent intent = new Intent();
				switch (searchType) {
				case 1:
					intent.setClass(SearchViewActivity.this,
							ECSupplyDetailsActivity.class);
					break;
				case 3:
					intent.setClass(SearchViewActivity.this,
							ECShopsDetailsActivity.class);
					break;

				default:
					break;
				}

				// The clicked row's tag is cast to SoapItem; a row without such a tag throws
				// ClassCastException here.
				intent.putExtra("info.entry", (SoapItem) view.getTag());
				startActivity(intent);
			}

		});
		
		//close事件
		searchView.setOnCloseListener( new SearchView.OnCloseListener(){

			@Override
			public void onClose() {
				if(downListView !=null && downListView.isShowing()){
					downListView.dismiss();
				}
				
			}
			
		});
		//点击空白处，消失搜索记录
		downListView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(downListView !=null && downListView.isShowing()){
						downListView.dismiss();
					}
				}
				
				// Returning false leaves the touch unconsumed, so rows can still take the event
				// after the drop-down is dismissed.
				return false;
			}
			
		});

	}

	/**
	 * 更新历史记录ListView
	 */
	private void updateHistoryListView() {

		// A new adapter is created on each call rather than refreshing the old one with new data.
		final SearchHistoryAdapter adapter = new SearchHistoryAdapter(this);
		adapter.setData(searchArrayList);
		adapter.setSearchhistoryItemDao(historyItemObjectDao);
		adapter.setHanlder(handler);
		
		
		downListView.setAnimtions(R.style.BaseTitleDropDownViewAnimtion);
		downListView.setAdapter(adapter);

        // Replaces the touch listener set in setViewEvent with one of the same behaviour.
        downListView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(downListView !=null && downListView.isShowing()){
						downListView.dismiss();
					}
					
				}
				return false;
			}
			
		});
	}
	
	//dp转成相应的px值
	
	public int dip2px(Context context, float dipValue)   
    {   
        final float scale = context.getResources().getDisplayMetrics().density;   
        // Adding 0.5 before the int cast rounds positive values, e.g. density 1.5 turns 50dp into
        // 75.5, giving 75 px.
        return (int) (dipValue * scale + 0.5f);   
    }   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchview);
		findViews();
		init();
		setViewEvent();
		// 获取历史记录
		getHistoryData();
		updateHistoryListView();
		

	}

}
