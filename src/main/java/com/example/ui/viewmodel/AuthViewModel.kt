/*
 * Holds the app's sign-in, verification and plan-payment state for the UI and runs each action
 * against the central API. Each action checks a submitting flag, launches in viewModelScope, wraps
 * the network call in runCatching and writes either the result or an error message into one of
 * several StateFlows. The session store is the shared persistent state. Successful sign-in,
 * profile refresh and email verification write to it, while logout and authentication
 * invalidations clear it. The session cached at construction decides the first published state and
 * whether a profile refresh starts.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.channel.ChannelPaymentGateway
import com.example.data.remote.AuthSession
import com.example.data.remote.CentralApiClient
import com.example.data.remote.login
import com.example.data.remote.registerWithCode
import com.example.data.remote.requestPasswordResetCode
import com.example.data.remote.requestRegistrationCode
import com.example.data.remote.requestRequiredEmailCode
import com.example.data.remote.resetPassword
import com.example.data.remote.verifyRequiredEmail
import com.example.data.security.UserSessionStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel(application: Application) : AndroidViewModel(application) {
    private val sessionStore = UserSessionStore(application)

    private val centralApi = CentralApiClient(application)
    private val channelPaymentGateway = ChannelPaymentGateway(centralApi)
    /**
     * Read only once, when the view model is built; refreshProfile, enforceAccessDeadline and
     * logout read the store again instead of using this value.
     */
    private val cachedSession = sessionStore.read()

    // Start from the cached account, marked as loading, until the profile refresh completes.
    private val _state = MutableStateFlow<AuthUiState>(
        cachedSession?.let { AuthUiState.SignedIn(it.user.withLocalDeadlineApplied(), refreshing = true) }
            ?: AuthUiState.SignedOut()
    )
    val state: StateFlow<AuthUiState> = _state.asStateFlow()
    private val _justRegistered = MutableStateFlow(false)
    /**
     * Takes the registration flag of the last successful submit and stays true until
     * consumeJustRegistered or logout resets it.
     */
    val justRegistered: StateFlow<Boolean> = _justRegistered.asStateFlow()

    // Full-screen auth actions must not be queued by repeated rapid taps.
    private val _submitting = MutableStateFlow(false)
    val submitting: StateFlow<Boolean> = _submitting.asStateFlow()
    private val _authFlow = MutableStateFlow(AuthFlowUiState())
    val authFlow: StateFlow<AuthFlowUiState> = _authFlow.asStateFlow()
    private val _payment = MutableStateFlow(PaymentUiState())
    val payment: StateFlow<PaymentUiState> = _payment.asStateFlow()
    private val _requiredEmail = MutableStateFlow(RequiredEmailUiState())
    val requiredEmail: StateFlow<RequiredEmailUiState> = _requiredEmail.asStateFlow()

    init {
        // When the API reports that authentication is no longer valid, drop the
        // local session and payment state and sign out with the given message.
        viewModelScope.launch {
            // This collection lasts as long as viewModelScope is active, so it also covers
            // invalidations raised while any later request is in flight.
            CentralApiClient.authenticationInvalidations.collect { message ->
                sessionStore.clear()
                _payment.value = PaymentUiState()
                _state.value = AuthUiState.SignedOut(message)
            }
        }
        // A refresh starts only when a session was cached; otherwise the state stays at the
        // initial SignedOut.
        cachedSession?.let { refreshProfile() }
    }

    fun requestRegistrationCode(loginId: String) {
        launchAuthAction {
            val challenge = centralApi.requestRegistrationCode(loginId)
            // The whole flow state is replaced, so any earlier password-reset id, error or message
            // is dropped and only this challenge's registration id remains.
            _authFlow.value = AuthFlowUiState(
                registrationVerificationId = challenge.verificationId,
                message = challenge.message
            )
        }
    }

    fun verifyRegistration(displayName: String, loginId: String, password: String, code: String) {
        // Without an id from requestRegistrationCode the call does nothing, not even set an error.
        val verificationId = _authFlow.value.registrationVerificationId ?: return
        val forbiddenPasswords = setOf("password123", "1234567890", "qwerty12345", "exampleapp123")
        // Local checks come before any request. A display name of " A " trims to one character,
        // "Password123" lowercases into the rejected set, and a five-digit code fails the
        // exact-length test; each case sets the flow error and returns. The login id is not
        // checked here.
        if (
            displayName.trim().length < 2 ||
            password.length < 8 ||
            password.lowercase() in forbiddenPasswords ||
            code.length != 6
        ) {
            _authFlow.value = _authFlow.value.copy(error = "اطلاعات ثبت‌نام کامل یا معتبر نیست.")
            return
        }
        // Passing registration = true makes a successful submit raise justRegistered.
        submit(registration = true) {
            centralApi.registerWithCode(displayName, loginId, password, verificationId, code)
        }
    }

    fun login(loginId: String, password: String) = submit { centralApi.login(loginId, password) }

    fun requestPasswordResetCode(loginId: String) {
        launchAuthAction {
            val challenge = centralApi.requestPasswordResetCode(loginId)
            _authFlow.value = AuthFlowUiState(
                passwordResetVerificationId = challenge.verificationId,
                message = challenge.message
            )
        }
    }

    fun resetPassword(loginId: String, newPassword: String, code: String) {
        // As with registration, the call is ignored unless requestPasswordResetCode stored an id
        // first.
        val verificationId = _authFlow.value.passwordResetVerificationId ?: return
        launchAuthAction {
            val message = centralApi.resetPassword(loginId, newPassword, verificationId, code)
            // The state is built by position, so this line depends on the constructor's parameter
            // order.
            _authFlow.value = AuthFlowUiState(null, null, true, message)
        }
    }

    fun clearAuthFlow() {
        _authFlow.value = AuthFlowUiState()
    }

    fun requestRequiredEmailCode(email: String) {
        // Uses its own submitting flag, separate from the full-screen one.
        if (_requiredEmail.value.submitting) return
        viewModelScope.launch {
            // Replacing the whole state drops any earlier verification id while the request runs.
            // On failure it stays null, so verifyRequiredEmail returns early until a new code is
            // requested.
            _requiredEmail.value = RequiredEmailUiState(submitting = true)
            runCatching { centralApi.requestRequiredEmailCode(email) }
                .onSuccess {
                    _requiredEmail.value = RequiredEmailUiState(
                        verificationId = it.verificationId,
                        message = it.message
                    )
                }
                .onFailure {
                    _requiredEmail.value = RequiredEmailUiState(
                        error = it.message ?: "ارسال کد ایمیل انجام نشد."
                    )
                }
        }
    }

    fun verifyRequiredEmail(email: String, code: String) {
        val verificationId = _requiredEmail.value.verificationId ?: return
        if (_requiredEmail.value.submitting) return
        viewModelScope.launch {
            // copy keeps the verification id, so after a failure the user can retry with another
            // code.
            _requiredEmail.value = _requiredEmail.value.copy(submitting = true, error = null)
            runCatching { centralApi.verifyRequiredEmail(email, verificationId, code) }
                .onSuccess { user ->
                    sessionStore.updateUser(user)
                    _state.value = AuthUiState.SignedIn(user)
                    _requiredEmail.value = RequiredEmailUiState(message = "ایمیل با موفقیت تأیید شد.")
                }
                .onFailure {
                    _requiredEmail.value = _requiredEmail.value.copy(
                        submitting = false,
                        error = it.message ?: "تأیید ایمیل انجام نشد."
                    )
                }
        }
    }

    /**
     * Shared runner for the code-request and password-reset actions. The block writes its own
     * success state; this wrapper handles only the error and the submitting flag, which is cleared
     * after either outcome.
     */
    private fun launchAuthAction(block: suspend () -> Unit) {
        if (_submitting.value) return
        viewModelScope.launch {
            _submitting.value = true
            _authFlow.value = _authFlow.value.copy(error = null)
            runCatching { block() }.onFailure {
                _authFlow.value = _authFlow.value.copy(
                    error = it.message ?: "عملیات انجام نشد؛ دوباره تلاش کنید."
                )
            }
            _submitting.value = false
        }
    }

    private fun submit(registration: Boolean = false, block: suspend () -> AuthSession) {
        // Ignore new submissions while one is still running.
        if (_submitting.value) return
        viewModelScope.launch {
            _submitting.value = true
            // The account state goes to SignedOut before the request, so no account is shown while
            // signing in.
            _state.value = AuthUiState.SignedOut()
            runCatching { block() }
                .onSuccess {
                    // Persisting comes before publishing SignedIn, so any store read made after
                    // the new state appears sees the new session.
                    sessionStore.write(it)
                    // A plain login passes false here, which clears a leftover true value.
                    _justRegistered.value = registration
                    _authFlow.value = AuthFlowUiState()
                    _state.value = AuthUiState.SignedIn(it.user)
                }
                .onFailure {
                    _state.value = AuthUiState.SignedOut(
                        it.message ?: "ورود انجام نشد؛ دوباره تلاش کنید."
                    )
                }
            _submitting.value = false
        }
    }

    fun consumeJustRegistered() {
        _justRegistered.value = false
    }

    fun refreshProfile() {
        // Reads the store rather than cachedSession, so a session written or cleared since
        // construction is respected.
        val cached = sessionStore.read()
        if (cached == null) {
            _state.value = AuthUiState.SignedOut()
            return
        }
        viewModelScope.launch {
            // Shows the stored account with refreshing set while the request runs.
            _state.value = AuthUiState.SignedIn(cached.user, refreshing = true)
            runCatching { centralApi.fetchUserProfile() }
                // Signed out without a message: a logout came while the request ran, and it stays.
                // A rejected session (signed out with the server's message) still goes on below.
                .also { if (_state.value == AuthUiState.SignedOut()) return@launch }
                .onSuccess {
                    sessionStore.updateUser(it)
                    _state.value = AuthUiState.SignedIn(it)
                }
                .onFailure { error ->
                    when (error) {
                        is CentralApiClient.AuthenticationRequiredException -> {
                            // Only a rejected session clears the store. Any other failure, such as
                            // a network error, keeps the user signed in.
                            sessionStore.clear()
                            _state.value = AuthUiState.SignedOut(
                                "نشست ورود منقضی شده است؛ دوباره وارد شوید."
                            )
                        }
                        else -> {
                            // Fall back to the cached account with the local deadline applied.
                            _state.value = AuthUiState.SignedIn(
                                cached.user.withLocalDeadlineApplied()
                            )
                        }
                    }
                }
        }
    }

    fun enforceAccessDeadline() {
        val cached = sessionStore.read() ?: return
        val enforced = cached.user.withLocalDeadlineApplied()
        // Writes and publishes only when applying the deadline changes the user under equality, so
        // repeated calls on an unchanged account do nothing.
        if (enforced != cached.user) {
            sessionStore.updateUser(enforced)
            // Publish the updated account as well as persisting it.
            _state.value = AuthUiState.SignedIn(enforced)
        }
    }

    fun validateDiscount(planId: String, code: String) {
        // Nothing starts while a payment request or another validation is running.
        if (_payment.value.submitting || _payment.value.discountValidating) return
        // For example, " off10 " becomes "OFF10". A blank or all-space code skips the request and
        // resets payment to an empty state for this plan.
        val normalizedCode = code.trim().uppercase()
        if (normalizedCode.isBlank()) {
            _payment.value = PaymentUiState(discountPlanId = planId)
            return
        }
        viewModelScope.launch {
            _payment.value = _payment.value.copy(error = null, discountValidating = true, discountMessage = null)
            // Both outcomes replace the whole payment state, so fields not set here go back to the
            // PaymentUiState defaults, including an earlier payment link or amounts.
            runCatching { channelPaymentGateway.validateDiscount(planId, normalizedCode) }
                .onSuccess { preview ->
                    _payment.value = PaymentUiState(
                        discountPlanId = planId,
                        appliedDiscountCode = preview.code,
                        baseAmountToman = preview.baseAmountToman,
                        discountToman = preview.discountToman,
                        finalAmountToman = preview.finalAmountToman,
                        discountMessage = preview.message
                    )
                }
                .onFailure {
                    _payment.value = PaymentUiState(
                        discountPlanId = planId,
                        error = it.message ?: "کد تخفیف معتبر نیست."
                    )
                }
        }
    }

    /**
     * Ignored during a payment request; otherwise it resets every payment field, keeping only the
     * given plan id.
     */
    fun clearDiscount(planId: String? = null) {
        if (_payment.value.submitting) return
        _payment.value = PaymentUiState(discountPlanId = planId)
    }

    fun requestPaymentPage(planId: String, discountCode: String = "") {
        if (_payment.value.submitting) return
        viewModelScope.launch {
            val current = _payment.value
            // A code already validated for the same plan takes priority over the argument. With
            // discountPlanId "p1" and appliedDiscountCode "OFF10", a request for "p1" with "x"
            // still sends "OFF10", while a request for another plan sends "X".
            val validatedCode = if (current.discountPlanId == planId && current.appliedDiscountCode.isNotBlank()) {
                current.appliedDiscountCode
            } else {
                discountCode.trim().uppercase()
            }
            // This flag is the guard against parallel payment requests, and validateDiscount
            // checks it too.
            _payment.value = current.copy(submitting = true, error = null)
            runCatching { channelPaymentGateway.createPaymentRequest(planId, validatedCode) }
                .onSuccess {
                    // copy keeps the discount fields and replaces the amounts with those returned
                    // for the created request.
                    _payment.value = _payment.value.copy(
                        submitting = false,
                        paymentUrl = it.paymentUrl,
                        discountToman = it.discountToman,
                        finalAmountToman = it.finalAmountToman
                    )
                }
                .onFailure {
                    _payment.value = _payment.value.copy(
                        submitting = false,
                        error = it.message ?: "ساخت لینک پرداخت آنلاین انجام نشد."
                    )
                }
        }
    }

    /**
     * Setting the URL to null lets the UI treat each payment link as a one-time event.
     */
    fun consumePaymentUrl() { _payment.value = _payment.value.copy(paymentUrl = null) }
    fun clearPaymentError() { _payment.value = _payment.value.copy(error = null) }

    fun logout() {
        // The session is read before the store is cleared, so its token is still available for the
        // server logout.
        val cached = sessionStore.read()
        sessionStore.clear()
        _payment.value = PaymentUiState()
        _authFlow.value = AuthFlowUiState()
        _justRegistered.value = false
        _state.value = AuthUiState.SignedOut()
        // Best-effort server logout; its outcome is ignored.
        cached?.let { session ->
            viewModelScope.launch {
                runCatching { centralApi.logout(session.token) }
            }
        }
    }
}
