/*
 * Holds the screen state of an IELTS practice app and persists it in two SharedPreferences files.
 * The local exam archive is exposed as a StateFlow, and every change to it reaches
 * syncArchiveForTwin through ArchiveSyncCollector. That method uploads attempts only when their
 * fingerprint changes, then refreshes the personal plan. refreshManagedContent starts after a
 * short delay and runs a fixed sequence: schema migration, then a cached catalog load, then the
 * bootstrap call, then a catalog download when needed. Writing and speaking evaluations are
 * checked against a local result cache before calling the API. Finished attempts go into the
 * archive and also become competition events.
 */
package com.example.ui.viewmodel

import android.app.Application
import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.archive.ArchivedAnswer
import com.example.data.archive.ArchivedDiagnostic
import com.example.data.archive.ArchivedExamAttempt
import com.example.data.archive.ExamArchiveStore
import com.example.data.archive.ExamBandEstimator
import com.example.data.model.FullListeningMock
import com.example.data.model.FullReadingMock
import com.example.data.model.IeltsSkill
import com.example.data.model.PracticeQuestion
import com.example.data.model.SkillProgress
import com.example.data.model.SpeakingMock
import com.example.data.model.WritingTask
import com.example.data.remote.AiResultCache
import com.example.data.remote.CentralApiClient
import com.example.data.remote.CompetitionActivityRecorder
import com.example.data.remote.ExamManifestItem
import com.example.data.remote.LocalExamAnalyzer
import com.example.data.remote.ManagedExamCatalog
import com.example.data.remote.PersonalPlanState
import com.example.data.remote.SpeakingEvaluation
import com.example.data.remote.WritingEvaluation
import com.example.data.remote.savePersonalPlanProfile
import com.example.data.remote.syncLearningAttempts
import com.example.data.report.ExamPdfReport
import com.example.data.report.ExamPerformanceAnalysis
import com.example.data.report.ReportAnswerRow
import com.example.notifications.ManagedNotificationDispatcher
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.round
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/** Schema version of the managed catalog sync. */
private const val MANAGED_CATALOG_SYNC_SCHEMA = 3

/**
 * Property initializers and init blocks run in source order, so preferences and archiveStore must
 * be declared above the flows whose initial values read them.
 */
class IeltsSkillsViewModel(application: Application) : AndroidViewModel(application) {
    private val centralApi = CentralApiClient(application)
    private val competitionRecorder = CompetitionActivityRecorder.get(application)
    /**
     * Holds the draft length at the last writing_input event for each task id. It lives only in
     * memory and is lost with the ViewModel.
     */
    private val writingTrackedLength = mutableMapOf<String, Int>()
    /**
     * Holds the elapsedRealtime of the last writing_input event for each task id. A missing entry
     * counts as 0.
     */
    private val writingTrackedAt = mutableMapOf<String, Long>()
    internal val managedCatalog = ManagedExamCatalog(application)
    /**
     * Temporary target for catalog downloads. It is deleted after each apply attempt, whether that
     * attempt succeeds or fails.
     */
    internal val managedCatalogDownload = File(application.cacheDir, "managed-catalog-download.json")
    private val resultCache = AiResultCache(application)
    private val archiveStore = ExamArchiveStore(application)
    /**
     * Stores catalog_sync_schema and catalog_version. These values outlive the ViewModel, unlike
     * the in-memory flags below.
     */
    private val managedPreferences = application.getSharedPreferences("managed_content_state", Context.MODE_PRIVATE)
    /**
     * Tells whether a usable managed catalog is present. It is set from the cached load, cleared
     * by the migration, and set after a successful apply.
     */
    private var managedCacheAvailable = false
    private var managedCacheLoaded = false
    /**
     * Re-entry guard for refreshManagedContent. It is reset only at the end of that launched
     * coroutine.
     */
    private var managedRefreshRunning = false
    /**
     * elapsedRealtime at which the last refresh started. 0 means no refresh has started, so the
     * 60-second throttle is skipped.
     */
    private var lastManagedRefreshStartedAt = 0L
    /**
     * Holds skill progress, writing drafts, listening audio URIs and the twin sync fingerprint.
     * resetProgress keeps only the drafts and the URIs.
     */
    private val preferences = application.getSharedPreferences("ielts_four_skills_progress", Context.MODE_PRIVATE)

    /**
     * Uploads the archive unless its fingerprint matches the stored one. The fingerprint is saved
     * only after syncLearningAttempts returns, so a throwing upload leaves the old fingerprint and
     * the next call tries again.
     */
    internal suspend fun syncArchiveForTwin(
        attempts: List<com.example.data.archive.ArchivedExamAttempt>,
        force: Boolean = false
    ) {
        // An empty archive returns early and leaves the stored fingerprint untouched.
        if (attempts.isEmpty()) return
        // The fingerprint covers the 500 newest attempts: id, time, score, total, band, answer
        // count and diagnostic bands. A change to any older attempt does not alter it, although
        // the full list is uploaded.
        val fingerprint = attempts
            .sortedByDescending { it.completedAt }
            .take(500)
            .joinToString("|") { attempt ->
                val diagnostics = attempt.diagnostics.joinToString(",") { diagnostic ->
                    "${diagnostic.key}:${diagnostic.bandScore}"
                }
                "${attempt.id}:${attempt.completedAt}:${attempt.score}:${attempt.total}:${attempt.bandScore}:${attempt.answers.size}:$diagnostics"
            }
        val cachedFingerprint = preferences.getString("twin_archive_sync_fingerprint", null)
        // force, used by syncExamArchiveForTwinNow, uploads even when nothing in the fingerprint
        // changed.
        if (!force && fingerprint == cachedFingerprint) return
        centralApi.syncLearningAttempts(attempts)
        // A failed plan fetch is ignored here, so the fingerprint is still saved after a
        // successful upload.
        runCatching {
            _personalPlan.value = centralApi.fetchPersonalPlan()
        }
        preferences.edit().putString("twin_archive_sync_fingerprint", fingerprint).apply()
    }

    /**
     * Reads the stored counters once at construction. After that, recordPractice and resetProgress
     * replace the value directly.
     */
    private val _skillProgress = MutableStateFlow(loadProgress())
    val skillProgress: StateFlow<Map<IeltsSkill, SkillProgress>> = _skillProgress.asStateFlow()

    /**
     * Holds the skills whose last practice date equals today's yyyy-MM-dd key.
     */
    private val _todayCompleted = MutableStateFlow(loadTodayCompleted())
    val todayCompleted: StateFlow<Set<IeltsSkill>> = _todayCompleted.asStateFlow()
    private val _examManifest = MutableStateFlow<List<ExamManifestItem>>(emptyList())
    val examManifest: StateFlow<List<ExamManifestItem>> = _examManifest.asStateFlow()

    private val _writingEvaluation = MutableStateFlow(WritingEvaluationUiState())
    val writingEvaluation: StateFlow<WritingEvaluationUiState> = _writingEvaluation.asStateFlow()
    private val _speakingEvaluation = MutableStateFlow(SpeakingEvaluationUiState())
    val speakingEvaluation: StateFlow<SpeakingEvaluationUiState> = _speakingEvaluation.asStateFlow()
    private val _examReport = MutableStateFlow(ExamReportUiState())
    val examReport: StateFlow<ExamReportUiState> = _examReport.asStateFlow()
    /**
     * Loaded synchronously from archiveStore at construction. Every later value is the list
     * returned by archiveStore.add.
     */
    private val _examArchive = MutableStateFlow(archiveStore.load())
    val examArchive: StateFlow<List<ArchivedExamAttempt>> = _examArchive.asStateFlow()
    private val _personalPlan = MutableStateFlow<PersonalPlanState?>(null)
    val personalPlan: StateFlow<PersonalPlanState?> = _personalPlan.asStateFlow()
    private val _personalPlanLoading = MutableStateFlow(false)
    val personalPlanLoading: StateFlow<Boolean> = _personalPlanLoading.asStateFlow()
    /**
     * An empty string means no error. Each successful plan call resets it to empty.
     */
    private val _personalPlanError = MutableStateFlow("")
    val personalPlanError: StateFlow<String> = _personalPlanError.asStateFlow()
    /**
     * The collection runs for the whole viewModelScope, so it starts with one sync of the loaded
     * archive.
     */
    init {
        viewModelScope.launch {
            // StateFlow emits the current archive first, then only changed values. Rapid updates
            // can conflate, so some intermediate lists are never synced; a failed sync is skipped.
            _examArchive.collect(ArchiveSyncCollector(this, this@IeltsSkillsViewModel))
        }
        // Started in parallel with the initial archive sync. The shared loading flag then blocks
        // save and regenerate until this fetch finishes.
        refreshPersonalPlan()
    }
    /**
     * Runs a non-forced sync, so nothing is uploaded when the fingerprint is unchanged. Errors are
     * swallowed.
     */
    fun syncExamArchiveNow() {
        viewModelScope.launch {
            runCatching { syncArchiveForTwin(_examArchive.value) }
        }
    }
    /**
     * The loading flag is set before launching, so a second call of refresh, save or regenerate is
     * dropped, not queued, while one of them runs.
     */
    fun refreshPersonalPlan() {
        if (_personalPlanLoading.value) return
        _personalPlanLoading.value = true
        viewModelScope.launch {
            try {
                _personalPlan.value = centralApi.fetchPersonalPlan()
                _personalPlanError.value = ""
            } catch (throwable: Throwable) {
                // Shows the exception message, or a fixed Persian fallback when the message is
                // null.
                _personalPlanError.value = throwable.message ?: "برنامه شخصی دریافت نشد."
            } finally {
                _personalPlanLoading.value = false
            }
        }
    }
    /**
     * onSuccess and onError run in viewModelScope after the plan state is updated. If onSuccess
     * throws, the catch reports that as an error through onError.
     */
    fun savePersonalPlan(
        examModule: String,
        targetBand: Double,
        examDate: String,
        dailyMinutes: Int,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        if (_personalPlanLoading.value) return
        _personalPlanLoading.value = true
        viewModelScope.launch {
            try {
                // Push the local exam archive first; a failed sync does not block the save.
                runCatching { syncArchiveForTwin(_examArchive.value) }
                // The returned plan replaces the current one directly, with no separate fetch.
                _personalPlan.value = centralApi.savePersonalPlanProfile(
                    examModule = examModule,
                    targetBand = targetBand,
                    examDate = examDate,
                    dailyMinutes = dailyMinutes
                )
                _personalPlanError.value = ""
                onSuccess()
            } catch (throwable: Throwable) {
                val message = throwable.message ?: "ذخیره برنامه شخصی انجام نشد."
                _personalPlanError.value = message
                onError(message)
            } finally {
                _personalPlanLoading.value = false
            }
        }
    }
    /**
     * Same flow as savePersonalPlan: a best-effort archive sync first, then a server-side rebuild
     * of the plan.
     */
    fun regeneratePersonalPlan(
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        if (_personalPlanLoading.value) return
        _personalPlanLoading.value = true
        viewModelScope.launch {
            try {
                runCatching { syncArchiveForTwin(_examArchive.value) }
                _personalPlan.value = centralApi.regeneratePersonalPlan()
                _personalPlanError.value = ""
                onSuccess()
            } catch (throwable: Throwable) {
                val message = throwable.message ?: "بازسازی برنامه شخصی انجام نشد."
                _personalPlanError.value = message
                onError(message)
            } finally {
                _personalPlanLoading.value = false
            }
        }
    }
    /**
     * On failure the previous manifest stays in place. On success the items are sorted by
     * ascending sortOrder.
     */
    private suspend fun refreshExamManifest() {
        runCatching { centralApi.fetchExamManifest() }.onSuccess { items ->
            _examManifest.value = items.sortedBy { it.sortOrder }
        }
    }
    /**
     * Exposes the managed catalog's own flows, so loadCached and applyAndCache update the screens
     * without any copy here.
     */
    val readingMocks: StateFlow<List<FullReadingMock>> = managedCatalog.reading
    val listeningMocks: StateFlow<List<FullListeningMock>> = managedCatalog.listening
    val writingTasks: StateFlow<List<WritingTask>> = managedCatalog.writing
    val speakingMocks: StateFlow<List<SpeakingMock>> = managedCatalog.speaking
    /**
     * Empty means no banner. It is replaced on each successful bootstrap and cleared by
     * dismissManagedBanner.
     */
    private val _managedBanner = MutableStateFlow("")
    val managedBanner: StateFlow<String> = _managedBanner.asStateFlow()
    private val _maintenanceMessage = MutableStateFlow("")
    val maintenanceMessage: StateFlow<String> = _maintenanceMessage.asStateFlow()

    /**
     * Waits 900 ms, then loads the manifest and the managed content one after the other. The
     * manifest call suspends until it is done.
     */
    init {
        viewModelScope.launch {
            delay(900)
            refreshExamManifest()
            refreshManagedContent()
        }
    }

    /**
     * A second call is dropped while a refresh runs, even when forced. A non-forced call within 60
     * s of the last start is also dropped. For example, a start at 100000 blocks unforced calls
     * until 160000.
     */
    fun refreshManagedContent(forceCatalog: Boolean = false) {
        if (managedRefreshRunning) return
        val now = SystemClock.elapsedRealtime()
        if (!forceCatalog && lastManagedRefreshStartedAt > 0 && now - lastManagedRefreshStartedAt < 60_000) return
        // The start time is recorded before the work runs, so a refresh that fails still throttles
        // the calls that follow.
        lastManagedRefreshStartedAt = now
        managedRefreshRunning = true
        viewModelScope.launch {
            // The whole sequence is wrapped, so a failed bootstrap or migration ends it quietly.
            // The guard at the end is still cleared.
            runCatching {
                // A stored schema of 0, the default on first run, is below 3, so first run always
                // takes the migration branch.
                val storedSchema = managedPreferences.getInt("catalog_sync_schema", 0)
                var storedCatalogVersion = managedPreferences.getLong("catalog_version", 0L)
                // Schema below 3 migrates the old cache and resets the version to 0. Marking the
                // cache as checked and unavailable forces the download below and skips
                // loading the cached catalog.
                if (storedSchema < MANAGED_CATALOG_SYNC_SCHEMA) {
                    // Clearing the cache touches storage, so it runs on the IO dispatcher.
                    withContext(Dispatchers.IO) { ClearManagedCatalogAction(this@IeltsSkillsViewModel)(this) }
                    storedCatalogVersion = 0L
                    managedPreferences.edit()
                        .putInt("catalog_sync_schema", MANAGED_CATALOG_SYNC_SCHEMA)
                        .putLong("catalog_version", 0L)
                        .apply()
                    managedCacheLoaded = true
                    managedCacheAvailable = false
                }
                // Loads the cached catalog at most once per ViewModel instance. The Boolean result
                // says whether a cache was found.
                if (!managedCacheLoaded) {
                    managedCacheAvailable = withContext(Dispatchers.IO) { LoadCachedManagedCatalogAction(this@IeltsSkillsViewModel)(this) }
                    managedCacheLoaded = true
                }
                // The bootstrap request receives the id of the last delivered notification, and
                // the notifications it returns are then delivered.
                val lastNotificationId = ManagedNotificationDispatcher.lastDeliveredId(getApplication())
                val bootstrap = centralApi.fetchBootstrap(lastNotificationId)
                ManagedNotificationDispatcher.deliver(getApplication(), bootstrap.notifications)
                _managedBanner.value = bootstrap.banner
                // Maintenance with a blank message falls back to a fixed Persian text. When
                // maintenance is off, the message is cleared.
                _maintenanceMessage.value = if (bootstrap.maintenanceEnabled) {
                    bootstrap.maintenanceMessage.ifBlank { "اپ موقتاً در حال به‌روزرسانی است." }
                } else {
                    ""
                }
                // Download when forced, when no cache is usable, or when the versions differ. For
                // example, stored 4 and bootstrap 5 downloads, while stored 5 with a usable cache
                // does not. After the migration, version 0 and an unavailable cache always
                // download.
                val shouldDownload = forceCatalog || !managedCacheAvailable || bootstrap.catalogVersion != storedCatalogVersion
                if (shouldDownload) {
                    // A failed download or apply deletes the temporary file and leaves
                    // catalog_version and managedCacheAvailable unchanged, so the next refresh
                    // tries again.
                    runCatching {
                        // Always replace the cache from version zero.
                        centralApi.downloadManagedCatalog(0L, managedCatalogDownload)
                        withContext(Dispatchers.IO) { ApplyManagedCatalogAction(this@IeltsSkillsViewModel)(this) }
                        managedCatalogDownload.delete()
                        managedCacheAvailable = true
                        // The version is stored only after the apply succeeds, so a partial
                        // download is never marked as current.
                        managedPreferences.edit().putLong("catalog_version", bootstrap.catalogVersion).apply()
                    }.onFailure {
                        managedCatalogDownload.delete()
                    }
                }
            }
            // Reached after both success and failure, because every failure above is caught by
            // runCatching.
            managedRefreshRunning = false
        }
    }

    fun dismissManagedBanner() { _managedBanner.value = "" }
    fun dismissMaintenanceMessage() { _maintenanceMessage.value = "" }

    /**
     * One evaluation runs at a time. A cache hit for the same task id and response text is shown
     * at once, and it is also archived again as a new attempt.
     */
    fun evaluateWriting(task: WritingTask, response: String) {
        if (_writingEvaluation.value.isRunning) return
        val cached = resultCache.getWriting(task.id, response)
        if (cached != null) {
            archiveWritingAttempt(task, response, cached)
            _writingEvaluation.value = WritingEvaluationUiState(
                taskId = task.id,
                taskTitle = task.title,
                result = cached,
                fromCache = true
            )
            return
        }
        // The running state replaces any previous result or error for every task.
        _writingEvaluation.value = WritingEvaluationUiState(
            taskId = task.id,
            taskTitle = task.title,
            isRunning = true
        )
        viewModelScope.launch {
            runCatching { centralApi.evaluateWriting(task, response) }
                .onSuccess { evaluation ->
                    if (!evaluation.isPartial) resultCache.putWriting(task.id, response, evaluation)
                    archiveWritingAttempt(task, response, evaluation)
                    _writingEvaluation.value = WritingEvaluationUiState(
                        taskId = task.id,
                        taskTitle = task.title,
                        result = evaluation
                    )
                }
                .onFailure { error ->
                    _writingEvaluation.value = WritingEvaluationUiState(
                        taskId = task.id,
                        taskTitle = task.title,
                        error = error.message ?: "ارزیابی انجام نشد."
                    )
                }
        }
    }

    /**
     * A cache hit is shown but not archived. Speaking answers reach the archive only through
     * archiveSpeakingAttempt, which reads this cache.
     */
    fun evaluateSpeaking(part: Int, questionKey: String, question: String, audioFile: File) {
        if (_speakingEvaluation.value.isRunning) return
        val cached = resultCache.getSpeaking(questionKey, question, audioFile)
        if (cached != null) {
            _speakingEvaluation.value = SpeakingEvaluationUiState(
                questionKey = questionKey,
                question = question,
                result = cached,
                fromCache = true
            )
            return
        }
        _speakingEvaluation.value = SpeakingEvaluationUiState(
            questionKey = questionKey,
            question = question,
            isRunning = true
        )
        viewModelScope.launch {
            runCatching { centralApi.evaluateSpeaking(part, question, audioFile) }
                .onSuccess { evaluation ->
                    resultCache.putSpeaking(questionKey, question, audioFile, evaluation)
                    _speakingEvaluation.value = SpeakingEvaluationUiState(
                        questionKey = questionKey,
                        question = question,
                        result = evaluation
                    )
                }
                .onFailure { error ->
                    _speakingEvaluation.value = SpeakingEvaluationUiState(
                        questionKey = questionKey,
                        question = question,
                        error = error.message ?: "ارزیابی Speaking انجام نشد."
                    )
                }
        }
    }

    /**
     * Runs fully on the caller's thread, without the network. A question with no answer is graded
     * with an empty string.
     */
    fun analyzeObjectiveReport(
        skill: IeltsSkill,
        sourceId: String,
        title: String,
        questions: List<PracticeQuestion>,
        answers: Map<Int, String>
    ) {
        if (_examReport.value.isRunning) return

        val answerRows = questions.map { question ->
            val value = answers[question.number].orEmpty()
            ReportAnswerRow(
                number = question.number,
                questionType = question.kind.labelFa,
                question = question.prompt,
                userAnswer = value,
                correctAnswer = question.acceptedAnswers.joinToString(" / "),
                isCorrect = question.isCorrect(value),
                explanationFa = question.explanationFa
            )
        }
        // This running state is replaced within the same call, so collectors may never see it.
        _examReport.value = ExamReportUiState(sourceId = sourceId, isRunning = true)
        val localAnalysis = LocalExamAnalyzer.analyze(skill, answerRows)
        _examReport.value = ExamReportUiState(
            sourceId = sourceId,
            result = buildObjectiveReport(
                sourceId = sourceId,
                skill = skill,
                title = title,
                rows = answerRows,
                analysis = localAnalysis
            ),
            notice = "گزارش روی خود گوشی و بدون ارسال اطلاعات به سرویس خارجی ساخته شد."
        )
    }

    /**
     * reportId joins sourceId and the current time in milliseconds. The score counts correct rows,
     * so 3 correct of 5 rows gives score 3 and total 5.
     */
    private fun buildObjectiveReport(
        sourceId: String,
        skill: IeltsSkill,
        title: String,
        rows: List<ReportAnswerRow>,
        analysis: ExamPerformanceAnalysis
    ): ExamPdfReport {
        val score = rows.count { it.isCorrect }
        val total = rows.size
        return ExamPdfReport(
            reportId = "$sourceId-${System.currentTimeMillis()}",
            skill = skill,
            title = title,
            score = score,
            total = total,
            rows = rows,
            analysis = analysis
        )
    }

    /**
     * Stores one objective attempt whose band is estimated from the correct count and the module.
     * Competition events are sent only for Reading and Listening.
     */
    fun archiveObjectiveAttempt(
        skill: IeltsSkill,
        sourceId: String,
        title: String,
        questions: List<PracticeQuestion>,
        answers: Map<Int, String>,
        module: String = "academic"
    ) {
        val completedAt = System.currentTimeMillis()
        val rows = questions.map { question ->
            val value = answers[question.number].orEmpty()
            ArchivedAnswer(
                number = question.number,
                question = question.prompt,
                userAnswer = value,
                correctAnswer = question.acceptedAnswers.joinToString(" / "),
                isCorrect = question.isCorrect(value),
                questionType = question.kind.name
            )
        }
        // ArchivedAnswer.isCorrect is nullable, so the comparison uses == true.
        val correct = rows.count { it.isCorrect == true }
        val attempt = ArchivedExamAttempt(
            id = "${sourceId}_$completedAt",
            skill = skill,
            sourceId = sourceId,
            title = title,
            completedAt = completedAt,
            score = correct,
            total = rows.size,
            bandScore = ExamBandEstimator.estimate(skill, correct, module),
            answers = rows,
            noteFa = if (skill == IeltsSkill.READING || skill == IeltsSkill.LISTENING) {
                "Band تخمینی برای IELTS-style practice؛ مرزهای Raw Score ممکن است بین آزمون‌ها کمی تغییر کند."
            } else ""
        )
        // Assigning the list returned by archiveStore.add makes ArchiveSyncCollector start a sync.
        _examArchive.value = archiveStore.add(attempt)
        val competitionEvent = when (skill) {
            IeltsSkill.READING -> "reading_complete"
            IeltsSkill.LISTENING -> "listening_complete"
            else -> null
        }
        competitionEvent?.let { eventType ->
            competitionRecorder.trackEvent(
                eventType = eventType,
                sourceId = "skill:$sourceId",
                payload = JSONObject()
                    .put("score", correct)
                    .put("total", rows.size)
                    .put("skill", skill.name)
            )
            competitionRecorder.trackEvent("test_improvement", "improvement:$sourceId", JSONObject().put("skill", skill.name))
        }
    }

    /**
     * Returns without archiving when the response is blank or there is no evaluation. Score and
     * total stay null because writing is graded by band.
     */
    fun archiveWritingAttempt(task: WritingTask, response: String, evaluation: WritingEvaluation? = null) {
        if (response.isBlank() || evaluation == null) return
        val completedAt = System.currentTimeMillis()
        // A task type containing "Task 1" uses Task Achievement, and any other uses Task Response.
        // The diagnostic key below follows the same rule.
        val criterionTitle = if (task.taskType.contains("Task 1")) "Task Achievement" else "Task Response"
        // Builds the note from the four criterion bands, for example "Task Response 6.5 •
        // Coherence 7.0 • Lexical 6.0 • Grammar 6.5", followed by the Persian summary on the next
        // line.
        val feedback = buildString {
            append("$criterionTitle ${evaluation.taskCriterionBand} • ")
            append("Coherence ${evaluation.coherenceCohesionBand} • ")
            append("Lexical ${evaluation.lexicalResourceBand} • ")
            append("Grammar ${evaluation.grammaticalRangeAccuracyBand}")
            append('\n').append(evaluation.summaryFa)
        }
        val attempt = ArchivedExamAttempt(
            id = "${task.id}_$completedAt",
            skill = IeltsSkill.WRITING,
            sourceId = task.id,
            title = task.title,
            completedAt = completedAt,
            score = null,
            total = null,
            bandScore = evaluation.overallBand,
            answers = listOf(
                ArchivedAnswer(
                    number = 1,
                    question = task.prompt,
                    userAnswer = response,
                    isCorrect = null,
                    questionType = task.taskType,
                    bandScore = evaluation.overallBand,
                    feedbackFa = evaluation.summaryFa
                )
            ),
            writtenResponse = response,
            noteFa = feedback,
            diagnostics = listOf(
                ArchivedDiagnostic(
                    key = if (task.taskType.contains("Task 1")) "TASK_ACHIEVEMENT" else "TASK_RESPONSE",
                    label = criterionTitle,
                    bandScore = evaluation.taskCriterionBand
                ),
                ArchivedDiagnostic("COHERENCE_COHESION", "Coherence & Cohesion", evaluation.coherenceCohesionBand),
                ArchivedDiagnostic("LEXICAL_RESOURCE", "Lexical Resource", evaluation.lexicalResourceBand),
                ArchivedDiagnostic(
                    "GRAMMAR_RANGE_ACCURACY",
                    "Grammar Range & Accuracy",
                    evaluation.grammaticalRangeAccuracyBand
                )
            )
        )
        // Each call adds a new entry with a new id, even for a response that was already archived.
        _examArchive.value = archiveStore.add(attempt)
        competitionRecorder.trackEvent(
            "writing_complete",
            "writing:${task.id}",
            JSONObject().put("characters", response.length).put("band", evaluation.overallBand)
        )
        competitionRecorder.trackEvent("test_improvement", "improvement:${task.id}", JSONObject().put("skill", "WRITING"))
    }

    /**
     * Keys have the form part-index with a zero-based part, for example 1-0 for the Part 2 cue
     * card. Bands come only from cached speaking evaluations.
     */
    fun archiveSpeakingAttempt(mock: SpeakingMock, recordings: Map<String, File>) {
        if (recordings.isEmpty()) return
        val completedAt = System.currentTimeMillis()
        // Sorts numerically by part and then by index, so 0-2 comes before 0-10. A non-numeric
        // piece counts as 0.
        val ordered = recordings.entries.sortedWith(compareBy({ it.key.substringBefore('-').toIntOrNull() ?: 0 }, { it.key.substringAfter('-').toIntOrNull() ?: 0 }))
        // A missing or empty file is skipped, but number still comes from the sorted position.
        // Skipping the second of three recordings gives numbers 1 and 3.
        val rows = ordered.mapIndexedNotNull { index, (key, file) ->
            if (!file.isFile || file.length() <= 0L) return@mapIndexedNotNull null
            val prompt = questionFor(mock, key)
            val evaluation = resultCache.getSpeaking("${mock.id}:$key", prompt, file)
            ArchivedAnswer(
                number = index + 1,
                question = prompt,
                userAnswer = evaluation?.transcript.orEmpty().ifBlank { "پاسخ صوتی ذخیره‌شده" },
                isCorrect = null,
                questionType = "Speaking Part ${(key.substringBefore('-').toIntOrNull() ?: 0) + 1}",
                audioPath = file.absolutePath,
                bandScore = evaluation?.overallBand,
                feedbackFa = evaluation?.summaryFa.orEmpty()
            )
        }
        // With no usable recording, nothing is archived and no events are sent.
        if (rows.isEmpty()) return
        val bands = rows.mapNotNull { it.bandScore }
        // Averages the known bands and rounds to the nearest half band, with ties to even. An
        // average of 6.667 becomes 6.5, 6.75 becomes 7.0 and 6.25 becomes 6.0.
        val averageBand = if (bands.isEmpty()) null else round(bands.average() * 2.0) / 2.0
        // Looks up the cache again over all sorted entries, not only the rows kept above.
        val evaluations = ordered.mapNotNull { (key, file) ->
            resultCache.getSpeaking("${mock.id}:$key", questionFor(mock, key), file)
        }
        // Each criterion is averaged over the cached evaluations. With none cached, meanBand
        // returns null and the list stays empty.
        val diagnostics = buildList {
            meanBand(evaluations) { it.relevanceBand }?.let { add(ArchivedDiagnostic("RELEVANCE", "Relevance", it)) }
            meanBand(evaluations) { it.fluencyCoherenceBand }?.let { add(ArchivedDiagnostic("FLUENCY_COHERENCE", "Fluency & Coherence", it)) }
            meanBand(evaluations) { it.lexicalResourceBand }?.let { add(ArchivedDiagnostic("LEXICAL_RESOURCE", "Lexical Resource", it)) }
            meanBand(evaluations) { it.grammaticalRangeAccuracyBand }?.let { add(ArchivedDiagnostic("GRAMMAR_RANGE_ACCURACY", "Grammar Range & Accuracy", it)) }
            meanBand(evaluations) { it.pronunciationBand }?.let { add(ArchivedDiagnostic("PRONUNCIATION", "Pronunciation", it)) }
        }
        val attempt = ArchivedExamAttempt(
            id = "${mock.id}_$completedAt",
            skill = IeltsSkill.SPEAKING,
            sourceId = mock.id,
            title = mock.title,
            completedAt = completedAt,
            score = null,
            total = null,
            bandScore = averageBand,
            answers = rows,
            diagnostics = diagnostics,
            noteFa = if (averageBand != null) "Band بر پایه پاسخ‌هایی است که کاربر جداگانه با AI تصحیح کرده است." else "پاسخ‌های صوتی ذخیره شدند؛ برای Band، پاسخ‌ها را با AI تصحیح کنید."
        )
        _examArchive.value = archiveStore.add(attempt)
        competitionRecorder.trackEvent(
            "speaking_complete",
            "speaking:${mock.id}",
            JSONObject().put("recordings", rows.size).put("band", averageBand)
        )
        competitionRecorder.trackEvent("test_improvement", "improvement:${mock.id}", JSONObject().put("skill", "SPEAKING"))
    }

    /**
     * Part 0 reads part1Questions by index, and part 1 always returns the cue card. Any other part
     * reads part3Questions. An index out of range falls back to a generic label.
     */
    private fun questionFor(mock: SpeakingMock, key: String): String {
        val parts = key.split('-').mapNotNull { it.toIntOrNull() }
        val part = parts.getOrNull(0) ?: 0
        val index = parts.getOrNull(1) ?: 0
        return when (part) {
            0 -> mock.part1Questions.getOrElse(index) { "Speaking Part 1" }
            1 -> mock.part2CueCard
            else -> mock.part3Questions.getOrElse(index) { "Speaking Part 3" }
        }
    }

    /**
     * Returns null for an empty list. Otherwise it returns the selected bands' mean rounded to a
     * half band, as averageBand above.
     */
    private fun meanBand(
        evaluations: List<SpeakingEvaluation>,
        selector: (SpeakingEvaluation) -> Double
    ): Double? {
        if (evaluations.isEmpty()) return null
        return round(evaluations.map(selector).average() * 2.0) / 2.0
    }

    /**
     * Syncs the exam archive even when its fingerprint has not changed.
     */
    suspend fun syncExamArchiveForTwinNow() = syncArchiveForTwin(_examArchive.value, force = true)

    /**
     * Negative counts are clamped to 0, and every call adds one session and stamps today's date.
     */
    fun recordPractice(skill: IeltsSkill, correctAnswers: Int = 0, totalAnswers: Int = 0) {
        val current = _skillProgress.value[skill] ?: SkillProgress()
        val today = todayKey()
        val updated = current.copy(
            sessions = current.sessions + 1,
            correctAnswers = current.correctAnswers + correctAnswers.coerceAtLeast(0),
            totalAnswers = current.totalAnswers + totalAnswers.coerceAtLeast(0),
            lastPracticedDate = today
        )
        // apply() updates the in-memory preferences at once, so loadTodayCompleted below already
        // sees the new date.
        preferences.edit()
            .putInt(skill.key("sessions"), updated.sessions)
            .putInt(skill.key("correct"), updated.correctAnswers)
            .putInt(skill.key("total"), updated.totalAnswers)
            .putString(skill.key("last_date"), updated.lastPracticedDate)
            .apply()
        // Adding a pair replaces this skill's entry and keeps the other skills.
        _skillProgress.value = _skillProgress.value + (skill to updated)
        _todayCompleted.value = loadTodayCompleted()
    }

    /**
     * Saves the draft on every call, but sends writing_input only after 20 or more new characters,
     * or after any growth when 10 s have passed since the last event. For example, going from 100
     * to 115 characters 12 s after the last event is sent.
     */
    fun saveWritingDraft(taskId: String, draft: String) {
        preferences.edit().putString("writing_draft_$taskId", draft).apply()
        val now = SystemClock.elapsedRealtime()
        val previous = writingTrackedLength[taskId] ?: 0
        val added = (draft.length - previous).coerceAtLeast(0)
        val lastTrackedAt = writingTrackedAt[taskId] ?: 0L
        // When no event is sent, the tracked length stays at its old value, so small additions
        // accumulate until they reach 20 characters.
        if (added >= 20 || (added > 0 && now - lastTrackedAt >= 10_000L)) {
            competitionRecorder.trackEvent(
                eventType = "writing_input",
                sourceId = "writing:$taskId",
                payload = JSONObject().put("charactersAdded", added.coerceIn(1, 2_000))
            )
            writingTrackedLength[taskId] = draft.length
            writingTrackedAt[taskId] = now
        } else if (draft.length < previous) {
            writingTrackedLength[taskId] = draft.length
        }
    }

    /**
     * Returns an empty string when no draft is stored.
     */
    fun getWritingDraft(taskId: String): String = preferences.getString("writing_draft_$taskId", "").orEmpty()

    fun saveListeningAudioUri(exerciseId: String, uri: String) {
        preferences.edit().putString("listening_audio_$exerciseId", uri).apply()
    }

    fun getListeningAudioUri(exerciseId: String): String = preferences.getString("listening_audio_$exerciseId", "").orEmpty()

    fun clearListeningAudioUri(exerciseId: String) {
        preferences.edit().remove("listening_audio_$exerciseId").apply()
    }

    /**
     * Keeps writing drafts and listening audio URIs and clears every other key. That includes the
     * twin sync fingerprint, so the next sync uploads again.
     */
    fun resetProgress() {
        val drafts = preferences.all.filterKeys { it.startsWith("writing_draft_") || it.startsWith("listening_audio_") }
            .mapValues { preferences.getString(it.key, "").orEmpty() }
        // Clearing and re-adding use two separate editors. The saved values are restored by the
        // second apply.
        preferences.edit().clear().apply()
        val editor = preferences.edit()
        drafts.forEach { (key, value) -> editor.putString(key, value) }
        editor.apply()
        // Every skill gets a fresh SkillProgress, matching what loadProgress reads from the
        // now-empty keys.
        _skillProgress.value = IeltsSkill.entries.associateWith { SkillProgress() }
        _todayCompleted.value = emptySet()
    }

    /**
     * Missing keys read as 0 or an empty date, so a skill never practiced still gets an entry.
     */
    private fun loadProgress(): Map<IeltsSkill, SkillProgress> = IeltsSkill.entries.associateWith { skill ->
        SkillProgress(
            sessions = preferences.getInt(skill.key("sessions"), 0),
            correctAnswers = preferences.getInt(skill.key("correct"), 0),
            totalAnswers = preferences.getInt(skill.key("total"), 0),
            lastPracticedDate = preferences.getString(skill.key("last_date"), "").orEmpty()
        )
    }

    /**
     * A skill counts as done today when its stored date equals todayKey. The next day it drops out
     * on its own the next time this runs.
     */
    private fun loadTodayCompleted(): Set<IeltsSkill> {
        val today = todayKey()
        return loadProgress().filterValues { it.lastPracticedDate == today }.keys
    }

    /**
     * Builds keys like skill_reading_sessions from the enum name in lowercase.
     */
    private fun IeltsSkill.key(suffix: String) = "skill_${name.lowercase()}_$suffix"
    /**
     * Uses the device's default time zone. Locale.US keeps the digits ASCII, so stored and
     * compared keys match.
     */
    private fun todayKey(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
