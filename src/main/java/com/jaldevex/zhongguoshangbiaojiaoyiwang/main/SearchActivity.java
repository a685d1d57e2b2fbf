/*
 * Hosts a keyword search screen that switches between two lists: a suggestion list of saved
 * keywords matched through SearKeyDB as the user types, and a result list filled by one of three
 * adapters chosen by searchType. Running a search saves the keyword, clears all three adapters,
 * copies the type into resultType and loads the first page. Item taps follow resultType, so they
 * open the detail screen that matches the list on screen. A shared SizeCallback shows the
 * search_text view only when a load reports zero items.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.BusinessAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.InfoListAdatper;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.KeywordAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.database.SearKeyDB;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.BuyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.ShopsDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.SupplyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;

public class SearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mListView;
	private EditText mKeyword;
	private ListView mKeyListView;
	private Button multButton;
	private AlertDialog.Builder builder;
	private InfoListAdatper mShopAdatper;
	private BusinessAdapter mProductAdatper;
	private BusinessAdapter mBuyAdatper;
	private KeywordAdapter mKeywordAdapter;
	/**
	 * Position picked in the type dialog; in loadData 0 selects products, 1 shops and 2 buy
	 * requests, and any other value loads nothing.
	 */
	private int searchType;
	// 当前列表结果所对应的搜索类型
	private int resultType;
	// 判断关键字列表是否在点击的情况下
	private boolean isKeywordClicked = false;

	/**
	 * Passed to every adapter through setmSizeCallback; the instance built in onCreate ignores
	 * negative counts and hides search_text for any positive one.
	 */
	public abstract class SizeCallback {
		public abstract void backSize(int count);
	}

	/**
	 * Only records the choice and relabels multButton; the shown results stay as they are until
	 * the next search.
	 */
	private DialogInterface.OnClickListener onSelector = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String setting_title[] = getResources().getStringArray(R.array.search_type_array);
			multButton.setText(setting_title[which]);
			searchType = which;
			dialog.dismiss();
		}
	};

	private void initDialog() {
		builder = new AlertDialog.Builder(this);
		// The builder is kept and reused; onClick sets the choice items again before each show so
		// the checked row follows the current searchType.
		builder.setSingleChoiceItems(R.array.search_type_array, searchType, onSelector);
	}

	private void loadData() {
		// A search always brings the result list back in place of the suggestion list, even when
		// the keyword turns out empty.
		if (mListView.getVisibility() != View.VISIBLE) {
			mKeyListView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

		Editable text = mKeyword.getText();
		// With an empty field the old results stay; only a non-empty keyword clears and reloads.
		if (text != null && text.length() > 0) {
			// All three are emptied because they share mListView and the previous search may have
			// used any of them.
			mProductAdatper.removeAll();
			mShopAdatper.removeAll();
			mBuyAdatper.removeAll();

			SearKeyDB.saveKey(text.toString());
			// Kept apart from searchType so changing the dialog choice without searching does not
			// change which detail screen a row opens.
			resultType = searchType;

			if (searchType == 0) {
				mProductAdatper.setListView(mListView);
				mProductAdatper.moveToFristPage();
				mProductAdatper.setKeyword(text.toString());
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mult_button:
			builder.setSingleChoiceItems(R.array.search_type_array, searchType, onSelector);
			builder.show();
			break;
		case R.id.search_button:
			loadData();
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_activity);

		// Defaults to 0 when the caller sends no extra; ShopActivity sends 1. The value indexes
		// setting_title directly, so it must be a valid position in search_type_array.
		searchType = getIntent().getIntExtra("intent.search.type", 0);

		((TextView) findViewById(R.id.activity_title)).setText(R.string.search_title);
		multButton = (Button) findViewById(R.id.mult_button);

		String setting_title[] = getResources().getStringArray(R.array.search_type_array);
		multButton.setText(setting_title[searchType]);

		multButton.setOnClickListener(this);
		findViewById(R.id.search_button).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		mKeyword = (EditText) findViewById(R.id.keyword);
		mKeyword.addTextChangedListener(new OnTextWatch());

		SizeCallback sizeCallback = new SizeCallback() {
			@Override
			public void backSize(int size) {
				if (size == 0) {
					findViewById(R.id.search_text).setVisibility(View.VISIBLE);
				} else if (size > 0) {
					findViewById(R.id.search_text).setVisibility(View.GONE);
				}
			}
		};
		mListView = (ListView) findViewById(R.id.list);
		mKeyListView = (ListView) findViewById(R.id.keys_list);

		mShopAdatper = new InfoListAdatper(InfoListAdatper.ITEM_TYPE.SHOP_TYPE, this, "searchs");
		mShopAdatper.setmSizeCallback(sizeCallback);

		mProductAdatper = new BusinessAdapter(BusinessAdapter.BUSINESS_TYPE.SALE_TYPE, this, "searchs");
		mProductAdatper.setmSizeCallback(sizeCallback);

		mBuyAdatper = new BusinessAdapter(BusinessAdapter.BUSINESS_TYPE.BUY_TYPE, this, "searchs");
		mBuyAdatper.setmSizeCallback(sizeCallback);
		mProductAdatper.setListView(mListView);

		mKeywordAdapter = new KeywordAdapter(this);
		mKeywordAdapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete button: its tag carries the keyword. After removal the suggestions are
				// queried again with the current text so the list stays filtered the same way.
				if (v.getId() == R.id.tab_del) {
					if (v.getTag() instanceof String) {
						SearKeyDB.removeKey((String) v.getTag());
						mKeywordAdapter.setList(SearKeyDB.getLikeKey(mKeyword.getText().toString()));
					}
				} else {
					// Any other view is a suggestion row. The flag is set before setText so
					// afterTextChanged skips this change instead of reopening suggestions, then
					// the search runs with the picked text.
					isKeywordClicked = true;
					String key = ((TextView) v.findViewById(R.id.tab_tx)).getText().toString();
					mKeyword.setText(key);
					loadData();
				}
			}
		});

		mKeyListView.setAdapter(mKeywordAdapter);

		mListView.setOnItemClickListener(this);

		initDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		switch (resultType) {
		case 0:
			intent.setClass(this, SupplyDetailsActivity.class);
			break;
		case 1:
			intent.setClass(this, ShopsDetailsActivity.class);
			break;
		case 2:
			intent.setClass(this, BuyDetailsActivity.class);
			break;
		}
		// The row's tag holds the SoapItem the detail screen receives under info.entry.
		intent.putExtra("info.entry", (SoapItem) view.getTag());
		startActivity(intent);
	}

	private class OnTextWatch implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the field, or a fill from a suggestion tap, resets the flag and leaves the
			// visible list unchanged.
			if ((s == null || s.length() == 0) || isKeywordClicked) {
				isKeywordClicked = false;
				return;
			} else {
				isKeywordClicked = false;
				// Typed text swaps the result list for the suggestions matching the whole current
				// text.
				if (mKeyListView.getVisibility() != View.VISIBLE) {
					mListView.setVisibility(View.GONE);
					mKeyListView.setVisibility(View.VISIBLE);
				}

				mKeywordAdapter.setList(SearKeyDB.getLikeKey(s.toString()));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
