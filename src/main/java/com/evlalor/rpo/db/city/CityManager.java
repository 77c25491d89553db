/*
 * Caches and loads city data for the app. Province and district lists are read as JSON files from
 * the china folder in the app's files directory. unZipCityInfo creates that folder by copying the
 * bundled china.zip asset into the files directory and extracting it there, so the file readers
 * find nothing until it has run. checkCityFile reports whether the folder exists. District and
 * province lists can also be serialized through Utils under fixed cache keys, and
 * getDistrictsByCityId reads back what saveDistricts wrote. The selected city falls back to a
 * fixed default when nothing is cached.
 */
package com.evlalor.rpo.db.city;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.domain.District;
import com.evlalor.rpo.domain.Provices;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvarex.kercore.io.KCAssetTool;
import com.cyvarex.kercore.io.KCZip;
import com.cyvarex.kercore.task.KCTaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class CityManager {
	public static final String TAG = CityManager.class.getSimpleName();

	public static final String mSelectCity = "selectedCity";

	public static final String mLocationCity = "locationCity";

	private SharedPreferences mSharedPreferences;

	private static CityManager mCityManager;

	private String CITY_FILE_DIR = "/china.zip";

	private CityManager(Context context) {
		// The preferences file is named by mSelectCity; mode 0 is Context.MODE_PRIVATE.
		mSharedPreferences = context.getSharedPreferences(mSelectCity, 0);
	}

	/**
	 * Creates the single instance lazily; synchronized so that concurrent first calls build only
	 * one.
	 */
	public static synchronized CityManager getInstance() {
		if (null == mCityManager) {
			mCityManager = new CityManager(JZAppConfig.getAppContext());
		}
		return mCityManager;
	}

	/**
	 * 把城市下的地区信息写入缓存
	 * 
	 * @param city
	 *            城市
	 * @param districts
	 *            城市下的地区
	 */
	public static void saveDistricts(final City city, final List<District> districts) {
		// Null or empty input writes nothing, so any earlier cache for the city is kept.
		if (districts == null || districts.isEmpty() || city == null) {
			return;
		}
		// Serialization runs in a Runnable handed to KCTaskExecutor. The key appends the city id,
		// e.g. id 12 gives district_filter_cache12, the same key getDistrictsByCityId reads.
		KCTaskExecutor.executeTask(new Runnable() {

			public void run() {

				Utils.serializeObject(districts, "district_filter_cache" + city.id);
			}
		});

	}

	/**
	 * 存储省份
	 * 
	 * @param cities
	 *            省份列表
	 */
	public static void saveProvices(List<Provices> cities) {
		if (cities == null || cities.isEmpty()) {
			return;
		}
		// Unlike saveDistricts, this serializes on the calling thread.
		Utils.serializeObject(cities, "provinces_filter_cache");
	}

	public static City getSelectedCity() {
		// Reads a value stored under selected_city_cache; nothing in this class writes that key.
		City city = (City) Utils.deserializeObject("selected_city_cache");
		if (city == null) {
			city = getDefaltCity();
		}
		return city;
	}

	/**
	 * 获取默认城市--北京
	 */
	public static City getDefaltCity() {
		// A new object is built on each call, so callers may modify the returned city freely.
		City city = new City();
		city.id = 12;
		city.name = "北京";
		city.domain = "bj";
		city.type = 2;
		city.parent_id = 1;
		return city;
	}

	/**
	 * 从本地文件读取所有的省份
	 */
	public static void getProvices(Response.Listener<List<Provices>> listener) {
		// A null listener skips the read entirely. Any failure, such as a missing file before
		// extraction or malformed JSON, is only printed, and the listener is then never called.
		if (null != listener) {
			try {
				InputStreamReader isr = new InputStreamReader(new FileInputStream(JZAppConfig.getAppContext().getFilesDir()
						.getAbsolutePath() + "/china/provinces.json"), "UTF-8"); // 考虑到编码格式
				BufferedReader br = new BufferedReader(isr);
				String mimeTypeLine = null;
				StringBuilder builder = new StringBuilder();
				while ((mimeTypeLine = br.readLine()) != null) {
					builder.append(mimeTypeLine);
				}
				br.close();
				isr.close();
				Gson gson = new Gson();
				// The anonymous TypeToken keeps the generic List<Provices> type, so Gson builds
				// Provices elements rather than generic maps.
				Type type = new TypeToken<List<Provices>>() {
				}.getType();
				List<Provices> provices = gson.fromJson(builder.toString(), type);
				listener.onResponse(provices);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取该城市下的所有地区
	 */
	public static void getDistrictsByCityId(City city, Response.Listener<List<District>> listener) {
		if (listener != null && city != null) {
			// Reads only the cache written by saveDistricts and passes the listener whatever
			// deserialization yields; no JSON file is touched.
			List<District> districts = (List<District>) Utils.deserializeObject("district_filter_cache" + city.id);
			listener.onResponse(districts);
		}
	}

	public static void getLocalDistrictsByCityId(City city, Response.Listener<List<District>> listener) {
		if (listener != null) {
			try {
				// Opens city_<id>.json, e.g. city id 12 opens city_12.json. Unlike
				// getDistrictsByCityId, city is not checked for null; a null city throws inside
				// the try, the exception is only printed and the listener is not called.
				InputStreamReader isr = new InputStreamReader(new FileInputStream(JZAppConfig.getAppContext().getFilesDir()
						.getAbsolutePath() + "/china/city_" + city.id + ".json"), "UTF-8"); // 考虑到编码格式
				BufferedReader br = new BufferedReader(isr);
				String mimeTypeLine = null;
				StringBuilder builder = new StringBuilder();
				while ((mimeTypeLine = br.readLine()) != null) {
					builder.append(mimeTypeLine);
				}
				br.close();
				isr.close();
				Gson gson = new Gson();
				Type type = new TypeToken<List<District>>() {
				}.getType();
				List<District> district = gson.fromJson(builder.toString(), type);
				listener.onResponse(district);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 解压文件
	public void unZipCityInfo(Context context) {
		KCAssetTool kcAssetTool = new KCAssetTool(context);
		try {
			// The asset is first copied to china.zip in the files directory because KCZip extracts
			// from a File, and that copy is deleted after extraction. Any exception skips the
			// remaining steps and is only printed.
			kcAssetTool.copyAssetFile("china.zip", context.getFilesDir().getAbsolutePath() + CITY_FILE_DIR);
			File citySourceFile = new File(context.getFilesDir().getAbsolutePath() + CITY_FILE_DIR);
			KCZip.unZipToDir(citySourceFile, new File(context.getFilesDir().getAbsolutePath()));
			if (citySourceFile.exists()) {
				citySourceFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean checkCityFile(Context context) {
		if (context != null) {
			// Only the existence of the china folder is tested, not its contents; a null context
			// returns false.
			File citySourceFile = new File(context.getFilesDir().getAbsolutePath() + "/china");
			if (citySourceFile.exists())
				return true;
		}
		return false;
	}
}
