/*
 * Robolectric tests of ScanModeActivity, the screen that edits the count function name, the
 * session title and the scan order. Each test saves preferences, runs the splash so GlobalState
 * holds them, then opens the screen. The tests check what Save and Back leave in GlobalState, in
 * stored preferences and in the next stock take session.
 */
package com.caldeza.endpointfree

import android.content.Context
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.caldeza.endpointfree.activities.ScanModeActivity
import com.caldeza.endpointfree.activities.SplashActivity
import com.caldeza.endpointfree.activities.StockTakeActivity
import com.caldeza.endpointfree.common.AppPreferences
import com.caldeza.endpointfree.common.CsvHelper
import com.caldeza.endpointfree.common.FileHelper
import com.caldeza.endpointfree.common.GlobalState
import com.caldeza.endpointfree.model.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScanModeTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()

    private fun open(saved: AppSettings): ScanModeActivity {
        AppPreferences.save(ctx, saved)
        // The splash is started only so that it loads the saved settings into GlobalState.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return Robolectric.buildActivity(ScanModeActivity::class.java).setup().get()
    }

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun saveStoresTheSettingsForStockTake() {
        val a = open(AppSettings(recordLocation = true))
        // With the default settings saved, the name field is expected to read Stock Take.
        assertEquals("Stock Take", text(a, R.id.etFunctionName))
        // Padding in both fields is expected to be trimmed on save, and spinner position 1 is
        // stored as BARCODE_QTY.
        a.findViewById<EditText>(R.id.etFunctionName).setText("  Cycle Count ")
        a.findViewById<EditText>(R.id.etSessionTitle).setText(" Shelf A ")
        a.findViewById<Spinner>(R.id.spinnerScanMode).setSelection(1)
        a.findViewById<android.view.View>(R.id.btnSave).performClick()
        assertEquals("Scan mode saved", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)

        // The expected settings keep recordLocation at its default, although true was stored
        // before the screen opened.
        val expected = AppSettings(countFunctionName = "Cycle Count", sessionTitle = "Shelf A", scanOrderMode = "BARCODE_QTY")
        assertEquals(expected, GlobalState.config)
        // Clearing the config and running the splash again shows that the change reached stored
        // preferences, not only memory.
        GlobalState.config = AppSettings()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(expected, GlobalState.config)

        // A new stock take picks up the saved name and mode. Done on the barcode, then Add, writes
        // the first row into a new file named from the default terminal, the title and a stamp.
        val st = Robolectric.buildActivity(StockTakeActivity::class.java).setup().get()
        assertEquals("Cycle Count", text(st, R.id.tvTitle))
        assertEquals("Barcode → Qty entry", text(st, R.id.tvModeLabel))
        st.findViewById<EditText>(R.id.etBarcode).setText("111")
        st.findViewById<EditText>(R.id.etBarcode).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        st.findViewById<android.view.View>(R.id.btnAdd).performClick()
        val file = FileHelper.listDataFiles(ctx).single()
        assertTrue(file.name, file.name.startsWith("T001_Shelf_A_"))
        assertEquals(CsvHelper.CSV_HEADER, file.readLines()[0])
    }

    @Test
    fun blankNameBecomesStockTakeAndUnknownModeShowsTheFirst() {
        // A blank name, an old title and an unknown mode are stored to see how the screen fills
        // its fields.
        val a = open(AppSettings(countFunctionName = "", sessionTitle = "Old", scanOrderMode = "NO_SUCH_MODE"))
        assertEquals("Stock Take", text(a, R.id.etFunctionName))
        assertEquals("Old", text(a, R.id.etSessionTitle))
        // An unknown mode falls back to the first spinner entry.
        assertEquals(0, a.findViewById<Spinner>(R.id.spinnerScanMode).selectedItemPosition)
        // A name of only spaces is saved as Stock Take, and position 0 is saved as BARCODE_ONLY.
        a.findViewById<EditText>(R.id.etFunctionName).setText("   ")
        a.findViewById<android.view.View>(R.id.btnSave).performClick()
        assertEquals("Stock Take", AppPreferences.load(ctx).countFunctionName)
        assertEquals("BARCODE_ONLY", AppPreferences.load(ctx).scanOrderMode)
    }

    @Test
    fun backClosesWithoutSaving() {
        val a = open(AppSettings(sessionTitle = "Kept"))
        a.findViewById<EditText>(R.id.etSessionTitle).setText("Changed")
        // Back discards the edit: neither GlobalState nor stored preferences change, and no saved
        // toast appears.
        a.findViewById<android.view.View>(R.id.btnBack).performClick()
        assertTrue(a.isFinishing)
        assertEquals("Kept", GlobalState.config.sessionTitle)
        assertEquals("Kept", AppPreferences.load(ctx).sessionTitle)
        assertFalse(ShadowToast.showedToast("Scan mode saved"))
    }
}
