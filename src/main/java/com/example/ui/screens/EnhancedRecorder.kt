/*
 * Records microphone audio to an AAC/MPEG-4 file and plays files back, keeping at most one
 * recorder and one player. Audio is written to a ".part" sibling file. stopRecording moves that
 * file onto the requested destination only when it has content. Each start call first ends any
 * previous session, and release ends both.
 */
package com.example.ui.screens

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import java.io.File

internal class EnhancedRecorder(private val context: Context) {
    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null
    private var partialOutput: File? = null
    private var output: File? = null

    /**
     * Returns false if any setup step throws. In that case the recorder is released and the
     * partial file is deleted.
     */
    fun startRecording(destination: File): Boolean {
        stopRecording()
        destination.parentFile?.mkdirs()
        output = destination
        partialOutput = File("${destination.absolutePath}.part").also { if (it.exists()) it.delete() }
        return runCatching {
            val newRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(context)
            } else {
                @Suppress("DEPRECATION")
                MediaRecorder()
            }
            // Stored before configuring so a failed setup can still be released
            recorder = newRecorder
            newRecorder.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(64_000)
                setAudioSamplingRate(24_000)
                setOutputFile(partialOutput?.absolutePath)
                prepare()
                start()
            }
        }.isSuccess.also { started ->
            if (!started) {
                recorder?.release()
                recorder = null
                partialOutput?.delete()
            }
        }
    }

    fun stopRecording(): File? {
        val activeRecorder = recorder
        // When nothing is recording, this returns the last finished file if it still has content,
        // so a repeated call reports the earlier result.
        if (activeRecorder == null) return output?.takeIf { it.exists() && it.length() > 0L }
        return try {
            activeRecorder.stop()
            val part = partialOutput ?: return null
            if (!part.exists() || part.length() <= 0L) return null
            val finalFile = output ?: return null
            // If renameTo fails, for example across filesystems, the bytes are copied and the
            // partial file is removed instead.
            if (!part.renameTo(finalFile)) {
                part.copyTo(finalFile, overwrite = true)
                part.delete()
            }
            finalFile.takeIf { it.exists() && it.length() > 0L }
        } catch (e: Exception) {
            partialOutput?.delete()
            null
        } finally {
            // This runs on every path, so no recorder is kept after a stop attempt.
            activeRecorder.release()
            recorder = null
        }
    }

    fun play(file: File, onComplete: () -> Unit): Boolean {
        stopPlayback()
        return runCatching {
            // Stored before setup, so a file that fails to load still has its player released.
            MediaPlayer().also { player = it }.apply {
                setDataSource(file.absolutePath)
                setOnCompletionListener {
                    stopPlayback()
                    onComplete()
                }
                prepare()
                start()
            }
        }.onFailure { stopPlayback() }.isSuccess
    }

    fun stopPlayback() {
        // stop() can throw in some player states, so it is guarded and release still runs.
        player?.runCatching { stop() }
        player?.release()
        player = null
    }

    fun release() {
        stopRecording()
        stopPlayback()
    }
}
