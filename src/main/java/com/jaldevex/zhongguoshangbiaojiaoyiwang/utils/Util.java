/*
 * Static helpers grouped in one class. They cover blank-string and mobile-number checks, a
 * connectivity check, a cache-directory resolver used by a streaming HTTP download with progress
 * reporting, toasts, and density conversions. They also include many sizing methods. Each sizing
 * method reads the screen width in pixels, derives a width and/or height from it, and passes both
 * to setSize, where KEEP leaves a dimension unchanged.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * 常用工具：字符串判断、网络、下载、提示，以及按屏幕宽度计算各主题中图片/控件的尺寸。
 */
public class Util {

	/**
	 * Anchored pattern: a 1, then a digit from 3 to 9, then nine more digits, 11 digits in total.
	 * A value starting 12 fails at the second digit.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(String str) {
		// Null, whitespace-only text and the word null after trimming all count as empty. The
		// comparison is case-sensitive, so " null " is empty but "NULL" is not.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/** 中国大陆手机号码：1 开头的 11 位数字 */
	public static boolean checkPhoneNumber(String phone) {
		// Surrounding whitespace is trimmed before matching, so a number with a trailing space
		// still passes.
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}

	public static boolean isOnline(Context context) {
		return NetStateUtil.isConnectivityAvailable(context);
	}

	/**
	 * 应用的外部缓存目录下的子目录（外部存储不可用时用内部缓存目录），不存在时创建。
	 */
	public static File getExternDir(String path) {
		Context context = WiseSiteApplication.getContext();
		// getExternalCacheDir returns null when external storage is unavailable, which is why
		// there is a fallback.
		File base = context.getExternalCacheDir();
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, path);
		// Creates any missing parent directories too; an existing directory is left as it is.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 下载文件（新版本安装包）到 /wise/download/，下载进度显示在 pd 上。失败时抛出异常。
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		// Allows 5 s to connect and 30 s per read. The connection blocks, so the caller must run
		// this off the main thread.
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(30000);
		InputStream in = null;
		OutputStream out = null;
		try {
			// Any status other than 200 throws before a file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + path);
			}
			// getContentLength returns -1 when the length is unknown. In that case the dialog's
			// max is left unchanged while progress still counts bytes.
			int length = conn.getContentLength();
			if (pd != null && length > 0) {
				pd.setMax(length);
			}
			// The name is the last segment of the URL path without the query, so a path ending in
			// /a/app.apk gives app.apk. An empty segment falls back to update.apk.
			String name = new File(new URL(path).getPath()).getName();
			if (isEmpty(name)) {
				name = "update.apk";
			}
			// new File(parent, child) resolves the leading slash under the cache base, not the
			// filesystem root. An existing file with the same name is overwritten.
			File file = new File(getExternDir("/wise/download/"), name);
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int total = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
				if (pd != null) {
					pd.setProgress(total);
				}
			}
			out.flush();
			return file;
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, int resId) {
		// resId must name a string resource, because getString throws for an unknown id.
		toast(context, context.getString(resId));
	}

	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest integer. For example,
		// 3 dip at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dip * scale + 0.5f);
	}

	public static int px2dip(Context context, int px) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Uses the same rounding: 5 px at density 2 is 2.5, plus 0.5 gives 3.
		return (int) (px / scale + 0.5f);
	}

	/* ---------- 按屏幕宽度计算尺寸 ---------- */

	private static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Sentinel meaning "leave this dimension unchanged". MIN_VALUE cannot collide with a real
	 * size, MATCH_PARENT (-1) or WRAP_CONTENT (-2).
	 */
	private static final int KEEP = Integer.MIN_VALUE;

	/** 设置 view 的宽高（KEEP 表示不改） */
	private static void setSize(View view, int width, int height) {
		if (view == null) {
			return;
		}
		// Existing params are edited in place so their subclass type and margins survive.
		// setLayoutParams then requests a new layout.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			// 还没有父容器的 view（例如 Gallery 的条目根 view）：Gallery 要求 Gallery.LayoutParams，其他容器会自行转换
			lp = new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (width != KEEP) {
			lp.width = width;
		}
		if (height != KEEP) {
			lp.height = height;
		}
		view.setLayoutParams(lp);
	}

	/** 列表、快捷入口的缩略图：屏宽的 1/4，宽高 4:3 */
	public static void measureSize(Context context, View view) {
		int w = screenWidth(context) / 4;
		// Integer division truncates. On a 1080 px screen, w = 270 and the height is 810/4 = 202.
		setSize(view, w, w * 3 / 4);
	}

	/** 首页商铺推荐（每行 4 个）：屏宽的 1/4 的正方形 */
	public static void measureSize0(Context context, View view) {
		int w = screenWidth(context) / 4;
		setSize(view, w, w);
	}

	/** 主题 3 的九宫格（每行 3 个）：屏宽 1/3 的正方形 */
	public static void measureSize01(Context context, LinearLayout layout) {
		int w = screenWidth(context) / 3;
		setSize(layout, w, w);
	}

	/** 每行 3 张图：屏宽的 1/3，宽高 4:3 */
	public static void measureSize2(Context context, ImageView view) {
		int w = screenWidth(context) / 3;
		setSize(view, w, w * 3 / 4);
	}

	/** 每行 2 张图：屏宽的 1/2，宽高 4:3 */
	public static void measureSize3(Context context, ImageView view) {
		int w = screenWidth(context) / 2;
		setSize(view, w, w * 3 / 4);
	}

	/** 专题画廊的封面：屏宽的 3/4 的正方形 */
	public static void measureSize4(Context context, ImageView view) {
		// Multiplying before dividing keeps precision: 1080*3/4 = 810.
		int w = screenWidth(context) * 3 / 4;
		setSize(view, w, w);
	}

	/** 专题详情页的大图：整屏宽，宽高 5:3 */
	public static void measureSize5(Context context, ImageView view) {
		int w = screenWidth(context);
		// A 1080 px wide screen gives a height of 3240/5 = 648.
		setSize(view, w, w * 3 / 5);
	}

	/** 每行 4 张小图：屏宽的 1/4，宽高 4:3 */
	public static void measureSize6(Context context, ImageView view) {
		int w = screenWidth(context) / 4;
		setSize(view, w, w * 3 / 4);
	}

	/** 主题 2 的大方块：高为屏宽的 1/3，宽不变 */
	public static void measureSizeHeight(Context context, ImageView view) {
		// Only the height changes; the width keeps whatever the layout or XML gave it.
		setSize(view, KEEP, screenWidth(context) / 3);
	}

	/** 主题 2 的小方块：高为屏宽的 1/4，宽不变 */
	public static void measureSizeHeight2(Context context, ImageView view) {
		setSize(view, KEEP, screenWidth(context) / 4);
	}

	/** 每行 count 张图：屏宽的 1/count 的正方形 */
	public static void measureSizeWidth(Context context, ImageView view, int count) {
		// Zero or negative counts fall back to 1, which avoids division by zero and gives a
		// full-width square.
		int w = screenWidth(context) / (count > 0 ? count : 1);
		setSize(view, w, w);
	}

	/** 缩略图下方的文字：与 measureSize 的图同宽 */
	public static void measureSizeWidth(Context context, TextView view) {
		setSize(view, screenWidth(context) / 4, KEEP);
	}

	/** 首页快捷入口/商铺图片（每行 4 个）：屏宽 1/4 的正方形 */
	public static void pictureAdapter(Context context, ImageView view) {
		int w = screenWidth(context) / 4;
		setSize(view, w, w);
	}

	/** 周边列表每行 2 项：宽为屏宽的一半 */
	public static void lbs_measureSize(Context context, LinearLayout layout) {
		setSize(layout, screenWidth(context) / 2, KEEP);
	}

	/** 商品列表每行 2 项：宽为屏宽的一半 */
	public static void list_measureSize(Context context, View view) {
		setSize(view, screenWidth(context) / 2, KEEP);
	}

	/** 产品详情底部 4 个按钮（评论、分享、收藏、店铺）平分屏宽 */
	public static void supply_detail_measureSize(Context context, View view) {
		setSize(view, screenWidth(context) / 4, KEEP);
	}

	/** 主题 12 底部标签栏：高为屏宽的 1/7 */
	public static void tab_measureSize(Context context, LinearLayout layout) {
		// A 1080 px wide screen gives a 154 px bar (1080/7 truncated).
		setSize(layout, KEEP, screenWidth(context) / 7);
	}

	/** 主题 12 分类商品图（每行 2 个）：屏宽 9/20 的正方形 */
	public static void theme12_catalogimg_measureSize(Context context, ImageView view) {
		// 1080*9/20 = 486, so two tiles take 972 px and leave 108 px for spacing.
		int w = screenWidth(context) * 9 / 20;
		setSize(view, w, w);
	}

	/** 主题 12 首页分类商品翻页区：一行商品图（见 theme12_catalogimg_measureSize）加标题和价格 */
	public static void theme12_indexcatalog_measureSize(Context context, View view) {
		int w = screenWidth(context);
		// The image side plus one fifth of the width for title and price. On 1080 px that is 486 +
		// 216 = 702.
		setSize(view, KEEP, w * 9 / 20 + w / 5);
	}

	/** 主题 12 资讯图片（每行 2 个）：屏宽的 9/20，宽高 4:3 */
	public static void theme12_info_imgSize(Context context, ImageView view) {
		int w = screenWidth(context) * 9 / 20;
		setSize(view, w, w * 3 / 4);
	}

	/** 主题 12 商铺列表的商铺图：屏宽的 1/4，宽高 4:3 */
	public static void theme12_shopimg_measureSize(Context context, ImageView view) {
		int w = screenWidth(context) / 4;
		setSize(view, w, w * 3 / 4);
	}

	/** 主题 12 产品详情的图片画廊：屏宽 1/5 的正方形 */
	public static void theme12_supplyimg_measureSize(Context context, ImageView view) {
		// A 1080 px wide screen gives 216 px squares.
		int w = screenWidth(context) / 5;
		setSize(view, w, w);
	}
}
