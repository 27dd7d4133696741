/*
 * Maps each server call to one ApiHttp request. The method picks the path and chooses GET for
 * reads, POST for writes or upload for files, then flattens its arguments into alternating name
 * and value pairs in the order listed. Nothing is sent or parsed here; the callback type chosen
 * (result, list, string or raw subscriber) decides how the reply is delivered. The calls share no
 * state and may run in any order, because each caller passes its token in rather than having it
 * stored.
 */
package com.obsavo.app.api;

import android.content.Context;

import com.tamic.novate.callback.RxListCallback;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;

import rx.Subscriber;
import rx.Subscription;

/**
 * 新版接口（api3/，返回 {"code":200,"msg":..,"data":..}）：用户、酒店、收藏、足迹、红包、时尚商城、发票、地址。
 * 读取用 GET，写入用 POST 表单，上传用 multipart；token 由调用方传入。
 */
public class NewApi {

	private Context mContext;

	public NewApi(Context context) {
		this.mContext = context;
	}

	// ---------------- 用户 ----------------

	public void login(String tel, String password, String device_token, RxResultCallback<?> callback) {
		// Posts tel, password and device_token as form fields; the wildcard callback type lets
		// each caller choose the model that the reply is read into.
		ApiHttp.post("api3/user/login", callback, "tel", tel, "password", password, "device_token", device_token);
	}

	/**
	 * Both sendCode overloads post to the same path and differ only in the extra fields sent.
	 */
	public void sendCode(String tel, String type, RxStringCallback callback) {
		ApiHttp.post("api3/user/sendCode", callback, "tel", tel, "type", type);
	}

	/** 带阿里云滑块验证参数 */
	public void sendCode(String tel, String type, String sessionid, String nc_token, String sig, String scene, RxStringCallback callback) {
		// sessionid, nc_token, sig and scene are forwarded unchanged after tel and type.
		ApiHttp.post("api3/user/sendCode", callback, "tel", tel, "type", type, "sessionid", sessionid, "nc_token", nc_token, "sig", sig, "scene", scene);
	}

	/** type 1 QQ，2 微信；code 401 表示还没绑定手机 */
	public void loginThird(String uuid, String type, String nick, String avatar, String unionid, String tel, String code, String device_token, RxResultCallback<?> callback) {
		// All eight fields are posted on every call, so an attempt with tel and code empty and one
		// with them filled in share this single path.
		ApiHttp.post("api3/user/loginThird", callback, "uuid", uuid, "type", type, "nick", nick, "avatar", avatar, "unionid", unionid, "tel", tel, "code", code, "device_token", device_token);
	}

	public void bindThird(String uuid, String type, String nick, String avatar, String token, RxResultCallback<?> callback) {
		// Links the third-party account named by uuid and type to the user named by token.
		ApiHttp.post("api3/user/bindThird", callback, "uuid", uuid, "type", type, "nick", nick, "avatar", avatar, "token", token);
	}

	public void unBindThird(String uuid, String type, String token, RxStringCallback callback) {
		// Only uuid, type and token are sent to detach the account.
		ApiHttp.post("api3/user/unBindThird", callback, "uuid", uuid, "type", type, "token", token);
	}

	public void updatePhone(String tel, String code, String token, RxStringCallback callback) {
		ApiHttp.post("api3/user/updatePhone", callback, "tel", tel, "code", code, "token", token);
	}

	public void openTimes(String token, RxStringCallback callback) {
		ApiHttp.post("api3/user/openTimes", callback, "token", token);
	}

	public void userInfo(String token, RxResultCallback<?> callback) {
		// Read with GET, unlike the posting calls around it.
		ApiHttp.get("api3/user/userInfo", callback, "token", token);
	}

	/** sex 1 男 2 女 */
	public void editInfo(String token, String nickname, int sex, String sign, RxResultCallback<?> callback) {
		// sex is an int placed among the string pairs, so ApiHttp's trailing parameters accept
		// mixed value types.
		ApiHttp.post("api3/user/editInfo", callback, "token", token, "nickname", nickname, "sex", sex, "sign", sign);
	}

	/** 回调拿到 okhttp 的 ResponseBody */
	public void avatar(String filePath, String token, Subscriber callback) {
		// filePath comes before the callback, and token follows it as an extra pair, unlike the
		// form calls where every field trails the callback.
		ApiHttp.upload("api3/user/avatar", filePath, callback, "token", token);
	}

	public void userLogout(String token, RxStringCallback callback) {
		ApiHttp.post("api3/user/logout", callback, "token", token);
	}

	public void getBaseInfo(String type, RxResultCallback<?> callback) {
		// Needs no token; type is the only field sent.
		ApiHttp.get("api3/app/getBaseInfo", callback, "type", type);
	}

	// ---------------- 账户 ----------------

	public void accountBalance(String token, RxStringCallback callback) {
		// The balance arrives as a raw string, so the caller parses the JSON itself.
		ApiHttp.get("api3/account/balance", callback, "token", token);
	}

	public void accountDetail(String token, int page, int numbers, RxResultCallback<?> callback) {
		ApiHttp.get("api3/account/detail", callback, "token", token, "page", page, "numbers", numbers);
	}

	public void wxWithdraw(String token, String total_amount, RxStringCallback callback) {
		// total_amount is a string, so its formatting is left to the caller and sent unchanged.
		ApiHttp.post("api3/account/wxWithdraw", callback, "token", token, "total_amount", total_amount);
	}

	// ---------------- 反馈 ----------------

	/** images 为逗号分隔的图片地址，device 为机型与系统版本 */
	public void feedback(String token, String type, String content, String images, String device, RxResultCallback<?> callback) {
		// images carries addresses only; image files go through feedBackImage separately, and this
		// call posts text fields alone.
		ApiHttp.post("api3/feedback/add", callback, "token", token, "type", type, "content", content, "images", images, "device", device);
	}

	public void feedbackagain(String token, String content, String images, String user_feedback_id, RxResultCallback<?> callback) {
		// Adds to the existing thread named by user_feedback_id; unlike feedback, no type or
		// device is sent.
		ApiHttp.post("api3/feedback/again", callback, "token", token, "content", content, "images", images, "user_feedback_id", user_feedback_id);
	}

	public void feedBackImage(String path, RxResultCallback<?> callback) {
		// Uploads with no token, unlike avatar, and reports through a result callback instead of a
		// raw subscriber.
		ApiHttp.upload("api3/feedback/uploadImage", path, callback);
	}

	public void feedbackImageDelete(String image, RxResultCallback<?> callback) {
		// Removes an uploaded image by its address; no token is sent.
		ApiHttp.post("api3/feedback/deleteImage", callback, "image", image);
	}

	public void feedbackList(String token, RxStringCallback callback) {
		// Same path as the overload below, without the type field.
		ApiHttp.get("api3/feedback/list", callback, "token", token);
	}

	/** type "5" 为交通返现申请 */
	public void feedbackList(String token, String type, RxStringCallback callback) {
		ApiHttp.get("api3/feedback/list", callback, "token", token, "type", type);
	}

	public void feedbackClose(String token, String user_feedback_id, RxStringCallback callback) {
		ApiHttp.post("api3/feedback/close", callback, "token", token, "user_feedback_id", user_feedback_id);
	}

	public void getQuestion(RxListCallback<?> callback) {
		// A list callback, so the reply's data is read as an array.
		ApiHttp.get("api3/app/question", callback);
	}

	public void getCoupon(RxStringCallback callback) {
		ApiHttp.get("api3/coupon/list", callback);
	}

	public void myOrder(RxListCallback<?> callback) {
		// No token is sent with this request.
		ApiHttp.get("api3/order/myOrder", callback);
	}

	/** type 0 酒店，1 机票，2 玩乐，3 火车汽车 */
	public void getThirdList(int type, RxStringCallback callback) {
		ApiHttp.get("api3/index/thirdList", callback, "type", type);
	}

	// ---------------- 酒店 ----------------

	public void getCityCode(String name, RxResultCallback<?> callback) {
		ApiHttp.get("api3/hotel/cityCode", callback, "name", name);
	}

	/** belong "cn" 或 "foreign" */
	public void getCityList(String belong, RxResultCallback<?> callback) {
		ApiHttp.get("api3/hotel/cityList", callback, "belong", belong);
	}

	/** 国外城市 */
	public void getCityList(RxStringCallback callback) {
		// Same path as the overload above with belong fixed to "foreign", but the reply comes back
		// as a raw string.
		ApiHttp.get("api3/hotel/cityList", callback, "belong", "foreign");
	}

	public void getCityGroup(String group, RxResultCallback<?> callback) {
		ApiHttp.get("api3/hotel/cityGroup", callback, "group", group);
	}

	public void FuzzySearch(String keyword, RxStringCallback callback) {
		ApiHttp.get("api3/hotel/fuzzySearch", callback, "keyword", keyword);
	}

	public Subscription getHotelList(String checkIn, String checkOut, String belong, int count, int page, String keyword, String order_type,
							 String lat, String lng, String sore_type, String price_type, String star_type, String theme_type,
							 String device_type, String position_type, String flag, int search_type, int city_attach_id,
							 int area_attach_id, int poi_attach_id, String brand_type, String token, String hotel_id, int is_residence,
							 RxResultCallback<?> callback) {
		// Delegates to the fuller overload, passing empty strings for hotelLat and hotelLng right
		// after lat and lng; every other argument keeps its order.
		return getHotelList(checkIn, checkOut, belong, count, page, keyword, order_type, lat, lng, "", "", sore_type, price_type, star_type,
				theme_type, device_type, position_type, flag, search_type, city_attach_id, area_attach_id, poi_attach_id, brand_type,
				token, hotel_id, is_residence, callback);
	}

	/** hotelLat/hotelLng：置顶展示的搜索酒店的位置 */
	public Subscription getHotelList(String checkIn, String checkOut, String belong, int count, int page, String keyword, String order_type,
							 String lat, String lng, String hotelLat, String hotelLng, String sore_type, String price_type,
							 String star_type, String theme_type, String device_type, String position_type, String flag,
							 int search_type, int city_attach_id, int area_attach_id, int poi_attach_id, String brand_type,
							 String token, String hotel_id, int is_residence, RxResultCallback<?> callback) {
		// These two overloads are the only calls in this class that return their Subscription, so
		// a caller can unsubscribe from a page load in progress. 26 name and value pairs are sent,
		// ints such as count, page and the attach ids among them.
		return ApiHttp.get("api3/hotel/list", callback, "checkIn", checkIn, "checkOut", checkOut, "belong", belong, "count", count,
				"page", page, "keyword", keyword, "order_type", order_type, "lat", lat, "lng", lng, "hotelLat", hotelLat,
				"hotelLng", hotelLng, "sore_type", sore_type, "price_type", price_type, "star_type", star_type,
				"theme_type", theme_type, "device_type", device_type, "position_type", position_type, "flag", flag,
				"search_type", search_type, "city_attach_id", city_attach_id, "area_attach_id", area_attach_id,
				"poi_attach_id", poi_attach_id, "brand_type", brand_type, "token", token, "hotel_id", hotel_id,
				"is_residence", is_residence);
	}

	public void getHotelMap(String belong, String lat, String lng, String scope, String sore_type, String price_type, String star_type,
							String theme_type, String device_type, String position_type, String brand_type, RxResultCallback<?> callback) {
		// Sends the same filter fields as the list call, sore_type through brand_type, plus scope
		// around lat and lng, but no dates, paging or token.
		ApiHttp.get("api3/hotel/map", callback, "belong", belong, "lat", lat, "lng", lng, "scope", scope, "sore_type", sore_type,
				"price_type", price_type, "star_type", star_type, "theme_type", theme_type, "device_type", device_type,
				"position_type", position_type, "brand_type", brand_type);
	}

	public void getHotelMessage(String token, String belong, int attach_id, String lat, String lng, RxResultCallback<?> callback) {
		ApiHttp.get("api3/hotel/message", callback, "token", token, "belong", belong, "attach_id", attach_id, "lat", lat, "lng", lng);
	}

	public void getHotelInfo(String token, String belong, String id, String checkIn, String checkOut, RxResultCallback<?> callback) {
		// Detail for one hotel id over the checkIn to checkOut stay, with the token included.
		ApiHttp.get("api3/hotel/info", callback, "token", token, "belong", belong, "id", id, "checkIn", checkIn, "checkOut", checkOut);
	}

	public void getConditions(String belong, String keyword, int city_id, int area_id, int poi_id, int search_type, RxResultCallback<?> callback) {
		// The ids are named city_id, area_id and poi_id here, while the list call names them
		// city_attach_id, area_attach_id and poi_attach_id.
		ApiHttp.get("api3/hotel/conditions", callback, "belong", belong, "keyword", keyword, "city_id", city_id, "area_id", area_id,
				"poi_id", poi_id, "search_type", search_type);
	}

	// ---------------- 收藏 / 足迹 ----------------

	/** 收藏酒店：type "1" */
	public void addCollect(String type, String token, String belong, String hotel_id, String checkIn, String checkOut, String price, RxStringCallback callback) {
		// Both addCollect overloads post to one path; this hotel form sends belong, hotel_id and
		// the stay dates, and the play form below sends only tour_id.
		ApiHttp.post("api3/collect/add", callback, "type", type, "token", token, "belong", belong, "hotel_id", hotel_id,
				"checkIn", checkIn, "checkOut", checkOut, "price", price);
	}

	/** 收藏玩乐：type "2" */
	public void addCollect(String type, String token, String tour_id, String price, RxStringCallback callback) {
		ApiHttp.post("api3/collect/add", callback, "type", type, "token", token, "tour_id", tour_id, "price", price);
	}

	public void collectDel(String token, String collect_id, RxStringCallback callback) {
		// Deletes by collect_id rather than by hotel or tour id.
		ApiHttp.post("api3/collect/del", callback, "token", token, "collect_id", collect_id);
	}

	public void isCollect(String token, String id, String belong, RxResultCallback<?> callback) {
		// id and belong together name the item checked.
		ApiHttp.get("api3/collect/isCollect", callback, "token", token, "id", id, "belong", belong);
	}

	/** type 1 酒店，2 玩乐 */
	public void getCollect(String token, int type, String lat, String lng, int page, RxResultCallback<?> callback) {
		ApiHttp.get("api3/collect/list", callback, "token", token, "type", type, "lat", lat, "lng", lng, "page", page);
	}

	public void remindRevise(String token, String collect_id, String belong, int is_push, RxStringCallback callback) {
		ApiHttp.post("api3/collect/remind", callback, "token", token, "collect_id", collect_id, "belong", belong, "is_push", is_push);
	}

	public void updateCollectDate(String token, String collect_id, String checkin, String checkout, String belong, RxStringCallback callback) {
		// checkin and checkout are lowercase here, unlike checkIn and checkOut elsewhere, and are
		// sent under those exact names.
		ApiHttp.post("api3/collect/updateDate", callback, "token", token, "collect_id", collect_id, "checkin", checkin,
				"checkout", checkout, "belong", belong);
	}

	/** type 1 酒店，2 玩乐 */
	public void getFootHistory(String token, int page, String lat, String lng, int type, RxResultCallback<?> callback) {
		// The argument order differs from getCollect: page comes before lat and lng, and type is
		// last.
		ApiHttp.get("api3/foot/list", callback, "token", token, "page", page, "lat", lat, "lng", lng, "type", type);
	}

	public void addPlayFootMark(String token, String tour_id, RxStringCallback callback) {
		ApiHttp.post("api3/foot/add", callback, "token", token, "tour_id", tour_id);
	}

	// ---------------- 红包 ----------------

	public void redPacket(String token, RxResultCallback<?> callback) {
		ApiHttp.get("api3/redpacket/info", callback, "token", token);
	}

	public void helpRecord(String red_packet_id, int page, RxResultCallback<?> callback) {
		// No token is sent; red_packet_id and page are the only fields.
		ApiHttp.get("api3/redpacket/helpRecord", callback, "red_packet_id", red_packet_id, "page", page);
	}

	/** 已经助力过返回 606 */
	public void helpRedPacket(String token, String share_code, String imei_md5, RxStringCallback callback) {
		// imei_md5 goes with the token and share_code.
		ApiHttp.post("api3/redpacket/help", callback, "token", token, "share_code", share_code, "imei_md5", imei_md5);
	}

	public void withdraw(String token, String red_packet_id, RxStringCallback callback) {
		ApiHttp.post("api3/redpacket/withdraw", callback, "token", token, "red_packet_id", red_packet_id);
	}

	public void withdrawRecord(String token, int page, RxResultCallback<?> callback) {
		ApiHttp.get("api3/redpacket/withdrawRecord", callback, "token", token, "page", page);
	}

	public void randomData(RxStringCallback callback) {
		ApiHttp.get("api3/redpacket/randomData", callback);
	}

	// ---------------- 时尚商城 ----------------

	public void getFashionGoodsList(int page, int numbers, RxResultCallback<?> callback) {
		ApiHttp.get("api3/fashion/goodsList", callback, "page", page, "numbers", numbers);
	}

	public void fashionGoodsetailDetail(String goods_id, RxResultCallback<?> callback) {
		ApiHttp.get("api3/fashion/goodsDetail", callback, "goods_id", goods_id);
	}

	public void getGalleryType(RxStringCallback callback) {
		ApiHttp.get("api3/fashion/galleryType", callback);
	}

	public void getFashionGalleryList(String type, RxStringCallback callback) {
		ApiHttp.get("api3/fashion/galleryList", callback, "type", type);
	}

	public void custoMadeType(RxStringCallback callback) {
		ApiHttp.get("api3/fashion/customType", callback);
	}

	/** 推荐 */
	public void custoMadeList(String type_id, int recommend, RxResultCallback<?> callback) {
		// Both custoMadeList overloads use one path; this one sends recommend in place of numbers,
		// page and finish.
		ApiHttp.get("api3/fashion/customList", callback, "type_id", type_id, "recommend", recommend);
	}

	public void custoMadeList(String type_id, int numbers, int page, int finish, RxResultCallback<?> callback) {
		ApiHttp.get("api3/fashion/customList", callback, "type_id", type_id, "numbers", numbers, "page", page, "finish", finish);
	}

	public void getFashionSize(String color_id, RxStringCallback callback) {
		ApiHttp.get("api3/fashion/size", callback, "color_id", color_id);
	}

	public void getFashionCoupon(String color_id, int count, RxStringCallback callback) {
		ApiHttp.get("api3/fashion/coupon", callback, "color_id", color_id, "count", count);
	}

	/** 下单：pay_method 1 支付宝，2 微信 */
	public void payOrder(String token, String invoice_id, int count, String color_id, String size_id, String preview_pic, String coupon_id,
						 String address_id, int pay_method, String remark, String custom_pic, RxStringCallback callback) {
		// The three payOrder overloads post to one path with different field sets. This one sends
		// a single count and size_id; the next sends size_counts plus the two crop corners; the
		// last sends only order_id and payment_method.
		ApiHttp.post("api3/fashion/payOrder", callback, "token", token, "invoice_id", invoice_id, "count", count, "color_id", color_id,
				"size_id", size_id, "preview_pic", preview_pic, "coupon_id", coupon_id, "address_id", address_id,
				"pay_method", pay_method, "remark", remark, "custom_pic", custom_pic);
	}

	/** 定制下单：size_counts 与 size_id 为逗号分隔 */
	public void payOrder(String token, String invoice_id, String size_counts, String color_id, String preview_pic, String size_id,
						 String custom_pic, String coupon_id, String address_id, int pay_method, String remark, String top_left,
						 String bottom_right, RxStringCallback callback) {
		// size_counts takes the place of count, so the quantity for each size rides in one field;
		// top_left and bottom_right are posted as strings after remark.
		ApiHttp.post("api3/fashion/payOrder", callback, "token", token, "invoice_id", invoice_id, "size_counts", size_counts,
				"color_id", color_id, "preview_pic", preview_pic, "size_id", size_id, "custom_pic", custom_pic,
				"coupon_id", coupon_id, "address_id", address_id, "pay_method", pay_method, "remark", remark,
				"top_left", top_left, "bottom_right", bottom_right);
	}

	/** 已有订单重新支付 */
	public void payOrder(String token, String order_id, String payment_method, RxStringCallback callback) {
		// Uses the name payment_method, where the other two overloads use pay_method.
		ApiHttp.post("api3/fashion/payOrder", callback, "token", token, "order_id", order_id, "payment_method", payment_method);
	}

	public void getOrderList(String token, RxStringCallback callback) {
		ApiHttp.get("api3/fashion/orderList", callback, "token", token);
	}

	public void orderDetail(String token, String order_id, RxStringCallback callback) {
		ApiHttp.get("api3/fashion/orderDetail", callback, "token", token, "order_id", order_id);
	}

	public void cancelOrder(String token, String order_id, RxStringCallback callback) {
		ApiHttp.post("api3/fashion/cancelOrder", callback, "token", token, "order_id", order_id);
	}

	/** 确认收货 */
	public void performOrder(String token, String order_id, RxStringCallback callback) {
		// Posts to confirmOrder even though the method is named performOrder.
		ApiHttp.post("api3/fashion/confirmOrder", callback, "token", token, "order_id", order_id);
	}

	public void bindInvoice(String token, String order_id, String invoice_id, RxStringCallback callback) {
		// Attaches invoice_id to the already placed order named by order_id.
		ApiHttp.post("api3/fashion/bindInvoice", callback, "token", token, "order_id", order_id, "invoice_id", invoice_id);
	}

	// ---------------- 发票 ----------------

	public void invoiceType(RxStringCallback callback) {
		ApiHttp.get("api3/invoice/types", callback);
	}

	/** title_type 1 个人，2 公司 */
	public void getInvoiceHeader(String token, int title_type, RxStringCallback callback) {
		ApiHttp.get("api3/invoice/headers", callback, "token", token, "title_type", title_type);
	}

	public void addInvoiceHeader(String token, int title_type, String title, String is_default, RxStringCallback callback) {
		// The short overload sends only title and is_default; the long one below adds the five
		// company fields between them.
		ApiHttp.post("api3/invoice/addHeader", callback, "token", token, "title_type", title_type, "title", title, "is_default", is_default);
	}

	public void addInvoiceHeader(String token, int title_type, String title, String duty_paragraph, String deposit_bank, String account_number,
								 String enterprise_address, String enterprise_phone, String is_default, RxStringCallback callback) {
		ApiHttp.post("api3/invoice/addHeader", callback, "token", token, "title_type", title_type, "title", title,
				"duty_paragraph", duty_paragraph, "deposit_bank", deposit_bank, "account_number", account_number,
				"enterprise_address", enterprise_address, "enterprise_phone", enterprise_phone, "is_default", is_default);
	}

	public void editInvoiceHeader(String token, int title_type, String title, String is_default, String id, RxStringCallback callback) {
		// Same fields as addInvoiceHeader, with id added last to name the header being changed.
		ApiHttp.post("api3/invoice/editHeader", callback, "token", token, "title_type", title_type, "title", title, "is_default", is_default, "id", id);
	}

	public void editInvoiceHeader(String token, int title_type, String title, String duty_paragraph, String deposit_bank, String account_number,
								  String enterprise_address, String enterprise_phone, String is_default, String id, RxStringCallback callback) {
		ApiHttp.post("api3/invoice/editHeader", callback, "token", token, "title_type", title_type, "title", title,
				"duty_paragraph", duty_paragraph, "deposit_bank", deposit_bank, "account_number", account_number,
				"enterprise_address", enterprise_address, "enterprise_phone", enterprise_phone, "is_default", is_default, "id", id);
	}

	/** is_detail 1 开明细 */
	public void issueInvoice(String header_id, int title_type, String duty_paragraph, String invoice_type_id, int is_detail, RxStringCallback callback) {
		// Unlike the other invoice calls, no token is sent; header_id names the header used.
		ApiHttp.post("api3/invoice/issue", callback, "header_id", header_id, "title_type", title_type, "duty_paragraph", duty_paragraph,
				"invoice_type_id", invoice_type_id, "is_detail", is_detail);
	}

	// ---------------- 收货地址 ----------------

	public void getAddressList(String token, int page, int numbers, RxResultCallback<?> callback) {
		ApiHttp.get("api3/address/list", callback, "token", token, "page", page, "numbers", numbers);
	}

	public void createFashionAddress(String token, String province, String region, String city, String address, String contact_name,
									 String contact_phone, int tag, int sex, int is_default, RxStringCallback callback) {
		// tag, sex and is_default are ints; the place fields are posted in the order province,
		// region, city.
		ApiHttp.post("api3/address/create", callback, "token", token, "province", province, "region", region, "city", city,
				"address", address, "contact_name", contact_name, "contact_phone", contact_phone, "tag", tag, "sex", sex,
				"is_default", is_default);
	}

	public void updateFashionAddress(String token, String province, String region, String city, String address, String contact_name,
									 String contact_phone, int tag, int sex, int is_default, String id, RxStringCallback callback) {
		// Same fields as create, with id added last.
		ApiHttp.post("api3/address/update", callback, "token", token, "province", province, "region", region, "city", city,
				"address", address, "contact_name", contact_name, "contact_phone", contact_phone, "tag", tag, "sex", sex,
				"is_default", is_default, "id", id);
	}

	public void deleteFashionAddress(String token, String id, RxStringCallback callback) {
		ApiHttp.post("api3/address/delete", callback, "token", token, "id", id);
	}

	public void getProvinceList(RxStringCallback callback) {
		// Each address level is looked up by the id of the level above: provinces here, cities by
		// province_id, then regions by city_id.
		ApiHttp.get("api3/address/provinces", callback);
	}

	public void getFashionCityList(String province_id, RxStringCallback callback) {
		ApiHttp.get("api3/address/cities", callback, "province_id", province_id);
	}

	public void getFashionRegionList(String city_id, RxStringCallback callback) {
		ApiHttp.get("api3/address/regions", callback, "city_id", city_id);
	}
}
