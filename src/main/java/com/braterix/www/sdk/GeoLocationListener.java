package com.braterix.www.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 位置监听:requestUpdate()开始接收位置,cancelUpdate()停止。getInstance()是最后创建的实例,供上报时读取经纬度。
 */
public class GeoLocationListener implements LocationListener {
	private static final long MIN_TIME = 60 * 1000;
	private static final float MIN_DISTANCE = 50;

	private static GeoLocationListener instance = null;

	private LocationManager locationManager;
	private Location location = null;

	public GeoLocationListener(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		instance = this;
	}

	public static GeoLocationListener getInstance() {
		return instance;
	}

	/**
	 * 在所有可用的定位方式上开始接收位置,先取最后一次已知位置
	 */
	public void requestUpdate() {
		for (String provider : locationManager.getProviders(true)) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null && (location == null || last.getTime() > location.getTime())) {
				location = last;
			}
			locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
		}
	}

	public void cancelUpdate() {
		locationManager.removeUpdates(this);
	}

	public double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
