/*
 * Initializes the Audience Network SDK from the Application's onCreate, which runs when the app
 * process starts.
 */
package com.pelnotra.armusicplayer;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class Adveta extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the Audience Network SDK
        AudienceNetworkAds.initialize(this);


    }
}
