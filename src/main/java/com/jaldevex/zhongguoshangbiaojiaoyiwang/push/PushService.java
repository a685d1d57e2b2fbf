/*
 * Polls the server for push messages and raises a shared unread flag when new ones appear.
 * onStartCommand checks once immediately, then starts a CycledThread that repeats the check every
 * ten minutes. checkNewMessages builds a msg_getmsg request whose parsing step collects the
 * messages and hands them to onMessages. onMessages compares their ids with the list cached under
 * "push". HAVINGNEW is static and is also set and cleared by the push receiver.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.MoreActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.PushEntryData;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CycledThread;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息服务：启动时及之后每隔一段时间向后台查询推送消息（msg_getmsg），
 * 有缓存（FileCache "push"）中没有的消息时置 HAVINGNEW，更新缓存并发出 "push.news.action" 广播。
 */
public class PushService extends Service {

	/** 有未读的新推送消息（"更多"标签显示提示，进入推送列表后清除） */
	public static volatile boolean HAVINGNEW = false;

	/** 两次查询之间的间隔 */
	private static final int INTERVAL = 10 * 60 * 1000;

	private CycledThread mPollThread;
	private String androidId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Read once here and sent with every query as the device identifier.
		androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This guard keeps a single poll thread across repeated start commands. The direct call is
		// needed because CycledThread sleeps before its first run.
		if (mPollThread == null) {
			checkNewMessages();
			mPollThread = new CycledThread(new Runnable() {
				@Override
				public void run() {
					checkNewMessages();
				}
			}, INTERVAL);
			mPollThread.start();
		}
		// START_STICKY asks the system to recreate the service after it is killed, which restarts
		// polling.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mPollThread != null) {
			// Stops and forgets the thread so a later start builds a fresh one.
			mPollThread._stop();
			mPollThread = null;
		}
		super.onDestroy();
	}

	private void checkNewMessages() {
		SoapAction<Integer> action = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "msg_getmsg") {
			@Override
			protected Integer parseJson(String json) throws Exception {
				int ret = 0;
				JSONObject jObject = new JSONObject(json);
				// Without a flag the result is 0 and msg is not read.
				if (!jObject.isNull("flag")) {
					ret = jObject.getInt("flag");
					JSONArray msg = new JSONArray(jObject.getString("msg"));
					if (ret == 1) {
						ArrayList<PushEntryData> list = new ArrayList<PushEntryData>();
						for (int i = 0; i < msg.length(); i++) {
							JSONObject obj = msg.getJSONObject(i);
							PushEntryData pushEntity = new PushEntryData();
							pushEntity.id = obj.getInt("id");
							pushEntity.content = obj.getString("content");
							// url is optional; when it is absent or null, the PushEntryData
							// default stays.
							if (!obj.isNull("url")) {
								pushEntity.url = obj.getString("url");
							}
							pushEntity.date = obj.getString("time");
							list.add(pushEntity);
						}
						onMessages(list);
					}
				}
				return ret;
			}
		};
		action.addJsonParam("AccountID", Constants.INDUSTRY_ID + "");
		action.addJsonParam("UUID", androidId);
		action.addJsonParam("PhoneType", 1);
		action.addJsonParam("IP", "");
		ProtocolManager.getProtocolManager().submitAction(action);
	}

	/** 和缓存中已有的消息比较，有新消息时提示 */
	@SuppressWarnings("unchecked")
	private void onMessages(ArrayList<PushEntryData> list) {
		Set<Integer> known = new HashSet<Integer>();
		Object cached = FileCache.getInstance().get("push");
		// A missing or unreadable cache gives null here, so every fetched id counts as new.
		if (cached instanceof ArrayList) {
			for (PushEntryData data : (ArrayList<PushEntryData>) cached) {
				known.add(data.id);
			}
		}
		boolean hasNew = false;
		// Example: cached ids {1, 2} and fetched ids {2, 3}. Id 3 is unknown, so the cache becomes
		// [2, 3]. Fetching {1} alone changes nothing, and an empty list never signals.
		for (PushEntryData data : list) {
			if (!known.contains(data.id)) {
				hasNew = true;
				break;
			}
		}
		if (hasNew) {
			FileCache.getInstance().put("push", list, true);
			HAVINGNEW = true;
			sendBroadcast(new Intent(MoreActivity.PUSH_NEW_ACTION));
		}
	}
}
