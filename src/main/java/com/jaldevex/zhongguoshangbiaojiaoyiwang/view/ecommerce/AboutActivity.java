/*
 * Shows an about-us screen filled from the home data held by the application object, and turns
 * taps on the phone, email and website rows into a dialer, an email chooser or an in-app web page.
 * onCreate sets the layout, registers this activity as click listener for five views, then calls
 * bindData only when both the home result and its about item exist. onClick reads its values back
 * from the text views that bindData filled, so each action uses whatever text is currently shown.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

/**
 * 关于我们
 * 
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	/**
	 * Copies the about item's logo URL and text fields into the views; findViewById here relies on
	 * setContentView having already run in onCreate.
	 */
	private void bindData(HomeResult.AboutItem aboutItem) {
		ImageLoader imageLoader = ImageLoader.getInstance();

		imageLoader.DisplayImage(new ImageLoader.Imager(aboutItem.getLogoImageUrl(), (ImageView) findViewById(R.id.logo)));

		((TextView) findViewById(R.id.company_name_text)).setText(aboutItem.getName());
		((TextView) findViewById(R.id.company_phone_text)).setText(aboutItem.getPhone());
		((TextView) findViewById(R.id.company_email_text)).setText(aboutItem.getEmail());
		((TextView) findViewById(R.id.company_website_text)).setText(aboutItem.getOfficialWebsite());
		((TextView) findViewById(R.id.company_introduction)).setText(aboutItem.getDescription());
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every branch; the back case never uses it, and company_name has no
		// case, so tapping it does nothing.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.ec_back:
			finish();
			break;
		case R.id.company_phone:
			intent.setAction(Intent.ACTION_DIAL);
			// The number is taken from the displayed text, e.g. "12345" becomes tel:12345;
			// ACTION_DIAL opens the dialer without placing the call.
			intent.setData(Uri.parse("tel:" + ((TextView) findViewById(R.id.company_phone_text)).getText().toString()));
			startActivity(intent);
			break;
		case R.id.company_email:
			intent.setAction(Intent.ACTION_SEND);
			// The email MIME type narrows the chooser to mail-capable apps.
			intent.setType("message/rfc822");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { ((TextView) findViewById(R.id.company_email_text)).getText().toString() });
			startActivity(Intent.createChooser(intent, "请选择邮件发送程序"));
			break;
		case R.id.company_website:
			String url = ((TextView) findViewById(R.id.company_website_text)).getText().toString();
			// An empty website text skips opening WebViewActivity, which otherwise gets the URL
			// and the company name as its title.
			if(!Util.isEmpty(url))
			{
				intent.setClass(this, WebViewActivity.class);
				intent.putExtra("url",url );
				intent.putExtra("title", ((TextView) findViewById(R.id.company_name_text)).getText().toString());
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_more_about);

		ImageButton imgbtn_back = (ImageButton) findViewById(R.id.ec_back);

		// 设置返回按钮的背景图
		int isNum11 = getIntent().getIntExtra("isNum11", 0);
		// Only the exact value 11 swaps the back button background; a missing extra defaults to 0
		// and keeps the layout's own.
		if (isNum11 == 11) {
			imgbtn_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));
		}

		((TextView) findViewById(R.id.ec_title)).setText(R.string.aboutUS);

		findViewById(R.id.ec_back).setOnClickListener(this);
		findViewById(R.id.company_name).setOnClickListener(this);
		findViewById(R.id.company_phone).setOnClickListener(this);
		findViewById(R.id.company_email).setOnClickListener(this);
		findViewById(R.id.company_website).setOnClickListener(this);

		WiseSiteApplication application = WiseSiteApplication.getContext();
		HomeResult homeResult = application.getHomeResult();
		// Without home data or an about item, the views keep their layout defaults.
		if (homeResult != null) {
			HomeResult.AboutItem aboutItem = homeResult.getAbout();
			if (aboutItem != null) {
				bindData(aboutItem);
			}
		}
	}

}
