/*
 * Drives the cantor requirements screen. It lists each CantorRequirement with whether the shared
 * CantorExchangeState has accepted it, and publishes navigation events and state flags through
 * LiveData. onStart fills the list and subscribes to the authenticator navigator. Each
 * authenticator event records that requirement in the shared state, rebuilds the list and may
 * signal readiness to trade. submitCantor runs the repository availability check with loading
 * toggled around it, and all subscriptions are added to the base class disposables.
 */
package app.navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.cantor.exchange.CantorExchangeState
import app.cantor.exchange.CantorRequirement
import app.cantor.status.CantorRequirementStatus
import app.repository2.CantorRepository
import io.reactivex.rxkotlin.addTo
import app.settings2.SingleLiveEvent
import auth.enable.GoogleAuthenticatorNavigator
import ui.base.BaseViewModel

class CantorViewModel(
    private val cantorFlow: CantorExchangeState,
    private val cantorService: CantorRepository,
    private val enableGoogleAuthenticatorNavigator: GoogleAuthenticatorNavigator
) : BaseViewModel() {

    private val _requirements = MutableLiveData<List<CantorRequirementStatus>>()
    val requirements: LiveData<List<CantorRequirementStatus>>
        get() = _requirements
    private val _verifiedUserNavigation = MutableLiveData<Unit>()
    val verifiedUserNavigation: LiveData<Unit>
        get() = _verifiedUserNavigation
    private val _googleAuthenticatorAuthNavigation = MutableLiveData<Boolean>()
    val googleAuthenticatorEnabled: LiveData<Boolean>
        get() = _googleAuthenticatorAuthNavigation
    private val _navigation = SingleLiveEvent<NavigationEvent>()
    val navigation: LiveData<NavigationEvent>
        get() = _navigation
    private val _cantorNavigation = MutableLiveData<Unit>()
    val cantorAction: LiveData<Unit>
        get() = _cantorNavigation
    private val _needsCantorEventNavigation = MutableLiveData<Unit>()
    val needsCantorAuth: LiveData<Unit>
        get() = _needsCantorEventNavigation


    fun submitCantor() {
        // Loading is switched on at subscription and off in doFinally, so it clears on success, on
        // error and on disposal alike.
        cantorService.checkCantorAvailability().doOnSubscribe { setLoading(true) }
            .doFinally { setLoading(false) }
            .subscribe({
                _navigation.value = CantorCompletedNavigation
            }, {
                // A failure goes to emitError and no navigation event is published.
                emitError(it)
            }).addTo(disposables)
    }

    fun selectRequirement(requirement: CantorRequirement) {
        // Maps each requirement to its navigation object; the event is published even when that
        // requirement is already accepted.
        when (requirement) {
            CantorRequirement.VERIFIED_USER -> _navigation.value = VerifiedUserNavigation
            CantorRequirement.GOOGLE_AUTHENTICATOR_ENABLED -> _navigation.value =
                GoogleAuthenticatorNavigation
        }
    }

    override fun onStart() {
        super.onStart()
        // Every emission from the navigator triggers handleGoogleAuthenticatorEnabled, whatever
        // value it carries.
        enableGoogleAuthenticatorNavigator.getNavigationStream().subscribe { handleGoogleAuthenticatorEnabled() }
            .addTo(disposables)
        _requirements.value = buildRequirementItems()
        // When terms were already accepted, only the verified-user signal fires and neither
        // requirement flag is recomputed.
        if (cantorFlow.cantorStatus.cantorTermsAccepted) {
            _verifiedUserNavigation.value= Unit
        } else {
            updateVerifiedUserState()
            updateGoogleAuthenticatorState()
        }
    }

    private fun handleGoogleAuthenticatorEnabled() {
        // The requirement is recorded in the shared flow state before anything below reads
        // cantorStatus, so the rebuilt list and both flags already reflect it.
        cantorFlow.updateFlowData {
            withRequirement(CantorRequirement.GOOGLE_AUTHENTICATOR_ENABLED)
        }
        _requirements.value = buildRequirementItems()
        updateVerifiedUserState()
        updateGoogleAuthenticatorState()
        // Readiness is read after the update, so this fires only once the new requirement
        // completes whatever isReadyToTrade checks.
        if (cantorFlow.cantorStatus.isReadyToTrade) _cantorNavigation.value= Unit
    }

    /**
     * The list holds one entry per CantorRequirement constant, in declaration order, each paired
     * with whether the accepted set contains it. For example, if the accepted set holds only
     * VERIFIED_USER, that entry is true and GOOGLE_AUTHENTICATOR_ENABLED is false.
     */
    private fun buildRequirementItems(): List<CantorRequirementStatus> {
        val items = mutableListOf<CantorRequirementStatus>()
        val accepted = cantorFlow.cantorStatus.cantorRequirementsAccepted
        for (requirement in CantorRequirement.values()) {
            items.add(CantorRequirementStatus(requirement, accepted.contains(requirement)))
        }
        return items
    }

    private fun updateVerifiedUserState() {
        // Publishes hasAllRequirements, true or false, to the googleAuthenticatorEnabled stream on
        // every call.
        _googleAuthenticatorAuthNavigation.value = cantorFlow.cantorStatus.hasAllRequirements
    }

    private fun updateGoogleAuthenticatorState() {
        // Fires needsCantorAuth only when hasAllRequirements is true; when it is false, the
        // previous value stays in place.
        if (cantorFlow.cantorStatus.hasAllRequirements) _needsCantorEventNavigation.value= Unit
    }
}
