/*
 * Robolectric unit tests for the shared helpers: CsvHelper's appending, rewriting and line
 * parsing, FileHelper's folder, listing and naming, and the AppPreferences round trip. Each test
 * writes files under FileHelper.dataFolder and reads them back line by line, so the expected
 * strings pin the exact CSV layout.
 */
package com.caldeza.endpointfree

import android.content.Context
import com.caldeza.endpointfree.common.AppPreferences
import com.caldeza.endpointfree.common.CsvHelper
import com.caldeza.endpointfree.common.FileHelper
import com.caldeza.endpointfree.model.AppSettings
import com.caldeza.endpointfree.model.ScanRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()

    @Test
    fun appendRecordWritesTheHeaderOnce() {
        val file = File(FileHelper.dataFolder(ctx), "a.csv")
        CsvHelper.appendRecord(file, ScanRecord("001", 1, 1))
        CsvHelper.appendRecord(file, ScanRecord("002", 2, 2, "L1"))
        val lines = file.readLines()
        assertEquals(CsvHelper.CSV_HEADER, lines[0])
        // Two appends give three lines, so the header is written only when the file starts out
        // missing or empty.
        assertEquals(3, lines.size)
        // The second row shows the layout: text fields quoted, counts bare, and the four fields
        // after the location written as empty quoted strings, eight columns in all.
        assertEquals("\"002\",2,2,\"L1\",\"\",\"\",\"\",\"\"", lines[2])
    }

    @Test
    fun parseCsvLineHandlesQuotesDoubledQuotesAndEmptyFields() {
        // A doubled quote inside quotes yields one quote, a quoted empty field stays empty, and an
        // unquoted field is trimmed, so ' x y ' becomes 'x y'.
        assertEquals(listOf("12\"A", "3", "", "x y"), CsvHelper.parseCsvLine("\"12\"\"A\",3,\"\", x y "))
        // A comma inside quotes is kept, and a trailing comma yields a final empty field.
        assertEquals(listOf("a,b", ""), CsvHelper.parseCsvLine("\"a,b\","))
        // An empty line parses to one empty field, not to an empty list.
        assertEquals(listOf(""), CsvHelper.parseCsvLine(""))
    }

    @Test
    fun writeRecordsPutsTheSummaryBeforeTheHeaderWithTotals() {
        val file = File(FileHelper.dataFolder(ctx), "w.csv")
        // Stale content is planted first, so the assertions below show that writeRecords replaces
        // the file rather than appending to it.
        file.parentFile!!.mkdirs(); file.writeText("old\n")
        CsvHelper.writeRecords(file, listOf(ScanRecord("A", 1, 3), ScanRecord("B", 2, 5)), "Shelf 4", "Ann", "7")
        val lines = file.readLines()
        assertEquals("\"WMS Endpoint Free — Stock Take\"", lines[0])
        assertEquals("\"Session: Shelf 4\"", lines[1])
        assertEquals("\"User: Ann  |  ID: 7\"", lines[2])
        assertEquals("\"Total Lines: 2  |  Total Units: 8\"", lines[4])
        assertEquals("", lines[5])
        assertEquals(CsvHelper.CSV_HEADER, lines[6])
        assertEquals(listOf("A", "1", "3"), CsvHelper.parseCsvLine(lines[7]).take(3))
        // Nine lines: five summary lines, a blank, the header and two rows, with nothing left of
        // 'old'.
        assertEquals(9, lines.size)
    }

    @Test
    fun fileHelperListsSessionFilesNewestFirstAndNamesEachSession() {
        FileHelper.createFolders(ctx)
        val dir = FileHelper.dataFolder(ctx)
        assertTrue(dir.isDirectory)
        assertEquals(ctx.getExternalFilesDir(null), dir.parentFile)
        // The set modification times decide the order, and the .txt file must be left out of the
        // listing.
        File(dir, "old.csv").apply { writeText("x"); setLastModified(1_000_000L) }
        File(dir, "new.csv").apply { writeText("x"); setLastModified(2_000_000L) }
        File(dir, "notes.txt").writeText("x")
        assertEquals(listOf("new.csv", "old.csv"), FileHelper.listDataFiles(ctx).map { it.name })

        val a = FileHelper.newSessionFileName("T001", "Shelf A")
        // An empty title is dropped rather than leaving a double underscore, as the pattern below
        // checks.
        val b = FileHelper.newSessionFileName("T001", "")
        assertTrue(a, a.startsWith("T001_Shelf_A_") && a.endsWith(".csv"))
        assertTrue(b, b.matches(Regex("T001_\\d{8}_\\d{6}_\\d{3}\\.csv")))
        // Two calls in the same millisecond still differ, because the stamp advances by at least 1
        // ms on each call.
        assertNotEquals(FileHelper.newSessionFileName("T001", ""), FileHelper.newSessionFileName("T001", ""))
    }

    @Test
    fun appPreferencesGiveDefaultsThenWhatWasSaved() {
        // This relies on each Robolectric test starting with no stored preferences, so every field
        // falls back to its default.
        assertEquals(AppSettings(), AppPreferences.load(ctx))
        val s = AppSettings("T9", "Ann", "7", "Cycle", "Aisle 3", "BARCODE_QTY", true)
        AppPreferences.save(ctx, s)
        assertEquals(s, AppPreferences.load(ctx))
    }
}
