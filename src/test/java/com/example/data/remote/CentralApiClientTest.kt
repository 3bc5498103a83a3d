/*
 * Exercises CentralApiClient against the stub server started for the test JVM. The account session
 * is kept in UserSessionStore, so later calls run as that user. Most tests begin with signedUp,
 * which requests a registration code, reads it back from the stub's outbox through CentralStub,
 * registers and stores the returned session. CentralStub's admin calls switch server behaviour
 * such as maintenance, and its hit counter shows whether a request reached the server. The last
 * test needs no server: it checks that JSON nulls in parsed replies read as Kotlin nulls.
 */
package com.example.data.remote

import com.example.data.security.UserSessionStore
import com.example.testing.CentralStub
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CentralApiClientTest {
    /**
     * Read on each access rather than held, since Robolectric gives each test a new Application.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private val api = CentralApiClient(context)
    private val sessions = UserSessionStore(context)

    /**
     * Each call makes a fresh account on a new phone number, so tests never share a login. The
     * session is stored before it is returned.
     */
    private fun signedUp(phone: String = CentralStub.newPhone()): AuthSession = runBlocking {
        val challenge = api.requestRegistrationCode(phone)
        api.registerWithCode("Sara Ahmadi", phone, "secret-pass", challenge.verificationId, CentralStub.lastCode(phone))
            .also(sessions::write)
    }

    @Test
    fun registerThenLogInThenReadTheAccount() = runBlocking {
        val registered = signedUp()
        assertTrue(registered.token.length >= 30)
        // An account registered by phone still reports that an e-mail is required.
        assertTrue(registered.user.emailRequired)
        // Logging in issues a new session, which is stored so that fetchUserProfile runs with it.
        val session = api.login(registered.user.loginId, "secret-pass")
        sessions.write(session)
        val me = api.fetchUserProfile()
        assertEquals(registered.user.id, me.id)
        assertTrue(me.isAccessCurrentlyAllowed())
        assertFalse(me.premiumActive)
    }

    @Test
    fun aReplacedSessionIsClearedAndAnnounced() = runBlocking {
        val first = signedUp()
        // The session from this login is not stored, so the stored token is now the one the server
        // has replaced.
        api.login(first.user.loginId, "secret-pass")
        // Started undispatched, the collector is already waiting on the flow before the failing
        // call is made.
        val announced = async(start = CoroutineStart.UNDISPATCHED) { CentralApiClient.authenticationInvalidations.first() }
        // The failed call both clears the stored token and announces a message on
        // authenticationInvalidations.
        assertThrows(CentralApiClient.AuthenticationRequiredException::class.java) { runBlocking { api.fetchUserProfile() } }
        assertNull(sessions.token())
        assertTrue(announced.await().contains("دستگاه دیگری"))
    }

    @Test
    fun serverFailuresBecomeTheirMessages() = runBlocking {
        val session = signedUp()
        // The IOException carries the server's own message text.
        val wrong = assertThrows(IOException::class.java) { runBlocking { api.login(session.user.loginId, "not-the-password") } }
        assertEquals("شناسه یا رمز عبور درست نیست.", wrong.message)

        val other = CentralStub.newPhone()
        val challenge = api.requestRegistrationCode(other)
        // After five wrong codes for this number, even the right code is refused, and the message
        // is the quota message.
        repeat(5) { runCatching { api.registerWithCode("Sara", other, "secret-pass", challenge.verificationId, "000000x") } }
        val quota = assertThrows(IOException::class.java) {
            runBlocking { api.registerWithCode("Sara", other, "secret-pass", challenge.verificationId, CentralStub.lastCode(other)) }
        }
        assertTrue(quota.message!!.startsWith("سقف استفاده امروز پر شده است"))

        // Maintenance is switched on through the admin API. The finally block switches it off
        // again, so later tests against the same server are not blocked.
        CentralStub.admin("/admin/bootstrap", JSONObject().put("maintenance", JSONObject().put("enabled", true).put("message", "به‌روزرسانی سرور")))
        try {
            // While maintenance is on, an ordinary call fails with the maintenance message, yet
            // the bootstrap call still succeeds and reports it.
            assertEquals("به‌روزرسانی سرور", assertThrows(IOException::class.java) { runBlocking { api.listTickets() } }.message)
            assertTrue(api.fetchBootstrap(0).maintenanceEnabled)
        } finally {
            CentralStub.admin("/admin/bootstrap", JSONObject().put("maintenance", JSONObject().put("enabled", false)))
        }
    }

    @Test
    fun aTicketGoesBackAndForth() = runBlocking {
        signedUp()
        // The subject comes back trimmed, and the body becomes the first message of the
        // conversation.
        val id = api.createTicket("  Payment question ", "billing", "The payment page did not open.")
        assertEquals(listOf(id), api.listTickets().map { it.id })
        api.replyTicket(id, "Still waiting.")
        val conversation = api.ticketDetail(id)
        assertEquals("Payment question", conversation.ticket.subject)
        assertEquals(listOf("The payment page did not open.", "Still waiting."), conversation.messages.map { it.body })
        assertEquals(2, conversation.ticket.messageCount)
    }

    @Test
    fun theDownloadedCatalogReplacesTheBundledOne() = runBlocking {
        signedUp()
        val catalog = ManagedExamCatalog(context)
        // The snapshot is downloaded into a cache file first, and only then installed by
        // applyAndCache.
        catalog.applyAndCache(api.downloadManagedCatalog(0L, File(context.cacheDir, "catalog.json")))
        assertEquals(listOf("stub_reading_1", "stub_reading_2"), catalog.reading.value.map { it.id })
        assertEquals("Karimi", catalog.listening.value.single().questions.first().acceptedAnswers.single())
        val manifest = api.fetchExamManifest()
        // Of the reading exams in the manifest, the first is open and the second is locked.
        assertEquals(listOf(false, true), manifest.filter { it.skill == "reading" }.map { it.locked })
    }

    @Test
    fun audioIsCachedUnderItsHashAndFetchedOnce() = runBlocking {
        signedUp()
        val path = CentralApiClient.listeningAudioPath("stub_listening_1", 1)
        // The cache file is named after a 64-character hash of the audio path.
        val cached = CentralApiClient.cachedAudioFile(context, path)
        assertEquals(64, cached.nameWithoutExtension.length)
        val before = CentralStub.hits(path)
        // The second download finds a usable cached file, so the hit count rises by exactly one.
        api.downloadAudio(path, cached)
        api.downloadAudio(path, cached)
        assertTrue(CentralApiClient.isUsableAudio(cached))
        assertEquals(before + 1, CentralStub.hits(path))
    }

    @Test
    fun jsonNullsReadAsAbsent() {
        // JSONObject.NULL in a field must read as an absent winner, not as a value.
        val running = JSONObject().put("id", "c1").put("status", "active").put("winner", JSONObject.NULL)
        assertNull(JSONObject().put("challenges", JSONArray().put(running)).toCompetitionFriends().challenges.single().winner)
        val profile = JSONObject().put("examDate", "2027-03-01").put("setupCompletedAt", JSONObject.NULL).put("updatedAt", JSONObject.NULL)
        val plan = JSONObject().put("profile", profile).toPersonalPlanState().profile!!
        assertEquals(listOf(null, null), listOf(plan.setupCompletedAt, plan.updatedAt))
    }
}
