/* Plain stand-in for Play services' fused LocationListener (Play services is not served). */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
