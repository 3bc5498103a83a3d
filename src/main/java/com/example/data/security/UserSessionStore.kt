/*
 * Keeps the session in private shared preferences as two string entries: the raw token and the
 * user serialized to JSON. read rebuilds a session only when both entries exist and the JSON
 * parses. write, updateUser and clear each make one edit and commit it with apply, so the change
 * is visible in memory at once and is written to disk in the background.
 */
package com.example.data.security

import android.content.Context
import com.example.data.remote.AuthSession
import com.example.data.remote.UserAccount
import com.example.data.remote.toJson
import com.example.data.remote.toUserAccount
import org.json.JSONObject

/**
 * The signed-in session on this device: the bearer token and the last known user. Every instance
 * reads the same preferences, so the API client and the view models see one session.
 */
class UserSessionStore(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences("bandivo_session", Context.MODE_PRIVATE)

    /** Null when no session is stored, or when the stored user can no longer be read. */
    fun read(): AuthSession? {
        val token = token() ?: return null
        val user = preferences.getString(KEY_USER, null) ?: return null
        // A user entry that fails to parse gives null rather than throwing, even though the token
        // stays stored.
        return runCatching { AuthSession(token, JSONObject(user).toUserAccount()) }.getOrNull()
    }

    fun write(session: AuthSession) {
        preferences.edit()
            .putString(KEY_TOKEN, session.token)
            .putString(KEY_USER, session.user.toJson().toString())
            .apply()
    }

    /** Replaces the stored user of the current session; without a session nothing is stored. */
    fun updateUser(user: UserAccount) {
        if (token() == null) return
        preferences.edit().putString(KEY_USER, user.toJson().toString()).apply()
    }

    fun clear() {
        // Both keys are removed in a single edit, so a later read finds neither a token nor a
        // user.
        preferences.edit().remove(KEY_TOKEN).remove(KEY_USER).apply()
    }

    fun token(): String? = preferences.getString(KEY_TOKEN, null)

    private companion object {
        const val KEY_TOKEN = "token"
        const val KEY_USER = "user"
    }
}
