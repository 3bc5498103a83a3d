/*
 * Function object that calls playListening with the captured MediaPlayer, Context, played-flag
 * state, coroutine scope and API client each time it is invoked, so it can serve as a () -> Unit
 * callback.
 */
package com.example.ui.screens

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import com.example.data.remote.CentralApiClient
import kotlinx.coroutines.CoroutineScope

internal class PlayListeningAction(
    private val listeningPlayer: MediaPlayer,
    private val context: Context,
    private val listeningPlayed: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val api: CentralApiClient
) : () -> Unit {
    override fun invoke() {
        playListening(listeningPlayer, context, listeningPlayed, scope, api)
    }
}
