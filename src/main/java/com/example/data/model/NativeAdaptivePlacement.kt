/*
 * Runs a two-stage adaptive placement test, reading first and then listening. Ability is estimated
 * on a discrete grid with Bayesian updates under a logistic response model. Callers alternate
 * currentItem with submitMcq or submitText: currentItem picks and records a task when none is
 * active, and each submission updates the active stage's posterior and advances the question
 * index. After a task's last question, the stage's stopping rule is checked. Finishing reading
 * seeds the listening prior from the reading estimate and returns ReadingComplete, and finishing
 * listening returns Finished with a combined result.
 */
package com.example.data.model

import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

class NativeAdaptivePlacement(private val bank: List<LearnPlacementTask>) {
    // Ability scale from -3.0 to 3.0 in steps of 0.05
    private val grid = DoubleArray(121) { -3.0 + it * 0.05 }
    /**
     * Reading starts from a prior centred at 0. Listening stays null until reading ends, and each
     * reader of it falls back to a fresh prior centred at 0.
     */
    private var readingWeights = freshPosterior(0.0)
    private var listeningWeights: DoubleArray? = null
    private var readingAnswered = 0
    private var readingCorrect = 0
    private var listeningAnswered = 0
    private var listeningCorrect = 0
    /**
     * Every branch treats any value other than "reading" as the listening stage.
     */
    private var stage = "reading"
    private val startedAt = System.currentTimeMillis()
    private var currentTask: LearnPlacementTask? = null
    /**
     * Position in currentTask.questions, reset to 0 whenever a task ends or a new one is picked.
     */
    private var currentQuestionIndex = 0

    var audioPlayedForCurrentTask = false
        private set

    /**
     * Ids stop a task repeating within a stage, and the type lists feed the unseen-type bonus in
     * selectNextTask.
     */
    private val readingUsedTasks = mutableListOf<String>()

    private val listeningUsedTasks = mutableListOf<String>()

    private val readingUsedTypes = mutableListOf<String>()

    private val listeningUsedTypes = mutableListOf<String>()

    fun currentStage() = stage

    fun answeredTotal() = readingAnswered + listeningAnswered

    fun markAudioPlayed() {
        audioPlayedForCurrentTask = true
    }

    /**
     * Returns the same pair until a submission advances it. A new task is marked used when it is
     * selected, before any answer. Returns null when the stage has no unused tasks or the index is
     * past the task's questions.
     */
    fun currentItem(): Pair<LearnPlacementTask, LearnPlacementQuestion>? {
        val task = this.currentTask ?: selectNextTask().also {
            currentTask = it
            if (it != null) {
                if (stage == "reading") {
                    readingUsedTasks += it.id
                    readingUsedTypes += it.type
                } else {
                    listeningUsedTasks += it.id
                    listeningUsedTypes += it.type
                }
                currentQuestionIndex = 0
                audioPlayedForCurrentTask = false
            }
        } ?: return null

        val question = task.questions.getOrNull(currentQuestionIndex) ?: return null
        return task to question
    }

    /**
     * A null index becomes a null answer, which never matches question.answer.
     */
    fun submitMcq(originalIndex: Int?): SubmitEvent = submitInternal(originalIndex?.toString())

    fun submitText(text: String?): SubmitEvent = submitInternal(text)

    private fun submitInternal(answerRaw: String?): SubmitEvent {
        // With no active task (currentItem not yet called), nothing is scored and Next is
        // returned.
        val task = currentTask ?: return SubmitEvent.Next
        val question = task.questions[currentQuestionIndex]
        val correct = if (question.kind == "mcq") {
            answerRaw?.toIntOrNull() == question.answer
        } else {
            // Both sides are normalized the same way before comparing, and a blank answer is
            // always wrong.
            val answer = normalize(answerRaw.orEmpty())
            answer.isNotBlank() && question.accepted.any { normalize(it) == answer }
        }

        // Questions within a task are spread around the task difficulty by their position
        val itemDifficulty = task.difficulty + (currentQuestionIndex - (task.questions.size - 1) / 2.0) * 0.08
        if (stage == "reading") {
            readingWeights = updatePosterior(readingWeights, itemDifficulty, correct)
            readingAnswered += 1
            if (correct) readingCorrect += 1
        } else {
            listeningWeights = updatePosterior(listeningWeights ?: freshPosterior(0.0), itemDifficulty, correct)
            listeningAnswered += 1
            if (correct) listeningCorrect += 1
        }

        currentQuestionIndex += 1
        // Stopping is checked only at task boundaries, so a stage can pass its item maximum by the
        // rest of a multi-question task.
        if (currentQuestionIndex >= task.questions.size) {
            currentTask = null
            currentQuestionIndex = 0
            audioPlayedForCurrentTask = false

            if (shouldStopStage()) {
                if (stage == "reading") {
                    val readingStats = posteriorStats(readingWeights)
                    stage = "listening"
                    // The listening prior keeps the 1.45 width and is centred at 0.55 times the
                    // reading mean, so a reading mean of 1.0 gives a centre of 0.55.
                    listeningWeights = freshPosterior(readingStats.first * 0.55)
                    return SubmitEvent.ReadingComplete
                }
                return SubmitEvent.Finished(buildResult())
            }
        }
        return SubmitEvent.Next
    }

    private fun selectNextTask(): LearnPlacementTask? {
        val posterior = if (stage == "reading") readingWeights else listeningWeights ?: freshPosterior(0.0)
        val currentTheta = posteriorStats(posterior).first
        val usedTasks = if (stage == "reading") readingUsedTasks else listeningUsedTasks
        val usedTypes = if (stage == "reading") readingUsedTypes else listeningUsedTypes
        val candidates = bank.filter { it.skill == stage && !usedTasks.contains(it.id) }
        if (candidates.isEmpty()) return null
        val typeCounts = usedTypes.groupingBy { it }.eachCount()
        // Lowest score wins: close to the current estimate, unseen type, few questions
        return candidates.minByOrNull { item ->
            val diffPenalty = kotlin.math.abs(item.difficulty - currentTheta)
            // A task of difficulty 0.3 with theta 0.0, an unseen type and 3 questions scores 0.3 -
            // 0.22 + 0.06 = 0.14. On ties, minByOrNull keeps the first in bank order.
            val repeatedTypePenalty = if ((typeCounts[item.type] ?: 0) == 0) -0.22 else 0.0
            val lengthPenalty = max(0, item.questions.size - 1) * 0.03
            diffPenalty + repeatedTypePenalty + lengthPenalty
        }
    }

    /**
     * Reading with 10 answers and SE 0.48 stops, while with 9 answers it goes on regardless of SE
     * until 16.
     */
    private fun shouldStopStage(): Boolean {
        val answered = if (stage == "reading") readingAnswered else listeningAnswered
        val se = posteriorStats(if (stage == "reading") readingWeights else listeningWeights ?: freshPosterior(0.0)).second
        val minItems = if (stage == "reading") 10 else 8
        val maxItems = if (stage == "reading") 16 else 12
        val targetSe = if (stage == "reading") 0.50 else 0.57
        return answered >= maxItems || (answered >= minItems && se <= targetSe)
    }

    private fun buildResult(): LearnPlacementResult {
        val reading = posteriorStats(readingWeights)
        val listening = posteriorStats(listeningWeights ?: freshPosterior(0.0))
        val combinedTheta = reading.first * 0.52 + listening.first * 0.48
        // Combines the two SEs as independent weighted parts: with both at 0.5, sqrt(0.0676 +
        // 0.0576) ≈ 0.354.
        val combinedSe = sqrt(reading.second * reading.second * 0.52 * 0.52 + listening.second * listening.second * 0.48 * 0.48)
        return LearnPlacementResult(
            overallLevel = thetaToLevel(combinedTheta),
            readingLevel = thetaToLevel(reading.first),
            listeningLevel = thetaToLevel(listening.first),
            theta = combinedTheta.round3(),
            se = combinedSe.round3(),
            readingSe = reading.second.round3(),
            listeningSe = listening.second.round3(),
            confidence = when {
                // The label is chosen from the unrounded combined SE using the thresholds 0.50 and
                // 0.72.
                combinedSe <= 0.50 -> "بالا"
                combinedSe <= 0.72 -> "متوسط"
                else -> "نیازمند ارزیابی بیشتر"
            },
            answered = readingAnswered + listeningAnswered,
            readingAnswered = readingAnswered,
            listeningAnswered = listeningAnswered,
            durationSeconds = max(1L, (System.currentTimeMillis() - startedAt) / 1000L)
        )
    }

    /**
     * Samples a Gaussian with SD 1.45 on the grid and scales it to sum to 1. The sum guard avoids
     * dividing by zero.
     */
    private fun freshPosterior(center: Double): DoubleArray {
        val values = DoubleArray(grid.size) { normalPdf(grid[it], center, 1.45) }
        val sum = values.sum().takeIf { it > 0.0 } ?: 1.0
        return DoubleArray(values.size) { values[it] / sum }
    }

    // Returns the posterior mean and standard deviation
    private fun posteriorStats(weights: DoubleArray): Pair<Double, Double> {
        val theta = grid.indices.sumOf { grid[it] * weights[it] }
        val variance = grid.indices.sumOf { (grid[it] - theta).pow(2.0) * weights[it] }
        // Flooring the variance at 0.0001 keeps the SD at 0.01 or more.
        return theta to sqrt(max(variance, 0.0001))
    }

    /**
     * Multiplies each grid weight by the likelihood of the observed answer, then renormalizes.
     * Clamping to [0.02, 0.98] stops a single answer from zeroing out any grid point.
     */
    private fun updatePosterior(weights: DoubleArray, difficulty: Double, correct: Boolean): DoubleArray {
        val posterior = DoubleArray(weights.size) { index ->
            val probability = logistic(grid[index], difficulty).coerceIn(0.02, 0.98)
            weights[index] * if (correct) probability else 1.0 - probability
        }
        val sum = posterior.sum().takeIf { it > 0.0 } ?: 1.0
        return DoubleArray(posterior.size) { posterior[it] / sum }
    }

    /**
     * The discrimination is fixed at 1.25: theta equal to b gives 0.5, and theta one unit above b
     * gives about 0.777.
     */
    private fun logistic(theta: Double, b: Double, a: Double = 1.25): Double = 1.0 / (1.0 + kotlin.math.exp(-a * (theta - b)))

    // Unnormalized Gaussian density
    private fun normalPdf(x: Double, mean: Double, sd: Double): Double {
        val z = (x - mean) / sd
        return kotlin.math.exp(-0.5 * z * z)
    }

    /**
     * Comparisons are strict, so theta 0.50 maps to B2 and -0.45 maps to B1.
     */
    private fun thetaToLevel(theta: Double): String = when {
        theta < -2.05 -> "Below A1"
        theta < -1.25 -> "A1"
        theta < -0.45 -> "A2"
        theta < 0.50 -> "B1"
        theta < 1.35 -> "B2"
        else -> "C1"
    }

    /**
     * "Hello,  World!" becomes "hello world". Curly quotes are stripped along with the ASCII
     * punctuation.
     */
    private fun normalize(value: String): String = value.trim().lowercase()
        .replace(Regex("[.,!?;:'\"”“‘’]"), "")
        .replace(Regex("\\s+"), " ")

    private fun Double.round3(): Double = kotlin.math.round(this * 1000.0) / 1000.0

    /**
     * Next means keep calling currentItem; ReadingComplete marks the switch to listening.
     */
    sealed class SubmitEvent {
        data object Next : SubmitEvent()
        data object ReadingComplete : SubmitEvent()
        data class Finished(val result: LearnPlacementResult) : SubmitEvent()
    }
}
