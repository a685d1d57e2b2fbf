/*
 * Loads web images for views through three levels: a byte-sized LruCache, files in the directory
 * given to init, and HTTP downloads on a pool of three daemon threads. DisplayImage records which
 * url each view wants and starts getBitmap in the background unless the image is in memory. It
 * posts the result to the main thread only if the view still wants that url. getBitmap blocks when
 * called directly. getInstance returns null until init runs.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载：内存缓存 + 文件缓存（init 时给出的目录），在后台线程下载，在主线程设置到 ImageView。
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	private static ImageLoader instance;

	private final Context mContext;
	private final File mCacheDir;
	private final LruCache<String, Bitmap> mMemoryCache;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后一次请求的地址，列表复用 view 时不会显示旧图 */
	private final Map<ImageView, String> mViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	/** 一次图片请求：地址、目标 view（可为 null），期望的宽高（<=0 表示不限）。 */
	public static class Imager {
		public String url;
		public ImageView imageView;
		public int reqWidth;
		public int reqHeight;
		/** 是否按期望尺寸/屏宽缩小采样后解码 */
		public boolean isInSample = true;

		public Imager(String url, ImageView imageView) {
			this(url, imageView, 0, 0);
		}

		public Imager(String url, ImageView imageView, int reqWidth, int reqHeight) {
			this.url = url;
			this.imageView = imageView;
			this.reqWidth = reqWidth;
			this.reqHeight = reqHeight;
		}
	}

	private ImageLoader(Context context, int memCacheSize, File cacheDir) {
		mContext = context;
		mCacheDir = cacheDir;
		mCacheDir.mkdirs();
		// Example: with memCacheSize 0 and a 64 MB heap limit, the cache holds 8 MB of bitmaps,
		// since sizeOf counts bytes.
		int size = memCacheSize > 0 ? memCacheSize : (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * @param memCacheSize 内存缓存的字节数，0 表示可用内存的 1/8
	 * @param cacheDir 图片文件缓存目录
	 */
	public static synchronized void init(Context context, int memCacheSize, File cacheDir) {
		if (instance != null) {
			// The old pool is shut down; loads already queued on it still finish.
			instance.mExecutor.shutdown();
		}
		instance = new ImageLoader(context, memCacheSize, cacheDir);
	}

	/** WiseSiteApplication.onCreate 中 init 过的实例 */
	public static synchronized ImageLoader getInstance() {
		return instance;
	}

	/** 把图片显示到 imager.imageView：内存中有则直接设置，否则后台加载后在主线程设置。 */
	public void DisplayImage(final Imager imager) {
		final ImageView view = imager.imageView;
		if (!isHttp(imager.url)) {
			if (view != null) {
				// A non-web url clears the view's pending url, so a load still running for it is
				// not shown. The view keeps its current image.
				mViews.remove(view);
			}
			return;
		}
		Bitmap cached = mMemoryCache.get(imager.url);
		if (view != null) {
			mViews.put(view, imager.url);
			if (cached != null) {
				view.setImageBitmap(cached);
				return;
			}
		} else if (cached != null) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(imager);
				if (bitmap == null || view == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread. A view reused for another url since this
						// request keeps the newer image.
						if (imager.url.equals(mViews.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** 同步取得图片：内存缓存、文件缓存，最后从网络下载。失败返回 null。 */
	public Bitmap getBitmap(Imager imager) {
		String url = imager.url;
		if (!isHttp(url)) {
			return null;
		}
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		File file = getImgPath(url);
		// An existing file is decoded without downloading again; a failed download returns null.
		if (!file.exists() && !download(url, file)) {
			return null;
		}
		bitmap = decode(file, imager);
		if (bitmap != null) {
			mMemoryCache.put(url, bitmap);
		} else {
			// An undecodable file is deleted so the next request downloads it again.
			file.delete();
		}
		return bitmap;
	}

	/** 图片在文件缓存中的位置（不保证已下载） */
	public File getImgPath(String url) {
		// Example: a 40-character url maps to its hash in hex followed by "_40".
		return new File(mCacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	/** 删除 days 天前缓存的图片文件 */
	public void clearFile(int days) {
		File[] files = mCacheDir.listFiles();
		if (files == null) {
			return;
		}
		// 24L keeps the product in long. For example, days 30 gives 2,592,000,000 ms, which is
		// beyond the int range.
		long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
		for (File f : files) {
			if (f.isFile() && f.lastModified() < limit) {
				f.delete();
			}
		}
	}

	private static boolean isHttp(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	private boolean download(String url, File file) {
		// The thread id in the temp name lets two threads fetch the same url without writing one
		// file. The rename makes only complete files visible.
		File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closed before the rename so all bytes are written. out is nulled so finally does not
			// close it twice.
			out.close();
			out = null;
			return tmp.renameTo(file);
		} catch (Exception e) {
			Log.w(TAG, "download " + url + " failed", e);
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
			// Removes any leftover temp file after a failure; after a successful rename there is
			// nothing left to delete.
			tmp.delete();
		}
	}

	private Bitmap decode(File file, Imager imager) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (imager.isInSample) {
			opts.inJustDecodeBounds = true;
			// This pass reads only the size; no pixels are decoded.
			BitmapFactory.decodeFile(file.getPath(), opts);
			int reqW = imager.reqWidth;
			int reqH = imager.reqHeight;
			if (reqW <= 0 && reqH <= 0) {
				// When no size is requested, the screen width is used.
				reqW = mContext.getResources().getDisplayMetrics().widthPixels;
			}
			// 缩小到不小于期望尺寸的最大 2 的幂分之一
			int sample = 1;
			// Example: width 2000, requested 480. 2000/2 and 2000/4 stay at least 480, but 2000/8
			// does not, so sample is 4 and the image decodes 500 wide.
			while ((reqW <= 0 || opts.outWidth / (sample * 2) >= reqW)
					&& (reqH <= 0 || opts.outHeight / (sample * 2) >= reqH)) {
				sample *= 2;
			}
			// Fresh options so the second pass decodes pixels with only the sample size set.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}
}
