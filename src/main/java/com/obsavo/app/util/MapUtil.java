/*
 * Arguments and results are both latitude first, then longitude; converting one way and back lands
 * close to, but not exactly on, the start.
 */
package com.obsavo.app.util;

/**
 * 坐标系转换：高德/国测局 GCJ-02 与百度 BD-09，结果为 {纬度, 经度}。
 */
public class MapUtil {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static double[] gcj02_To_Bd09(double lat, double lng) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
	}

	public static double[] bd09_To_Gcj02(double lat, double lng) {
		double x = lng - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
	}
}
