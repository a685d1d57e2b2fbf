/*
 * Search screen that suggests saved keywords while the user types and loads matching results into
 * a list. Text changes fill the keyword list from SearKeyDB, and the search button or a tapped
 * suggestion calls loadData, which saves the keyword and hands it to one of three adapters chosen
 * by searchType. The keyword list and the result list take turns being visible. Tapping a result
 * opens a detail screen chosen by resultType, the type used for the last load.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.KeywordAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.database.SearKeyDB;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.BuyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECBusinessAdapter;

public class SearchActivity_12 extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private EditText mKeyword;
	private Button multButton, search_button;
	private ImageButton ec_back;
	private ListView mListView,mKeyListView;
	private ECBusinessAdapter mProductAdatper,mBuyAdatper;
	private ShopListAdatper_12 mShopAdatper;
	private KeywordAdapter mKeywordAdapter;
	/**
	 * Picks the adapter in loadData: 0 is the sale adapter, 1 the shop adapter and 2 the buy
	 * adapter.
	 */
	private int searchType;
	/**
	 * Copied from searchType only when a non-empty search runs, so changing the type later does
	 * not change which detail screen opens for results already shown.
	 */
	private int resultType;

	private AlertDialog.Builder builder;
	
	private RelativeLayout search_title_ll;
	
	public abstract class SizeCallback {
		public abstract void backSize(int w);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mult_button:// 搜索类型
			// The list opens with the current searchType preselected, and a choice goes to
			// onSelector.
			builder.setSingleChoiceItems(R.array.ec_search_type_array, searchType, onSelector);
			builder.show();
			break;
		case R.id.search_button:// 搜索按钮
			// The type picked with the two tabs is only committed here, so a tab tap alone loads
			// nothing.
			searchType =mysearchType;
			loadData();
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)) // 收起键盘
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.ec_back:
			finish();
			break;
		case R.id.search_tv1:
			// The chosen tab turns white and the other gets the frame; the tabs only ever set type
			// 0 or 1.
			tv1.setBackgroundColor(Color.WHITE);
			tv2.setBackgroundResource(R.drawable.myframe2);
			mysearchType=0;
			break;
		case R.id.search_tv2:
			tv2.setBackgroundColor(Color.WHITE);
			tv1.setBackgroundResource(R.drawable.myframe2);
			mysearchType=1;
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_search_activity);
		Intent intent = getIntent();
		// This value also indexes search_type_array for the button label, so it must lie within
		// that array.
		searchType = intent.getIntExtra("intent.search.type", 0);
		multButton = (Button) findViewById(R.id.mult_button);
		multButton.setText(getResources().getStringArray(R.array.search_type_array)[searchType]);
		multButton.setOnClickListener(this);
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.fc_search));
		search_button.setOnClickListener(this);
		ec_back = (ImageButton) findViewById(R.id.ec_back);
		ec_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.fc_back));
		ec_back.setOnClickListener(this);

		mKeyword = (EditText) findViewById(R.id.keyword);
		mKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// isKeywordClicked is true only while the text is being set from a tapped
				// suggestion, and it skips the suggestion list once; both branches clear it, so
				// the next edit shows suggestions again.
				if (s != null && s.length() != 0&&!isKeywordClicked) {
					isKeywordClicked=false;
					if (mKeyListView.getVisibility() != View.VISIBLE) {
						mListView.setVisibility(View.GONE);
						mKeyListView.setVisibility(View.VISIBLE);
					}
					mKeywordAdapter.setList(SearKeyDB.getLikeKey(s.toString()));
				}else{
					isKeywordClicked=false;
				}
			}
		});

		SizeCallback sizeCallback=new SizeCallback() {
			@Override
			public void backSize(int w) {
				// A width of 0 shows search_text, a positive width hides it, and a negative width
				// changes nothing.
				if(w==0){
					findViewById(R.id.search_text).setVisibility(View.VISIBLE);
				}else if(w>0){
					findViewById(R.id.search_text).setVisibility(View.GONE);
				}
			}
		};
		
		
		mListView = (ListView) findViewById(R.id.list);
		mKeyListView=(ListView)findViewById(R.id.keys_list);
		mShopAdatper = new ShopListAdatper_12(ShopListAdatper_12.ITEM_TYPE.SHOP_TYPE, this,
				"searchs");
		mProductAdatper = new ECBusinessAdapter(ECBusinessAdapter.BUSINESS_TYPE.SALE_TYPE, this,
				"searchs");
		mBuyAdatper = new ECBusinessAdapter(ECBusinessAdapter.BUSINESS_TYPE.BUY_TYPE, this,
				"searchs");
		mProductAdatper.setListView(mListView);
		mKeywordAdapter=new KeywordAdapter(this);
		mKeywordAdapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete button carries its keyword as a String tag; after removal the list is
				// queried again with the current text, so it stays filtered.
				if(v.getId()==R.id.tab_del){
					if(v.getTag() instanceof String){
						SearKeyDB.removeKey((String)v.getTag());
						mKeywordAdapter.setList(SearKeyDB.getLikeKey(mKeyword.getText().toString()));
					}
				}else{
					// The flag must be set before setText, because setText runs afterTextChanged
					// at once and would otherwise reopen the suggestions; loadData then shows the
					// results.
					isKeywordClicked=true;
					String key=((TextView)v.findViewById(R.id.tab_tx)).getText().toString();
					mKeyword.setText(key);
					loadData();
				}
			}
		});
		mKeyListView.setAdapter(mKeywordAdapter);
		mListView.setOnItemClickListener(this);
		search();
		initDialog();
	}
    /**
     * Set by a suggestion tap and cleared by the next afterTextChanged.
     */
    private boolean isKeywordClicked=false;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// resultType 0 opens supply details, 1 shop details and 2 buy details, each getting the
		// row's SoapItem tag as "info.entry".
		Intent intent = new Intent();
		switch (resultType) {
		case 0:
			intent.setClass(this, SupplyDetailsActivity_12.class);
			break;
		case 1:
			intent.setClass(this, ShopDetailsActivity_12.class);
			break;
		case 2:
			intent.setClass(this, BuyDetailsActivity.class);
			break;

		default:
			break;
		}
		intent.putExtra("info.entry", (SoapItem) view
				.getTag());
		startActivity(intent);
	}

	private void loadData() {
		// The results list is shown even when the text is empty, so an empty search only hides the
		// suggestions.
		if(mListView.getVisibility()!=View.VISIBLE){
			mKeyListView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		Editable text = mKeyword.getText();
		if (text != null && text.length() > 0) {
			// All three adapters are cleared, not just the active one, so rows from an earlier
			// type do not stay behind.
			mProductAdatper.removeAll();
			mShopAdatper.removeAll();
			mBuyAdatper.removeAll();
			// Saving the keyword before loading puts it in later suggestions.
			SearKeyDB.saveKey(text.toString());
			resultType = searchType;
			if (searchType == 0) {
				mProductAdatper.setListView(mListView);
				mProductAdatper.moveToFristPage();
				mProductAdatper.setKeyword(text.toString());
				// The adapter's own type code differs from the activity's: the sale search passes
				// 1, the shop search passes 3 and the buy search passes 2.
				mProductAdatper.setSearchType(1);
				mProductAdatper.loadData(false);
			} else if (searchType == 1) {
				mShopAdatper.setListView(mListView);
				mShopAdatper.moveToFristPage();
				mShopAdatper.setKeyword(text.toString());
				mShopAdatper.setType(3);
				mShopAdatper.loadData();
			} else if (searchType == 2) {
				mBuyAdatper.setListView(mListView);
				mBuyAdatper.moveToFristPage();
				mBuyAdatper.setKeyword(text.toString());
				mBuyAdatper.setSearchType(2);
				mBuyAdatper.loadData(false);
			}
		}

	}



	private DialogInterface.OnClickListener onSelector=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			multButton.setText(getResources().getStringArray(R.array.search_type_array)[which]);
			// Both fields are set, so a later search button press keeps this choice; for example,
			// choosing 2 makes loadData use the buy adapter and taps open BuyDetailsActivity.
			searchType = which;
			mysearchType = which;
			dialog.dismiss();
		}
	};
	
	private void initDialog() {
		builder= new AlertDialog.Builder(this);
		// One builder is kept and reused, and onClick sets its items again before each show.
		builder.setSingleChoiceItems(R.array.search_type_array, searchType, onSelector);
	}
	

	private TextView tv1,tv2;
	/**
	 * Holds the tab selection until the search button copies it into searchType.
	 */
	private int mysearchType=0;
	
	private void search() {
		// Both tabs share this activity's onClick.
		tv1=(TextView)findViewById(R.id.search_tv1);
		tv2=(TextView)findViewById(R.id.search_tv2);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		
	}
}
