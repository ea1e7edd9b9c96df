package com.caldeza.endpointfree.common

import com.caldeza.endpointfree.model.AppSettings

/**
 * The settings every screen reads; SplashActivity and MainActivity load them from AppPreferences.
 */
object GlobalState {
    /**
     * Holds the defaults until one of those screens loads the saved values.
     */
    var config: AppSettings = AppSettings()
}
