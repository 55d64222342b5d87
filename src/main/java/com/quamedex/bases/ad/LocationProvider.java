/*
 * Supplies a Location when asked; implementations decide where it comes from.
 */
package com.quamedex.bases.ad;

import android.location.Location;

public interface LocationProvider {
    public Location getLocation();
}
