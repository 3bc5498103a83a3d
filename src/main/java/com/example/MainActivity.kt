/*
 * Runs the app's single activity and its Compose root. The activity creates a store purchase
 * controller, connects it in onCreate, disconnects it in onDestroy and lets it claim activity
 * results, then shows AppRoot inside the theme with a right-to-left layout. AppRoot reads
 * AuthViewModel state and launch preferences and picks exactly one gate screen per composition,
 * ending in MainApp once a signed-in user has access. MainApp keeps the tab, overlay and dialog
 * flags in saveable state and wires the skills, competition and Leitner view models into the tab
 * screens. Lifecycle observers in both refresh the profile, managed content and competition
 * foreground state.
 */
package com.example

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.channel.ChannelPurchaseController
import com.example.data.remote.UserAccount
import com.example.notifications.ManagedNotificationScheduler
import com.example.ui.components.GlobalAppActionsBar
import com.example.ui.components.SoftBottomBar
import com.example.ui.screens.ActivationJourneyScreen
import com.example.ui.screens.AuthScreen
import com.example.ui.screens.EnhancedSkillsScreen
import com.example.ui.screens.BoxesScreen
import com.example.ui.screens.CompetitionScreen
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.LearnPathScreen
import com.example.ui.screens.LeagueV3Screen
import com.example.ui.screens.PersonalPlanSetupDialog
import com.example.ui.screens.StoreSubscriptionScreen
import com.example.ui.screens.SupportScreen
import com.example.ui.screens.TwinScreen
import com.example.ui.screens.UnifiedStudyScreen
import com.example.ui.screens.LaunchExperience
import com.example.ui.screens.NotificationPermissionScreen
import com.example.ui.screens.RequiredEmailScreen
import com.example.ui.screens.SkillProgressScreen
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.theme.darkThemeEnabled
import com.example.ui.theme.navyDarkBg
import com.example.ui.theme.textPrimary
import com.example.ui.tutorial.TutorialCatalog
import com.example.ui.tutorial.TutorialCenterDialog
import com.example.ui.tutorial.TutorialDialog
import com.example.ui.tutorial.TutorialStore
import com.example.ui.viewmodel.AuthUiState
import com.example.ui.viewmodel.AuthViewModel
import com.example.ui.viewmodel.CompetitionViewModel
import com.example.ui.viewmodel.IeltsSkillsViewModel
import com.example.ui.viewmodel.LeitnerViewModel
import com.example.ui.viewmodel.SupportViewModel

/**
 * Owns the purchase controller for the activity's lifetime. The lateinit field is set in onCreate
 * before anything reads it, and onDestroy and onActivityResult both assume it is set.
 */
class MainActivity : ComponentActivity() {
    private val authViewModel: AuthViewModel by viewModels()
    private lateinit var purchaseController: ChannelPurchaseController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // A completed purchase only reloads the profile; the new access state reaches the gates in
        // AppRoot through authViewModel's state flow. Messages from the controller are shown as
        // long toasts.
        purchaseController = ChannelPurchaseController(
            activity = this,
            onPurchaseCompleted = { authViewModel.refreshProfile() },
            onMessage = { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
        )
        // Connected once per activity instance and paired with disconnect in onDestroy, so a
        // recreated activity builds and connects a fresh controller.
        purchaseController.connect()
        setContent {
            MyApplicationTheme {
                // Forces right-to-left layout for the whole tree, whatever the device locale is.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                    AppRoot(authViewModel)
                }
            }
        }
    }

    override fun onDestroy() {
        // Disconnects before the base class tears the activity down.
        purchaseController.disconnect()
        super.onDestroy()
    }

    @Deprecated("Forwarded to the purchase controller of the store channel.")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The controller sees every result first; only results it does not claim (it returns
        // false) reach the base class.
        if (!purchaseController.handleActivityResult(requestCode, resultCode, data)) {
            @Suppress("DEPRECATION")
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}

/**
 * Launch flags live in one private preferences file. ONBOARDING_SEEN is set when the launch
 * experience finishes, NOTIFICATIONS_ANSWER holds "enabled" or "skipped" once the user answers,
 * and JOURNEY_RESULT_VIEWED is set when the journey's report has been seen. These survive
 * restarts, unlike the saveable state in AppRoot.
 */
private const val LAUNCH_PREFERENCES = "bandivo_launch"
private const val ONBOARDING_SEEN = "onboarding_seen"
private const val NOTIFICATIONS_ANSWER = "notifications_answer"
private const val JOURNEY_RESULT_VIEWED = "activation_result_viewed"

/**
 * Picked on the activation journey. Register opens AuthScreen in registration mode, while Login or
 * no choice opens it in login mode.
 */
private enum class AuthEntry { Register, Login }

/** Screens that open over the tabs, from the account menu or from a screen that links them. */
private enum class Overlay { Store, League, Support }

/** Support tickets over [SupportViewModel], loaded when the page opens. */
@Composable
private fun SupportPage(onBack: () -> Unit) {
    val support: SupportViewModel = viewModel()
    val state by support.state.collectAsState()
    // Keyed on Unit, so the load runs once each time the page enters composition; closing and
    // reopening support reloads the tickets.
    LaunchedEffect(Unit) { support.loadTickets() }
    SupportScreen(state, onBack, support::loadTickets, support::openTicket, support::closeConversation, support::createTicket, support::reply)
}

/** Gates the app: launch, sign-in, required e-mail, notification permission, access, then the tabs. */
@Composable
fun AppRoot(authViewModel: AuthViewModel) {
    val context = LocalContext.current
    // Remembered so the preferences object is looked up once, not on every recomposition. Reads
    // from it below still run each time a branch condition is evaluated.
    val preferences = remember { context.getSharedPreferences(LAUNCH_PREFERENCES, Context.MODE_PRIVATE) }
    val state by authViewModel.state.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner. On every resume of a signed-in session, the access deadline is
    // enforced first and the profile is reloaded after. The check reads authViewModel.state.value
    // at event time rather than the collected state, so it sees the latest value even between
    // recompositions.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && authViewModel.state.value is AuthUiState.SignedIn) {
                authViewModel.enforceAccessDeadline()
                authViewModel.refreshProfile()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        AppRootObserverDisposable(lifecycleOwner, observer)
    }

    // Saveable, so a rotation does not replay the launch experience. While the state is Loading,
    // the launch experience is shown anyway.
    var launchFinished by rememberSaveable { mutableStateOf(false) }
    // Chosen on the quick-start journey; without it a signed-out user who has not seen the
    // journey's report starts there.
    var authEntry by rememberSaveable { mutableStateOf<AuthEntry?>(null) }
    // True while the support page replaces the subscription gate. It only has an effect while
    // access is denied.
    var gateSupport by rememberSaveable { mutableStateOf(false) }
    // Seeded from preferences and kept in remember only. Null means the user was never asked,
    // which keeps NotificationPermissionScreen in front of the signed-in screens.
    var notificationsAnswer by remember { mutableStateOf(preferences.getString(NOTIFICATIONS_ANSWER, null)) }
    // Persists first, then updates state so the gate moves on. Only "enabled" schedules
    // notifications here; the signed-in branch schedules again when MainApp shows.
    val answerNotifications = { answer: String ->
        preferences.edit().putString(NOTIFICATIONS_ANSWER, answer).apply()
        notificationsAnswer = answer
        if (answer == "enabled") ManagedNotificationScheduler.schedule(context)
    }
    // A grant maps to "enabled" and a denial to "skipped", so either answer is stored and the
    // permission screen is not shown again.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        answerNotifications(if (granted) "enabled" else "skipped")
    }

    // One-shot: the payment page opens once, outside the app, then the link is consumed.
    val payment by authViewModel.payment.collectAsState()
    // Keyed on the URL, so the effect reruns only when the link changes. If no app can open the
    // link, runCatching swallows the failure and the link is still consumed, so it is not retried
    // on its own.
    LaunchedEffect(payment.paymentUrl) {
        payment.paymentUrl?.let { url ->
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            authViewModel.consumePaymentUrl()
        }
    }

    // state is a delegated property and cannot be smart-cast; the local copy lets the branches
    // below use current.error and current.user.
    val current = state
    // Branches are checked top to bottom and the first match wins. Example: a signed-in user who
    // must add an e-mail and has no notifications answer sees RequiredEmailScreen, not the
    // permission screen.
    when {
        // The launch experience covers both loading and the first display. Onboarding is included
        // only until ONBOARDING_SEEN is stored.
        current is AuthUiState.Loading || !launchFinished -> LaunchExperience(
            showOnboarding = !preferences.getBoolean(ONBOARDING_SEEN, false),
            onFinished = {
                preferences.edit().putBoolean(ONBOARDING_SEEN, true).apply()
                launchFinished = true
            }
        )
        // A server error skips the journey so AuthScreen can show it. Once the report is marked
        // viewed, a signed-out user goes straight to AuthScreen.
        current is AuthUiState.SignedOut && authEntry == null && current.error == null && !preferences.getBoolean(JOURNEY_RESULT_VIEWED, false) ->
            ActivationJourneyScreen(
                onResultViewed = { preferences.edit().putBoolean(JOURNEY_RESULT_VIEWED, true).apply() },
                onRegister = { authEntry = AuthEntry.Register },
                onLogin = { authEntry = AuthEntry.Login }
            )
        current is AuthUiState.SignedOut -> {
            // Collected only inside this branch, so these flows are observed just while the
            // sign-in screen is shown.
            val submitting by authViewModel.submitting.collectAsState()
            val flow by authViewModel.authFlow.collectAsState()
            AuthScreen(
                startInLogin = authEntry != AuthEntry.Register,
                submitting = submitting,
                serverError = current.error,
                registrationVerificationId = flow.registrationVerificationId,
                passwordResetVerificationId = flow.passwordResetVerificationId,
                passwordResetCompleted = flow.passwordResetCompleted,
                flowMessage = flow.message,
                flowError = flow.error,
                onRequestRegistrationCode = authViewModel::requestRegistrationCode,
                onVerifyRegistration = authViewModel::verifyRegistration,
                onLogin = authViewModel::login,
                onRequestPasswordReset = authViewModel::requestPasswordResetCode,
                onResetPassword = authViewModel::resetPassword,
                onClearFlow = authViewModel::clearAuthFlow
            )
        }
        // An account that must verify an e-mail is held here, ahead of notifications, access and
        // the tabs; logout is its only other way out.
        current is AuthUiState.SignedIn && current.user.emailRequired -> {
            val requiredEmail by authViewModel.requiredEmail.collectAsState()
            RequiredEmailScreen(
                state = requiredEmail,
                onRequestCode = authViewModel::requestRequiredEmailCode,
                onVerify = authViewModel::verifyRequiredEmail,
                onLogout = authViewModel::logout
            )
        }
        // Below API 33 (TIRAMISU), posting needs no runtime grant, so enabling is recorded at
        // once. On 33 and above, the system dialog is shown only when the permission is not
        // already granted.
        current is AuthUiState.SignedIn && notificationsAnswer == null -> NotificationPermissionScreen(
            onEnable = {
                val needsPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                if (needsPermission) permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS) else answerNotifications("enabled")
            },
            onSkip = { answerNotifications("skipped") }
        )
        // Without access only the subscription screen (and support from it) is open; "continue free"
        // asks the server again, which lets the account in once it is on the free tier.
        current is AuthUiState.SignedIn && !current.user.isAccessCurrentlyAllowed() && gateSupport -> SupportPage(onBack = { gateSupport = false })
        // Refresh and continue free both just reload the profile. This branch stays until the
        // reloaded user passes isAccessCurrentlyAllowed.
        current is AuthUiState.SignedIn && !current.user.isAccessCurrentlyAllowed() -> StoreSubscriptionScreen(
            user = current.user,
            payment = payment,
            onValidateDiscount = authViewModel::validateDiscount,
            onClearDiscount = authViewModel::clearDiscount,
            onPay = authViewModel::requestPaymentPage,
            onRefresh = authViewModel::refreshProfile,
            onSupport = { gateSupport = true },
            onContinueFree = authViewModel::refreshProfile,
            onLogout = authViewModel::logout
        )
        current is AuthUiState.SignedIn -> {
            // Reruns whenever the stored answer changes while signed in, so an account that
            // answered "enabled" earlier gets its schedule set again each time MainApp enters
            // composition.
            LaunchedEffect(notificationsAnswer) { if (notificationsAnswer == "enabled") ManagedNotificationScheduler.schedule(context) }
            MainApp(current.user, authViewModel)
        }
    }
}

/** The signed-in shell: the global bar, the tab shown, the bottom bar and the app-wide dialogs. */
@Composable
fun MainApp(user: UserAccount, authViewModel: AuthViewModel) {
    val context = LocalContext.current
    // These view models come from the nearest ViewModelStoreOwner and are shared by every tab
    // below, so switching tabs keeps their state.
    val skills: IeltsSkillsViewModel = viewModel()
    val competition: CompetitionViewModel = viewModel()
    val leitner: LeitnerViewModel = viewModel()
    val study by leitner.state.collectAsState()
    // The saveable tab and dialog flags survive rotation; without saved state, MainApp starts on
    // Home.
    var tab by rememberSaveable { mutableStateOf(AppTab.Home) }
    var showAccountMenu by rememberSaveable { mutableStateOf(false) }
    var showTutorialCenter by rememberSaveable { mutableStateOf(false) }
    // Kept as a MutableState object rather than a delegated var because OpenTutorialAction and
    // openTutorial write to it directly. Setting it shows TutorialDialog at the end of this
    // function.
    val activeTutorialId = rememberSaveable { mutableStateOf<String?>(null) }
    // Rebuilt when the user id changes, so seen tutorials are tracked per account.
    val tutorialStore = remember(user.id) { TutorialStore(context, user.id) }
    val openTutorialAction = remember(tutorialStore) { OpenTutorialAction(tutorialStore, activeTutorialId) }
    val justRegistered by authViewModel.justRegistered.collectAsState()
    val payment by authViewModel.payment.collectAsState()
    val plan by skills.personalPlan.collectAsState()
    val planLoading by skills.personalPlanLoading.collectAsState()
    val planError by skills.personalPlanError.collectAsState()
    val skillProgress by skills.skillProgress.collectAsState()
    var showPlanSetup by rememberSaveable { mutableStateOf(false) }
    var planSetupOffered by rememberSaveable { mutableStateOf(false) }
    var overlay by rememberSaveable { mutableStateOf<Overlay?>(null) }
    val banner by skills.managedBanner.collectAsState()
    val maintenance by skills.maintenanceMessage.collectAsState()

    // Rebinds the competition view model whenever a different account is shown.
    LaunchedEffect(user.id) { competition.bindUser(user.id) }
    // Study time counts while a learning tab is open; other tabs end the study session.
    LaunchedEffect(tab) {
        // Only Skills, Education, Study and Boxes count as learning. Example: opening Study passes
        // true, "study" and "Study"; switching to Home passes false with "home" and "Home".
        competition.setStudyContext(tab in setOf(AppTab.Skills, AppTab.Education, AppTab.Study, AppTab.Boxes), tab.name.lowercase(), tab.name)
    }
    // A new account starts on Home with its personal plan to set up.
    LaunchedEffect(justRegistered) {
        // Consumed right after use, so a later recomposition or return to MainApp does not reopen
        // the setup.
        if (justRegistered) {
            tab = AppTab.Home
            showPlanSetup = true
            authViewModel.consumeJustRegistered()
        }
    }
    // A plan that still needs its setup asks for it once per session.
    LaunchedEffect(plan?.setupRequired) {
        // planSetupOffered is saveable. After the first offer, a dismissed setup is not forced
        // again in this session even if setupRequired stays true; the user can still open it from
        // Home.
        if (plan?.setupRequired == true && !planSetupOffered) {
            planSetupOffered = true
            showPlanSetup = true
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Competition foreground time follows ON_START and ON_STOP. Each ON_RESUME asks the skills
    // view model to refresh its managed content.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> competition.setForeground(true)
                Lifecycle.Event.ON_STOP -> competition.setForeground(false)
                Lifecycle.Event.ON_RESUME -> skills.refreshManagedContent()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        MainAppObserverDisposable(lifecycleOwner, observer)
    }

    // An overlay replaces the whole shell and returns early. The Scaffold and every dialog below,
    // including the banner, the account menu and the plan setup, are not composed while it is
    // open. Inside the app, continue free on the store only closes the overlay.
    when (overlay) {
        Overlay.Store -> {
            StoreSubscriptionScreen(
                user = user,
                payment = payment,
                onValidateDiscount = authViewModel::validateDiscount,
                onClearDiscount = authViewModel::clearDiscount,
                onPay = authViewModel::requestPaymentPage,
                onRefresh = authViewModel::refreshProfile,
                onSupport = { overlay = Overlay.Support },
                onContinueFree = { overlay = null },
                onLogout = authViewModel::logout
            )
            return
        }
        Overlay.Support -> {
            SupportPage(onBack = { overlay = null })
            return
        }
        Overlay.League -> {
            Box(Modifier.fillMaxSize().background(navyDarkBg).statusBarsPadding()) { LeagueV3Screen(onBack = { overlay = null }) }
            return
        }
        null -> Unit
    }

    // Pointer input anywhere in the shell goes to CompetitionInteractionHandler, keyed on the
    // competition view model.
    Scaffold(
        modifier = Modifier.pointerInput(competition, CompetitionInteractionHandler(competition)),
        containerColor = navyDarkBg,
        topBar = {
            GlobalAppActionsBar(
                userId = user.id,
                isDarkTheme = darkThemeEnabled,
                onToggleTheme = { darkThemeEnabled = !darkThemeEnabled },
                onHelp = { showTutorialCenter = true },
                modifier = Modifier.statusBarsPadding()
            )
        },
        bottomBar = { SoftBottomBar(currentTab = tab, onSelect = { tab = it }) }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Back and exit callbacks switch the tab rather than popping a stack: Education and
            // Twin return to Home, and Competition returns to Progress.
            when (tab) {
                AppTab.Home -> HomeScreen(
                    plan = plan,
                    planLoading = planLoading,
                    skillProgress = skillProgress,
                    onMenuClick = { showAccountMenu = true },
                    onOpenPlan = { showPlanSetup = true },
                    onRegeneratePlan = { skills.regeneratePersonalPlan() }
                )
                // Opening the store from Skills sets an overlay, which hides this shell until the
                // store is closed.
                AppTab.Skills -> EnhancedSkillsScreen(
                    viewModel = skills,
                    user = user,
                    onOpenStore = { overlay = Overlay.Store },
                    onHelpClick = { openTutorialAction("skills") }
                )
                AppTab.Education -> LearnPathScreen(
                    defaultName = user.displayName,
                    onExit = { tab = AppTab.Home },
                    onOpenSkills = { tab = AppTab.Skills }
                )
                // Study and Boxes read the same Leitner state, so a category chosen in one is
                // already selected in the other.
                AppTab.Study -> UnifiedStudyScreen(
                    categories = study.categories,
                    selectedCategory = study.selectedCategory,
                    onCategorySelected = leitner::selectCategory,
                    collocations = study.cards,
                    todayNewCards = study.todayNewCards,
                    dueCards = study.dueCards,
                    sessionIndex = study.sessionIndex,
                    showAnswer = study.showAnswer,
                    onToggleAnswer = leitner::toggleAnswer,
                    onRateCard = leitner::rate,
                    boxCounts = study.boxCounts,
                    selectedStudyDay = study.selectedStudyDay,
                    unlockedStudyDay = study.unlockedStudyDay,
                    completedStudyDays = study.completedStudyDays,
                    onStudyDaySelected = leitner::selectStudyDay,
                    onResetProgress = leitner::resetProgress,
                    onHelpClick = { openTutorialAction("study") }
                )
                // Starting a lesson moves to the Study tab and keeps the current category.
                AppTab.Boxes -> BoxesScreen(
                    categories = study.categories,
                    selectedCategory = study.selectedCategory,
                    onCategorySelected = leitner::selectCategory,
                    collocations = study.cards,
                    onStartLesson = { tab = AppTab.Study },
                    onHelpClick = { openTutorialAction("boxes") }
                )
                // Progress resets the same Leitner progress that the Study tab resets.
                AppTab.Progress -> SkillProgressScreen(
                    viewModel = skills,
                    onOpenCompetition = { tab = AppTab.Competition },
                    onResetStudyCards = leitner::resetProgress
                )
                AppTab.Competition -> CompetitionScreen(viewModel = competition, onBack = { tab = AppTab.Progress })
                AppTab.Twin -> TwinScreen(viewModel = skills, onBack = { tab = AppTab.Home })
            }
        }
    }

    // Only one notice dialog shows at a time. The managed banner wins, and the maintenance message
    // appears once the banner is blank.
    if (banner.isNotBlank()) {
        AlertDialog(
            onDismissRequest = ManagedBannerDismiss(skills),
            title = ComposableSingletonsMainActivityKt.managementMessageTitle,
            text = { Text(banner, color = textPrimary) },
            confirmButton = { TextButton(onClick = ManagedBannerCloseAction(skills), content = ComposableSingletonsMainActivityKt.closeButtonText) }
        )
    } else if (maintenance.isNotBlank()) {
        AlertDialog(
            onDismissRequest = MaintenanceMessageDismiss(skills),
            title = ComposableSingletonsMainActivityKt.maintenanceNoticeTitle,
            text = { Text(maintenance, color = textPrimary) },
            confirmButton = { TextButton(onClick = MaintenanceMessageUnderstoodAction(skills), content = ComposableSingletonsMainActivityKt.understoodButtonText) }
        )
    }
    // Every entry closes the menu first, then changes the tab, an overlay or the tutorial center.
    // Logout also closes the menu before calling the view model.
    if (showAccountMenu) {
        AlertDialog(
            onDismissRequest = { showAccountMenu = false },
            icon = ComposableSingletonsMainActivityKt.brandLogo,
            title = { Text(user.displayName, color = textPrimary) },
            text = {
                Column {
                    TextButton(onClick = { showAccountMenu = false; overlay = Overlay.Store }) { Text("اشتراک و پرداخت") }
                    TextButton(onClick = { showAccountMenu = false; tab = AppTab.Twin }) { Text("AI Twin من") }
                    TextButton(onClick = { showAccountMenu = false; tab = AppTab.Boxes }) { Text("جعبه‌های لایتنر") }
                    TextButton(onClick = { showAccountMenu = false; tab = AppTab.Competition }) { Text("لیگ مطالعه") }
                    TextButton(onClick = { showAccountMenu = false; overlay = Overlay.League }) { Text("لیگ و دوستان") }
                    TextButton(onClick = { showAccountMenu = false; overlay = Overlay.Support }) { Text("پشتیبانی") }
                    TextButton(onClick = { showAccountMenu = false; showTutorialCenter = true }) { Text("آموزش کار با باندیو") }
                }
            },
            confirmButton = {
                TextButton(onClick = { showAccountMenu = false; authViewModel.logout() }, content = ComposableSingletonsMainActivityKt.logoutButtonContent)
            },
            dismissButton = { TextButton(onClick = { showAccountMenu = false }, content = ComposableSingletonsMainActivityKt.closeButtonTextAlt) }
        )
    }
    // Save closes the dialog only through onSuccess. On failure it stays open, showing planError
    // and planLoading from the skills view model.
    if (showPlanSetup) {
        PersonalPlanSetupDialog(
            existing = plan?.profile,
            loading = planLoading,
            error = planError,
            onDismiss = { showPlanSetup = false },
            onSave = { module, band, date, minutes ->
                skills.savePersonalPlan(module, band, date, minutes, onSuccess = { showPlanSetup = false })
            }
        )
    }
    // Choosing a page closes the center before that page's dialog opens.
    if (showTutorialCenter) {
        TutorialCenterDialog(
            onDismiss = { showTutorialCenter = false },
            onOpenTutorial = { page ->
                showTutorialCenter = false
                openTutorialAction(page.id)
            }
        )
    }
    // An id the catalog does not know shows nothing, and the id stays set until another tutorial
    // replaces it.
    activeTutorialId.value?.let(TutorialCatalog::byId)?.let { page ->
        TutorialDialog(page = page, onDismiss = { activeTutorialId.value = null })
    }
}

/** Opens a tutorial page by id and records that this user has seen it. */
fun openTutorial(tutorialStore: TutorialStore, activeTutorialId: MutableState<String?>, tutorialId: String) {
    // An unknown id returns before anything changes, so only catalog pages are marked seen. A page
    // is marked seen before it is shown.
    val page = TutorialCatalog.byId(tutorialId) ?: return
    tutorialStore.markSeen(page)
    activeTutorialId.value = page.id
}
