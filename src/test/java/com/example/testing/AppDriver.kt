/*
 * Drives the real MainActivity under Robolectric for end-to-end tests. Each AppDriver sets up a
 * fresh activity when constructed. It finds what to read, click, scroll or type by walking the
 * Compose semantics of every attached window. Each action waits with waitUntil, which advances the
 * main looper and polls a condition against a wall-clock deadline, and then idles so the screen
 * settles before the next step. Drivers go into a shared list that the Closing rule empties after
 * each test. The top-level helpers chain driver calls into common journeys, and any session must
 * be stored before a driver is built, because setup starts the app at once.
 */
package com.example.testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import com.example.MainActivity
import com.example.data.remote.CompetitionActivityRecorder
import com.example.data.security.UserSessionStore
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Drives MainActivity the way a user would, through the semantics of every Compose window it
 * shows (dialogs are windows of their own). Network calls run on background threads, so waits
 * advance the main looper's clock and poll until the screen has what they wait for.
 */
class AppDriver {
    init {
        // Robolectric gives every test a new Application in the same class loader: process-wide
        // singletons built with the previous one are dropped, as a new process would have them.
        forget(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance")
        // forget sets these static fields to null, so their next use rebuilds them against this
        // test's Application.
        forget(CompetitionActivityRecorder::class.java, "instance")
        // Compose's UI dispatchers outlive the main looper, which Robolectric empties between
        // tests: a dispatch that was queued there is gone, so the dispatchers' "scheduled" flags
        // are cleared and they are re-armed.
        listOf(AndroidUiDispatcher.Main, AndroidUiDispatcher.CurrentThread).forEach { context ->
            val dispatcher = context[ContinuationInterceptor] as CoroutineDispatcher
            // These private fields are looked up by name through reflection; if a name does not
            // exist, getDeclaredField throws here.
            listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").forEach {
                AndroidUiDispatcher::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(dispatcher, false)
            }
            dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
        }
    }

    /**
     * setup takes the activity through create, start and resume at once. Inside also, this is the
     * driver, which joins the list that the Closing rule closes.
     */
    val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
        .also { opened += this }
    val activity: MainActivity get() = controller.get()

    /**
     * Advances the looper's fake clock by millis, forces a layout pass, then advances 20 ms more
     * so the pass runs. With the default, each waitUntil round costs 70 ms of fake time.
     */
    fun idle(millis: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        // Compose lays out a subtree that changed below the root on the next draw, which
        // Robolectric's windows do not always run: a layout pass is forced, as a frame would.
        roots().forEach { it.view.forceLayout(); it.view.requestLayout() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    private fun roots(): List<ViewRootForTest> {
        // WindowManagerGlobal's mViews holds the root view of every window the app added, dialogs
        // included. It is read by reflection and copied, so window changes do not alter the list
        // while it is walked.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val field = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val views = (field.get(global) as List<View>).toList()
        // A Compose root can sit below other views, so the tree is searched, and each
        // ViewRootForTest is returned without looking inside it.
        fun find(view: View): List<ViewRootForTest> = when (view) {
            is ViewRootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Detached windows, such as dismissed dialogs, are skipped.
        return views.filter { it.isAttachedToWindow }.flatMap(::find)
    }

    /**
     * The unmerged tree keeps each text on its own node, so a text is found on its own node and
     * its clickable is reached by walking up from it.
     */
    private fun nodes(): List<SemanticsNode> =
        roots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    /**
     * Displayed text, the content of an editable field and a content description all count as a
     * node's texts.
     */
    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text, config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString())

    /**
     * Preorder: each child comes before its own descendants, with children in order.
     */
    private fun SemanticsNode.descendants(): List<SemanticsNode> = children.flatMap { listOf(it) + it.descendants() }

    /** Every text on screen, in tree order, one per line. */
    fun screenText(): String = nodes().flatMap { it.texts() }.filter { it.isNotBlank() }.joinToString("\n")

    /**
     * Matches on a substring, unlike click and isEnabled, which need the exact text.
     */
    fun has(text: String) = nodes().any { node -> node.texts().any { it.contains(text) } }

    fun waitFor(text: String, timeoutMillis: Long = 15_000) = waitUntil("\"$text\"", timeoutMillis) { has(text) }

    /**
     * The deadline is in real time because background network threads run in real time. Each round
     * idles, tests the condition, then sleeps 20 ms so those threads can progress. On timeout an
     * IllegalStateException names what was awaited and shows the whole screen text.
     */
    fun waitUntil(what: String, timeoutMillis: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; the screen shows:\n${screenText()}" }
            Thread.sleep(20)
        }
    }

    /** Clicks the nearest clickable node holding this exact text (or description); nth counts repeats. */
    fun click(text: String, nth: Int = 0) {
        waitFor(text)
        // nth indexes the exact matches in tree order; an index past the last match throws.
        val node = nodes().filter { node -> node.texts().any { it == text } }[nth]
        var target: SemanticsNode? = node
        // The text may sit on a child of the clickable node, so the walk climbs parents until one
        // has an OnClick action.
        while (target != null && target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent
        checkNotNull(target) { "\"$text\" is not clickable" }
        check(SemanticsProperties.Disabled !in target.config) { "\"$text\" is disabled" }
        // The action runs at once, and idle then lets the screen respond before the next step.
        target.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Scrolls the scrollable containers on screen, down and then up, until this text is shown or waitFor's deadline passes. */
    fun scrollTo(text: String) {
        var step = 0
        waitUntil("\"$text\"") {
            if (has(text)) return@waitUntil true
            // Steps 0–19 of every 60 scroll down by 400 and steps 20–59 scroll up, so the upward
            // phase covers twice the distance and passes the starting point. For example, step 25
            // gives 25 % 60 = 25, which is at least 20, so it scrolls up.
            val by = if (step++ % 60 < 20) 400f else -400f
            // Every scrollable container on screen moves together, since any one of them may hold
            // the text.
            nodes().filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
                .forEach { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, by) }
            false
        }
    }

    fun isEnabled(text: String): Boolean {
        waitFor(text)
        // Only the first exact match is checked. With no clickable ancestor, the text counts as
        // not enabled.
        var node: SemanticsNode? = nodes().first { node -> node.texts().any { it == text } }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        return node != null && SemanticsProperties.Disabled !in node.config
    }

    /** Types into the text field whose label holds this text. */
    fun type(label: String, value: String) {
        waitFor(label)
        // In the unmerged tree the label is a descendant of the field, so both the field's own
        // texts and its descendants' texts are searched. The first matching field in tree order
        // wins.
        val field = nodes().first { node ->
            node.config.getOrNull(SemanticsActions.SetText) != null &&
                (node.texts() + node.descendants().flatMap { it.texts() }).any { it.contains(label) }
        }
        // SetText replaces the field's whole content with value.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** Clicks the first clickable inside the text field whose label holds this text (its trailing icon). */
    fun clickInside(label: String) {
        waitFor(label)
        // Here the label must be in a descendant, and the first clickable descendant in preorder
        // is clicked.
        val field = nodes().first { node -> node.config.getOrNull(SemanticsActions.SetText) != null && node.descendants().any { child -> child.texts().any { it.contains(label) } } }
        field.descendants().first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Ends the activity, so nothing it started runs on into the next test. */
    fun close() {
        // Takes the lifecycle down in order; idle then runs what destroy queued before the test
        // ends.
        controller.pause().stop().destroy()
        idle()
    }

    /** Starts the app with this session stored, past the onboarding and the notification prompt, on the tabs. */
    fun signedIn(): AppDriver = apply {
        // Each click waits for its text, so this fails by timeout if either prompt does not
        // appear.
        click("رد کردن")
        click("فعلاً نه")
        waitFor("خانه")
    }

    /** A rule that closes every driver a test opened, so no effect of one test leaks into the next. */
    class Closing : ExternalResource() {
        override fun after() {
            // A driver that fails to close does not stop the rest from closing, and the list is
            // cleared for the next test.
            opened.forEach { runCatching { it.close() } }
            opened.clear()
        }
    }

    private companion object {
        /**
         * Shared by every driver in the JVM; it is filled by the controller initializer and
         * emptied only by Closing.
         */
        val opened = mutableListOf<AppDriver>()
    }

    private fun forget(owner: Class<*>, field: String) {
        // Works only on static fields, since the instance passed to set is null.
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
}

/** Starts the app as a new account made on the stand-in, past the plan setup offered to it, on Home. */
fun appAsNewAccount(): AppDriver {
    val context = RuntimeEnvironment.getApplication()
    // The session is written before AppDriver is built, because the activity starts inside its
    // constructor.
    CentralStub.account(context).also(UserSessionStore(context)::write)
    // The plan setup offered to the new account is dismissed with its cancel button.
    return AppDriver().signedIn().apply { click("انصراف") }
}

/** Opens the Sports Centre listening mock from the Skills tab and finishes it unanswered. */
fun AppDriver.finishListeningMock() {
    // Ends by waiting for a score of 0 out of 5, since nothing was answered.
    click("مهارت‌ها")
    scrollTo("Listening — Sports Centre")
    click("Listening — Sports Centre")
    scrollTo("پایان آزمون و نمایش اسکریپت")
    click("پایان آزمون و نمایش اسکریپت")
    scrollTo("نمره: 0 از 5")
}
