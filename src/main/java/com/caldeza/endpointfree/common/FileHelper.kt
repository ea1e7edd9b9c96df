package com.caldeza.endpointfree.common

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Where the session CSV files live and how they are named.
 */
object FileHelper {
    private const val DATA_FOLDER = "StockTake"
    /**
     * Last stamp handed out; only newSessionFileName reads or writes it, under its lock.
     */
    private var lastStampMs = 0L

    /** In the app's external files folder, so the files can be copied over USB; else internal. */
    fun dataFolder(ctx: Context): File =
        File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, DATA_FOLDER)

    fun createFolders(ctx: Context) {
        dataFolder(ctx).mkdirs()
    }

    /** The session files, newest first. */
    fun listDataFiles(ctx: Context): List<File> =
        dataFolder(ctx).listFiles { f -> f.isFile && f.name.endsWith(".csv", ignoreCase = true) }
            ?.sortedWith(compareByDescending<File> { it.lastModified() }.thenByDescending { it.name })
            ?: emptyList()

    /**
     * e.g. T001_Shelf_A_20240105_093012_345.csv; the stamp moves on by at least 1 ms a call, so
     * each session gets a name of its own.
     */
    @Synchronized
    fun newSessionFileName(terminalNumber: String, sessionTitle: String): String {
        // Two calls in the same millisecond, or a clock set back, still move forward: 1000 then
        // 1000 gives 1000 and 1001.
        lastStampMs = maxOf(System.currentTimeMillis(), lastStampMs + 1)
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date(lastStampMs))
        val parts = listOf(terminalNumber, sessionTitle, stamp)
            .map { it.trim().replace(Regex("[^A-Za-z0-9-]+"), "_").trim('_') }
            .filter { it.isNotEmpty() }
        return parts.joinToString("_") + ".csv"
    }
}
