/*
 * Runs keyword searches over three result kinds, indexed 0, 1 and 2, and offers saved keywords as
 * suggestions while the user types. Typing fills a second list with stored keys from SearKeyDB
 * that match the text. Pressing the search button or tapping a suggestion calls loadData. loadData
 * saves the key, empties all three adapters and has the adapter for the current type load its
 * first page into the result list. Only one of the two lists is visible at a time. Tapping a
 * result opens a detail screen picked by the type that was in effect when those results were
 * loaded.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.KeywordAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.database.SearKeyDB;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.BuyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;

public class SearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mListView;
    private ListView mKeyListView;
    private ECInfoListAdatper mShopAdatper;
    private ECBusinessAdapter mProductAdatper;
    private ECBusinessAdapter mBuyAdatper;
    private Button multButton;
    private AlertDialog.Builder builder;
    /**
     * Type used for the current load and as the checked item in the type dialog; it doubles as an
     * index into search_type_array.
     */
    private int searchType;
    /**
     * Copy of searchType taken at load time, so choosing another tab after results appear does not
     * change which detail screen a tap opens.
     */
    private int resultType;
    /**
     * Pending choice from the tabs or the dialog; it is copied into searchType only when the
     * search button is pressed.
     */
    private int mysearchType = 0;
    private KeywordAdapter mKeywordAdapter;

    /**
     * Set just before a suggestion writes its text into the keyword box, so the resulting
     * afterTextChanged skips reopening the suggestion list once.
     */
    private boolean isKeywordClicked = false;

    private EditText mKeyword;

    /**
     * The chosen index sets both the button label, taken from search_type_array at the same
     * position, and the active and pending types.
     */
    private DialogInterface.OnClickListener onSelector = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            multButton.setText(getResources().getStringArray(R.array.search_type_array)[which]);
            searchType = (which);
            mysearchType = which;
            dialog.dismiss();

        }
    };
    private TextView tv1 ;
    private TextView tv2 ;

    /**
     * The builder is kept and reused; the mult_button handler resets its items before each show.
     */
    private void initDialog() {
        builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(R.array.search_type_array, searchType, onSelector);
    }

    /**
     * Brings the result list back into view even when the keyword is empty; an empty keyword then
     * returns early and leaves the current results in place.
     */
    private void loadData() {
        if (mListView.getVisibility() != View.VISIBLE) {
            mKeyListView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        Editable editable = mKeyword.getText();
        if (editable == null || editable.length() <= 0) {
            return;
        }
        mProductAdatper.removeAll();
        mShopAdatper.removeAll();
        mBuyAdatper.removeAll();

        // The key is stored before loading so it shows up in later suggestions.
        SearKeyDB.saveKey(editable.toString());
        resultType = searchType;
        // Each branch resets its adapter to the first page before loading. For example, searchType
        // 1 sends the keyword to the shop adapter with type 3, and types 0 and 2 pass search types
        // 1 and 2 to the business adapters.
        if (searchType == 0) {
            mProductAdatper.setListView(mListView);
            mProductAdatper.moveToFristPage();
            mProductAdatper.setKeyword(editable.toString());
            mProductAdatper.setSearchType(1);
            mProductAdatper.loadData(false);
        } else if (searchType == 1) {
            mShopAdatper.setListView(mListView);
            mShopAdatper.moveToFristPage();
            mShopAdatper.setKeyword(editable.toString());
            mShopAdatper.setType(3);
            mShopAdatper.loadData();
        } else if (searchType == 2) {
            mBuyAdatper.setListView(mListView);
            mBuyAdatper.moveToFristPage();
            mBuyAdatper.setKeyword(editable.toString());
            mBuyAdatper.setSearchType(2);
            mBuyAdatper.loadData(false);
        }
    }

    /**
     * Lets the adapters report a result count. A count of 0 shows the search_text view, a positive
     * count hides it, and a negative count leaves it unchanged.
     */
    public abstract class SizeCallback{
        public abstract void backSize(int size);
    }
    /**
     * 初始化搜索类型切换标签
     */
    private void search() {
        tv1 = (TextView) findViewById(R.id.search_tv1);
        tv2 = (TextView) findViewById(R.id.search_tv2);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.search_button:
            // Applies the pending tab or dialog choice before loading, then hides the soft
            // keyboard.
            searchType = mysearchType;
            loadData();
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
            break;
        case R.id.mult_button:
            builder.setSingleChoiceItems(R.array.ec_search_type_array, searchType, onSelector);
            builder.show();
            break;
        case R.id.ec_back:
            finish();
            break;
        // The tabs only set the pending type to 0 or 1 and swap the two backgrounds; the new type
        // takes effect on the next search press.
        case R.id.search_tv1:
            tv1.setBackgroundColor(Color.WHITE);
            tv2.setBackgroundResource(R.drawable.myframe2);
            mysearchType = 0;
            break;
        case R.id.search_tv2:
            tv2.setBackgroundColor(Color.WHITE);
            tv1.setBackgroundResource(R.drawable.myframe2);
            mysearchType = 1;
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_search_activity);
        // Defaults to 0 when the extra is missing. The value is used directly as an array index,
        // so it must lie within search_type_array.
        searchType = getIntent().getIntExtra("intent.search.type", 0);
        
        multButton = (Button) findViewById(R.id.mult_button);
        multButton.setText(getResources().getStringArray(R.array.search_type_array)[searchType]);
        multButton.setOnClickListener(this);
        findViewById(R.id.search_button).setOnClickListener(this);
        findViewById(R.id.ec_back).setOnClickListener(this);
        mKeyword = (EditText)findViewById(R.id.keyword);
        // Empty text and text set from a suggestion both skip the lookup. The flag is cleared on
        // every call, so it suppresses only one change.
        mKeyword.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() == 0 || isKeywordClicked) {
                    isKeywordClicked = false;
                    return;
                } else {
                    isKeywordClicked = false;
                }
                if (mKeyListView.getVisibility() != View.VISIBLE) {
                    mListView.setVisibility(View.GONE);
                    mKeyListView.setVisibility(View.VISIBLE);
                }
                // Each non-empty edit replaces the suggestions with the stored keys that match the
                // current text.
                mKeywordAdapter.setList(SearKeyDB.getLikeKey(s.toString()));
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {}
        });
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
        mShopAdatper = new ECInfoListAdatper(ECInfoListAdatper.ITEM_TYPE.SHOP_TYPE, this,
                "searchs");
        mShopAdatper.setmSizeCallback(sizeCallback);
        mProductAdatper = new ECBusinessAdapter(ECBusinessAdapter.BUSINESS_TYPE.SALE_TYPE, this,
                "searchs");
        mProductAdatper.setmSizeCallback(sizeCallback);
        
        mBuyAdatper = new ECBusinessAdapter(ECBusinessAdapter.BUSINESS_TYPE.BUY_TYPE, this,
                "searchs");
        mBuyAdatper.setmSizeCallback(sizeCallback);

        // Attaches the product adapter to the result list before any search has run.
        mProductAdatper.setListView(mListView);
        mKeywordAdapter = new KeywordAdapter(this);
        // A click on the tab_del view removes the key held in its tag and refreshes the
        // suggestions for the current text. Any other click copies the row's text into the keyword
        // box and searches at once with the current searchType.
        mKeywordAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tab_del) {
                    if (v.getTag() instanceof String) {
                        SearKeyDB.removeKey((String)v.getTag());
                        mKeywordAdapter.setList(SearKeyDB.getLikeKey(mKeyword.getText().toString()));
                    }
                } else {
                    isKeywordClicked = true;
                    String key = ((TextView)v.findViewById(R.id.tab_tx)).getText().toString();
                    mKeyword.setText(key);
                    loadData();
                }
            }
        });
        mKeyListView.setAdapter(mKeywordAdapter);
        mListView.setOnItemClickListener(this);
        search();
        initDialog();// 初始化选择框
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (resultType) {
        case 0:
            intent.setClass(this, ECSupplyDetailsActivity.class);
            break;
        case 1:
            intent.setClass(this, ECShopsDetailsActivity.class);
            break;
        case 2:
            intent.setClass(this, BuyDetailsActivity.class);
            break;
        }
        intent.putExtra("info.entry", (SoapItem) view.getTag());
        startActivity(intent);
    }
}
