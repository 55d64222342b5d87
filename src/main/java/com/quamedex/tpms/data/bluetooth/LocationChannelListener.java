/*
 * Forwards each single location fix to LocationProducer.send, together with the channel given at
 * construction. The flush, provider and status callbacks keep the interface defaults.
 */
package com.quamedex.tpms.data.bluetooth;

import android.location.Location;
import android.os.Bundle;

import androidx.core.location.LocationListenerCompat;

import java.util.List;

import kotlinx.coroutines.channels.m0_2;

public final class LocationChannelListener implements LocationListenerCompat {
    public final m0_2 channel;

    public LocationChannelListener(m0_2 channel){
        this.channel = channel;
    }


    @Override
    public void onFlushComplete(int requestCode) {
        LocationListenerCompat.super.onFlushComplete(requestCode);
    }

    @Override
    public final void onLocationChanged(Location p0) {
        LocationProducer.send(this.channel, p0);
    }

    @Override
    public void onLocationChanged(List<Location> locations) {
        // The inherited default hands each location of a batch to onLocationChanged(Location), so
        // batched fixes reach the channel one by one.
        LocationListenerCompat.super.onLocationChanged(locations);
    }

    @Override
    public void onProviderDisabled(String provider) {
        LocationListenerCompat.super.onProviderDisabled(provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        LocationListenerCompat.super.onProviderEnabled(provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListenerCompat.super.onStatusChanged(provider, status, extras);
    }
}
