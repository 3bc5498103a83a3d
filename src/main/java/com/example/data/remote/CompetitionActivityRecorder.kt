/*
 * All entry points that change the queue are @Synchronized on the instance. sync takes that same
 * monitor only to snapshot and trim the queue, so network calls run outside it while syncLock
 * allows one sync at a time. A session stays open until closeOpenSession appends a session_end
 * event and marks it closed, and only the last session in the list can be open. Every change to
 * the queue is written back to preferences and republished as pendingCount.
 */
package com.example.data.remote

import android.content.Context
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * Records study time for the competition: a session per study context, and events carrying the
 * active and idle seconds since the previous one. Time between two interactions counts as active
 * up to the idle pause, and as idle beyond it. Sessions and events are queued per user on the
 * device and sent with startStudySession, sendStudyEvents and endStudySession when syncing, so
 * nothing is lost offline.
 */
class CompetitionActivityRecorder private constructor(context: Context) {
    private val api = CentralApiClient(context)
    private val preferences = context.getSharedPreferences("competition_activity_queue", Context.MODE_PRIVATE)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val syncLock = Mutex()
    /**
     * Queued sessions for the bound user, oldest first. Closed sessions stay here until sync has
     * sent all of their events.
     */
    private val sessions = mutableListOf<QueuedStudySession>()
    /**
     * Counts queued events across all sessions, not sessions.
     */
    private val pendingCountMutable = MutableStateFlow(0)
    val pendingCount: StateFlow<Int> = pendingCountMutable.asStateFlow()

    /**
     * userId is empty until bindUser, and while it is blank nothing is queued or stored. A
     * lastInteractionAtMs of 0 means there is no baseline yet, so the first accumulate counts
     * nothing.
     */
    private var userId = ""
    private var foreground = false
    private var lastInteractionAtMs = 0L
    private var activeSeconds = 0
    private var idleSeconds = 0

    /**
     * Binding the same id again does nothing. Closing first queues the previous user's open
     * session under that user's key before the list is replaced. The stored queue is then read
     * back, skipping unreadable JSON and entries that are not objects, and synced at once.
     */
    @Synchronized
    fun bindUser(id: String) {
        if (id == userId) return
        closeOpenSession()
        userId = id
        sessions.clear()
        val stored = preferences.getString(queueKey(), null)?.let { runCatching { JSONArray(it) }.getOrNull() } ?: JSONArray()
        for (index in 0 until stored.length()) {
            stored.optJSONObject(index)?.let { sessions += QueuedStudySession.fromJson(it) }
        }
        publish()
        syncNow()
    }

    @Synchronized
    fun setForeground(value: Boolean) {
        foreground = value
        // Resetting the baseline on every change means time spent in the background is never added
        // to active or idle seconds.
        lastInteractionAtMs = System.currentTimeMillis()
        // Going to the background ends the open session and pushes the queue.
        if (!value) {
            closeOpenSession()
            syncNow()
        }
    }

    /** A null activity ends the current study session; a new activity or resource starts another. */
    @Synchronized
    fun setStudyContext(activity: String?, resource: String) {
        val open = openSession()
        // The same activity and resource keep the current session, so repeated calls do not split
        // it.
        if (open != null && activity == open.activityType && resource == open.resourceId) return
        closeOpenSession()
        if (activity != null) openSession(activity, resource)
    }

    @Synchronized
    fun markInteraction(resource: String) {
        // Interactions count only for a bound user while in the foreground.
        if (userId.isBlank() || !foreground) return
        accumulate()
        val open = openSession() ?: return
        val lastEventAt = open.events.lastOrNull()?.occurredAtMs ?: open.startedAtMs
        // Example: with the last event at t, an interaction at t+30 s only accumulates; one at
        // t+65 s appends a heartbeat carrying those seconds. A blank resource falls back to the
        // session's own resource.
        if (System.currentTimeMillis() - lastEventAt >= HEARTBEAT_MS) {
            append("heartbeat", resource.ifBlank { open.resourceId }, JSONObject())
        }
    }

    @Synchronized
    fun trackEvent(eventType: String, sourceId: String, payload: JSONObject = JSONObject()) {
        if (userId.isBlank()) return
        accumulate()
        // Unlike markInteraction, this ignores the foreground flag and opens a "practice" session
        // when none is open, so a bound user's event always finds a session.
        if (openSession() == null) openSession("practice", sourceId)
        append(eventType, sourceId, payload)
    }

    /**
     * Fire-and-forget on the IO scope. Any failure is swallowed and the queue is left for the next
     * call.
     */
    fun syncNow() {
        scope.launch { runCatching { sync() } }
    }

    /**
     * Each pass calls startStudySession for every queued session, including ones sent before, then
     * sends events in chunks of 100; 250 events go as 100, 100 and 50. A thrown error stops the
     * pass and leaves that session and the later ones queued.
     */
    private suspend fun sync() = syncLock.withLock {
        val user = userId
        if (user.isBlank()) return@withLock
        // Snapshotting under the monitor lets the network calls run without holding it.
        for (session in synchronized(this) { sessions.toList() }) {
            api.startStudySession(session)
            session.events.chunked(100).forEach { api.sendStudyEvents(session.clientSessionId, it) }
            if (session.closed) api.endStudySession(session.clientSessionId)
            synchronized(this) {
                // If the account changed during the calls, the rest of the pass is dropped, so
                // nothing is written under the new user's key.
                if (user != userId) return@withLock
                val index = sessions.indexOfFirst { it.clientSessionId == session.clientSessionId }
                if (index >= 0) {
                    val current = sessions[index]
                    // Only the events that were sent are dropped. Events appended during the calls
                    // stay queued, and a closed session is removed only when none remain.
                    val rest = current.events.drop(session.events.size)
                    if (session.closed && rest.isEmpty()) sessions.removeAt(index) else sessions[index] = current.copy(events = rest)
                    persist()
                }
            }
        }
    }

    /**
     * A new session is appended only when no session is open, so checking the last one is enough.
     */
    private fun openSession(): QueuedStudySession? = sessions.lastOrNull()?.takeIf { !it.closed }

    private fun openSession(activity: String, resource: String) {
        // Without a bound user no session is created, so later appends find no open session and do
        // nothing.
        if (userId.isBlank()) return
        sessions += QueuedStudySession(
            clientSessionId = UUID.randomUUID().toString(),
            platform = "android",
            deviceId = api.installationId,
            activityType = activity,
            resourceId = resource,
            startedAtMs = System.currentTimeMillis(),
            closed = false,
            events = emptyList()
        )
        // The new session starts from a fresh baseline.
        lastInteractionAtMs = System.currentTimeMillis()
        persist()
    }

    private fun closeOpenSession() {
        val open = openSession() ?: return
        // The closing event carries the seconds up to now; then the session is marked closed and
        // synced.
        accumulate()
        append("session_end", open.resourceId, JSONObject())
        sessions[sessions.lastIndex] = sessions.last().copy(closed = true)
        persist()
        syncNow()
    }

    /** Adds the time since the last interaction to the active or idle seconds. */
    private fun accumulate() {
        val now = System.currentTimeMillis()
        // The gap is clamped to 0 to 86,400 seconds. Example: a 120-second gap adds 120 active
        // seconds, while a 200-second gap exceeds the 180-second pause and adds all 200 to idle.
        val seconds = ((now - lastInteractionAtMs) / 1000L).coerceIn(0L, 86_400L).toInt()
        if (lastInteractionAtMs > 0L) {
            if (seconds <= IDLE_PAUSE_SECONDS) activeSeconds += seconds else idleSeconds += seconds
        }
        lastInteractionAtMs = now
    }

    private fun append(eventType: String, resource: String, metadata: JSONObject) {
        // Without an open session the event is dropped, and the counters keep their seconds for
        // the next event.
        val open = openSession() ?: return
        val event = QueuedStudyEvent(
            eventId = UUID.randomUUID().toString(),
            eventType = eventType,
            occurredAtMs = System.currentTimeMillis(),
            activeSecondsSinceLast = activeSeconds,
            idleSecondsSinceLast = idleSeconds,
            resourceKey = resource,
            metadata = metadata
        )
        // Zeroing after each event makes the counts cover only the time since the previous event.
        activeSeconds = 0
        idleSeconds = 0
        sessions[sessions.lastIndex] = open.copy(events = open.events + event)
        persist()
    }

    private fun persist() {
        // Written under queue_<userId>. With no user, only pendingCount is updated.
        if (userId.isNotBlank()) {
            preferences.edit().putString(queueKey(), JSONArray(sessions.map { it.toJson() }).toString()).apply()
        }
        publish()
    }

    private fun publish() {
        pendingCountMutable.value = sessions.sumOf { it.events.size }
    }

    private fun queueKey() = "queue_$userId"

    companion object {
        private const val IDLE_PAUSE_SECONDS = 180
        private const val HEARTBEAT_MS = 60_000L

        @Volatile
        private var instance: CompetitionActivityRecorder? = null

        /**
         * Double-checked creation keeps one recorder per process, built from the application
         * context.
         */
        fun get(context: Context): CompetitionActivityRecorder =
            instance ?: synchronized(this) {
                instance ?: CompetitionActivityRecorder(context.applicationContext).also { instance = it }
            }
    }
}
