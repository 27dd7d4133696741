// Stand-in for com.baidu.location.LocationClient (Baidu location SDK, not rebuilt): start() reports to
// the listeners, on the main looper, the fix that Android's LocationManager holds (GPS 61, else
// network 161) with its address when the option asks for it, or type 62 when there is none.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.poisearch.PoiData;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDAbstractLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation l = locate();
				for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
					if (started) listener.onReceiveLocation(l);
				}
			}
		});
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Only reads the fix Android already holds and never asks for a new one, so it never reports
	 * type 66. Baidu's client actively locates by GPS, Wi-Fi or cell.
	 */
	BDLocation locate() {
		BDLocation l = new BDLocation();
		Location fix = PoiData.lastFix(context);
		if (fix == null) return l;
		l.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		l.latitude = fix.getLatitude();
		l.longitude = fix.getLongitude();
		if (option.isNeedAddress) {
			Address a = PoiData.address(context, l.latitude, l.longitude);
			l.country = a.getCountryName();
			l.city = a.getLocality();
			l.street = a.getThoroughfare();
		}
		return l;
	}
}
