/*
 * Robolectric tests of the launch flow and the main menu. The splash loads settings into
 * GlobalState and hands over to MainActivity after a delay. The menu shows a dashboard of
 * session-file totals, the clock and a battery icon. Other tests drive the buttons, the 1, Enter,
 * F1 and Escape keys, and the exit and upgrade dialogs. Session files are written with CsvHelper
 * into FileHelper.dataFolder before the menu is built.
 */
package com.caldeza.endpointfree

import android.content.Context
import android.content.DialogInterface
import android.os.BatteryManager
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import com.caldeza.endpointfree.activities.MainActivity
import com.caldeza.endpointfree.activities.ScanModeActivity
import com.caldeza.endpointfree.activities.SplashActivity
import com.caldeza.endpointfree.activities.StockTakeActivity
import com.caldeza.endpointfree.common.AppPreferences
import com.caldeza.endpointfree.common.CsvHelper
import com.caldeza.endpointfree.common.FileHelper
import com.caldeza.endpointfree.common.GlobalState
import com.caldeza.endpointfree.model.AppSettings
import com.caldeza.endpointfree.model.ScanRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainMenuTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()

    /**
     * setup() runs the whole create, start, resume and visible sequence, so views and listeners
     * are ready when this returns.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun dash(a: MainActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun splashLoadsSettingsThenOpensTheMainMenu() {
        AppPreferences.save(ctx, AppSettings(countFunctionName = "Cycle Count"))
        // Resetting the shared config proves that the value checked below was loaded by the
        // splash, not left over from an earlier test.
        GlobalState.config = AppSettings()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("WMS Endpoint Free", splash.findViewById<TextView>(R.id.tvAppName).text.toString())
        assertEquals("v01", splash.findViewById<TextView>(R.id.tvAppVersion).text.toString())
        assertEquals("Inventory Accuracy, Simplified.", splash.findViewById<TextView>(R.id.tvTagline).text.toString())
        assertEquals("Cycle Count", GlobalState.config.countFunctionName)
        // After 1400 ms of main-looper time the splash is still open, and after 1500 ms it has
        // finished, so its delay lies between the two.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        assertFalse(splash.isFinishing)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(splash.isFinishing)
        // The intent the splash started is reused to build the menu, as the real hand-over would.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val menu = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals("Example Scanner Free", menu.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun dashboardCountsTheSavedSessionFiles() {
        val dir = FileHelper.dataFolder(ctx)
        // a.csv holds a summary, a header and two rows (3 + 2 units); b.csv holds a header and one
        // row of 4 units.
        CsvHelper.writeRecords(File(dir, "a.csv"), listOf(ScanRecord("A", 1, 3), ScanRecord("B", 1, 2)))
        CsvHelper.appendRecord(File(dir, "b.csv"), ScanRecord("C", 4, 4))
        // a blank line and a non-numeric third column: the row counts, its units do not
        File(dir, "b.csv").appendText("\n\"D\",1,\"x\"\n")
        val a = main()
        // The file count is awaited first. The expected totals are 2 + 1 + 1 = 4 lines and 3 + 2 +
        // 4 = 9 units, and the blank line adds nothing.
        waitUntil { dash(a, R.id.tvDashFiles) == "2" }
        assertEquals("4", dash(a, R.id.tvDashLines))
        assertEquals("9", dash(a, R.id.tvDashUnits))
    }

    @Test
    fun dashboardShowsZeroWithoutFilesAndTheClockAndBattery() {
        val bm = ctx.getSystemService(BatteryManager::class.java)
        // A 60 % charge is expected to select batt3; further down, 10 % selects batt1.
        shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 60)
        val a = main()
        Thread.sleep(100); idle()
        // With no session files, both totals are expected to read 0.
        assertEquals("0", dash(a, R.id.tvDashLines))
        assertEquals("0", dash(a, R.id.tvDashFiles))
        // The date line is expected as a two-digit day, a three-letter month and the year, then
        // two spaces and a 12-hour time with AM or PM.
        assertTrue(dash(a, R.id.tvDate).matches(Regex("\\d{2} \\w{3} \\d{4}  \\d{2}:\\d{2} [AP]M")))
        val img = a.findViewById<ImageView>(R.id.imgBattery)
        assertEquals(R.drawable.batt3, shadowOf(img.drawable).createdFromResId)
        shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 10)
        // One second of looper time is enough for the icon to follow the new charge, so the
        // refresh runs on a timer of a second or less.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(R.drawable.batt1, shadowOf(img.drawable).createdFromResId)
    }

    @Test
    fun buttonsAndKeysOpenTheScreens() {
        val a = main()
        a.findViewById<android.view.View>(R.id.btnStockTake).performClick()
        assertEquals(StockTakeActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<android.view.View>(R.id.btnScanMode).performClick()
        assertEquals(ScanModeActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Both the 1 key and Enter are expected to open stock take, and onKeyDown must report the
        // key as handled.
        for (key in listOf(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_ENTER)) {
            assertTrue(a.onKeyDown(key, KeyEvent(KeyEvent.ACTION_DOWN, key)))
            assertEquals(StockTakeActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun exitAsksFirstAndYesFinishes() {
        val a = main()
        // F1 and Escape each open the same exit question. No dismisses it and leaves the menu
        // running.
        for (key in listOf(KeyEvent.KEYCODE_F1, KeyEvent.KEYCODE_ESCAPE)) {
            a.onKeyDown(key, KeyEvent(KeyEvent.ACTION_DOWN, key))
            val d = latestDialog()
            assertEquals("Do you want to exit the application?", d.findViewById<TextView>(android.R.id.message)!!.text.toString())
            d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()
            assertFalse(d.isShowing || a.isFinishing)
        }
        // The on-screen exit button opens the question too, and only Yes finishes the activity.
        a.findViewById<android.view.View>(R.id.btnF1Exit).performClick()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertTrue(a.isFinishing)
    }

    @Test
    fun upgradeShowsItsInfoAndOkCloses() {
        val a = main()
        // The upgrade dialog only informs: OK closes it without leaving the menu.
        a.findViewById<android.view.View>(R.id.btnUpgrade).performClick()
        val d = latestDialog()
        assertTrue(d.isShowing)
        assertTrue(d.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Example Scanner Lite adds"))
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertFalse(d.isShowing)
        assertFalse(a.isFinishing)
    }
}
