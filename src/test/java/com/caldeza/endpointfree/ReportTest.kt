/*
 * Robolectric tests of ReportActivity. It lists the session CSV files in a spinner, newest first,
 * and summarises the selected one: line and unit totals, the top item, the date span, and rows
 * with proportional bars. Files are prepared with CsvHelper or as raw text under
 * FileHelper.dataFolder before the activity opens. The tests then switch files, share and go back.
 */
package com.caldeza.endpointfree

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.endpointfree.activities.ReportActivity
import com.caldeza.endpointfree.common.CsvHelper
import com.caldeza.endpointfree.common.FileHelper
import com.caldeza.endpointfree.model.ScanRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val dir = FileHelper.dataFolder(ctx)

    private fun open(): ReportActivity = Robolectric.buildActivity(ReportActivity::class.java).setup().get()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Returns a view inside the i-th laid-out row of the record list, so the rows must be laid out
     * before it is called.
     */
    private fun row(a: Activity, i: Int, id: Int) = a.findViewById<RecyclerView>(R.id.rvRecords).getChildAt(i).findViewById<View>(id)

    @Test
    fun listsTheSavedSessionsAndSummarisesTheChosenOne() {
        val saved = File(dir, "T001_saved.csv")
        CsvHelper.writeRecords(saved, listOf(
            ScanRecord("A", 1, 2, "L1", dateStamp = "05/01/2024", timeStamp = "09:00:00"),
            ScanRecord("B", 5, 6, dateStamp = "05/01/2024", timeStamp = "09:01:00")), "Shelf")
        // Modification times, not names, set the spinner order: the saved file (2,000,000) comes
        // before the appended one (1,000,000).
        saved.setLastModified(2_000_000L)
        val appended = File(dir, "T001_appended.csv")
        CsvHelper.appendRecord(appended, ScanRecord("C", 1, 1, dateStamp = "06/01/2024", timeStamp = "10:00:00"))
        CsvHelper.appendRecord(appended, ScanRecord("D", 3, 3, dateStamp = "07/01/2024", timeStamp = "11:00:00"))
        appended.setLastModified(1_000_000L)

        val a = open()
        val spinner = a.findViewById<Spinner>(R.id.spinnerFiles)
        assertEquals(listOf("T001_saved.csv", "T001_appended.csv"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        // First file: 2 lines and 2 + 6 = 8 units, top item B with 6, and a single 'Date' because
        // both rows share one day.
        assertEquals("Lines: 2   ·   Total Units: 8", a.text(R.id.tvSummary))
        assertEquals("Top item: B  (6 units)", a.text(R.id.tvTopBarcode))
        assertEquals("Date: 05/01/2024", a.text(R.id.tvDateRange))
        assertTrue(a.findViewById<View>(R.id.btnShare).isEnabled)
        idle()
        assertEquals("A", (row(a, 0, R.id.tvBarcode) as TextView).text.toString())
        assertEquals("L1", (row(a, 0, R.id.tvLocation) as TextView).text.toString())
        assertEquals("05/01/2024 09:00:00", (row(a, 0, R.id.tvDate) as TextView).text.toString())
        // B's bar, for the largest total, fills its container. A's total of 2 is a third of 6, so
        // its bar is a third as wide, within 1 pixel.
        val full = row(a, 1, R.id.vBar).layoutParams.width
        assertEquals(full / 3.0, row(a, 0, R.id.vBar).layoutParams.width.toDouble(), 1.0)
        assertEquals((row(a, 1, R.id.vBar).parent as View).width, full)

        spinner.setSelection(1); idle()
        // Second file: 1 + 3 = 4 units, and two distinct days show as a first-to-last range.
        assertEquals("Lines: 2   ·   Total Units: 4", a.text(R.id.tvSummary))
        assertEquals("Dates: 06/01/2024 → 07/01/2024", a.text(R.id.tvDateRange))
        // A row saved without a location shows an empty label.
        assertEquals("", (row(a, 0, R.id.tvLocation) as TextView).text.toString())

        a.findViewById<View>(R.id.btnShare).performClick()
        // Sharing is expected to report the save location in a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("File saved to device storage."))
        a.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun withoutSavedFilesShowsTheEmptyNote() {
        val a = open()
        // With no files, the spinner is hidden, the empty note shows and sharing is disabled.
        assertEquals(View.GONE, a.findViewById<View>(R.id.spinnerFiles).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvEmpty).visibility)
        assertFalse(a.findViewById<View>(R.id.btnShare).isEnabled)
    }

    @Test
    fun parseDropsShortRowsCountsBadNumbersAsOneAndKeepsTheFirstTop() {
        // writeText does not create missing folders, so the data folder is made first.
        dir.mkdirs()
        // Rows before the header are ignored, a two-column row is dropped, and a non-numeric total
        // counts as 1: X 1 + Y 4 + Z 4 = 9 over 3 lines. Counting the note would give 18.
        File(dir, "r.csv").writeText(
            "\"note\",9,9\n" + CsvHelper.CSV_HEADER + "\n\"short\",2\n\"X\",1,x\n\"Y\",2,4\n\"Z\",4,4\n")
        val a = open()
        assertEquals("Lines: 3   ·   Total Units: 9", a.text(R.id.tvSummary))
        // Y and Z tie at 4 units, and the first in file order wins. With no date columns the date
        // label is empty.
        assertEquals("Top item: Y  (4 units)", a.text(R.id.tvTopBarcode))
        assertEquals("", a.text(R.id.tvDateRange))
    }
}
