/*
 * Uploads a recorded speaking answer as a multipart form together with its question, duration and
 * fixed metadata, then parses the reply into a SpeakingEvaluation. Inputs are validated before any
 * request is built. The call runs on the client's aiEvaluationClient instead of its default
 * client.
 */
package com.example.data.remote

import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

internal class EvaluateActivationSpeakingBlock(private val audioFile: File, private val durationSeconds: Int, private val question: String, private val client: CentralApiClient) {
    @Throws(IOException::class)
    suspend operator fun invoke(): SpeakingEvaluation {
        require(setOf("bazaar", "myket", "direct").contains("direct")) {
            "کانال رسمی Lingora برای این ارزیابی شناسایی نشد."
        }
        // The file must exist and hold 1001 to 2,000,000 bytes inclusive; a 1000-byte file makes
        // require throw IllegalArgumentException.
        require(audioFile.isFile && audioFile.length() in 1001L..2_000_000L) { "فایل پاسخ صوتی معتبر نیست." }
        // Answers shorter than 8 or longer than 35 seconds are refused, so a 7-second answer
        // throws before any upload.
        require(durationSeconds in 8..35) { "برای تحلیل دقیق\u200cتر، حداقل ۸ ثانیه صحبت کنید." }
        // The audio part is always labelled audio/mp4, whatever the file's actual format.
        val type = "audio/mp4".toMediaType()
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("question", question)
            .addFormDataPart("part", "1")
            .addFormDataPart("durationSeconds", durationSeconds.toString())
            .addFormDataPart("distribution", "direct")
            .addFormDataPart("appVersion", "5.47.9")
            .addFormDataPart("audio", audioFile.name, audioFile.asRequestBody(type))
            .build()
        val request = client.requestBuilder("/v1/conversion/activation/speaking-evaluate")
            .post(body)
            .build()
        return AiEvaluationParser.parseSpeaking(client.executeText(request, client.aiEvaluationClient))
    }
}
