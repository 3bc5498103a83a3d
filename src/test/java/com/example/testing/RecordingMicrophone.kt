/*
 * Shadows MediaRecorder so that a recording leaves a file. It remembers the output path and the
 * start time, and stop writes bytes in proportion to the time elapsed.
 */
package com.example.testing

import android.media.MediaRecorder
import android.os.SystemClock
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder

/**
 * The host's microphone: Robolectric's recorder writes nothing, so this one leaves a take of
 * 4,000 bytes for every second between start and stop in the output file.
 */
@Implements(MediaRecorder::class)
class RecordingMicrophone : ShadowMediaRecorder() {
    private var path: String? = null
    /**
     * Taken from Robolectric's SystemClock, which moves as the test advances the looper.
     */
    private var startedAt = 0L

    @Implementation
    override fun setOutputFile(path: String) {
        super.setOutputFile(path)
        this.path = path
    }

    @Implementation
    override fun start() {
        super.start()
        startedAt = SystemClock.elapsedRealtime()
    }

    @Implementation
    override fun stop() {
        super.stop()
        // Counts whole seconds only: 2.9 s gives 2 and so 8,000 bytes, and under one second leaves
        // an empty file.
        val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000
        // The bytes cycle through 0 to 250 rather than staying zero.
        path?.let { File(it).writeBytes(ByteArray((seconds * 4_000).toInt()) { index -> (index % 251).toByte() }) }
    }
}
