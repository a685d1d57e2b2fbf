/*
 * Shows the logged-in user's shipping addresses in a list where one can be picked, deleted or
 * added. onCreate wires the views, then ShoppingAddressTask fetches the list; on success the JSON
 * array is wrapped in an adapter and the tap and long-press handlers are attached. A tap saves the
 * item to the "addressChoice" preferences and finishes shortly after. Delete results and the
 * delayed finish go through one Handler using the FINISH, SAVE_SUCESS and SAVE_FAILE codes. A
 * successful delete, or a return from the add screen, reloads the list.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.ReceiveAddressListapadter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.task.ShoppingAddressTask;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 地址管理
 */
public class AddressActivity extends Activity {
	private ListView lv_address;
	private ImageView imv_add;
	private ImageButton imgbtn_back;

	/**
	 * Operation name given to ShoppingAddressTask to fetch the user's address list.
	 */
	private final String selectAddress = "getShoppingAddress";
	/**
	 * Preferences file where the chosen address is stored, under the key "addressinfo".
	 */
	private final String CHOICEADDRESSFILE = "addressChoice";
	/**
	 * Handler message codes: finish after a pick, delete succeeded, delete failed.
	 */
	private final int FINISH = 100;
	private final int SAVE_SUCESS = 101;
	private final int SAVE_FAILE = 102;
	
	/**
	 * Read from the "isNum11" extra, defaulting to 0; the value 11 swaps in the ic_backimg
	 * back-button drawable.
	 */
	private int isNum11=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		findViews();
		initViews();
		// If no login is cached, getAddressList opens LoginActivity and finishes this screen;
		// setViewEvent still runs afterwards.
		getAddressList();
		setViewEvent();
	}

	private void findViews() {
		lv_address = (ListView) super.findViewById(R.id.lv_addaddress);
		imv_add = (ImageView) super.findViewById(R.id.title_collect);
		imgbtn_back = (ImageButton) findViewById(R.id.ec_back);
	}

	private void initViews() {
		findViewById(R.id.title_share).setVisibility(View.GONE);
		findViewById(R.id.title_comment).setVisibility(View.GONE);
		findViewById(R.id.title_share).setVisibility(View.GONE);
		((TextView) findViewById(R.id.ec_title)).setText("地址管理");

		imv_add.setBackgroundResource(R.drawable.btn_add_selector);
		
		isNum11 = getIntent().getIntExtra("isNum11", 0);
		if (isNum11 == 11) {
			imgbtn_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));
		}
	}

	/**
	 * 查询地址列表
	 */
	private void getAddressList() {
		// Login state is the LoginResult cached under "isLogined"; null means not logged in.
		LoginResult loginResult = (LoginResult) DataCache.getInstance().get(
				"isLogined");
		if (loginResult == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			ShoppingAddressTask addressTask = new ShoppingAddressTask(this,
					addressActionListener, selectAddress);
			// The server looks up addresses by the user's numeric id, sent as a string.
			addressTask.setPersonId(String.valueOf(loginResult.id));
			addressTask.execute("");
		}
	}

	private SoapAction.ActionListener<String> addressActionListener = new SoapAction.ActionListener<String>() {
		@Override
		public void onError(int errorCode) {

		}

		@Override
		public void onSucceed(String result) {
			parseAddressListResult(result);
		}
	};

	/**
	 * Builds a new adapter and new listeners on every load, so a reload replaces the old ones. If
	 * the text is not a JSON array, the stack trace is printed and the list keeps its previous
	 * contents.
	 */
	private void parseAddressListResult(String result) {
		try {
			final JSONArray array = new JSONArray(result);
			final ReceiveAddressListapadter addressListapadter = new ReceiveAddressListapadter(
					this, array);
			lv_address.setAdapter(addressListapadter);
			lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SharedPreferences sharedPreferences = getSharedPreferences(
							CHOICEADDRESSFILE, Context.MODE_PRIVATE);
					// Stores the string form of the adapter item, not an id, as the chosen
					// address.
					String info = addressListapadter.getItem(position)
							.toString();
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("addressinfo", info);
					// commit writes synchronously, so the choice is on disk before the screen
					// closes.
					editor.commit();
					// Closing is delayed 500 ms and done by the handler's FINISH case.
					handler.sendEmptyMessageDelayed(FINISH, 500);
				}
			});

			lv_address.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AddressActivity.this);
					builder.setTitle("提示");
					builder.setPositiveButton("删除该地址",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Uses the position captured at long-press time to get the
									// address id from the adapter.
									String adressid = addressListapadter
											.getAddressId(position);
									deleteAddress(adressid);
								}
							});
					builder.create().show();
					// Returning true consumes the long press, so the tap handler does not also
					// pick the address.
					return true;
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除收货地址
	 * 
	 * @param adressid 地址ID
	 */
	private void deleteAddress(String adressid) {
		LoginResult loginResult = (LoginResult) DataCache.getInstance().get(
				"isLogined");
		if (loginResult == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			ShoppingAddressTask shoppingAddressTask = new ShoppingAddressTask(
					this, saveAddressActionListener, "delShoppingAddress");
			shoppingAddressTask.setId(adressid);
			shoppingAddressTask.execute("");
		}
	}

	private SoapAction.ActionListener<String> saveAddressActionListener = new SoapAction.ActionListener<String>() {
		@Override
		public void onError(int errorCode) {
			Message msg = Message.obtain();
			msg.what = SAVE_FAILE;
			msg.obj = "删除失败";
			handler.sendMessage(msg);
		}

		@Override
		public void onSucceed(String result) {
			// Only the exact reply "ok" counts as success; any other reply text is shown as the
			// failure reason.
			if (result.equals("ok")) {
				Message msg = Message.obtain();
				msg.what = SAVE_SUCESS;
				msg.obj = "删除成功";
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = SAVE_FAILE;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Created during construction on the UI thread, so the toasts and finish() in handleMessage
	 * run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FINISH:
				// 选择地址后返回上一界面
				setResult(1, null);
				finish();
				break;
			case SAVE_SUCESS:
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(AddressActivity.this, msg.obj.toString(), 0)
						.show();
				// Reloads so the deleted address leaves the list.
				getAddressList();
				break;

			case SAVE_FAILE:
				// The message object is prefixed with "删除失败：" before it is shown.
				Toast.makeText(AddressActivity.this, "删除失败：" + msg.obj.toString(), 0)
						.show();
				break;
			}
		}
	};

	private void setViewEvent() {
		// Without a login this only opens LoginActivity and keeps this screen. With a login it
		// opens the add screen with request code 100, which onActivityResult watches for.
		imv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LoginResult loginResult = (LoginResult) DataCache.getInstance()
						.get("isLogined");
				if (loginResult == null) {
					Intent intent = new Intent(AddressActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(AddressActivity.this,
							AddShoppingAdressActivity.class);
					startActivityForResult(intent, 100);
				}
			}
		});

		imgbtn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from request 100 triggers a reload, whether or not an address was
		// actually added.
		switch (requestCode) {
		case 100:
			// 刷新地址列表
			getAddressList();
			break;
		}
	}

}
