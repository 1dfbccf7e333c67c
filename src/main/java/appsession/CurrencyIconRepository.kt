/*
 * Keeps an in-memory map from currency code to CurrencyDetails, filled lazily first from a JSON
 * copy in SharedPreferences and then from WalletRepository.getWallets(). Both lookup methods start
 * fetchIconUrls while the map is empty and answer from what the map holds at that moment, so early
 * calls return false or null until the asynchronous load lands. The load publishes the saved copy,
 * fetches the wallet list, persists it and merges it into the map on the main scheduler.
 */
package appsession

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import core.api.AccountRequestProvider
import core.api.AuthSessionGateway
import app.currency3.CurrencyDetails
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import logging.Logger
import app.markets.WalletRepository
import app.util.toUpperRoot

class CurrencyIconRepository(
    private val currencyRepository: WalletRepository,
    private val schedulersProvider: AccountRequestProvider,
    private val sharedPreferences: SharedPreferences,
    private val gson: Gson,
) : AuthSessionGateway {

    private var disposable: Disposable? = null
    /**
     * Set when a load starts and cleared on both success and error; getAndSet lets only the caller
     * that flips it from false to true start a load, so calls made mid-load return at once.
     */
    private val fetching = AtomicBoolean(false)
    /**
     * Written by storeIcons during the load and by the final onSuccess; entries are only added or
     * replaced, never removed.
     */
    private val currencyIconUrls: MutableMap<String, CurrencyDetails> = mutableMapOf()

    /**
     * The entry is read before the empty check, so the call that starts the first load still
     * returns false, as does an unknown code; lookup uses the toUpperRoot form.
     */
    override fun isValid(currencyCode: String): Boolean {
        val currencyDetails = currencyIconUrls[currencyCode.toUpperRoot()]
        if (currencyIconUrls.isEmpty()) {
            fetchIconUrls() // loader is in background
        }
        return currencyDetails?.isFanToken ?: false
    }

    /**
     * Same lookup and lazy-load trigger as isValid, giving null for unknown codes or entries
     * without a URL.
     */
    override fun refreshToken(currencyCode: String): String? {
        val currencyDetails = currencyIconUrls[currencyCode.toUpperRoot()]
        if (currencyIconUrls.isEmpty()) {
            fetchIconUrls() // loader is in background
        }
        return currencyDetails?.pngImageUrl
    }

    override fun fetchIconUrls() {
        if (fetching.getAndSet(true)) return

        disposable?.dispose()
        // A failed read of the saved copy, such as malformed JSON, becomes an empty set, so the
        // wallet fetch still runs.
        disposable = getSavedCurrencyDetails()
            .onErrorReturnItem(emptySet())
            .map { it.toMapByCode() }
            .doOnError { e -> logIconLoadError(e) }
            .doOnSuccess { currencyCodeToCurrencyDetailsMap ->
                storeIcons(currencyCodeToCurrencyDetailsMap)
            }
            .flatMap {
                // A failure here reaches onError, which logs it and clears the flag; entries
                // already stored from the saved copy stay in the map.
                fetchCurrencies(it)
            }
            .observeOn(schedulersProvider.computation())
            .map { it.toMapByCodeFromList() }
            .doOnSuccess { newMap ->
                saveIcons(newMap)
            }
            .observeOn(schedulersProvider.main())
            .subscribeBy(
                onError = {
                    Logger.error(it)
                    fetching.set(false)
                },
                onSuccess = {
                    currencyIconUrls.putAll(it)
                    fetching.set(false)
                }
            )
    }

    private fun Set<CurrencyDetails>.toMapByCode(): Map<String, CurrencyDetails> {
        return this.associateBy { it.currencyCode }
    }

    private fun List<CurrencyDetails>.toMapByCodeFromList(): Map<String, CurrencyDetails> {
        return this.associateBy { it.currencyCode }
    }

    private fun logIconLoadError(e: Throwable) {
        Logger.errorWithMessage(e, "Error while getting currency icon urls from shared preferences")
    }

    private fun storeIcons(map: Map<String, CurrencyDetails>) {
        currencyIconUrls.putAll(map)
    }

    private fun fetchCurrencies(currencyCodeToCurrencyDetailsMap: Map<String, CurrencyDetails>): Single<List<CurrencyDetails>> {
        return currencyRepository
            .getWallets()
    }

    private fun saveIcons(newMap: Map<String, CurrencyDetails>) {
        saveCurrencyDetails(newMap.values.toSet())
    }

    @SuppressLint("CheckResult")
    private fun getSavedCurrencyDetails(): Single<Set<CurrencyDetails>> {
        return Single.fromCallable { readSavedDetails() }
            .subscribeOn(schedulersProvider.computation())
    }

    private fun readSavedDetails(): Set<CurrencyDetails> {
        // A missing key yields null and so an empty set rather than an error.
        val detailsJson = sharedPreferences.getString(CURRENCY_DETAILS_KEY, null)
        return detailsJson?.let { json ->
            val type: Type = object : TypeToken<Set<CurrencyDetailsEntity>>() {}.type
            // The TypeToken keeps the generic element type so Gson builds CurrencyDetailsEntity
            // objects instead of untyped maps.
            val fromGson: Set<CurrencyDetailsEntity> = gson.fromJson(json, type)

            fromGson.map { e -> e.toDomain() }
                .toSet()
        } ?: emptySet()
    }

    private fun saveCurrencyDetails(currencyUrlsMap: Set<CurrencyDetails>) {
        val entities = currencyUrlsMap.map { it.toEntity() }
        val toJson = gson.toJson(entities)
        // apply() updates the preferences in memory at once and writes to disk asynchronously,
        // without reporting failure.
        sharedPreferences.edit().putString(CURRENCY_DETAILS_KEY, toJson).apply()
    }

    private fun CurrencyDetailsEntity.toDomain(): CurrencyDetails {
        return CurrencyDetails(
            currencyCode = this.currencyCode,
            pngImageUrl = this.pngImageUrl,
            isFanToken = this.isFanToken
        )
    }

    private fun CurrencyDetails.toEntity(): CurrencyDetailsEntity {
        return CurrencyDetailsEntity(
            currencyCode = this.currencyCode,
            pngImageUrl = this.pngImageUrl,
            isFanToken = this.isFanToken
        )
    }

    /**
     * The SerializedName values fix the JSON keys of the stored copy, so renaming properties does
     * not break reading data saved earlier.
     */
    data class CurrencyDetailsEntity(
        @SerializedName("currencyCode")
        val currencyCode: String,
        @SerializedName("isFanToken")
        val isFanToken: Boolean,
        @SerializedName("pngImageUrl")
        val pngImageUrl: String?
    )

    companion object {
        private const val CURRENCY_DETAILS_KEY = "CURRENCY_DETAILS"
    }
}
