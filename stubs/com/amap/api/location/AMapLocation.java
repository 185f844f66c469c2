// Stand-in for AMap's AMapLocation: an android.location.Location fix. This stand-in does no
// reverse geocoding, so province and city are unknown (null).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }
}
