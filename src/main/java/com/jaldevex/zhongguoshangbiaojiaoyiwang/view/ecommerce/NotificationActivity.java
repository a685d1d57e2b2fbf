/*
 * Shows a list of push messages for this device and lets the user open a message's link. Building
 * the adapter submits a "msg_getmsg" request; on success the parsed entries are cached under
 * "push", and on error the cached list is loaded instead. Either path posts to the handler, which
 * refreshes the list. Tapping an entry that has a link reports the click with "msg_clickurl" and
 * then opens the link.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.PushEntryData;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends Activity {

	private ProgressDialog mProgressDialog;
	private PushAdapter adapter;
	/**
	 * The handler is created with the activity, so messages posted by the request callbacks run
	 * the adapter refresh on that thread; the message value is ignored.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};
	private String androidId;
	
	
	@Override
	protected void onCreate(Bundle sIS) {
		super.onCreate(sIS);
		setContentView(R.layout.ec_more_push);
		// This device ID is sent as the request's UUID parameter.
		androidId = Settings.Secure.getString(getContentResolver(), "android_id");
		ListView li = (ListView) findViewById(R.id.list);
		((TextView) findViewById(R.id.ec_title)).setText(R.string.push_title);
		((ImageButton) findViewById(R.id.ec_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		// Only an "isNum11" extra equal to 11 changes the back button's background; a missing
		// extra reads as 0.
		if(getIntent().getIntExtra("isNum11", 0)==11){
			ImageButton ib_back=(ImageButton)this.findViewById(R.id.ec_back);
			ib_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));
		}
		// Constructing the adapter starts the request and shows the progress dialog, so this must
		// follow setContentView.
		adapter = new PushAdapter();
		li.setAdapter(adapter);
		li.setBackgroundColor(Color.WHITE);
	}

	public class PushAdapter extends BaseAdapter {
		/**
		 * Replaced as a whole by the cached object on error, which may be null; getCount treats
		 * null as empty.
		 */
		private ArrayList<PushEntryData> list = new ArrayList<PushEntryData>();

		public PushAdapter() {
			SoapAction.ActionListener<Integer> al = new SoapAction.ActionListener<Integer>() {
				@Override
				public void onError(int errorCode) {
					try {
						// fall back to the cached messages
						list = (ArrayList<PushEntryData>) FileCache.getInstance().get("push");
						handle.sendEmptyMessage(1);
					} catch (Exception e) {
					}
					if (mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				}

				@Override
				public void onSucceed(Integer ret) {
					if (mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				}
			};

			SoapAction<Integer> getCurTagNewsAction = new SoapAction<Integer>(
					SoapAction.ACTION_TYPE.ACTION_COMMON, "msg_getmsg") {

				@Override
				protected Integer parseJson(String json) throws Exception {
					// "msg" holds a string that is parsed as a JSON array. With flag 1 and two
					// entries, both are appended, cached and shown. With flag 0, or an empty
					// array, the list is untouched and the flag is still returned. With no flag at
					// all, the result is 0.
					int ret = 0;
					JSONObject jObject = new JSONObject(json);
					if (!jObject.isNull("flag")) {
						ret = jObject.getInt("flag");
						JSONArray msg = new JSONArray(jObject.getString("msg"));
						if(ret == 1 && msg.length() > 0){
							for(int i=0;i<msg.length();i++){
								JSONObject obj = msg.getJSONObject(i);
								PushEntryData pushEntity = new PushEntryData();
								pushEntity.id = obj.getInt("id");
								pushEntity.content = obj.getString("content");
								// An entry without "url" keeps a null link, so getView leaves it
								// unclickable.
								if(!obj.isNull("url")){
									pushEntity.url = obj.getString("url");
								}
								pushEntity.date = obj.getString("time");
								list.add(pushEntity);
							}
							FileCache.getInstance().put("push", list, true);
							handle.sendEmptyMessage(1);

						}
					}
					return ret;
				}
			};
			getCurTagNewsAction.addJsonParam("AccountID", Constants.INDUSTRY_ID + "");
			getCurTagNewsAction.addJsonParam("UUID", androidId);
			getCurTagNewsAction.addJsonParam("PhoneType", 1);
			getCurTagNewsAction.addJsonParam("IP", "");
			getCurTagNewsAction.setActionListener(al);
			ProtocolManager.getProtocolManager().submitAction(
					getCurTagNewsAction);
			showProgress();
		}

		public int getCount() {
			return (this.list == null) ? 0 : this.list.size();
		}

		/**
		 * Returns the position, not the entry; rows read their entry from the view tag.
		 */
		public Object getItem(int position) {
			return Integer.valueOf(position);
		}

		public long getItemId(int position) {
			return position;
		}

		
		
		View.OnClickListener itemClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final PushEntryData entry = (PushEntryData) view.getTag();
				SoapAction<Integer> clickAction = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON,
		                "msg_clickurl") {
					protected Integer parseJson(String json) throws Exception {
						int ret = 0;
						JSONObject jObject = new JSONObject(json);
						if (!jObject.isNull("flag")) {
							ret = jObject.getInt("flag");
						}
						return ret;
					}
		        };
		        clickAction.addJsonParam("AccountID", Constants.INDUSTRY_ID + "");
		        clickAction.addJsonParam("PhoneType", 1);
		        clickAction.addJsonParam("msgid",  entry.id);
		        // The click report is submitted without waiting for its result, and the link opens
		        // right away. Errors, such as no app being able to handle the URI, are ignored.
		        ProtocolManager.getProtocolManager().submitAction(clickAction);
				try {
					if(entry.url != null)
						 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.url)));
				} catch(Exception e) {
				}
			}
		};
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not used.
			View view = getLayoutInflater().inflate(R.layout.list_push_item, null);
			PushEntryData entry = this.list.get(position);
			((TextView) view.findViewById(R.id.title)).setText(entry.content);
			((TextView) view.findViewById(R.id.snipping)).setText(entry.date);
			view.setTag(entry);
			// A link of five characters or fewer counts as absent; for example, "http:" hides the
			// arrow and adds no listener.
			if(entry.url != null && entry.url.length() > 5)
				view.setOnClickListener(itemClickListener);
			else view.findViewById(R.id.right_arrow).setVisibility(View.INVISIBLE);
			return view;
		}

		protected void showProgress() {
			// The first call creates the dialog, and later calls reshow it if it is hidden.
			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog
						.show(NotificationActivity.this, null,
								getString(R.string.loading));
			} else if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
			// The dialog is dismissed after 16 seconds even if neither callback has run.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						mProgressDialog.dismiss();
					} catch (Exception e) {
					}
				}
			}, 16000);
		}
	}
}
