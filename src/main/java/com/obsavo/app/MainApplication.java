/*
 * Keeps the app's local settings in the private SharedPreferences file "obsavo" as strings, with
 * Gson turning beans, link records and lists into JSON, and runs one-shot Baidu location requests.
 * onCreate must run before getInstance or any preference method is used, because both the static
 * instance and mPref are set there. Search history lists are kept newest first and capped, and
 * every add reads, edits and rewrites the whole JSON list. A successful location also updates the
 * inChina flag that isINCHINA reads.
 */
package com.obsavo.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.type.LinkRecord;
import com.obsavo.app.type.Record;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.widget.onReceiveLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用对象：保存本地配置（登录用户、token、搜索记录等）并提供一次性定位。
 */
public class MainApplication extends Application {

	/**
	 * Set in onCreate; null until the Application has been created.
	 */
	private static MainApplication instance;
	/** 本地搜索记录最多保存的条数 */
	private static final int MAX_RECORD = 10;

	private SharedPreferences mPref;
	private final Gson gson = new Gson();
	/** 最近一次定位是否在国内；未定位时按国内处理 */
	private boolean inChina = true;

	/** PopupDialogFragment 记住的最后一个筛选页 */
	public String popupTAG;
	/** HomeActivity 记住的当前页 */
	public int current_position;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mPref = getSharedPreferences("obsavo", MODE_PRIVATE);
	}

	// ---------------- 配置 ----------------

	public String getPreference(String key) {
		return mPref.getString(key, null);
	}

	/** value 为 null 时删除该项 */
	public void setPreference(String key, String value) {
		if (value == null) {
			// commit blocks until the write finishes, so the change is on disk when this returns.
			mPref.edit().remove(key).commit();
		} else {
			mPref.edit().putString(key, value).commit();
		}
	}

	public String getToken() {
		return getPreference("local.obsavo.token");
	}

	public boolean isLogged() {
		String token = getToken();
		// An empty stored token counts as logged out, the same as no token.
		return token != null && token.length() > 0;
	}

	@SuppressWarnings("unchecked")
	public <T> T getBeanPrefernce(String key) {
		String json = getPreference(key);
		// The JSON is always read as a UserBean and then cast to the caller's T.
		return json == null ? null : (T) gson.fromJson(json, UserBean.class);
	}

	public void setBeanPrefernce(String key, UserBean bean) {
		setPreference(key, bean == null ? null : gson.toJson(bean));
	}

	public LinkRecord getLinkRecordPrefernce(String key) {
		String json = getPreference(key);
		return json == null ? null : gson.fromJson(json, LinkRecord.class);
	}

	public void setLinkRecordPrefernce(String key, LinkRecord record) {
		setPreference(key, record == null ? null : gson.toJson(record));
	}

	/** 每项保存为一段 JSON 文本，读出的元素 toString() 即可再次 Gson 解析 */
	public ArrayList getDataListPrefence(String key) {
		String json = getPreference(key);
		ArrayList<String> list = json == null ? null : gson.<ArrayList<String>>fromJson(json, new TypeToken<ArrayList<String>>() {
		}.getType());
		// A missing key and a stored JSON null both give an empty, writable list rather than null.
		return list == null ? new ArrayList<String>() : list;
	}

	public void setDataListPrefence(String key, ArrayList list) {
		ArrayList<String> out = new ArrayList<>();
		if (list != null) {
			for (Object o : list) {
				// Items that are not strings are stored as their Gson JSON text, so a bean comes
				// back as a string the caller must parse again.
				out.add(o instanceof String ? (String) o : gson.toJson(o));
			}
		}
		setPreference(key, gson.toJson(out));
	}

	/** 最近的记录在前 */
	public List<Record> getListPrefernce(String key) {
		String json = getPreference(key);
		List<Record> list = json == null ? null : gson.<List<Record>>fromJson(json, new TypeToken<List<Record>>() {
		}.getType());
		return list == null ? new ArrayList<Record>() : list;
	}

	/** 记录放到最前，去掉相同的旧记录，最多保留 MAX_RECORD 条 */
	private synchronized void addRecord(String key, Record record) {
		List<Record> list = getListPrefernce(key);
		// Removing before inserting keeps each record once: re-adding an entry equal to a stored
		// one, by Record's equals, moves it to the front instead of duplicating it.
		list.remove(record);
		list.add(0, record);
		// Example: with 10 stored and a new title added, the list grows to 11 and the oldest, last
		// entry is dropped, leaving 10.
		while (list.size() > MAX_RECORD) {
			list.remove(list.size() - 1);
		}
		setPreference(key, gson.toJson(list));
	}

	public void setListPrefernce(String key, String title) {
		addRecord(key, new Record(title));
	}

	/** 品牌点击记录：id 存在 belong，名字存在 title */
	public void setListPrefernce(String key, String id, String name) {
		addRecord(key, new Record(name, id));
	}

	public void setListPrefernce(String key, String title, int city_Id) {
		addRecord(key, new Record(title, city_Id));
	}

	public void setListPrefernce(String key, String title, int city_Id, String code, String belong) {
		addRecord(key, new Record(title, city_Id, code, belong));
	}

	public void setListPrefernce(String key, String title, String belong, int id, int type) {
		addRecord(key, new Record(title, belong, id, type));
	}

	public void setListPrefernce(String key, String title, String belong, int id, int type, int city_id) {
		addRecord(key, new Record(title, belong, id, type, city_id));
	}

	// ---------------- 定位 ----------------

	public boolean isINCHINA() {
		return inChina;
	}

	/**
	 * 单次定位：成功（GPS 61、网络 161、离线 66）回调 onReceiveLocation，否则回调 onReceiveError(定位类型码)。
	 */
	public void requestLocation(final onReceiveLocationListener listener) {
		// A new client is made for each request and stopped in its own callback, so each call
		// yields at most one result.
		final LocationClient client = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDAbstractLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				client.stop();
				// A null location is treated as type 0, which matches none of the success types
				// and goes to onReceiveError.
				int type = location == null ? 0 : location.getLocType();
				if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
						|| type == BDLocation.TypeOffLineLocation) {
					String country = location.getCountry();
					// A missing or empty country keeps the China default; inChina changes only on
					// a successful fix.
					inChina = country == null || country.length() == 0 || country.contains("中国") || country.equalsIgnoreCase("China");
					listener.onReceiveLocation(location);
				} else {
					listener.onReceiveError(type);
				}
			}
		});
		client.start();
	}
}
