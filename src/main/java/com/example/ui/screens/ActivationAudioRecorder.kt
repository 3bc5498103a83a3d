/*
 * Records microphone audio to an MPEG-4/AAC file and plays recorded files back, holding at most
 * one MediaRecorder and one MediaPlayer at a time. startRecording first stops any playback or
 * recording, then writes to a .part file. stopRecording moves that file onto the destination and
 * returns it only when it is non-empty. release ends both and forgets the paths, optionally
 * deleting the saved output.
 */
package com.example.ui.screens

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import java.io.File

class ActivationAudioRecorder(private val context: Context) {
    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null
    private var partial: File? = null
    private var output: File? = null

    fun startRecording(destination: File): Boolean {
        stopPlayback()
        stopRecording()
        // Starting a new recording discards the previously saved output file.
        output?.delete()
        destination.parentFile?.mkdirs()
        output = destination
        // Recording goes to a temporary ".part" file that is moved to the destination once stopped.
        partial = File("${destination.absolutePath}.part").also { it.delete() }
        return runCatching {
            // API 31 and above build the recorder with a Context; older versions use the
            // deprecated no-argument constructor.
            recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else @Suppress("DEPRECATION") MediaRecorder()
            recorder?.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(64_000)
                setAudioSamplingRate(24_000)
                setOutputFile(partial?.absolutePath)
                prepare()
                start()
            } != null
        }.getOrDefault(false).also { success ->
            if (!success) {
                recorder?.release()
                recorder = null
                partial?.delete()
            }
        }
    }

    /**
     * Returns 0 when nothing is recording or the read throws.
     */
    fun maxAmplitude(): Int = runCatching { recorder?.maxAmplitude ?: 0 }.getOrDefault(0)

    fun stopRecording(): File? {
        val active = recorder
        // With no active recorder, a repeated call returns the last saved output if it is still a
        // non-empty file.
        if (active == null) return output?.takeIf { it.isFile && it.length() > 0L }
        return try {
            active.stop()
            val file = partial ?: return null
            if (!file.isFile || file.length() <= 0L) return null
            val final = output ?: return null
            // If renaming fails, copying over the destination and then deleting the .part file
            // gives the same result.
            if (!file.renameTo(final)) {
                file.copyTo(final, overwrite = true)
                file.delete()
            }
            final.takeIf { it.isFile && it.length() > 0L }
        } catch (e: Exception) {
            partial?.delete()
            null
        } finally {
            // Runs whether stop succeeded or threw, so a stopped recorder is always released and
            // cleared.
            active.release()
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
        player?.runCatching { stop() }
        player?.release()
        player = null
    }

    fun release(deleteOutput: Boolean) {
        stopRecording()
        stopPlayback()
        partial?.delete()
        if (deleteOutput) output?.delete()
        partial = null
        output = null
    }
}
