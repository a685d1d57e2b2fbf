/*
 * Shows products near the user's location in a two-column pull-to-refresh list, filtered by city
 * and by a category chosen from radio buttons. onCreate and init set up a Baidu LocationClient.
 * The first location fix stores startPoint, loads the category list through setListEvent and
 * requests page 1 through getListData. Every list answer goes through listActionListener to
 * parseProductList. That method uses the isLoadMore and isUpdate flags to append to or replace the
 * shared lbsProductListitemList, then builds a new ListAdapter over it. cityId, selectLbsId,
 * selectsortId and pageIndex are shared request state, changed by the city picker, the switch-city
 * dialog, the category buttons, refresh and the load-more footer.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.LBSmappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.LbsAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LbsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.task.GetLbsProductListTask;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CycledThread;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LbsAreaActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LbsItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.FlowLayout;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LbsActivity4  extends Activity{
	
	/**
	 * Looked up again on every getListData call, so it stays null until the first list request is
	 * sent; callbacks that set the pending flags are only registered after that.
	 */
	private PullRefenceList pullListview;
	/**
	 * City id sent with each list request; set from the launching intent, the city picker result,
	 * a location fix ("0") or a name lookup in the pcd XML.
	 */
	private String cityId = "";
	private FlowLayout pop_grid;
	/**
	 * Categories from the "LbsType" action; addAllItem puts an entry with id 0 in front of them.
	 */
	private ArrayList<LbsItem> items = new ArrayList<LbsItem>();
	private int hasAlipayAccount = 0 ;//0:没有开通 1：有开通支付宝
	/**
	 * selectLbsId and selectsortId are reused by refresh, load-more and category changes, so each
	 * request keeps the current filter.
	 */
	private int selectLbsId = 0;//表示typeid
	private int selectsortId = 0; // 排序id
	/**
	 * Page to request next: set to 1 on refresh, category change or city change, and increased by
	 * one on each footer click.
	 */
	private int pageIndex = 1 ;
	private Context context = this;
	/**
	 * isUpdate and isLoadMore tell the single response handler which kind of request the answer
	 * belongs to; each is cleared when its answer or error arrives.
	 */
	private boolean isUpdate = false;
	private boolean isLoadMore = false;
	/**
	 * Not reset by init, so the switch-city dialog appears at most once per activity instance.
	 */
	private boolean isFirstDailog = true;
	/**
	 * Reset by init and set by the first fix after it, so only one fix per init starts the
	 * category and list loading.
	 */
	private boolean located = false;
	//解析第一个网络请求的列表数据所用的数据源
	private ArrayList<BussnissItem> lbsProductListitemList = new ArrayList<BussnissItem>() ;
	
	
	//定位
	
	private GeoPoint startPoint;
    private BMapManager mapManager ;
    private LocationClient mLocationClient;
    private ProgressDialog mProgressDialog;
    protected CycledThread mSlidAdvThread;
    /**
     * Message codes handled by stopReqCityHandler.
     */
    private final int GETCITY_RESULT = 100;//从baidu的接口获取相关城市的结果
    private final int LOCATION = 101;//定位
    private HomeResult home;//首页数据
    private RadioGroup mRadioGroup = null;
    private ArrayList<Integer> levels;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reuses the application's map manager, or asks the application to create one when there
		// is none yet.
		mapManager = WiseSiteApplication.getContext().getBMapMan();
        if (mapManager == null) {
            WiseSiteApplication.getContext().initMapManager();
        } else {
            if (mapManager.start()) {
            	mapManager.start();
            }
        }
        setContentView(R.layout.ic_lbs_activity);
        init();
        // A "main_lbs" broadcast reruns init; the receiver is unregistered in onDestroy.
        IntentFilter mIntentFilter = new IntentFilter("main_lbs");
		 registerReceiver(mBroadcastReceiver, mIntentFilter);
		 
		 setSelectCityEvent();
		
	}
	
	/**
	 * Rebuilds the location setup on "main_lbs", then aborts the broadcast so that, when it is
	 * ordered, lower-priority receivers do not get it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if("main_lbs".equals(intent.getAction())){
				init();
			}
			abortBroadcast();

		}
	};
	
	/**
	 * 选择城市
	 */
	private void setSelectCityEvent() {
		findViewById(R.id.select_city).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LbsActivity4.this,LbsAreaActivity.class);
				// Request code 1 is the case handled in onActivityResult.
				startActivityForResult(i, 1);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for code 1 sets cityId, using the default when there is no data or the id is
		// empty. Only a result with data shows the picked name and reloads.
		switch (requestCode) {
		case 1:
			String name;
			if(data == null){
				cityId = "440300";
			}else{
				cityId = data.getStringExtra("cityId");
				
				if(TextUtils.isEmpty(cityId)){
					cityId = "440300";
				}
				name = data.getStringExtra("cityName");
				if(!Util.isEmpty(name)){
					TextView lbs = (TextView)findViewById(R.id.lbs_city);
					lbs.setText(name);
				}
				// The reload needs startPoint because getListData reads its coordinates; before
				// the first fix only cityId changes.
				if (startPoint != null) {
					// Asks for page 1 with category 0 and order 0. Neither pending flag is set, so
					// parseProductList replaces the list.
					pageIndex = 1;
					getListData(0,0,1);
				}
			}
			break;

		default:
			break;
		}
		
		
	}
	
	/**
	 * Does nothing until the application holds its home result. Otherwise it replaces any running
	 * LocationClient, clears located and reads cityId from the intent again, overriding earlier
	 * choices.
	 */
	private void init(){
		home = WiseSiteApplication.getContext().getHomeResult();
		if(home!=null){
			TextView title = (TextView)findViewById(R.id.ic_title);
			title.setText(home.getLbs().getTitle());
			located = false;
			// Stops and detaches the old client first so two clients cannot both deliver fixes to
			// BDListener.
			if (mLocationClient != null) {
				mLocationClient.unRegisterLocationListener(BDListener);
				mLocationClient.stop();
			}
			mLocationClient = new LocationClient(WiseSiteApplication.getContext());
	        mLocationClient.setAK(Constants.MAP_KEY);
	        LocationClientOption option = new LocationClientOption();  
	        option.setPriority(2);  //设置定位优先级   
	        option.setAddrType("all");  
	        option.setCoorType("bd09ll"); //返回国测局经纬度坐标系：gcj02 返回百度墨卡托坐标系 ：bd09 返回百度经纬度坐标系 ：bd09ll  
	        option.setScanSpan(500);//设置定时定位的时间间隔。单位ms  
	        option.disableCache(true);// 禁止启用缓存定位  
	        option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
	        option.setScanSpan(3000);
	        mLocationClient.setLocOption(option);
	        mLocationClient.registerLocationListener(BDListener); // 注册监听函数  
	        if (mLocationClient != null && !mLocationClient.isStarted()) {
	        	mLocationClient.start();
	        }
	        // Goes through the handler, so requestLocation runs after init returns, on the thread
	        // that created the handler.
	        stopReqCityHandler.sendEmptyMessage(LOCATION);
	        levels = LBSmappingObject.getInstance().getLevels();
	        
			cityId = getIntent().getStringExtra("cityId"); //获取传入的cityID
			if(Util.isEmpty(cityId)){
				cityId = "440300";// 默认城市深圳市
			}
			
			// A new dialog on every init. It is dismissed by parseProductList or by the dialog's
			// switch button.
			mProgressDialog = ProgressDialog.show(LbsActivity4.this, null,
					getString(R.string.loading));
			mProgressDialog.setCancelable(true);
			
			findViewById(R.id.ec_personal).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),LoginActivity_11.class);
					startActivity(intent);
				}
			});
			
		}
	}
	
	/**
	 * @param gridLbsId 行业id
	 * @param order 排序id
	 * @param pageIndex 页码
	 */
    private void getListData(int gridLbsId,int order,int pageIndex){
    	// Precondition: startPoint must be set, since its coordinates are read unchecked. Example:
    	// 22543096 microdegrees becomes 22.543096. The answer arrives at listActionListener; the
    	// page size is fixed at 10.
    	pullListview = (PullRefenceList)findViewById(R.id.listview);
    	GetLbsProductListTask getLbsProductListTask = new GetLbsProductListTask(this,listActionListener);
     	getLbsProductListTask.setCityID(cityId); //选择城市ID
     	getLbsProductListTask.setLbsid(String.valueOf(gridLbsId)); //行业分类
     	getLbsProductListTask.setLatitude(String.valueOf(startPoint.getLatitudeE6()/1E6));//  得到latitude
     	getLbsProductListTask.setLongitude(String.valueOf(startPoint.getLongitudeE6()/1E6));//  得到longitude
     	getLbsProductListTask.setOrder(String.valueOf(order)); //排序
     	getLbsProductListTask.setPage(String.valueOf(pageIndex)); //页码
     	getLbsProductListTask.setPagesize("10");
     	getLbsProductListTask.execute() ;

    }
	
	/**
	 * onError checks isLoadMore before isUpdate, clears the set one and closes its footer or
	 * refresh indicator; success goes straight to parsing.
	 */
	private SoapAction.ActionListener<String> listActionListener =new SoapAction.ActionListener<String>() {
	
		@Override
		public void onError(int status) {
			if(isLoadMore){
				isLoadMore=!isLoadMore;
				pullListview.hiddenFoot();
			}else if(isUpdate){
				isUpdate=!isUpdate;
				pullListview.onRefreshComplete();
			}
		}
		@Override
		public void onSucceed(String result) {
			parseProductList(result);
			
		}
	};
	/**
	 * 解析商品列表信息
	 * @param jResult
	 */
	private void parseProductList(String jResult) {
		// Dismisses the loading dialog first, then expects a top-level JSON array; any other text
		// falls into the catch.
		try {
			 
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				JSONArray jonsArray = new JSONArray(jResult);
				
				BussnissItem item;
				// Load-more keeps earlier items: 20 items plus a page of 10 give 30 items, which
				// the adapter shows as 15 rows.
				if (isLoadMore) {
					// 加载更多时，将结果追加到集合中
					isLoadMore = !isLoadMore;
					for (int i = 0; i < jonsArray.length(); i++) {
						item = new BussnissItem();
						item.parse(jonsArray.getJSONObject(i));
						lbsProductListitemList.add(item);
					}

				} else if(isUpdate){
					// 刷新时，清空原结果集
					isUpdate=!isUpdate;
					pullListview.onRefreshComplete();
					
					lbsProductListitemList.clear();

					for (int i = 0; i < jonsArray.length(); i++) {
						item = new BussnissItem();
						item.parse(jonsArray.getJSONObject(i));
						lbsProductListitemList.add(item);
					}
				}else{
					
					lbsProductListitemList.clear();

					for (int i = 0; i < jonsArray.length(); i++) {
						item = new BussnissItem();
						item.parse(jonsArray.getJSONObject(i));
						lbsProductListitemList.add(item);
					}
				}
				// isNull(0) is true both for an empty array and for a JSON null first element.
				if(jonsArray.isNull(0)){
					pullListview.hiddenFoot();
				}
				
				
				// A new adapter and new listeners on every answer; each set call replaces the one
				// before.
				ListAdapter listAdapter = new ListAdapter(lbsProductListitemList,this);
				pullListview.setAdapter(listAdapter);
				pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(LbsActivity4.this, SupplyDetailsActivity_11.class);
						// Clicked row p opens flat index (p - 1) * 2, e.g. row 3 opens item 4.
						intent.putExtra("info.entry", lbsProductListitemList.get((position - 1) * 2));
						startActivity(intent);
					}
				});
				
				pullListview.showFoot();
				pullListview.setonRefreshListener(new PullRefenceList.OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						// The next answer then replaces the list with page 1 under the current
						// category and sort.
						isUpdate=true;
						pageIndex=1;
						getListData(selectLbsId,selectsortId,pageIndex);
						
					}
				});
				
				pullListview.setFootOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// After page 1, the first click asks for page 2 and the answer is
						// appended.
						isLoadMore=true;
						pageIndex++;
						getListData(selectLbsId,selectsortId,pageIndex);
						
					}
				});

			
		} catch (JSONException ex) {
			// A bad answer for page 1 shows an empty list and hides the footer; the pending flag
			// is then cleared as in onError.
			if(pageIndex==1){
				lbsProductListitemList.clear();
				ListAdapter listAdapter = new ListAdapter(lbsProductListitemList,this);
				pullListview.setAdapter(listAdapter);
				pullListview.setAdapter(listAdapter);
				pullListview.hiddenFoot();
			}
			if (isLoadMore) {
				isLoadMore = !isLoadMore;
				pullListview.hiddenFoot();
			}else if(isUpdate){
				isUpdate=!isUpdate;
				pullListview.onRefreshComplete();
			}
		}
		
	}
 
	
	/**
	 * 设置服务距离显示
	 * 
	 * @param distance 距离，单位km
	 * @param textView
	 */
	private void setDistance(Double distance, TextView textView) {

		// Takes kilometres. Example: 0.35 shows "350.0m", 5.2 shows "5.2km", and 150 or NaN fall
		// to the last text. The ranges are below 1, 1 to 10, over 10 to under 100, then the rest.
		if (distance < 1) {
			textView.setText(distance * 1000 + "m");
		} else if (distance >= 1 && distance <= 10) {
			textView.setText(distance + "km");
		} else if (distance > 10 && distance < 100) {
			textView.setText(distance + "km");
		} else {
			textView.setText("更远");
		}

	}
 
    private void setListEvent(){
		// Loads the categories; an error, or a null or empty result, leaves the radio group as it
		// was.
		LbsAction channelAction = new LbsAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "LbsType");
		
		channelAction.setActionListener(new SoapAction.ActionListener< LbsResult>() {
			@Override
			public void onSucceed(LbsResult result) {
				items=result.getItems();
				if(items != null && !items.isEmpty())
				{
					addAllItem();
					updateList(items);
				}
			}
			
			@Override
			public void onError(int status) {
				
			}
		});
		
		ProtocolManager.getProtocolManager().submitAction(channelAction);
	  
    }
    
    /**
     * Rebuilds the radio group with one button per category. Checking a button stores its id and
     * requests page 1.
     */
    private void updateList(ArrayList<LbsItem> itemList) {
    	mRadioGroup = (RadioGroup)findViewById(R.id.more_pop_grid1);
    	mRadioGroup.removeAllViews();
    	LbsItem item = null;
    	for (int i = 0; i < itemList.size(); i++) {
    		item = itemList.get(i);
    		RadioButton btn = new RadioButton(this);
    		btn.setTextColor(Color.WHITE);
    		//设置按钮的样式
    		btn.setButtonDrawable(R.drawable.ic_lbs_item_bg);
    		btn.setBackgroundResource(R.drawable.ic_lbs_radio_select);
    		btn.setText(item.getName());
    		btn.setPadding(10, 7, 10, 7);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 5, 10, 5);
			final LbsItem finalitem = item ;
			btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					if(isChecked){
						selectLbsId = finalitem.getId();
						pageIndex = 1;
						getListData(selectLbsId,selectsortId,1);
					}
					
				}}
			);
    		mRadioGroup.addView(btn, params);
    	}
    	
    	 // Clicking the first button checks it, and its listener issues the first request for
    	 // category 0. The caller passes a list with at least one item, so child 0 exists.
    	 mRadioGroup.getChildAt(0).performClick();
    	
	}
    
    /**
     * Builds a new list with an id-0 entry in front of the fetched categories and stores it in
     * items. If building that entry fails, the fetched list is kept without it.
     */
    private void addAllItem()
    {
    	ArrayList<LbsItem> itmList = new ArrayList<LbsItem>();
    	LbsItem itm = null;
    	JSONObject juserObjects = new JSONObject();
    	
    	try {
			juserObjects.put("id", "0");
			juserObjects.put("name", "全部");
			juserObjects.put("mark", "");
			itm =  new  LbsItem(juserObjects);
			itmList.add(itm);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
		for(int i=0;i<items.size();i++)
		{
			itmList.add(items.get(i));
		}
		
		items = itmList;
    }
    
	/**
	 * 定位监听
	 */
	BDLocationListener BDListener = new BDLocationListener() {
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		
		}
		// Every fix refreshes startPoint. The rest runs once per init: cityId becomes "0", the
		// categories load and page pageIndex is requested.
		@Override
		public void onReceiveLocation(BDLocation location) {
			startPoint = new GeoPoint(
					(int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
			if (located) {
				return;
			}
			located = true;
	        cityId ="0"; //定位成功就将全国的值赋值
	        setListEvent();
        	final  String address = location.getCity();
        	TextView lbs = (TextView)findViewById(R.id.lbs_city);
        	lbs.setText("全国");
        	if (address != null && !address.equals("")) {
        		// Detaches the listener once a city name is known, so startPoint keeps this first
        		// fix.
        		stopReqCityHandler.sendEmptyMessage(GETCITY_RESULT);              		
    		}
        	// Runs alongside the category fetch, whose first-button click sends its own page-1
        	// request.
        	getListData(selectLbsId,selectsortId,pageIndex);
        	if(isFirstDailog)
        	{
        		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("是否要切换到当前城市？")
				.setPositiveButton("切换",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Resets to the default id; getIdByCity then replaces it when a
								// pcd city matches.
								cityId ="440300";
								mProgressDialog.setCancelable(true);
					        	final String address = location.getCity();
					        	getIdByCity(address);
					        	TextView lbs = (TextView)findViewById(R.id.lbs_city);
					        	lbs.setText(address);
					        	if (address != null && !address.equals("")) {
					        		stopReqCityHandler.sendEmptyMessage(GETCITY_RESULT);              		
					    		}
					        	getListData(selectLbsId,selectsortId,pageIndex);
								if (mProgressDialog != null	&& mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
        		
        		// Set after the dialog is shown, so a later init never shows it again.
        		isFirstDailog = false;
        	}
        	
			
		}
	};
	
	/**
	 * Created with the activity, so its messages run on the main thread. GETCITY_RESULT detaches
	 * the location listener; LOCATION asks for a fix.
	 */
	private Handler stopReqCityHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETCITY_RESULT:
				mLocationClient.unRegisterLocationListener(BDListener);
				break;
			case LOCATION:
				mLocationClient.requestLocation();
				break;
				
			default:
				break;
			}
		}

	};
	
	/**
	 * 根据城市名称获取城市id
	 * @param name 城市名称
	 */
	private void getIdByCity(String name) {
		// Names shorter than two characters are skipped because only the first two characters are
		// compared.
		if (name == null || name.length() < 2) {
			return;
		}
		
		Resources resources = getResources();
		XmlResourceParser xmlParser = resources.getXml(R.xml.pcd);
		

		try {
			int eventType = xmlParser.getEventType();
			// Walks the pcd XML and takes the id of the first "city" element whose name has the
			// same first two characters; break leaves the loop at that match. With no match,
			// cityId is left unchanged.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (xmlParser.getName().equals("city")) {
						String fristCity = xmlParser.getAttributeValue(null,
								"name");
						// 比较城市名称的前两个字符
						String srd_str = name.substring(0, 2);
						String desc_str = fristCity.substring(0, 2);
						if (srd_str.equals(desc_str)) {
							cityId = xmlParser.getAttributeValue(null, "id");
							break;
						}
					}
					
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 服务提供商列表和视图转换
	 */
	class ListAdapter extends BaseAdapter
	{        
		/**
		 * Two products per row. The view fields are overwritten on each getView call and are only
		 * used within that call.
		 */
		private TextView distance1; 
		private ImageView image1;
		private TextView tv1; 
		private LinearLayout ll1;
		private TextView price1;
		
		private TextView distance2; 
		private ImageView image2;
		private TextView tv2; 
		private LinearLayout ll2;
		private TextView price2;
		private ArrayList<BussnissItem> items;
		private Context context;
		
		public ListAdapter(ArrayList<BussnissItem> items, Context context){
			this.items = items;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			// Rows are rounded up: 5 items give 2 + 1 = 3 rows, and 0 items give 0.
			return items == null ? 0 : items.size() / 2 + items.size() % 2 ;
		}
		
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final BussnissItem item1 = items.get(position * 2);
			final BussnissItem item2;
			// Inflates a new row on every call instead of reusing the passed view.
			view = LayoutInflater.from(context).inflate(R.layout.ic_product_detail_list, null);
			ll1 = (LinearLayout)view.findViewById(R.id.lbs_item_ll);
			image1 = (ImageView)view.findViewById(R.id.lbs_item_img);
			tv1 = (TextView)view.findViewById(R.id.lbs_item_tv);
			distance1 = (TextView)view.findViewById(R.id.lbs_item_distance);
			price1 = (TextView)view.findViewById(R.id.lbs_item_price);
			
			ll2 = (LinearLayout)view.findViewById(R.id.lbs_item_ll2);
			image2 = (ImageView)view.findViewById(R.id.lbs_item_img2);
			tv2 = (TextView)view.findViewById(R.id.lbs_item_tv2);
			distance2 = (TextView)view.findViewById(R.id.lbs_item_distance2);
			price2 = (TextView) view.findViewById(R.id.lbs_item_price2);
			
			// Writes the activity's hasAlipayAccount field with the first item's flag.
			hasAlipayAccount = item1.hasAlipayAccount;
			price1.setVisibility(View.GONE);
			price2.setVisibility(View.GONE);
			Util.lbs_measureSize(context, ll1);
			Util.lbs_measureSize(context, ll2);
			
			// An odd last item fills the second cell with itself and hides it; e.g. with 5 items,
			// row 2 uses index 4, and index 5 is not below 5.
			if (position * 2 + 1 < items.size()) {
				item2 = items.get(position * 2 + 1);
			}else{
				item2 = items.get(position * 2);//超界时使用本行第一个数据
				ll2.setVisibility(View.INVISIBLE);//显示为空
			}
			
			// The first item's flag decides price visibility for both cells.
			if (item1.hasAlipayAccount != 0) {
				price1.setVisibility(View.VISIBLE);
				price2.setVisibility(View.VISIBLE);
				price1.setText(item1.price);
				price2.setText(item2.price);
			} else {
				price1.setVisibility(View.INVISIBLE);
				price2.setVisibility(View.INVISIBLE);
			}
			
            tv1.setText(item1.title);
            tv2.setText(item2.title);
            
            // Distances must be integer metre strings; "1500" becomes 1.5 km and shows "1.5km".
            Double dt1 =Integer.parseInt(item1.distance)/1000.0;
            Double dt2 = Integer.parseInt(item2.distance)/1000.0;
            setDistance(dt1, distance1);
            setDistance(dt2, distance2);
            

            image1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LbsActivity4.this,SupplyDetailsActivity_11.class);
					intent.putExtra("info.entry", item1);
					startActivity(intent);
					
				}
			});
            image2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LbsActivity4.this,SupplyDetailsActivity_11.class);
					intent.putExtra("info.entry", item2);
					startActivity(intent);
					
				}
			});
            // Media types "0" and "1" load the first icon URL when it is longer than 5 characters,
            // type "2" loads the video thumbnail, and otherwise the default image is set. Any
            // other type leaves the image from the layout.
            if(item1.getMediaType().equals("0")){
            	if (item1.iconURL != null && item1.iconURL.length > 0&&item1.iconURL[0].length()>5) {
	             	 if (image1 != null) {
	         			ImageLoader.getInstance().DisplayImage(
	         					new ImageLoader.Imager("" + item1.iconURL[0], image1,
	         							getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
		            }
	             }else{
						image1.setImageResource(R.drawable.info_default);
						image1.invalidate();
	            }
            }else if(item1.getMediaType().equals("1")){
            	if (item1.iconURL != null && item1.iconURL.length > 0&&item1.iconURL[0].length()>5) {
	             	 if (image1 != null) {
	         			ImageLoader.getInstance().DisplayImage(
	         					new ImageLoader.Imager("" + item1.iconURL[0], image1,
	         							getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
		            }
	             }else{
						image1.setImageResource(R.drawable.info_default);
						image1.invalidate();
	            }
            }else if(item1.getMediaType().equals("2")){
            	if (item1.getVideoImgUrl() != null) {
	             	 if (image1 != null) {
	         			ImageLoader.getInstance().DisplayImage(
	         					new ImageLoader.Imager(item1.getVideoImgUrl(), image1,
	         							getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
		            }
	             }else{
						image1.setImageResource(R.drawable.info_default);
						image1.invalidate();
	             }
			} 
            // Same image rules for the second cell.
            if(item2.getMediaType().equals("0")){
            	if (item2.iconURL != null && item2.iconURL.length > 0&&item2.iconURL[0].length()>5) {
	             	 if (image2 != null) {
	         			ImageLoader.getInstance().DisplayImage(
	         					new ImageLoader.Imager("" + item2.iconURL[0], image2,
	         							getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
		            }
	             }else{
						image2.setImageResource(R.drawable.info_default);
						image2.invalidate();
	             }
           }else if(item2.getMediaType().equals("1")){
           	if (item2.iconURL != null && item2.iconURL.length > 0&&item2.iconURL[0].length()>5) {
	             	 if (image2 != null) {
	         			ImageLoader.getInstance().DisplayImage(
	         					new ImageLoader.Imager("" + item2.iconURL[0], image2,
	         							getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
		            }
	             }else{
						image2.setImageResource(R.drawable.info_default);
						image2.invalidate();
	             }
           }else if(item2.getMediaType().equals("2")){
           	if (item2.getVideoImgUrl() != null) {
	             	 if (image2 != null) {
	         			ImageLoader.getInstance().DisplayImage(
	         					new ImageLoader.Imager(item2.getVideoImgUrl(), image2,
	         							getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
		            }
	             }else{
						image2.setImageResource(R.drawable.info_default);
						image2.invalidate();
	             }
			} 
            
		   return view;
		}
	} 
	
	@Override
	protected void onDestroy() {
		// Releases the shared map manager and the location client and removes the broadcast
		// receiver. These calls need the client created in init.
		if (mapManager != null) {
			mapManager.destroy();
			mapManager = null;
		}
		mLocationClient.unRegisterLocationListener(BDListener);
		mLocationClient.stop();
		unregisterReceiver(mBroadcastReceiver);
		super. onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Pausing stops the map manager and location updates; onResume restarts only the location
		// client.
		if (mapManager != null) {
			mapManager.stop();
		}
		mLocationClient.stop();
		super. onPause();
	}
	@Override
	protected void onResume() {
		if(!mLocationClient.isStarted())
		{
			mLocationClient.start();
		}
		super. onResume();
	}
}
