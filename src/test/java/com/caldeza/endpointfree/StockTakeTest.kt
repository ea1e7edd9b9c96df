/*
 * Robolectric tests of StockTakeActivity, the counting screen, and of ScanRecordAdapter, which
 * keeps one line per barcode. Each test stores a scan order, sets whether a camera exists, opens
 * the main menu and follows its stock take button. It then feeds barcodes as typed text with Enter
 * or Done, F-keys, scanner broadcasts or a camera result. The assertions read the adapter's
 * records, the labels, the status colour, the dialogs and the session CSV files. They check that
 * each scan is appended at once, while Save rewrites the file with a summary and one row per line.
 */
package com.caldeza.endpointfree

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.endpointfree.activities.MainActivity
import com.caldeza.endpointfree.activities.ReportActivity
import com.caldeza.endpointfree.activities.StockTakeActivity
import com.caldeza.endpointfree.adapters.ScanRecordAdapter
import com.caldeza.endpointfree.common.AppPreferences
import com.caldeza.endpointfree.common.CsvHelper
import com.caldeza.endpointfree.common.FileHelper
import com.caldeza.endpointfree.model.AppSettings
import com.caldeza.endpointfree.model.ScanRecord
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StockTakeTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()

    /** Stock take as the main menu's button opens it, with the given saved scan order. */
    private fun start(mode: String = "BARCODE_ONLY", camera: Boolean = false): ActivityController<StockTakeActivity> {
        AppPreferences.save(ctx, AppSettings(scanOrderMode = mode))
        shadowOf(ctx.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, camera)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btnStockTake).performClick()
        // The stock take screen is built from the exact intent the menu started, so any extras it
        // carries are kept.
        return Robolectric.buildActivity(StockTakeActivity::class.java, shadowOf(main).nextStartedActivity).setup()
    }

    private fun open(mode: String = "BARCODE_ONLY") = start(mode).get()

    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    private fun Activity.text(id: Int) = v<TextView>(id).text.toString()
    private fun Activity.records() = (v<RecyclerView>(R.id.rvRecords).adapter as ScanRecordAdapter).getAll()
    /**
     * Sends a full press of Enter, down then up, so a handler bound to either half of the key sees
     * it.
     */
    private fun enter(field: EditText) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)
        .forEach { field.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_ENTER)) }
    private fun Activity.type(id: Int, value: String) = v<EditText>(id).run { setText(value); enter(this) }
    private fun Activity.key(code: Int) = onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))
    /**
     * An error status is detected by text colour alone, so the check depends on error_red
     * differing from the normal status colour.
     */
    private fun Activity.statusIsError() = v<TextView>(R.id.tvStatus).currentTextColor == getColor(R.color.error_red)
    private fun sessionFiles() = FileHelper.listDataFiles(ctx)
    /**
     * Clicks a button of the most recent dialog, then calls idle.
     */
    private fun dialogButton(which: Int) { latestDialog().getButton(which).performClick(); idle() }

    @Test
    fun barcodeOnlyAddsOneAScanAndAppendsItAtOnce() {
        val a = open()
        // In barcode-only mode there is no Add button, and each accepted barcode is counted at
        // once.
        assertEquals(View.GONE, a.v<View>(R.id.btnAdd).visibility)
        a.type(R.id.etBarcode, "4006381333931")
        // The same barcode again, this time through the IME Done action, so both ways of
        // submitting are covered.
        a.v<EditText>(R.id.etBarcode).run { setText("4006381333931"); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        a.type(R.id.etBarcode, "B2")
        assertEquals("", a.text(R.id.etBarcode))
        // A blank entry is expected to add nothing.
        a.type(R.id.etBarcode, "   ")
        // Lines are listed newest first by first scan: B2 (total 1) comes before the barcode
        // scanned twice (total 2), and the units are 1 + 2 = 3.
        assertEquals(listOf("B2" to 1, "4006381333931" to 2), a.records().map { it.barcode to it.totalCount })
        assertEquals("Lines: 2", a.text(R.id.tvItemCount))
        assertEquals("Units: 3", a.text(R.id.tvTotalUnits))
        assertEquals("OK B2: qty 1, total 1", a.text(R.id.tvStatus))
        val lines = sessionFiles().single().readLines()
        assertEquals(CsvHelper.CSV_HEADER, lines[0])
        // The file gets one row per scan with the running total, 1 then 2, rather than one row per
        // line.
        assertEquals(listOf("4006381333931,1,1", "4006381333931,1,2", "B2,1,1"),
            lines.drop(1).map { CsvHelper.parseCsvLine(it).take(3).joinToString(",") })
    }

    @Test
    fun qtyModeTakesTheEnteredQuantityAndFallsBackToOne() {
        val a = open("BARCODE_QTY")
        // Add with an empty barcode is refused with an error status.
        a.v<View>(R.id.btnAdd).performClick()
        assertTrue(a.statusIsError())
        assertEquals("Scan a barcode first", a.text(R.id.tvStatus))
        // After a barcode, focus moves to the quantity field, prefilled with 1. Enter there adds
        // the line and clears the error.
        a.type(R.id.etBarcode, "A")
        assertTrue(a.v<EditText>(R.id.etQty).isFocused)
        assertEquals("1", a.text(R.id.etQty))
        a.type(R.id.etQty, "5")
        assertFalse(a.statusIsError())
        // A quantity of 0 submitted with Add, and 'abc' submitted with F2, both fall back to 1.
        a.type(R.id.etBarcode, "B"); a.v<EditText>(R.id.etQty).setText("0"); a.v<View>(R.id.btnAdd).performClick()
        a.type(R.id.etBarcode, "C"); a.v<EditText>(R.id.etQty).setText("abc"); a.key(KeyEvent.KEYCODE_F2)
        // Re-scanning A with 12 replaces its quantity and adds to its total, 5 + 12 = 17, without
        // moving it, so the list stays C, B, A.
        a.type(R.id.etBarcode, "A"); a.v<EditText>(R.id.etQty).run { setText("12"); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        assertFalse(a.statusIsError())
        assertEquals(listOf(Triple("C", 1, 1), Triple("B", 1, 1), Triple("A", 12, 17)),
            a.records().map { Triple(it.barcode, it.quantity, it.totalCount) })
    }

    @Test
    fun scannerBroadcastCountsOnlyWhileResumed() {
        val c = start()
        fun broadcast(code: String) {
            // The spaces around the scanned text are expected to be trimmed, giving HW1.
            ctx.sendBroadcast(Intent("com.symbol.datawedge.api.ACTION").setPackage(ctx.packageName)
                .putExtra("com.symbol.datawedge.data_string", " $code "))
            idle()
        }
        broadcast("HW1")
        // Scanner services are apps of their own, so the receiver must be exported to hear them.
        assertTrue(shadowOf(ctx as Application).registeredReceivers.single().flags and Context.RECEIVER_EXPORTED != 0)
        // Once paused, the screen is expected to drop scans, so HW2 is never counted.
        c.pause()
        broadcast("HW2")
        assertEquals(listOf("HW1"), c.get().records().map { it.barcode })
    }

    @Test
    fun cameraScanReturnsABarcodeWhereTheDeviceHasACamera() {
        // Without the camera feature, the camera button is hidden.
        assertEquals(View.GONE, open().v<View>(R.id.btnCameraScan).visibility)
        val a = start(camera = true).get()
        val button = a.v<View>(R.id.btnCameraScan)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, request.intent.component!!.className)
        // A RESULT_OK reply carrying the scan result extra is counted like any other barcode.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "CAM7"))
        assertEquals(listOf("CAM7"), a.records().map { it.barcode })
    }

    @Test
    fun saveRewritesTheSessionWithItsSummary() {
        val a = open()
        // Saving with no lines fails and must not create a session file. No file exists until the
        // first scan is appended.
        a.v<View>(R.id.btnSave).performClick()
        assertTrue(a.statusIsError())
        assertEquals("No data to save", a.text(R.id.tvStatus))
        assertTrue(sessionFiles().isEmpty())
        a.type(R.id.etBarcode, "A"); a.type(R.id.etBarcode, "A"); a.type(R.id.etBarcode, "B")
        // F3 saves. The rewritten file carries the summary totals (2 lines, 1 + 2 = 3 units) and,
        // after the header, one row per line in list order: B, then A with total 2.
        a.key(KeyEvent.KEYCODE_F3)
        val file = sessionFiles().single()
        assertEquals("Saved ${file.name}", a.text(R.id.tvStatus))
        assertEquals("File saved", ShadowToast.getTextOfLatestToast())
        val lines = file.readLines()
        assertEquals("\"WMS Endpoint Free — Stock Take\"", lines[0])
        assertTrue(lines.contains("\"Total Lines: 2  |  Total Units: 3\""))
        assertEquals(listOf("B,1,1", "A,1,2"), lines.dropWhile { it != CsvHelper.CSV_HEADER }.drop(1)
            .map { CsvHelper.parseCsvLine(it).take(3).joinToString(",") })
        // Back right after a save finishes without a question.
        a.v<View>(R.id.btnBack).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun clearAsksThenStartsANewSessionFile() {
        val a = open()
        a.type(R.id.etBarcode, "A")
        a.v<View>(R.id.btnClear).performClick()
        // No keeps the line. Yes empties the list and resets the counters.
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(1, a.records().size)
        a.v<View>(R.id.btnClear).performClick()
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(a.records().isEmpty())
        assertEquals("Lines: 0", a.text(R.id.tvItemCount))
        assertEquals("Cleared: new session started", a.text(R.id.tvStatus))
        // The next scan goes into a second file, so the first file keeps A and the new one holds B
        // as its first data row.
        a.type(R.id.etBarcode, "B")
        val files = sessionFiles()
        assertEquals(2, files.size)
        assertEquals(setOf("A", "B"), files.map { CsvHelper.parseCsvLine(it.readLines()[1])[0] }.toSet())
    }

    @Test
    fun backWithUnsavedLinesAsksFirst() {
        val a = open()
        a.type(R.id.etBarcode, "A")
        // Escape with unsaved lines asks first, and the neutral button stays on the screen.
        a.key(KeyEvent.KEYCODE_ESCAPE)
        assertEquals("1 lines are not saved yet.", latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialogButton(DialogInterface.BUTTON_NEUTRAL)
        assertFalse(a.isFinishing)
        a.key(KeyEvent.KEYCODE_F1)
        // F1 asks too, and No leaves without saving: the file keeps only the header and the one
        // appended row.
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(a.isFinishing)
        assertEquals(2, sessionFiles().single().readLines().size)

        val b = open()
        b.type(R.id.etBarcode, "B")
        b.v<View>(R.id.btnBack).performClick()
        // Yes saves before leaving, so some file now starts with the summary title.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(b.isFinishing)
        assertTrue(sessionFiles().any { it.readLines()[0].startsWith("\"WMS Endpoint Free") })

        val c = open()
        c.type(R.id.etBarcode, "C")
        // The newest session file is replaced by a folder. When the save cannot write its file,
        // the screen stays open with an error status.
        sessionFiles().first().run { delete(); mkdir() }
        c.v<View>(R.id.btnBack).performClick()
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertFalse(c.isFinishing)
        assertTrue(c.statusIsError())
    }

    @Test
    fun reportButtonOpensTheReport() {
        val a = open()
        a.v<View>(R.id.btnReport).performClick()
        // The report button is expected to start ReportActivity.
        assertEquals(ReportActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun keyboardButtonTogglesTheSoftKeyboard() {
        val a = open()
        val imm = shadowOf(a.getSystemService(InputMethodManager::class.java))
        // The first press shows the soft keyboard with the barcode field focused, and the second
        // press hides it.
        a.v<View>(R.id.btnToggleKeyboard).performClick()
        assertTrue(imm.isSoftInputVisible)
        assertTrue(a.v<EditText>(R.id.etBarcode).isFocused)
        a.v<View>(R.id.btnToggleKeyboard).performClick()
        assertFalse(imm.isSoftInputVisible)
    }

    @Test
    fun repeatScanKeepsOneLineAddsTheTotalAndTakesTheLatestQty() {
        // The adapter is tested on its own, without an activity.
        val adapter = ScanRecordAdapter()
        val first = ScanRecord("X", 3, 3)
        adapter.addOrAccumulate(first)
        adapter.addOrAccumulate(ScanRecord("Y", 1, 1))
        // A repeat scan returns the existing record. Its quantity becomes the latest 2, its total
        // 3 + 2 = 5, and totalUnits 5 + 1 = 6. The order stays Y, X, since lines are listed newest
        // first by first scan.
        val kept = adapter.addOrAccumulate(ScanRecord("X", 2, 2))
        assertTrue(kept === first)
        assertEquals(2, adapter.totalLines())
        assertEquals(Triple(2, 5, 6), Triple(kept.quantity, kept.totalCount, adapter.totalUnits()))
        assertEquals(listOf("Y", "X"), adapter.getAll().map { it.barcode })
    }

    @Test
    fun locationModesAskForTheLocationInTheirOrder() {
        val a = open("BARCODE_QTY_LOCATION")
        // Location modes show the location panel. In barcode, quantity, location order, the
        // location is asked for last and completes the line.
        assertEquals(View.VISIBLE, a.v<View>(R.id.panelLocation).visibility)
        a.type(R.id.etBarcode, "A")
        a.type(R.id.etQty, "4")
        assertTrue(a.v<EditText>(R.id.etLocation).isFocused)
        assertEquals("Scan or type the location", a.text(R.id.tvStatus))
        a.type(R.id.etLocation, "L-01")
        assertEquals(listOf(Triple("A", 4, "L-01")), a.records().map { Triple(it.barcode, it.quantity, it.location) })

        val b = open("LOCATION_BARCODE_QTY")
        assertTrue(b.v<EditText>(R.id.etLocation).isFocused)
        // A broadcast with a different action and extra key is also accepted as a scan. Here it
        // fills the location and moves focus to the barcode field.
        ctx.sendBroadcast(Intent("device.scan").setPackage(ctx.packageName).putExtra("barcode_string", "L-02")); idle()
        assertEquals("Location L-02: scan the item", b.text(R.id.tvStatus))
        assertTrue(b.v<EditText>(R.id.etBarcode).isFocused)
        b.type(R.id.etBarcode, "B")
        b.type(R.id.etQty, "2")
        // Done on the location field submits the line, and focus returns to the location field for
        // the next item.
        b.v<EditText>(R.id.etLocation).onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(listOf(Triple("B", 2, "L-02")), b.records().map { Triple(it.barcode, it.quantity, it.location) })
        assertTrue(b.v<EditText>(R.id.etLocation).isFocused)

        val c = open("BARCODE_CONFIRM")
        // In confirm mode, a scan only stages the barcode and relabels the button. The click adds
        // the barcode and restores the label.
        c.type(R.id.etBarcode, "P1")
        assertEquals("Confirm (F2)", c.v<Button>(R.id.btnAdd).text.toString())
        assertTrue(c.records().isEmpty())
        c.v<View>(R.id.btnAdd).performClick()
        assertEquals(listOf("P1"), c.records().map { it.barcode })
        assertEquals("Add (F2)", c.v<Button>(R.id.btnAdd).text.toString())
    }
}
