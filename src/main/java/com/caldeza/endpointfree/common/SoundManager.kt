/*
 * Plays short success and failure sounds through one shared SoundPool and triggers a one-shot
 * vibration. The play calls do nothing until init has built the pool, and again after release
 * clears it.
 */
package com.caldeza.endpointfree.common

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.VibrationEffect
import android.os.Vibrator
import com.caldeza.endpointfree.R

object SoundManager {
    private var pool: SoundPool? = null
    private var soundOk  = 0
    private var soundNg  = 0

    fun init(ctx: Context) {
        val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        pool = SoundPool.Builder().setMaxStreams(3).setAudioAttributes(attrs).build()
        // The 0 fallback applies only when pool is null.
        soundOk = pool?.load(ctx, R.raw.sound_ok, 1) ?: 0
        soundNg = pool?.load(ctx, R.raw.sound_ng, 1) ?: 0
    }

    fun playOk()                  { pool?.play(soundOk, 1f, 1f, 1, 0, 1f) }
    fun playNg()                  { pool?.play(soundNg, 1f, 1f, 1, 0, 1f) }
    fun release()                 { pool?.release(); pool = null }

    fun vibrate(ctx: Context, duration: Long = 60L) {
        // Any exception from looking up or using the vibrator is swallowed, so a haptic failure
        // never reaches the caller.
        try {
            val vibrator = ctx.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            vibrator?.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        } catch (_: Exception) {}
    }
}
