/*
 * Writes scan records to CSV files and splits CSV lines back into fields. appendRecord adds one
 * row at a time and writes the header only when the file is missing or empty, so repeated appends
 * keep a single header. writeRecords overwrites the file with a quoted summary block, a blank
 * line, then the header and every row. Both writers take the row format from ScanRecord.toCsvLine,
 * so the header's column order must match it.
 */
package com.caldeza.endpointfree.common

import com.caldeza.endpointfree.model.ScanRecord
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CsvHelper {

    const val CSV_HEADER =
        "\"Barcode\",\"Quantity\",\"Total Count\",\"Location\",\"User Name\",\"User ID\",\"Date\",\"Time\""

    fun appendRecord(file: File, record: ScanRecord) {
        // Checked before the writer opens, because FileWriter in append mode creates the file and
        // a later check would always find it present.
        val isNew = !file.exists() || file.length() == 0L
        file.parentFile?.mkdirs()
        BufferedWriter(FileWriter(file, true)).use {
            if (isNew) { it.write(CSV_HEADER); it.newLine() }
            it.write(record.toCsvLine()); it.newLine()
        }
    }

    /**
     * Parse one CSV line.
     * Handles: "value", value, "value with ""escaped"" quote", "" (empty)
     */
    fun parseCsvLine(line: String): List<String> {
        val result  = java.util.ArrayList<String>()
        val current = StringBuilder()
        var inQuote = false
        var i       = 0
        // Quote characters only toggle inQuote and are dropped, so the line "a ""b""",2 parses to
        // the fields a "b" and 2.
        while (i < line.length) {
            val c = line[i]
            when {
                // Escaped double-quote inside a quoted field: ""
                c == '"' && inQuote && i + 1 < line.length && line[i + 1] == '"' -> {
                    // Together with the i++ at the end of the loop, this skips both characters of
                    // the doubled quote.
                    current.append('"'); i++
                }
                c == '"' -> { inQuote = !inQuote }
                c == ',' && !inQuote -> {
                    // Trimming also strips spaces at the edges of quoted fields.
                    result.add(current.toString().trim()); current.clear()
                }
                else -> current.append(c)
            }
            i++
        }
        // The last field is added after the loop, so an empty line yields one empty field.
        result.add(current.toString().trim())
        return result
    }

    fun writeRecords(
        file: File,
        records: List<ScanRecord>,
        sessionTitle: String = "",
        userName: String = "",
        userId: String = "",
        functionName: String = "Stock Take"
    ) {
        file.parentFile?.mkdirs()
        // Append is false, so any earlier content is replaced.
        BufferedWriter(FileWriter(file, false)).use {
            // Summary block before the header
            val exportTime = SimpleDateFormat("dd MMM yyyy  HH:mm:ss", Locale.US)
                .format(Date())
            it.write("\"WMS Endpoint Free — $functionName\"")
            it.newLine()
            if (sessionTitle.isNotBlank()) {
                it.write("\"Session: $sessionTitle\"")
                it.newLine()
            }
            it.write("\"User: $userName  |  ID: $userId\"")
            it.newLine()
            it.write("\"Exported: $exportTime\"")
            it.newLine()
            // Units are the sum of totalCount, which is 0 when the list is empty.
            it.write("\"Total Lines: ${records.size}  |  Total Units: ${records.sumOf { r -> r.totalCount }}\"")
            it.newLine()
            it.newLine()   // blank separator line

            it.write(CSV_HEADER); it.newLine()
            records.forEach { r -> it.write(r.toCsvLine()); it.newLine() }
        }
    }
}
