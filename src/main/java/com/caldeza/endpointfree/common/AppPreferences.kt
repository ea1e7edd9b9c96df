/*
 * Reads and writes the seven AppSettings fields under one private preferences file: load builds a
 * fresh AppSettings from the stored values, and save writes all of them back in one edit.
 */
package com.caldeza.endpointfree.common

import android.content.Context
import com.caldeza.endpointfree.model.AppSettings

/**
 * Keeps AppSettings in SharedPreferences; a field never saved reads as AppSettings' default.
 */
object AppPreferences {
    private const val PREFS_NAME = "endpoint_settings"

    fun load(ctx: Context): AppSettings {
        val p = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The default instance supplies the fallback for each key that was never stored, and the
        // elvis fallback also turns a null string into that default, so no field comes back null.
        val d = AppSettings()
        return AppSettings(
            terminalNumber    = p.getString("terminalNumber", d.terminalNumber) ?: d.terminalNumber,
            userName          = p.getString("userName", d.userName) ?: d.userName,
            userId            = p.getString("userId", d.userId) ?: d.userId,
            countFunctionName = p.getString("countFunctionName", d.countFunctionName) ?: d.countFunctionName,
            sessionTitle      = p.getString("sessionTitle", d.sessionTitle) ?: d.sessionTitle,
            scanOrderMode     = p.getString("scanOrderMode", d.scanOrderMode) ?: d.scanOrderMode,
            recordLocation    = p.getBoolean("recordLocation", d.recordLocation)
        )
    }

    fun save(ctx: Context, s: AppSettings) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a load right after save already sees the new values.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString("terminalNumber", s.terminalNumber)
            .putString("userName", s.userName)
            .putString("userId", s.userId)
            .putString("countFunctionName", s.countFunctionName)
            .putString("sessionTitle", s.sessionTitle)
            .putString("scanOrderMode", s.scanOrderMode)
            .putBoolean("recordLocation", s.recordLocation)
            .apply()
    }
}
