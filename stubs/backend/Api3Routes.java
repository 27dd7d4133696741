// Stands in for the app's newer backend (the api3/ paths that NewApi, apiPlay, apiLive, apiPicket,
// apiPy and FashionApi call) and the helpers both route tables share.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

abstract class Api3Routes extends Store {

	final Map<String, Route> routes = new HashMap<>();
	private final Random random = new Random();

	void on(String path, Route r) {
		routes.put(path, r);
	}

	/** the answer of a write that the caller does not read */
	JsonObject ok(String message) {
		return obj("message", message);
	}

	List<JsonObject> map(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : l) out.add(f.apply(o));
		return out;
	}

	static List<String> csv(String s) {
		List<String> l = new ArrayList<>();
		for (String x : s.split(",")) if (!x.trim().isEmpty() && !x.trim().equals("0")) l.add(x.trim());
		return l;
	}

	// ---- users, codes and tokens

	Fail notSignedIn(Req r) {
		return new Fail(r.path.startsWith("api3/") ? 401 : 101, "请先登录");
	}

	JsonObject me(Req r) {
		JsonObject u = r.user();
		if (u == null) throw notSignedIn(r);
		return u;
	}

	JsonObject byTel(String tel) {
		return tel.isEmpty() ? null : first("users", u -> str(u, "tel").equals(tel));
	}

	static void checkTel(String tel) {
		if (tel.isEmpty()) throw new Fail(400, "请输入手机号");
		if (!tel.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
	}

	/** sends (here: keeps and prints) a new 4-digit SMS code for the phone; the answer carries it as `sms` */
	JsonObject sendCode(String tel) {
		checkTel(tel);
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(tel, code);
		System.out.println("[backend] SMS code for " + tel + ": " + code);
		return obj("message", "验证码已发送", "sms", code);
	}

	void checkCode(String tel, String code) {
		checkTel(tel);
		if (code.isEmpty()) throw new Fail(400, "请输入验证码");
		if (!code.equals(codes.get(tel))) throw new Fail(400, "验证码错误");
		codes.remove(tel);
	}

	JsonObject newUser(String tel, String password, String nick) {
		String n = nick.isEmpty() ? "用户" + (tel.length() > 4 ? tel.substring(tel.length() - 4) : tel) : nick;
		return add("users", obj("tel", tel, "password", password, "nick", n, "avatar", "static/img/avatar0.png", "sex", "1",
				"sign", "", "intro", "", "is_open", 1, "wx_uuid", "", "qq_uuid", "", "wx_nick", "", "qq_nick", "",
				"wx_avatar", "", "qq_avatar", "", "balance", "0.00", "reward_times", 1));
	}

	String token(JsonObject u) {
		String t = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
		tokens.put(t, str(u, "id"));
		return t;
	}

	/** UserResponse and UserBean in one */
	JsonObject userOut(JsonObject u, String token) {
		JsonObject o = copy(u);
		String id = str(u, "id");
		o.remove("password");
		o.addProperty("uid", id);
		o.addProperty("user_id", id);
		o.addProperty("phone", str(u, "tel"));
		o.addProperty("nickname", str(u, "nick"));
		o.addProperty("token", token);
		o.addProperty("fans_num", String.valueOf(where("follows", f -> str(f, "t_user_id").equals(id)).size()));
		o.addProperty("attention_num", String.valueOf(where("follows", f -> str(f, "f_user_id").equals(id)).size()));
		o.addProperty("said_num", String.valueOf(where("saids", f -> str(f, "user_id").equals(id)).size()));
		o.addProperty("journey_num", String.valueOf(where("journeys", f -> str(f, "user_id").equals(id)).size()));
		o.addProperty("collect_num", String.valueOf(where("collects", f -> str(f, "user_id").equals(id)).size()
				+ where("collects3", f -> str(f, "user_id").equals(id)).size()));
		o.addProperty("message_count", "0");
		o.addProperty("isOld", str(u, "password").isEmpty() ? 0 : 1);
		return o;
	}

	JsonObject login(JsonObject u) {
		return userOut(u, token(u));
	}

	/** type 1 QQ, 2 WeChat */
	static String side(String type) {
		return "1".equals(type) ? "qq_" : "wx_";
	}

	void bindThird(JsonObject u, String type, String uuid, String nick, String avatar) {
		if (uuid.isEmpty()) throw new Fail(400, "授权失败");
		String s = side(type);
		JsonObject other = first("users", x -> str(x, s + "uuid").equals(uuid));
		if (other != null && other != u) throw new Fail(400, "该账号已绑定其他用户");
		u.addProperty(s + "uuid", uuid);
		u.addProperty(s + "nick", nick);
		u.addProperty(s + "avatar", avatar);
	}

	// ---- cities

	List<JsonObject> cities(String belong) {
		String b = belong(belong);
		return where("cities", c -> b.isEmpty() || str(c, "belong").equals(b));
	}

	/** "0"/"cn" -> cn, "1"/"foreign" -> foreign */
	static String belong(String b) {
		return b.equals("0") || b.equals("cn") ? "cn" : b.equals("1") || b.equals("foreign") ? "foreign" : "";
	}

	JsonObject nearestCity(Req r, String belong) {
		double lat = r.d("lat", 0), lng = r.d("lng", 0);
		List<JsonObject> l = cities(belong);
		l.sort(Comparator.comparingDouble(c -> km(lat, lng, num(c, "lat"), num(c, "lng"))));
		return l.get(0);
	}

	/** letter groups of the cities in pinyin order, as f makes each item */
	JsonArray groups(List<JsonObject> cities, String nameKey, String itemsKey, Function<JsonObject, JsonObject> f) {
		TreeMap<String, List<JsonObject>> g = new TreeMap<>();
		for (JsonObject c : cities) g.computeIfAbsent(str(c, "group"), k -> new ArrayList<>()).add(f.apply(c));
		JsonArray a = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> e : g.entrySet()) a.add(obj(nameKey, e.getKey(), itemsKey, arr(e.getValue())));
		return a;
	}

	// ---- hotels and their supplier prices

	/** whole-yuan prices: HotelDetailActivity compares the averages with Integer.parseInt */
	List<JsonObject> suppliers(JsonObject h) {
		List<JsonObject> l = new ArrayList<>();
		double base = num(h, "price");
		for (JsonObject s : all("suppliers")) {
			l.add(obj("third_id", str(s, "third_id"), "third_name", str(s, "third_name"), "third_image", str(s, "third_image"),
					"third_link", str(s, "third_link") + "?hotel=" + str(h, "id"), "average", String.valueOf(Math.round(base * num(s, "factor")))));
		}
		l.sort(Comparator.comparingDouble(s -> num(s, "average")));
		return l;
	}

	JsonObject priceOf(JsonObject h) {
		List<JsonObject> s = suppliers(h);
		JsonObject low = s.get(0), high = s.get(s.size() - 1);
		double min = num(low, "average"), max = num(high, "average");
		return obj("hotelID", str(h, "id"), "Allsupplier", arr(s), "Othersupplier", arr(s.subList(1, s.size())),
				"small_third_id", str(low, "third_id"), "smallprice", str(low, "average"), "small_hotel_link", str(low, "third_link"),
				"small_third_name", str(low, "third_name"), "small_hotel_pic", str(low, "third_image"),
				"small_hotel_pic_round", str(low, "third_image"), "third_image", str(low, "third_image"),
				"maxprice", str(high, "average"), "discount", String.valueOf(Math.round((max - min) * 100 / max) / 100.0));
	}

	boolean collected(Req r, String type3, String id) {
		String uid = r.uid();
		return !uid.isEmpty() && first("collects3", c -> str(c, "user_id").equals(uid) && str(c, "type").equals(type3)
				&& str(c, "target_id").equals(id)) != null;
	}

	/** HotelListBean.SimpleHotelBean */
	JsonObject hotel3(JsonObject h, Req r, double lat, double lng) {
		JsonObject o = copy(h), p = priceOf(h);
		for (String k : new String[]{"Allsupplier", "Othersupplier", "small_third_name", "small_hotel_pic_round", "third_image"}) o.add(k, p.get(k));
		o.addProperty("min_price", str(p, "smallprice"));
		o.addProperty("max_price", str(p, "maxprice"));
		o.addProperty("min_price_url", str(p, "small_hotel_link"));
		o.addProperty("third_url", str(p, "small_hotel_link"));
		o.addProperty("third_count", String.valueOf(all("suppliers").size()));
		o.addProperty("rate", str(p, "discount"));
		o.addProperty("is_getPrice", 1);
		o.addProperty("is_collect", collected(r, "1", str(h, "id")) ? 1 : 0);
		o.addProperty("distance", lat == 0 && lng == 0 ? 0 : Math.round(km(lat, lng, num(h, "lat"), num(h, "lng")) * 100) / 100.0);
		JsonObject pos = find("positions", str(h, "position_id"));
		o.addProperty("position_name", str(pos, "title"));
		o.addProperty("posid", str(pos, "id"));
		o.addProperty("position_distance", "1.2");
		o.addProperty("pos_distance", "1.2");
		o.addProperty("theme", str(find("themes", str(h, "theme")), "title"));
		return o;
	}

	static final double[][] PRICE_TYPES = {{0, 300}, {300, 600}, {600, 1000}, {1000, 1e9}};
	static final double[] SCORE_TYPES = {4.5, 4.0, 3.5};

	/** the hotel picked by name that the list pins above the answer (search_type 4 with its hotel_id), else null */
	JsonObject pinned(Req r) {
		return r.i("search_type", 0) == 4 ? find("hotels", r.s("hotel_id")) : null;
	}

	/** the hotels the new list, map and conditions filter by; order_type 1/2 price up/down, 3 score, 4 distance */
	List<JsonObject> hotelSearch(Req r, double lat, double lng) {
		String b = belong(r.s("belong")), kw = r.s("keyword");
		int type = r.i("search_type", 0);
		JsonObject pin = pinned(r);
		List<String> stars = csv(r.s("star_type")), themes = csv(r.s("theme_type")), devices = csv(r.s("device_type")),
				brands = csv(r.s("brand_type")), prices = csv(r.s("price_type")), positions = csv(r.s("position_type"));
		int score = r.i("sore_type", 0);
		List<JsonObject> l = where("hotels", h -> (b.isEmpty() || str(h, "belong").equals(b))
				&& (type != 1 || r.i("city_attach_id", 0) == 0 || str(h, "city_id").equals(r.s("city_attach_id")))
				&& (type != 3 || r.i("poi_attach_id", 0) == 0 || str(h, "position_id").equals(r.s("poi_attach_id")))
				&& (type == 1 || type == 3 || type == 5 || pin != null || like(h, kw, "title", "ename", "address"))
				&& (stars.isEmpty() || stars.contains(str(h, "star")))
				&& (themes.isEmpty() || themes.contains(str(h, "theme")))
				&& (brands.isEmpty() || brands.contains(str(h, "brand_id")))
				&& (positions.isEmpty() || positions.contains(str(h, "position_id")))
				&& (devices.isEmpty() || devicesOf(h).containsAll(devices))
				&& (score < 1 || score > 3 || num(h, "score") >= SCORE_TYPES[score - 1])
				&& (prices.isEmpty() || prices.stream().anyMatch(p -> {
					int i = Integer.parseInt(p) - 1;
					return i >= 0 && i < 4 && num(h, "price") >= PRICE_TYPES[i][0] && num(h, "price") < PRICE_TYPES[i][1];
				})));
		if (type == 5 || pin != null) {
			JsonObject h = pin != null ? pin : find("hotels", r.s("hotel_id", "attach_id", "city_attach_id"));
			if (h != null) {
				l.removeIf(x -> x == pin || !str(x, "city_id").equals(str(h, "city_id")));
				lat = num(h, "lat");
				lng = num(h, "lng");
			}
		}
		double fromLat = r.d("hotelLat", 0) != 0 ? r.d("hotelLat", 0) : lat, fromLng = r.d("hotelLng", 0) != 0 ? r.d("hotelLng", 0) : lng;
		List<JsonObject> out = map(l, h -> hotel3(h, r, fromLat, fromLng));
		switch (r.s("order_type")) {
			case "1": out.sort(Comparator.comparingDouble(h -> num(h, "min_price"))); break;
			case "2": out.sort(Comparator.comparingDouble(h -> -num(h, "min_price"))); break;
			case "3": out.sort(Comparator.comparingDouble(h -> -num(h, "score"))); break;
			case "4": out.sort(Comparator.comparingDouble(h -> num(h, "distance"))); break;
			default: if (type == 5 || pin != null) out.sort(Comparator.comparingDouble(h -> num(h, "distance")));
		}
		return out;
	}

	List<String> devicesOf(JsonObject h) {
		List<String> l = new ArrayList<>();
		if (h.has("devices")) for (var e : h.getAsJsonArray("devices")) l.add(e.getAsString());
		return l;
	}

	JsonObject footprint(Req r, String type, String id) {
		String uid = r.uid();
		if (uid.isEmpty()) return null;
		remove("footprints", f -> str(f, "user_id").equals(uid) && str(f, "type").equals(type) && str(f, "target_id").equals(id));
		return add("footprints", obj("user_id", uid, "type", type, "target_id", id, "time", System.currentTimeMillis()));
	}

	JsonObject tour(JsonObject t, Req r) {
		JsonObject o = copy(t);
		o.addProperty("is_collect", collected(r, "2", str(t, "ID")) ? 1 : 0);
		return o;
	}

	/** goods as the live, search and find lists show them */
	JsonObject good(JsonObject g) {
		JsonObject o = copy(g);
		String url = str(g, "url");
		o.add("promotion_url", obj("url", url, "mobile_url", url, "short_url", url, "mobile_short_url", url,
				"we_app_web_view_url", url, "we_app_web_view_short_url", url));
		// platforms: 1 淘宝, 2 拼多多, 3 京东; prices in cents
		List<JsonObject> prices = new ArrayList<>();
		int own = (int) num(g, "supplier_type");
		for (int p = 1; p <= 3; p++) {
			String u = url + "?platform=" + p;
			prices.add(obj("id", p, "goods_id", str(g, "id"), "supplier_id", String.valueOf(p), "supplier_url", u, "url", u,
					"price", (int) num(g, "goods_price") + (p == own ? 0 : 500 * p), "third_list_id", p));
		}
		if (own > 1) prices.add(0, prices.remove(own - 1));
		o.add("goods_third_price", arr(prices));
		return o;
	}

	List<JsonObject> goodsSorted(List<JsonObject> l, Req r) {
		if (r.has("order_price") && !r.s("order_price").equals("0")) {
			l.sort(Comparator.comparingDouble(g -> num(g, "goods_price")));
			if (r.s("order_price").equals("2")) Collections.reverse(l);
		} else if (r.has("order_sales") && !r.s("order_sales").equals("0")) {
			l.sort(Comparator.comparingDouble(g -> -num(g, "sales")));
			if (r.s("order_sales").equals("2")) Collections.reverse(l);
		}
		return l;
	}

	/** a page of a list whose callers count pages from 0 (the shop searches and the tour list) */
	<T> List<T> page0(List<T> l, Req r, int def) {
		return page(l, Math.max(0, r.i("page", 0)) + 1, r.size(def));
	}

	/** the PDD-backed searches need the user's authorisation first (code 206 with the page that grants it) */
	void pddAuthorised(Req r) {
		JsonObject u = me(r);
		if (num(u, "pdd_auth") != 1) {
			String url = url() + "api3/shop/pddAuthorize?token=" + r.s("token");
			throw new Fail(206, "需要拼多多授权", obj("mobile_url", url, "url", url));
		}
	}

	JsonObject goodsPage(List<JsonObject> l, Req r, int def) {
		return obj("list_id", r.has("list_id") ? r.s("list_id") : "L" + Math.abs(r.s("keyword", "name").hashCode()), "url", "static/page/pdd.html",
				"mobile_url", "static/page/pdd.html", "count_commodity", l.size(), "commodity_l", arr(map(page0(l, r, def), this::good)));
	}

	// ---- fashion orders

	JsonObject orderOut(JsonObject o) {
		JsonObject x = copy(o);
		x.add("address", find("addresses", str(o, "fashion_address_id")));
		// the detail screen reads shipmentsItem always; "" before shipping
		if (o.has("shipment")) x.add("shipmentsItem", o.get("shipment"));
		else x.addProperty("shipmentsItem", "");
		return x;
	}

	JsonObject myOrder(Req r, String id) {
		String uid = str(me(r), "id");
		JsonObject o = find("fashion_orders", id);
		if (o == null || !str(o, "user_id").equals(uid)) throw new Fail(404, "订单不存在");
		return o;
	}

	/** what the Alipay or WeChat SDK is handed to pay the order */
	JsonObject payment(JsonObject o, String method) {
		o.addProperty("payment_method", method.isEmpty() ? "1" : method);
		String no = str(o, "no");
		// In this stub the WeChat fields are fixed strings or values built from the order number.
		// prepayid is "wx" plus the order number, and sign is the hex of a Java String hashCode.
		// WeChat Pay's app payment instead expects a prepay id issued by WeChat and a signature
		// computed over the parameters with the merchant key, so the WeChat SDK would not accept
		// these as a real payment.
		if (method.equals("2")) {
			return obj("order_id", str(o, "id"), "no", no, "appid", "wx-app-id", "partnerid", "1900000001", "prepayid", "wx" + no,
					"package", "Sign=WXPay", "noncestr", Long.toHexString(no.hashCode()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
					"sign", Integer.toHexString((no + "wx").hashCode()));
		}
		// Here the Alipay order_string carries a sign that is only the hex of the order number's
		// String hashCode. Alipay's app payment instead expects an RSA signature over the
		// parameters made with the merchant's private key, so the Alipay SDK would not accept this
		// string as a real payment.
		return obj("order_id", str(o, "id"), "no", no, "order_string", "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + no
				+ "\",\"total_amount\":\"" + str(o, "total_amount") + "\"}&method=alipay.trade.app.pay&notify_url=api3/fashion/payNotify&sign=" + Integer.toHexString(no.hashCode()));
	}

	JsonObject colorOf(String colorId) {
		for (JsonObject g : all("fashion_goods"))
			for (var c : g.getAsJsonArray("color"))
				if (str(c.getAsJsonObject(), "id").equals(colorId)) return c.getAsJsonObject();
		throw new Fail(404, "商品颜色不存在");
	}

	JsonObject sizeOf(JsonObject color, String sizeId) {
		for (var s : color.getAsJsonArray("size")) if (str(s.getAsJsonObject(), "id").equals(sizeId)) return s.getAsJsonObject();
		throw new Fail(404, "尺码不存在");
	}

	/** the coupons on offer for an amount: the shop's, the same for every user (the app asks without a token) */
	List<JsonObject> usableCoupons(double total) {
		return where("fashion_coupons", c -> str(c, "status").equals("1") && num(c, "min_amount") <= total);
	}

	JsonObject newOrder(Req r) {
		JsonObject u = me(r);
		String uid = str(u, "id");
		JsonObject color = colorOf(r.s("color_id"));
		JsonObject goods = find("fashion_goods", str(color, "fashion_goods_id"));
		List<String> sizes = Arrays.asList(r.s("size_id").split(",")), counts = Arrays.asList(r.s("count", "size_counts").split(","));
		if (r.s("size_id").isEmpty()) throw new Fail(400, "请选择尺寸");
		JsonObject address = find("addresses", r.s("address_id"));
		if (address == null || !str(address, "user_id").equals(uid)) throw new Fail(400, "请选择收货地址");
		JsonArray items = new JsonArray();
		int n = 0;
		for (int i = 0; i < sizes.size(); i++) {
			JsonObject size = sizeOf(color, sizes.get(i).trim());
			int c = i < counts.size() ? (int) Double.parseDouble("0" + counts.get(i).trim()) : 1;
			if (c < 1) throw new Fail(400, "请选择数量");
			if (c > num(size, "stock")) throw new Fail(400, str(size, "title") + "码库存不足");
			items.add(obj("size_id", str(size, "id"), "title", str(size, "title"), "count", String.valueOf(c)));
			n += c;
		}
		double total = num(color, "price") * n, discount = 0;
		if (r.has("coupon_id") && !r.s("coupon_id").equals("0")) {
			JsonObject c = first("fashion_coupons", x -> str(x, "id").equals(r.s("coupon_id")));
			if (c == null || !usableCoupons(total).contains(c)) throw new Fail(400, "优惠券不可用");
			discount = num(c, "discount");
		}
		for (var it : items) {
			JsonObject size = sizeOf(color, str(it.getAsJsonObject(), "size_id"));
			size.addProperty("stock", (int) num(size, "stock") - Integer.parseInt(str(it.getAsJsonObject(), "count")));
		}
		String no = "F" + System.currentTimeMillis();
		JsonObject o = add("fashion_orders", obj("user_id", uid, "no", no, "fashion_address_id", str(address, "id"),
				"fashion_carbon_id", r.s("custom_pic"), "really_amount", money(total), "coupon_discount", money(discount),
				"total_amount", money(Math.max(0.01, total - discount)), "coupon_id", r.s("coupon_id"), "payment_no", "",
				"order_status", "0", "paid_at", "", "payment_method", r.s("pay_method", "payment_method"), "extra", r.s("remark"),
				"create_at", now(), "is_invoice", 0, "is_exchange", 0, "fashion_goods_picture", str(goods, "picture"),
				"preview_pic", r.s("preview_pic"), "orderItem", obj("id", no, "fashion_goods_title", str(goods, "title"),
						"fashion_goods_description", str(goods, "description"), "fashion_goods_color_price", str(color, "price"),
						"picture", r.has("preview_pic") ? r.s("preview_pic") : str(color, "picture_front"), "fashion_goods_size", items)));
		o.getAsJsonObject("orderItem").addProperty("fashion_goods_order_id", str(o, "id"));
		if (r.has("invoice_id") && !r.s("invoice_id").equals("0")) {
			o.addProperty("is_invoice", 1);
			o.addProperty("invoice_id", r.s("invoice_id"));
		}
		return o;
	}

	void oneDefault(String coll, JsonObject keep, String owner, String ownerKey, String sameKey) {
		for (JsonObject a : all(coll))
			if (str(a, ownerKey).equals(owner) && a != keep && (sameKey == null || str(a, sameKey).equals(str(keep, sameKey))))
				a.addProperty("is_default", "0");
		keep.addProperty("is_default", "1");
	}

	JsonObject address(Req r, JsonObject a) {
		String uid = str(me(r), "id");
		if (r.s("contact_name").isEmpty()) throw new Fail(400, "请输入联系人");
		if (!r.s("contact_phone").matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
		if (r.s("address").isEmpty() || r.s("province").isEmpty()) throw new Fail(400, "请输入收货地址");
		if (a == null) a = add("addresses", obj("user_id", uid, "is_default", "0"));
		for (String k : new String[]{"province", "city", "region", "address", "contact_name", "contact_phone", "tag", "sex"}) a.addProperty(k, r.s(k));
		a.addProperty("consignee_address", r.s("province") + r.s("city") + r.s("region") + r.s("address"));
		List<JsonObject> mine = where("addresses", x -> str(x, "user_id").equals(uid));
		if (r.s("is_default").equals("1") || mine.size() == 1) oneDefault("addresses", a, uid, "user_id", null);
		else if (mine.stream().noneMatch(x -> str(x, "is_default").equals("1"))) oneDefault("addresses", mine.get(0), uid, "user_id", null);
		return a;
	}

	JsonObject invoiceHeader(Req r, JsonObject h) {
		String uid = str(me(r), "id");
		String type = r.s("title_type").isEmpty() ? "1" : r.s("title_type");
		if (r.s("title").isEmpty()) throw new Fail(400, "请输入发票抬头");
		if (type.equals("2") && r.s("duty_paragraph").isEmpty()) throw new Fail(400, "请输入税号");
		if (h == null) h = add("invoice_headers", obj("uid", uid, "is_default", "0"));
		h.addProperty("title_type", type);
		h.addProperty("invoice_title", r.s("title"));
		h.addProperty("enterprise", r.s("title"));
		for (String k : new String[]{"duty_paragraph", "deposit_bank", "account_number", "enterprise_address", "enterprise_phone"}) h.addProperty(k, r.s(k));
		JsonObject hh = h;
		if (r.s("is_default").equals("1") || where("invoice_headers", x -> str(x, "uid").equals(uid) && str(x, "title_type").equals(type)
				&& str(x, "is_default").equals("1") && x != hh).isEmpty())
			oneDefault("invoice_headers", h, uid, "uid", "title_type");
		return h;
	}

	// ---- red packets

	/** a packet lapses 24 hours after its create_time, as the rules the app shows say */
	static boolean lapsed(JsonObject p) {
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(p, "create_time")).getTime() + 24 * 3600 * 1000L <= System.currentTimeMillis();
		} catch (java.text.ParseException e) {
			return true;
		}
	}

	/** the user's current packet: not withdrawn and not lapsed */
	JsonObject redPacketOf(String uid, boolean create) {
		JsonObject p = first("redpackets", x -> str(x, "uid").equals(uid) && str(x, "status").equals("0") && !lapsed(x));
		if (p == null && create) {
			p = add("redpackets", obj("uid", uid, "share_code", "RP" + uid + "X" + (all("redpackets").size() + 1), "money", "0.00",
					"total_money", "20.00", "total_amount", "20.00", "status", "0", "create_time", now(), "is_new", 1));
		}
		return p;
	}

	JsonObject balanceLog(JsonObject u, String title, double amount, int type, int status) {
		double b = num(u, "balance") + amount;
		u.addProperty("balance", money(b));
		return add("balance_log", obj("uid", str(u, "id"), "title", title, "amount", money(Math.abs(amount)), "type", type,
				"balance", money(b), "status", status, "create_time", now()));
	}

	JsonObject helper(JsonObject rec) {
		JsonObject u = find("users", str(rec, "uid"));
		return obj("id", str(rec, "id"), "help_money", str(rec, "help_money"), "amount", str(rec, "amount"),
				"create_time", str(rec, "created_at"), "nickname", str(u, "nick"), "avatar", str(u, "avatar"));
	}

	void api3() {
		// ---- goods home (apiLive / apiPlay shop)
		on("api3/goods/types", r -> all("commodity_types"));
		on("api3/shop/homePage", r -> obj("rotate_pic", all("rotate_pic"), "commodity_type", all("commodity_types"),
				"good_things", all("good_things"), "third_source", all("third_source"), "brand", all("brands")));
		on("api3/goods/list", r -> {
			List<JsonObject> l = goodsSorted(where("goods", g -> is(g, "type_id", r.s("type_id"))), r);
			return obj("total", l.size(), "data", arr(map(page(l, r, 10), this::good)));
		});
		on("api3/goods/goodsList", r -> {
			List<JsonObject> l = goodsSorted(where("goods", g -> is(g, "brand_id", r.s("brand_id")) && like(g, r.s("keyword"), "name")), r);
			return obj("total", l.size(), "current_page", r.page(), "data", arr(map(page(l, r, 10), this::good)));
		});
		on("api3/goods/detail", r -> {
			JsonObject g = good(need("goods", r.s("goods_id", "id"), "商品")), o = copy(g);
			o.add("services", gson.toJsonTree(csv(str(g, "services"))));
			o.add("goodsThirdPrice", g.get("goods_third_price"));
			o.add("goods_third_relation", g.get("goods_third_price"));
			o.addProperty("anchor_ids", str(g, "broadcast_id"));
			o.add("goodsBroadcast", arr(List.of(obj("id", str(g, "broadcast_id"), "broadcast_id", str(g, "broadcast_id"), "goods_id", str(g, "id"),
					"goods_name", str(g, "name"), "goods_subtitle", str(g, "subtitle"), "goods_price", (int) num(g, "goods_price"),
					"hot", str(g, "hot"), "goods_sales", str(g, "sales"), "created_at", "2026-04-01 20:00:00", "updated_at", "2026-04-01 22:00:00"))));
			o.add("relation_goods_others", arr(map(where("goods", x -> is(x, "brand_id", str(g, "brand_id")) && x != find("goods", str(g, "id"))), this::good)));
			o.add("relation_goods_recommend", arr(map(where("goods", x -> is(x, "type_id", str(g, "type_id")) && !str(x, "id").equals(str(g, "id"))), this::good)));
			o.add("comment", arr(List.of(obj("id", "1", "goods_id", str(g, "id"), "name", "买家小王", "avatar", "static/img/avatar1.png",
					"picture", List.of(str(g, "picture")), "content", "质量不错，物流很快", "date", "2026-04-02"))));
			return o;
		});
		on("api3/goods/brand", r -> {
			List<JsonObject> l = map(all("brands"), b -> obj("id", str(b, "id"), "group", str(b, "group"), "name", str(b, "name"), "logo", str(b, "logo")));
			return obj("current_page", r.page(), "total", l.size(), "data", arr(page(l, r, 20)));
		});
		on("api3/goods/tags", r -> {
			String k = r.s("keyword", "letter");
			List<JsonObject> l = map(where("brands", b -> r.s("mode").equals("1") ? is(b, "group", k.toUpperCase()) : like(b, k, "name")),
					b -> obj("id", str(b, "id"), "group", str(b, "group"), "name", str(b, "name"), "logo", str(b, "logo")));
			return obj("current_page", r.page(), "total", l.size(), "data", arr(page(l, r, 20)));
		});
		on("api3/goods/searchKeyword", r -> all("search_keywords"));
		on("api3/goods/hot", r -> {
			List<JsonObject> l = new ArrayList<>(all("goods"));
			l.sort(Comparator.comparingDouble(g -> -num(g, "hot")));
			List<JsonObject> d = map(l, g -> obj("broadcast_id", str(g, "broadcast_id"), "goods_id", str(g, "id"), "goods_name", str(g, "name"), "hot", str(g, "hot")));
			return obj("current_page", r.page(), "total", d.size(), "data", arr(page(d, r, 10)));
		});
		on("api3/shop/brandTypes", r -> all("brand_types"));
		on("api3/shop/brandList", r -> where("brands", b -> is(b, "brand_type_id", r.s("brand_type_id", "id"))));
		// brands named by the keyword or with goods that match it
		on("api3/shop/brandSearch", r -> where("brands", b -> like(b, r.s("keyword", "name"), "brand_name")
				|| first("goods", g -> is(g, "brand_id", str(b, "id")) && like(g, r.s("keyword", "name"), "name", "subtitle")) != null));
		on("api3/shop/searchSource", r -> all("sources"));
		on("api3/shop/commoditySearch", r -> {
			if (r.s("source_id").equals("1")) pddAuthorised(r);
			return goodsPage(where("goods", g -> is(g, "source_id", r.s("source_id")) && is(g, "brand_id", r.s("brand_id"))
					&& like(g, r.s("keyword", "name"), "name", "subtitle")), r, 10);
		});
		on("api3/shop/pddSearch", r -> {
			pddAuthorised(r);
			return goodsPage(where("goods", g -> is(g, "source_id", "1") && like(g, r.s("keyword", "name"), "name", "subtitle")), r, 10);
		});
		on("api3/shop/pddAuthorize", r -> {
			me(r).addProperty("pdd_auth", 1);
			return ok("授权成功");
		});
		on("api3/shop/tbSearch", r -> {
			List<JsonObject> l = where("goods", g -> is(g, "source_id", "2") && like(g, r.s("keyword", "name"), "name", "subtitle"));
			return obj("count_commodity", l.size(), "commodity_l", arr(map(page0(l, r, 10), this::good)));
		});
		on("api3/shop/pddGoodsUrl", r -> {
			pddAuthorised(r);
			String u = str(need("goods", r.s("goods_id", "id"), "商品"), "mobile_url");
			return List.of(obj("url", u, "mobile_url", u, "mobile_short_url", u));
		});
		on("api3/shop/findGood", r -> goodsPage(where("goods", g -> num(g, "price") > num(g, "discount_price")), r, 10));

		// ---- partner tiles, content
		on("api3/index/thirdList", r -> where("third_list", t -> is(t, "kind", r.s("type"))));
		on("api3/app/question", r -> all("questions"));
		on("api3/app/getBaseInfo", r -> {
			JsonObject b = first("base_info", x -> str(x, "type").equals(r.s("type")));
			if (b == null) throw new Fail(404, "内容不存在");
			return b;
		});
		on("api3/coupon/list", r -> all("coupons"));
		on("api3/order/myOrder", r -> all("my_orders"));

		// ---- sign-in and profile
		on("api3/user/sendCode", r -> sendCode(r.s("tel", "phone")));
		on("api3/user/login", r -> {
			String tel = r.s("tel", "phone"), pwd = r.s("password", "code");
			checkTel(tel);
			if (pwd.isEmpty()) throw new Fail(400, "请输入验证码");
			JsonObject u = byTel(tel);
			boolean code = pwd.equals(codes.get(tel));
			if (!code && (u == null || !pwd.equals(str(u, "password")))) throw new Fail(400, codes.containsKey(tel) || u == null ? "验证码错误" : "密码错误");
			if (code) codes.remove(tel);
			if (u == null) u = newUser(tel, "", "");
			u.addProperty("device_token", r.s("device_token"));
			return new Root(login(u), "登录成功");
		});
		on("api3/user/loginThird", r -> {
			String type = r.s("type"), uuid = r.s("uuid"), tel = r.s("tel", "phone");
			if (uuid.isEmpty()) throw new Fail(400, "授权失败");
			JsonObject u = first("users", x -> str(x, side(type) + "uuid").equals(uuid));
			if (u != null && !str(u, "tel").isEmpty()) return new Root(login(u), "登录成功");
			if (tel.isEmpty()) throw new Fail(401, "请绑定手机号");
			checkCode(tel, r.s("code", "password"));
			JsonObject t = byTel(tel);
			if (t == null) t = u != null ? u : newUser(tel, "", r.s("nick"));
			if (u != null && u != t) u.addProperty(side(type) + "uuid", "");
			t.addProperty("tel", tel);
			bindThird(t, type, uuid, r.s("nick"), r.s("avatar"));
			return new Root(login(t), "登录成功");
		});
		on("api3/user/bindThird", r -> {
			JsonObject u = me(r);
			bindThird(u, r.s("type"), r.s("uuid"), r.s("nick"), r.s("avatar"));
			return userOut(u, r.s("token"));
		});
		on("api3/user/unBindThird", r -> {
			JsonObject u = me(r);
			String s = side(r.s("type"));
			if (!str(u, s + "uuid").equals(r.s("uuid")) && r.has("uuid")) throw new Fail(400, "未绑定该账号");
			for (String k : new String[]{"uuid", "nick", "avatar"}) u.addProperty(s + k, "");
			return ok("解绑成功");
		});
		on("api3/user/updatePhone", r -> {
			JsonObject u = me(r);
			String tel = r.s("tel", "phone");
			checkCode(tel, r.s("code"));
			JsonObject other = byTel(tel);
			if (other != null && other != u) throw new Fail(400, "该手机号已被其他账号使用");
			u.addProperty("tel", tel);
			return new Root(ok("手机号已更换"), "手机号已更换");
		});
		on("api3/user/openTimes", r -> {
			JsonObject u = r.user();
			if (u != null) u.addProperty("open_times", (int) num(u, "open_times") + 1);
			return ok("ok");
		});
		on("api3/user/userInfo", r -> userOut(me(r), r.s("token")));
		on("api3/user/editInfo", r -> {
			JsonObject u = me(r);
			if (r.params.containsKey("nickname") || r.params.containsKey("nick")) {
				if (r.s("nickname", "nick").isEmpty()) throw new Fail(400, "昵称不能为空");
				u.addProperty("nick", r.s("nickname", "nick"));
			}
			for (String k : new String[]{"sex", "sign", "avatar", "intro"}) if (r.params.containsKey(k)) u.addProperty(k, r.s(k));
			return new Root(ok("保存成功"), "保存成功");
		});
		on("api3/user/avatar", r -> {
			JsonObject u = me(r);
			String url = upload(r, "file", "avatar");
			u.addProperty("avatar", url);
			return new Root(obj("avatar", url, "picture", url), "上传成功", "status", "1");
		});
		on("api3/user/logout", r -> {
			me(r);
			tokens.remove(r.s("token"));
			return new Root(ok("已退出登录"), "已退出登录");
		});

		// ---- wallet
		on("api3/account/balance", r -> obj("balance", str(me(r), "balance")));
		on("api3/account/detail", r -> {
			String uid = str(me(r), "id");
			List<JsonObject> l = where("balance_log", b -> str(b, "uid").equals(uid));
			Collections.reverse(l);
			return obj("total", l.size(), "list", arr(page(l, r, 10)));
		});
		on("api3/account/wxWithdraw", r -> {
			JsonObject u = me(r);
			double a = r.d("total_amount", r.d("amount", 0));
			if (a <= 0) throw new Fail(400, "请输入提现金额");
			if (a > num(u, "balance") + 1e-9) throw new Fail(400, "提现金额不能超过余额");
			balanceLog(u, "微信提现", -a, 2, 0);
			return new Root(obj("balance", str(u, "balance")), "提现申请已提交");
		});

		// ---- red packets
		// the seed's packets date from the server's start
		for (JsonObject p : all("redpackets")) if (!p.has("create_time")) p.addProperty("create_time", now());
		on("api3/redpacket/info", r -> {
			JsonObject u = me(r), p = redPacketOf(str(u, "id"), true);
			int isNew = (int) num(p, "is_new");
			p.addProperty("is_new", 0);
			double total = where("rp_withdraws", w -> str(w, "uid").equals(str(u, "id"))).stream().mapToDouble(w -> num(w, "amount")).sum();
			JsonObject list = copy(p);
			list.remove("share_code");
			return obj("url", "http://promo.example/red-packet?code=" + str(p, "share_code") + "&host=redpacket-host.example",
					"total_red_packet_amount", money(total), "is_new_red_packet", isNew, "list", list);
		});
		on("api3/redpacket/helpRecord", r -> {
			List<JsonObject> l = map(where("help_records", h -> str(h, "red_packet_id").equals(r.s("red_packet_id", "id"))), this::helper);
			return obj("total", l.size(), "list", arr(page(l, r, 10)));
		});
		on("api3/redpacket/help", r -> {
			JsonObject u = me(r);
			String code = r.s("shareCode", "share_code", "code"), imei = r.s("imei_md5", "imei");
			JsonObject p = first("redpackets", x -> str(x, "share_code").equals(code) && !code.isEmpty());
			if (p == null) throw new Fail(404, "红包不存在");
			if (str(p, "uid").equals(str(u, "id"))) throw new Fail(400, "不能给自己助力");
			if (first("help_records", h -> str(h, "red_packet_id").equals(str(p, "id"))
					&& (str(h, "uid").equals(str(u, "id")) || !imei.isEmpty() && str(h, "imei").equals(imei))) != null)
				throw new Fail(400, "您已经帮好友助力过了");
			if (str(u, "wx_uuid").isEmpty()) throw new Fail(606, "您的账号未绑定微信");
			if (!str(p, "status").equals("0")) throw new Fail(400, "红包已提现");
			if (lapsed(p)) throw new Fail(400, "红包已失效");
			double m = Math.min(5, num(p, "total_money") - num(p, "money"));
			p.addProperty("money", money(num(p, "money") + m));
			add("help_records", obj("red_packet_id", str(p, "id"), "uid", str(u, "id"), "imei", imei, "help_money", money(m)));
			return new Root(obj("help_money", money(m)), "助力成功");
		});
		on("api3/redpacket/withdraw", r -> {
			JsonObject u = me(r), p = find("redpackets", r.s("red_packet_id", "id"));
			if (p == null || !str(p, "uid").equals(str(u, "id"))) throw new Fail(404, "红包不存在");
			if (!str(p, "status").equals("0")) throw new Fail(400, "红包已提现");
			if (num(p, "money") < num(p, "total_money")) throw new Fail(400, "累计到" + str(p, "total_money") + "元才能提现");
			p.addProperty("status", "1");
			balanceLog(u, "红包提现", num(p, "money"), 1, 1);
			add("rp_withdraws", obj("uid", str(u, "id"), "red_packet_id", str(p, "id"), "amount", str(p, "money")));
			return new Root(obj("balance", str(u, "balance")), "提现成功，已存入账户余额");
		});
		on("api3/redpacket/withdrawRecord", r -> {
			String uid = str(me(r), "id");
			List<JsonObject> l = map(where("rp_withdraws", w -> str(w, "uid").equals(uid)), this::helper);
			return obj("total_count", l.size(), "list", arr(page(l, r, 10)));
		});
		on("api3/redpacket/randomData", r -> all("random_withdraws"));

		// ---- feedback and cash-back claims
		on("api3/feedback/add", r -> {
			String uid = str(me(r), "id");
			if (r.s("content").isEmpty()) throw new Fail(400, "请输入反馈内容");
			JsonObject f = add("feedbacks", obj("user_id", uid, "type", r.s("type"), "status", "0", "device", r.s("device", "appInfo"), "userFeedbackItem", new JsonArray()));
			f.getAsJsonArray("userFeedbackItem").add(obj("id", str(f, "id") + "1", "user_feedback_id", str(f, "id"), "user_id", uid,
					"content", r.s("content"), "picture", r.s("images", "picture"), "response", ""));
			return new Root(ok("提交成功"), "提交成功");
		});
		on("api3/feedback/again", r -> {
			String uid = str(me(r), "id");
			JsonObject f = find("feedbacks", r.s("user_feedback_id"));
			if (f == null || !str(f, "user_id").equals(uid)) throw new Fail(404, "反馈不存在");
			if (r.s("content").isEmpty()) throw new Fail(400, "请输入反馈内容");
			JsonArray items = f.getAsJsonArray("userFeedbackItem");
			items.add(obj("id", str(f, "id") + (items.size() + 1), "user_feedback_id", str(f, "id"), "user_id", uid,
					"content", r.s("content"), "picture", r.s("images", "picture"), "response", ""));
			f.addProperty("status", "0");
			return new Root(ok("提交成功"), "提交成功");
		});
		on("api3/feedback/uploadImage", r -> new Root(obj("image", upload(r, "file", "image")), "上传成功"));
		on("api3/feedback/deleteImage", r -> {
			String path = rel(r.s("image", "imageUrl", "url"));
			if (uploads.remove(path) == null) throw new Fail(404, "图片不存在");
			return obj("image", path);
		});
		on("api3/feedback/list", r -> {
			String uid = str(me(r), "id");
			List<JsonObject> l = where("feedbacks", f -> str(f, "user_id").equals(uid) && (r.s("type").isEmpty() ? !str(f, "type").equals("5") : is(f, "type", r.s("type"))));
			Collections.reverse(l);
			return l;
		});
		on("api3/feedback/close", r -> {
			String uid = str(me(r), "id");
			JsonObject f = find("feedbacks", r.s("user_feedback_id"));
			if (f == null || !str(f, "user_id").equals(uid)) throw new Fail(404, "反馈不存在");
			f.addProperty("status", "2");
			return new Root(ok("已关闭"), "已关闭");
		});

		// ---- cities for hotels, traffic and tickets, address regions
		// cn: hot cities and letter groups; foreign: hot cities and the names of the areas that cityGroup opens
		on("api3/hotel/cityList", r -> {
			String b = belong(r.s("belong")).isEmpty() ? "foreign" : belong(r.s("belong"));
			List<JsonObject> l = cities(b);
			Function<JsonObject, JsonObject> f = c -> obj("id", str(c, "id"), "name", str(c, "name"), "province", str(c, "province"));
			JsonArray hot = arr(map(where("cities", c -> l.contains(c) && str(c, "hot").equals("1")), f));
			if (b.equals("cn")) return obj("hot", hot, "city_list", groups(l, "name", "items", f));
			Set<String> areas = new LinkedHashSet<>();
			for (JsonObject c : l) areas.add(str(c, "area"));
			return obj("hot", hot, "city_list", areas);
		});
		on("api3/hotel/cityGroup", r -> obj("city_list", arr(map(where("cities", c -> str(c, "belong").equals("foreign")
				&& (r.s("group").isEmpty() || is(c, "area", r.s("group")) || is(c, "country", r.s("group")))),
				c -> obj("id", str(c, "id"), "name", str(c, "name"), "country", str(c, "country"))))));
		on("api3/hotel/cityCode", r -> {
			JsonObject c = first("cities", x -> str(x, "name").equals(r.s("city_name", "cityName", "name")));
			if (c == null) throw new Fail(404, "暂未开通该城市");
			return obj("id", str(c, "id"), "name", str(c, "name"), "belong", str(c, "belong"));
		});
		on("api3/hotel/fuzzySearch", r -> {
			String k = r.s("keyword");
			List<JsonObject> l = new ArrayList<>();
			if (k.isEmpty()) return l;
			for (JsonObject c : where("cities", c -> like(c, k, "name", "ename")))
				l.add(obj("id", c.get("city_id"), "title", str(c, "name"), "name", str(c, "name"), "image", "static/img/city.png", "belong", str(c, "belong"), "type", "city", "city_id", c.get("city_id")));
			for (JsonObject p : where("positions", c -> like(c, k, "title")))
				l.add(obj("id", Integer.parseInt(str(p, "id")), "title", str(p, "title"), "name", str(p, "title"), "image", "static/img/position.png", "belong", "cn", "type", "position", "city_id", 0));
			for (JsonObject h : where("hotels", c -> like(c, k, "title", "ename", "address")))
				l.add(obj("id", Integer.parseInt(str(h, "id")), "title", str(h, "title"), "name", str(h, "title"), "image", str(h, "picture"), "belong", str(h, "belong"), "type", "hotel", "city_id", h.get("city_id")));
			return l;
		});
		on("api3/traffic/cityList", r -> {
			Function<JsonObject, JsonObject> f = c -> obj("Name", str(c, "name"), "ID", str(c, "id"), "obsavo_city_id", c.get("city_id"));
			List<JsonObject> l = cities("cn");
			return obj("hot", arr(map(where("cities", c -> l.contains(c) && str(c, "hot").equals("1")), f)), "city_list", groups(l, "name", "items", f));
		});
		on("api3/traffic/site", r -> map(where("cities", c -> str(c, "belong").equals("cn") && like(c, r.s("keyword", "name"), "name", "ename")),
				c -> obj("obsavo_city_id", c.get("city_id"), "city_name", str(c, "name"))));
		on("api3/traffic/busCityId", r -> {
			JsonObject c = first("cities", x -> str(x, "name").equals(r.s("city_name", "cityName", "name", "keyword")));
			if (c == null) throw new Fail(404, "暂不支持该城市");
			return new Root(obj("city_id", str(c, "id")), "ok", "city_id", str(c, "id"));
		});
		Function<JsonObject, JsonObject> ticketCity = c -> obj("code", str(c, "code"), "name", str(c, "name"), "cityid", c.get("city_id"), "flag", c.get("flag"));
		on("api3/ticket/cityList", r -> {
			List<JsonObject> l = cities(r.s("type", "belong", "flag").isEmpty() ? "0" : r.s("type", "belong", "flag"));
			return obj("hot", arr(map(where("cities", c -> l.contains(c) && str(c, "hot").equals("1")), ticketCity)), "citylist", groups(l, "name", "items", ticketCity));
		});
		on("api3/ticket/cityLink", r -> {
			JsonObject c = find("cities", r.s("city_id", "id"));
			if (c == null) throw new Fail(404, "城市不存在");
			return obj("name", str(c, "name"), "code", str(c, "code"), "cityid", c.get("city_id"), "lyCityID", c.get("city_id"), "flag", c.get("flag"));
		});
		Route site = r -> map(where("cities", c -> like(c, r.s("name", "keyword", "city_name"), "name", "ename", "code")),
				c -> obj("CountryCode", str(c, "belong").equals("cn") ? "CN" : str(c, "code").substring(0, 2), "Province", str(c, "province"),
						"Name", str(c, "name"), "Code", str(c, "code"), "Country", str(c, "country"), "Full_Name", str(c, "country") + str(c, "name"), "cityid", c.get("city_id")));
		on("api3/ticket/site", site);
		on("api3/ticket/newSite", site);
		on("api3/address/provinces", r -> where("regions", x -> str(x, "parent_id").equals("0")));
		on("api3/address/cities", r -> where("regions", x -> str(x, "parent_id").equals(r.s("province_id", "id"))));
		on("api3/address/regions", r -> where("regions", x -> str(x, "parent_id").equals(r.s("city_id", "id"))));

		// ---- hotels
		on("api3/hotel/list", r -> {
			List<JsonObject> l = hotelSearch(r, r.d("lat", 0), r.d("lng", 0));
			return obj("total_count", l.size() + (pinned(r) != null ? 1 : 0), "hotel_list", arr(page(l, r, 10)));
		});
		on("api3/hotel/map", r -> {
			double lat = r.d("lat", 0), lng = r.d("lng", 0), scope = r.d("scope", 5);
			List<JsonObject> l = hotelSearch(r, lat, lng);
			l.removeIf(h -> num(h, "distance") > scope);
			return obj("total_count", l.size(), "hotel_list", arr(l));
		});
		on("api3/hotel/message", r -> hotel3(need("hotels", r.s("attach_id", "hotel_id", "id"), "酒店"), r, r.d("lat", 0), r.d("lng", 0)));
		on("api3/hotel/info", r -> {
			JsonObject h = need("hotels", r.s("id", "hotel_id"), "酒店");
			footprint(r, "1", str(h, "id"));
			// one row per supplier: the detail's supplier tabs (title, third_url) that the price rows are matched to by third_id
			List<JsonObject> shop = map(suppliers(h), s -> obj("id", str(s, "third_id"), "third_id", str(s, "third_id"), "title", str(s, "third_name"),
					"name", str(s, "third_name"), "picture", str(s, "third_image"), "third_price", str(s, "average"), "third_url", str(s, "third_link"),
					"third_type", str(s, "third_id")));
			List<JsonObject> info = map(all("suppliers"), s -> obj("id", str(s, "third_id"), "title", str(s, "third_name"), "picture", str(s, "third_image"),
					"third_url", str(s, "third_link") + "?hotel=" + str(h, "id"), "third_id", str(s, "third_id")));
			JsonObject pos = find("positions", str(h, "position_id"));
			List<String> devices = new ArrayList<>();
			for (String d : devicesOf(h)) devices.add(str(find("categories", d), "title"));
			return obj("title", str(h, "title"), "address", str(h, "address"), "desc", str(h, "desc"), "phone", str(h, "phone"),
					"star", str(h, "star"), "rate", num(priceOf(h), "discount"), "belong", str(h, "belong"), "lat", str(h, "lat"), "lng", str(h, "lng"),
					"pics", h.get("pics"), "device", devices, "shop", arr(shop), "info_shop", arr(info),
					"positionRelation", List.of(obj("id", str(pos, "id"), "position_id", str(pos, "id"), "position_title", str(pos, "title"),
							"hotel_id", str(h, "id"), "distance", "1.2")),
					"third_comment_url", "static/page/comment" + str(h, "id") + ".html", "map_image", "static/img/map" + str(h, "id") + ".png",
					"share_url", "static/page/hotel" + str(h, "id") + ".html");
		});
		on("api3/hotel/conditions", r -> {
			Function<JsonObject, JsonObject> nc = c -> obj("id", str(c, "id"), "title", str(c, "title"));
			List<JsonObject> stars = new ArrayList<>(), prices = new ArrayList<>(), scores = new ArrayList<>();
			String[] starNames = {"二星及以下", "三星", "四星", "五星"};
			for (int i = 0; i < 4; i++) stars.add(obj("id", String.valueOf(i + 2), "title", starNames[i]));
			String[] priceNames = {"¥300以下", "¥300-600", "¥600-1000", "¥1000以上"};
			for (int i = 0; i < 4; i++) prices.add(obj("id", String.valueOf(i + 1), "title", priceNames[i]));
			for (int i = 0; i < 3; i++) scores.add(obj("id", String.valueOf(i + 1), "title", SCORE_TYPES[i] + "分以上"));
			List<JsonObject> brands = new ArrayList<>();
			for (JsonObject b : all("hotel_brands")) brands.add(b);
			return obj("id", r.s("city_id"), "star", stars, "price_type", prices, "sore_type", scores,
					"theme", arr(map(all("themes"), nc)), "device", arr(map(where("categories", c -> is(c, "kind", "device")), nc)),
					"position_trade", arr(map(where("positions", p -> is(p, "category", "trade")), nc)),
					"position_station", arr(map(where("positions", p -> is(p, "category", "station")), nc)),
					"position_hot", arr(map(all("positions"), nc)), "position_scenery", new JsonArray(),
					"fake_comment", List.of(obj("id", "1", "title", "好评优先")), "brand", arr(brands));
		});
		on("api3/price/list", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (String id : r.s("hotel_ids", "hotel_id").split("_")) {
				JsonObject h = find("hotels", id.trim());
				if (h != null) l.add(priceOf(h));
			}
			return new Root(l, "ok", "page", r.page());
		});
		on("api3/price/map", r -> {
			JsonObject p = priceOf(need("hotels", r.s("hotel_id", "id"), "酒店"));
			p.addProperty("page", 1);
			return p;
		});
		on("api3/price/detail", r -> {
			JsonObject h = need("hotels", r.s("hotel_id", "id"), "酒店"), p = priceOf(h);
			// a row per supplier and room: name is the room, title the supplier; the breakfast, cancel and pay flags drive the price tab's filters
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject s : suppliers(h)) {
				for (String room : new String[]{"标准间", "大床房"}) {
					boolean big = room.equals("大床房");
					String avg = String.valueOf(Math.round(num(s, "average") * (big ? 1.2 : 1)));
					rows.add(obj("id", str(s, "third_id"), "third_id", str(s, "third_id"), "name", room, "title", str(s, "third_name"),
							"picture", str(s, "third_image"), "average", avg, "third_price", avg, "third_url", str(s, "third_link"),
							"breakfast", big ? "含早" : "无早", "breakfast_status", big ? 1 : 0, "cancelTag", big ? "不可取消" : "免费取消",
							"cancel_status", big ? 0 : 1, "paymentType", "在线付", "pay_status", 1, "remain", "3"));
				}
			}
			return obj("hotelID", str(h, "id"), "discount", num(p, "discount"), "maxprice", str(p, "maxprice"), "smallprice", str(p, "smallprice"), "houseList", arr(rows));
		});

		// ---- collect and footprints (type 1 hotel, 2 tour)
		on("api3/collect/add", r -> {
			String uid = str(me(r), "id"), type = r.s("type").isEmpty() ? "1" : r.s("type");
			String id = type.equals("2") ? r.s("tour_id", "id") : r.s("hotel_id", "id");
			if (target(type, id) == null) throw new Fail(404, type.equals("2") ? "玩乐不存在" : "酒店不存在");
			if (collected(r, type, id)) throw new Fail(400, "已收藏");
			add("collects3", obj("user_id", uid, "type", type, "target_id", id, "belong", r.s("belong"), "checkIn", r.s("checkIn"),
					"checkOut", r.s("checkOut"), "price", r.s("price"), "is_push", 1, "time", System.currentTimeMillis()));
			return new Root(ok("收藏成功"), "收藏成功");
		});
		on("api3/collect/del", r -> {
			String uid = str(me(r), "id"), id = r.s("collect_id", "id");
			if (!remove("collects3", c -> str(c, "user_id").equals(uid) && (str(c, "id").equals(id) || str(c, "target_id").equals(id))))
				throw new Fail(404, "收藏不存在");
			return new Root(ok("已取消收藏"), "已取消收藏");
		});
		on("api3/collect/isCollect", r -> {
			me(r);
			boolean tour = find("hotels", r.s("id")) == null;
			return obj("id", r.s("id"), "is_collect", collected(r, tour ? "2" : "1", r.s("id")) ? 1 : 0);
		});
		on("api3/collect/remind", r -> {
			JsonObject c = myCollect(r);
			c.addProperty("is_push", r.i("is_push", 0));
			return new Root(ok("设置成功"), r.i("is_push", 0) == 1 ? "已开启降价提醒" : "已关闭降价提醒");
		});
		on("api3/collect/updateDate", r -> {
			JsonObject c = myCollect(r);
			c.addProperty("checkIn", r.s("checkin", "checkIn"));
			c.addProperty("checkOut", r.s("checkout", "checkOut"));
			return new Root(ok("修改成功"), "修改成功");
		});
		on("api3/collect/list", r -> joined(r, "collects3"));
		on("api3/foot/list", r -> joined(r, "footprints"));
		on("api3/foot/add", r -> {
			me(r);
			if (target("2", r.s("tour_id", "id")) == null) throw new Fail(404, "玩乐不存在");
			return footprint(r, "2", r.s("tour_id", "id"));
		});

		// ---- tours
		on("api3/play/type", r -> all("play_types"));
		on("api3/play/list", r -> {
			String k = r.s("keyword", "filters", "city_name", "city");
			List<JsonObject> l = where("tours", t -> (r.s("tour_type").isEmpty() || r.s("tour_type").equals("0") || Arrays.asList(r.s("tour_type").split(",")).contains(str(t, "tour_type_id"))) && like(t, k, "tour_name", "city_name", "country"));
			return obj("count_tour", l.size(), "total_count", l.size(), "page", r.i("page", 0), "tour_l", arr(map(page0(l, r, 10), t -> tour(t, r))));
		});
		on("api3/play/recommendHotel", r -> {
			List<JsonObject> l = all("recommend_hotels");
			return new Root(page(l, r, 10), "ok", "hotel_count", l.size());
		});

		// ---- fashion shop
		on("api3/fashion/goodsList", r -> {
			List<JsonObject> l = map(all("fashion_goods"), g -> {
				JsonObject o = copy(g);
				o.remove("color");
				return o;
			});
			return obj("total_count", l.size(), "list", arr(page(l, r, 10)));
		});
		on("api3/fashion/goodsDetail", r -> need("fashion_goods", r.s("goods_id", "id"), "商品"));
		on("api3/fashion/galleryType", r -> all("gallery_types"));
		// the gallery screen sends the type's name (its tab title), so a name matches as well as an id
		on("api3/fashion/galleryList", r -> where("gallery", g -> is(g, "type", r.s("type"))
				|| str(find("gallery_types", str(g, "type")), "type").equals(r.s("type"))));
		on("api3/fashion/customType", r -> all("custom_types"));
		on("api3/fashion/customList", r -> {
			List<JsonObject> l = where("customs", c -> is(c, "fashion_type_id", r.s("type_id", "id")) && is(c, "is_recommend", r.s("is_recommend", "recommend")));
			return obj("total_count", l.size(), "list", arr(page(l, r, 10)));
		});
		on("api3/fashion/size", r -> colorOf(r.s("color_id")).get("size"));
		on("api3/fashion/coupon", r -> usableCoupons(num(colorOf(r.s("color_id")), "price") * Math.max(1, r.i("count", 1))));
		on("api3/fashion/payOrder", r -> {
			if (r.has("order_id")) {
				JsonObject o = myOrder(r, r.s("order_id"));
				if (!str(o, "order_status").equals("0")) throw new Fail(400, "订单不是待支付状态");
				return payment(o, r.s("payment_method", "pay_method"));
			}
			JsonObject o = newOrder(r);
			return payment(o, r.s("pay_method", "payment_method"));
		});
		// the payment provider's notice that an order was paid
		on("api3/fashion/payNotify", r -> {
			JsonObject o = first("fashion_orders", x -> str(x, "no").equals(r.s("out_trade_no", "no")) || str(x, "id").equals(r.s("order_id")));
			if (o == null) throw new Fail(404, "订单不存在");
			if (!str(o, "order_status").equals("0")) throw new Fail(400, "订单不是待支付状态");
			o.addProperty("order_status", "1");
			o.addProperty("paid_at", now());
			o.addProperty("payment_no", "PAY" + str(o, "no"));
			return orderOut(o);
		});
		on("api3/fashion/orderList", r -> {
			String uid = str(me(r), "id");
			List<JsonObject> l = where("fashion_orders", o -> str(o, "user_id").equals(uid));
			Collections.reverse(l);
			return l;
		});
		on("api3/fashion/orderDetail", r -> orderOut(myOrder(r, r.s("order_id", "id"))));
		on("api3/fashion/cancelOrder", r -> {
			JsonObject o = myOrder(r, r.s("order_id", "id"));
			if (!str(o, "order_status").equals("0")) throw new Fail(400, "只有待支付的订单可以取消");
			o.addProperty("order_status", "4");
			JsonObject color = colorOf(r.s("color_id").isEmpty() ? colorIdOf(o) : r.s("color_id"));
			for (var it : o.getAsJsonObject("orderItem").getAsJsonArray("fashion_goods_size")) {
				JsonObject size = sizeOf(color, str(it.getAsJsonObject(), "size_id"));
				size.addProperty("stock", (int) num(size, "stock") + Integer.parseInt(str(it.getAsJsonObject(), "count")));
			}
			return new Root(orderOut(o), "订单已取消");
		});
		on("api3/fashion/confirmOrder", r -> {
			JsonObject o = myOrder(r, r.s("order_id", "id"));
			if (!str(o, "order_status").equals("2")) throw new Fail(400, "订单还未发货");
			o.addProperty("order_status", "3");
			if (o.has("shipment")) o.getAsJsonObject("shipment").addProperty("shipments_confirm_time", now());
			return new Root(orderOut(o), "已确认收货");
		});
		on("api3/fashion/bindInvoice", r -> {
			JsonObject o = myOrder(r, r.s("order_id"));
			if (str(o, "order_status").equals("0") || str(o, "order_status").equals("4")) throw new Fail(400, "订单未支付，不能开票");
			if (num(o, "is_invoice") == 1) throw new Fail(400, "该订单已开具发票");
			need("invoices", r.s("invoice_id"), "发票");
			o.addProperty("is_invoice", 1);
			o.addProperty("invoice_id", r.s("invoice_id"));
			return new Root(orderOut(o), "开票成功");
		});
		on("api3/fashion/uploadCustomImg", r -> {
			String url = upload(r, "file", "picture");
			return new Root(obj("picture", url, "avatar", url), "上传成功", "status", "1");
		});

		// ---- invoices and addresses
		on("api3/invoice/types", r -> all("invoice_types"));
		on("api3/invoice/headers", r -> {
			String uid = str(me(r), "id");
			return where("invoice_headers", h -> str(h, "uid").equals(uid) && is(h, "title_type", r.s("title_type")));
		});
		on("api3/invoice/addHeader", r -> new Root(invoiceHeader(r, null), "添加成功"));
		on("api3/invoice/editHeader", r -> {
			JsonObject h = find("invoice_headers", r.s("id", "header_id", "invoice_id"));
			if (h == null || !str(h, "uid").equals(str(me(r), "id"))) throw new Fail(404, "发票抬头不存在");
			return new Root(invoiceHeader(r, h), "修改成功");
		});
		on("api3/invoice/issue", r -> {
			JsonObject h = need("invoice_headers", r.s("header_id", "invoice_title_id", "id"), "发票抬头");
			if (r.s("invoice_type_id").isEmpty()) throw new Fail(400, "请选择发票类型");
			JsonObject inv = add("invoices", obj("duty_paragraph", r.has("duty_paragraph") ? r.s("duty_paragraph") : str(h, "duty_paragraph"),
					"invoice_type_id", r.s("invoice_type_id"), "invoice_title_id", str(h, "id"), "title_type", str(h, "title_type")));
			return obj("is_detail", r.i("is_detail", 0), "invoice", inv);
		});
		on("api3/address/list", r -> {
			String uid = str(me(r), "id");
			List<JsonObject> l = where("addresses", a -> str(a, "user_id").equals(uid));
			l.sort(Comparator.comparingInt(a -> str(a, "is_default").equals("1") ? 0 : 1));
			return obj("total_count", l.size(), "list", arr(page(l, r, 10)));
		});
		on("api3/address/create", r -> new Root(address(r, null), "添加成功"));
		on("api3/address/update", r -> {
			JsonObject a = find("addresses", r.s("id"));
			if (a == null || !str(a, "user_id").equals(str(me(r), "id"))) throw new Fail(404, "地址不存在");
			return new Root(address(r, a), "修改成功");
		});
		on("api3/address/delete", r -> {
			String uid = str(me(r), "id");
			if (!remove("addresses", a -> str(a, "user_id").equals(uid) && str(a, "id").equals(r.s("id")))) throw new Fail(404, "地址不存在");
			List<JsonObject> mine = where("addresses", a -> str(a, "user_id").equals(uid));
			if (!mine.isEmpty() && mine.stream().noneMatch(a -> str(a, "is_default").equals("1"))) oneDefault("addresses", mine.get(0), uid, "user_id", null);
			return new Root(ok("删除成功"), "删除成功");
		});
	}

	String colorIdOf(JsonObject order) {
		String sizeId = str(order.getAsJsonObject("orderItem").getAsJsonArray("fashion_goods_size").get(0).getAsJsonObject(), "size_id");
		for (JsonObject g : all("fashion_goods"))
			for (var c : g.getAsJsonArray("color"))
				for (var s : c.getAsJsonObject().getAsJsonArray("size"))
					if (str(s.getAsJsonObject(), "id").equals(sizeId)) return str(c.getAsJsonObject(), "id");
		throw new Fail(404, "商品不存在");
	}

	/** a hotel by its id (type 1) or a tour by its ID (type 2) */
	JsonObject target(String type, String id) {
		return type.equals("2") ? first("tours", t -> str(t, "ID").equals(id)) : find("hotels", id);
	}

	JsonObject myCollect(Req r) {
		String uid = str(me(r), "id"), id = r.s("collect_id", "id");
		JsonObject c = first("collects3", x -> str(x, "user_id").equals(uid) && (str(x, "id").equals(id) || str(x, "target_id").equals(id)));
		if (c == null) throw new Fail(404, "收藏不存在");
		return c;
	}

	/** the user's collects or footprints of one type joined to their hotels (HotelListBean) or tours (PlayListBean) */
	JsonObject joined(Req r, String coll) {
		String uid = str(me(r), "id"), type = r.s("type").isEmpty() ? "1" : r.s("type");
		List<JsonObject> rows = where(coll, c -> str(c, "user_id").equals(uid) && str(c, "type").equals(type));
		Collections.reverse(rows); // newest first also within the same millisecond
		rows.sort(Comparator.comparingDouble(c -> -num(c, "time")));
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : rows) {
			JsonObject t = target(type, str(c, "target_id"));
			if (t == null) continue;
			JsonObject o = type.equals("2") ? tour(t, r) : hotel3(t, r, r.d("lat", 0), r.d("lng", 0));
			o.addProperty("collect_id", str(c, "id"));
			o.addProperty("time", (long) num(c, "time"));
			o.addProperty("create_time", str(c, "created_at"));
			if (type.equals("1")) {
				o.addProperty("price", str(o, "min_price"));
				if (num(c, "price") > 0) {
					o.addProperty("record_price", money(num(c, "price")));
					o.addProperty("rate", money(Math.max(0, (num(c, "price") - num(o, "min_price")) / num(c, "price"))));
				}
				o.addProperty("record_arrive_date", str(c, "checkIn"));
				o.addProperty("record_depart_date", str(c, "checkOut"));
				o.addProperty("is_push", (int) num(c, "is_push"));
				o.addProperty("is_overdue", 0);
			}
			l.add(o);
		}
		List<JsonObject> p = page(l, r, 10);
		return obj("total_count", l.size(), "count_tour", l.size(), "page", r.page(), "list", arr(p), "collect_list", arr(p),
				"hotel_list", arr(p), "tour_l", arr(p));
	}

	/** keeps an uploaded file (field `field`, else the first file) and answers its static/upload/ path */
	String upload(Req r, String field, String what) {
		byte[] data = r.files.get(field);
		String name = r.fileNames.get(field);
		if (data == null && !r.files.isEmpty()) {
			String k = r.files.keySet().iterator().next();
			data = r.files.get(k);
			name = r.fileNames.get(k);
		}
		if (data == null || data.length == 0) throw new Fail(400, "请选择图片");
		String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String path = "static/upload/" + what + (uploads.size() + 1) + "_" + Long.toHexString(System.nanoTime()) + ext;
		uploads.put(path, data);
		return path;
	}
}
