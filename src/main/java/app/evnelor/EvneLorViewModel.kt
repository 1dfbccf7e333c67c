/*
 * Backs a screen that lists the payment cards for one deposit or withdrawal balance and turns user
 * actions into repository calls and LiveData updates. setMetadata must run before onStart, because
 * every repository call reads the operation type, currency code and balance id from metadata.
 * Loading the cards stores the card limit and the card count, which the later limit check
 * compares. A limit refresh runs a chain: user verification, then the card limit check, then a
 * request for a new registration notice. Deletion and verification results both end by reloading
 * the list with the old items cleared.
 */
package app.evnelor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.cards.model.Card
import app.cards.model.CardState
import app.cards.model.CardState.Result.Success as CardNotActive
import app.cards.model.CardState.Result.Loading as NoMoreCardIdsAvailable
import app.cards.model.CardState.Result.Failure as RequestFailed
import app.cards.model.CardState.Result.Empty as UnknownStatusReceived
import app.cards.model.CardState.Result.Pending as VerificationRejected
import app.cards.model.CardState.Idle.IdleState as VerificationPending
import app.cards.model.CardState.Processing.ProcessingState as CardVerified
import app.favorites.Navigator
import app.fiat.operation.EvneLorOrWithdrawalMetadata
import app.payment2.CardIssuer
import app.payment2.PaymentCard
import app.payment2.VerificationStatus
import app.repository2.CantorTransactionRepository
import app.repository2.SecurityRepository
import app.settings2.SingleLiveEvent
import app.settings2.consume
import app.settings2.withLoadingCompletable
import app.settings2.withLoadingSingle
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber
import ui.base.BaseViewModel

class EvneLorViewModel(
    private val evneLorOrWithdrawalNavigator: Navigator,
    private val depositAndWithdrawalService: CantorTransactionRepository,
    private val userInfoService: SecurityRepository
) : BaseViewModel() {

    /**
     * Tied to the card list request only; the security, deletion and order status calls drive
     * refreshing instead.
     */
    private val loading = MutableLiveData<Boolean>()
    val loadingLive: LiveData<Boolean> = loading
    private val refreshing = MutableLiveData<Boolean>()
    val refreshingLive: LiveData<Boolean> = refreshing
    private val empty = MutableLiveData<Boolean>()
    val emptyLive: LiveData<Boolean> = empty
    private val cardsState = MutableLiveData<List<Card>>()
    val cardsLive: LiveData<List<Card>> = cardsState
    private val loaded = MutableLiveData<Boolean>()
    val loadedLive: LiveData<Boolean> = loaded
    /**
     * The one-shot events below carry single actions such as navigation, dialogs and notices,
     * while the plain LiveData fields above hold screen state.
     */
    private val selectedCardId = SingleLiveEvent<String>()
    val selectedCardIdLive: LiveData<String> = selectedCardId
    private val cardIdToDelete = SingleLiveEvent<String>()
    val cardIdToDeleteLive: LiveData<String> = cardIdToDelete
    private val securityRequiredEvent = SingleLiveEvent<Unit>()
    val securityRequiredLive: LiveData<Unit> = securityRequiredEvent
    private val closeEvent = SingleLiveEvent<Unit>()
    val closeEventLive: LiveData<Unit> = closeEvent
    /**
     * Receives both the string returned by the order status request and the registration link of a
     * card whose registration is in progress.
     */
    private val registrationNotice = SingleLiveEvent<String>()
    val registrationNoticeLive: LiveData<String> = registrationNotice
    private val statusEvent = SingleLiveEvent<CardState>()
    val statusEventLive: LiveData<CardState> = statusEvent

    /**
     * Set through setMetadata; any load, delete or navigation before that throws because the
     * property is uninitialized.
     */
    private lateinit var metadata: EvneLorOrWithdrawalMetadata
    /**
     * Taken from the payment info response in the same success handler that sets loadedCardCount,
     * before the count is written.
     */
    private var cardNumberLimit: Int? = null
    // Card count of the last successful load; a list cleared for a reload does not show it.
    private var loadedCardCount: Int? = null

    /**
     * Resets the visible flags and loads without clearing, so any list already posted stays on
     * screen until the new one arrives.
     */
    override fun onStart() {
        super.onStart()
        loaded.postValue(false)
        loading.postValue(false)
        empty.postValue(false)
        loadCards(false)
    }

    /**
     * Returns without any event when no load has succeeded yet, so a limit refresh before the
     * first load does nothing visible.
     */
    private fun checkCardLimit() {
        // Only loaded cards count toward the limit; e.g. 3 cards with a limit of 3 means no new
        // card id is requested.
        val cardCount = loadedCardCount ?: return
        // A loaded count without a limit means the response carried no limit, so this throws
        // instead of comparing against nothing.
        val limit = checkNotNull(cardNumberLimit) { "cardNumberLimit not initialized" }
        if (cardCount < limit) {
            fetchNewCardId()
        } else {
            statusEvent.postValue(NoMoreCardIdsAvailable)
        }
    }

    private fun checkSecurity() {
        // A verified user goes on to the limit check; an unverified one gets the security-required
        // event and no limit check.
        userInfoService.isVerifiedUser()
            .withLoadingSingle(refreshing)
            .subscribeBy(
                onError = {
                    Timber.e(it)
                    statusEvent.postValue(RequestFailed(it))
                },
                onSuccess = { enabled ->
                    if (enabled) {
                        checkCardLimit()
                    } else {
                        // After the user enables security the screen is expected to call
                        // reloadUserInfo, which resumes the chain at the limit check.
                        securityRequiredEvent.consume()
                    }
                }
            ).addTo(disposables)
    }

    /**
     * On success the list is reloaded with clearing, so the removed card disappears and
     * loadedCardCount is updated for the next limit check.
     */
    private fun deleteCard(cardId: String) {
        depositAndWithdrawalService.cancelOrder(
            metadata.operationType,
            cardId,
            metadata.currencyCode,
            metadata.balanceId
        ).withLoadingCompletable(refreshing)
            .subscribeBy(
                onError = {
                    // hand the card back so the removal can be retried
                    cardIdToDelete.postValue(cardId)
                    statusEvent.postValue(RequestFailed(it))
                    Timber.e(it)
                },
                onComplete = { loadCards(true) }
            )
            .addTo(disposables)
    }

    /**
     * Enables security, then goes straight to the limit check without asking again whether the
     * user is verified.
     */
    fun reloadUserInfo() {
        userInfoService.enableSecurity()
            .withLoadingCompletable(refreshing)
            .subscribeBy(
                onError = {
                    Timber.e(it)
                    statusEvent.postValue(RequestFailed(it))
                },
                onComplete = { checkCardLimit() }
            ).addTo(disposables)
    }

    /**
     * Clearing also resets the empty flag, so no empty state shows while the reload is in flight.
     */
    private fun loadCards(clearCards: Boolean) {
        if (clearCards) {
            cardsState.postValue(emptyList())
            empty.postValue(false)
        }
        // The doOnSubscribe hook marks the screen as not loaded for each subscription, including
        // reloads started from deletion or verification.
        depositAndWithdrawalService.getPaymentInfo(
            metadata.operationType,
            metadata.currencyCode,
            metadata.balanceId
        ).doOnSubscribe { loaded.postValue(false) }
            .withLoadingSingle(loading)
            .subscribeBy(
                onError = {
                    Timber.e(it)
                    statusEvent.postValue(RequestFailed(it))
                },
                onSuccess = {
                    with(it) {
                        this@EvneLorViewModel.cardNumberLimit = this.cardNumberLimit
                        // The empty flag comes from the raw card list, before mapping; both lists
                        // are the same size, since mapping keeps one item per card.
                        empty.postValue(this.paymentCards.isEmpty())
                        cardsState.postValue(paymentCards.toCardItems())
                        loadedCardCount = paymentCards.size
                        // Set last, so an observer reacting to loaded already sees the list, the
                        // empty flag and the stored count.
                        loaded.postValue(true)
                    }
                }
            ).addTo(disposables)
    }

    /**
     * The order status string is passed on as a registration notice without any parsing here.
     */
    private fun fetchNewCardId() {
        depositAndWithdrawalService.getOrderStatus(metadata.operationType, metadata.currencyCode, metadata.balanceId)
            .withLoadingSingle(refreshing)
            .subscribeBy(
                onError = {
                    Timber.e(it)
                    statusEvent.postValue(RequestFailed(it))
                },
                onSuccess = {
                    registrationNotice.postValue(it)
                }
            ).addTo(disposables)
    }

    private fun List<PaymentCard>.toCardItems() = map { card ->
        Card.CardItem(
            id = card.id,
            status = when {
                // Registration in progress wins over active; a card flagged as both is shown as in
                // progress, and a card flagged as neither is inactive.
                card.isRegistrationInProgress -> Card.CardItem.CardStatus.REGISTRATION_IN_PROGRESS
                card.isActive -> Card.CardItem.CardStatus.ACTIVE
                else -> Card.CardItem.CardStatus.INACTIVE
            },
            lastFourNumbers = card.lastFourNumbers,
            expirationDate = card.expirationDate,
            issuer = when (card.issuer) {
                CardIssuer.VISA -> Card.CardItem.Issuer.VISA
                CardIssuer.MASTERCARD -> Card.CardItem.Issuer.MASTERCARD
                CardIssuer.UNKNOWN -> Card.CardItem.Issuer.UNKNOWN
            },
            registrationLink = card.registrationLink
        )
    }

    fun setMetadata(metadata: EvneLorOrWithdrawalMetadata) {
        this.metadata = metadata
    }

    fun onCardSelected(item: Card.CardItem) {
        selectedCardId.postValue(item.id)
    }

    fun requestCardDeletion(cardId: String) {
        cardIdToDelete.postValue(cardId)
    }

    fun onDeleteCard(cardId: String) {
        deleteCard(cardId)
    }

    /**
     * Only an active card leads on to the deposit or withdrawal flow, with the current metadata
     * and the card id.
     */
    fun onCardAction(item: Card.CardItem) {
        when (item.status) {
            Card.CardItem.CardStatus.ACTIVE -> {
                evneLorOrWithdrawalNavigator.navigate(
                    Navigator.Navigation.PaymentCardDepositOrWithdrawal(
                        metadata = metadata,
                        cardId = item.id
                    )
                )
            }
            Card.CardItem.CardStatus.INACTIVE -> {
                statusEvent.postValue(CardNotActive)
            }
            Card.CardItem.CardStatus.REGISTRATION_IN_PROGRESS -> {
                // Posts the card's stored link again, so the user can resume registration.
                registrationNotice.postValue(item.registrationLink)
            }
        }
    }

    fun onCloseClicked() {
        closeEvent.consume()
    }

    /**
     * Runs the whole chain: user verification, limit check, then either a registration notice or
     * NoMoreCardIdsAvailable.
     */
    fun refreshCardLimit() {
        checkSecurity()
    }

    fun refreshCards() {
        loadCards(true)
    }

    fun onVerificationResult(rawResult: String) {
        // The reload starts before the status is mapped, so the list refreshes even for NEW, which
        // posts no status event.
        loadCards(true)
        when (VerificationStatus.fromRawValue(rawResult)) {
            VerificationStatus.VERIFIED -> statusEvent.postValue(CardVerified)
            VerificationStatus.PENDING -> statusEvent.postValue(VerificationPending)
            VerificationStatus.REJECTED -> statusEvent.postValue(VerificationRejected)
            VerificationStatus.UNKNOWN -> statusEvent.postValue(UnknownStatusReceived)
            VerificationStatus.NEW -> Unit
        }
    }
}
