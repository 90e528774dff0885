/*
 * Collects app and device facts and exposes them through a lazily created shared instance. The
 * constructor reads the package version, creates or reuses a stored random device id, and reads
 * display metrics and the resource flags for tablet and screen size. It then builds a JSON user
 * agent and a slash-joined variant, and installs the slash-joined one as the http.agent system
 * property. The static initializer fills density and system bar sizes when the class loads.
 * setUserId and invalidate rebuild the user agent so it picks up the current user id, referrer and
 * stored preference values.
 */
package com.garrinix.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.garrinix.R;
import com.garrinix.app.SabaApp;

import java.io.File;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressWarnings("deprecation")
public class DeviceInfo {

	/**
	 * Stays null until the first getInstance call creates the instance.
	 */
	public static DeviceInfo instance;

	// package info keys
	public static final String PARAM_APP_NAME = "an";
	/**
	 * Each key names one field of the JSON in userAgent; slashedUserAgent carries only the values,
	 * so these keys never appear there.
	 */
	public static final String PARAM_PACKAGE_NAME = "pkg";
	public static final String PARAM_OS = "os";
	public static final String PARAM_VERSION_CODE = "vc";
	public static final String PARAM_VERSION_NAME = "vn";
	public static final String PARAM_USER_ID = "oui";

	// device info keys
	public static final String PARAM_DENSITY = "density";
	public static final String PARAM_SCREEN_SIZE = "size";
	public static final String PARAM_DEVICE_TYPE = "type";
	public static final String PARAM_DEVICE_INFO = "display";
	public static final String PARAM_LOCALE = "locale";
	public static final String PARAM_VENDOR = "s";
	/**
	 * Holds the same value as PARAM_DEVICE_TYPE, so the payload carries it under both keys.
	 */
	public static final String PARAM_DEVICE_TYPE_NEW = "dt";

	// other info keys
	public static final String PARAM_SDK_INT = "sdk";
	public static final String PARAM_REFERRER = "ref";
	public static final String PARAM_AFCN = "afcn";
	public static final String PARAM_FIREBASE_TOKEN = "fid";
	public static final String PARAM_CAMP = "camp";


	/**
	 * getFreeStorage subtracts these 5,000,000 bytes from free space, and hasFreeStorage requires
	 * room beyond them.
	 */
	public static final long RESERVED_STORAGE_BYTES = 5000000;

	/**
	 * A value of 0 means the package lookup has not succeeded yet; getVersionCode retries the
	 * lookup in that case.
	 */
	public int versionCode = 0;
	public String versionName = "";

	/**
	 * The constructor sets this from createDeviceUID, but the static getDeviceUID reads
	 * preferences rather than this field.
	 */
	public String deviceUID = null;

	/**
	 * Stays 1 until the static initializer replaces it with the display density; dp, dpf and the
	 * user agent all use this value.
	 */
	public static float density = 1;

	public int densityDpi;
	/**
	 * Holds one letter, s, m, l or x, derived from the device_size resource.
	 */
	public String deviceSize;
	public float displayDensity;

	/**
	 * Holds the JSON object text, or a pipe-separated string when building the JSON fails.
	 */
	public String userAgent;
    /**
     * Each JSON value followed by a slash, in the order jo.keys() returns them; this is the string
     * installed as http.agent.
     */
    public String slashedUserAgent;

	/**
	 * Sent under PARAM_REFERRER, but a new value only reaches the user agent when it is next
	 * rebuilt.
	 */
	public String installReferrer = "";


	/**
	 * The declaration order must match the device_size integers, because the constructor picks the
	 * constant by position in values().
	 */
	public static enum DeviceSize {
		SMALL, NORMAL, LARGE, XLARGE,
	}

	/**
	 * buildUserAgent combines this flag with largeTablet to choose phone, tablet or large_tablet.
	 */
	public boolean tablet;
	public boolean largeTablet;

	/**
	 * Sent under PARAM_USER_ID; setUserId changes it and rebuilds the user agent.
	 */
	public String userId = "";

	/**
	 * Height in pixels from the platform dimen; it stays 0 if that resource is not found.
	 */
	public static int mStatusBarHeight;

	/**
	 * The constructor needs the application object from SabaApp, so that object must exist before
	 * the first call.
	 */
	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	/**
	 * buildUserAgent reads tablet, largeTablet and deviceSize, so those fields must be set before
	 * it runs at the end.
	 */
	public DeviceInfo() {
		Application context = SabaApp.getInstance();

		loadPackageInfo();

		setDeviceUID(createDeviceUID());

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		densityDpi = dm.densityDpi;

		tablet = context.getResources().getBoolean(R.bool.is_tablet);
		largeTablet = context.getResources().getBoolean(R.bool.is_large_tablet);

		// The resource integer indexes values(): 0 gives SMALL and 3 gives XLARGE, and any value
		// outside 0..3 throws ArrayIndexOutOfBoundsException.
		DeviceSize ds = DeviceSize.values()[context.getResources().getInteger(R.integer.device_size)];
		switch (ds) {
		case SMALL:
			deviceSize = "s";
			break;
		case NORMAL:
			deviceSize = "m";
			break;
		case LARGE:
			deviceSize = "l";
			break;
		case XLARGE:
			deviceSize = "x";
			break;
		}

		// Instance copy of the resource density, kept separately from the static density field.
		displayDensity = context.getResources().getDisplayMetrics().density;

		buildUserAgent();
	}

	/**
	 * Preferences are read again on every call, so a rebuild picks up changed afcn and pftoken
	 * values.
	 */
	private void buildUserAgent() {
		Application context = SabaApp.getInstance();

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		// Pipes become dollar signs so build fields cannot add separators to the pipe-separated
		// fallback.
		String displayStr = Build.DISPLAY.replace('|', '$'); // "build number"
		String deviceStr = Build.DEVICE.replace('|', '$');
		String manuStr = Build.MANUFACTURER.replace('|', '$');
		String productStr = Build.PRODUCT.replace('|', '$');
		String modelStr = Build.MODEL.replace('|', '$');

		String deviceTypeStr = "phone";
		if (this.isTablet()) {
			if (this.isLargeTablet()) {
				deviceTypeStr = "large_tablet";
			} else {
				deviceTypeStr = "tablet";
			}
		}

        // Both values come from the saba_pref file and default to empty strings when absent.
        String afcn = context.getSharedPreferences("saba_pref", Context.MODE_PRIVATE).getString("afcn", "");
        String firebaseToken = context.getSharedPreferences("saba_pref", Context.MODE_PRIVATE).getString("pftoken", "");

        // The existence of this file only affects the suffix of the fallback user agent.
        boolean isHuawei = new File("/vendor/etc/huawei/aparat").exists();

		JSONObject jo = new JSONObject();
		try {
			jo.put(PARAM_APP_NAME, "Aparat");
			jo.put(PARAM_OS, "Android");
			jo.put(PARAM_VERSION_CODE, AppUtils.getVersionCode(context));
			jo.put(PARAM_VERSION_NAME, AppUtils.getVersionName(context));
			jo.put(PARAM_AFCN, afcn);
			jo.put(PARAM_SDK_INT, Build.VERSION.SDK_INT);
			jo.put(PARAM_DENSITY, density);
			// Width, then X, then height in pixels, for example 1080X1920.
			jo.put(PARAM_SCREEN_SIZE, dm.widthPixels + "X" + dm.heightPixels);
			jo.put(PARAM_LOCALE, Locale.getDefault().toString().toLowerCase());
			// For example, a large tablet whose size is XLARGE gives large_tablet*x.
			jo.put(PARAM_DEVICE_TYPE, deviceTypeStr + "*" + deviceSize);
            jo.put(PARAM_DEVICE_TYPE_NEW, deviceTypeStr + "*" + deviceSize);
			// The five build fields are joined with asterisks and URL-encoded as UTF-8, so spaces
			// become plus signs, dollar signs become %24, and asterisks stay unchanged.
			jo.put(PARAM_DEVICE_INFO, URLEncoder.encode(String.format("%s*%s*%s*%s*%s", manuStr, modelStr, productStr, deviceStr, displayStr), "UTF-8"));
			jo.put(PARAM_VENDOR, SabaApp.getInstance().getAppMarket());
			jo.put(PARAM_CAMP, SabaApp.getInstance().getCampaignName());
			jo.put(PARAM_REFERRER, installReferrer);
			jo.put(PARAM_USER_ID, userId);
			jo.put(PARAM_FIREBASE_TOKEN, firebaseToken);
			jo.put(PARAM_PACKAGE_NAME, SabaApp.getInstance().getPackageName());

			userAgent = jo.toString();

			StringBuilder sb = new StringBuilder();
			// Only values are appended, each followed by a slash: the values a and 5 give a/5/.
			for (Iterator<String> iterator = jo.keys(); iterator.hasNext();) {
				String key = iterator.next();
				try {
					String value = jo.getString(key);
					sb.append(value).append("/");
				} catch (JSONException e) {
					Timber.d("while adding json slashed");
				}
			}

			slashedUserAgent = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();

			// The pipe-separated fields follow the JSON put order up to the device string,
			// skipping dt. The market name, or H when the file above exists, is then appended with
			// no separator.
			userAgent = String
					.format(Locale.US, "%s|Android|%s|%s|%s|%s|%s|%sX%s|%s|%s*%s|%s*%s*%s*%s*%s", getAppLabel(), AppUtils.getVersionCode(context), AppUtils.getVersionName(context), afcn, Build.VERSION.SDK_INT, density, dm.widthPixels,
							dm.heightPixels, Locale.getDefault().toString().toLowerCase(), deviceTypeStr, this.deviceSize, manuStr, modelStr, productStr, deviceStr, displayStr)
					+ (isHuawei ? "H":SabaApp.getInstance().getAppMarket());

		}
		Timber.d("Built UA as:[%s]", userAgent);

		// Sets the default agent string for HTTP code that reads the http.agent property.
		System.setProperty("http.agent", slashedUserAgent);
	}

	private String getAppLabel() {
		return SabaApp.getInstance().getAppLabel();
	}

	/**
	 * If the lookup fails, versionName and versionCode keep their current values; a null
	 * versionName becomes an empty string.
	 */
	private void loadPackageInfo() {
		Application context = SabaApp.getInstance();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (packageInfo != null) {
				versionName = packageInfo.versionName;
				if (versionName == null) {
					versionName = "";
				}
				versionCode = packageInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore
		}
	}

	/**
	 * Rounds up: density 1.5 with 3 dp gives 4.5, which returns 5, so a small positive input never
	 * maps to 0.
	 */
	public static int dp(float dp) {
		return (int) Math.ceil(density * dp);
	}

	public static float dpf(float dp) {
		return density * dp;
	}

	/**
	 * Resolves the theme attribute, following references, and returns the raw data word, which the
	 * caller must interpret.
	 */
	public static int getAttributeValue(Activity a, int res) {
		TypedValue tv = new TypedValue();
		a.getTheme().resolveAttribute(res, tv, true);
		return tv.data;
	}

	/**
	 * Reads the stored id directly; before one is stored it returns the four-letter text null
	 * rather than a null reference.
	 */
	public static String getDeviceUID() {
		String prefs = SabaApp.getInstance().getGlobalSharedPref().getString("DVUD", null);
		if (prefs == null) {
			prefs = "null";
		}
		return prefs;
	}

	/**
	 * Returns the stored id if there is one. Otherwise it encodes a random UUID's bytes with
	 * Base64.encodeWebSafe, cuts the result to at most 31 characters and stores it. The method is
	 * synchronized so concurrent calls on this instance cannot store two different ids.
	 */
	public synchronized String createDeviceUID() {
		SharedPreferences preferences = SabaApp.getInstance().getGlobalSharedPref();
		String uid = preferences.getString("DVUD", null);
		if (uid == null) {
			if (uid == null) {
				byte[] guidBytes = StringUtil.asByteArray(UUID.randomUUID());
				uid = Base64.encodeWebSafe(guidBytes, false);
				if (uid.length() > 31) {
					uid = uid.substring(0, 31);
				}
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("DVUD", uid);
			// commit writes synchronously, so the id is saved before this method returns and later
			// reads see it.
			editor.commit();
		}
		return uid;
	}

	public int getDensityDpi() {
		return densityDpi;
	}

	public String getDeviceSize() {
		return deviceSize;
	}

	public float getDisplayDensity() {
		return displayDensity;
	}

    /**
     * The internal folder is always created. When concatInternal is false and external storage is
     * mounted, the returned folder is the external one under the app label. For example, videos
     * with false returns the external app-label/videos folder, while filesDir/videos is still
     * created.
     */
    public File getDownloadsDirectory(String internalPath,boolean concatInternal) {
        File entry;
        String path = TextUtils.isEmpty(internalPath) ? "" : "/"+internalPath;
        entry = new File(SabaApp.getInstance().getFilesDir().getPath() + path);
        if (!entry.exists()) {
            entry.mkdirs();
        }

        if(!concatInternal){
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                entry = new File(Environment.getExternalStorageDirectory(), getAppLabel()+path);
                if (!entry.exists()) {
                    entry.mkdirs();
                }
            }
        }
        return entry;
    }

    /**
     * Measures external storage when it is mounted, otherwise the data partition, as free blocks
     * times block size minus the reserve. The result is negative when less than the reserve is
     * free, and 0 if StatFs throws.
     */
    public long getFreeStorage() {
        long freeSpace = 0;

        try {
            StatFs statFs = isSDCardAvailable() ? new StatFs(Environment.getExternalStorageDirectory().getPath()) : new StatFs(Environment.getDataDirectory().getPath());

            long blockSize = statFs.getBlockSize();
            long availableSteps = statFs.getAvailableBlocks();
            freeSpace = availableSteps * blockSize;

            // we always reserve some space
            freeSpace -= RESERVED_STORAGE_BYTES;

        } catch (Exception e) {
        }

        return freeSpace;
    }


    /**
     * Splits the operator code after its third character: 12345 gives {123, 45}. Codes of three
     * characters or fewer, non-numeric text, or no telephony service give {0, 0}.
     */
    public int[] getNetworkDetails() {
		int mcc = 0;
		int mnc = 0;
		TelephonyManager manager = (TelephonyManager) SabaApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		if (manager != null) {
			String networkOperator = manager.getNetworkOperator();
			if (networkOperator != null) {
				try {
					if (networkOperator.length() > 3) {
						mcc = Integer.parseInt(networkOperator.substring(0, 3));
						mnc = Integer.parseInt(networkOperator.substring(3));
					}
				} catch (Exception e) {
				}
			}
		}
		return new int[] { mcc, mnc };
	}

    public String getSlashedUserAgent() {
    return slashedUserAgent;
}

    public String getUserAgent() {
		return userAgent;
	}

	/**
	 * Retries the package lookup while the code is still 0.
	 */
	public int getVersionCode() {
		if (versionCode == 0) {
			loadPackageInfo();
		}
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

    /**
     * Uses the same measurement as getFreeStorage, and the required size must be strictly below
     * free space minus the reserve. It returns true when StatFs throws.
     */
    public boolean hasFreeStorage(long requiredStorage) {
        boolean hasFreeStorage = true;

        try {
            StatFs statFs = isSDCardAvailable() ? new StatFs(Environment.getExternalStorageDirectory().getPath()) : new StatFs(Environment.getDataDirectory().getPath());

            long blockSize = statFs.getBlockSize();
            long availableSteps = statFs.getAvailableBlocks();
            long freeSpace = availableSteps * blockSize;

            // we always reserve some space
            hasFreeStorage = requiredStorage < freeSpace - RESERVED_STORAGE_BYTES;
        } catch (Exception e) {
        }

        return hasFreeStorage;
    }

    /**
     * Rebuilds both user agent strings and http.agent, for example after setInstallReferrer or
     * after the stored preference values change.
     */
    public void invalidate() {
		buildUserAgent();
	}

	/**
	 * With no active network, the call on the null result throws inside the try, so the method
	 * returns false.
	 */
	public boolean isConnectedToNet() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) SabaApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			return activeNetInfo.isConnectedOrConnecting();
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isLargeTablet() {
		return largeTablet;
	}

	/**
	 * Returns true when the active network is Wi-Fi and is connected or connecting. Returns false
	 * when there is no active network, and on any exception.
	 */
	public boolean isOnWifi() {
		try {
			ConnectivityManager c = (ConnectivityManager) SabaApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = c.getActiveNetworkInfo();
			return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
					&& networkInfo.isConnectedOrConnecting();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The answer comes from the is_device_landscape resource as resolved for the given context.
	 */
	public boolean isOrientationLand(Context context) {
		return context.getResources().getBoolean(R.bool.is_device_landscape);
	}

	public boolean isSDCardAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public boolean isTablet() {
		return tablet;
	}

	public void setDeviceUID(String deviceUID) {
		this.deviceUID = deviceUID;
	}

	/**
	 * Returns this so calls can be chained; the user agent is not rebuilt here.
	 */
	public DeviceInfo setInstallReferrer(String installReferrer) {
		this.installReferrer = installReferrer;
		return this;
	}

	public void setUserId(String userId) {
		this.userId = userId;
		buildUserAgent();
	}

	/**
	 * Size in pixels; stays 0 when the platform dimen is missing or hasNavBar reports no bar.
	 */
	public static int mNavigationBarHeight;

	public static int mNavigationBarWidth;

	static {

		// Runs when the class loads, before any instance exists, so dp and the constructor see the
		// real density. SabaApp's instance must already exist at this point.
		density = SabaApp.getInstance().getResources().getDisplayMetrics().density;

		Resources resources = SabaApp.getInstance().getResources();
		int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");

		// Both checks are needed because a device can define the dimen while configuring no
		// navigation bar.
		if (id > 0 && hasNavBar(resources)) {
			mNavigationBarHeight = resources.getDimensionPixelSize(id);
		}
		id = resources.getIdentifier("navigation_bar_width", "dimen", "android");
		if (id > 0 && hasNavBar(resources)) {
			mNavigationBarWidth = resources.getDimensionPixelSize(id);
		}

		// The status bar height is read without the navigation bar check.
		id = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			mStatusBarHeight = resources.getDimensionPixelSize(id);
		}
	}

	/**
	 * Looks up the platform config_showNavigationBar flag by name and returns false when that
	 * resource is not found.
	 */
	public static boolean hasNavBar(Resources resources) {
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			return resources.getBoolean(id);
		} else {
			return false;
		}
	}

	public static int getNavigationBarHeight() {
		return mNavigationBarHeight;
	}

	public static int getNavigationBarWidth() {
		return mNavigationBarWidth;
	}

	/**
	 * Matches the exact level only; isAPILevelAndUp checks for a minimum.
	 */
	public static boolean isAPILevel(int api) {
		return Build.VERSION.SDK_INT == api;
	}

	public static boolean isAPILevelAndUp(int api) {
		return Build.VERSION.SDK_INT >= api;
	}

    /**
     * Checks one fixed package name through isPackageInstalled.
     */
    public static boolean isBazaarInstalled() {
        return isPackageInstalled("com.farsitel.bazaar");
    }

    /**
     * Only NameNotFoundException yields false; other exceptions from the lookup propagate to the
     * caller.
     */
    public static boolean isPackageInstalled(String s) {
		PackageManager pm = SabaApp.getInstance().getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(s, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

}
