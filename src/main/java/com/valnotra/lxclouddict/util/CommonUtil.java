/*
 * Static helpers built around one private preferences file named "userInfo". The saveSession
 * overloads write to it and getSession reads it, and the user, token and language-direction
 * helpers build on those two. Credentials must be saved with saveUserInfo before docTranslate or
 * getDocTranslateUrl run, since both derive a login code from the stored ID and KEY. checkVersion
 * and loadVersionInfo post to a version URL on a background AsyncTask, then on the main thread
 * compare the reply's versionCode with getAppVersion. lightButtons walks a view tree through
 * getAllChildViews and attaches listeners that swap the BT_SELECTED and BT_NOT_SELECTED color
 * matrices; the remaining helpers convert JSON, format date strings, copy text and color matched
 * text blue.
 */
package com.valnotra.lxclouddict.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.Var;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

	/**
	 * Shows a toast with a duration and position chosen by the caller; gravity and the x/y offsets
	 * go straight to Toast.setGravity, so the offsets are in pixels relative to that gravity.
	 */
	public static void showToast(Context context, String msg, int duration,
			int gravity, int offx, int offy) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setGravity(gravity, offx, offy);
		toast.show();
	}

	public static void showToast(Context context, String msg, int gravity,
			int offx, int offy) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, offx, offy);
		toast.show();
	}

	/**
	 * The two-argument form fixes both duration and position: short, centered on screen, with no
	 * offset.
	 */
	public static void showToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showLongToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Every session helper opens the same private "userInfo" file, so values written here are what
	 * getSession, getUserInfo, getToken and autoDetectLang read back. commit writes synchronously
	 * and blocks the calling thread until the value is stored.
	 */
	public static void saveSession(Context context, String key, int value) {
		SharedPreferences userInfo = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userInfo.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public static void saveSession(Context context, String key, float value) {
		SharedPreferences userInfo = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userInfo.edit();
		edit.putFloat(key, value);
		edit.commit();
	}

	public static void saveSession(Context context, String key, long value) {
		SharedPreferences userInfo = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userInfo.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	public static void saveSession(Context context, String key, boolean value) {
		SharedPreferences userInfo = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userInfo.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public static void saveSession(Context context, String key, String value) {
		SharedPreferences userInfo = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userInfo.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * All the given keys are removed through one editor and applied together by a single commit.
	 */
	public static void removeSession(Context context, String[] keys) {
		SharedPreferences userInfo = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userInfo.edit();
		for (String key : keys) {
			edit.remove(key);
		}
		edit.commit();
	}

	public static void removeSession(Context context, String key) {
		SharedPreferences userInfo = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userInfo.edit();
		edit.remove(key);
		edit.commit();
	}

	/**
	 * Empties the whole "userInfo" file, including TOKEN, LANGUAGE and user_info, whereas
	 * clearUserInfo drops only ID and KEY.
	 */
	public static void clearUserData(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userInfo.edit();
		edit.clear();
		edit.commit();
	}

	public static SharedPreferences getSession(Context context) {
		return context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
	}

	/**
	 * 保存用户信息到session中
	 * 
	 * @param context
	 * @param user
	 * @return
	 */
	public static boolean saveUserInfo(Context context, User user) {
		// Each key is written by its own saveSession call and commit, so if a later step throws,
		// keys committed before it stay stored. False only signals that some step failed, not that
		// nothing was written.
		boolean flag = true;
		try {
			CommonUtil.saveSession(context, "ID", user.getId());
			CommonUtil.saveSession(context, "KEY", user.getPwd());
			CommonUtil.saveSession(context, "TOKEN", user.getToken());
			CommonUtil.saveSession(context, "LANGUAGE",
					user.getLanguage());
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 重载，保存json格式的用户数据
	 * 
	 * @param context
	 * @param userInfo
	 *            json格式的用户数据
	 * @return
	 */
	public static boolean saveUserInfo(Context context, String userInfo) {
		// Stores the whole JSON text as one string under "user_info". It is read back with
		// getUserInfo(context, "user_info"), separately from the ID, KEY, TOKEN and LANGUAGE keys.
		boolean flag = true;
		try {
			CommonUtil.saveSession(context, "user_info", userInfo);
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	public static String getUserInfo(Context context, String key) {
		return getSession(context).getString(key, null);
	}

	/**
	 * 清除用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static boolean clearUserInfo(Context context) {
		boolean flag = true;
		try {
			// Closes the shared HTTP client before dropping credentials. Only ID and KEY are
			// removed, so TOKEN and LANGUAGE remain in the file afterwards.
			HttpRequestUtil.closeHttpClient();
			CommonUtil.removeSession(context, new String[] { "ID",
					"KEY" });
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	public static User getUserInfo(Context context) {
		SharedPreferences userinfo = getSession(context);
		String id = userinfo.getString("ID", null);
		String pwd = userinfo.getString("KEY", null);
		String token = userinfo.getString("TOKEN", null);
		String language = userinfo.getString("LANGUAGE", null);
		// A User is rebuilt only when both ID and KEY are present; TOKEN and LANGUAGE may be null.
		// After clearUserInfo this returns null even though TOKEN is still stored.
		if (id != null && pwd != null) {
			return new User(id, pwd, token, language);
		}
		return null;
	}

	public static String getUserId(Context context) {
		return getSession(context).getString("ID", null);
	}

	/**
	 * Reads TOKEN directly, so it can return a value even when getUserInfo would return null.
	 * getLoginToken below goes through getUserInfo instead and returns null whenever ID or KEY is
	 * missing.
	 */
	public static String getToken(Context context) {
		return getSession(context).getString("TOKEN", null);
	}

	/*
	 * 获取用户的token信息
	 */
	public static String getLoginToken(Context context) {
		User user = CommonUtil.getUserInfo(context);
		return user != null ? user.getToken() : null;
	}

	/**
	 * Returns null instead of throwing when the text is not a JSON object, so callers such as
	 * checkVersion test the result before use.
	 */
	public static JSONObject parseToJSONObj(String str) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONArray parseToJSONArray(String str) {
		JSONArray arr = null;
		try {
			arr = new JSONArray(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arr;
	}

	public static String mapToJSON(Map map) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<String, Object> jsonStrToMap(String jsonStr) {
		// On unparsable input the constructor throws before any entry is added, so an empty map is
		// returned. Values are kept as JSONObject gives them: nested objects and arrays stay
		// JSONObject or JSONArray, and JSON null stays JSONObject.NULL.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		try {
			// 将json字符串转换成jsonObject
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator it = jsonObject.keys();
			// 遍历jsonObject数据，添加到Map对象
			while (it.hasNext()) {
				String key = String.valueOf(it.next());
				Object value = jsonObject.opt(key);
				jsonMap.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonMap;
	}

	public static List<Map<String, Object>> convertJSONArr2List(JSONArray arr) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A null array yields an empty list. Each element is flattened one level into its own map,
		// the same way jsonStrToMap does, with nested values left as JSON types.
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jsonObj = arr.optJSONObject(i);
				Iterator<String> it = jsonObj.keys();
				Map<String, Object> map = new HashMap<String, Object>();
				while (it.hasNext()) {
					String key = String.valueOf(it.next());
					Object value = jsonObj.opt(key);
					map.put(key, value);
				}
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * Splits a string whose parts are separated by "**", after dropping one leading and one
	 * trailing "*". Example: "*run**walk*" becomes "run**walk" and then ["run", "walk"]. Null or
	 * single-character input gives an empty array.
	 */
	public static String[] getEG(String eg) {
		String[] result = null;
		if (eg != null && eg.length() > 1) {
			StringBuffer sb = new StringBuffer(eg);
			if (eg.indexOf("*") == 0) {
				sb.deleteCharAt(0);
			}
			if (eg.lastIndexOf("*") == eg.length() - 1) {
				sb.deleteCharAt(sb.length() - 1);
			}
			result = sb.toString().split("\\*\\*");
		} else {
			result = new String[0];
		}
		return result;
	}

	/*
	 * 设置按钮点击时,按钮背景反色 图标按钮变换颜色
	 */
	public static final float[] BT_SELECTED = new float[] { 0.8f, 0, 0, 0, 15,
			0, 0.8f, 0, 0, 15, 0, 0, 0.8f, 0, 15, 0, 0, 0, 0.8f, 0 };
	/*
	 * 按钮未选择 设置初始色
	 */
	public static final float[] BT_NOT_SELECTED = new float[] { 1, 0, 0, 0, 0,
			0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

	// 根据字体设置表单字体
	public static SpannableString getSpanText(String str, Typeface typeface) {
		// SPAN_INCLUSIVE_INCLUSIVE makes the span grow over text inserted at either edge, so edits
		// at the start or end still get the typeface.
		SpannableString s = new SpannableString(str);
		s.setSpan(new MyTypefaceSpan("", typeface), 0, s.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return s;
	}

	/**
	 * 将时间毫秒值转换成规定时间格式
	 * 
	 * @param milsec
	 *            时间毫秒值
	 */
	public static String milsecToDate(long milsec) {
		return milsecToDate(milsec, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * -1 is a sentinel for "no time" and gives an empty string. Every other value, including 0 and
	 * other negatives, is formatted in the device's default time zone.
	 */
	public static String milsecToDate(long milsec, String formate) {
		DateFormat dataFormate = new SimpleDateFormat(formate);
		return milsec == -1 ? "" : dataFormate.format(new Date(milsec));
	}

	/**
	 * 
	 * 把规定时间格式转换成毫秒值
	 * 
	 * @param dateStr
	 *            规定格式时间
	 * @return 格式时间的毫秒值
	 * 
	 */
	public static long getLongTime(String dateStr) {
		// Only text in the full "yyyy-MM-dd HH:mm:ss" pattern parses. On a parse failure the stack
		// trace is printed and 0 is returned, which is the same value as the epoch itself.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long longTime = 0L;
		try {
			longTime = df.parse(dateStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return longTime;
	}

	/**
	 * 比较两个时间大小,如果toDate>=srcDate return true
	 * 
	 * @param toDate
	 *            需要比较的时间（格式:yyyy-MM-dd）
	 * @param srcDate
	 *            比较标准（格式:yyyy-MM-dd）
	 * @return
	 */
	public static boolean compareDate(String toDate, String srcDate) {
		// Each argument must split on "-" into at least three numeric parts, otherwise
		// Integer.valueOf or the array access throws. Fields are compared as numbers, year first,
		// then month, then day, and equal dates count as true. Example: for the same year and
		// month, a toDate day of 20 against a srcDate day of 5 gives true.
		String[] tDateItems = toDate.split("-");
		String[] sDateItems = srcDate.split("-");
		int ty = Integer.valueOf(tDateItems[0]);
		int tm = Integer.valueOf(tDateItems[1]);
		int td = Integer.valueOf(tDateItems[2]);
		int sy = Integer.valueOf(sDateItems[0]);
		int sm = Integer.valueOf(sDateItems[1]);
		int sd = Integer.valueOf(sDateItems[2]);
		return ty > sy || (ty == sy && tm > sm) || (ty == sy && tm == sm && td > sd)
				|| (ty == sy && tm == sm && td == sd);
	}

	/**
	 * 某年某月某日加上(-减去)天数
	 * 
	 * @param dateStr
	 *            某年某月某日
	 * @param day
	 *            天数
	 */
	public static String dateAddDay(String dateStr, long day) {
		// If dateStr does not parse, time stays 0 and the offset is applied from the epoch. The
		// product is computed in long because day is long; one day is 86,400,000 ms, and a
		// negative day moves backwards.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long time = 0L;
		try {
			time = format.parse(dateStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		time += day * 24 * 60 * 60 * 1000;
		return format.format(new Date(time));
	}

	/**
	 * 某年某月某日加上(-减去)天数
	 * 
	 * @param date
	 *            某年某月某日
	 * @param day
	 *            天数
	 */
	public static String dateAddDay(Date date, long day) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Uses the same fixed 86,400,000 ms step per day as the String overload. The time-of-day
		// part of date is dropped only by the output pattern.
		long time = date.getTime();
		time += day * 24 * 60 * 60 * 1000;
		return format.format(new Date(time));
	}

	/**
	 * 格式化年月日时间（2016-12-20 --> 2016年12月20日）
	 */
	public static String fmtYMDDate(String dateTimeStr) {
		// Input that does not parse as "yyyy-MM-dd" is returned unchanged. A valid date is
		// rewritten with the year, month and day suffix characters of the target pattern.
		SimpleDateFormat fromfmt = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat tofmt = new SimpleDateFormat("yyyy年MM月dd日");
		String sub = dateTimeStr;
		try {
			sub = tofmt.format(fromfmt.parse(dateTimeStr));
		} catch (ParseException e) {
		}
		return sub;
	}

	public static String fmtDateTime2Date(String dateTimeStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// DateFormat.parse reads only as much text as the pattern needs and ignores the rest,
			// so "yyyy-MM-dd HH:mm:ss" text is cut down to its date part. Unparsable input comes
			// back as given.
			return sdf.format(sdf.parse(dateTimeStr));
		} catch (ParseException e) {
		}
		return dateTimeStr;
	}

	/**
	 * 
	 * @param context
	 * 
	 * @return 返回是否有网
	 */
	public static boolean netWorkStatus(Context context) {
		// Returns false when context is null, the connectivity service is absent or there is no
		// active network; otherwise it returns the active network's isAvailable result.
		boolean netState = false;
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null) {
					netState = info.isAvailable();
				}
			}
		}
		return netState;
	}

	/**
	 * 获取软件版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		// Returns the versionName of this app's own package, or null when none is found.
		// checkVersion and loadVersionInfo compare this string with the server's versionCode.
		String verName = null;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			if (packInfo == null) {
				return verName;
			}
			verName = packInfo.versionName;
		} catch (NameNotFoundException e) {
		}
		return verName;
	}

	/*
	 * 高亮显示与keyWords（正则，不区分大小写）匹配的部分
	 */
	public static SpannableString highLightKeyWord(String str, String keyWords) {
		// keyWords is compiled as a case-insensitive regular expression, so any metacharacters in
		// it act as regex syntax. All match ranges are collected first, and then each one is
		// colored blue.
		List<int[]> highLightIndex = new ArrayList<int[]>();
		Matcher m = Pattern.compile(keyWords, Pattern.CASE_INSENSITIVE)
				.matcher(str);
		while (m.find()) {
			highLightIndex.add(new int[] { m.start(), m.end() });
		}
		SpannableString ss = new SpannableString(str);
		for (int[] index : highLightIndex) {
			ss.setSpan(new ForegroundColorSpan(Color.BLUE), index[0],
					index[1], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return ss;
	}

	public static SpannableString highLightKeyWord(SpannableString ss,
			String keyWords) {
		List<int[]> highLightIndex = new ArrayList<int[]>();
		// Unlike the String overload, this one matches case-sensitively. It adds spans to the
		// SpannableString passed in and returns that same object, so highlights accumulate over
		// repeated calls.
		Matcher m = Pattern.compile(keyWords).matcher(ss.toString());
		while (m.find()) {
			highLightIndex.add(new int[] { m.start(), m.end() });
		}
		for (int[] index : highLightIndex) {
			ss.setSpan(new ForegroundColorSpan(Color.BLUE), index[0],
					index[1], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return ss;
	}

	/*
	 * 高亮显示关键词 keyWords用空格分隔的多个关键词
	 */
	public static SpannableString highLightKeyWord(String dict, String str,
			String keyWords) {
		List<int[]> highLightIndex = new ArrayList<int[]>();
		// keyWords is split on single spaces and each piece is highlighted on its own. The
		// parameter is reassigned to the current piece, which the substring branch then quotes.
		for (String word : keyWords.split(" ")) {
			keyWords = word;
			
			// Dictionaries whose name starts with "Vn" or "In" match whole words only. A match is
			// either the word at the start of the text followed by one or more of , . ; : ! ? " or
			// whitespace, or the word with one such character on each side. The search restarts at
			// m.end() - 1, so a delimiter that closed one match can open the next. Example: "ban
			// ban x" with "ban" matches 0..4 and spans 0..3, then matches " ban " at 3..8 and
			// spans 3..7, leading space included.
			if (dict.startsWith("Vn") || dict.startsWith("In")) {
				// 越南语、印尼语只匹配完整单词
				Matcher m = Pattern
						.compile(
								"^" + Pattern.quote(word) + "[,\\.;:!\\?\"\\s]{1,}|[,\\.;:!\\?\"\\s]" + Pattern.quote(word) + "[,\\.;:!\\?\"\\s]",
								Pattern.CASE_INSENSITIVE).matcher(str);
				int from = 0;
				while (m.find(from)) {
					from = m.end() - 1;
					highLightIndex.add(new int[] { m.start(), m.end() - 1 });
				}
			} else {
				// Other dictionaries use a literal, case-insensitive substring match, so "an" also
				// lights up inside "bank".
				Matcher m = Pattern.compile(Pattern.quote(keyWords),
						Pattern.CASE_INSENSITIVE).matcher(str);
				while (m.find()) {
					highLightIndex.add(new int[] { m.start(), m.end() });
				}
			}
		}
		SpannableString ss = new SpannableString(str);
		for (int[] index : highLightIndex) {
			ss.setSpan(new ForegroundColorSpan(Color.BLUE), index[0],
					index[1], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return ss;
	}

	/*
	 * 高亮显示关键词 indexs为需要高亮的区间 [start, end]
	 */
	public static SpannableString highLightKeyWord(String str, JSONArray indexs) {
		// indexs holds [start, end] pairs that are used directly as span bounds; optInt turns a
		// missing or non-numeric bound into 0.
		SpannableString ss = new SpannableString(str);
		if (indexs != null) {
			for(int i=0; i<indexs.length(); i++){
				JSONArray index = indexs.optJSONArray(i);
				ss.setSpan(new ForegroundColorSpan(Color.BLUE), index.optInt(0),
						index.optInt(1), Spanned.SPAN_INCLUSIVE_INCLUSIVE);				
			}
		}
		return ss;
	}

	public static void lightButtons(Activity activity) {
		// A view may appear in the list more than once. setOnTouchListener and
		// setOnFocusChangeListener replace any earlier listener, so each listed button ends up
		// with one listener of each kind.
		for (View button : getAllChildViews(activity)) {
			button.setOnTouchListener(new touchListener());
			button.setOnFocusChangeListener(new focusChangeListener());
		}
	}

	public static void lightButtons(View view) {
		for (View button : getAllChildViews(view)) {
			button.setOnTouchListener(new touchListener());
			button.setOnFocusChangeListener(new focusChangeListener());
		}
	}

	/**
	 * Tints a pressed button and restores it on release or cancel. onTouch always returns false,
	 * so the touch is not consumed and normal click handling still runs.
	 */
	@SuppressLint("NewApi")
	public static class touchListener implements
			android.view.View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 改变为选择状态 运用颜色过滤
				// 若是图标按钮
				if (v instanceof ImageView){
					ImageView iV = (ImageView) v;
					if(iV.getDrawable() != null){
						// ImageButton is an ImageView, so an image button with a drawable gets its
						// icon tinted and returns early. BT_SELECTED is a 4x5 color matrix that
						// scales red, green, blue and alpha by 0.8 and adds 15 to each color
						// channel. For example, a channel value of 200 becomes 0.8*200+15 = 175,
						// and full alpha 255 becomes 204. BT_NOT_SELECTED is the identity matrix
						// and restores the original colors.
						iV.getDrawable().setColorFilter(new ColorMatrixColorFilter(
							BT_SELECTED));
						return false;
					}
				}
				// Reached for Button views, and for ImageViews without a drawable; it tints the
				// view's background drawable instead.
				v.getBackground().setColorFilter(
						new ColorMatrixColorFilter(BT_SELECTED));
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				// 改变为未选择状态
				if (v instanceof ImageView){
					ImageView iV = (ImageView) v;
					if(iV.getDrawable() != null){
						iV.getDrawable().setColorFilter(new ColorMatrixColorFilter(
							BT_NOT_SELECTED));
						return false;
					}
				}
				v.getBackground().setColorFilter(
						new ColorMatrixColorFilter(BT_NOT_SELECTED));

			}
			return false;
		}
	};

	/**
	 * Applies the same pressed and released tints as touchListener, driven by focus changes
	 * instead of touches, so keyboard or D-pad focus shows the same highlight.
	 */
	public static class focusChangeListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// 改变为选择状态 运用颜色过滤
				if (v instanceof ImageView){
					ImageView iV = (ImageView) v;
					if(iV.getDrawable() != null){
						iV.getDrawable().setColorFilter(new ColorMatrixColorFilter(
							BT_SELECTED));
						return;
					}
				}
				v.getBackground().setColorFilter(
						new ColorMatrixColorFilter(BT_SELECTED));
			} else {
				// 改变为未选择状态
				if (v instanceof ImageView){
					ImageView iV = (ImageView) v;
					if(iV.getDrawable() != null){
						iV.getDrawable().setColorFilter(new ColorMatrixColorFilter(
							BT_NOT_SELECTED));
						return;
					}
				}
				v.getBackground().setColorFilter(
						new ColorMatrixColorFilter(BT_NOT_SELECTED));
			}
		}
	}

	/**
	 * Walks the view tree depth first, collecting Button and ImageButton views. A ViewGroup root
	 * is never collected itself, only its descendants.
	 */
	private static List<View> getAllChildViews(View view) {
		List<View> allchildren = new ArrayList<View>();
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++) {
				View viewchild = vp.getChildAt(i);
				if (viewchild instanceof Button || viewchild instanceof ImageButton) {
					allchildren.add(viewchild);
				}
				allchildren.addAll(getAllChildViews(viewchild));
			}
		} else if (view instanceof Button || view instanceof ImageButton) {
			allchildren.add(view);
		}
		return allchildren;
	}

	private static List<View> getAllChildViews(Activity act) {
		// Starts from the window's decor view, so buttons anywhere in the activity's window are
		// reached, not only those in the content layout.
		View view = act.getWindow().getDecorView();
		return getAllChildViews(view);
	}

	/*
	 * 检查版本更新
	 */
	public static void checkVersion(final Context context) {
		// Sends only platform=android. The POST runs in doInBackground, off the main thread, and
		// any exception there becomes a null result.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("platform", "android")); // 平台信息
		new AsyncTask<List<NameValuePair>, Void, HttpResult>() {
			@Override
			protected HttpResult doInBackground(List<NameValuePair>... params) {
				List<NameValuePair> param = params[0];
				HttpResult result = null;
				try {
					result = HttpRequestUtil.doPost(Var.COMMON_VERSION_URL,
							param);
				} catch (Exception e) {
				}
				return result;
			}

			protected void onPostExecute(HttpResult result) {
				// A null result means the request failed, so the shared HTTP client is closed. A
				// non-null result is parsed on the main thread before any dialog is built.
				if (result == null) {
					HttpRequestUtil.closeHttpClient();
				} else {
					final JSONObject jsonObj = parseToJSONObj(result
							.getResult());
					// optString returns an empty string for a missing key, so the empty test is
					// what rejects an absent versionCode. The dialog appears only when the HTTP
					// result is OK, status is 0 and the server's versionCode differs from the
					// local versionName.
					if (result.isOK() && jsonObj != null
							&& jsonObj.optInt("status") == 0
							&& jsonObj.optString("versionCode") != null
							&& !"".equals(jsonObj
									.optString("versionCode"))
							&& !getAppVersion(context).equals(
									jsonObj.optString("versionCode"))) {
						String newVersionInfo = "";
						// The description is appended after a localized prefix only when the
						// server sends a non-empty one.
						if (!"".equals(jsonObj
								.optString("description"))) {
							newVersionInfo = context
									.getString(R.string.common_version_updateinfo)
									+ jsonObj
											.optString("description");
						}
						// The positive button has an empty handler, so choosing it only closes the
						// dialog. The negative button starts downloading the file at the
						// response's "url" field into the given folder, then dismisses the dialog.
						new AlertDialog.Builder(context)
								.setTitle(
										context.getString(R.string.common_version_update_tips))
								.setMessage(
										context.getString(R.string.common_has_new_update_tips)
												+ newVersionInfo)
								.setPositiveButton(
										context.getString(R.string.common_update_next),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										})
								.setNegativeButton(
										context.getString(R.string.common_update_now),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												DownloadFileUtil
														.getInstance()
														.downloadFile(
																context,
																jsonObj.optString("url"),
																"/Acme/download");
												dialog.dismiss();
											}
										}).show();
					}
				}
			}
		}.execute(params);

	}

	/*
	 * 加载版本信息
	 */
	public static void loadVersionInfo(final Context context, final TextView tv) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("platform", "android")); // 平台信息
		new AsyncTask<List<NameValuePair>, Void, HttpResult>() {
			@Override
			protected HttpResult doInBackground(List<NameValuePair>... params) {
				List<NameValuePair> param = params[0];
				HttpResult result = null;
				try {
					result = HttpRequestUtil.doPost(Var.COMMON_VERSION_URL,
							param);
				} catch (Exception e) {
				}
				return result;
			}

			protected void onPostExecute(HttpResult result) {
				// Uses the same request as checkVersion, but the outcome is shown in tv instead of
				// a dialog. A different version gives a clickable line with an arrow, a matching
				// version gives the latest-version text plus versionCode, and a non-OK response or
				// non-zero status gives an error text. A null result leaves tv untouched.
				if (result == null) {
					HttpRequestUtil.closeHttpClient();
				} else {
					final JSONObject jsonObj = parseToJSONObj(result
							.getResult());
					if (result.isOK() && jsonObj != null
							&& jsonObj.optInt("status") == 0) {
						if (jsonObj.optString("versionCode") != null
								&& !"".equals(jsonObj
										.optString("versionCode"))
								&& !getAppVersion(context).equals(
										jsonObj.optString("versionCode"))) {
							tv.setClickable(true);
							tv.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.arrow),
									null);

							tv.setText(context
									.getString(R.string.common_has_new_version_update));
						} else {
							tv.setClickable(false);
							// Passing nulls to setCompoundDrawables removes any arrow set by the
							// other branch, so the same TextView can be refreshed by calling this
							// again.
							tv.setCompoundDrawables(null, null, null, null);
							tv.setText(context
									.getString(R.string.common_current_version_islatest) + jsonObj.optString("versionCode"));
						}
					} else {
						tv.setClickable(false);
						tv.setCompoundDrawables(null, null, null, null);
						tv.setText(context
								.getString(R.string.common_load_version_error));
					}
				}
			}
		}.execute(params);
	}

	/**
	 * MD5加密
	 * 
	 * @param plainText
	 *            明文
	 * @return 32位密文
	 */
	public static String Md5Encryp(String plainText) {
		String encryp = "";
		try {
			// Hashes the string's bytes in the platform default charset and writes each of the 16
			// digest bytes as two lowercase hex digits, giving 32 characters. A byte of -1 becomes
			// 255 and then "ff"; a byte of 10 is below 16, so it gets a leading "0" and becomes
			// "0a". If MD5 is unavailable, the empty string is returned.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();

			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			encryp = buf.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return encryp;
	}

	/*
	 * 生成订单号
	 */
	public static String genOrderNum() {
		// The result is a 14-digit yyyyMMddHHmmss timestamp followed by 9 random digits. nextInt
		// may give fewer than 9 digits, for example 4521, in which case 5 more random digits are
		// appended, for 23 characters in total.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		Random rad = new Random();
		String num = rad.nextInt(1000000000) + "";
		for (int i = num.length(); i < 9; i++) {
			num = num + rad.nextInt(10);
		}
		return df.format(new Date()) + num;
	}

	public static void docTranslate(Context context) {
		// Expects ID and KEY to be stored, since getUserInfo returns null otherwise. The login
		// code is the MD5 of the id followed by the stored KEY, and the id is URL-encoded because
		// it goes into the query string.
		User user = getUserInfo(context);
		String id = user.getId();

		String code = Md5Encryp(id + user.getPwd());

		String url = Var.BASE_URL + "/ht/account/loginWithCode?email=" + Uri.encode(id)
				+ "&code=" + code;
		Uri uri = Uri.parse(url);
		// Opens the built URL with ACTION_VIEW, so the system chooses the app that shows it.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);

	}

	/**
	 * Builds the same email and MD5 code pair as docTranslate, but against Var.DOC_TRANS_URL with
	 * a different path, and returns the URL instead of opening it.
	 */
	public static String getDocTranslateUrl(Context context) {
		User user = getUserInfo(context);
		String id = user.getId();

		String code = Md5Encryp(id + user.getPwd());

		String url = Var.DOC_TRANS_URL + "/account/loginWithCodeForMobile?email="
				+ Uri.encode(id) + "&code=" + code;
		return url;
	}

	public static void copyText(final Context context, final TextView... tvs) {
		for (final TextView tv : tvs) {
			// Each TextView gets its own long-click listener. It copies the view's text as it is
			// at the moment of the press, shows a toast near the top (80 px down) and returns
			// false, so the long click is not consumed.
			tv.setOnLongClickListener(new OnLongClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public boolean onLongClick(View v) {
					ClipboardManager cmb = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(tv.getText());
					showToast(context,
							context.getString(R.string.common_copy_finish),
							Gravity.TOP, 0, 80);
					return false;
				}
			});
		}
	}

	/**
	 * A null or negative index means "not given", and given bounds are clamped to the text length.
	 * Example: with text of length 10, start 3 and end 50 copies subSequence(3, 10); start null
	 * with end 4 copies (0, 4); both absent copies the whole text; empty text copies "".
	 */
	public static void copyText(final Context context, final Integer startIndex,
			final Integer endIndex, final TextView... tvs) {
		for (final TextView tv : tvs) {
			tv.setOnLongClickListener(new OnLongClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public boolean onLongClick(View v) {
					ClipboardManager cmb = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					CharSequence text = "";
					if (tv.getText().length() > 0) {
						if ((startIndex != null && startIndex >= 0) || (endIndex != null && endIndex >= 0)) {
							if (startIndex != null && startIndex >= 0) {
								if(endIndex != null && endIndex >= 0){
									text = tv
											.getText()
											.subSequence(
													startIndex < tv.getText().length() ? startIndex : tv.getText().length(),
													endIndex < tv.getText().length() ? endIndex : tv.getText().length());
								}else{
									text = tv
											.getText()
											.subSequence(
													startIndex < tv.getText().length() ? startIndex : tv.getText().length(),
													tv.getText().length());									
								}
							} else {
								text = tv
										.getText()
										.subSequence(
												0,
												endIndex < tv.getText().length() ? endIndex : tv.getText().length());
							}
						} else {
							text = tv.getText();
						}
					}
					cmb.setText(text);
					showToast(context,
							context.getString(R.string.common_copy_finish),
							Gravity.TOP, 0, 80);
					return false;
				}
			});
		}
	}

	/**
	 * 根据输入的文本的可能语言返回相应的翻译方向
	 * 
	 * @param context
	 * @param session_dict
	 * @param str
	 */
	public static String autoDetectLang(Context context, String session_dict, String str) {
		// Reads the current direction from the session key session_dict, defaulting to "CnToVn",
		// and returns a direction without saving it. Only the six "CnTo..." values are switched.
		// Any other stored value, such as "VnToCn", comes back unchanged, as it does for null or
		// blank input.
		String currentDict = getSession(context).getString(session_dict, "CnToVn");
		if (str != null && !"".equals(str.trim())) {
			// 中文切换为翻译后语言 翻译后语言切换为中文
            if ("CnToVn".equals(currentDict)) {
                // Only the first character of the untrimmed text decides. Example: "xin" starts
                // with 'x' (120), which is inside 65..740, so the result is "VnToCn". A first
                // character in 0x4E00..0x9FFF keeps "CnToVn", and a leading space (32) falls to
                // the else branch, which also gives "VnToCn".
                int code = str.charAt(0);
                if (code >= 65 && code <= 740) {
                    // 拉丁字母区间：65 ~ 740
                    currentDict = "VnToCn";
                } else if (code >= 0X4E00 && code <= 0X9FFF) {
                    // 汉中区间：0X4E00 ~ 0X9FFF
                	currentDict = "CnToVn";
                } else {
                	currentDict = "VnToCn";
                }
            } else if ("CnToTh".equals(currentDict)) {
                int code = str.charAt(0);
                if (code >= 0X0E00 && code <= 0X0E7F) {
                    // 泰语区间：0X0E00 ~ 0X0E7F
                    currentDict = "ThToCn";
                } else if (code >= 0X4E00 && code <= 0X9FFF) {
                    // 汉中区间：0X4E00 ~ 0X9FFF
                	currentDict = "CnToTh";
                } else {
                	// Unlike the other pairs, a first character outside both ranges keeps the
                	// Chinese-to-Thai direction.
                	currentDict = "CnToTh";
                }
            } else if ("CnToMm".equals(currentDict)) {
                int code = str.charAt(0);
                if ((code >= 0X1000 && code <= 0X109F) || (code >= 0xA9E0 && code <= 0xAA7F)) {
                    // 缅甸语区间：0X1000 ~ 0X109F 0XA9E0 ~ 0XAA7F
                    currentDict = "MmToCn";
                } else if (code >= 0X4E00 && code <= 0X9FFF) {
                    // 汉中区间：0X4E00 ~ 0X9FFF
                	currentDict = "CnToMm";
                } else {
                	currentDict = "MmToCn";
                }
            } else if ("CnToIn".equals(currentDict)) {
                int code = str.charAt(0);
                if (code >= 65 && code <= 740) {
                    // 拉丁字母区间：65 ~ 740
                    currentDict = "InToCn";
                } else if (code >= 0X4E00 && code <= 0X9FFF) {
                    // 汉中区间：0X4E00 ~ 0X9FFF
                	currentDict = "CnToIn";
                } else {
                	currentDict = "InToCn";
                }
            } else if ("CnToLao".equals(currentDict)) {
                int code = str.charAt(0);
                if (code >= 0X0E80&& code <= 0X0EFF) {
                    // 老挝语区间：0X0E80 ~ 0X0EFF
                    currentDict = "LaoToCn";
                } else if (code >= 0X4E00 && code <= 0X9FFF) {
                    // 汉中区间：0X4E00 ~ 0X9FFF
                	currentDict = "CnToLao";
                } else {
                	currentDict = "LaoToCn";
                }
            } else if ("CnToCam".equals(currentDict)) {
                int code = str.charAt(0);
                if (code >= 0X1780 && code <= 0X17FF) {
                    // 柬埔寨语区间：0X1780 ~ 0X17FF
                    currentDict = "CamToCn";
                } else if (code >= 0X4E00 && code <= 0X9FFF) {
                    // 汉中区间：0X4E00 ~ 0X9FFF
                	currentDict = "CnToCam";
                } else {
                	currentDict = "CamToCn";
                }
            }
		}
		return currentDict;
	}

	/**
	 * Checks the lower-cased name against seven prefixes and returns a fixed label for the first
	 * hit; a name with no matching prefix is returned as given. None of the prefixes begins
	 * another, so their order does not change the result.
	 */
	public static String getTranslationTypeByService(String service) {
		if (service.toLowerCase().startsWith("vn")) {
			service = "汉越客服";
		} else if (service.toLowerCase().startsWith("th")) {
			service = "汉泰客服";
		} else if (service.toLowerCase().startsWith("mm")) {
			service = "汉缅客服";
		} else if (service.toLowerCase().startsWith("cam")) {
			service = "汉柬客服";
		} else if (service.toLowerCase().startsWith("ma")) {
			service = "汉马客服";
		} else if (service.toLowerCase().startsWith("lao")) {
			service = "汉老客服";
		} else if (service.toLowerCase().startsWith("in")) {
			service = "汉印客服";
		}
		return service;
	}
}
