/*
 * Reads asset and local files as text, scans directories by file-name pattern, and keeps settings
 * as URL-encoded strings in an INI-style store under the app's files directory. Each settings
 * method takes a three-element path array: a file name appended to the files directory, then the
 * section and key passed to IniFile get and set. The list and map readers URL-decode the stored
 * text and parse it through JsonHelper. When the file is absent, they write the URL-encoded
 * toString() of the defaults and save. saveSetting keeps its handle in the shared static iniFile
 * field.
 */
package com.braterix.www.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.braterix.www.application.YibaApplication;
import com.braterix.www.db.IniFile;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class FileUtils {
	private static String TAG = "FileUtils";
	public static IniFile iniFile = null;

	/**
	 * 读取Assets目录下的文件
	 */
	@SuppressWarnings("resource")
	public static String ReadFromAsset(String fileName, Context context) {

		// Lines are appended without their line breaks, so a multi-line asset comes back joined
		// into one string.
		StringBuilder returnString = new StringBuilder();
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		try {
			inputStream = context.getResources().getAssets()
					.open(fileName, AssetManager.ACCESS_RANDOM);
			inputStreamReader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			String line = "";
			while ((line = bufferedReader.readLine()) != null) {
				returnString.append(line);
			}
		} catch (Exception e) {
			// Any failure, such as a missing asset, is swallowed and the text read so far is
			// returned, possibly empty.
			e.getMessage();
		} finally {
			try {
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (Exception e2) {
				e2.getMessage();
			}
		}
		return returnString.toString();
	}

	/**
	 * 读取本地文件中的信息
	 */
	public static String readFileAsString(String filePath) {
		String result = "";

		File file = new File(filePath);
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// The buffer is sized to the file length cast to int, and readFully fills it
				// completely or throws. A missing file or a read error leaves the result as "".
				byte[] bytes = new byte[(int) file.length()];
				new DataInputStream(fis).readFully(bytes);
				result = new String(bytes, "UTF-8");
			} catch (Exception e) {
				Log.d("TourGuide", e.toString());
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return result;
	}

	/**
	 * 判断是否是目录
	 */
	public static boolean isDir(String path) {
		File f = new File(path);
		if (!f.exists() || !f.isDirectory()) {
			return false;
		}

		return true;
	}

	/**
	 * 遍历文件夹
	 */
	public static void getDirFiles(final String root, final Pattern pattern,
								   final Boolean recursive, final ListFilesCallback callback) {
		File scandir = new File(root);
		if (!scandir.exists()) {
			return;
		}

		// The filter runs the callback and the recursion; the returned array is ignored. A
		// directory whose name matches is reported once, without scanning into it.
		scandir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// A null directory, an empty name or a null pattern rejects the entry, so nothing
				// is reported or scanned for it.
				if (dir == null || TextUtils.isEmpty(filename) || pattern == null) {
					return false;
				}
				String fullname = dir + "/" + filename;
				Matcher matcher = pattern.matcher(filename);
				// find() matches anywhere in the name, not the whole name; for example, the
				// pattern "mp3" also matches "song.mp3.bak".
				if (matcher.find()) {
					callback.onFileFound(fullname);
					return true;
				}
				// Only entries that did not match are scanned into, and only when recursive is
				// true.
				if (isDir(fullname) && recursive) {
					getDirFiles(fullname, pattern, recursive, callback);
				}
				return false;
			}
		});
	}

	public interface ListFilesCallback {
		void onFileFound(String filePath);
	}

	/**
	 * 获得设置列表
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<HashMap<String, Object>> getSettingList(
			String[] filePaths, ArrayList<HashMap<String, Object>> defaults) {
		// With no stored file, the defaults are written out and the same list is returned.
		ArrayList<HashMap<String, Object>> setting = defaults;

		// filePaths[0] is appended with no separator added, so it must start with one for the file
		// to land inside the files directory.
		String fileURL = YibaApplication.getInstance().getFilesDir().toString();
		File file = new File(fileURL + filePaths[0]);
		if (file.exists()) {
			setting = new ArrayList<HashMap<String, Object>>();
			IniFile iniFile = new IniFile(file);
			try {
				List tempList = JsonHelper.toList(URLDecoder.decode(iniFile
						.get(filePaths[1], filePaths[2]).toString()));
				// Each element's text is parsed as a map. A JSONException returns the defaults,
				// dropping any maps already added.
				for (Object string : tempList) {
					setting.add((HashMap<String, Object>) JsonHelper
							.toMap(string.toString()));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return defaults;
			}
		} else {
			IniFile iniFile = new IniFile(file);
			iniFile.set(filePaths[1], filePaths[2], (URLEncoder.encode(defaults.toString())));
			iniFile.save();
		}

		return setting;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static List getList(String[] filePaths, List defaults) {

		List list = defaults;

		String fileURL = YibaApplication.getInstance().getFilesDir().toString();
		File file = new File(fileURL + filePaths[0]);
		if (file.exists()) {
			IniFile iniFile = new IniFile(file);
			try {
				list = JsonHelper.toList(URLDecoder.decode(iniFile.get(filePaths[1], filePaths[2]).toString()));
				// A stored list is kept only if its size equals that of the defaults. For example,
				// with 5 defaults and 4 stored items, the code falls through, overwrites the
				// stored value with the defaults and returns them; any exception does the same.
				if (defaults.size() == list.size()) {
					return list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		IniFile iniFile = new IniFile(file);
		iniFile.set(filePaths[1], filePaths[2], (URLEncoder.encode(defaults.toString())));
		iniFile.save();
		return defaults;
	}

	/**
	 * 获得设置Map
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> getSettingMap(String[] filePaths,
														HashMap<String, Object> defaults) {
		HashMap<String, Object> setting = defaults;

		String fileURL = YibaApplication.getInstance().getFilesDir().toString();
		File file = new File(fileURL + filePaths[0]);
		if (file.exists()) {
			IniFile iniFile = new IniFile(file);
			try {
				// On a JSON or cast failure, setting stays as the defaults and the file is not
				// rewritten.
				setting = (HashMap<String, Object>) JsonHelper.toMap(URLDecoder.decode(iniFile.get(
						filePaths[1], filePaths[2]).toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClassCastException e1) {
				e1.printStackTrace();
			}
		} else {
			IniFile iniFile = new IniFile(file);
			iniFile.set(filePaths[1], filePaths[2], URLEncoder.encode(defaults.toString()));
			iniFile.save();
		}

		return setting;
	}

	/**
	 * 返回指定设置,String类型的信息
	 */
	@SuppressWarnings("unchecked")
	public static<T> T getSetting(Class<T> clazz, String[] filePaths,String defaultValue) {
		T setting = null;

		String fileURL = YibaApplication.getInstance().getFilesDir().toString();
		File file = new File(fileURL + filePaths[0]);
		try {
			if (file.exists()) {
				IniFile iniFile = new IniFile(file);
				// The cast to T is unchecked, so a non-String T is not caught here and fails where
				// the caller uses the value. If get yields null, toString throws and the catch
				// below returns null.
				setting = (T) URLDecoder.decode(iniFile.get(filePaths[1], filePaths[2]).toString());
			} else {
				IniFile iniFile = new IniFile(file);
				iniFile.set(filePaths[1], filePaths[2], URLEncoder.encode(defaultValue));
				iniFile.save();
				setting = (T) defaultValue;
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return setting;
	}

	/**
	 * 保存某个设置
	 */
	public static void saveIntegerArraySetting() {
		// Writes the current in-memory GetSettingUtils value under its Constant path.
		saveSetting(Constant.HOMEITEMANDTIMESETTING,
				GetSettingUtils.homeItemAndTimeSetting);
	}

	public static void saveBooleanArraySetting() {
		saveSetting(Constant.SOFTWARESETTINGANDISHAVENEWVERSION,
				GetSettingUtils.softwareSettingAndIsHaveNewVersion);
	}

	/**
	 * 保存某个设置
	 */
	public static<T> boolean saveSetting(String[] filePaths, T value) {
		// Logs only; a null value still fails at toString() below and returns false.
		if (value!=null) {
			Log.d("file is save.....", value.toString());
		}
		boolean result = true;
		try {
			String fileURL = YibaApplication.getInstance().getFilesDir()
					.toString();
			File file = new File(fileURL + filePaths[0]);
			// Replaces the shared static handle on every call, so it always points at the last
			// file saved.
			iniFile = new IniFile(file);
			// Only a NullPointerException is turned into false, such as one from a null value or a
			// missing application instance; other exceptions propagate to the caller.
			iniFile.set(filePaths[1], filePaths[2], URLEncoder.encode(value.toString()));
			iniFile.save();
		} catch (NullPointerException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
