// Stand-in for com.amap.api.location.AMapLocationClient (AMap location SDK, not rebuilt): reports, on
// the main looper, the fix that Android's LocationManager holds (GPS, else network) with its address,
// or error code 13 when there is none.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.poisearch.PoiData;

/**
 * In this stub each startLocation call reports one fix and never reads the option, unlike AMap's
 * client, which by default keeps reporting at an interval until stopLocation.
 */
public class AMapLocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onLocationChanged(locate());
			}
		});
	}

	public void stopLocation() {
		handler.removeCallbacksAndMessages(null);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	AMapLocation locate() {
		Location fix = PoiData.lastFix(context);
		if (fix == null) {
			AMapLocation l = new AMapLocation("lbs");
			l.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION;
			return l;
		}
		AMapLocation l = new AMapLocation(fix);
		Address a = PoiData.address(context, fix.getLatitude(), fix.getLongitude());
		l.country = a.getCountryName();
		l.city = a.getLocality();
		l.cityCode = a.getExtras().getString("citycode", "");
		l.street = a.getThoroughfare();
		return l;
	}
}
