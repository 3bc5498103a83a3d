/*
 * Wraps a central HTTP JSON API for the Android client: most public suspend methods move to the IO
 * dispatcher, build a request with requestBuilder, send it synchronously through executeText and
 * map the JSON reply into model objects with org.json. executeText is where failures are handled:
 * a non-2xx reply becomes an IOException via apiFailure, and a 401 while a token is stored also
 * clears the session store and publishes a message on the companion-level
 * authenticationInvalidations flow. Three OkHttp clients with different timeouts come from one
 * shared builder. The installation and analytics ids persist in SharedPreferences, while the
 * activation session id lasts only as long as the instance. The companion maps audio API paths to
 * hashed files in app storage and decides when a cached file counts as usable.
 */
package com.example.data.remote

import android.content.Context
import com.example.BuildConfig
import com.example.data.model.WritingTask
import com.example.data.security.UserSessionStore
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class CentralApiClient(context: Context) {
    private val appContext = context.applicationContext
    /**
     * Default client for plain API calls. It has no callTimeout, so a slow but steadily answering
     * server can keep a call open well past any single timeout, bounded only by the per-phase
     * connect, read and write limits.
     */
    internal val client = OkHttpClient.Builder()
        .connectTimeout(25, TimeUnit.SECONDS)
        .readTimeout(180, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * Built with newBuilder from client, so it shares client's connection pool and dispatcher but
     * has tighter per-phase limits. The 90 s callTimeout caps the whole call, from connect through
     * reading the body, including any connection retries.
     */
    internal val aiEvaluationClient = client.newBuilder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(85, TimeUnit.SECONDS)
        .writeTimeout(45, TimeUnit.SECONDS)
        .callTimeout(90, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * The tightest client: a 32 s whole-call cap, and no automatic retry on connection failure, so
     * a dropped connection fails at once instead of being tried again.
     */
    internal val sampleAnswerClient = client.newBuilder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .callTimeout(32, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .build()

    /**
     * Read once per instance. On first launch a random UUID is generated, written asynchronously
     * with apply(), and reused on every later launch; it is sent as x-installation-id on every
     * request built by requestBuilder.
     */
    internal val installationId: String = appContext
        .getSharedPreferences("central_api_identity", Context.MODE_PRIVATE)
        .let { preferences ->
            preferences.getString(KEY_INSTALLATION_ID, null) ?: UUID.randomUUID().toString().also { value ->
                preferences.edit().putString(KEY_INSTALLATION_ID, value).apply()
            }
        }

    private val sessionStore = UserSessionStore(appContext)
    /**
     * This preferences file is kept separate from the installation id's file, so the analytics id
     * survives or is cleared independently of the installation identity.
     */
    private val analyticsPreferences =
        appContext.getSharedPreferences("bandivo_activation_analytics_v1", Context.MODE_PRIVATE)
    /**
     * Generated and saved the same way as installationId, but prefixed with "android-". Once
     * saved, the stored value is returned unchanged.
     */
    internal val anonymousAnalyticsId = analyticsPreferences.getString(KEY_ANONYMOUS_ANALYTICS_ID, null)
        ?: "android-${UUID.randomUUID()}".also { value ->
            analyticsPreferences.edit().putString(KEY_ANONYMOUS_ANALYTICS_ID, value).apply()
        }
    /**
     * Not persisted. Each new CentralApiClient instance gets a fresh value, so two instances in
     * one process report different activation sessions.
     */
    internal val activationSessionId = "activation-${UUID.randomUUID()}"

    /**
     * A negative afterNotificationId is clamped to 0, so -5 is sent as after_id=0. Missing
     * "maintenance" or "public" objects fall back to empty objects, which yields maintenance off
     * and blank strings rather than an exception.
     */
    suspend fun fetchBootstrap(afterNotificationId: Long): AppBootstrap = withContext(Dispatchers.IO) {
        val body = executeText(
            requestBuilder("/v1/app/bootstrap?after_id=${afterNotificationId.coerceAtLeast(0)}")
                .get()
                .build()
        )
        val root = JSONObject(body)
        val maintenance = root.optJSONObject("maintenance") ?: JSONObject()
        val public = root.optJSONObject("public") ?: JSONObject()
        AppBootstrap(
            catalogVersion = root.optLong("catalogVersion", 1L),
            notifications = root.optJSONArray("notifications").toNotifications(),
            maintenanceEnabled = maintenance.optBoolean("enabled"),
            maintenanceMessage = maintenance.optString("message"),
            banner = public.optString("banner"),
            supportUrl = public.optString("supportUrl")
        )
    }

    suspend fun fetchNotifications(afterNotificationId: Long): List<AppNotification> = withContext(Dispatchers.IO) {
        val body = executeText(
            requestBuilder("/v1/notifications?after_id=${afterNotificationId.coerceAtLeast(0)}")
                .get()
                .build()
        )
        // A missing "notifications" array gives null here, and toNotifications turns that into an
        // empty list.
        JSONObject(body).optJSONArray("notifications").toNotifications()
    }

    suspend fun fetchUserProfile(): UserAccount = withContext(Dispatchers.IO) {
        val body = executeText(requestBuilder("/v1/auth/me").get().build())
        // getJSONObject throws a JSONException when "user" is absent. That exception is not an
        // IOException, unlike failures from executeText.
        JSONObject(body).getJSONObject("user").toUserAccount()
    }

    suspend fun logout(token: String) = withContext(Dispatchers.IO) {
        // The explicit header replaces any authorization header requestBuilder added from the
        // session store, so the given token is the one being logged out, even if the stored
        // session differs.
        val request = requestBuilder("/v1/auth/logout")
            .header("authorization", "Bearer $token")
            .post(ByteArray(0).toRequestBody(null))
            .build()
        executeText(request)
        Unit
    }

    suspend fun createTicket(subject: String, category: String, message: String): String = withContext(Dispatchers.IO) {
        CreateTicketBlock(subject, category, message, this@CentralApiClient)()
    }

    suspend fun listTickets(): List<SupportTicket> = withContext(Dispatchers.IO) {
        val body = executeText(requestBuilder("/v1/tickets").get().build())
        (JSONObject(body).optJSONArray("tickets") ?: JSONArray()).toSupportTickets()
    }

    /**
     * Audio is written to "<name>.part" and installed only once it is complete and at least
     * MIN_AUDIO_BYTES long. Any failure, including the size check, deletes the .part file and
     * rethrows the error.
     */
    suspend fun downloadAudio(path: String, destination: File): File = withContext(Dispatchers.IO) {
        DownloadAudioBlock(destination, path, this@CentralApiClient)()
    }

    /**
     * Only reorders the arguments for an overload taking (answer, task); no dispatcher switch
     * happens at this level.
     */
    suspend fun evaluateWriting(task: WritingTask, answer: String): WritingEvaluation = evaluateWriting(answer, task)

    /**
     * Reorders the arguments to (part, audioFile, question) and forwards to that overload.
     */
    suspend fun evaluateSpeaking(part: Int, question: String, audioFile: File): SpeakingEvaluation =
        evaluateSpeaking(part, audioFile, question)

    suspend fun evaluateActivationSpeaking(
        question: String,
        audioFile: File,
        durationSeconds: Int
    ): SpeakingEvaluation = withContext(Dispatchers.IO) {
        EvaluateActivationSpeakingBlock(audioFile, durationSeconds, question, this@CentralApiClient)()
    }

    suspend fun fetchExamManifest(): List<ExamManifestItem> = withContext(Dispatchers.IO) {
        val body = executeText(requestBuilder("/v1/catalog/manifest").get().build())
        val exams = JSONObject(body).optJSONArray("exams") ?: JSONArray()
        // Defaults depend on the position in the raw array, so skipped null entries still use up
        // an index. For [null, {"id":"a"}], item "a" gets index 1, the fallback title number 2,
        // sortOrder 1, free false and locked true. Entries with a blank id are dropped only after
        // being built.
        buildList {
            for (index in 0 until exams.length()) {
                val item = exams.optJSONObject(index) ?: continue
                add(
                    ExamManifestItem(
                        id = item.optString("id"),
                        title = item.optString("title", "آزمون ${index + 1}"),
                        skill = item.optString("skill").lowercase(Locale.US),
                        module = item.optString("module", "academic").lowercase(Locale.US),
                        taskType = item.optString("taskType"),
                        sortOrder = item.optInt("sortOrder", index),
                        isFree = item.optBoolean("free", index == 0),
                        locked = item.optBoolean("locked", index > 0)
                    )
                )
            }
        }.filter { it.id.isNotBlank() }
    }

    suspend fun submitBandivoReview(
        name: String,
        rating: Int,
        reviewText: String,
        consentToPublish: Boolean
    ): String = submitBandivoReview(rating, name, reviewText, consentToPublish)

    /**
     * Catalog download is bounded to 64 MiB (67,108,864 bytes).
     */
    suspend fun downloadManagedCatalog(sinceVersion: Long, destination: File): File = withContext(Dispatchers.IO) {
        DownloadManagedCatalogBlock(destination, this@CentralApiClient, sinceVersion)()
    }

    /**
     * Re-parsing the serialized "state" returns a detached copy that shares no JSON instances with
     * the parsed response. A missing state yields an empty object.
     */
    suspend fun fetchLearnCloudState(): JSONObject = withContext(Dispatchers.IO) {
        val body = executeText(requestBuilder("/v1/learn/cloud-sync").get().build())
        val state = JSONObject(body).optJSONObject("state") ?: JSONObject()
        JSONObject(state.toString())
    }

    suspend fun fetchPersonalPlan(): PersonalPlanState = withContext(Dispatchers.IO) {
        JSONObject(executeText(requestBuilder("/v1/plan/profile").get().build())).toPersonalPlanState()
    }

    /**
     * Posts an empty JSON object as the body; the reply is parsed the same way as in
     * fetchPersonalPlan.
     */
    suspend fun regeneratePersonalPlan(): PersonalPlanState = withContext(Dispatchers.IO) {
        JSONObject(
            executeText(
                requestBuilder("/v1/plan/regenerate")
                    .post("{}".toRequestBody(JSON_MEDIA_TYPE))
                    .build()
            )
        ).toPersonalPlanState()
    }

    suspend fun twinAnalysis(): TwinAnalysisData = withContext(Dispatchers.IO) {
        // Returns null for an absent key, a JSON null or a value that cannot be read as a number,
        // because optDouble then returns the NaN fallback. So "abc" becomes null, while "6.5"
        // becomes 6.5.
        fun JSONObject.nullableDouble(key: String): Double? {
            if (!has(key) || isNull(key)) return null
            return optDouble(key, Double.NaN).takeIf { !it.isNaN() }
        }

        // Unlike nullableDouble, a present but non-numeric value is not turned into null: optInt
        // returns 0 for it.
        fun JSONObject.nullableInt(key: String): Int? {
            if (!has(key) || isNull(key)) return null
            return optInt(key)
        }

        // Evidence counts only when its trimmed "skill" is non-blank; otherwise the whole entry is
        // treated as missing.
        fun JSONObject.evidence(key: String): TwinEvidenceData? {
            val row = optJSONObject(key) ?: return null
            val skill = row.optString("skill").trim()
            if (skill.isBlank()) return null
            return TwinEvidenceData(skill, row.optString("reasonFa"))
        }

        val root = JSONObject(executeText(requestBuilder("/v1/twin/analyze").get().build()))
        val statsJson = root.optJSONObject("stats") ?: JSONObject()
        // The map always holds exactly these four keys, even when "stats" or a skill entry is
        // missing. A missing entry gives 0 attempts and null metrics.
        val stats = listOf("LISTENING", "READING", "WRITING", "SPEAKING").associateWith { skill ->
            val value = statsJson.optJSONObject(skill) ?: JSONObject()
            TwinSkillStatData(
                attemptCount = value.optInt("attemptCount", 0),
                accuracy = value.nullableDouble("accuracy"),
                averageBand = value.nullableDouble("averageBand"),
                recentTrendPoints = value.nullableDouble("recentTrendPoints")
            )
        }
        // A missing array gives an empty list, and non-object rows are skipped. The missions and
        // forecast lists below follow the same pattern, with defaults of 10 and 30 minutes.
        val patterns = buildList {
            val rows = root.optJSONArray("patterns") ?: return@buildList
            for (index in 0 until rows.length()) {
                val row = rows.optJSONObject(index) ?: continue
                add(TwinPatternData(
                    skill = row.optString("skill"),
                    questionType = row.optString("questionType"),
                    issueFa = row.optString("issueFa"),
                    evidenceFa = row.optString("evidenceFa")
                ))
            }
        }
        val missions = buildList {
            val rows = root.optJSONArray("missions") ?: return@buildList
            for (index in 0 until rows.length()) {
                val row = rows.optJSONObject(index) ?: continue
                add(TwinMissionData(
                    skill = row.optString("skill"),
                    titleFa = row.optString("titleFa"),
                    reasonFa = row.optString("reasonFa"),
                    minutes = row.optInt("minutes", 10)
                ))
            }
        }
        val forecast = buildList {
            val rows = root.optJSONArray("forecast") ?: return@buildList
            for (index in 0 until rows.length()) {
                val row = rows.optJSONObject(index) ?: continue
                add(TwinForecastData(
                    minutes = row.optInt("minutes", 30),
                    predictedBand = row.nullableDouble("predictedBand"),
                    daysToTarget = row.nullableInt("daysToTarget"),
                    probability = row.nullableInt("probability"),
                    caveatFa = row.optString("caveatFa")
                ))
            }
        }
        // The target band falls back to 7.0 only when it is absent, null or non-numeric.
        // Confidence is clamped so 140 becomes 100 and -3 becomes 0, and a negative scored attempt
        // count becomes 0.
        TwinAnalysisData(
            estimatedBand = root.nullableDouble("estimatedBand"),
            overallAverageBand = root.nullableDouble("overallAverageBand"),
            scoredAttemptCount = root.optInt("scoredAttemptCount", 0).coerceAtLeast(0),
            targetBand = root.nullableDouble("targetBand") ?: 7.0,
            dataSufficiency = root.optString("dataSufficiency", "none"),
            confidence = root.optInt("confidence", 0).coerceIn(0, 100),
            summaryFa = root.optString("summaryFa"),
            stats = stats,
            strength = root.evidence("strength"),
            priorityWeakness = root.evidence("priorityWeakness"),
            attemptCount = root.optInt("attemptCount", 0),
            dueCards = root.optInt("dueCards", 0),
            patterns = patterns,
            missions = missions,
            forecast = forecast
        )
    }

    /**
     * The whole reply body is handed to toLeagueV3Overview, with no field checks at this level.
     */
    suspend fun fetchLeagueV3Overview(): LeagueV3Overview = withContext(Dispatchers.IO) {
        executeText(requestBuilder("/v1/social/overview").get().build())
            .let { JSONObject(it).toLeagueV3Overview() }
    }

    /**
     * The boolean maps to the action string: true sends "accept", false sends "decline".
     */
    suspend fun respondLeagueFriendRequest(friendshipId: String, accept: Boolean) = withContext(Dispatchers.IO) {
        executeText(
            requestBuilder("/v1/social/friends/respond")
                .post(
                    JSONObject()
                        .put("friendshipId", friendshipId)
                        .put("action", if (accept) "accept" else "decline")
                        .toString()
                        .toRequestBody(JSON_MEDIA_TYPE)
                )
                .build()
        )
        Unit
    }

    /**
     * friendshipId is placed directly into the URL path.
     */
    suspend fun removeLeagueFriend(friendshipId: String) = withContext(Dispatchers.IO) {
        executeText(requestBuilder("/v1/social/friends/$friendshipId").delete().build())
        Unit
    }

    /**
     * Builds nothing here; the work happens in CreateLeagueChallengeBlock, which is given this
     * client.
     */
    suspend fun createLeagueChallenge(
        friendshipId: String,
        kind: String,
        targetValue: Double,
        durationDays: Int,
        title: String
    ) = withContext(Dispatchers.IO) {
        CreateLeagueChallengeBlock(friendshipId, kind, targetValue, durationDays, title, this@CentralApiClient)()
    }

    /**
     * Posts an empty JSON object. Success is judged only by the HTTP status, and the reply body is
     * discarded.
     */
    suspend fun acceptLeagueChallenge(challengeId: String) = withContext(Dispatchers.IO) {
        executeText(
            requestBuilder("/v1/social/challenges/$challengeId/accept")
                .post("{}".toRequestBody(JSON_MEDIA_TYPE))
                .build()
        )
        Unit
    }

    suspend fun deleteLeagueChallenge(challengeId: String) = withContext(Dispatchers.IO) {
        executeText(
            requestBuilder("/v1/social/challenges/$challengeId").delete().build()
        )
        Unit
    }

    suspend fun clearLeagueChallengeHistory() = withContext(Dispatchers.IO) {
        executeText(
            requestBuilder("/v1/social/challenges/history").delete().build()
        )
        Unit
    }

    suspend fun markLeagueNotificationsRead() = withContext(Dispatchers.IO) {
        executeText(
            requestBuilder("/v1/social/notifications/read-all")
                .post("{}".toRequestBody(JSON_MEDIA_TYPE))
                .build()
        )
        Unit
    }

    /**
     * Copies the queued session's fields into the start payload. The parsed reply is returned to
     * the caller unchanged.
     */
    suspend fun startStudySession(session: QueuedStudySession): JSONObject = withContext(Dispatchers.IO) {
        competitionJson("/v1/study/session/start", JSONObject()
            .put("clientSessionId", session.clientSessionId)
            .put("platform", session.platform)
            .put("deviceId", session.deviceId)
            .put("activityType", session.activityType)
            .put("resourceId", session.resourceId)
            .put("startedAtMs", session.startedAtMs))
    }

    suspend fun sendStudyEvents(clientSessionId: String, events: List<QueuedStudyEvent>): JSONObject = withContext(Dispatchers.IO) {
        val array = JSONArray()
        // Only the first 100 events are sent in this call; events after that are not included in
        // the payload.
        events.take(100).forEach { array.put(it.toJson()) }
        competitionJson("/v1/study/session/events", JSONObject()
            .put("clientSessionId", clientSessionId)
            .put("events", array))
    }

    suspend fun endStudySession(clientSessionId: String): JSONObject = withContext(Dispatchers.IO) {
        competitionJson("/v1/study/session/end", JSONObject().put("clientSessionId", clientSessionId))
    }

    /**
     * The reply is mapped in one step by toCompetitionBootstrap.
     */
    suspend fun fetchCompetitionBootstrap(): CompetitionBootstrap = withContext(Dispatchers.IO) {
        JSONObject(executeText(requestBuilder("/v1/competition/bootstrap").get().build()))
            .toCompetitionBootstrap()
    }

    /**
     * period.apiValue is placed into the query string as the period parameter.
     */
    suspend fun fetchCompetitionFriends(period: CompetitionPeriod): CompetitionFriends = withContext(Dispatchers.IO) {
        JSONObject(
            executeText(
                requestBuilder("/v1/competition/friends?period=${period.apiValue}")
                    .get()
                    .build()
            )
        ).toCompetitionFriends()
    }

    suspend fun claimCompetitionChallenge(id: String) = withContext(Dispatchers.IO) {
        // Validation runs before any request is built, so a malformed id fails with an IOException
        // and no network traffic is sent.
        requireSafeCompetitionId(id)
        competitionJson("/v1/competition/challenges/$id/claim", JSONObject())
        Unit
    }

    /**
     * The code is trimmed and cut to at most 32 characters before sending, so surrounding spaces
     * never reach the server.
     */
    suspend fun requestCompetitionFriend(publicCode: String) = withContext(Dispatchers.IO) {
        competitionJson(
            "/v1/competition/friends/request",
            JSONObject().put("publicCode", publicCode.trim().take(32))
        )
        Unit
    }

    suspend fun acceptCompetitionFriend(friendshipId: String) = withContext(Dispatchers.IO) {
        requireSafeCompetitionId(friendshipId)
        competitionJson("/v1/competition/friends/accept", JSONObject().put("friendshipId", friendshipId))
        Unit
    }

    suspend fun createCompetitionFriendChallenge(
        friendshipId: String,
        kind: String,
        target: Double,
        days: Int = 7,
    ) = withContext(Dispatchers.IO) {
        // days is clamped to 1..30, so 45 is sent as 30 and 0 as 1. The target is sent as given.
        requireSafeCompetitionId(friendshipId)
        competitionJson(
            "/v1/competition/friends/challenge",
            JSONObject()
                .put("friendshipId", friendshipId)
                .put("kind", kind)
                .put("target", target)
                .put("days", days.coerceIn(1, 30))
        )
        Unit
    }

    suspend fun acceptCompetitionFriendChallenge(challengeId: String) = withContext(Dispatchers.IO) {
        requireSafeCompetitionId(challengeId)
        competitionJson(
            "/v1/competition/friends/challenge/accept",
            JSONObject().put("challengeId", challengeId)
        )
        Unit
    }

    /**
     * Shared POST helper for the study and competition calls. It serializes the payload as UTF-8
     * JSON and parses the success body as a JSONObject, so a non-object reply throws a
     * JSONException.
     */
    private fun competitionJson(path: String, payload: JSONObject): JSONObject =
        JSONObject(
            executeText(
                requestBuilder(path)
                    .post(payload.toString().toRequestBody(JSON_MEDIA_TYPE))
                    .build()
            )
        )

    private fun requireSafeCompetitionId(value: String) {
        // The whole value must match: 8 to 80 characters, each a hex digit or a hyphen. A
        // 36-character UUID passes. "abc" is too short, and "../x" contains characters outside the
        // set, so both fail.
        if (!Regex("[a-fA-F0-9-]{8,80}").matches(value)) {
            throw IOException("شناسه رقابت معتبر نیست.")
        }
    }

    /**
     * Invalid entries are filtered out: the id must be positive and the title and body non-blank.
     * Duplicate ids keep the first occurrence, and the result is sorted by ascending id. For ids
     * [5, 3, 5, 0] the output is [3, 5].
     */
    private fun JSONArray?.toNotifications(): List<AppNotification> {
        if (this == null) return emptyList()
        return buildList {
            for (index in 0 until length()) {
                (optJSONObject(index))?.toAppNotification()?.let(::add)
            }
        }
            .filter { it.id > 0 && it.title.isNotBlank() && it.body.isNotBlank() }
            .distinctBy { it.id }
            .sortedBy { it.id }
    }

    /**
     * Each call reads the base URL and the stored token again, so a login or logout takes effect
     * on the next request built. baseUrl throws here, before any network use, when no endpoint is
     * configured.
     */
    internal fun requestBuilder(path: String): Request.Builder =
        Request.Builder()
            .url("${baseUrl()}$path")
            .header("x-installation-id", installationId)
            .header("x-app-version", "5.47.9")
            .header("x-bandivo-distribution", "direct")
            .header("x-bandivo-client", "bandivo-android-direct-5.47.9")
            .apply {
                // A token shorter than 30 characters is never sent. parseAuthSession rejects
                // tokens below the same length.
                sessionStore.token()?.takeIf { it.length >= 30 }?.let {
                    header("authorization", "Bearer $it")
                }
            }

    private fun baseUrl(): String {
        val configured = BuildConfig.CENTRAL_API_BASE_URL.trim().trimEnd('/')
        // Only an https URL whose host does not end in ".invalid" is accepted; anything else stops
        // the call with an IOException.
        if (!configured.startsWith("https://") || configured.endsWith(".invalid")) {
            throw IOException("سرویس مرکزی هنوز برای این نسخه فعال نشده است.")
        }
        return configured
    }

    /**
     * Blocking call, so callers must already be off the main thread, which the surrounding
     * withContext(Dispatchers.IO) blocks provide. The body is read in full before the status is
     * checked, and use closes the response on every path.
     */
    internal fun executeText(request: Request, httpClient: OkHttpClient = client): String = try {
        httpClient.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                // Session invalidation happens only when a token was stored. A 401 for a
                // signed-out user just throws, with no clearing and no event.
                if (response.code == 401 && sessionStore.token() != null) {
                    // The stored session was rejected: drop it locally and tell listeners why.
                    val serverMessage = runCatching { JSONObject(body).optString("error") }.getOrDefault("")
                    val displayedMessage = serverMessage.ifBlank {
                        "این حساب روی دستگاه دیگری فعال شده یا نشست قبلی پایان یافته است. دوباره وارد شوید."
                    }
                    sessionStore.clear()
                    // tryEmit never suspends. With no replay and no collectors the message is
                    // dropped; with collectors it is dropped only when the 8-slot buffer is
                    // already full.
                    authenticationInvalidationsMutable.tryEmit(displayedMessage)
                }
                // Thrown for every non-2xx status, including after the 401 handling above.
                throw apiFailure(response.code, body)
            }
            body
        }
    } catch (error: SocketTimeoutException) {
        // Only socket timeouts are rewrapped, with the original kept as the cause. Other
        // IOExceptions, such as a connect failure or a callTimeout cancellation, pass through
        // unchanged.
        throw IOException("تصحیح هوش مصنوعی بیشتر از حد معمول طول کشید؛ دوباره تلاش کنید.", error)
    }

    /**
     * Builds the error message from the server's "error" field when the body is JSON; otherwise
     * details is empty. A 401 always produces the dedicated AuthenticationRequiredException type.
     */
    internal fun apiFailure(code: Int, raw: String): IOException {
        val details = runCatching { JSONObject(raw).optString("error") }.getOrDefault("")
        if (code == 401) {
            return AuthenticationRequiredException(
                details.ifBlank { "برای استفاده از اپ ابتدا وارد حساب خود شوید." }
            )
        }
        // For 400, 402, 403, 409, 415, 404 and the 5xx codes, server details replace the default
        // text. For 413, 429 and any other code, the fixed text is used and the details are
        // appended instead.
        val base = when (code) {
            400, 402, 403, 409, 415 -> details.ifBlank { "اطلاعات یا دسترسی حساب معتبر نیست." }
            413 -> "حجم فایل پاسخ بیش از حد مجاز است."
            429 -> "سقف استفاده امروز پر شده است؛ کمی بعد یا فردا دوباره امتحان کنید."
            500, 502, 503, 504 -> details.ifBlank { "سرویس مرکزی موقتاً پاسخ نداد؛ دوباره تلاش کنید." }
            404 -> details.ifBlank { "این درخواست روی سرور پیدا نشد؛ نسخه سرور باید به\u200cروزرسانی شود." }
            else -> "ارتباط با سرویس مرکزی ناموفق بود (کد $code)."
        }
        // The details are appended only when they differ from the base. A 429 with error "x"
        // yields the base text followed by "x". A 400 with error "x" yields just "x", since the
        // base is already "x". Appended details are cut to 140 characters.
        val safeDetails = details.takeIf { it.isNotBlank() && it != base }?.take(140)
        return IOException(listOfNotNull(base, safeDetails).joinToString(" "))
    }

    /**
     * A missing token or user throws a JSONException from getString or getJSONObject before the
     * length check is reached.
     */
    internal fun parseAuthSession(raw: String): AuthSession {
        val root = JSONObject(raw)
        val token = root.getString("token")
        val user = root.getJSONObject("user").toUserAccount()
        if (token.length < 30 || user.id.isBlank()) {
            throw IOException("پاسخ ورود کامل نبود؛ دوباره تلاش کنید.")
        }
        return AuthSession(token, user)
    }

    /**
     * Keeps samples whose band is 6 to 9 and whose trimmed answer has at least 30 characters. The
     * first entry per band wins and the result is sorted by band. If any of the four bands is
     * missing, the whole result is rejected, so success always means exactly four items ordered 6,
     * 7, 8, 9.
     */
    internal fun parseBandSamples(raw: String): List<BandSampleAnswer> {
        val array = JSONObject(raw).getJSONArray("samples")
        return (0 until array.length())
            .mapNotNull { index ->
                array.optJSONObject(index)?.let { item ->
                    BandSampleAnswer(
                        band = item.optInt("band"),
                        answer = item.optString("answer").trim(),
                        whyFa = item.optString("whyFa").trim()
                    )
                }
            }
            .filter { it.band in SAMPLE_BANDS && it.answer.length >= 30 }
            .distinctBy { it.band }
            .sortedBy { it.band }
            .also { parsed ->
                if (parsed.map { it.band }.toSet() != SAMPLE_BANDS) {
                    throw IOException("پاسخ\u200cهای نمونه\u0654 همه\u0654 Bandها کامل دریافت نشد؛ دوباره تلاش کنید.")
                }
            }
    }

    /**
     * Extends IOException, so a plain IOException catch also catches it; code that treats sign-in
     * failures differently must catch this type first.
     */
    class AuthenticationRequiredException(message: String) : IOException(message)

    companion object {
        private const val KEY_INSTALLATION_ID = "installation_id"
        private const val KEY_ANONYMOUS_ANALYTICS_ID = "anonymous_id"
        internal const val MIN_AUDIO_BYTES = 512L

        /**
         * Lives in the companion, so every CentralApiClient instance in the process reports
         * through this one flow.
         */
        private val authenticationInvalidationsMutable = MutableSharedFlow<String>(
            extraBufferCapacity = 8
        )
        val authenticationInvalidations: SharedFlow<String> = authenticationInvalidationsMutable.asSharedFlow()
        internal val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
        /**
         * The exact set of bands parseBandSamples requires.
         */
        private val SAMPLE_BANDS = setOf(6, 7, 8, 9)

        /**
         * These three builders only format paths. mockId and the indexes are inserted unchecked,
         * and the results serve as keys for cachedAudioFile.
         */
        fun listeningAudioPath(mockId: String, part: Int): String =
            "/v1/audio/listening/$mockId/$part.mp3"

        fun speakingQuestionAudioPath(mockId: String, part: Int, questionIndex: Int): String =
            "/v1/audio/speaking/$mockId/$part/$questionIndex.mp3"

        fun speakingFullAudioPath(mockId: String): String =
            "/v1/audio/speaking/$mockId/full.mp3"

        fun cachedAudioFile(context: Context, path: String): File {
            // The file name is the 64-character lowercase hex SHA-256 of the UTF-8 path, so the
            // same path always maps to the same file and no path characters reach the file system.
            val digest = MessageDigest.getInstance("SHA-256").digest(path.toByteArray(Charsets.UTF_8))
            val fileName = digest.joinToString(separator = "") { "%02x".format(it) }
            return File(context.filesDir, "publisher_audio/$fileName.mp3")
        }

        fun deleteCachedAudio(context: Context, path: String): Boolean {
            val file = cachedAudioFile(context, path)
            // The partial download is removed first, and the result of that delete is ignored.
            File(file.parentFile, "${file.name}.part").delete()
            // Returns true when the final file was already absent or was deleted, and false only
            // when it exists and could not be deleted.
            return !file.exists() || file.delete()
        }

        /**
         * Files that are missing, not regular files or shorter than MIN_AUDIO_BYTES add 0 to the
         * total.
         */
        fun cachedAudioBytes(context: Context, paths: Collection<String>): Long =
            paths.sumOf { path ->
                cachedAudioFile(context, path).takeIf { isUsableAudio(it) }?.length() ?: 0L
            }

        /**
         * A 511-byte file fails this check and a 512-byte file passes; directories always fail.
         */
        fun isUsableAudio(file: File): Boolean = file.isFile && file.length() >= MIN_AUDIO_BYTES

        /**
         * Returns the same file when usable, otherwise null, so callers can chain with ?:.
         */
        internal fun usableAudio(file: File): File? = file.takeIf { isUsableAudio(it) }
    }
}
