package com.caldeza.endpointfree

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Throws if no dialog was shown.
 */
fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

/** Runs the main looper until the condition holds, for work that a screen hands to a thread. */
fun waitUntil(condition: () -> Boolean) {
    // Gives up after 200 rounds of 10 ms sleep, about two seconds plus idle time.
    repeat(200) {
        idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("condition not reached")
}
