// Stand-in for AMap's LocationManagerProxy (1.x API): hands requests on to Android's LocationManager.
// "lbs" (AMap's network positioning) maps to the network provider; a negative minTime asks for a
// single fix. A missing permission or provider leaves the listener without fixes.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

public class LocationManagerProxy {
    private final LocationManager locationManager;

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        String androidProvider = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        try {
            if (minTime < 0) {
                locationManager.requestSingleUpdate(androidProvider, forward, Looper.getMainLooper());
            } else {
                locationManager.requestLocationUpdates(androidProvider, minTime, minDistance, forward, Looper.getMainLooper());
            }
        } catch (RuntimeException e) {
            Log.w("LocationManagerProxy", "location request refused: " + e);
        }
    }
}
