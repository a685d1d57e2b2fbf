/*
 * Adds an item to the member's collection. uploadData turns an UploadData into an addcollection
 * request and submits it through ProtocolManager. It reports the outcome with a toast and, on
 * success, a COLLECT_DO message to the optional Handler. The singleton holds no state, so every
 * call is independent.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

import android.content.Context;
import android.os.Handler;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.CollectAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.CommentUpload;

/**
 * 收藏：把产品/求购/资讯/店铺加入会员的收藏（showcollection 中列出，delcollection 删除）。
 */
public class CollectorUtils {

	/** 收藏成功时发给调用者 Handler 的消息 */
	public static final int COLLECT_DO = 1;

	private static CollectorUtils instance;

	private CollectorUtils() {
	}

	public static synchronized CollectorUtils getInstance() {
		if (instance == null) {
			instance = new CollectorUtils();
		}
		return instance;
	}

	public void uploadData(UploadData data, Context context) {
		// Same as the three-argument form with no Handler, so only the toast reports the result.
		uploadData(data, context, null);
	}

	public void uploadData(UploadData data, final Context context, final Handler handler) {
		CollectAction action = new CollectAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "addcollection");
		action.addJsonParam("CuserId", data.userId);
		action.addJsonParam("UserId", data.userId);
		action.addJsonParam("Type", data.type);
		action.addJsonParam("SubjectId", data.subjectId);
		action.addJsonParam("OwnerId", data.ownerId);
		action.setActionListener(new SoapAction.ActionListener<CommentUpload>() {

			@Override
			public void onSucceed(CommentUpload result) {
				// Only flag 1 counts as success. Any other value shows the server's msg text
				// instead of a fixed string.
				if (result.flag == 1) {
					Util.toast(context, R.string.collect_success);
					if (handler != null) {
						// sendEmptyMessage leaves arg1 and obj unset; the what value alone signals
						// success.
						handler.sendEmptyMessage(COLLECT_DO);
					}
				} else {
					Util.toast(context, result.msg);
				}
			}

			@Override
			public void onError(int errorCode) {
				// Every error code shows the same timeout text and sends no Handler message.
				Util.toast(context, R.string.connection_timeout);
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}

	/**
	 * 一条收藏：被收藏的对象 id，类型（1 产品，2 求购，3 资讯，4 店铺），收藏的会员 id，对象所属会员 id（资讯为 0）。
	 */
	public static class UploadData {
		public final int subjectId;
		public final int type;
		public final int userId;
		public final int ownerId;

		public UploadData(int subjectId, int type, int userId, int ownerId) {
			this.subjectId = subjectId;
			this.type = type;
			this.userId = userId;
			this.ownerId = ownerId;
		}
	}
}
