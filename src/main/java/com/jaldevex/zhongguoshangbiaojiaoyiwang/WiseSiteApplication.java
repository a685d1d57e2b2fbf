/*
 * Application subclass that sets up process-wide services when the app starts and holds state that
 * screens share. onCreate installs the crash handler, creates the main-thread Handler, opens the
 * preferences and search-key database, sets up the image cache, and reads the bundled config XML
 * into feature flags and strings. It then marks the app started, launches the push service and
 * registers a connectivity receiver. The rest keeps cached page results, tracks activities so exit
 * can close them, wraps the Baidu map manager's lifecycle, and offers a static AES encrypt helper.
 * Static fields instance, ctx, res and networkReceiver are set in onCreate and read by the static
 * methods.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.database.SearKeyDB;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.GoodsAttrResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.IndustryHome;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ModelResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.push.PushService;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.NetworkReciver;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WiseSiteApplication extends Application {

	/**
	 * Assigned in onCreate and cleared in onTerminate; getContext hands it out to code that has no
	 * Context.
	 */
	private static WiseSiteApplication instance;
	private ModelResult mModelResult;
	/**
	 * Becomes true only after onCreate has loaded the config, so readers can tell whether startup
	 * has run.
	 */
	public static boolean isStart = false;
	
	/**
	 * Observers keyed by tag; as a Hashtable it throws NullPointerException on a null tag or
	 * observer, and a repeated tag replaces the earlier observer.
	 */
	private Hashtable<String, DataSetObserver> modelLoad;

	public SharedPreferences mPreference;
	public Handler mHandler;

	// 设置页面缓存
	private HomeResult homeResult;
	private IndustryHome industryHome;
	private GoodsAttrResult goodsAttrResult;
	/**
	 * Static copy of the application context that registerNetworkReceiver registers through.
	 */
	private static Context ctx;
	private BMapManager mBMapMan;

	// 由客户端配置决定是否打开广告
	private boolean enableBanner;
	private boolean enablePay;

	private String wiseTheme;

	/**
	 * Activities kept in the order they registered, each one once, for exit to finish.
	 */
	private final List<Activity> mList = new LinkedList<Activity>();

	private String demo;

	private String businessPublicKey;

	private String TAG = WiseSiteApplication.class.getSimpleName();

	/**
	 * contains scans the list with equals, so registering the same activity twice still leaves one
	 * entry and it is finished only once.
	 */
	public void addActivity(Activity aty) {
		if (!mList.contains(aty)) {
			mList.add(aty);
		}

	}

	/**
	 * The finally block ends the process with System.exit(0) even if a finish call throws, but
	 * that throw stops the loop and leaves later activities unfinished.
	 */
	public void exit() {
		try {
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	/**
	 * 销毁地图管理器
	 */
	public void finishMapMan() {
		if (mBMapMan != null)
			mBMapMan.destroy();
	}

	public BMapManager getBMapMan() {
		return mBMapMan;
	}

	public String getBusinessPublicKey() {
		return businessPublicKey;
	}

	public String getDemo() {
		return demo;
	}

	public GoodsAttrResult getGoodsAttrResult() {
		return goodsAttrResult;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public HomeResult getHomeResult() {
		return homeResult;
	}

	public IndustryHome getIndustryHome() {
		return industryHome;
	}

	public ModelResult getModelResult() {
		return mModelResult;
	}

	public String getWiseTheme() {
		return wiseTheme;
	}

	/**
	 * Until this runs mBMapMan stays null, so getBMapMan returns null and pause, resume and finish
	 * do nothing.
	 */
	public void initMapManager() {
		mBMapMan = new BMapManager(this);
		mBMapMan.init(Constants.MAP_KEY, new MyGeneralListener());

	}

	public boolean isEnableBanner() {
		return enableBanner;
	}

	public boolean isEnablePay() {
		return enablePay;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first so that anything later in onCreate that calls getContext gets this object.
		instance = this;

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		mHandler = new Handler();
		mPreference = PreferenceManager.getDefaultSharedPreferences(this);
		modelLoad = new Hashtable<String, DataSetObserver>();
		// Done before loadConfig and before the push service starts, so both find the database and
		// image cache ready.
		SearKeyDB.initDB(this);

		// 图片缓存目录：/wise/img/
		ImageLoader.init(this, 0, Util.getExternDir("/wise/img/"));
		// 清空缓存
		ImageLoader.getInstance().clearFile(2);

		loadConfig();
		// Set only after loadConfig, so a true value means the config flags have been read.
		isStart = true;
		// 启动Push
		startService(new Intent(this, PushService.class));

		Log.e("WiseSiteApplication", "[onCreate()] 处理器核心数\t" + Runtime.getRuntime().availableProcessors());

		// Must come before registerNetworkReceiver, which calls registerReceiver on ctx and would
		// throw NullPointerException if ctx were still null.
		ctx = this;
		registerNetworkReceiver();
		res = getResources();
	}

	/**
	 * Returns null when the package manager cannot find this package name.
	 */
	public static String getVersionName(Context ctx) {
		String versionName = null;
		try {
			versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private void loadConfig() {
		// Attributes are read on START_TAG events, and TEXT events are matched against the most
		// recent start-tag name; for example, <theme>blue</theme> sets tagName to "theme", and its
		// TEXT event "blue" reaches setWiseTheme.
		XmlResourceParser xmlPullParser = getResources().getXml(R.xml.config);
		String tagName = null;
		int eventType;
		try {
			// The first next() moves the parser off START_DOCUMENT before the loop checks event
			// types.
			xmlPullParser.next();

			eventType = xmlPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					tagName = xmlPullParser.getName();
					if (tagName.equals("enablePay"))
						enablePay = xmlPullParser.getAttributeBooleanValue(null, "value", true);
					else if (tagName.equals("enable")) {
						enableBanner = xmlPullParser.getAttributeBooleanValue(null, "value", false);
						Log.e(TAG + " >>>> loadConfig()", "[nameSpace]\n[enableBanner]" + enableBanner);
					}
				} else if (eventType == XmlPullParser.TEXT) {
					if (Util.isEmpty(tagName))
						continue;
					if (tagName.equals("theme")) {
						setWiseTheme(xmlPullParser.getText());
					}
					if (tagName.equals("demo")) {
						setDemo(xmlPullParser.getText());
					}

				}
				xmlPullParser.next();
				eventType = xmlPullParser.getEventType();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static WiseSiteApplication getContext() {
		if (instance == null) {
			instance = new WiseSiteApplication();
		}
		return instance;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Frees the map manager, clears the static instance and unregisters the receiver;
		// networkReceiver itself keeps its value.
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		instance = null;

		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
	}

	public void pauseMapMan() {
		if (mBMapMan != null)
			mBMapMan.stop();
	}

	public void resumeMapMan() {
		if (mBMapMan != null)
			mBMapMan.start();
	}

	public void setBusinessPublicKey(String businessPublicKey) {
		this.businessPublicKey = businessPublicKey;
	}

	public void setDemo(String demo) {
		this.demo = demo;
	}

	public void setEnableBanner(boolean enableBanner) {
		this.enableBanner = enableBanner;
	}

	public void setEnablePay(boolean enablePay) {
		this.enablePay = enablePay;
	}

	public void setGoodsAttrResult(GoodsAttrResult goodsAttrResult) {
		this.goodsAttrResult = goodsAttrResult;
	}

	public void setHomeResult(HomeResult homeResult) {
		this.homeResult = homeResult;
	}

	public void setIndustryHome(IndustryHome industryHome) {
		this.industryHome = industryHome;
	}

	public void setModelResult(ModelResult mModelResult) {
		this.mModelResult = mModelResult;
	}

	/**
	 * Stores the observer under tag in modelLoad, replacing any observer already kept for that
	 * tag.
	 */
	public void setOnModelReady(String tag, DataSetObserver observer) {
		modelLoad.put(tag, observer);
	}

	public void setWiseTheme(String wiseTheme) {
		this.wiseTheme = wiseTheme;
	}

	class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// 0x1 equals Toast.LENGTH_LONG, so the message stays up for the longer duration.
			Toast.makeText(WiseSiteApplication.getContext().getApplicationContext(),
					WiseSiteApplication.getContext().getApplicationContext().getString(R.string.map_network_error),
					0x1).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			// 300：授权Key验证失败
			if (iError == 300) {
				Toast.makeText(WiseSiteApplication.getContext().getApplicationContext(),
						WiseSiteApplication.getContext().getApplicationContext().getString(R.string.map_key_error),
						0x1).show();
			}
		}

	}

	/******* 广播部分 *******/
	public static NetworkReciver networkReceiver;

	/**
	 * The null check makes repeated calls register only one receiver, for connectivity-change
	 * broadcasts.
	 */
	public static void registerNetworkReceiver() {
		if (networkReceiver == null) {
			networkReceiver = new NetworkReciver(networkChangeDelegate);
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			ctx.registerReceiver(networkReceiver, filter);

		}
	}

	/**
	 * All three callbacks are empty, so network changes are received but trigger nothing here.
	 */
	public static NetworkReciver.onNetworkChangeDelegate networkChangeDelegate = new NetworkReciver.onNetworkChangeDelegate() {

		@Override
		public void onMobileNetwork() {
		}

		@Override
		public void onNone() {
		}

		@Override
		public void onWifiNetwork() {
		}
	};

	/**
	 * Builds a 128-bit AES key from a KeyGenerator seeded by a SecureRandom made from the password
	 * bytes in the platform default charset, then encrypts the UTF-8 bytes of content with the
	 * provider's default "AES" mode and padding. The listed checked exceptions are printed and
	 * yield null, but a null password or content throws NullPointerException out of the method.
	 */
	public static byte[] encrypt(String content, String password) {
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			kgen.init(128, new SecureRandom(password.getBytes()));
			SecretKey secretKey = kgen.generateKey();
			byte[] enCodeFormat = secretKey.getEncoded();
			SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");

			Cipher cipher = Cipher.getInstance("AES");// 创建密码器
			byte[] byteContent = content.getBytes("utf-8");
			cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化
			byte[] result = cipher.doFinal(byteContent);

			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Stays null until the last step of onCreate assigns the application's Resources.
	 */
	public static Resources res = null;

}
