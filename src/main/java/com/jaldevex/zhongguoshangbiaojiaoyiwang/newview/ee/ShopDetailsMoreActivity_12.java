/*
 * Activity that lists a shop's sale items. onCreate finds the views, hides the back and person
 * buttons, shows a loading dialog, then reads the shop id, member id and shop name from the
 * launching intent and passes them to a CatalogItemUpdateAdapter_12 bound to the list view. The
 * progress dialog is shared state: it is dismissed as soon as the load call returns, and a
 * 16-second timer dismisses it again.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;

public class ShopDetailsMoreActivity_12 extends Activity
{

    private ProgressDialog mProgressDialog;
    private TextView ec_title;
    private ImageButton ec_back, ec_person;
    private ListView ic_product_listview;
    private CatalogItemUpdateAdapter_12 mSaleAdapter;

    private void getIntentFromShop()
    {
        // Missing id extras default to 0, and a missing shop name leaves the title null.
        updateListViewFromShop(getIntent().getIntExtra("shopId", 0), getIntent().getIntExtra("memberID", 0),
                getIntent().getStringExtra("shopName"));
        // This relies on showProgress having created the dialog first; otherwise mProgressDialog
        // would still be null here.
        mProgressDialog.dismiss();
    }

    private void initView()
    {
        ic_product_listview = (ListView)findViewById(R.id.ic_product_listview);
        ec_title = (TextView)findViewById(R.id.ec_title);
        ec_back = (ImageButton)findViewById(R.id.ec_back);
        ec_back.setVisibility(View.GONE);
        ec_person = (ImageButton)findViewById(R.id.ec_person);
        ec_person.setVisibility(View.GONE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WiseSiteApplication.getContext().addActivity(this);
        setContentView(R.layout.fc_activity_catalog_12);
        // initView must run before getIntentFromShop, which writes the title and the list through
        // these fields.
        initView();
        showProgress();
        getIntentFromShop();
    }

    protected void showProgress()
    {
        if (mProgressDialog == null)
        {
            mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
        }
        else if (!mProgressDialog.isShowing())
        {
            mProgressDialog.show();
        }

        // Fallback dismissal 16000 ms later; any exception thrown by dismiss is caught and
        // ignored.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    mProgressDialog.dismiss();
                }
                catch (Exception e)
                {
                }
            }
        }, 16000L);
    }

    public void updateListViewFromShop(int ShopId, int memberID, String shopName)
    {
        ec_title.setText(shopName);
        if (ic_product_listview != null)
        {
            mSaleAdapter = new CatalogItemUpdateAdapter_12(CatalogItemUpdateAdapter_12.BUSINESS_TYPE.SALE_TYPE, this);
            mSaleAdapter.setListView(ic_product_listview);
            mSaleAdapter.setMemberID(memberID);
            mSaleAdapter.setShopId(ShopId);
            // All ids and the type are set before moveToFristPage and loadData run.
            mSaleAdapter.setStype(0);
            mSaleAdapter.moveToFristPage();
            mSaleAdapter.loadData();
        }

    }

}
