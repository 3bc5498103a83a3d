/*
 * Gives tests access to the stub server. Codes it sent are read from its outbox file in the shared
 * state directory. Admin calls go over HTTPS with the key kept in that directory. New accounts are
 * made through CentralApiClient, as a real client would make them. The e-mail form in account and
 * newPhone keep logins from repeating within a run.
 */
package com.example.testing

import android.content.Context
import com.example.BuildConfig
import com.example.data.remote.AuthSession
import com.example.data.remote.CentralApiClient
import com.example.data.remote.registerWithCode
import com.example.data.remote.requestRegistrationCode
import java.io.File
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/** What tests read from and tell the central-API stand-in: its outbox and its admin calls. */
object CentralStub {
    /**
     * Same property and default as in CentralStubListener, so both use the directory the server
     * was started with.
     */
    private val stateDir = File(System.getProperty("central.stub.dir", "target/central-stub"))

    /** The newest code the stand-in sent to this phone number or e-mail address. */
    fun lastCode(to: String): String =
        File(stateDir, "outbox.jsonl").readLines().map(::JSONObject).last { it.getString("to") == to }.getString("code")

    fun admin(path: String, body: JSONObject? = null): JSONObject {
        val connection = URL(BuildConfig.CENTRAL_API_BASE_URL + path).openConnection() as HttpsURLConnection
        connection.setRequestProperty("x-admin-key", File(stateDir, "admin-key").readText())
        // A body makes the call a POST with a JSON body; without one it stays a GET.
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("content-type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        // Any status but 200 fails with an IllegalStateException naming the path and the status.
        check(connection.responseCode == 200) { "admin $path: ${connection.responseCode}" }
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    /**
     * The path goes into the query string unencoded.
     */
    fun hits(path: String): Int = admin("/admin/hits?path=$path").getInt("hits")

    /** A new account made through the app's own client, as another device would make it. */
    fun account(context: Context, name: String = "Sara Ahmadi", withEmail: Boolean = true): AuthSession = runBlocking {
        val api = CentralApiClient(context)
        // Either an e-mail address made unique by nanoTime, or a fresh phone number.
        val login = if (withEmail) "user${System.nanoTime()}@example.org" else newPhone()
        val challenge = api.requestRegistrationCode(login)
        api.registerWithCode(name, login, "strong-pass-1", challenge.verificationId, lastCode(login))
    }

    /**
     * Seeded from the clock rather than zero, so a new JVM starts counting from a different point.
     */
    private var counter = System.currentTimeMillis() % 100_000_000

    /** A phone number no account has used yet in this stand-in's life. */
    fun newPhone(): String = "0912%07d".format(++counter % 10_000_000)
}
