/*
 * Runs the home screen: it loads the saved config into GlobalState, creates the data folders and
 * starts the sound player in onCreate, then binds the dashboard views and buttons. On every resume
 * it reloads the config, recounts scan lines, units and files from the data files on a worker
 * thread, and starts a once-a-second clock and battery ticker on the main looper that onPause
 * stops. Buttons and hardware keys lead to stock take, scan mode, an upgrade notice or an exit
 * confirmation.
 */
package com.caldeza.endpointfree.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.caldeza.endpointfree.R
import com.caldeza.endpointfree.common.AppPreferences
import com.caldeza.endpointfree.common.FileHelper
import com.caldeza.endpointfree.common.GlobalState
import com.caldeza.endpointfree.common.SoundManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : AppCompatActivity() {

    /**
     * View references are filled in onCreate and read with safe calls, so an id missing from the
     * layout leaves that field null and its updates are skipped.
     */
    private var tvDate: TextView? = null
    private var tvTitle: TextView? = null
    private var tvDashLines: TextView? = null
    private var tvDashUnits: TextView? = null
    private var tvDashFiles: TextView? = null
    private var imgBatt: ImageView? = null

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every 1000 ms; each step has its own try so a failing clock or battery read
     * still lets the next tick be scheduled.
     */
    private val ticker = object : Runnable {
        override fun run() {
            try { updateClock() } catch (_: Exception) {}
            try { updateBattery() } catch (_: Exception) {}
            handler.postDelayed(this, 1_000L)
        }
    }

    private fun confirmExit() {
        // The sound plays before the dialog is built; choosing No passes a null listener, so the
        // dialog only closes and the activity stays open.
        try { SoundManager.playNg() } catch (_: Exception) {}
        AlertDialog.Builder(this, R.style.Theme_EndPointLite_Dialog)
            .setTitle("Exit Example Scanner Free")
            .setMessage("Do you want to exit the application?")
            .setPositiveButton("Yes") { _, _ -> finish() }
            .setNegativeButton("No", null)
            .show()
    }

    private fun goStockTake() {
        startActivity(Intent(this, StockTakeActivity::class.java))
    }

    private fun createFolders() {
        try { FileHelper.createFolders(this) } catch (_: Exception) {}
    }

    private fun refreshDashboard() {
        // File reading runs off the main thread; the results go back to the views through
        // runOnUiThread.
        Thread { refreshDashboardData() }.start()
    }

    /**
     * Any exception, such as an unreadable file, abandons the whole count, and the dashboard keeps
     * its previous numbers.
     */
    private fun refreshDashboardData()  {
        try {
            val files = FileHelper.listDataFiles(this)
            var totalLines = 0
            var totalUnits = 0
            files.forEach { file ->
                var inData = false
                file.readLines().forEach { line ->
                    if (line.trim().contains("\"Barcode\"")) { inData = true; return@forEach }
                    if (!inData || line.isBlank()) return@forEach
                    // Splits on every comma and reads the third field as units, with spaces and
                    // quotes removed; a missing or non-numeric field adds 0, so the line
                    // "A1","Shelf","7" adds 1 line and 7 units.
                    val parts = line.split(",")
                    totalLines++
                    totalUnits += parts.getOrElse(2) { "0" }.trim().trim('"').toIntOrNull() ?: 0
                }
            }
            // Copies the totals into read-only values before they are handed to the UI-thread
            // lambda.
            val nLines = totalLines; val nUnits = totalUnits; val nFiles = files.size
            runOnUiThread {
                tvDashLines?.text = nLines.toString()
                tvDashUnits?.text = nUnits.toString()
                tvDashFiles?.text = nFiles.toString()
            }
        } catch (_: Exception) {}
    }

    private fun refreshTitle() {
        tvTitle?.text = "Example Scanner Free"
    }

    private fun showUpgradeInfo() {
        AlertDialog.Builder(this, R.style.Theme_EndPointLite_Dialog)
            .setTitle("Upgrade to Example Scanner Lite")
            .setMessage(
                "Example Scanner Lite adds licensed multi-device use, more scan workflows, report sharing and ongoing support.\n\n" +
                    "To upgrade, contact Example Scanner:\n" +
                    "info@examplescanner.example\n" +
                    "examplescanner.example"
            )
            .setPositiveButton("OK", null)
            .show()
    }

    private fun updateBattery() {
        try {
            val bm = getSystemService(BATTERY_SERVICE) as? BatteryManager ?: return
            val pct = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            // Thresholds are strict: 80 shows batt4, 60 shows batt3, 30 shows batt2, and 20 or
            // below shows batt1.
            val icon = when {
                pct > 75 -> R.drawable.batt4
                pct > 50 -> R.drawable.batt3
                pct > 20 -> R.drawable.batt2
                else -> R.drawable.batt1
            }
            imgBatt?.setImageResource(icon)
        } catch (_: Exception) {}
    }

    private fun updateClock() {
        // Locale.US keeps the month abbreviation in English whatever the device language; the
        // pattern uses a 12-hour clock with AM/PM.
        val sdf = SimpleDateFormat("dd MMM yyyy  hh:mm a", Locale.US)
        tvDate?.text = sdf.format(Date())
    }

    private fun wireButtons() {
        wire(R.id.btnStockTake) { goStockTake() }
        wire(R.id.btnScanMode) { startActivity(Intent(this, ScanModeActivity::class.java)) }
        wire(R.id.btnF1Exit) { confirmExit() }
        wire(R.id.btnUpgrade) { showUpgradeInfo() }

    }

    private fun wire(id: Int, action: () -> Unit) {
        // Ids not found in the layout are skipped instead of failing.
        val v = findViewById<View>(id) ?: return
        v.setOnClickListener { action() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The config is loaded before anything else in onCreate, so GlobalState holds current
        // values while the rest of setup runs.
        GlobalState.config = AppPreferences.load(this)
        // Folder creation runs on its own thread, so setup continues without waiting for it.
        Thread { createFolders() }.start()
        try { SoundManager.init(this) } catch (_: Exception) {}

        tvDate = findViewById(R.id.tvDate)
        tvTitle = findViewById(R.id.tvTitle)
        tvDashLines = findViewById(R.id.tvDashLines)
        tvDashUnits = findViewById(R.id.tvDashUnits)
        tvDashFiles = findViewById(R.id.tvDashFiles)
        imgBatt = findViewById(R.id.imgBattery)

        wireButtons()
        refreshTitle()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases what SoundManager.init set up in onCreate.
        try { SoundManager.release() } catch (_: Exception) {}
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Both branches return true, so the key is consumed and the default handling does not run.
        return when (keyCode) {
            KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_F1 -> { confirmExit(); true }
            KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_ENTER -> { goStockTake(); true }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume as well as in onCreate, and the dashboard is recounted each
        // time.
        GlobalState.config = AppPreferences.load(this)
        refreshTitle()
        refreshDashboard()
        // Paired with removeCallbacks in onPause, so the ticker runs only while the screen is in
        // the foreground.
        handler.post(ticker)
    }
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(ticker)
    }

    // Static entry points for DialogClickListener and MainActivityTask, each running what the
    // matching lambda runs.
    companion object {
        /**
         * The dialog and button arguments are ignored; any call finishes the activity.
         */
        @JvmStatic fun onDialogButtonClick(a: MainActivity, d: DialogInterface, which: Int) = a.finish()
        @JvmStatic fun runCreateFolders(a: MainActivity) = a.createFolders()
        @JvmStatic fun runRefreshDashboardData(a: MainActivity) = a.refreshDashboardData()
    }
}
