/*
 * Plays the bundled listening clip from app assets through the caller's MediaPlayer and sends the
 * exercise-start event through emit only the first time playback starts.
 */
package com.example.ui.screens

import android.content.Context
import android.media.MediaPlayer

// This file holds part of the activation journey screen's top-level helpers: it plays the
// listening exercise audio and records that the exercise has started.
internal fun playListening(player: MediaPlayer, context: Context, started: androidx.compose.runtime.MutableState<Boolean>, scope: kotlinx.coroutines.CoroutineScope, client: com.example.data.remote.CentralApiClient) {
    // runCatching swallows any failure from opening the asset, preparing or starting, so playback
    // stays silent without crashing, and the started flag stays false if the failure comes first.
    runCatching {
        // Reset returns the player to idle so setDataSource is accepted again on replay.
        player.reset()
        // use closes the asset descriptor after setDataSource has taken its file descriptor,
        // offset and length.
        context.assets.openFd("learn/audio/l-a1-1.mp3").use { d -> player.setDataSource(d.fileDescriptor, d.startOffset, d.length) }
        // The started flag ensures the event is emitted once, not on every replay.
        player.prepare(); player.start(); if (!started.value) { started.value = true; emit(scope, client, "exercise_started", "LISTENING") }
    }
}
