/*
 * Keeps one observable competition screen state for the bound user, loads it from the central API
 * client and forwards study activity to the recorder. bindUser must run first, because refresh
 * returns early while no user is set. Each write action goes through action, which marks the state
 * busy, shows a success message on success and then reloads the bootstrap with a silent refresh.
 * Failures pass through showFailure, which clears both busy and loading flags.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.remote.CentralApiClient
import com.example.data.remote.CompetitionActivityRecorder
import com.example.data.remote.CompetitionPeriod
import com.example.data.remote.CompetitionPrivacy
import com.example.data.remote.CompetitionTab
import com.example.data.remote.updateCompetitionPrivacy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class CompetitionViewModel(application: Application) : AndroidViewModel(application) {
    private val api = CentralApiClient(application)
    private val recorder = CompetitionActivityRecorder.get(application)
    /**
     * Stays empty until bindUser, so refresh does nothing before then.
     */
    private var userId = ""
    private val _state = MutableStateFlow(CompetitionUiState())
    val state: StateFlow<CompetitionUiState> = _state.asStateFlow()

    /**
     * Runs for the whole viewModelScope lifetime, copying the recorder's pending-event count into
     * the current state without touching other fields.
     */
    init { viewModelScope.launch { recorder.pendingCount.collect { count -> _state.value = _state.value.copy(pendingOfflineEvents = count) } } }

    /**
     * Binding the same id again returns early and keeps the state; a new id resets everything to
     * defaults before loading silently, so a failure then still shows an error because no
     * bootstrap exists yet.
     */
    fun bindUser(id: String) { if (userId == id) return; userId = id; recorder.bindUser(id); _state.value = CompetitionUiState(); refresh(silent = true) }
    fun setForeground(value: Boolean) = recorder.setForeground(value)
    /**
     * An inactive context passes a null activity to the recorder.
     */
    fun setStudyContext(active: Boolean, activity: String = "lesson", resource: String = "") { recorder.setStudyContext(if (active) activity else null, resource) }
    fun markInteraction(resource: String = "") = recorder.markInteraction(resource)
    fun trackEvent(eventType: String, resource: String, metadata: JSONObject = JSONObject()) = recorder.trackEvent(eventType, resource, metadata)
    fun selectTab(tab: CompetitionTab) { _state.value = _state.value.copy(tab = tab, error = null, message = null) }

    fun selectFriendsPeriod(period: CompetitionPeriod) {
        // Skips only when the selected period and the loaded friends data both match, so a period
        // chosen but never loaded is fetched again.
        if (_state.value.friendsPeriod == period && _state.value.bootstrap?.friends?.period == period) return
        _state.value = _state.value.copy(friendsPeriod = period, actionBusy = true, error = null)
        viewModelScope.launch {
            // If no bootstrap has loaded yet, the fetched friends are dropped, because the
            // safe-call copy on a null bootstrap yields null.
            runCatching { api.fetchCompetitionFriends(period) }
                .onSuccess { friends ->
                    _state.value = _state.value.copy(
                        actionBusy = false,
                        bootstrap = _state.value.bootstrap?.copy(friends = friends),
                        error = null
                    )
                }
                .onFailure { showFailure(it) }
        }
    }

    fun refresh(silent: Boolean = false) {
        // A non-silent refresh is ignored while one is loading, but silent refreshes run
        // regardless.
        if (userId.isBlank() || (_state.value.loading && !silent)) return
        recorder.syncNow()
        if (!silent) _state.value = _state.value.copy(loading = true, error = null, message = null)
        viewModelScope.launch {
            runCatching { api.fetchCompetitionBootstrap() }
                .onSuccess { bootstrap ->
                    _state.value = _state.value.copy(
                        friendsPeriod = bootstrap.friends.period,
                        loading = false,
                        actionBusy = false,
                        bootstrap = bootstrap,
                        error = null
                    )
                }
                .onFailure { error ->
                    // A silent refresh that fails keeps the data already shown without reporting an error
                    if (silent && _state.value.bootstrap != null) _state.value = _state.value.copy(loading = false, actionBusy = false) else showFailure(error)
                }
        }
    }

    fun claimChallenge(id: String) = action("جایزه چالش دریافت شد.") { api.claimCompetitionChallenge(id) }
    fun requestFriend(publicCode: String) {
        // Input whose trimmed length is under four is rejected, e.g. "ab1 " trims to three
        // characters.
        if (publicCode.trim().length < 4) { _state.value = _state.value.copy(error = "کد دوستی را کامل وارد کن."); return }
        action("درخواست دوستی ارسال شد.") { api.requestCompetitionFriend(publicCode) }
    }
    fun acceptFriend(friendshipId: String) = action("دوستی تأیید شد.") { api.acceptCompetitionFriend(friendshipId) }
    fun createFriendChallenge(friendshipId: String, kind: String, target: Double) = action("چالش برای دوستت ارسال شد.") { api.createCompetitionFriendChallenge(friendshipId, kind, target) }
    fun acceptFriendChallenge(challengeId: String) = action("چالش شروع شد.") { api.acceptCompetitionFriendChallenge(challengeId) }
    fun updatePrivacy(privacy: CompetitionPrivacy) = action("تنظیمات حریم خصوصی ذخیره شد.") { api.updateCompetitionPrivacy(privacy) }
    fun clearMessage() { _state.value = _state.value.copy(error = null, message = null) }

    private fun action(success: String, block: suspend () -> Unit) {
        // Only one action runs at a time; a second call while busy is dropped, and a friends
        // period fetch also sets this flag.
        if (_state.value.actionBusy) return
        _state.value = _state.value.copy(actionBusy = true, error = null, message = null)
        viewModelScope.launch {
            // The silent refresh after success keeps the message, because only a non-silent
            // refresh clears it.
            runCatching { block() }
                .onSuccess { _state.value = _state.value.copy(actionBusy = false, message = success); refresh(silent = true) }
                .onFailure { showFailure(it) }
        }
    }

    private fun showFailure(error: Throwable) {
        // A throwable with a null message falls back to a fixed text.
        _state.value = _state.value.copy(loading = false, actionBusy = false, error = error.message ?: "ارتباط با سیستم رقابت برقرار نشد.")
    }
}
