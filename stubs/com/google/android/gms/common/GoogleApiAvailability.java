package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiAvailability (play-services-base): the stand-in
 * device has Play services, so the check answers SUCCESS. The rest is the served
 * GoogleApiAvailabilityLight of play-services-basement.
 */
public class GoogleApiAvailability extends GoogleApiAvailabilityLight {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        // Unlike the real check, this never reads the device's Play services state.
        return ConnectionResult.SUCCESS;
    }
}
