/*
 * Sends comments, comment-count queries and tag-click counts to the server through
 * ProtocolManager. uploadComment wraps the caller's listener: it shows a toast and posts
 * COMMENT_SUBMIT on success, then passes the same flag or error code on. countComment maps a kind
 * name to a numeric type and posts the count to the Handler as arg1. uploadCount sends a
 * statistics request whose reply reaches no listener. The singleton holds no state.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.CommentCountAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.CommentUploadAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.CountCommentResult;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 评论：发表评论（含意见反馈），查询评论数，以及分类标签的点击统计。
 */
public class CommentUtils {

	/** 评论提交成功时发给调用者 Handler 的消息 */
	public static final int COMMENT_SUBMIT = 2;
	/** 评论数查询完成时发给调用者 Handler 的消息，arg1 = 评论数 */
	public static final int COMMENT_COUNT = 3;

	/** 评论类型：4 为意见反馈 */
	private static final int TYPE_FEEDBACK = 4;

	private static CommentUtils instance;

	private CommentUtils() {
	}

	public static synchronized CommentUtils getInstance() {
		if (instance == null) {
			instance = new CommentUtils();
		}
		return instance;
	}

	public void uploadComment(CommentUploadData data, int type, SoapAction.ActionListener<Integer> listener,
			Context context) {
		// Passes a null Handler, so success is reported only by toast and listener.
		uploadComment(data, type, listener, context, null);
	}

	/**
	 * 发表评论。type：1 产品，2 求购，3 资讯，4 意见反馈。
	 */
	public void uploadComment(CommentUploadData data, final int type,
			final SoapAction.ActionListener<Integer> listener, final Context context, final Handler handler) {
		CommentUploadAction action = new CommentUploadAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "addcomment");
		action.addJsonParam("SubjectId", data.subjectId);
		action.addJsonParam("UserId", data.userId);
		action.addJsonParam("UserName", data.userName);
		action.addJsonParam("Content", data.content);
		action.addJsonParam("type", type);
		action.setActionListener(new SoapAction.ActionListener<Integer>() {

			@Override
			public void onSucceed(Integer flag) {
				if (flag == 1) {
					// Feedback (type 4) and ordinary comments get different success texts. Every
					// other flag shows the same failure text.
					Util.toast(context, type == TYPE_FEEDBACK ? R.string.send_sucess : R.string.comment_success);
					if (handler != null) {
						handler.sendEmptyMessage(COMMENT_SUBMIT);
					}
				} else {
					Util.toast(context, R.string.send_failed);
				}
				// The caller's listener runs after the toast and Handler message. It also receives
				// failed flags, so it must check the value itself.
				if (listener != null) {
					listener.onSucceed(flag);
				}
			}

			@Override
			public void onError(int errorCode) {
				Util.toast(context, R.string.connection_timeout);
				if (listener != null) {
					listener.onError(errorCode);
				}
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}

	/**
	 * 查询评论数，结果以 COMMENT_COUNT 消息（arg1 = 评论数）发给 handler。kind："product"、"buy" 或 "news"。
	 */
	public void countComment(int subjectId, String kind, final SoapAction.ActionListener<CountCommentResult> listener,
			Context context, final Handler handler) {
		CommentCountAction action = new CommentCountAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getcommentnum");
		action.addJsonParam("SubjectId", subjectId);
		// An unknown kind is sent as type -1 rather than rejected.
		action.addJsonParam("type", commentType(kind));
		action.setActionListener(new SoapAction.ActionListener<CountCommentResult>() {

			@Override
			public void onSucceed(CountCommentResult result) {
				// The Handler gets a message only for a successful result, while the listener sees
				// every result.
				if (result.isSuccess() && handler != null) {
					Message msg = handler.obtainMessage(COMMENT_COUNT);
					// Example: a count of 12 arrives as msg.what == COMMENT_COUNT and msg.arg1 ==
					// 12.
					msg.arg1 = result.getCommentCount();
					handler.sendMessage(msg);
				}
				if (listener != null) {
					listener.onSucceed(result);
				}
			}

			@Override
			public void onError(int errorCode) {
				if (listener != null) {
					listener.onError(errorCode);
				}
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}

	/**
	 * 分类标签点击统计（flowcount）：标签所在栏目 id，标签 id，标签文字。
	 */
	public void uploadCount(int tabId, int entryId, String entryText) {
		SoapAction<Integer> action = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {
			@Override
			protected Integer parseJson(String json) throws Exception {
				// Only the flag is parsed; no listener is attached, so the reply is not reported
				// anywhere.
				return new JSONObject(json).getInt("flag");
			}
		};
		// ParentId is sent as a string while TitleId stays an int.
		action.addJsonParam("ParentId", String.valueOf(tabId));
		action.addJsonParam("TitleId", entryId);
		action.addJsonParam("TitleName", entryText);
		action.addJsonParam("PhoneType", 1);
		action.addJsonParam("IpAddress", "");
		action.addJsonParam("areaname", "");
		// Local time when the request is built, as year-month-day and 24-hour
		// hours:minutes:seconds.
		action.addJsonParam("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		ProtocolManager.getProtocolManager().submitAction(action);
	}

	private int commentType(String kind) {
		// Calling equals on the literal makes a null kind fall through to -1.
		if ("product".equals(kind)) {
			return 1;
		} else if ("buy".equals(kind)) {
			return 2;
		} else if ("news".equals(kind)) {
			return 3;
		}
		return -1;
	}

	/**
	 * 一条评论：评论对象 id（意见反馈为 0），会员 id，会员名，内容。
	 */
	public static class CommentUploadData {
		/**
		 * The fields are final, so each submission needs a new instance.
		 */
		public final int subjectId;
		public final int userId;
		public final String userName;
		public final String content;

		public CommentUploadData(int subjectId, int userId, String userName, String content) {
			this.subjectId = subjectId;
			this.userId = userId;
			this.userName = userName;
			this.content = content;
		}
	}
}
