/*
 * Reacts to the push library's broadcasts. Any received message or notification sets
 * PushService.HAVINGNEW and sends PUSH_NEW_ACTION so screens can show the unread mark. A custom
 * message is also re-broadcast with its text and extras while isForeground is true. Opening a
 * notification clears the mark and opens the notification list.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.MoreActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.NotificationActivity;

/**
 * 极光推送（JPush）的接收器：收到自定义消息或通知时标记有新推送并通知界面；
 * 界面在前台（isForeground）时把自定义消息转发给 MainIndexActivity；点开通知时打开推送消息列表。
 */
public class WiseBroadcastReceiver extends BroadcastReceiver {

	/** 主界面是否在前台（MainIndexActivity.onResume/onPause 设置） */
	public static boolean isForeground = false;

	// JPush 发给接收器的广播和附加数据（JPushInterface.ACTION_* / EXTRA_*）
	private static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	private static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	private static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	private static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	private static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** MainIndexActivity.MessageReceiver 接收的广播 */
	private static final String MESSAGE_RECEIVED_ACTION = "com.jaldevex.zhongguoshoujishangcheng.MESSAGE_RECEIVED_ACTION";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle bundle = intent.getExtras();
		if (ACTION_MESSAGE_RECEIVED.equals(action)) {
			notifyNew(context);
			// Forwarded only while the main screen is in front and the intent carries extras;
			// otherwise the message only marks unread.
			if (isForeground && bundle != null) {
				Intent msgIntent = new Intent(MESSAGE_RECEIVED_ACTION);
				msgIntent.putExtra("message", bundle.getString(EXTRA_MESSAGE));
				msgIntent.putExtra("extras", bundle.getString(EXTRA_EXTRA));
				context.sendBroadcast(msgIntent);
			}
		} else if (ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			notifyNew(context);
		} else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
			// Cleared before the broadcast so receivers read the updated flag.
			PushService.HAVINGNEW = false;
			context.sendBroadcast(new Intent(MoreActivity.PUSH_NEW_ACTION));
			Intent i = new Intent(context, NotificationActivity.class);
			// NEW_TASK is required to start an activity from a receiver context. CLEAR_TOP reuses
			// an existing list screen and drops the activities above it.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}

	private void notifyNew(Context context) {
		PushService.HAVINGNEW = true;
		context.sendBroadcast(new Intent(MoreActivity.PUSH_NEW_ACTION));
	}
}
