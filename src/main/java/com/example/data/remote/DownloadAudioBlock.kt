/*
 * Fetches an audio file from a path under /v1/audio/ into a destination file, reusing any usable
 * copy that CentralApiClient.usableAudio returns. The bytes stream into a sibling .part file. That
 * file is checked against a minimum size and only then moved onto the destination, so a failed or
 * short download never overwrites it.
 */
package com.example.data.remote

import java.io.File
import java.io.IOException

internal class DownloadAudioBlock(private val destination: File, private val path: String, private val client: CentralApiClient) {
    @Throws(IOException::class)
    suspend operator fun invoke(): File {
        CentralApiClient.usableAudio(destination)?.let { return it }
        // This check runs after the cache lookup, so a cached file is returned even for a path
        // outside /v1/audio/.
        require(path.startsWith("/v1/audio/")) { "مسیر فایل صوتی معتبر نیست." }
        destination.parentFile?.mkdirs()
        val temporary = File(destination.parentFile, "${destination.name}.part")
        temporary.delete()
        val request = client.requestBuilder(path).get().build()
        try {
            client.client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw client.apiFailure(response.code, response.body?.string().orEmpty())
                }
                val body = response.body ?: throw IOException("سرور فایل صوتی برنگرداند.")
                temporary.outputStream().use { output -> body.byteStream().use { input -> input.copyTo(output) } }
            }
        } catch (error: Throwable) {
            temporary.delete()
            throw error
        }
        if (temporary.length() < CentralApiClient.MIN_AUDIO_BYTES) {
            temporary.delete()
            throw IOException("فایل صوتی دانلودشده ناقص بود؛ دوباره تلاش کنید.")
        }
        if (destination.exists()) destination.delete()
        // renameTo can fail, for example across file systems; the fallback copies with overwrite
        // and then removes the temporary file.
        if (!temporary.renameTo(destination)) {
            temporary.copyTo(destination, overwrite = true)
            temporary.delete()
        }
        return destination
    }
}
