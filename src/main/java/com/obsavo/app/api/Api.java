/*
 * Turns each server endpoint into one method: the method writes its arguments into the instance's
 * single RequestParams and hands it, with the inherited handler, to Client.get or Client.post. The
 * constructor that takes a MainApplication first puts the stored token into those params and sets
 * the flag that checkLogin reads, so a few calls return early without sending anything when no
 * token exists. Replies go through parse, which returns the data member only when success is 1,
 * passes a positive code to the callback and otherwise throws with the message. This class never
 * removes keys from params, so keys from earlier calls on one instance stay there for later calls.
 */
package com.obsavo.app.api;

import android.text.TextUtils;
import android.util.Log;

import com.obsavo.app.MainApplication;
import com.loopj.android.http.RequestParams;
import com.mslibs.api.BaseApi;
import com.mslibs.api.CallBack;
import com.mslibs.api.ResponseException;
import com.mslibs.utils.MD5;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds one parameter set. Which constructor is used decides whether that set starts
 * with the user's token and whether a callback receives codes and upload failures.
 */
public class Api extends BaseApi {


	/**
	 * Log tag used when updateAvatar, submit_photo and upload log the local image path they are
	 * about to attach.
	 */
	protected String TAG = "Api";

	/**
	 * Leaves mApp unset, params empty and hastoken false, so checkLogin returns true and the
	 * guarded calls such as get_userInfo and update_info send nothing.
	 */
	public Api() {
		super();
	}

	/**
	 * Hands the callback to BaseApi, turns its logging on, then seeds params from the
	 * application's stored token so that every request made through this instance carries it.
	 */
	public Api(CallBack mCallBack, MainApplication mApp) {
		super(mCallBack);
		setLog(true);

		// A null application is accepted: params then start without a token and hastoken stays
		// false, exactly as with the no-argument constructor.
		if (mApp != null) {
			// 缓存用户的token
			this.mApp = mApp;
			String token = this.mApp.getToken();

			// An empty or null token counts as logged out. Only a non-empty one is put under the
			// key token and marks the instance as logged in.
			if (!TextUtils.isEmpty(token)) {
				hastoken = true;
				params.put("token", token);
			}
		}
	}

	/**
	 * Set only by the two-argument constructor, and only when the application passed in is
	 * non-null; it is read there once to fetch the token.
	 */
	private MainApplication mApp;

	public void test() {
	}

	public void test(String vs) {
	}

	@Override
	public void start() {
	}

	@Override
	public void retry() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onFailure(String message, int code) {
	}

	/**
	 * Instance initializers run before the constructor body, so this false is in place before the
	 * constructor may set it to true. Nothing here resets it afterwards.
	 */
	boolean hastoken = false;

	// 检查登录
	public boolean checkLogin() {
		// Returns true when the instance holds no token, so the guarded calls treat true as
		// "skip": they return before any request and leave the callback untouched.
		return !hastoken;
	}


	/**
	 * Unwraps the server's envelope, made of success, message, data and code. The loop visits
	 * every top-level key in whatever order JSONObject yields them, so the result does not depend
	 * on the order of keys in the reply.
	 */
	@Override
	public String parse(String json) throws ResponseException,
			JSONException {
		// A reply that is not a JSON object makes this throw JSONException, which the declared
		// throws clause passes on to the caller.
		JSONObject jso = new JSONObject(json);
		Iterator<String> mIterator = jso.keys();
		// These defaults decide the missing-key cases. Without success the value stays 0 and the
		// call ends in the exception below; without message that exception has an empty text;
		// without data a successful reply returns null.
		int success = 0;
		String msg = "";
		String data = null;
		while (mIterator.hasNext()) {
			String key = mIterator.next();
			if (key.equals("success")) {
				// getInt also accepts a numeric string such as "1", but throws JSONException when
				// the value cannot be read as a number.
				success = jso.getInt(key);
			} else if (key.equals("message")) {
				msg = jso.getString(key);
			} else if (key.equals("data")) {
				// getString turns a nested object or array into its JSON text. For example,
				// {"success":1,"data":{"id":5}} makes parse return the string {"id":5}, which the
				// receiver must parse again.
				data = jso.getString(key);
			// 添加错误码，客户端根据错误码区分不同错误提示
			} else if(key.equals("code")){
				// Only codes above zero reach the callback. A zero or negative code, or a missing
				// callback, leaves it unchanged. The code is set even when the reply reports
				// success.
				int code = jso.getInt(key);
				if (code > 0){
					if (mCallBack != null){
						mCallBack.setCode(code);
					}
				}
			}
		}
		// Only exactly 1 counts as success. For example, {"success":0,"message":"m","code":3}
		// first sets code 3 on the callback and then throws ResponseException("m").
		if (success == 1) {
			return data;
		}
		throw new ResponseException(msg);
	}

	// 验证码请求签名用的盐
	String code = "YOUR_SIGN_SALT";
	/**
	 * The one parameter set that every request method writes into and sends. It already holds
	 * token when the constructor found one, and a later put with the same key replaces the earlier
	 * value.
	 */
	private RequestParams params = new RequestParams();

	/**
	 * Sends only what params already holds, which for a fresh instance is at most the token.
	 */
	public void version() {
		Client.get("api/app/check_version", params, handler);

	}
	
	
	/** api2 */
	/** 获取第三方网址 */
	public void thirdUrlList(){
		Client.get("api2/index/thirdUrlList", params, handler);
	}
	
	
	/**
	 * Coordinates arrive as doubles here and in the other GPS lookups, while search, get_lists and
	 * index take lat and lng as strings already formatted by the caller.
	 */
	public void get_city(double lat, double lng, String keyword) {
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("keyword", keyword);

		// Goes to the older api/app path. getGpsCity below sends the same lat and lng keys to
		// api2/index/getGpsCity.
		Client.get("api/app/get_city", params, handler);
	}

	/** 开屏广告 */
	public void startPicList() {
		
		Client.get("api2/index/startPicList", params, handler);
	}

	/**
	 * The city name goes out under the key city, while city_id carries the id. flag is passed
	 * through unchanged, alongside type.
	 */
	public void search(String lat, String lng, String keyword,
			String city_id, String type, String city_name, String flag) {
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("keyword", keyword);
		params.put("city_id", city_id);
		params.put("type", type);
		params.put("city", city_name);
		params.put("flag",flag);

		// All seven arguments are put before this call, so null or empty values are handed to
		// RequestParams as they are.
		Client.get("api/app/search", params, handler);

	}

	/** 首页广告 */
	public void getAdList(String cityId) {
		params.put("city_id", cityId);

		Client.get("api/app/ad_list", params, handler);
	}

	public void weather(String city) {
		params.put("city", city);
		Client.get("api2/index/weather", params, handler);
	}

	/**
	 * @describe搜索城市接口
	 * */
	public void searchCity(String address, String flag) {
		// The address argument travels under the key keyword, the same key that get_city and
		// search use for free text.
		params.put("keyword", address);
		params.put("flag", flag);
		Client.get("api2/index/searchCity", params, handler);
	}

	/** @describe 获取定位城市 */
	public void getGpsCity(double lat, double lng) {
		params.put("lat", lat);
		params.put("lng", lng);
		Client.get("api2/index/getGpsCity", params, handler);
	}

	/** @describe 获取人气城市列表接口 */
	public void getCity() {
		Client.get("api2/index/getCity", params, handler);
	}
	//机票相关
	public void getCity2() {
		// Same request shape as getCity, but aimed at the getCity_fly endpoint used for flights.
		Client.get("api2/index/getCity_fly", params, handler);
	}


	/** @describe 定位国际城市 */
	public void getInternationGpsCity(double lat, double lng) {
		params.put("lat", lat);
		params.put("lng", lng);
		Client.get("api2/index/getInternationGpsCity", params, handler);
	}

	/** @describe 国际人气城市 */
	public void getInternationCityList() {
		Client.get("api2/index/getInternationCityList", params, handler);
	}
	
	//机票
	public void getInternationCityList2() {
		// Same request shape as getInternationCityList, aimed at its _fly variant for flights.
		Client.get("api2/index/getInternationCityList_fly", params, handler);
	}

	public void get_gsp_city(double lat, double lng) {
		params.put("lat", lat);
		params.put("lng", lng);
		Client.get("api/app/get_gsp_city", params, handler);
	}

	/**
	 * @describe 获取当前城市名字
	 */
	public void get_current_city(double lat, double lng) {
		params.put("lat", lat);
		params.put("lng", lng);
		Client.get("api/app/get_current_city", params, handler);
	}

	/**
	 * @describe 获取所有的城市列表
	 */
	public void get_city_lists() {
		Client.get("api/app/get_city_lists", params, handler);
	}

	/**
	 * @describe 获取热门城市列表
	 */
	public void get_hot_city() {
		Client.get("api/app/get_hot_city", params, handler);
	}

	/**
	 * @describe 获取机票所有城市列表
	 */
	public void get_flight_city_lists(int type) {
		// type is put as an int; this method does no mapping of its values.
		params.put("type", type);
		Client.get("api/app/get_flight_city_lists", params, handler);
	}

	/** 登录接口 */
	public void signin(String tel, String pwd) {
		// Password logins go out by POST, while user_signin_new below sends the phone number and
		// SMS code through Client.get.
		params.put("tel", tel);
		params.put("password", pwd);

		Client.post("api/auth/user_signin", params, handler);
	}
	/** 登录接口 */
	public void user_signin_new(String tel, String code) {
		// Here code is the method parameter, which hides the salt field of the same name, so the
		// SMS code is what gets sent.
		params.put("tel", tel);
		params.put("code", code);

		Client.get("api/auth/user_signin_new", params, handler);
	}
	
	/** 获取验证码 */
	public void get_code(String tel, int type) {
		params.put("tel", tel);
		params.put("type", type);
		// Signs the request. s is the MD5 of the phone number followed by the salt field code,
		// because no parameter named code exists in this method. Changing the salt or the order of
		// concatenation changes s for every number.
		params.put("s", MD5.MD5Encode(tel + code));
		Client.get("api/auth/send_code", params, handler);
	}
	
	public void send_code_new(String tel){
		params.put("tel",tel);
		// Uses the same tel-plus-salt signature as get_code but sends no type key.
		params.put("s", MD5.MD5Encode(tel + code));
		Client.get("/api/auth/send_code_new",params,handler);
	}

	/** 注册 */
	public void signup(String tel, String code, String pwd, String nick,
			String sex) {
		// The code parameter hides the salt field, so this sends the user's verification code, not
		// the salt. The sex argument is sent under the key gender.
		params.put("tel", tel);
		params.put("code", code);
		params.put("password", pwd);
		params.put("nick", nick);
		params.put("gender", sex);

		Client.post("api/auth/user_signup", params, handler);
	}

	/** 忘记密码 */
	public void forget_pwd(String tel, String code, String pwd) {
		// Sent by POST like signin. code here is again the parameter, not the salt.
		params.put("tel", tel);
		params.put("code", code);
		params.put("password", pwd);

		Client.post("api/auth/forget_password", params, handler);
	}

	/** 分享接口 */
	public void share(int type) {
		// Goes to api/common/share, while share2 sends the same type key to api2/index/share.
		params.put("type", type);
		Client.get("api/common/share", params, handler);
	}

	/** 获取用户信息 */
	public void get_userInfo() {
		// Without a token this method returns before sending, and no callback method is invoked,
		// so a caller waiting on the callback hears nothing.
		if (checkLogin())
			return;
		Client.get("api/user/get_user_info", params, handler);
	}

	/** 获取用户说明 */
	public void get_user_intro() {
		Client.get("api/app/get_user_intro", params, handler);
	}

	/** 关于说明 */
	public void get_about_intro() {
		Client.get("api/app/get_about_intro", params, handler);
	}

	/** 上传头像 */
	public void updateAvatar(String picUrl) {
		// No login guard here. An empty or null path skips the file part and still posts, so the
		// request then carries only what params already holds.
		if (!TextUtils.isEmpty(picUrl)) {
			Log.e(TAG, "upload image " + picUrl);
			File f = new File(picUrl);
			try {
				// The file is attached with a fixed image/jpeg content type whatever its real
				// format; a path that names no file raises FileNotFoundException.
				params.put("avatar", f, "image/jpeg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A missing file is reported through the callback, when one is set, with the text
				// 上传失败, and the method returns without posting.
				if (mCallBack != null) {
					mCallBack.onFailure("上传失败");
				}
				return;
			}
		}
		String post_url = "api/user/update_avatar";
		Client.post(post_url, params, handler);
	}

	/** 修改简介 */
	public void update_info(String nick, String sign, String description,
			String gender) {
		// Guarded by checkLogin. description is sent under intro and gender under sex, unlike
		// signup, which uses the key gender.
		if (checkLogin())
			return;
		params.put("nick", nick);
		params.put("sign", sign);
		params.put("intro", description);
		params.put("sex", gender);
		Client.get("api/user/update_info", params, handler);
	}

	/** 修改密码 */
	public void update_pwd(String old_pwd, String pwd, String repwd) {
		if (checkLogin())
			return;
		// Old, new and repeated passwords go out as oldpwd, newpwd and repwd by POST. No
		// comparison of the two new values happens here.
		params.put("oldpwd", old_pwd);
		params.put("newpwd", pwd);
		params.put("repwd", repwd);
		Client.post("api/user/update_pwd", params, handler);
	}

	/** 修改手机 */
	public void update_tel(String tel, String code, String pwd) {
		if (checkLogin())
			return;
		// The password key here is pwd, while signin and signup use password; the call is guarded
		// and sent by POST.
		params.put("tel", tel);
		params.put("code", code);
		params.put("pwd", pwd);
		Client.post("api/user/update_tel", params, handler);
	}

	/** 获取分类列表接口 美食 */
	public void get_category_lists() {
		Client.get("api/shop/get_category_lists", params, handler);
	}

	/** 获取首页美食列表 美食 */
	public void get_lists(String lat, String lng, String city_id,
			String title, String category, String type, String price_type,
			int page, int count, String flag) {
		// The ten-argument overload adds flag. The nine-argument one below sends the other keys to
		// the same endpoint, so any flag already in params from an earlier call on this instance
		// stays in the request.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("city_id", city_id);
		params.put("title", "");
		params.put("category", category);
		params.put("type", type);
		params.put("price_type", price_type);
		// page and count are put as ints with no range check; zero or negative values go to the
		// server unchanged.
		params.put("page", page);
		params.put("count", count);
		params.put("flag", flag);

		Client.get("api/shop/get_lists", params, handler);
	}
	/**
	 * Same keys and endpoint as the overload above, minus flag.
	 */
	public void get_lists(String lat, String lng, String city_id,
			String title, String category, String type, String price_type,
			int page, int count) {
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("city_id", city_id);
		params.put("title", "");
		params.put("category", category);
		params.put("type", type);
		params.put("price_type", price_type);
		params.put("page", page);
		params.put("count", count);

		Client.get("api/shop/get_lists", params, handler);
	}
	public void comment_num(String id, int type) {
		params.put("id", id);
		params.put("type", type);
		Client.get("api/common/comment_num", params, handler);
	}

	/** 获取美食详情 */
	public void get_info(String id) {
		params.put("id", id);

		Client.get("api/shop/get_info", params, handler);
	}

	/** 获取酒店列表 */
	public void get_hotel_list(String lat, String lng, String city_id,
			String title, String category, String type, String price_type,
			int page, int count, String flag, String keyword) {
		// Like get_lists, but it also sends keyword and targets api/hotel/hotel_list.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("city_id", city_id);
		params.put("title", "");
		params.put("category", category);
		params.put("type", type);
		params.put("price_type", price_type);
		params.put("page", page);
		params.put("count", count);
		params.put("keyword",keyword);
		params.put("flag", flag);

		Client.get("api/hotel/hotel_list", params, handler);
	}

	/** 获取酒店详情 */
	public void get_hotel_info(String id, String departDate, String arriveDate) {
		// Dates are passed through as strings with no format or order check, so departDate may
		// fall before or after arriveDate.
		params.put("id", id);
		params.put("departDate", departDate);
		params.put("arriveDate", arriveDate);

		Client.get("api/hotel/hotel_info", params, handler);
	}

	/** 我也去晒一下和写点评 */
	public void submit_photo(int type, String file_id, String picUrl) {
		// id and type are put before the file so that they are sent even when the image is skipped
		// or missing.
		params.put("id", file_id);
		params.put("type", type);

		// Unlike updateAvatar, a missing file here only prints the stack trace, and the post below
		// still goes out without the avatar part.
		if (!TextUtils.isEmpty(picUrl)) {
			Log.e(TAG, "upload image " + picUrl);
			File f = new File(picUrl);
			try {
				params.put("avatar", f, "image/jpeg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		String post_url = "api/common/submit_photo";
		Client.post(post_url, params, handler);
	}

	/** 显示美食晒图 */
	public void photo_list(String id, int type, int page, int count) {
		// page and count become the paging keys for this photo list; comment_list below uses the
		// same four keys.
		params.put("id", id);
		params.put("type", type);
		params.put("page", page);
		params.put("count", count);
		Client.get("api/common/photo_list", params, handler);
	}

	/** 评论列表 */
	public void comment_list(String id, int type, int page, int count) {
		params.put("id", id);
		params.put("type", type);
		params.put("page", page);
		params.put("count", count);
		Client.get("api/common/comment_list", params, handler);
	}

	/** 数据类型:1:美食 2:酒店 3:景点 4:娱乐 5:特价 6:机票 */
	public void collect(String id, int type, String lat, String lng) {
		// type follows the numbering in the comment above, and lat and lng are passed through as
		// strings; del_collect sends only id and type.
		params.put("id", id);
		params.put("type", type);
		params.put("lat", lat);
		params.put("lng", lng);
		Client.get("api/user/collect", params, handler);
	}

	/** 数据类型:1:美食 2:酒店 3:景点 4:娱乐 5:特价 6:机票 */
	public void del_collect(String id, int type) {
		params.put("id", id);
		params.put("type", type);
		Client.get("api/user/del_collect", params, handler);
	}

	/** 获取报错类型 */
	public void get_wrong_lists() {
		Client.get("api/app/get_wrong_lists", params, handler);
	}

	/** 提交评论信息 type 1:餐厅 2:酒店 3:景点 */
	public void submit_comment(String id, int type, String title,
			int score, String tag, String score1, String score2, String score3,
			String score4) {
		// The title argument is sent as content. score is an int, while score1 to score4 are
		// strings passed through unchanged.
		params.put("id", id);
		params.put("type", type);
		params.put("content", title);
		params.put("score", score);
		params.put("tag", tag);
		params.put("score1", score1);
		params.put("score2", score2);
		params.put("score3", score3);
		params.put("score4", score4);
		Client.get("api/user/submit_comment", params, handler);
	}

	/** 提交报错 */
	public void submit_wrong(String id, int type, String category_id) {
		params.put("id", id);
		params.put("type", type);
		params.put("category_id", category_id);
		Client.get("api/user/submit_wrong", params, handler);
	}

	/** 获取美图种类接口 美图 */
	public void get_category_lists_view() {
		Client.get("api/travel/get_category_lists", params, handler);
	}

	/** 获取首页美图列表 美图 */
	public void get_lists_view(String lat, String lng, String city_id,
			String title, String category, String type, String price_type,
			int page, int count, String flag, String keyword) {
		// Same keys as get_hotel_list, sent to api/travel/get_lists; search_travel later reaches
		// the same endpoint with a different key set.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("city_id", city_id);
		params.put("title", "");
		params.put("category", category);
		params.put("type", type);
		params.put("price_type", price_type);
		params.put("page", page);
		params.put("count", count);
		params.put("keyword",keyword);
		params.put("flag", flag);

		Client.get("api/travel/get_lists", params, handler);
	}
	/**
	 * Nine-argument form without keyword and flag, so values for those keys left in params by
	 * earlier calls on this instance stay in place.
	 */
	public void get_lists_view(String lat, String lng, String city_id,
			String title, String category, String type, String price_type,
			int page, int count) {
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("city_id", city_id);
		params.put("title", "");
		params.put("category", category);
		params.put("type", type);
		params.put("price_type", price_type);
		params.put("page", page);
		params.put("count", count);

		Client.get("api/travel/get_lists", params, handler);
	}

	/** 获取美图详情接口 景点 */
	public void get_info_view(String id) {
		params.put("id", id);
		Client.get("api/travel/get_info", params, handler);
	}

	/** 获取种类接口 国家 */
	public void get_category_lists_country() {
		Client.get("api/country/get_category_lists", params, handler);
	}

	/** 获取首页国家列表 国家 */
	public void get_Country_lists(String lat, String lng, String city,
			String title, String category, String type, String price_type,
			int page, int count, String flag) {
		// Sends the key city, holding a name, rather than city_id as get_lists does.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("city", city);
		params.put("title", "");
		params.put("category", category);
		params.put("type", type);
		params.put("price_type", price_type);
		params.put("page", page);
		params.put("count", count);
		params.put("flag", flag);
		Client.get("api/country/get_lists", params, handler);
	}
	/**
	 * Same as the overload above minus flag.
	 */
	public void get_Country_lists(String lat, String lng, String city,
			String title, String category, String type, String price_type,
			int page, int count) {
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("city", city);
		params.put("title", "");
		params.put("category", category);
		params.put("type", type);
		params.put("price_type", price_type);
		params.put("page", page);
		params.put("count", count);

		Client.get("api/country/get_lists", params, handler);
	}
	/** 获取国家详情接口 景点 */
	public void get_country_info(String id) {
		params.put("id", id);
		Client.get("api/country/get_info", params, handler);
	}

	/** 娱乐种类接口 娱乐 */
	public void get_category_lists_event() {
		Client.get("api/activity/get_category_lists", params, handler);
	}

	/** 首页娱乐 参数 */
	public void get_activity_lists(String lat, String lng, String city_id,
			String type, String price_type, String title, String category,
			int page, int count, String flag, String keyword) {
		// The arguments arrive in a different order from get_lists, with type and price_type
		// before title and category, so callers moving between these methods must reorder them;
		// the keys sent are the same.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("city_id", city_id);
		params.put("title", "");
		params.put("category", category);
		params.put("page", page);
		params.put("type", type);
		params.put("price_type", price_type);
		params.put("count", count);
		params.put("keyword",keyword);
		params.put("flag", flag);
		Client.get("api/activity/get_lists", params, handler);
	}
	/**
	 * Nine-argument form without keyword and flag, with the same argument order as the overload
	 * above.
	 */
	public void get_activity_lists(String lat, String lng, String city_id,
			String type, String price_type, String title, String category,
			int page, int count) {
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("city_id", city_id);
		params.put("title", "");
		params.put("category", category);
		params.put("page", page);
		params.put("type", type);
		params.put("price_type", price_type);
		params.put("count", count);

		Client.get("api/activity/get_lists", params, handler);
	}

	/** 获取娱乐详情 景点 */
	public void get_activity_info(String id) {
		params.put("id", id);
		Client.get("api/activity/get_activity_info", params, handler);
	}

	/** 娱乐收藏接口 娱乐 */
	public void activity_collect(String activity_id, int type, String lat,
			String lng) {
		// The id is sent as activity_id, not id as in collect, and goes to the activity module's
		// own endpoint.
		params.put("activity_id", activity_id);
		params.put("type", type);
		params.put("lat", lat);
		params.put("lng", lng);
		Client.get("api/activity/activity_collect", params, handler);
	}

	/** 获取种类接口 特价 */
	public void get_shopping_category_lists() {
		Client.get("api/shopping/get_category_lists", params, handler);
	}

	/** 获取列表接口 种类接口 特价 */
	public void get_shopping_lists(String lat, String lng, String city,
			String title, String category, String type, String price_type,
			int page, int count, String flag) {
		// Like get_Country_lists, this uses the key city with a name rather than city_id.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("city", city);
		params.put("title", "");
		params.put("category", category);
		params.put("type", type);
		params.put("price_type", price_type);
		params.put("page", page);
		params.put("count", count);
		params.put("flag", flag);
		Client.get("api/shopping/get_lists", params, handler);
	}
	/**
	 * Same as the overload above minus flag.
	 */
	public void get_shopping_lists(String lat, String lng, String city,
			String title, String category, String type, String price_type,
			int page, int count) {
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("city", city);
		params.put("title", "");
		params.put("category", category);
		params.put("type", type);
		params.put("price_type", price_type);
		params.put("page", page);
		params.put("count", count);

		Client.get("api/shopping/get_lists", params, handler);
	}
	
	public void getCategortList(){
		Client.get("api2/hotel/getCategortList", params, handler);
	}

	/** 获取特价详情 特价 */
	public void get_shopping_info(String id) {
		params.put("id", id);
		Client.get("api/shopping/get_shopping_info", params, handler);
	}

	public void get_top_lists(String cityId, int page, int count, String topId) {
		// topId is sent under flag here, while get_top_info below sends the same value under id.
		params.put("city_id", cityId);
		params.put("page", page);
		params.put("count", count);
		params.put("flag", topId);
		Client.get("api/top/get_lists", params, handler);
	}

	public void get_top_info(String lat, String lng, String topId) {
		params.put("lat", lat);
		params.put("lng", lng);
		// lat and lng travel with the id, so the reply can depend on the caller's position.
		params.put("id", topId);
		Client.get("api/top/get_top_info", params, handler);
	}

	public void my_collect_lists(String lat, String lng, int page, int count) {
		// Uses count for page size, while collectList uses limit for the api2 variant.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("page", page);
		params.put("count", count);

		Client.get("api/user/my_collect_lists", params, handler);
	}

	public void collect_lists_new(String token, int type, int save,
			String lat, String lng, int page,String count) {
		// The explicit token replaces any token the constructor put. save goes out under the key
		// time, and count is a string here, unlike the int counts elsewhere.
		params.put("token", token);
		params.put("type", type);
		params.put("time", save);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("page", page);
		params.put("count", count);
		Client.get("api/user/collect_lists_new", params, handler);
	}

	public void del_one_collect(String token, String id) {
		// Also replaces the constructor's token with the one passed in before sending the id.
		params.put("token", token);
		params.put("id", id);
		Client.get("api/user/del_one_collect", params, handler);
	}

	public void get_help_lists() {
		Client.get("api/app/get_help_lists", params, handler);
	}
	
	/** 获取订单列表 */
	public void orderList() {
		Client.get("api2/user/orderList", params, handler);
	}

	public void del_all_colelct() {
		// Takes no arguments, so the request carries only what params already holds, normally the
		// token.
		Client.get("api/user/del_all_colelct", params, handler);
	}

	public void get_help_info(String id) {
		params.put("id", id);
		Client.get("api/app/get_help_info", params, handler);
	}

	public void index(String lat, String lng,String cityId,String flag) {
		// The city id goes under cityId in camel case, unlike the city_id key used by the list
		// methods.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("cityId", cityId);
		params.put("flag", flag);
	
		Client.get("api2/index/index", params, handler);
	}
	
	/** @describe 图片上传 */
	public void upload(String picUrl) {
		if (!TextUtils.isEmpty(picUrl)) {
			Log.e(TAG, "upload image " + picUrl);
			File f = new File(picUrl);
			try {
				// Same missing-file handling as updateAvatar, but the file goes under userfile and
				// the post goes to api2/index/upload.
				params.put("userfile", f, "image/jpeg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (mCallBack != null) {
					mCallBack.onFailure("上传失败");
				}
				return;
			}
		}
		
		Client.post("api2/index/upload", params, handler);
	}
	/**
	 * @describe 是否有新动态
	 * */
	public void isNewMessage(){
		Client.get("api2/said/isNewMessage", params, handler);
	}
	/**
	 * @describe 查看动态
	 * */
	public void lookMessage(){
		Client.get("api2/said/lookMessage", params, handler);
	}
	/**
	 * @describe 发布说说
	 * @param content 说说内容
	 * @param picture 说说原图图
	 * @param picture_s 说说小图
	 * */
	public void submitSaid(String content, String picture, String picture_s, String address){
		// picture and picture_s are strings passed as given, not attached files, unlike upload.
		params.put("content", content);
		params.put("picture", picture);
		params.put("picture_s", picture_s);
		params.put("address", address);
		Client.get("api2/said/submitSaid", params, handler);
	}
	
	/**
	 * @describe 意见反馈
	 * @param String content　反馈内容
	 * @param String picture 反馈图片
	 * @param int source 来源 0：安卓 1：ios
	 * @param String contact 联系方式
	 * */
	public void feedback(String content, String picture, int source, String contact){
		params.put("content", content);
		params.put("picture", picture);
		// The source argument is sent under the key type.
		params.put("type", source);
		params.put("contact", contact);
		Client.get("api/user/feedback", params, handler);
	}
	
	/**
	 * @describe 获取说说列表
	 * @param int page
	 * @param int limit
	 * */
	public void saidList(int page, int limit){
		params.put("page", page);
		params.put("limit", limit);
		Client.get("api2/said/saidList", params, handler);
	}
	
	/**
	 * @describe 获取说说详情
	 * @param String saidId 说说id
	 * */
	public void saidDetail(String saidId){
		// The id goes under said_id, the key shared by the other said calls.
		params.put("said_id", saidId);
		Client.get("api2/said/saidDetail", params, handler);
	}
	
	/**
	 * @describe 说说评论
	 * @param String content 评论内容
	 * @param String saidId 说说id
	 * */
	public void saidComment(String content, String saidId){
		params.put("content", content);
		params.put("said_id", saidId);
		Client.get("api2/said/saidComment", params, handler);
	}
	
	/**
	 * @describe 说说/点评点赞
	 * @param int type 说说0/点评3
	 * @param String saidId 说说id/点评id
	 * */
	public void goodAction(int type, String saidId){
		// This overload takes an int type and targets api2/said/goodAction. goodAction(String,
		// String) further down targets api2/guide/goodAction, so the static type of the first
		// argument picks the endpoint.
		params.put("type", type);
		params.put("said_id", saidId);
		Client.get("api2/said/goodAction", params, handler);
	}
	
	/**
	 * @describe 关注/取关
	 * @param int type 1：关注 2：取关
	 * @param String userId　对方id
	 * */
	public void attentionAction(int type, String userId){
		params.put("type", type);
		// type selects the action as given in the comment above, and the target user goes under
		// user_id.
		params.put("user_id", userId);
		Client.get("api2/said/attentionAction", params, handler);
	}
	
	/**
	 * @describe 删除说说
	 * @param String saidId 说说id
	 * */
	public void delMySaid(String saidId){
		params.put("said_id", saidId);
		Client.get("api2/said/delMySaid", params, handler);
	}
	
	/**
	 * @describe 删除我的评论
	 * @param String saidId 说说id
	 * @param String cid 评论id
	 * */
	public void delMyComment(String saidId, String cid){
		params.put("said_id", saidId);
		// cid is sent as comment_id next to the said_id it belongs to.
		params.put("comment_id", cid);
		Client.get("api2/said/delMyComment", params, handler);
	}
	
	/**
	 * @describe 关注的说说列表
	 * @param int page
	 * @param int limit
	 * */
	public void saidListByAttention(int page, int limit){
		params.put("page", page);
		params.put("limit", limit);
		Client.get("api2/said/saidListByAttention", params, handler);
	}
	
	/**
	 * @describe 点赞列表
	 * @param int page
	 * @param int limit
	 * @param String &said_id　说说id
	 * */
	public void goodUserList(int page, int limit, String saidId){
		// Same three keys as saidCommentList below, aimed at the list of users who liked the post.
		params.put("page", page);
		params.put("limit", limit);
		params.put("said_id", saidId);
		Client.get("api2/said/goodUserList", params, handler);
	}
	
	public void saidCommentList(int page, int limit, String saidId){
		params.put("page", page);
		params.put("limit", limit);
		params.put("said_id", saidId);
		Client.get("api2/said/saidCommentList", params, handler);
	}
	
	/**
	 * @describe 获取举报须知)
	 * */
	public void getReportNotice(){
		Client.get("api2/index/getReportNotice", params, handler);
	}
	
	/**
	 * @describe 获取举报分类)
	 * */
	public void getReportCategory(){
		Client.get("api2/index/getReportCategory", params, handler);
	}
	
	/**
	 * @describe 投诉
	 * @param int type 0：说说 5：点评 6：成长日志
	 * @param int categoryId 分类
	 * @param String data id
	 * */
	public void submitReport(int type, int categoryId, String data){
		params.put("type", type);
		// categoryId is put as an int, and data carries the id of the reported item as a string.
		params.put("category_id", categoryId);
		params.put("data", data);
		Client.get("api2/index/submitReport", params, handler);
	}
	
	/**
	 * @describe 获取问题列表
	 * */
	public void problemList(){
		Client.get("api2/index/problemList", params, handler);
	}
	
	/**
	 * @describe 获取问题详情
	 * @param String id 问题id
	 * */
	public void problemDetail(String id){
		params.put("id", id);
		Client.get("api2/index/problemDetail", params, handler);
	}
	
	/**
	 * @describe 个人主页
	 *  @param int page
	 *  @param int limit
	 *  @param String user_id 用户id
	 * */
	public void homePage(int page, int limit, String user_id){
		// homePage, fansList and attentionList share this page, limit and user_id shape, differing
		// only in endpoint.
		params.put("page", page);
		params.put("limit", limit);
		params.put("user_id", user_id);
		Client.get("api2/said/homePage", params, handler);
	}
	
	/**
	 * @describe 粉丝列表
	 *  @param int page
	 *  @param int limit
	 *  @param String user_id 用户id
	 * */
	public void fansList(int page, int limit, String user_id){
		params.put("page", page);
		params.put("limit", limit);
		params.put("user_id", user_id);
		Client.get("api2/said/fansList", params, handler);
	}
	
	/**
	 * @describe 关注列表
	 *  @param int page
	 *  @param int limit
	 *  @param String user_id 用户id
	 * */
	public void attentionList(int page, int limit, String user_id){
		params.put("page", page);
		params.put("limit", limit);
		params.put("user_id", user_id);
		Client.get("api2/said/attentionList", params, handler);
	}
	
	/**
	 * @describe 拉黑)
	 *  @param String user_id 用户id
	 * */
	public void submitBlack(String user_id){
		// submitBlack and removeBlack send the same single key to opposite endpoints.
		params.put("user_id", user_id);
		Client.get("api2/said/submitBlack", params, handler);
	}
	
	/**
	 * @describe 获取黑名单
	 *  @param int page
	 *  @param int limit
	 * */
	public void blackList(int page, int limit){
		params.put("page", page);
		params.put("limit", limit);
		Client.get("api2/said/blackList", params, handler);
	}
	
	/**
	 * @describe 移出黑名单
	 *  @param String user_id 用户id
	 * */
	public void removeBlack(String user_id){
		params.put("user_id", user_id);
		Client.get("api2/said/removeBlack", params, handler);
	}
	
	/**
	 * @describe 我的说说
	 *  @param int page
	 *  @param int limit
	 * */
	public void mySaidList(int page, int limit){
		// The my- lists send no user_id and rely on the token already in params to name the user.
		params.put("page", page);
		params.put("limit", limit);
		Client.get("api2/said/mySaidList", params, handler);
	}
	
	/**
	 * @describe 我的粉丝
	 *  @param int page
	 *  @param int limit
	 * */
	public void myFansList(int page, int limit){
		params.put("page", page);
		params.put("limit", limit);
		Client.get("api2/said/myFansList", params, handler);
	}
	
	/**
	 * @describe 我的关注
	 *  @param int page
	 *  @param int limit
	 * */
	public void myAttentionList(int page, int limit){
		params.put("page", page);
		params.put("limit", limit);
		Client.get("api2/said/myAttentionList", params, handler);
	}
	
	/**
	 * @describe 消息列表
	 *  @param int page
	 *  @param int limit
	 * */
	public void messageList(int page, int limit){
		params.put("page", page);
		params.put("limit", limit);
		Client.get("api2/said/messageList", params, handler);
	}
	
	/**
	 * @describe 攻略列表)
	 *  @param String flag 城市名称
	 *  @param int page
	 *  @param int limit
	 * */
	public void guideList(int page, int limit, String flag){
		params.put("page", page);
		params.put("limit", limit);
		// flag carries a city name, not an id.
		params.put("flag", flag);
		Client.get("api2/guide/guideList", params, handler);
	}
	
	/**
	 * @describe 攻略详情
	 *  @param String id 攻略id
	 *  @param String lat 用户纬度
	 *  @param String lng 用户经度
	 * */
	public void guideDetail(String id, String lat, String lng){
		// lat and lng travel with the id, as in journeyDetail.
		params.put("id", id);
		params.put("lat", lat);
		params.put("lng", lng);
		Client.get("api2/guide/guideDetail", params, handler);
	}
	
	/**
	 * @describe 搜索攻略
	 * @param String keyword 关键字
	 * @param int page
	 * @param int limit
	 * */
	public void guideSearch(String keyword, int page, int limit){
		// guideSearch and searchSaidList send identical keys to different modules.
		params.put("keyword", keyword);
		params.put("page", page);
		params.put("limit", limit);
		Client.get("api2/guide/guideSearch", params, handler);
	}
	
	/**
	 * @describe 搜索说说
	 * @param String keyword 关键字
	 * @param int page
	 * @param int limit
	 * */
	public void searchSaidList(String keyword, int page, int limit){
		params.put("keyword", keyword);
		params.put("page", page);
		params.put("limit", limit);
		Client.get("api2/said/searchSaidList", params, handler);
	}
	
	/**
	 * @describe 收藏列表
	 * @param String lat 纬度
	 * @param String lng 经度
	 * @param int page
	 * @param int limit
	 * */
	public void collectList(String lat, String lng, int page, int limit){
		// Uses limit for page size, while my_collect_lists uses count for the api variant.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("page", page);
		params.put("limit", limit);
		Client.get("api2/user/collectList", params, handler);
	}
	
	/**
	 * @describe 成长日志添加
	 * @param String title 标题
	 * @param String content 内容
	 * */
	public void addJourney(String title, String content){
		// addJourney and editJourney share keys; only editJourney sends id.
		params.put("title", title);
		params.put("content", content);
		Client.get("api2/user/addJourney", params, handler);
	}
	
	/**
	 * @describe 成长日志编辑
	 * @param String id 成长日志id
	 * @param String title 标题
	 * @param String content 内容
	 * */
	public void editJourney(String id, String title, String content){
		params.put("id", id);
		params.put("title", title);
		params.put("content", content);
		Client.get("api2/user/editJourney", params, handler);
	}
	
	/**
	 * @describe 成长日志列表(我自己的成长日志列表
	 * @param int page
	 * @param int limit
	 * */
	public void journeyList(int page, int limit){
		// The two-argument overload reads api2/user/journeyList. Adding user_id switches to
		// api2/said/journeyList below.
		params.put("page", page);
		params.put("limit", limit);
		Client.get("api2/user/journeyList", params, handler);
	}

	/**
	 * @describe 成长日志列表
	 * @param int page
	 * @param int limit
	 * */
	public void journeyList(int page, int limit, String user_id){
		params.put("page", page);
		params.put("limit", limit);
		params.put("user_id", user_id);
		Client.get("api2/said/journeyList", params, handler);
	}
	/** @describe 成长日志详情 
	 * @param String lat 纬度
	 * @param String lng 经度
	 * @param String id 成长日志id*/
	
	public void journeyDetail(String lat, String lng, String id){
		// Goes to api2/user/journeyDetail; journeyDetail2 sends the same keys to
		// api2/said/journeyDetail.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("id", id);
		Client.get("api2/user/journeyDetail", params, handler);
	}
	
	public void journeyDetail2(String lat, String lng, String id){
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("id", id);
		Client.get("api2/said/journeyDetail", params, handler);
	}
	
	
	/**
	 * @describe 成长日志删除
	 * @param String id 成长日志id
	 * */
	public void journeyDel(String id){
		params.put("id", id);
		Client.get("api2/user/journeyDel", params, handler);
	}
	
	/**
	 * @describe 排行榜
	 * @param int page
	 * @param int limit
	 * @param String flag 当前城市名字
	 * */
	public void rankList(int page, int limit, String flag){
		// flag again holds the current city's name.
		params.put("page", page);
		params.put("limit", limit);
		params.put("flag", flag);
		Client.get("api2/guide/rankList", params, handler);
	}
	
	/**
	 * @describe 获取地区列表
	 * @param String category_id 1:美食 2:酒店 3:景点 4:娱乐 5:特价 6:机票
	 * @param String flag 当前定位城市名称
	 * */
	public void areaList(String category_id, String flag){
		// category_id is a string here even though it uses the numbering listed in the comment
		// above.
		params.put("category_id", category_id);
		params.put("flag", flag);
		Client.get("api2/guide/areaList", params, handler);
	}
	
	/**
	 * @describe 点抱抱列表
	 * @param String category_id 全部分类为0,
	 * @param String id 全部地区为0
	 * */
	public void topList(String category_id, String id){
		// The second argument goes under area_id, while interestShopList below sends it under id.
		params.put("category_id", category_id);
		params.put("area_id", id);
		Client.get("api2/guide/topList", params, handler);
	}
	
	/**
	 * @describe 猜你喜欢列表
	 * @param String category_id 全部分类为0,
	 * @param String id 全部地区为0
	 * */
	public void interestShopList(String category_id, String id){
		// Here the second argument stays under id, unlike topList.
		params.put("category_id", category_id);
		params.put("id", id);
		Client.get("api2/guide/interestShopList", params, handler);
	}
	
	/**
	 * @describe 点抱抱 对应的攻略列表
	 * @param String top_id 全部为0
	 * @param String lat 纬度
	 * @param String lng
	 * @param String flag 地区名称
	 * */
	public void shopListByTop(String top_id, String lat, String lng, String flag){
		// top_id is put after lat and lng; order within params does not change which value each
		// key carries.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("top_id", top_id);
		params.put("flag", flag);
		Client.get("api2/guide/shopListByTop", params, handler);
	}
	
	/**
	 * @describe 地理位置信息开关
	 * @param int is_open 1：开启  0：关闭
	 * */
	public void isOpen(int is_open){
		// is_open is put as an int; no check restricts it to the two documented values.
		params.put("is_open", is_open);
		Client.get("api2/user/isOpen", params, handler);
	}
	
	/**
	 * @describe 目的地详情
	 * @param String id
	 * */
	public void getInfoDest(String id){
		params.put("id", id);
		Client.get("api2/destination/getInfo", params, handler);
	}
	/**
	 * @describe 分享内容配置接口
	 *  @param int type  分享类型  0：说说 1：美食 2：酒店 3：景点 4：娱乐 5：特价 6：机票 7：榜单 8：攻略
	 * */
	public void share2(int type){
		// Same type key as share, but sent to the api2 endpoint.
		params.put("type", type);
		Client.get("api2/index/share", params, handler);
	}
	
	/**
	 * @describe 获取分享链接
	 * */
	public void shareUrl(){
		Client.get("api2/index/shareUrl", params, handler);
	}
	
	
	
	/**
	 * @describe 排行榜分享
	 *  @param String category_id 全部为0
	 *  @param String area_id  全部为0
	 * */
	public void rankShare(String category_id, String area_id){
		// Goes to wap/share rather than an api or api2 path, as does guideShare.
		params.put("category_id", category_id);
		params.put("area_id", area_id);
		Client.get("wap/share/rankShare", params, handler);
	}
	
	/**
	 * @describe 攻略分享
	 *  @param String id　
	 * */
	public void guideShare(String id){
		params.put("id", id);
		Client.get("wap/share/guideShare", params, handler);
	}
	
	/**
	 * @describe 热词列表)
	 * */
	public void hotKeywordList(){
		Client.get("api2/index/hotKeywordList", params, handler);
	}
	
	/**
	 * @describe 获取周边图片
	 * @param String flag 城市
	 * */
	public void getNearbyImage(String flag){
		// flag holds the city used to pick nearby images.
		params.put("flag", flag);
		Client.get("api2/index/getNearbyImage", params, handler);
	}
	
	
/*	@param flag 城市
	@param city_id 城市id*/
	
	public void getNearbyPlay(String flag, String city_id){
		// Sends both the city name and its id.
		params.put("flag", flag);
		params.put("city_id", city_id);
		Client.get("api2/index/getNearbyPlay", params, handler);
	}
	
	/**
	 * @describe 返回正确的验证码个数
	 * */
	public void verifyCodeNum(){
		Client.get("api2/index/verifyCodeNum", params, handler);
	}
	
	/**
	 * @describe 获取上一条/下一条说说id
	 * */
	public void getPrevNextId(String said_id, String u_uuid){
		// Sends the current said_id together with u_uuid to ask for its neighbours.
		params.put("said_id", said_id);
		params.put("u_uuid", u_uuid);
		Client.get("api2/said/getPrevNextId", params, handler);
	}
	
	/**************************************************登陆相关接口**************************************************/
	
	/**
	 * @describe 第三方登录
	 * */
	public void login(int type, String uuid, String nick, String logo){
		// logo is sent under the key avatar, exactly as bind does.
		params.put("type", type);
		params.put("uuid", uuid);
		params.put("nick", nick);
		params.put("avatar", logo);
		Client.get("api2/auth/login", params, handler);
	}
	
	/**
	 * Adds tel and code to the same api2/auth/login request the four-argument form makes.
	 */
	public void login(int type, String uuid, String nick, String avatar, String tel, String code){
		params.put("type", type);
		params.put("uuid", uuid);
		params.put("nick", nick);
		params.put("avatar", avatar);
		params.put("tel", tel);
		params.put("code", code);
		Client.get("api2/auth/login", params, handler);
	}
	
	/**
	 * @describe 设置密码
	 * */
	public void settingPwd(String pwd, String rpwd){
		// The new password and its repeat go out by POST as pwd and rpwd, unchecked here.
		params.put("pwd", pwd);
		params.put("rpwd", rpwd);
		Client.post("api2/auth/settingPwd", params, handler);
	}
	
	/**
	 * @describe 绑定
	 * */
	public void bind(int type, String uuid, String nick, String logo){
		// Same four keys as the short login, sent to api2/auth/bind.
		params.put("type", type);
		params.put("uuid", uuid);
		params.put("nick", nick);
		params.put("avatar", logo);
		Client.get("api2/auth/bind", params, handler);
	}
	
	/**
	 * @describe 换绑手机号码
	 * */
	public void verifyOldTel(String tel, String code){
		// verifyOldTel and updateNewTel send the same two keys to consecutive steps of the phone
		// change.
		params.put("tel", tel);
		params.put("code", code);
		Client.get("api2/auth/verifyOldTel", params, handler);
	}
	
	/**
	 * @describe 更新新手机号码
	 * */
	public void updateNewTel(String tel, String code){
		params.put("tel", tel);
		params.put("code", code);
		Client.get("api2/auth/updateNewTel", params, handler);
	}
	
	/**
	 * @describe 解除第三方绑定
	 * */
	public void unbind(int type, String uuid){
		// Only type and uuid identify the binding to remove.
		params.put("type", type);
		params.put("uuid", uuid);
		Client.get("api2/auth/unbind", params, handler);
	}
	
	public void userListBySaid(int page, int limit){
		params.put("page", page);
		params.put("limit", limit);
		Client.get("api2/said/userListBySaid", params, handler);
	}
	
	public void saidListByRecommend(){
	  
		// No arguments of its own; the request carries only what params already holds.
		Client.get("api2/said/saidListByRecommend", params, handler);
	}
	
	/**
	 * @describe　是否显示引导页
	 * */
	public void isShowGuide(){
	  
		Client.get("api2/said/isShowGuide", params, handler);
	}
	
	/**
	 * @describe　点击分享，点赞，收藏
	 * @param String id　攻略id
	 * @param String type 0：分享　1：点赞　2：收藏
	 * */
	public void goodAction(String id, String type){
		
		// Unlike goodAction(int, String), type is a string here and the id goes under id, not
		// said_id.
		params.put("id", id);
		params.put("type", type);
		
		Client.get("api2/guide/goodAction", params, handler);
	}

	/**
	 * @describe 联系我们
	 * */
	public void contactUs(){
	  	// Posts with no keys of its own, as careers does.
	  	Client.post("api/app/contactUs", params, handler);
	}
	
	/**
	 * @describe 招聘
	 * */
	public void careers(){
	  	Client.post("api/app/careers", params, handler);
	}
	
	/**
	 * @describe 系统消息资讯列表
	 * @param int page
	 * @param int count
	 * */
	public void systemInfo(int page, int count){
		// count is sent under limit, and the request goes by POST.
		params.put("page", page);
		params.put("limit", count);
	
		Client.post("api/app/systemInfo", params, handler);
	}
	
	/***
	 * @param 首页微聊头像
	 * */
	
	public void index(){
		// This no-argument index goes to api/index/index, a different endpoint from the
		// four-argument index.
		Client.get("api/index/index", params, handler);
	}
	
/*	@describe 搜索酒店.
	*	param  lat 纬度
	*	param lng　经度
	*	@param page
	*	@param limit
	*  	param keyword 关键字*/

	public void search_hotel(String lat, String lng, int page, int count, String keyword){
		// count is sent under limit here, unlike get_hotel_list, which uses count.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("page", page);
		params.put("limit", count);
		params.put("keyword",keyword);
		Client.get("api/index/search_hotel", params, handler);
	}
	
	/**
	 * @describe 获取酒店设施
	 * @param String hotel_id 酒店id 
	 * */
	public void get_hotel_devices(String hotel_id){
		params.put("hotel_id", hotel_id);
		// Only hotel_id is added before the request.
		Client.get("/api/hotel/get_hotel_devices", params, handler);
	}
	/**
	 * @describe 搜索游乐场 
	 * @param String lat 纬度
	 * @param String lng 经度
	 * @param int page 
	 * @param int limit 
	 * @param String keyword 关键字
	 * */  
	public void search_travel(String lat, String lng, int page, int count, String keyword){
		// Reaches the same endpoint as get_lists_view, but with limit and keyword instead of count
		// and the category filters.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("page", page);
		params.put("limit", count);
		params.put("keyword",keyword);
		Client.get("api/travel/get_lists", params, handler);
	}
	
	/**
	 * @describe 搜索娱乐  
	 * */ 
	public void search_activity(String lat, String lng, int page, int count, String keyword){
		// Reaches the same endpoint as get_activity_lists, with limit in place of count.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("page", page);
		params.put("limit", count);
		params.put("keyword",keyword);
		Client.get("api/activity/get_lists", params, handler);
	}
	
	/* 机票 */
	
	public void flight_url(int type, String departCity, String arriveCity, String departDate, String arriveDate){
		// type is put as an int between the city and date strings; flight_url_all sends the same
		// keys without it.
		params.put("departCity", departCity);
		params.put("arriveCity", arriveCity);
		params.put("type", type);
		params.put("departDate", departDate);
		params.put("arriveDate", arriveDate);
		Client.get("api/flight/flight_url", params, handler);
	}

	public void flight_url_all(String departCity, String arriveCity, String departDate, String arriveDate){
		params.put("departCity", departCity);
		params.put("arriveCity", arriveCity);
		params.put("departDate", departDate);
		params.put("arriveDate", arriveDate);
		Client.get("api/flight/flight_url_all", params, handler);
	}
	
	public void commentReply(String content, String said_id, String user_id){
		// Replies to a comment by sending the target user's id with the said_id.
		params.put("content", content);
		params.put("said_id", said_id);
		params.put("user_id", user_id);
		Client.get("api2/said/commentReply", params, handler);
	}
	public void updatePush(String push_user_id, String push_channel_id){
		// push_device_type is put as 1 on every call to this method.
		params.put("push_user_id", push_user_id);
		params.put("push_channel_id", push_channel_id);
		params.put("push_device_type", 1);
		Client.get("api/common/updatePush", params, handler);
		
	}
	
	/*机票排行*/
	public void flight_type(){
		Client.get("api/flight/flight_type", params, handler);
	}
	
	public void approximate_match(String keyword){
		// approximate_match and approximate_match2 send the same keyword key to different
		// endpoints.
		params.put("keyword", keyword);
		Client.get("api/index/approximate_match", params, handler);
	}
	
	/*酒店模糊搜素*/
	public void approximate_match2(String keyword){
		params.put("keyword", keyword);
		Client.get("api/index/approximate_match2", params, handler);
	}
	
	public void getActivity_type(){
		Client.get("api/activity/activity_type", params, handler);
	}
	
	public void getUrl(String hotel_id, String departDate, String arriveDate){
		// Dates are sent under departDate and arriveDate in the order the arguments name them.
		params.put("hotel_id", hotel_id);
		params.put("departDate", departDate);
		params.put("arriveDate", arriveDate);
		Client.get("api/hotel/getUrl", params, handler);
	}
	
	public void getUrl2(String hotel_id, String arriveDate, String departDate){
		// The second argument is the arrival date and the third the departure date, the reverse of
		// getUrl. The keys are the same, so swapped arguments send swapped dates.
		params.put("hotel_id", hotel_id);
		params.put("departDate", departDate);
		params.put("arriveDate", arriveDate);
		Client.get("api/hotel/getUrl2", params, handler);
	}
	
	public void getTravelUrl(String id){
		params.put("id", id);
		Client.get("/api/travel/getUrl", params, handler);
	}

	public void indexNoTop(String cityId, String flag, String lat, String lng){
		// Same key names as the four-argument index, in a different argument order.
		params.put("cityId", cityId);
		params.put("flag", flag);
		params.put("lat", lat);
		params.put("lng", lng);

		Client.get("api2/index/indexNoTop", params, handler);
	}
	
	public void getTopList(String cityId, String flag, String lat, String lng, int page, String limit){
		// limit arrives as a string and is sent under count, while page is an int.
		params.put("cityId", cityId);
		params.put("flag", flag);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("page", page);
		params.put("count", limit);
		

		Client.get("api2/index/getTopList", params, handler);
	}
	
	public void hotel_info_detail(String hotel_id, String departDate, String arriveDate){
		// The hotel id goes under id here, while getUrl sends it under hotel_id.
		params.put("id", hotel_id);
		params.put("departDate", departDate);
		params.put("arriveDate", arriveDate);
		Client.get("api/hotel/hotel_info_detail", params, handler);
	}
	
	public void hotel_info_near(String hotel_id, String departDate, String arriveDate){
		params.put("id", hotel_id);
		params.put("departDate", departDate);
		params.put("arriveDate", arriveDate);
		Client.get("api/hotel/hotel_info_near", params, handler);
	}
	
	public void hotel_list_map(double lat, double lng){
		// scope is the fixed string "3" on every call; only lat and lng come from the caller.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("scope", "3");
		Client.get("api/hotel/hotel_list_map", params, handler);
	}
	
	public void get_filter(String keyword, String lat, String lng){
		params.put("keyword", keyword);
		params.put("lat", lat);
		params.put("lng", lng);
		Client.get("api/hotel/get_filter", params, handler);
	}
	
	public void hotel_list_filter(String keyword, String comment, String position, String max, String min, String lat, String lng, int count, int page, String sort, String star, String theme, String devices, String city_id){
		// Fourteen filters are put as given: count and page are ints and the rest are strings,
		// including max and min.
		params.put("keyword", keyword);
		params.put("comment", comment);
		params.put("position", position);
		params.put("max", max);
		params.put("min", min);
		params.put("lat", lat);
		params.put("lng", lng);
        params.put("count", count);
        params.put("page", page);
        params.put("sort", sort);
        params.put("star", star);
		params.put("theme", theme);
		params.put("devices", devices);
		params.put("city_id", city_id);
		Client.get("/api/hotel/hotel_list_filter", params, handler);
	}
	
	//获取红包
	
	public void get_reward(String token){
		// The token passed in replaces the one the constructor put, as in every reward call below.
		params.put("token", token);
		Client.post("api/reward/index", params, handler);
	}
	//获取红包列表
	
	public void get_reward_record(String token, int page, int limit){
		params.put("token", token);
		// limit is sent under count.
		params.put("page", page);
		params.put("count", limit);
		Client.get("api/reward/record", params, handler);
	}
	
	//添加红包
	public void add_reward(String token){
		params.put("token", token);
		Client.post("api/reward/add", params, handler);
	}
	
	//获得红包结果
	public void getRewardResult(String token, int res_id){
		params.put("token", token);
		// res_id is put as an int next to the explicit token.
		params.put("res_id", res_id);
		Client.post("api/reward/getRewardResult", params, handler);
	}	
	
	//清空红包记录
	public void clean_reward(String token){
		params.put("token", token);
		// Posts only the explicit token, which replaces the constructor's one.
		Client.post("api/reward/clean", params, handler);
	}
}
