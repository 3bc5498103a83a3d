/*
 * Downloads catalog changes newer than sinceVersion straight into the destination file, replacing
 * whatever was there. The download is rejected if its declared length or the bytes actually read
 * pass a 64 MiB cap. Any error, or a result shorter than 20 bytes, deletes the file, so a caller
 * only gets back a file of at least that size.
 */
package com.example.data.remote

import java.io.File
import java.io.IOException

internal class DownloadManagedCatalogBlock(private val destination: File, private val client: CentralApiClient, private val sinceVersion: Long) {
    @Throws(IOException::class)
    suspend operator fun invoke(): File {
        destination.parentFile?.mkdirs()
        // Deleting up front means a failed download leaves no earlier catalog in place.
        destination.delete()
        // Negative versions are clamped, so since=-5 is sent as since=0.
        val request = client.requestBuilder("/v1/catalog?since=${sinceVersion.coerceAtLeast(0)}")
            .get()
            .build()
        try {
            client.client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw client.apiFailure(response.code, response.body?.string().orEmpty())
                }
                val body = response.body ?: throw IOException("سرور بانک آزمون را برنگرداند.")
                // contentLength is -1 when the length is unknown, which passes this check; the
                // running total below still enforces the cap on the streamed bytes.
                if (body.contentLength() > MAX_SNAPSHOT_BYTES) {
                    throw IOException("حجم به‌روزرسانی بانک آزمون بیش از حد مجاز است.")
                }
                body.byteStream().use { input ->
                    destination.outputStream().use { output ->
                        var total = 0L
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            total += read
                            if (total > MAX_SNAPSHOT_BYTES) {
                                throw IOException("حجم به‌روزرسانی بانک آزمون بیش از حد مجاز است.")
                            }
                            output.write(buffer, 0, read)
                        }
                    }
                }
            }
        } catch (error: Throwable) {
            destination.delete()
            throw error
        }
        // Files under 20 bytes, including an empty body, are treated as incomplete.
        if (!destination.isFile || destination.length() < 20L) {
            destination.delete()
            throw IOException("بانک آزمون دریافت‌شده ناقص بود.")
        }
        return destination
    }

    private companion object {
        // Upper bound for a catalog download (64 MiB).
        const val MAX_SNAPSHOT_BYTES = 67_108_864L
    }
}
