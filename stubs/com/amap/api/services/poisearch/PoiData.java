// Part of the stand-ins for the AMap and Baidu map/location/search SDKs (no AMap class of this name):
// the device's fix (Android's LocationManager), a reverse geocode of it, and the POI data that both
// map stand-ins search (pois.json beside this file, a class path resource).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PoiData {

	public static class City {
		public String name, code, province, country;
		public double lat, lng;
	}

	public static class Item {
		public String id, name, type, city, district, address, area;
		public double lat, lng;
	}

	static class Data {
		List<City> cities;
		List<Item> pois;
	}

	private static Data data;

	static synchronized Data data() {
		if (data == null) {
			try (InputStreamReader in = new InputStreamReader(PoiData.class.getResourceAsStream("pois.json"), "UTF-8")) {
				data = new Gson().fromJson(in, Data.class);
			} catch (Exception e) {
				throw new IllegalStateException("pois.json", e);
			}
		}
		return data;
	}

	/** The last known fix of the GPS provider, else of the network provider; null when there is none. */
	public static Location lastFix(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) return null;
		try {
			Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return l != null ? l : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The address of a point: the Geocoder's answer when it has one, else the nearest city of the data
	 * (within 100 km) and the nearest road there (within 5 km); the city code goes in the extras as
	 * "citycode". Fields that stay unknown are "".
	 */
	public static Address address(Context context, double lat, double lng) {
		Address a = null;
		try {
			if (Geocoder.isPresent()) {
				List<Address> l = new Geocoder(context, Locale.CHINA).getFromLocation(lat, lng, 1);
				if (l != null && !l.isEmpty()) a = l.get(0);
			}
		} catch (Exception e) {
			a = null;
		}
		City city = a != null ? city(a.getLocality()) : nearestCity(lat, lng, 100000);
		if (a == null) {
			a = new Address(Locale.CHINA);
			if (city != null) {
				a.setCountryName(city.country);
				a.setAdminArea(city.province);
				a.setLocality(city.name);
				Item road = null;
				for (Item p : data().pois) {
					if (p.type.contains("道路名") && distance(lat, lng, p.lat, p.lng) <= 5000
							&& (road == null || distance(lat, lng, p.lat, p.lng) < distance(lat, lng, road.lat, road.lng))) road = p;
				}
				if (road != null) {
					a.setThoroughfare(road.name);
					a.setSubLocality(road.district);
				}
			}
		}
		android.os.Bundle extras = new android.os.Bundle();
		extras.putString("citycode", city != null ? city.code : "");
		a.setExtras(extras);
		if (a.getCountryName() == null) a.setCountryName("");
		if (a.getAdminArea() == null) a.setAdminArea("");
		if (a.getLocality() == null) a.setLocality("");
		if (a.getSubLocality() == null) a.setSubLocality("");
		if (a.getThoroughfare() == null) a.setThoroughfare("");
		return a;
	}

	/** The city whose name, code or name without its suffix matches q; null for none. */
	public static City city(String q) {
		if (q == null || q.length() == 0) return null;
		for (City c : data().cities) {
			if (c.name.equals(q) || c.code.equals(q) || c.name.startsWith(q) || q.startsWith(c.name)) return c;
		}
		return null;
	}

	public static City nearestCity(double lat, double lng, double within) {
		City best = null;
		for (City c : data().cities) {
			if (distance(lat, lng, c.lat, c.lng) <= within
					&& (best == null || distance(lat, lng, c.lat, c.lng) < distance(lat, lng, best.lat, best.lng))) best = c;
		}
		return best;
	}

	/**
	 * The POIs matching a keyword (in name, address, area or type), one of the '|'-separated types and
	 * a city (name or code; empty or "全国" for all), within radius metres of lat/lng when radius > 0,
	 * then nearest first.
	 */
	public static List<Item> search(String keyword, String type, String city, final double lat, final double lng, int radius) {
		City c = city == null || city.length() == 0 || city.equals("全国") ? null : city(city);
		List<Item> out = new ArrayList<Item>();
		if (c == null && city != null && city.length() > 0 && !city.equals("全国")) return out;
		for (Item p : data().pois) {
			if (keyword != null && keyword.length() > 0 && !(p.name.contains(keyword) || p.address.contains(keyword)
					|| p.area.contains(keyword) || p.type.contains(keyword))) continue;
			if (type != null && type.length() > 0) {
				boolean any = false;
				for (String t : type.split("\\|")) any |= t.length() > 0 && p.type.contains(t);
				if (!any) continue;
			}
			if (c != null && !p.city.equals(c.name)) continue;
			if (radius > 0 && distance(lat, lng, p.lat, p.lng) > radius) continue;
			out.add(p);
		}
		if (radius > 0) {
			Collections.sort(out, new Comparator<Item>() {
				@Override
				public int compare(Item a, Item b) {
					return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
				}
			});
		}
		return out;
	}

	public static City cityOf(Item p) {
		return city(p.city);
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((r2 - r1) / 2), 2)
				+ Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
