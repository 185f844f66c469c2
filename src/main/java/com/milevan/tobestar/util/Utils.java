/*
 * Static helpers for an Android app: display strings for times and counts, device and package
 * lookups, regex checks for phone numbers and nicknames, MD5 hex digests, a network check, integer
 * list conversion, and login and session fields kept in one private SharedPreferences file named
 * "config". Every preference accessor opens that same file, so exit and getIsLogin work across
 * keys written by separate setters. The four DisplayImageOptions fields are the only static state;
 * each is built on its getter's first call and reused after that.
 */
package com.milevan.tobestar.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;

import com.milevan.tobestar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	public static String compareMinutesOrHours(long dateDate, long nowDate) {
		// The gap is converted to whole seconds, and only 1 minute up to under 24 hours gets a
		// relative label. For example, 5400 s gives 5400/3600 = "1小时". Anything under 60 s, at
		// least a day, or negative (a future date) falls through to the month-day form.
		long intervalS = (nowDate - dateDate) / 1000;
		if (intervalS >= 60 && intervalS < 60 * 60) {
			return intervalS / 60 + "分钟";
		} else if (intervalS >= 3600 && intervalS < 3600 * 24) {
			return intervalS / 3600 + "小时";
		} else {
			return formatPublishTime(dateDate);
		}
	}

	public static String formatPublishTime(long time) {
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads; it uses the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		String dateNowStr = sdf.format(new Date(time));
		return dateNowStr;
	}

	/**
	 * Any exception, including a missing service or permission, falls back to the current
	 * millisecond time as a string, so in that case the value changes from call to call.
	 */
	public static String getDeviceId(Context context) {
		String DeviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			DeviceId = tm.getDeviceId();
		} catch (Exception e) {
			DeviceId = System.currentTimeMillis() + "";
		}
		return DeviceId;
	}

	public static String formatIntervalTime(long time) {
		Long now = System.currentTimeMillis();
		SimpleDateFormat ss = new SimpleDateFormat("yy");
		SimpleDateFormat s = new SimpleDateFormat("MM-dd");
		// The two-digit years are compared first, so a time from the previous calendar year shows
		// as yy-MM-dd even if it is only minutes old.
		String year = ss.format(now);
		String oldyear = ss.format(time);

		StringBuilder score = new StringBuilder();
		if (!year.equals(oldyear)) {
			s = new SimpleDateFormat("yy-MM-dd");
			return s.format(time);
		}
		// Elapsed whole minutes, truncated; the later thresholds use elapsed time, not calendar
		// days, so "昨天" means 24 to 48 hours ago.
		Long cha = (now - time) / 1000 / 60;
		if (cha > 60 * 48) {
			score.append(s.format(time));
			return score.toString();
		}
		if (cha > 60 * 24) {
			score.append("昨天");
			return score.toString();
		}
		if (cha > 60) {
			// For example, 150 minutes gives 150/60 = "2小时前".
			score.append(cha / 60 + "小时前");
			return score.toString();
		}
		// One is added so that 0 elapsed minutes shows "1分钟前"; exactly 60 minutes fails the check
		// above and shows "61分钟前".
		score.append(cha + 1 + "分钟前");
		return score.toString();
	}

	public static String formatTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String dateNowStr = sdf.format(time);
		return dateNowStr;
	}

	public static Intent startSystemPicture(Uri uri) {
		// Builds a gallery pick intent over external images and attaches FileUtil.getOutFileUri as
		// MediaStore.EXTRA_OUTPUT; the caller must start it.
		Uri outFileUri = FileUtil.getOutFileUri();

		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outFileUri);
		return intent;
	}

	public static String getVersionName(Context context) {
		String version = "";

		try {
			// Stays "" if the package lookup throws NameNotFoundException.
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	public static String getVersionCode(Context context) {
		int version = 0;

		try {
			// Yields "0" when the lookup fails; the int code is returned as a string.
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return version + "";
	}

	public static String getMetaData(String metadata, Context context) {
		String result = "";
		try {
			// GET_META_DATA is needed for metaData to be filled. Only NameNotFoundException is
			// caught, and a key that is absent comes back as null from Bundle.getString.
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			result = appInfo.metaData.getString(metadata);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int getUserId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// -1 means no user has been stored; getIsLogin depends on this sentinel.
		int userId = preferences.getInt("userId", -1);
		return userId;
	}

	public static void setUserId(Context context, int userId) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("userId", userId);
		// commit writes synchronously before returning, so a following read sees the value.
		editor.commit();
	}

	public static String getUserPhone(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// "" when no phone has been saved.
		String Phone = preferences.getString("Phone", "");
		return Phone;
	}

	public static void setUserPhone(Context context, String Phone) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("Phone", Phone);
		editor.commit();
	}

	public static void setPassword(Context context, String passWord) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Stored as given, under "passWord"; exit overwrites it with "".
		editor.putString("passWord", passWord);
		editor.commit();
	}

	public static String getPassword(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		String passWord = preferences.getString("passWord", "");
		return passWord;
	}

	public static void setbindType(Context context, String bindType) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("bindType", bindType);
		editor.commit();
	}

	public static String getbindType(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		String bindType = preferences.getString("bindType", "");
		return bindType;
	}

	public static void setuid(Context context, String uid) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("uid", uid);
		editor.commit();
	}

	public static String getuid(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		String uid = preferences.getString("uid", "");
		return uid;
	}

	public static void setToken(Context context, String token) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// The key is "Token" with a capital T; getToken must read the same spelling.
		editor.putString("Token", token);
		editor.commit();
	}

	public static String getToken(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		String token = preferences.getString("Token", "");
		return token;
	}

	public static void exit(Context context) {
		// Logs out of the JMessage client, then blanks the login flag, uid, password and token.
		// userId, Phone and bindType are left as they were, and getIsLogin returns false here
		// through the cleared flag.
		JMessageClient.logout();
		setIsLogin(context, false);
		setuid(context, "");
		setPassword(context, "");
		setToken(context, "");
	}

	public static boolean getIsLogin(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		boolean isLogin = preferences.getBoolean("isLogin", false);
		// Login needs both the flag and a stored userId, so a true flag without a userId still
		// reports false.
		if (getUserId(context) == -1) {
			return false;
		}
		return isLogin;
	}

	public static void setIsLogin(Context context, boolean isLogin) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("isLogin", isLogin);
		editor.commit();
	}

	public static void setisFirstIn(Context context, Boolean isFirstIn) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", isFirstIn);
		editor.commit();
	}

	public static boolean getisFirstIn(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reports a first run until false is saved.
		boolean isLogin = preferences.getBoolean("isFirstIn", true);
		return isLogin;
	}

	public static void setisGuide(Context context,String fname,Boolean isFirstIn) {
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// fname is used as the key in the same "config" file, so a name equal to another key such
		// as "isLogin" would share that entry.
		editor.putBoolean(fname, isFirstIn);
		editor.commit();
	}

	public static boolean getisGuide(Context context,String fname) {
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Unseen guides default to true.
		boolean isLogin = preferences.getBoolean(fname, true);
		return isLogin;
	}


	public static boolean isMobileNO(String mobiles){
		  // Matches 11 digits: 13, 14, 17 or 18 plus any digit, or 15 plus a digit other than 4,
		  // then eight digits. "13812345678" passes and "15412345678" fails; a null argument
		  // throws from matcher.
		  Pattern p =Pattern.compile("^((1[3|4|7|8][0-9])|(15[^4,\\D]))\\d{8}$");
		  Matcher m = p.matcher(mobiles);
		  return m.matches();
	 }
	
	public static boolean isNickName(String nickName) {
		// The first character must be a CJK ideograph in the 4e00–9fa5 range or an ASCII letter,
		// followed by 1 to 19 of those ideographs or word characters, so the length is 2–20. "a1"
		// passes; "1a" and "a" fail.
		Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5|A-Za-z]{1}[\\u4e00-\\u9fa5|\\w]{1,19}$");
		Matcher m = p.matcher(nickName);
		return m.matches();
	}

	public static String getcachePath() {
		try {
			// Only builds the path string; no directory is created here.
			String cachePath = Environment.getExternalStorageDirectory() + "/xiaoHS/Cache";
			return cachePath;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMd5(String string) {
		byte[] hash;
		try {
			// Any exception, including a null argument, is swallowed and the input is returned
			// unchanged, so callers cannot tell a digest from a failure.
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Pads bytes below 0x10 so that each byte gives two characters, for example 0x0a
				// gives "0a", producing 32 lowercase hex characters.
				if ((b & 0xFF) < 0x10)
					hex.append("0");
				hex.append(Integer.toHexString(b & 0xFF));
			}
			string = hex.toString();
		} catch (Exception e) {
		}
		return string;
	}

	public static Boolean IsAvailable(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			// A long toast is shown as a side effect. Toast needs a thread with a Looper, normally
			// the main thread.
			Toast.makeText(context, "无法连接服务器，请检查网络", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Built lazily without locking; after a getter's first call it returns the same instance.
	 */
	private static DisplayImageOptions options, useroptions, spaceoptions, stateoptions;

	public static DisplayImageOptions getoptions() {
		if (options == null) {
			// Caches in memory and on disk, and shows the loading image for empty URIs too.
			// RGB_565 uses two bytes per pixel instead of ARGB_8888's four.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.vedio_icon_onloading)//占位图(下载中...)
					.showImageOnFail(R.mipmap.vedio_icon_onfail)//（下载失败）
					.showImageForEmptyUri(R.mipmap.vedio_icon_onloading).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.delayBeforeLoading(200).build();
		}
		return options;
	}

	public static DisplayImageOptions getuseroptions() {
		if (useroptions == null) {
			// One default avatar covers loading, failure and empty URI. Only the disk cache is
			// used, as in the two getters below.
			useroptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.user_icon_default)// 占位图(下载中...)
					.showImageOnFail(R.mipmap.user_icon_default)// （下载失败）
					.showImageForEmptyUri(R.mipmap.user_icon_default)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					// 将缓存加载到内存的时候，使用此参数，用于控制图片进行何种缩放
					.cacheInMemory(false)// 不将图片缓存在内存中
					.cacheOnDisk(true)// 使用此参数可将图片缓存在硬盘中
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)// 图片像素参数
					// 设置图片下载和显示前的延迟
					.delayBeforeLoading(200).build();
		}
		return useroptions;
	}

	public static DisplayImageOptions getspaceoptions() {
		if (spaceoptions == null) {
			// Same settings as getuseroptions, with the userspace_head placeholder.
			spaceoptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.userspace_head)// 占位图(下载中...)
					.showImageOnFail(R.mipmap.userspace_head)// （下载失败）
					.showImageForEmptyUri(R.mipmap.userspace_head)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					// 将缓存加载到内存的时候，使用此参数，用于控制图片进行何种缩放
					.cacheInMemory(false)// 不将图片缓存在内存中
					.cacheOnDisk(true)// 使用此参数可将图片缓存在硬盘中
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)// 图片像素参数
					// 设置图片下载和显示前的延迟
					.delayBeforeLoading(200).build();
		}
		return spaceoptions;
	}

	public static DisplayImageOptions getstateoptions() {
		if (stateoptions == null) {
			// Same settings as getuseroptions, with the state_icon_default placeholder.
			stateoptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.state_icon_default)// 占位图(下载中...)
					.showImageOnFail(R.mipmap.state_icon_default)// （下载失败）
					.showImageForEmptyUri(R.mipmap.state_icon_default)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					// 将缓存加载到内存的时候，使用此参数，用于控制图片进行何种缩放
					.cacheInMemory(false)// 不将图片缓存在内存中
					.cacheOnDisk(true)// 使用此参数可将图片缓存在硬盘中
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)// 图片像素参数
					// 设置图片下载和显示前的延迟
					.delayBeforeLoading(200).build();
		}
		return stateoptions;
	}

	/**
	 * 将数组转换成字符串
	 * 
	 * @param list
	 * @param split
	 * @return String
	 */
	public static String ListToString(List<Integer> list, String split) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			// Each element is followed by the separator, and the trailing copy is cut off below:
			// [1,2,3] with "," gives "1,2,3,", then "1,2,3".
			sb.append(String.valueOf(list.get(i)) + split);
		}
		// Needs a non-empty list when split is non-empty, because otherwise the end index is
		// negative and substring throws.
		return sb.toString().substring(0, sb.toString().length() - split.length());
	}

	/**
	 * 将字符串转换成数组
	 * 
	 * @param str
	 * @param split
	 * @return List<Integer>
	 */
	public static List<Integer> StringToList(String str, String split) {
		// null or "" yields null, not an empty list.
		if (str == null || str.equals(""))
			return null;
		List<Integer> li = new ArrayList<Integer>();
		int index;
		// Peels off one token per pass: "1,2,3" adds 1, then 2, leaving "3". A non-numeric token
		// such as the empty one in ",1" throws NumberFormatException.
		while (str.indexOf(split) != -1) {
			index = str.indexOf(split);
			li.add(Integer.parseInt(str.substring(0, index)));
			str = str.substring(index + split.length(), str.length());
		}
		// Adds the last token; a trailing separator ("1,2,") leaves "" and nothing more is added,
		// while a string with no separator is parsed whole.
		if (li.size() == 0 || !str.equals("")) {
			li.add(Integer.parseInt(str));
		}
		return li;
	}

	public static String IntToStringPrice(int num) {
		String a = "";
		// count is the digit count minus one. For example, 2345678 gives 6, which becomes "2.3M",
		// and 56789 gives 4, which becomes "5.6W".
		int count = JudgeDigits(num);
		if (count >= 6) {
			a = ChangeMillion(num);
		} else if (count >= 4) {
			a = ChangeTenThousand(num);
		} else {
			a = num + "";
		}
		return a;
	}

	public static String IntToStringThumb(int num) {
		String a = "";
		int count = JudgeDigits(num);
		// This switches to M from six digits: 123456 gives 123456/100000 = 1, which becomes
		// "0.1M".
		if (count >= 5) {
			a = ChangeMillion(num);
		} else if (count == 4) {
			a = ChangeTenThousand(num);
		} else {
			a = num + "";
		}
		return a;
	}

	public static String IntToStringThumbWorks(int num) {
		String a = "";
		int count = JudgeDigits(num);
		if (count >= 5) {
			a = ChangeMillion(num);
		} else if (count == 4) {
			a = ChangeTenThousand(num);
		} else if (count == 3) {
			// Four-digit numbers become K: 1234/100 = 12, which becomes "1.2K".
			a = ChangeThousand(num);
		} else {
			a = num + "";
		}
		return a;
	}

	// 返回数字的位数减一
	@SuppressWarnings("unused")
	public static int JudgeDigits(int num) {
		int i = 0;
		int result = 0;
		// Counts divisions by ten until one digit is left: 12345 gives 4. Zero and negative
		// numbers give 0.
		while (num >= 10) {
			result = num / 10;
			num = result;
			i++;
		}
		return i;
	}

	public static String ChangeMillion(int num) {
		String result = "";
		// Integer division comes before the cast, so the one decimal place is truncated, not
		// rounded: 2399999 gives 23, which becomes "2.3M". Whole values print as "2.0M".
		double cc = (double) (num / 100000);
		result = cc / 10 + "M";
		return result;
	}

	public static String ChangeTenThousand(int num) {
		String result = "";
		// num/1000/10 is in units of ten thousand ("W"), truncated to one decimal place in the
		// same way.
		double cc = (double) (num / 1000);
		result = cc / 10 + "W";
		return result;
	}

	public static String ChangeThousand(int num) {
		String result = "";
		// num/100/10 is in thousands, truncated to one decimal place.
		double cc = (double) (num / 100);
		result = cc / 10 + "K";
		return result;
	}

	public static String ConvertTime(long lenth) {
		// Casting to int wraps values beyond int range. Seconds are not zero-padded: 125 gives
		// 2'5".
		int number = (int) lenth;
		int minute = number / 60;
		int second = number % 60;
		String time = "";
		time = minute + "'" + second + "\"";
		return time;
	}
}
