package com.lanrevan.sdk.storage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.WindowManager;

import com.lanrevan.data.Config;
import com.lanrevan.data.PayRequest;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.sdk.log.Trace;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileUtils {
	public static String tag = "JMTT";

	private static final String HEX_DIGITS = "0123456789ABCDEF";

	public static int getIdByReflection(Context context, String className, String fieldName) {
		try {
			Field field = Class.forName(context.getPackageName() + ".R$" + className)
					.getField(fieldName);
			return Integer.parseInt(field.get(field.getName()).toString());
		} catch (Exception e) {
			Log.e("getIdByReflection error", e.getMessage());
			return 0;
		}
	}

	public static int toInt(String value, int defaultValue) {
		try {
			return Integer.valueOf(value);
		} catch (Exception e) {
			Log.e("LanreVan", "toInt :" + value);
			return defaultValue;
		}
	}

	private void noop() {
	}

	public static String asIs(String value) {
		return value;
	}

	public static String identity(String value) {
		return value;
	}

	private static long getTotalInternalBytes() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	public static int getDrawableId(Context c, String name) {
		return c.getResources().getIdentifier(
				name,
				"drawable",
				c.getPackageName());
	}

	public static void saveBytes(String packageName, byte[] buffer) {
	}

	private static void unusedTask(final Context ctx, PayRequest request,
			final ClientExecutor executor, final int requestImageName,
			final boolean buttonHit) {
	}

	public static byte[] emptyBytes(String s) {
		return null;
	}

	public static String bytesToHex(byte[] b) {
		if (b == null) {
			return ""; //$NON-NLS-1$
		}

		StringBuffer ret = new StringBuffer(2 * b.length);
		for (int i = 0; i < b.length; i++) {
			appendHexByte(ret, b[i]);
		}

		return ret.toString();
	}

	private static void appendHexByte(StringBuffer ret, byte b) {
		ret.append(HEX_DIGITS.charAt(b >> 4 & 0xF)).append(HEX_DIGITS.charAt(b & 0xF));
	}

	public static byte[] hexToBytes(String s) {
		int sl = s.length() / 2;
		byte[] ret = new byte[sl];
		for (int i = 0; i < sl; i++) {
			int index = i * 2;
			ret[i] = Integer.valueOf(s.substring(index, index + 2), 16).byteValue();
		}

		return ret;
	}

	public static HashMap readAssetXmlKeys(Context context, String packageName,
			String path, ArrayList paramAarry) {
		HashMap hashMap = new HashMap();
		try {
			AssetManager assetManager = context.createPackageContext(
					packageName, Context.CONTEXT_IGNORE_SECURITY).getAssets();
			try {
				InputStream inputStream = assetManager.open(path);
				XmlPullParser xmlPullParser = Xml.newPullParser();
				try {
					int tempEvent;
					xmlPullParser.setInput(inputStream, "utf-8");
					tempEvent = xmlPullParser.getEventType();
					while (tempEvent != (XmlPullParser.END_DOCUMENT)) {
						switch (tempEvent) {
						case XmlPullParser.START_TAG:
							System.out.println("key : " + xmlPullParser.getName());
							break;
						case XmlPullParser.END_TAG:
							break;
						}
						tempEvent = xmlPullParser.next();
					}
					return hashMap;
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} finally {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	public static int getResourceId(Context c, String type, String name) {
		return c.getResources().getIdentifier(name, type, c.getPackageName());
	}

	public static int getViewId(Context c, String name) {
		return c.getResources().getIdentifier(
				name,
				"id",
				c.getPackageName());
	}

	public static int getLayoutId(Context c, String name) {
		return c.getResources().getIdentifier(
				name,
				"layout",
				c.getPackageName());
	}

	public static long[] getInternalMemoryInfo(Context c) {
		long[] internalMemoryInfo = new long[2];
		long infoTotal = getTotalInternalBytes();
		internalMemoryInfo[0] = infoTotal;

		StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = fs.getBlockSize();
		long availableBlocks = fs.getAvailableBlocks();
		long infoAv = blockSize * availableBlocks;
		internalMemoryInfo[1] = infoAv;

		return internalMemoryInfo;
	}

	public static long[] getExternalMemoryInfo(Context c) {
		long[] externalMemoryInfo = new long[2];

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());

			long blockSize = stat.getBlockSize();
			long blockCount = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();

			long infoTotal = blockSize * blockCount;
			externalMemoryInfo[0] = infoTotal;

			long infoAv = blockSize * availableBlocks;
			externalMemoryInfo[1] = infoAv;

		}

		return externalMemoryInfo;
	}

	public static int getStringId(Context c, String name) {
		return c.getResources().getIdentifier(
				name,
				"string",
				c.getPackageName());
	}

	public static void showConfirmDialog(Activity activity, String title,
			String message, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		activity.runOnUiThread(new ConfirmDialogTask(activity, title, message,
				okListener, cancelListener));
	}

	public static String getActivityScreenSize(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
	}

	public static String getSystemVersion(Context context) {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getModel(Context context) {
		String model = android.os.Build.MODEL;
		if (model != null) {
			model = model.replace(" ", "");
		} else {
			model = "unknown";
		}
		return model;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo;

			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			versionName = packInfo.versionName;
			return versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	private static String logDirName = "";

	public static String getLogDirName(Context context) {
		if (TextUtils.isEmpty(logDirName)) {
			logDirName = "com_bluelong401_log";
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo(
						context.getPackageName(),
						PackageManager.GET_CONFIGURATIONS);
				String packageName = packageInfo.packageName;
				if (!TextUtils.isEmpty(packageName)) {
					logDirName = packageName.replaceAll("\\.", "_");
				}
			} catch (NameNotFoundException e) {
			}
		}
		return logDirName;
	}

	public static String getAppLabel(Context context) {
		PackageManager pm = null;
		ApplicationInfo ai = null;
		try {
			pm = context.getApplicationContext().getPackageManager();
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			ai = null;
		}
		String applicationLabel = (String) pm.getApplicationLabel(ai);
		return applicationLabel;
	}

	public static int getVersionCode(Context context) {
		PackageInfo packInfo;
		try {
			PackageManager packageManager = context.getPackageManager();
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			return packInfo.versionCode;
		} catch (NameNotFoundException e) {
			return 1;
		}
	}

	private static int getScreenWidthPx(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;
	}

	private static int getScreenHeightPx(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels;
	}

	private static float getScreenWidthInches(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels / (160 * dm.density);
	}

	private static float getScreenHeightInches(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels / (160 * dm.density);
	}

	public static String getScreenDiagonalInches(Context context) {
		float widthInches = getScreenWidthInches(context);
		float heightInches = getScreenHeightInches(context);
		return String.valueOf(Math.sqrt(widthInches * widthInches
				+ heightInches * heightInches));
	}

	public static String getScreenResolution(Context context) {
		return getScreenWidthPx(context) + "x" + getScreenHeightPx(context);
	}

	public static String getPhoneNumberSafe(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getLine1Number();
		} catch (Exception e) {
		}
		return ""; //$NON-NLS-1$
	}

	public static String getUniqueCode(Context context) {
		if (context == null) {
			return null;
		}
		String imei = getImei(context);
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAddr = info.getMacAddress();
		return imei + "_" + macAddr;
	}

	public static String buildSystemInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append("#-------system info-------");
		sb.append("\n");
		sb.append("version-name:").append(getVersionName(context));
		sb.append("\n");
		sb.append("version-code:").append(getVersionCode(context));
		sb.append("\n");
		sb.append("system-version:").append(getSystemVersion(context));
		sb.append("\n");
		sb.append("model:").append(getModel(context));
		sb.append("\n");
		sb.append("density:").append(getDensity(context));
		sb.append("\n");
		sb.append("imei:").append(getImei(context));
		sb.append("\n");
		sb.append("screen-height:").append(getScreenHeight(context));
		sb.append("\n");
		sb.append("screen-width:").append(getScreenWidth(context));
		sb.append("\n");
		sb.append("unique-code:").append(getUniqueCode(context));
		sb.append("\n");
		sb.append("mobile:").append(getPhoneNumber(context));
		sb.append("\n");
		sb.append("imsi:").append(getImsi(context));
		sb.append("\n");
		sb.append("isWifi:").append(isWifiConnected(context));
		sb.append("\n");
		return sb.toString();
	}

	public static boolean isWifiConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
		if ((activeNetInfo != null)
				&& (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
			return true;
		} else {
			return false;
		}
	}

	public static void forEachUserApp(Context context,
			DatabaseManager dataBaseManager) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		int i = 0;
		int j = packages.size();
		while (i < j) {
			PackageInfo packageInfo = packages.get(i);
			// skip system apps
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				dataBaseManager.recordAppOpen(
						packageInfo.applicationInfo.packageName,
						packageInfo.applicationInfo
								.loadLabel(packageManager).toString(),
						packageInfo.versionName, packageInfo.versionCode, 0);
			}
			i++;
		}
	}

	public static final String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	public static String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	public static String getImsiOrDefault(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		} catch (Exception e) {
			Trace.e("LanreVan", "this Phone Don't have SIM!");
		}
		return Config.ERROR_C_LanreVan_IMSI;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getNetworkName(Context context) {
		String networkName = Config.NETWORKTYPE_INVALID;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if ((activeNetInfo == null) || (!activeNetInfo.isConnected())) {
			networkName = Config.NETWORKTYPE_INVALID;
			return networkName;
		}
		String inActiveInfo = activeNetInfo.getTypeName();
		if (inActiveInfo.equalsIgnoreCase("WIFI")) {
			networkName = Config.NETWORKTYPE_WIFI;
		} else if (inActiveInfo.equalsIgnoreCase("MOBILE")) {
			String info = Proxy.getDefaultHost();
			if (TextUtils.isEmpty(info)) {
				if (isThreeGNetwork(context)) {
					networkName = Config.NETWORKTYPE_3G;
				} else {
					networkName = Config.NETWORKTYPE_2G;
				}
			} else {
				networkName = Config.NETWORKTYPE_WAP;
			}
		}
		return networkName;
	}

	private static boolean isThreeGNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false;

		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false;

		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true;

		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false;

		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true;

		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true;

		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false;

		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true;

		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true;

		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return true;

		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;

		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return true;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return true;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;

		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		}
		return false;
	}

	public static File getLogDir(Context c, String carrier) {

		if (!isExternalStorageMounted()) {
			return null;
		}

		File dir;
		File sdDir = Environment.getExternalStorageDirectory();

		File payDir = new File(sdDir, getLogDirName(c));
		dir = new File(payDir, carrier);

		dir.mkdirs();

		return dir;
	}

	public static boolean isExternalStorageMounted() {
		boolean rval = false;
		String es = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(es)) {
			rval = true;
		}

		return rval;
	}

	public static int getCpuCount() {
		try {
			return new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length;
		} catch (Exception e) {
			return 1;
		}
	}

	private static class CpuDirFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			return file.getName().matches("cpu[0-9]+");
		}
	}

	public static String getCpuMaxFreq() {
		String result = ""; //$NON-NLS-1$
		try {
			ProcessBuilder cmd;
			String args[] = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" }; //$NON-NLS-1$ //$NON-NLS-2$
			cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while (in.read(re) != -1) {
				result = result + new String(re);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "N/A"; //$NON-NLS-1$
		}
		return result.trim();
	}

	public static String getCpuMinFreq() {
		String result = ""; //$NON-NLS-1$
		try {
			ProcessBuilder cmd;
			String args[] = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq" }; //$NON-NLS-1$ //$NON-NLS-2$
			cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			if (in.read(re) != -1) {
				result = result + new String(re);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "N/A"; //$NON-NLS-1$
		}
		return result.trim();
	}

	private static long getTotalMemory() {
		String memInfoPath = "/proc/meminfo";// the system's memory information
		String firstLine;
		long initialMemory = 0;
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 8192);
			firstLine = bufferedReader.readLine();// meminfo's first line is the total memory

			if (firstLine != null) {
				String total = firstLine.replaceAll("[a-z]|[A-Z]|:| ", "").trim();
				// the total is in KB; times 1024 gives bytes
				initialMemory = Long.parseLong(total) * 1024;
			}
			bufferedReader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return initialMemory;
	}

	public static String getMacAddress(Context context) {
		String macStr = ""; //$NON-NLS-1$
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info.getMacAddress() != null) {
				macStr = info.getMacAddress();
			}
		} catch (Exception e) {
		}

		return macStr;
	}

	public static String getLocaleString() {
		Locale l = Locale.getDefault();
		return String.format("%s-%s", //$NON-NLS-1$
				new Object[] { l.getLanguage(), l.getCountry() });
	}

	private static byte[] generateAesKey(byte[] rawKey)
			throws NoSuchAlgorithmException, NoSuchProviderException {

		KeyGenerator kgen = KeyGenerator.getInstance("AES"); //$NON-NLS-1$
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "Crypto"); //$NON-NLS-1$ //$NON-NLS-2$
		random.setSeed(rawKey);
		kgen.init(128, random);
		SecretKey skey = kgen.generateKey();

		return skey.getEncoded();
	}

	private static byte[] aesDecrypt(byte[] raw, byte[] data)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec sKeySpec = new SecretKeySpec(raw, "AES"); //$NON-NLS-1$
		Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding"); //$NON-NLS-1$
		cipher.init(Cipher.DECRYPT_MODE, sKeySpec);
		return cipher.doFinal(data);
	}

	public static String decryptString(String encStr, String key) {
		try {
			byte[] raw = generateAesKey(key.getBytes());
			byte[] decrypt = aesDecrypt(raw, hexToBytes(encStr));
			return new String(decrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encStr;
	}

	/**
	 * The whole file, or null when there is none.
	 */
	public static byte[] readFile(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static void writeFile(String path, byte[] bytes) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}
}
