// Stands in for the app's older backend: every api/, api2/ and wap/ path that com.obsavo.app.api.Api
// calls, answered from the same records as the api3/ paths.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registers, from its constructor, the api3 handlers and then the app, place, user and social
 * handlers, each bound to a path through on(). Each handler reads its request parameters from a
 * Req and looks up, filters, adds or removes JSON records in named collections. It shapes the
 * results into the response fields these routes return, and refuses a request by throwing Fail
 * with a status and a message. place() builds the shared view of a place or hotel, and detail(),
 * the lists, favourites, rankings and trips all build on it. Subclasses supply the app version and
 * its force flag.
 */
abstract class Routes extends Api3Routes {

	Routes() {
		api3();
		app();
		places();
		users();
		social();
	}

	static final String[] KINDS = {"food", "travel", "activity", "shopping", "country", "dest"};

	JsonObject placeOrHotel(String id) {
		JsonObject p = find("places", id);
		return p != null ? p : find("hotels", id);
	}

	boolean collectedOld(Req r, String id) {
		String uid = r.uid();
		return !uid.isEmpty() && first("collects", c -> str(c, "user_id").equals(uid) && str(c, "target_id").equals(id)) != null;
	}

	List<JsonObject> commentsOf(String id) {
		return where("comments", c -> str(c, "target_id").equals(id));
	}

	/** a place or hotel as the lists show it (ListType / EventListType) */
	JsonObject place(JsonObject p, Req r) {
		JsonObject o = copy(p);
		String id = str(p, "id");
		double lat = r.d("lat", 0), lng = r.d("lng", 0);
		o.addProperty("distance", lat == 0 && lng == 0 ? "" : money(km(lat, lng, num(p, "lat"), num(p, "lng"))));
		List<JsonObject> cs = commentsOf(id);
		o.addProperty("comment_num", String.valueOf(cs.size()));
		o.addProperty("comment_count", String.valueOf(cs.size()));
		double avg = cs.stream().mapToDouble(c -> num(c, "score")).average().orElse(num(p, "score"));
		o.addProperty("comment_avg", String.format(java.util.Locale.ROOT, "%.1f", avg));
		// the rating's word, shown before the average ("好 4.2"); none yet reads 暂无评论
		o.addProperty("comment", cs.isEmpty() ? "暂无评论" : avg >= 4.5 ? "极好" : avg >= 4 ? "好" : avg >= 3.5 ? "一般" : "差");
		o.addProperty("is_collect", collectedOld(r, id) ? 1 : 0);
		JsonObject cat = find("categories", str(p, "category"));
		o.add("category_list", cat == null ? new JsonArray() : arr(List.of(obj("id", str(cat, "id"), "title", str(cat, "title")))));
		if (p.has("belong")) {
			JsonObject low = suppliers(p).get(0);
			o.addProperty("city_id", str(p, "city_id"));
			o.addProperty("low_price", str(low, "average"));
			o.addProperty("low_shop", str(low, "third_name"));
			o.addProperty("low_url", str(low, "third_link"));
			o.addProperty("low_currency", "¥");
			o.addProperty("low_type", Integer.parseInt(str(low, "third_id")));
			o.addProperty("shop_count", String.valueOf(all("suppliers").size()));
		} else {
			// a place sells on its own booking page, the one seller of its detail's shop_list
			boolean book = !str(p, "book_url").isEmpty();
			if (book) {
				o.addProperty("low_price", str(p, "price"));
				o.addProperty("low_shop", "预订");
				o.addProperty("low_url", str(p, "book_url"));
				o.addProperty("low_currency", "¥");
				o.addProperty("low_type", 1);
			}
			o.addProperty("shop_count", book ? "1" : "0");
		}
		return o;
	}

	JsonObject comment(JsonObject c, Req r) {
		JsonObject o = copy(c), u = find("users", str(c, "user_id"));
		for (String k : new String[]{"avatar", "nick", "wx_uuid", "qq_uuid", "wx_avatar", "qq_avatar", "wx_nick", "qq_nick", "sex", "sign"}) o.addProperty(k, str(u, k));
		o.addProperty("create_time", str(c, "created_at"));
		o.addProperty("isSelf", str(c, "user_id").equals(r.uid()) ? 1 : 0);
		JsonObject to = find("users", str(c, "to_user_id"));
		if (to != null) for (String k : new String[]{"nick", "wx_avatar", "qq_avatar", "wx_nick", "qq_nick"}) o.addProperty(k + "2", str(to, k));
		o.addProperty("to_uuid", to == null ? "0" : str(c, "to_user_id"));
		return o;
	}

	/** a place or hotel as the detail screens show it (ViewType / EventViewType) */
	JsonObject detail(JsonObject p, Req r) {
		JsonObject o = place(p, r);
		List<JsonObject> cs = commentsOf(str(p, "id"));
		for (int i = 1; i <= 4; i++) {
			String k = "score" + i;
			o.addProperty(k + "_avg", String.format(java.util.Locale.ROOT, "%.1f", cs.stream().mapToDouble(c -> num(c, k)).average().orElse(num(p, "score"))));
		}
		List<JsonObject> latest = new ArrayList<>(cs);
		Collections.reverse(latest);
		o.add("comment_lists", arr(map(page(latest, 1, 3), c -> comment(c, r))));
		String city = str(p, "city_id");
		String[][] lists = {{"restaurant_list", "food"}, {"travel_list", "travel"}, {"activity_list", "activity"}, {"shopping_list", "shopping"}, {"country_list", "country"}};
		for (String[] l : lists)
			o.add(l[0], arr(map(page(where("places", x -> is(x, "kind", l[1]) && str(x, "city_id").equals(city) && x != p), 1, 3), x -> place(x, r))));
		o.add("hotel_list", arr(map(page(where("hotels", x -> str(x, "city_id").equals(city) && x != p), 1, 3), x -> place(x, r))));
		List<JsonObject> shops = new ArrayList<>();
		if (p.has("belong")) {
			for (JsonObject s : suppliers(p))
				shops.add(obj("name", str(s, "third_name"), "title", str(s, "third_name"), "third_url", str(s, "third_link"), "third_id", str(s, "third_id"),
						"type", str(s, "third_id"), "third_price", str(s, "average"), "picture", str(s, "third_image"), "currency", "¥", "breakfast", "无早", "enable", true));
		} else if (!str(p, "book_url").isEmpty()) {
			shops.add(obj("name", "预订", "title", str(p, "title"), "third_url", str(p, "book_url"), "type", "1", "third_price", str(p, "price"),
					"picture", str(p, "picture"), "currency", "¥", "enable", true));
		}
		o.add("shop_list", arr(shops));
		o.addProperty("third_comment", "static/page/comment" + str(p, "id") + ".html"); // the partner site's reviews page
		return o;
	}

	/** the places of one kind that a list asks for: city, category (comma list), keyword, sorted as sortPlaces says */
	List<JsonObject> places(Req r, String kind) {
		String city = r.s("city_id", "city"), kw = r.s("keyword", "title");
		List<JsonObject> l = map(where("places", p -> is(p, "kind", kind) && (city.isEmpty() || city.equals("0") || is(p, "city_id", city) || is(p, "city", city))
				&& (r.s("category").isEmpty() || r.s("category").equals("0") || List.of(r.s("category").split(",")).contains(str(p, "category"))) && like(p, kw, "title", "address", "desc")
				&& (!kind.equals("country") || is(p, "flag", r.s("flag")))), p -> place(p, r));
		return sortPlaces(l, r);
	}

	/** the hotel filter sends sort (0 recommended, 1 distance, 2 rating, 3 price); the place lists send type (1 default,
	 *  2 distance, 3 rating, 4 price) with price_type 1 ascending, 2 descending */
	List<JsonObject> sortPlaces(List<JsonObject> l, Req r) {
		boolean lists = r.s("sort").isEmpty();
		switch (lists ? String.valueOf(r.i("type", 0) - 1) : r.s("sort")) {
			case "2": l.sort(Comparator.comparingDouble(p -> -num(p, "score"))); break;
			case "3": l.sort(Comparator.comparingDouble(p -> lists && r.i("price_type", 0) != 1 ? -num(p, "price") : num(p, "price"))); break;
			default: if (r.d("lat", 0) != 0) l.sort(Comparator.comparingDouble(p -> num(p, "distance")));
		}
		return l;
	}

	List<JsonObject> hotelsOld(Req r) {
		String city = r.s("city_id"), kw = r.s("keyword", "title");
		List<String> stars = csv(r.s("star")), themes = csv(r.s("theme")), devices = csv(r.s("devices")), cats = csv(r.s("category"));
		double min = r.d("min", 0), max = r.d("max", 0), comment = r.d("comment", 0);
		List<JsonObject> l = map(where("hotels", h -> (city.isEmpty() || city.equals("0") || str(h, "city_id").equals(city))
				&& like(h, kw, "title", "ename", "address") && (stars.isEmpty() || stars.contains(str(h, "star")))
				&& (themes.isEmpty() || themes.contains(str(h, "theme"))) && (cats.isEmpty() || cats.contains(str(h, "category")))
				&& (devices.isEmpty() || devicesOf(h).containsAll(devices)) && num(h, "price") >= min && (max <= 0 || num(h, "price") <= max)
				&& num(h, "score") >= comment && is(h, "position_id", r.s("position").equals("0") ? "" : r.s("position"))), h -> place(h, r));
		return sortPlaces(l, r);
	}

	JsonObject openCity(String belong, JsonObject current) {
		List<JsonObject> l = cities(belong);
		List<JsonObject> hot = map(where("cities", c -> l.contains(c) && str(c, "hot").equals("1")), this::cityType);
		JsonArray groups = groups(l, "group", "items", c -> obj("city_id", str(c, "id"), "group", str(c, "group"), "flag", str(c, "flag"),
				"name", str(c, "name"), "ename", str(c, "ename"), "province", str(c, "province"),
				"hotel_book_url_1", "static/page/city" + str(c, "id") + ".html", "hotel_book_url_2", "static/page/city" + str(c, "id") + ".html"));
		for (var g : groups) {
			JsonObject o = g.getAsJsonObject();
			o.addProperty("id", str(o, "group"));
			o.addProperty("name", str(o, "group"));
			o.addProperty("is_open", true);
			o.addProperty("visability", true);
			o.add("cityList", o.get("items"));
		}
		JsonObject cur = currentCity(current == null ? l.get(0) : current);
		return obj("current_city", cur, "currentCity", cur, "hot_city", arr(hot), "hotCity", arr(hot), "list", groups, "cityList", groups);
	}

	JsonObject currentCity(JsonObject c) {
		return obj("id", c.get("city_id"), "city_id", c.get("city_id"), "name", str(c, "name"), "ename", str(c, "ename"), "flag", str(c, "flag"));
	}

	JsonObject cityType(JsonObject c) {
		return obj("city_id", c.get("city_id"), "name", str(c, "name"), "code", str(c, "code"), "cid", str(c, "id"), "cName", str(c, "name"),
				"ename", str(c, "ename"), "hot", str(c, "hot"), "ishot", str(c, "hot"), "flag", c.get("flag"));
	}

	JsonObject getUrl(JsonObject p) {
		List<JsonObject> shops = new ArrayList<>();
		if (p.has("belong")) {
			for (JsonObject s : suppliers(p))
				shops.add(obj("type", str(s, "third_id"), "third_url", str(s, "third_link"), "title", str(s, "third_name") + " ¥" + str(s, "average"), "picture", str(s, "third_image")));
		} else {
			for (JsonObject t : where("third_urls", t -> str(t, "category").equals("0")))
				shops.add(obj("type", String.valueOf(t.get("type")), "third_url", str(p, "book_url") + "?via=" + str(t, "id"), "title", str(t, "title"), "picture", str(t, "picture")));
		}
		return obj("low", shops.get(0), "shop_list", arr(shops));
	}

	JsonObject share(String type) {
		return obj("title", "旅行指南", "text", "发现好酒店、好去处，一起出发吧", "image", "static/img/logo.png", "url", "static/page/share" + type + ".html",
				"param", List.of("type", "tel", "id"), "download", "static/page/download.html"); // the share link's query keys: kind, sharer's phone, item id
	}

	void app() {
		on("api/app/check_version", r -> obj("id", 1, "version", appVersion(), "url", "static/page/download.html", "force", appVersionForce()));
		on("api2/index/startPicList", r -> all("start_pics"));
		on("api/app/ad_list", r -> where("ads", a -> is(a, "city_id", r.s("city_id"))));
		on("api2/index/thirdUrlList", r -> all("third_urls"));
		on("api/flight/flight_type", r -> where("third_urls", t -> str(t, "category").equals("1")));
		Route flight = r -> {
			if (r.s("departCity").isEmpty() || r.s("arriveCity").isEmpty()) throw new Fail(400, "请选择出发和到达城市");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject t : where("third_urls", t -> str(t, "category").equals("1") && (r.s("type").isEmpty() || r.path.endsWith("_all") || str(t, "type").equals(r.s("type"))))) {
				JsonObject o = copy(t);
				o.addProperty("url", str(t, "url") + "?from=" + r.s("departCity") + "&to=" + r.s("arriveCity") + "&date=" + r.s("departDate") + "&back=" + r.s("arriveDate"));
				l.add(o);
			}
			if (l.isEmpty()) throw new Fail(404, "暂无该渠道");
			return r.path.endsWith("_all") ? l : l.get(0);
		};
		on("api/flight/flight_url", flight);
		on("api/flight/flight_url_all", flight);
		on("api/app/get_help_lists", r -> all("helps"));
		on("api/app/get_help_info", r -> need("helps", r.s("id"), "帮助"));
		on("api2/index/problemList", r -> all("helps"));
		on("api2/index/problemDetail", r -> need("helps", r.s("id"), "帮助"));
		on("api/app/get_user_intro", r -> find("base_info", "3"));
		on("api/app/get_about_intro", r -> find("base_info", "2"));
		on("api/app/contactUs", r -> find("base_info", "4"));
		on("api/app/careers", r -> find("base_info", "5"));
		on("api/app/systemInfo", r -> {
			List<JsonObject> l = new ArrayList<>(all("messages"));
			Collections.reverse(l);
			return obj("total_num", String.valueOf(l.size()), "more", r.page() * r.size(10) < l.size() ? "1" : "0", "items", arr(page(l, r, 10)));
		});
		on("api2/index/getReportNotice", r -> obj("content", "请如实填写举报内容，我们会在24小时内处理。"));
		on("api2/index/getReportCategory", r -> all("report_categories"));
		on("api2/index/submitReport", r -> {
			me(r);
			if (r.s("category_id").isEmpty() || r.s("category_id").equals("0")) throw new Fail(400, "请选择举报类型");
			return add("reports", obj("user_id", r.uid(), "type", r.s("type"), "category_id", r.s("category_id"), "data", r.s("data")));
		});
		on("api/common/share", r -> share(r.s("type")));
		on("api2/index/share", r -> share(r.s("type")));
		on("api2/index/shareUrl", r -> share("app"));
		on("wap/share/rankShare", r -> obj("url", "static/page/rank" + r.s("category_id") + "_" + r.s("area_id") + ".html"));
		on("wap/share/guideShare", r -> obj("url", "static/page/guide" + r.s("id") + ".html"));
		on("api2/index/hotKeywordList", r -> where("categories", c -> is(c, "kind", "hot")));
		on("api2/index/getNearbyImage", r -> where("nearby_images", c -> is(c, "flag", r.s("flag"))));
		on("api2/index/getNearbyPlay", r -> where("nearby_play", c -> is(c, "flag", r.s("flag"))));
		// the sign-up screen checks its image code every time, so the server always asks for it
		on("api2/index/verifyCodeNum", r -> obj("flag", 1));
		on("api2/index/weather", r -> obj("city", r.s("city"), "weather", "晴", "temp", "22"));
		on("api/common/updatePush", r -> ok("ok"));
		on("api2/user/orderList", r -> all("order_types"));
		Route index = r -> obj("adList", where("ads", a -> is(a, "city_id", r.s("cityId", "city_id"))),
				"topList", arr(map(page(where("places", p -> is(p, "city_id", r.s("cityId", "city_id"))), r, 10), p -> flat(place(p, r)))),
				"hotCity", arr(map(where("cities", c -> str(c, "hot").equals("1")), c -> obj("city_id", str(c, "id"), "name", str(c, "name"),
						"ename", str(c, "ename"), "flag", str(c, "flag"), "image", "static/img/city" + str(c, "id") + ".png", "picture", "static/img/city" + str(c, "id") + ".png"))));
		on("api2/index/index", index);
		on("api/index/index", index);
		on("api2/index/indexNoTop", index);
		on("api2/index/getTopList", r -> map(page(where("places", p -> is(p, "city_id", r.s("cityId", "city_id"))), r, 10), p -> place(p, r)));

		// ---- cities
		on("api/app/get_city", r -> {
			JsonObject o = openCity("", nearestCity(r, ""));
			if (r.has("keyword")) o.add("hot_city", arr(map(where("cities", c -> like(c, r.s("keyword"), "name", "ename")), this::cityType)));
			return o;
		});
		on("api2/index/getCity", r -> openCity("cn", null));
		on("api2/index/getCity_fly", r -> openCity("cn", null));
		on("api2/index/getInternationCityList", r -> openCity("foreign", null));
		on("api2/index/getInternationCityList_fly", r -> openCity("foreign", null));
		on("api2/index/getGpsCity", r -> openCity("cn", nearestCity(r, "cn")));
		on("api2/index/getInternationGpsCity", r -> openCity("foreign", nearestCity(r, "foreign")));
		on("api/app/get_gsp_city", r -> currentCity(nearestCity(r, "")));
		on("api/app/get_current_city", r -> currentCity(nearestCity(r, "")));
		on("api/app/get_city_lists", r -> openCity("", null));
		on("api/app/get_hot_city", r -> map(where("cities", c -> str(c, "hot").equals("1")), this::cityType));
		on("api2/index/searchCity", r -> map(where("cities", c -> like(c, r.s("keyword"), "name", "ename", "group")
				&& (r.s("flag").isEmpty() || str(c, "flag").equals(r.s("flag")))), this::cityType));
		on("api/app/get_flight_city_lists", r -> openCity(r.s("type").equals("1") ? "foreign" : "cn", null).get("list"));
	}

	void places() {
		String[][] modules = {{"shop", "food"}, {"travel", "travel"}, {"activity", "activity"}, {"shopping", "shopping"}, {"country", "country"}};
		for (String[] m : modules) {
			on("api/" + m[0] + "/get_category_lists", r -> where("categories", c -> is(c, "kind", m[1])));
			on("api/" + m[0] + "/get_lists", r -> page(places(r, m[1]), r, 10));
		}
		Route info = r -> {
			JsonObject p = placeOrHotel(r.s("id"));
			if (p == null) throw new Fail(404, "内容不存在");
			JsonObject o = detail(p, r);
			if (r.path.startsWith("api/activity/")) {
				JsonArray pics = new JsonArray();
				for (var x : p.getAsJsonArray("pics")) pics.add(obj("id", str(p, "id"), "picture", x.getAsString(), "image", x.getAsString(), "activity_id", str(p, "id")));
				o.add("pics", pics);
			}
			return o;
		};
		for (String path : new String[]{"api/shop/get_info", "api/travel/get_info", "api/country/get_info", "api/activity/get_activity_info",
				"api/shopping/get_shopping_info", "api2/destination/getInfo", "api/hotel/hotel_info", "api/hotel/hotel_info_detail"}) on(path, info);
		on("api/hotel/hotel_info_near", r -> {
			JsonObject h = need("hotels", r.s("id"), "酒店");
			return map(where("places", p -> str(p, "city_id").equals(str(h, "city_id"))), p -> place(p, r));
		});
		// the providers that EvenSearchActivity and HomeEvenFragment build their search URLs for
		on("api/activity/activity_type", r -> all("event_thirds"));
		on("api2/hotel/getCategortList", r -> where("categories", c -> is(c, "kind", "hotel")));
		on("api/hotel/hotel_list", r -> page(hotelsOld(r), r, 10));
		on("api/index/search_hotel", r -> page(hotelsOld(r), r, 10));
		on("api/hotel/hotel_list_filter", r -> page(hotelsOld(r), r, 10));
		on("api/hotel/hotel_list_map", r -> {
			double lat = r.d("lat", 0), lng = r.d("lng", 0), scope = r.d("scope", 3);
			return map(where("hotels", h -> km(lat, lng, num(h, "lat"), num(h, "lng")) <= scope), h -> place(h, r));
		});
		on("api/hotel/get_filter", r -> {
			JsonObject city = nearestCity(r, "");
			List<JsonObject> stars = new ArrayList<>();
			for (int i = 2; i <= 5; i++) stars.add(obj("id", String.valueOf(i), "title", i + "星", "picture", "static/img/star.png", "picture2", "static/img/star_on.png"));
			String[] comments = {"不限", "3.5分以上", "4.0分以上", "4.5分以上"}, sorts = {"推荐排序", "距离最近", "评分最高", "价格最低"};
			List<JsonObject> cl = new ArrayList<>(), sl = new ArrayList<>();
			for (int i = 0; i < 4; i++) {
				cl.add(obj("type", i, "title", comments[i]));
				sl.add(obj("type", i, "title", sorts[i]));
			}
			return obj("filter", obj("comment", cl, "sort", sl, "star", stars, "min", 0, "max", 3000),
					"theme", arr(map(all("themes"), t -> obj("id", str(t, "id"), "title", str(t, "title"), "picture", "static/img/theme" + str(t, "id") + ".png"))),
					"devices", arr(map(where("categories", c -> is(c, "kind", "device")), t -> obj("id", str(t, "id"), "title", str(t, "title"), "picture", str(t, "picture")))),
					"current_city", obj("id", str(city, "id"), "title", str(city, "name")),
					"position", arr(map(all("positions"), p -> obj("id", str(p, "id"), "title", str(p, "title"), "category", str(p, "category"),
							"categoryid", str(p, "id"), "city_id", str(city, "id"), "lat", str(city, "lat"), "lng", str(city, "lng"), "isort", str(p, "id")))));
		});
		on("api/hotel/get_hotel_devices", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (String d : devicesOf(need("hotels", r.s("hotel_id"), "酒店"))) l.add(find("categories", d));
			return l;
		});
		on("api/hotel/getUrl", r -> getUrl(need("hotels", r.s("hotel_id"), "酒店")));
		on("api/hotel/getUrl2", r -> getUrl(need("hotels", r.s("hotel_id"), "酒店")));
		on("api/travel/getUrl", r -> getUrl(need("places", r.s("id"), "景点")));

		// ---- search
		on("api/app/search", r -> {
			String kw = r.s("keyword");
			if (kw.isEmpty()) throw new Fail(400, "请输入关键词");
			JsonObject o = new JsonObject();
			String[][] groups = {{"shop", "food"}, {"travel", "travel"}, {"activity", "activity"}, {"shopping", "shopping"}, {"country", "country"}};
			for (String[] g : groups)
				o.add(g[0], arr(map(where("places", p -> is(p, "kind", g[1]) && like(p, kw, "title", "address", "desc") && is(p, "city_id", r.s("city_id"))), p -> place(p, r))));
			o.add("hotel", arr(map(where("hotels", h -> like(h, kw, "title", "ename", "address") && is(h, "city_id", r.s("city_id"))), h -> place(h, r))));
			return o;
		});
		on("api/index/approximate_match", r -> map(where("hotels", h -> !r.s("keyword").isEmpty() && like(h, r.s("keyword"), "title", "ename", "address")),
				h -> obj("title", str(h, "title"), "image", str(h, "picture"), "address", str(h, "address"), "city_id", str(h, "city_id"))));
		on("api/index/approximate_match2", r -> {
			String kw = r.s("keyword");
			List<JsonObject> l = new ArrayList<>();
			if (kw.isEmpty()) return l;
			for (JsonObject c : where("cities", c -> like(c, kw, "name", "ename")))
				l.add(obj("title", str(c, "name"), "image", "static/img/city" + str(c, "id") + ".png", "address", str(c, "country"), "city_id", str(c, "id")));
			for (JsonObject p : where("places", p -> like(p, kw, "title", "address")))
				l.add(obj("title", str(p, "title"), "image", str(p, "picture"), "address", str(p, "address"), "city_id", str(p, "city_id")));
			return l;
		});

		// ---- reviews, photos, error reports
		on("api/common/comment_num", r -> {
			List<JsonObject> cs = commentsOf(r.s("id"));
			return obj("very_good_num", String.valueOf(cs.stream().filter(c -> num(c, "score") >= 5).count()),
					"good_num", String.valueOf(cs.stream().filter(c -> num(c, "score") >= 4 && num(c, "score") < 5).count()),
					"general_num", String.valueOf(cs.stream().filter(c -> num(c, "score") >= 3 && num(c, "score") < 4).count()),
					"bad_num", String.valueOf(cs.stream().filter(c -> num(c, "score") < 3).count()));
		});
		on("api/common/comment_list", r -> {
			List<JsonObject> cs = commentsOf(r.s("id"));
			Collections.reverse(cs);
			return map(page(cs, r, 10), c -> comment(c, r));
		});
		on("api/common/photo_list", r -> {
			JsonObject p = placeOrHotel(r.s("id"));
			List<JsonObject> l = new ArrayList<>();
			if (p != null && p.has("pics")) for (var x : p.getAsJsonArray("pics")) l.add(obj("image", x.getAsString()));
			for (JsonObject x : where("photos", x -> str(x, "target_id").equals(r.s("id")))) l.add(obj("image", str(x, "image")));
			return page(l, r, 20);
		});
		on("api/common/submit_photo", r -> {
			me(r);
			if (placeOrHotel(r.s("id")) == null) throw new Fail(404, "内容不存在");
			return add("photos", obj("user_id", r.uid(), "target_id", r.s("id"), "type", r.s("type"), "image", upload(r, "avatar", "photo")));
		});
		on("api/user/submit_comment", r -> {
			me(r);
			if (placeOrHotel(r.s("id")) == null) throw new Fail(404, "内容不存在");
			if (r.s("content").isEmpty()) throw new Fail(400, "请输入评论内容");
			// the four-row form (Comment2Activity) sends score 0 and its row scores: the score is their average
			double score = r.d("score", 0) > 0 ? r.d("score", 0) : java.util.stream.Stream.of("score1", "score2", "score3", "score4")
					.mapToDouble(k -> r.d(k, 0)).filter(x -> x > 0).average().orElse(0);
			if (score <= 0) throw new Fail(400, "请评分");
			JsonObject c = add("comments", obj("target_id", r.s("id"), "type", r.s("type"), "user_id", r.uid(), "content", r.s("content"), "score", String.format(java.util.Locale.ROOT, "%.1f", score),
					"tag", r.s("tag"), "score1", r.s("score1"), "score2", r.s("score2"), "score3", r.s("score3"), "score4", r.s("score4")));
			return obj("id", str(c, "id"), "message", "评论成功");
		});
		on("api/app/get_wrong_lists", r -> where("categories", c -> is(c, "kind", "wrong")));
		on("api/user/submit_wrong", r -> {
			me(r);
			if (r.s("category_id").isEmpty()) throw new Fail(400, "请选择错误类型");
			JsonObject w = add("wrongs", obj("user_id", r.uid(), "target_id", r.s("id"), "type", r.s("type"), "category_id", r.s("category_id")));
			return obj("id", str(w, "id"), "message", "感谢您的纠错");
		});

		// ---- favourites (old)
		on("api/user/collect", r -> {
			String uid = str(me(r), "id");
			if (placeOrHotel(r.s("id")) == null) throw new Fail(404, "内容不存在");
			if (collectedOld(r, r.s("id"))) throw new Fail(400, "已收藏");
			return add("collects", obj("user_id", uid, "target_id", r.s("id"), "type", r.s("type"), "time", System.currentTimeMillis()));
		});
		on("api/activity/activity_collect", r -> {
			String uid = str(me(r), "id"), id = r.s("activity_id");
			need("places", id, "活动");
			boolean on = r.s("type").equals("1") || !r.s("type").equals("2") && !collectedOld(r, id);
			remove("collects", c -> str(c, "user_id").equals(uid) && str(c, "target_id").equals(id));
			if (on) add("collects", obj("user_id", uid, "target_id", id, "type", "6", "time", System.currentTimeMillis()));
			return obj("is_collect", on ? 1 : 0, "message", on ? "收藏成功" : "取消收藏");
		});
		on("api/user/del_collect", r -> {
			String uid = str(me(r), "id");
			if (!remove("collects", c -> str(c, "user_id").equals(uid) && str(c, "target_id").equals(r.s("id")))) throw new Fail(404, "未收藏");
			return ok("取消收藏");
		});
		on("api/user/del_one_collect", r -> {
			String uid = str(me(r), "id");
			if (!remove("collects", c -> str(c, "user_id").equals(uid) && (str(c, "id").equals(r.s("id")) || str(c, "target_id").equals(r.s("id")))))
				throw new Fail(404, "收藏不存在");
			return obj("code", 200, "success", 1, "message", "删除成功");
		});
		on("api/user/del_all_colelct", r -> {
			String uid = str(me(r), "id");
			remove("collects", c -> str(c, "user_id").equals(uid));
			return ok("已清空");
		});
		Route favs = r -> {
			String uid = str(me(r), "id");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : where("collects", c -> str(c, "user_id").equals(uid) && (!r.path.endsWith("_new") || is(c, "type", r.s("type").equals("0") ? "" : r.s("type")) && saved(c, r.i("time", 0))))) {
				JsonObject p = placeOrHotel(str(c, "target_id"));
				if (p == null) continue;
				JsonObject pl = place(p, r);
				pl.addProperty("collect_id", str(c, "id"));
				pl.addProperty("type", str(c, "type")); // the kind it was collected as, which the list opens it by
				l.add(obj("id", str(c, "id"), "type", str(c, "type"), "user_id", uid, "data", str(p, "id"), "create_time", str(c, "created_at"), "info", pl,
						"title", str(p, "title"), "price", str(pl, "price"), "currency", "¥", "lat", str(p, "lat"), "lng", str(p, "lng"), "score", str(p, "score"),
						"comment_num", str(pl, "comment_num"), "time", str(c, "created_at"), "timer", (long) num(c, "time"), "distance", str(pl, "distance"), "pics", p.get("pics")));
			}
			l.sort(Comparator.comparingDouble(c -> -num(c, "timer")));
			List<JsonObject> p = page(l, r, 10);
			return r.path.startsWith("api2/") ? obj("items", arr(p)) : p;
		};
		on("api/user/my_collect_lists", favs);
		on("api/user/collect_lists_new", favs);
		on("api2/user/collectList", favs);

		// ---- top lists, rankings, guides
		on("api/top/get_lists", r -> map(page(where("tops", t -> is(t, "city_id", r.s("city_id")) && is(t, "flag", r.s("flag"))), r, 10), t -> top(t, r)));
		on("api/top/get_top_info", r -> top(need("tops", r.s("id"), "榜单"), r));
		on("api2/guide/rankList", r -> map(page(where("ranks", k -> is(k, "flag", r.s("flag"))), r, 10), k -> {
			JsonObject o = copy(k);
			o.add("area", obj("topList", arr(map(where("ranks", x -> is(x, "area_id", str(k, "area_id"))),
					x -> obj("id", str(x, "id"), "category_id", str(x, "category_id"), "title", str(x, "title"), "image", str(x, "image"))))));
			return o;
		}));
		on("api2/guide/areaList", r -> where("areas", a -> is(a, "category_id", r.s("category_id")) && is(a, "flag", r.s("flag"))));
		on("api2/guide/topList", r -> obj("topList", arr(map(where("ranks", k -> is(k, "category_id", r.s("category_id")) && is(k, "area_id", r.s("area_id"))),
				k -> obj("id", str(k, "id"), "category_id", str(k, "category_id"), "title", str(k, "title"), "picture", str(k, "picture"), "image", str(k, "image")))),
				"list", arr(map(where("areas", a -> is(a, "category_id", r.s("category_id"))),
						a -> obj("id", str(a, "id"), "area_id", str(a, "id"), "title", str(a, "name"), "picture", "static/img/area" + str(a, "id") + ".png",
								"image", "static/img/area" + str(a, "id") + ".png")))));
		on("api2/guide/interestShopList", r -> topviews(need("ranks", r.s("id"), "榜单"), r));
		on("api2/guide/shopListByTop", r -> topviews(need("ranks", r.s("top_id"), "榜单"), r));
		on("api2/guide/guideList", r -> obj("items", arr(map(page(where("guides", g -> is(g, "flag", r.s("flag"))), r, 10), this::findType))));
		on("api2/guide/guideSearch", r -> obj("items", arr(map(page(where("guides", g -> like(g, r.s("keyword"), "title", "content")), r, 10), this::findType))));
		on("api2/guide/guideDetail", r -> {
			JsonObject g = need("guides", r.s("id"), "攻略");
			g.addProperty("read_num", String.valueOf((int) num(g, "read_num") + 1));
			JsonObject o = copy(g);
			o.add("pics", arr(List.of(g.get("pics"))));
			o.addProperty("is_good", first("guide_likes", l -> str(l, "guide_id").equals(str(g, "id")) && str(l, "user_id").equals(r.uid())) != null ? 1 : 0);
			o.addProperty("flag", r.i("flag", (int) num(g, "flag")));
			String city = str(g, "city_id");
			o.add("recommend", arr(map(page(where("places", p -> is(p, "kind", "food") && is(p, "city_id", city)), 1, 3), p -> flat(place(p, r)))));
			o.add("recommend_activity", arr(map(page(where("places", p -> is(p, "kind", "activity") && is(p, "city_id", city)), 1, 3), p -> flat(place(p, r)))));
			o.add("recommend_travel", arr(map(page(where("places", p -> is(p, "kind", "travel") && is(p, "city_id", city)), 1, 3), p -> flat(place(p, r)))));
			o.add("recommend_hotel", arr(map(page(where("hotels", p -> str(p, "city_id").equals(city)), 1, 3), p -> flat(place(p, r)))));
			return o;
		});
		on("api2/guide/goodAction", r -> {
			String uid = str(me(r), "id");
			JsonObject g = need("guides", r.s("id"), "攻略");
			boolean liked = first("guide_likes", l -> str(l, "guide_id").equals(r.s("id")) && str(l, "user_id").equals(uid)) != null;
			if (r.s("type").equals("2")) {
				if (!liked) throw new Fail(400, "还没有点赞");
				remove("guide_likes", l -> str(l, "guide_id").equals(r.s("id")) && str(l, "user_id").equals(uid));
				g.addProperty("good_num", String.valueOf((int) num(g, "good_num") - 1));
			} else {
				if (liked) throw new Fail(400, "已经点过赞了");
				add("guide_likes", obj("guide_id", r.s("id"), "user_id", uid));
				g.addProperty("good_num", String.valueOf((int) num(g, "good_num") + 1));
			}
			return obj("good_num", str(g, "good_num"));
		});
	}

	/** the home and guide cards take `pics` as one picture */
	JsonObject flat(JsonObject o) {
		o.addProperty("pics", o.has("pics") && o.getAsJsonArray("pics").size() > 0 ? o.getAsJsonArray("pics").get(0).getAsString() : "");
		return o;
	}

	JsonObject findType(JsonObject g) {
		return obj("id", str(g, "id"), "title", str(g, "title"), "pics", str(g, "pics"));
	}

	List<JsonObject> topviews(JsonObject list, Req r) {
		List<JsonObject> l = new ArrayList<>();
		int n = 0;
		for (var id : list.getAsJsonArray("places")) {
			JsonObject p = placeOrHotel(id.getAsString());
			if (p == null) continue;
			JsonObject o = place(p, r);
			o.addProperty("no", String.valueOf(++n));
			o.addProperty("num", String.valueOf(n));
			o.addProperty("count", n);
			o.addProperty("name", str(p, "title"));
			o.addProperty("category_id", str(list, "category_id"));
			o.addProperty("picture2", str(p, "image"));
			l.add(o);
		}
		return l;
	}

	JsonObject top(JsonObject t, Req r) {
		JsonObject o = copy(t);
		o.add("lists", arr(topviews(t, r)));
		return o;
	}

	// ---- users (old sign-in)

	void users() {
		on("api/auth/send_code", r -> {
			String tel = r.s("tel");
			if (r.s("type").equals("1") && byTel(tel) == null) {
				checkTel(tel);
				throw new Fail(400, "该手机号未注册");
			}
			// type 2: a code for a new phone (sign up, bind, change to it)
			if (r.s("type").equals("2") && byTel(tel) != null) throw new Fail(400, "手机号码已被注册");
			return sendCode(tel);
		});
		on("api/auth/send_code_new", r -> sendCode(r.s("tel")));
		on("api/auth/user_signin", r -> {
			checkTel(r.s("tel"));
			if (r.s("password").isEmpty()) throw new Fail(400, "请输入密码");
			JsonObject u = byTel(r.s("tel"));
			if (u == null) throw new Fail(400, "该手机号未注册");
			if (!str(u, "password").equals(r.s("password"))) throw new Fail(400, "密码错误");
			return login(u);
		});
		on("api/auth/user_signin_new", r -> {
			checkCode(r.s("tel"), r.s("code"));
			JsonObject u = byTel(r.s("tel"));
			return login(u != null ? u : newUser(r.s("tel"), "", ""));
		});
		on("api/auth/user_signup", r -> {
			checkTel(r.s("tel"));
			if (byTel(r.s("tel")) != null) throw new Fail(400, "该手机号已注册");
			if (r.s("password").length() < 6) throw new Fail(400, "密码至少6位");
			checkCode(r.s("tel"), r.s("code"));
			JsonObject u = newUser(r.s("tel"), r.s("password"), r.s("nick"));
			if (r.has("gender")) u.addProperty("sex", r.s("gender"));
			return login(u);
		});
		on("api/auth/forget_password", r -> {
			JsonObject u = byTel(r.s("tel"));
			if (u == null) {
				checkTel(r.s("tel"));
				throw new Fail(400, "该手机号未注册");
			}
			if (r.s("password").length() < 6) throw new Fail(400, "密码至少6位");
			checkCode(r.s("tel"), r.s("code"));
			u.addProperty("password", r.s("password"));
			return ok("密码已重置");
		});
		on("api/user/get_user_info", r -> userOut(me(r), r.s("token")));
		on("api/user/update_avatar", r -> {
			JsonObject u = me(r);
			u.addProperty("avatar", upload(r, "avatar", "avatar"));
			return obj("avatar", str(u, "avatar"), "message", "头像保存成功");
		});
		on("api/user/update_info", r -> {
			JsonObject u = me(r);
			if (r.params.containsKey("nick") && r.s("nick").isEmpty()) throw new Fail(400, "昵称不能为空");
			for (String k : new String[]{"nick", "sign", "intro", "sex"}) if (r.params.containsKey(k)) u.addProperty(k, r.s(k));
			return ok("保存成功");
		});
		on("api/user/update_pwd", r -> {
			JsonObject u = me(r);
			if (!str(u, "password").equals(r.s("oldpwd"))) throw new Fail(400, "原密码错误");
			if (r.s("newpwd").length() < 6) throw new Fail(400, "新密码至少6位");
			if (!r.s("newpwd").equals(r.s("repwd"))) throw new Fail(400, "两次输入的密码不一致");
			u.addProperty("password", r.s("newpwd"));
			return ok("密码修改成功");
		});
		on("api/user/update_tel", r -> {
			JsonObject u = me(r);
			if (!str(u, "password").equals(r.s("pwd"))) throw new Fail(400, "密码错误");
			checkCode(r.s("tel"), r.s("code"));
			JsonObject other = byTel(r.s("tel"));
			if (other != null && other != u) throw new Fail(400, "该手机号已被其他账号使用");
			u.addProperty("tel", r.s("tel"));
			return ok("手机号修改成功");
		});
		on("api2/auth/login", r -> {
			String type = r.s("type"), uuid = r.s("uuid");
			if (uuid.isEmpty()) throw new Fail(400, "授权失败");
			JsonObject u = first("users", x -> str(x, side(type) + "uuid").equals(uuid));
			if (r.has("tel")) {
				checkCode(r.s("tel"), r.s("code"));
				JsonObject t = byTel(r.s("tel"));
				if (t == null) t = u != null ? u : newUser(r.s("tel"), "", r.s("nick"));
				if (u != null && u != t) u.addProperty(side(type) + "uuid", "");
				t.addProperty("tel", r.s("tel"));
				u = t;
			} else if (u == null) {
				u = newUser("", "", r.s("nick"));
				u.addProperty("avatar", r.s("avatar"));
			}
			bindThird(u, type, uuid, r.s("nick"), r.s("avatar"));
			return login(u);
		});
		on("api2/auth/settingPwd", r -> {
			JsonObject u = me(r);
			if (r.s("pwd").length() < 6) throw new Fail(400, "密码至少6位");
			if (!r.s("pwd").equals(r.s("rpwd"))) throw new Fail(400, "两次输入的密码不一致");
			u.addProperty("password", r.s("pwd"));
			return ok("密码设置成功");
		});
		on("api2/auth/bind", r -> {
			bindThird(me(r), r.s("type"), r.s("uuid"), r.s("nick"), r.s("avatar"));
			return ok("绑定成功");
		});
		on("api2/auth/unbind", r -> {
			JsonObject u = me(r);
			String s = side(r.s("type"));
			if (str(u, "tel").isEmpty()) throw new Fail(400, "请先绑定手机号");
			for (String k : new String[]{"uuid", "nick", "avatar"}) u.addProperty(s + k, "");
			return ok("解绑成功");
		});
		on("api2/auth/verifyOldTel", r -> {
			JsonObject u = me(r);
			if (!str(u, "tel").equals(r.s("tel"))) throw new Fail(400, "手机号与当前账号不一致");
			checkCode(r.s("tel"), r.s("code"));
			return ok("验证成功");
		});
		on("api2/auth/updateNewTel", r -> {
			JsonObject u = me(r);
			checkCode(r.s("tel"), r.s("code"));
			JsonObject other = byTel(r.s("tel"));
			if (other != null && other != u) throw new Fail(400, "该手机号已被其他账号使用");
			u.addProperty("tel", r.s("tel"));
			return ok("手机号修改成功");
		});
		on("api2/user/isOpen", r -> {
			me(r).addProperty("is_open", r.i("is_open", 1));
			return ok("设置成功");
		});
		on("api/user/feedback", r -> {
			if (r.s("content").isEmpty()) throw new Fail(400, "请输入反馈内容");
			add("feedbacks", obj("user_id", r.uid(), "type", r.s("type"), "status", "0", "contact", r.s("contact"),
					"userFeedbackItem", arr(List.of(obj("content", r.s("content"), "picture", r.s("picture"), "response", "")))));
			return "感谢您的反馈";
		});
		on("api2/index/upload", r -> {
			String url = upload(r, "userfile", "said");
			return obj("url", url, "photo", url, "s_photo", url, "message", "上传成功");
		});

		// ---- lottery
		// the scratch card: 103 a prize to scratch, 104 nothing won, 101 no chance left (a share gives one more), 102 no chance at all
		on("api/reward/index", r -> {
			JsonObject u = me(r);
			int times = (int) num(u, "reward_times"), shared = (int) num(u, "reward_shared");
			if (times <= 0) {
				List<JsonObject> mine = where("reward_draws", d -> str(d, "uid").equals(str(u, "id")));
				JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
				return obj("code", shared == 1 ? 102 : 101, "msg", shared == 1 ? "您的抽奖机会已用完" : "分享可再得一次机会", "time", 0,
						"img", "static/img/reward.png", "res", last == null ? "谢谢参与" : str(last, "reward_title"),
						"res_id", last == null ? 0 : (int) num(last, "reward_id"), "article", "旅行刮刮乐", "share", "static/page/reward.html");
			}
			u.addProperty("reward_times", times - 1);
			List<JsonObject> prizes = all("prizes");
			JsonObject p = prizes.get((all("reward_draws").size() + 1) % prizes.size());
			JsonObject d = add("reward_draws", obj("uid", str(u, "id"), "reward_id", str(p, "id"), "reward_title", str(p, "title"), "phone", str(u, "tel"),
					"status", "0", "num", "1", "is_invalid", 0, "invalid_time", "2027-12-31"));
			d.addProperty("draw_id", str(d, "id"));
			boolean none = str(p, "article").isEmpty();
			return obj("code", none ? 104 : 103, "msg", none ? "很遗憾，没有中奖" : "恭喜获得" + str(p, "title"), "time", shared == 1 ? 0 : 1,
					"img", str(p, "img"), "res", str(p, "title"), "res_id", (int) num(p, "id"), "article", str(p, "article"), "share", "static/page/reward.html");
		});
		on("api/reward/add", r -> {
			JsonObject u = me(r);
			if (num(u, "reward_shared") == 1) throw new Fail(400, "分享只能获得一次抽奖机会");
			u.addProperty("reward_shared", 1);
			u.addProperty("reward_times", (int) num(u, "reward_times") + 1);
			return obj("time", (int) num(u, "reward_times"));
		});
		on("api/reward/getRewardResult", r -> {
			String uid = str(me(r), "id");
			List<JsonObject> l = where("reward_draws", d -> str(d, "uid").equals(uid) && str(d, "reward_id").equals(r.s("res_id")) && str(d, "status").equals("0"));
			if (l.isEmpty()) throw new Fail(404, "没有该奖品");
			l.get(l.size() - 1).addProperty("status", "1");
			return l.get(l.size() - 1);
		});
		on("api/reward/record", r -> {
			JsonObject u = me(r);
			List<JsonObject> l = map(where("reward_draws", d -> str(d, "uid").equals(str(u, "id"))), d -> {
				JsonObject o = copy(d);
				JsonObject p = find("prizes", str(d, "reward_id"));
				o.addProperty("token", r.s("token"));
				o.addProperty("created_at", str(d, "created_at"));
				o.add("info", obj("name", str(p, "title"), "detail", str(p, "article"), "num", str(d, "num")));
				return o;
			});
			Collections.reverse(l);
			return obj("total_count", l.size(), "data", arr(page(l, r, 10)));
		});
		on("api/reward/clean", r -> {
			String uid = str(me(r), "id");
			remove("reward_draws", d -> str(d, "uid").equals(uid));
			return ok("已清空");
		});

		// ---- trips
		on("api2/user/addJourney", r -> {
			me(r);
			if (r.s("title").isEmpty()) throw new Fail(400, "请输入行程标题");
			stops(r.s("content"));
			return add("journeys", obj("user_id", r.uid(), "title", r.s("title"), "content", r.s("content"), "status", "1"));
		});
		on("api2/user/editJourney", r -> {
			JsonObject j = myJourney(r);
			if (r.s("title").isEmpty()) throw new Fail(400, "请输入行程标题");
			stops(r.s("content"));
			j.addProperty("title", r.s("title"));
			j.addProperty("content", r.s("content"));
			return j;
		});
		on("api2/user/journeyDel", r -> {
			JsonObject j = myJourney(r);
			all("journeys").remove(j);
			return ok("删除成功");
		});
		on("api2/user/journeyList", r -> obj("items", arr(page(where("journeys", j -> str(j, "user_id").equals(str(me(r), "id"))), r, 10))));
		on("api2/said/journeyList", r -> obj("items", arr(page(where("journeys", j -> str(j, "user_id").equals(r.s("user_id"))), r, 10))));
		Route journey = r -> {
			JsonObject j = copy(need("journeys", r.s("id"), "行程"));
			List<JsonObject> l = new ArrayList<>();
			for (var s : stops(str(j, "content"))) {
				JsonObject stop = s.getAsJsonObject(), p = placeOrHotel(str(stop, "shop_id"));
				if (p == null) continue;
				JsonObject o = place(p, r);
				l.add(obj("image", str(p, "picture"), "currency", "¥", "shop_id", str(p, "id"), "start_time", str(stop, "start_time"), "type", str(stop, "type"),
						"title", str(p, "title"), "price", str(p, "price"), "comment_num", str(o, "comment_num"), "score", str(p, "score"), "distance", str(o, "distance")));
			}
			j.add("list", arr(l));
			return j;
		};
		on("api2/user/journeyDetail", journey);
		on("api2/said/journeyDetail", journey);
	}

	/** the stops of a trip: content is a JSON array of {shop_id, type, start_time} */
	JsonArray stops(String content) {
		try {
			JsonArray a = com.google.gson.JsonParser.parseString(content).getAsJsonArray();
			if (a.size() > 0) return a;
		} catch (RuntimeException e) {
			// not a list of stops
		}
		throw new Fail(400, "请添加目的地");
	}

	JsonObject myJourney(Req r) {
		JsonObject j = find("journeys", r.s("id"));
		if (j == null || !str(j, "user_id").equals(str(me(r), "id"))) throw new Fail(404, "行程不存在");
		return j;
	}

	// ---- social feed ("said")

	boolean blocked(String uid, String other) {
		return first("blacklist", b -> str(b, "f_user_id").equals(uid) && str(b, "t_user_id").equals(other)) != null;
	}

	boolean follows(String f, String t) {
		return first("follows", x -> str(x, "f_user_id").equals(f) && str(x, "t_user_id").equals(t)) != null;
	}

	boolean likes(String uid, String said) {
		return first("said_likes", x -> str(x, "user_id").equals(uid) && str(x, "said_id").equals(said)) != null;
	}

	JsonObject said(JsonObject s, Req r) {
		JsonObject o = copy(s), u = find("users", str(s, "user_id"));
		String id = str(s, "id");
		o.addProperty("good_num", String.valueOf(where("said_likes", l -> str(l, "said_id").equals(id)).size()));
		List<JsonObject> cs = where("said_comments", c -> str(c, "said_id").equals(id));
		o.addProperty("comment_num", String.valueOf(cs.size()));
		for (String k : new String[]{"nick", "avatar", "intro", "sign", "wx_avatar", "wx_nick", "wx_uuid", "qq_avatar", "qq_nick", "qq_uuid"}) o.addProperty(k, str(u, k));
		o.addProperty("idGood", likes(r.uid(), id) ? 1 : 0);
		o.add("commentList", arr(map(cs, c -> comment(c, r))));
		return o;
	}

	List<JsonObject> feed(Req r, java.util.function.Predicate<JsonObject> f) {
		String uid = r.uid();
		List<JsonObject> l = where("saids", s -> !blocked(uid, str(s, "user_id")) && f.test(s));
		Collections.reverse(l);
		return l;
	}

	JsonObject items(List<JsonObject> l, Req r) {
		return obj("items", arr(map(page(l, r, 10), s -> said(s, r))));
	}

	JsonObject person(String userId, Req r, String created) {
		JsonObject u = find("users", userId);
		JsonObject o = obj("id", userId, "f_user_id", userId, "t_user_id", userId, "created_at", created, "status", "1",
				"isAttention", follows(r.uid(), userId) ? 1 : 0);
		for (String k : new String[]{"avatar", "nick", "sign", "intro", "qq_avatar", "qq_nick", "qq_uuid", "wx_avatar", "wx_nick", "wx_uuid"}) o.addProperty(k, str(u, k));
		return o;
	}

	JsonObject people(List<JsonObject> rows, String key, Req r) {
		return obj("items", arr(map(page(rows, r, 20), x -> person(str(x, key), r, str(x, "created_at")))));
	}

	JsonObject mySaid(Req r) {
		JsonObject s = find("saids", r.s("said_id"));
		if (s == null) throw new Fail(404, "动态不存在");
		return s;
	}

	/** collect_lists_new's time: 1 the last month, 2 the last three months, 3 earlier, else any time */
	boolean saved(JsonObject c, int time) {
		long age = System.currentTimeMillis() - (long) num(c, "time"), day = 86400000L;
		return time == 1 ? age <= 30 * day : time == 2 ? age <= 90 * day : time != 3 || age > 90 * day;
	}

	void social() {
		on("api2/said/submitSaid", r -> {
			me(r);
			if (r.s("content").isEmpty() && r.s("picture").isEmpty()) throw new Fail(400, "请输入内容");
			return add("saids", obj("user_id", r.uid(), "content", r.s("content"), "picture", rel(r.s("picture")), "image", rel(r.s("picture_s", "picture")),
					"address", r.s("address"), "good_num", "0", "comment_num", "0", "status", "1"));
		});
		on("api2/said/saidList", r -> items(feed(r, s -> true), r));
		on("api2/said/mySaidList", r -> items(feed(r, s -> str(s, "user_id").equals(str(me(r), "id"))), r));
		on("api2/said/searchSaidList", r -> items(feed(r, s -> like(s, r.s("keyword"), "content", "address")), r));
		on("api2/said/saidListByAttention", r -> items(feed(r, s -> follows(str(me(r), "id"), str(s, "user_id"))), r));
		on("api2/said/saidListByRecommend", r -> {
			List<JsonObject> l = map(feed(r, s -> true), s -> said(s, r));
			l.sort(Comparator.comparingDouble(s -> -num(s, "good_num")));
			return l;
		});
		on("api2/said/saidDetail", r -> {
			JsonObject s = said(mySaid(r), r);
			JsonObject u = copy(find("users", str(s, "user_id")));
			u.remove("password");
			s.add("uInfo", u);
			return s;
		});
		on("api2/said/getPrevNextId", r -> {
			List<JsonObject> l = feed(r, s -> r.s("u_uuid").isEmpty() || str(s, "user_id").equals(r.s("u_uuid")));
			int i = l.indexOf(mySaid(r));
			return obj("prev_id", i > 0 ? str(l.get(i - 1), "id") : "", "next_id", i >= 0 && i + 1 < l.size() ? str(l.get(i + 1), "id") : "");
		});
		Route comment = r -> {
			me(r);
			mySaid(r);
			if (r.s("content").isEmpty()) throw new Fail(400, "请输入评论内容");
			return add("said_comments", obj("said_id", r.s("said_id"), "user_id", r.uid(), "to_user_id", r.s("user_id"), "content", r.s("content")));
		};
		on("api2/said/saidComment", comment);
		on("api2/said/commentReply", comment);
		on("api2/said/saidCommentList", r -> {
			mySaid(r);
			return obj("items", arr(map(page(where("said_comments", c -> str(c, "said_id").equals(r.s("said_id"))), r, 20), c -> comment(c, r))));
		});
		on("api2/said/delMyComment", r -> {
			String uid = str(me(r), "id");
			JsonObject s = mySaid(r);
			if (!remove("said_comments", c -> str(c, "id").equals(r.s("comment_id")) && (str(c, "user_id").equals(uid) || str(s, "user_id").equals(uid))))
				throw new Fail(404, "评论不存在");
			return ok("删除成功");
		});
		on("api2/said/delMySaid", r -> {
			JsonObject s = mySaid(r);
			if (!str(s, "user_id").equals(str(me(r), "id"))) throw new Fail(403, "只能删除自己的动态");
			all("saids").remove(s);
			remove("said_comments", c -> str(c, "said_id").equals(str(s, "id")));
			return ok("删除成功");
		});
		on("api2/said/goodAction", r -> {
			String uid = str(me(r), "id"), id = str(mySaid(r), "id");
			if (r.s("type").equals("2")) {
				if (!remove("said_likes", l -> str(l, "user_id").equals(uid) && str(l, "said_id").equals(id))) throw new Fail(400, "还没有点赞");
			} else {
				if (likes(uid, id)) throw new Fail(400, "已经点过赞了");
				add("said_likes", obj("user_id", uid, "said_id", id));
			}
			return obj("good_num", str(said(mySaid(r), r), "good_num"));
		});
		on("api2/said/goodUserList", r -> {
			mySaid(r);
			return people(where("said_likes", l -> str(l, "said_id").equals(r.s("said_id"))), "user_id", r);
		});
		on("api2/said/attentionAction", r -> {
			String uid = str(me(r), "id"), to = r.s("user_id");
			need("users", to, "用户");
			if (uid.equals(to)) throw new Fail(400, "不能关注自己");
			if (r.s("type").equals("2")) {
				if (!remove("follows", f -> str(f, "f_user_id").equals(uid) && str(f, "t_user_id").equals(to))) throw new Fail(400, "还没有关注");
			} else {
				if (follows(uid, to)) throw new Fail(400, "已经关注了");
				add("follows", obj("f_user_id", uid, "t_user_id", to));
			}
			return obj("isAttention", follows(uid, to) ? 1 : 0);
		});
		on("api2/said/fansList", r -> people(where("follows", f -> str(f, "t_user_id").equals(r.s("user_id"))), "f_user_id", r));
		on("api2/said/attentionList", r -> people(where("follows", f -> str(f, "f_user_id").equals(r.s("user_id"))), "t_user_id", r));
		on("api2/said/myFansList", r -> people(where("follows", f -> str(f, "t_user_id").equals(str(me(r), "id"))), "f_user_id", r));
		on("api2/said/myAttentionList", r -> people(where("follows", f -> str(f, "f_user_id").equals(str(me(r), "id"))), "t_user_id", r));
		on("api2/said/submitBlack", r -> {
			String uid = str(me(r), "id"), to = r.s("user_id");
			need("users", to, "用户");
			if (uid.equals(to)) throw new Fail(400, "不能拉黑自己");
			if (blocked(uid, to)) throw new Fail(400, "已在黑名单中");
			remove("follows", f -> str(f, "f_user_id").equals(uid) && str(f, "t_user_id").equals(to));
			return add("blacklist", obj("f_user_id", uid, "t_user_id", to, "status", "1"));
		});
		on("api2/said/removeBlack", r -> {
			String uid = str(me(r), "id");
			if (!remove("blacklist", b -> str(b, "f_user_id").equals(uid) && str(b, "t_user_id").equals(r.s("user_id")))) throw new Fail(404, "不在黑名单中");
			return ok("已移出黑名单");
		});
		on("api2/said/blackList", r -> {
			String uid = str(me(r), "id");
			return obj("items", arr(map(page(where("blacklist", b -> str(b, "f_user_id").equals(uid)), r, 20), b -> {
				JsonObject o = person(str(b, "t_user_id"), r, str(b, "created_at"));
				o.addProperty("id", str(b, "id"));
				o.addProperty("f_user_id", uid);
				return o;
			})));
		});
		on("api2/said/homePage", r -> {
			String id = r.s("user_id").isEmpty() ? str(me(r), "id") : r.s("user_id");
			JsonObject o = userOut(need("users", id, "用户"), "");
			o.addProperty("isAttention", follows(r.uid(), id) ? 1 : 0);
			o.addProperty("is_self", id.equals(r.uid()) ? 1 : 0);
			o.add("saidList", obj("items", arr(map(page(feed(r, s -> str(s, "user_id").equals(id)), r, 20),
					s -> obj("id", str(s, "id"), "image", str(s, "image"), "picture", str(s, "picture"))))));
			return o;
		});
		on("api2/said/userListBySaid", r -> {
			List<JsonObject> l = map(where("users", u -> !where("saids", s -> str(s, "user_id").equals(str(u, "id"))).isEmpty()), u -> {
				JsonObject o = person(str(u, "id"), r, "");
				o.addProperty("user_id", str(u, "id"));
				o.addProperty("said_num", String.valueOf(where("saids", s -> str(s, "user_id").equals(str(u, "id"))).size()));
				return o;
			});
			l.sort(Comparator.comparingDouble(u -> -num(u, "said_num")));
			return obj("items", arr(page(l, r, 20)));
		});
		on("api2/said/messageList", r -> {
			String uid = str(me(r), "id");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject s : where("saids", s -> str(s, "user_id").equals(uid))) {
				for (JsonObject c : where("said_comments", c -> str(c, "said_id").equals(str(s, "id")) && !str(c, "user_id").equals(uid)))
					l.add(message(person(str(c, "user_id"), r, str(c, "created_at")), 1, str(c, "content"), s));
				for (JsonObject c : where("said_likes", c -> str(c, "said_id").equals(str(s, "id")) && !str(c, "user_id").equals(uid)))
					l.add(message(person(str(c, "user_id"), r, str(c, "created_at")), 2, "赞了你的动态", s));
			}
			for (JsonObject f : where("follows", f -> str(f, "t_user_id").equals(uid)))
				l.add(message(person(str(f, "f_user_id"), r, str(f, "created_at")), 3, "关注了你", null));
			l.sort(Comparator.comparing(m -> str(m, "created_at")));
			Collections.reverse(l);
			return obj("total_num", String.valueOf(l.size()), "more", r.page() * r.size(20) < l.size() ? "1" : "0", "items", arr(page(l, r, 20)));
		});
		on("api2/said/isShowGuide", r -> obj("is_show", where("follows", f -> str(f, "f_user_id").equals(r.uid())).isEmpty() ? "1" : "0"));
		on("api2/said/isNewMessage", r -> obj("isNew", 0));
		on("api2/said/lookMessage", r -> ok("ok"));
	}

	JsonObject message(JsonObject from, int type, String text, JsonObject said) {
		from.addProperty("type", type);
		from.addProperty("message", text);
		from.addProperty("is_show", "1");
		from.addProperty("said_id", said == null ? "" : str(said, "id"));
		from.addProperty("picture", said == null ? "" : str(said, "picture"));
		return from;
	}

	abstract String appVersion();

	abstract int appVersionForce();
}
