/*
 * An Android search screen where the user types a keyword, picks a category and sees the results
 * in one list filled by one of three adapters: products, shops or buy requests. While the user
 * types, a second list shows saved keywords from SearKeyDB that match the text. Choosing a
 * suggestion or pressing the search button hides the suggestions, saves the keyword and reloads
 * the results. The category in effect is searchType, while resultType records which category
 * filled the current list, so a tap on a row opens the matching detail screen.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.KeywordAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.database.SearKeyDB;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.BuyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECBusinessAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECBusinessAdapter.BUSINESS_TYPE;

public class SearchActivity_11 extends Activity implements OnClickListener,
		OnItemClickListener {
	private EditText mKeyword;
	private ListView mListView;
	private ListView mKeyListView;
	private ECBusinessAdapter mProductAdatper;
	private ECBusinessAdapter mBuyAdatper;
	private InfoListAdatper_11 mShopAdatper;
	private KeywordAdapter mKeywordAdapter;
	private Button multButton;
	private int searchType;
	private int resultType;
	/**
	 * Holds the pending category chosen in the dialog or by the two tabs, and the search button
	 * copies it into searchType.
	 */
	private int mysearchType=0;
	/**
	 * Set just before a suggestion writes into the keyword box, so afterTextChanged skips that
	 * single change and resets the flag.
	 */
	private boolean isKeywordClicked = false;
	private TextView tv1;
	private TextView tv2;
	private AlertDialog.Builder builder;

	private DialogInterface.OnClickListener onSelector = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			multButton.setText(getResources().getStringArray(
					R.array.search_type_array)[which]);
			// Both fields are set so the choice takes effect at once for a suggestion tap, which
			// calls loadData directly, and also survives the copy the search button makes.
			searchType = which;
			mysearchType = which;
			dialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_search_activity);
		Intent intent = getIntent();
		// The value also indexes search_type_array on the next lines, so it must lie within that
		// array's range.
		searchType = intent.getIntExtra("intent.search.type", 0);// 0：供应
		multButton = (Button) findViewById(R.id.mult_button);

		multButton.setText(getResources()
				.getStringArray(R.array.search_type_array)[searchType]);
		multButton.setOnClickListener(this);
		findViewById(R.id.search_button).setOnClickListener(this);
		findViewById(R.id.ec_back).setOnClickListener(this);// 添加返回按键
		mKeyword = (EditText) findViewById(R.id.keyword);
		mKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text, or text written by a suggestion click, leaves the lists as they are.
				// The flag is cleared in both cases, so it suppresses only one change.
				if (s == null || s.length() == 0 || isKeywordClicked) {
					isKeywordClicked = false;
					return;
				}
				isKeywordClicked = false;
				if (mKeyListView.getVisibility() != View.VISIBLE) {
					mListView.setVisibility(View.GONE);
					mKeyListView.setVisibility(View.VISIBLE);
				}
				mKeywordAdapter.setList(SearKeyDB.getLikeKey(s.toString()));
			}
		});
		new SizeCallback() {

			@Override
			public void backSize(int display) {
				if (display == 0) {
					findViewById(R.id.search_text)
							.setVisibility(View.VISIBLE);
				} else if (display > 0) {
					findViewById(R.id.search_text)
							.setVisibility(View.GONE);
				}
			}

		};
		mListView = (ListView) findViewById(R.id.list);
		mKeyListView = (ListView) findViewById(R.id.keys_list);
		mShopAdatper = new InfoListAdatper_11(InfoListAdatper_11.ITEM_TYPE.SHOP_TYPE, this,
				"searchs");
		mProductAdatper = new ECBusinessAdapter(BUSINESS_TYPE.SALE_TYPE, this,
				"searchs");
		mBuyAdatper = new ECBusinessAdapter(BUSINESS_TYPE.BUY_TYPE, this,
				"searchs");
		mProductAdatper.setListView(mListView);
		mKeywordAdapter = new KeywordAdapter(this);
		// A tap on the delete icon removes the keyword held in its tag and refreshes the
		// suggestions for the current text. A tap anywhere else in the row fills the box with that
		// keyword and runs the search.
		mKeywordAdapter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.tab_del) {
					if (v.getTag() instanceof String) {
						SearKeyDB.removeKey((String) v.getTag());
						mKeywordAdapter.setList(SearKeyDB.getLikeKey(mKeyword
								.getText().toString()));
					}
				} else {
					isKeywordClicked = true;
					String key = ((TextView) v.findViewById(R.id.tab_tx))
							.getText().toString();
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
	 * Switches from suggestions to results. For a non-empty keyword it clears all three adapters,
	 * saves the keyword, then restarts only the adapter for searchType at its first page. For
	 * example, searchType 1 sends the keyword to the shop adapter with type 3. A value outside 0
	 * to 2 clears and saves, but loads nothing.
	 */
	private void loadData() {
		if (mListView.getVisibility() != View.VISIBLE) {
			mKeyListView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		Editable key = mKeyword.getText();
		if (key != null && key.length() > 0) {
			mProductAdatper.removeAll();
			mShopAdatper.removeAll();
			mBuyAdatper.removeAll();
			SearKeyDB.saveKey(key.toString());
			// Fixed here, so changing the category afterwards does not change which detail screen
			// a tap on the rows already shown will open.
			resultType = searchType;
			if (searchType == 0) {// 加入“产品”的关键字
				mProductAdatper.setListView(mListView);
				mProductAdatper.moveToFristPage();
				mProductAdatper.setKeyword(key.toString());
				mProductAdatper.setSearchType(1);
				mProductAdatper.loadData(false);
			} else if (searchType == 1) {// 加入“店铺”的关键字
				mShopAdatper.setListView(mListView);
				mShopAdatper.moveToFristPage();
				mShopAdatper.setKeyword(key.toString());
				mShopAdatper.setType(3);
				mShopAdatper.loadData();
			} else if (searchType == 2) {// 加入“求购”的关键字
				mBuyAdatper.setListView(mListView);
				mBuyAdatper.moveToFristPage();
				mBuyAdatper.setKeyword(key.toString());
				mBuyAdatper.setSearchType(2);
				mBuyAdatper.loadData(false);
			}
		}
	}

	public abstract class SizeCallback {
		public abstract void backSize(int size);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ec_back:// 添加返回按钮
			finish();
			break;
		case R.id.search_button:
            // The category chosen in the dialog or the tabs is applied only when the search button
            // is pressed.
            searchType=mysearchType;
			loadData();
			
			InputMethodManager imm = (InputMethodManager)getSystemService(
		            Context.INPUT_METHOD_SERVICE); 
		    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
		            InputMethodManager.HIDE_NOT_ALWAYS); 
			break;
		case R.id.mult_button:
			// Reuses the single builder, checking the current searchType. onSelector reads its
			// label from search_type_array by the same index.
			builder.setSingleChoiceItems(R.array.ec_search_type_array,
					searchType, onSelector);
			builder.show();
			break;
		case R.id.search_tv1:
			tv1.setBackgroundColor(Color.WHITE);
			tv2.setBackgroundResource(R.drawable.myframe2);
			// The tabs only set the pending category, 0 or 1, and give the chosen tab a white
			// background.
			mysearchType=0;
			break;
		case R.id.search_tv2:
			tv2.setBackgroundColor(Color.WHITE);
			tv1.setBackgroundResource(R.drawable.myframe2);
			mysearchType=1;
			break;	
		}
	}

	private void search() {
		tv1 = (TextView) findViewById(R.id.search_tv1);
		tv2 = (TextView) findViewById(R.id.search_tv2);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The row's tag is passed on as the SoapItem extra "info.entry". A resultType of 2 opens
		// the buy-request details.
		switch (resultType) {
		case 0:
			intent.setClass(this, SupplyDetailsActivity_11.class);
			break;
		case 1:
			intent.setClass(this, ShopDetailsActivity_11.class);
			break;
		case 2:
			intent.setClass(this, BuyDetailsActivity.class);
		}
		intent.putExtra("info.entry", (SoapItem) view.getTag());

		startActivity(intent);
	}

	/**
	 * Runs after searchType has been read from the intent, so the dialog first opens with that
	 * category checked.
	 */
	private void initDialog() {
		builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(R.array.search_type_array,
				searchType, onSelector);
	}
}
