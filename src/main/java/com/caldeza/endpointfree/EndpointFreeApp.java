/*
 * Registers the application class; startup adds nothing beyond the framework's own onCreate.
 */
package com.caldeza.endpointfree;

import android.app.Application;

/**
 * Application entry point.
 */

public final class EndpointFreeApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

    }

}
