/*
 * Stand-in for the exchange's REST and WebSocket servers, for runs and tests (not part of the app).
 * This file is its in-memory exchange: users with API key pairs, currencies and balances (wallets) with
 * available and locked funds, markets whose orderbook matches offers (limit offers trade and rest the rest,
 * market offers fill, stop offers wait for their stop rate), trades that drive tickers and stats, cantor
 * exchanges, deposits and withdrawals with cards and 2FA, alerts, notifications, topics, agreements and news.
 * ExchangeServer.kt serves it over HTTP and WebSocket; every state change is pushed to the topics covering it.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.internal.LazilyParsedNumber
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** A refused call: answered as {"status":"Fail","errors":[codes...]} plus [extra] fields. */
class ApiError(vararg val codes: String, val extra: JsonObject? = null) : RuntimeException(codes.joinToString())

internal fun now() = System.currentTimeMillis()
internal fun uuid() = UUID.randomUUID().toString()

internal fun json(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is BigDecimal -> JsonPrimitive(LazilyParsedNumber(v.toPlainString()))
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject().also { o -> v.forEach { (k, x) -> o.add(k.toString(), json(x)) } }
    is Iterable<*> -> JsonArray().also { a -> v.forEach { a.add(json(it)) } }
    else -> JsonPrimitive(v.toString())
}

internal fun obj(vararg kv: Pair<String, Any?>): JsonObject = json(linkedMapOf(*kv)) as JsonObject

internal fun JsonObject.str(k: String): String? =
    get(k)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

internal fun JsonObject.num(k: String): BigDecimal? = str(k)?.trim()?.let { runCatching { BigDecimal(it) }.getOrNull() }

internal fun JsonObject.strings(k: String): List<String> = get(k)?.takeIf { it.isJsonArray }?.asJsonArray
    ?.map { it.asString } ?: listOfNotNull(str(k))

internal fun parseObject(s: String?): JsonObject? =
    runCatching { JsonParser.parseString(s!!).asJsonObject }.getOrNull()

internal fun hmacSha512Hex(message: String, key: String): String {
    val mac = Mac.getInstance("HmacSHA512")
    mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA512"))
    return mac.doFinal(message.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}

internal fun side(buy: Boolean) = if (buy) "Buy" else "Sell"

class Currency(val code: String, var fullName: String, var precision: Int, var fiat: Boolean, var png: String?) {
    /** Payment provision in percent, taken from deposits and added to withdrawals. */
    var feePercent: BigDecimal = BigDecimal.ZERO
}

class Balance(val id: String, val user: User, val currency: String, var name: String, val type: String) {
    var available: BigDecimal = BigDecimal.ZERO
    var locked: BigDecimal = BigDecimal.ZERO
    val address = "addr" + id.replace("-", "").take(24)
}

class User(val id: String, val publicKey: String, val privateKey: String) {
    val balances = mutableListOf<Balance>()
    val agreements = linkedSetOf<String>()
    var tradingDisabled = false
    var twoFactorMethod = "email"
    var language = "en"
    var level = 3
    val permissions = linkedSetOf("TRADING", "BALANCES", "PAYMENTS", "CANTOR")
    var cantorJoined = false
    var zenConnected = false
    var lastTwoFactorCode: String? = null
    internal var codeCount = 0
    internal val tokens = mutableSetOf<String>()
    internal val notifications = mutableListOf<JsonObject>()
    internal val alerts = mutableListOf<JsonObject>()
    internal val topicSettings = linkedMapOf<String, Boolean>()
    var pushToken: JsonObject? = null
    internal val cards = mutableListOf<JsonObject>()
    internal val pairConfig = mutableMapOf<String, Pair<Balance, Balance>>()
    internal val history = mutableListOf<JsonObject>()
    internal val trades = mutableListOf<JsonObject>()
    /** Completed payments: (time, "deposit"/"withdrawal", currency, amount), for the monthly limits. */
    internal val payments = mutableListOf<Triple<Long, String, Pair<String, BigDecimal>>>()
}

class Market(
    val code: String, val first: Currency, val second: Currency, val ratePrecision: Int,
    val firstMin: BigDecimal, val secondMin: BigDecimal, val makerFee: BigDecimal, val takerFee: BigDecimal,
) {
    internal val buys = mutableListOf<Offer>()
    internal val sells = mutableListOf<Offer>()
    internal val trades = mutableListOf<Trade>()
    internal val stops = mutableListOf<StopOffer>()
    internal val prevLevel = mutableMapOf<Pair<Boolean, BigDecimal>, BigDecimal>()
    var rate: BigDecimal? = null
    var previousRate: BigDecimal? = null
    var time = now()
}

class Offer(
    val id: String, val user: User, val market: Market, val buy: Boolean, val rate: BigDecimal?,
    val startAmount: BigDecimal, val firstBal: Balance, val secondBal: Balance, val mode: String,
    val postOnly: Boolean, val time: Long,
) {
    var amount: BigDecimal = startAmount
    var locked: BigDecimal = BigDecimal.ZERO
    var received: BigDecimal = BigDecimal.ZERO
}

class Trade(val id: String, val market: Market, val time: Long, val amount: BigDecimal, val rate: BigDecimal, val takerBuy: Boolean)

class StopOffer(
    val id: String, val user: User, val market: Market, val buy: Boolean, val amount: BigDecimal,
    val rate: BigDecimal?, val stopRate: BigDecimal, val mode: String, val firstBal: Balance,
    val secondBal: Balance, val time: Long,
) {
    val operationId = uuid()
    var status = "active"
    var offerId = ""
    var reason = ""
}

class CantorMarket(
    val main: String, val price: String, var rate: BigDecimal, val mainMin: BigDecimal, val mainMax: BigDecimal,
    val priceMin: BigDecimal, val priceMax: BigDecimal, val rateScale: Int,
) {
    var enabled = true
}

/**
 * The exchange's state and rules. Callers hold its monitor (synchronized(exchange)) around every call;
 * [publish] sends a push to a topic (module+path), to everyone (userId null) or to one user's private
 * subscriptions.
 */
class Exchange(private val publish: (topic: String, userId: String?, message: JsonElement) -> Unit) {
    val users = LinkedHashMap<String, User>()
    val currencies = LinkedHashMap<String, Currency>()
    val markets = LinkedHashMap<String, Market>()
    val cantorMarkets = LinkedHashMap<String, CantorMarket>()
    internal val articles = mutableListOf<JsonObject>()
    internal val topics = mutableListOf<JsonObject>()
    var cantorEnabled = true
    /** How long the cantor takes to settle an exchange before it pushes the final status. */
    var cantorSettleMs = 300L
    var baseUrl = "http://127.0.0.1/"
    var depositSingleLimit = BigDecimal("10000")
    var depositMonthlyLimit = BigDecimal("50000")
    var withdrawalSingleLimit = BigDecimal("10000")
    var withdrawalMonthlyLimit = BigDecimal("50000")
    var alertsLimit = 20
    var balancesPerCurrencyLimit = 10
    private val links = HashMap<String, () -> String>()
    private val deposits = HashMap<String, () -> Unit>()
    private val twoFa = HashMap<String, Triple<User, String, IntArray>>()
    private val timer = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "exchange-stub-timer").apply { isDaemon = true } }

    // ---- what changed during one call; flush() pushes it ----
    private val touchedLevels = LinkedHashMap<Triple<Market, Boolean, BigDecimal>, BigDecimal>()
    private val touchedBalances = LinkedHashSet<Balance>()
    private val touchedMarkets = LinkedHashSet<Market>()
    private val offerEvents = mutableListOf<Pair<Offer, String>>()
    private val tradeEvents = mutableListOf<Trade>()
    private val userTradeEvents = mutableListOf<Triple<User, Market, JsonObject>>()
    private val stopEvents = mutableListOf<StopOffer>()
    private val otherEvents = mutableListOf<Triple<String, String?, JsonElement>>()

    // ---------------------------------------------------------------- seeding and lookups

    fun addUser(publicKey: String, privateKey: String): User =
        User(uuid(), publicKey, privateKey).also { users[publicKey] = it }

    fun user(publicKey: String) = users[publicKey] ?: throw IllegalArgumentException("no user $publicKey")

    fun currency(code: String): Currency = currencies.getOrPut(code.uppercase()) {
        val fiat = code.uppercase() in FIAT
        Currency(code.uppercase(), code.uppercase(), if (fiat) 2 else 8, fiat, null)
    }

    fun addMarket(code: String, firstScale: Int, secondScale: Int, firstMin: BigDecimal, secondMin: BigDecimal,
                  ratePrecision: Int, makerFee: BigDecimal, takerFee: BigDecimal): Market {
        val (a, b) = code.uppercase().split("-").also { require(it.size == 2) { "market code like BTC-PLN" } }
        val first = currency(a).also { it.precision = firstScale }
        val second = currency(b).also { it.precision = secondScale }
        return Market("$a-$b", first, second, ratePrecision, firstMin, secondMin, makerFee, takerFee)
            .also { markets[it.code] = it }
    }

    fun market(code: String) = markets[code.uppercase()] ?: throw ApiError("TICKER_NOT_FOUND")

    fun addArticle(title: String, url: String, locale: String, publishedAt: Long) {
        articles += obj("id" to articles.size + 1, "title" to title, "url" to url, "locale" to locale,
            "datePublishedTimestamp" to publishedAt)
    }

    fun addTopic(name: String, description: Map<String, String>) {
        topics += obj("name" to name, "description" to description)
    }

    fun newBalance(u: User, currency: String, name: String?, type: String? = null): Balance {
        val cur = currency(currency)
        if (u.balances.count { it.currency == cur.code } >= balancesPerCurrencyLimit) throw ApiError("BALANCE_COUNT_LIMIT_EXCEEDED")
        val b = Balance(uuid(), u, cur.code, name ?: cur.code, type ?: if (cur.fiat) "FIAT" else "CRYPTO")
        u.balances += b
        otherEvents += Triple("balances/balance/IXMEDOR/createBalance", u.id, balanceJson(b))
        return b
    }

    fun balance(u: User, id: String): Balance = u.balances.find { it.id == id } ?: throw ApiError("VALIDATION_ERROR")

    private fun defaultBalance(u: User, cur: Currency) = u.balances.find { it.currency == cur.code } ?: newBalance(u, cur.code, null)

    /** Credits funds as a completed deposit: history, notification and the updateFunds push. */
    fun credit(b: Balance, amount: BigDecimal, type: String = "ADD_FUNDS", notify: Boolean = true) {
        b.available += amount
        history(b, type, amount)
        if (notify) notify(b.user, obj("notificationType" to "DEPOSIT_NOTIFICATION", "currency" to b.currency, "amount" to amount))
    }

    // ---------------------------------------------------------------- JSON views

    fun balanceJson(b: Balance) = obj(
        "id" to b.id, "userId" to b.user.id, "name" to b.name, "currency" to b.currency, "type" to b.type,
        "availableFunds" to b.available, "totalFunds" to b.available + b.locked, "lockedFunds" to b.locked,
    )

    fun marketJson(m: Market) = obj(
        "code" to m.code,
        "first" to obj("currency" to m.first.code, "minOffer" to m.firstMin, "scale" to m.first.precision),
        "second" to obj("currency" to m.second.code, "minOffer" to m.secondMin, "scale" to m.second.precision),
        "ratePrecision" to m.ratePrecision,
    )

    fun ticker(m: Market) = obj(
        "market" to marketJson(m), "time" to m.time, "highestBid" to m.buys.firstOrNull()?.rate,
        "lowestAsk" to m.sells.firstOrNull()?.rate, "rate" to m.rate, "previousRate" to m.previousRate,
    )

    fun stats(m: Market): JsonObject {
        val since = now() - DAY
        val day = m.trades.filter { it.time >= since }
        return obj(
            "m" to m.code, "h" to day.maxOfOrNull { it.rate }, "l" to day.minOfOrNull { it.rate },
            "v" to day.fold(BigDecimal.ZERO) { s, t -> s + t.amount },
            "r24h" to (m.trades.lastOrNull { it.time < since } ?: day.firstOrNull())?.rate,
        )
    }

    private fun level(m: Market, buy: Boolean, rate: BigDecimal): JsonObject? {
        val at = (if (buy) m.buys else m.sells).filter { it.rate == rate }
        if (at.isEmpty()) return null
        val ca = at.fold(BigDecimal.ZERO) { s, o -> s + o.amount }
        return obj("ra" to rate, "ca" to ca, "sa" to at.fold(BigDecimal.ZERO) { s, o -> s + o.startAmount },
            "pa" to (m.prevLevel[buy to rate] ?: ca), "co" to at.size)
    }

    fun orderbook(m: Market, limit: Int?): JsonObject {
        fun side(buy: Boolean) = (if (buy) m.buys else m.sells).map { it.rate!! }.distinct()
            .take(limit ?: Int.MAX_VALUE).mapNotNull { level(m, buy, it) }
        return obj("buy" to side(true), "sell" to side(false), "timestamp" to now(), "seqNo" to m.trades.size)
    }

    fun transaction(t: Trade) = obj("id" to t.id, "t" to t.time, "a" to t.amount, "r" to t.rate, "ty" to side(t.takerBuy))

    fun transactions(m: Market, limit: Int?) = m.trades.asReversed().take(limit ?: 10).map(::transaction)

    fun candles(m: Market, resolutionSeconds: Int, from: Long, to: Long): List<JsonElement> {
        fun ms(t: Long) = if (t < 100_000_000_000L) t * 1000 else t
        val step = resolutionSeconds.coerceAtLeast(1) * 1000L
        return m.trades.filter { it.time in ms(from)..ms(to) }.groupBy { it.time / step * step }.map { (start, ts) ->
            json(listOf(start.toString(), obj("o" to ts.first().rate, "c" to ts.last().rate, "h" to ts.maxOf { it.rate },
                "l" to ts.minOf { it.rate }, "v" to ts.fold(BigDecimal.ZERO) { s, t -> s + t.amount }, "co" to ts.size)))
        }
    }

    fun offerJson(o: Offer) = obj(
        "market" to o.market.code, "id" to o.id, "offerId" to o.id, "offerType" to side(o.buy), "entryType" to side(o.buy),
        "currentAmount" to o.amount, "lockedAmount" to o.locked, "rate" to o.rate, "startAmount" to o.startAmount,
        "time" to o.time, "mode" to o.mode, "receivedAmount" to o.received, "postOnly" to o.postOnly,
        "firstBalanceId" to o.firstBal.id, "secondBalanceId" to o.secondBal.id,
    )

    fun offers(u: User, market: String?) = markets.values.filter { market == null || it.code == market.uppercase() }
        .flatMap { it.buys + it.sells }.filter { it.user === u }.sortedBy { it.time }.map(::offerJson)

    fun stopJson(s: StopOffer) = obj(
        "id" to s.id, "operationId" to s.operationId, "userId" to s.user.id, "market" to s.market.code,
        "amount" to s.amount, "rate" to (s.rate ?: s.stopRate), "stopRate" to s.stopRate, "offerType" to side(s.buy),
        "type" to side(s.buy), "mode" to s.mode, "balances" to mapOf("first" to s.firstBal.id, "second" to s.secondBal.id),
        "createdAt" to s.time, "status" to s.status, "flags" to emptyList<String>(),
    )

    fun stops(u: User, market: String?) = markets.values.filter { market == null || it.code == market.uppercase() }
        .flatMap { it.stops }.filter { it.user === u }.map(::stopJson)

    fun tradingConfig(u: User, m: Market): JsonObject {
        val (f, s) = balancesFor(u, m, null, null)
        val fees = obj("commissions" to obj("maker" to m.makerFee, "taker" to m.takerFee))
        return obj("buy" to fees, "sell" to fees, "first" to obj("balanceId" to f.id, "minValue" to m.firstMin),
            "second" to obj("balanceId" to s.id, "minValue" to m.secondMin))
    }

    fun setTradingConfig(u: User, m: Market, body: JsonObject) {
        val f = balance(u, body.str("first") ?: "")
        val s = balance(u, body.str("second") ?: "")
        if (f.currency != m.first.code || s.currency != m.second.code) throw ApiError("VALIDATION_ERROR")
        u.pairConfig[m.code] = f to s
    }

    // ---------------------------------------------------------------- offers and matching

    private fun balancesFor(u: User, m: Market, firstId: String?, secondId: String?): Pair<Balance, Balance> {
        val conf = u.pairConfig[m.code]
        val f = firstId?.let { balance(u, it) } ?: conf?.first ?: defaultBalance(u, m.first)
        val s = secondId?.let { balance(u, it) } ?: conf?.second ?: defaultBalance(u, m.second)
        if (f.currency != m.first.code || s.currency != m.second.code) throw ApiError("VALIDATION_ERROR")
        return f to s
    }

    /** POST trading/offer/{pair}: offerType, amount, rate, price/total, mode (or type), postOnly, balance ids. */
    fun createOffer(u: User, marketCode: String, b: JsonObject): JsonObject {
        val m = market(marketCode)
        val buy = b.str("offerType")?.lowercase()?.let { it == "buy" } ?: throw ApiError("MALFORMED_REQUEST")
        val mode = (b.str("mode") ?: b.str("type")?.takeIf { it.lowercase() in setOf("limit", "market") } ?: "limit").lowercase()
        val bal = b.get("balances")?.takeIf { it.isJsonObject }?.asJsonObject
        val (f, s) = balancesFor(u, m, b.str("firstBalanceId") ?: bal?.str("first"), b.str("secondBalanceId") ?: bal?.str("second"))
        return place(u, m, buy, mode, b.num("amount"), b.num("rate"), b.num("price") ?: b.num("total"),
            b.get("postOnly")?.let { it.isJsonPrimitive && it.asBoolean } ?: false, f, s)
    }

    fun place(u: User, m: Market, buy: Boolean, mode: String, amount: BigDecimal?, rate: BigDecimal?, price: BigDecimal?,
              postOnly: Boolean, f: Balance, s: Balance): JsonObject {
        if (u.tradingDisabled) throw ApiError("USER_TRADING_DISABLED")
        val limit = mode != "market"
        if (limit && (amount == null || rate == null) || !limit && amount == null && price == null) throw ApiError("MALFORMED_REQUEST")
        if (listOfNotNull(amount, rate, price).any { it.signum() <= 0 }) throw ApiError("MALFORMED_REQUEST")
        if (amount != null && amount.stripTrailingZeros().scale() > m.first.precision) throw ApiError("INVALID_AMOUNT_PRECISION")
        if (rate != null && rate.stripTrailingZeros().scale() > m.ratePrecision) throw ApiError("PRICE_PRECISION_INVALID")
        val r = rate?.setScale(m.ratePrecision)
        if (limit && (amount!! < m.firstMin || amount * r!! < m.secondMin)) throw ApiError("OFFER_FUNDS_NOT_EXCEEDING_MINIMUMS")
        val book = if (buy) m.sells else m.buys
        if (book.any { it.user === u && (r == null || (if (buy) it.rate!! <= r else it.rate!! >= r)) }) throw ApiError("SELF_TRADING")
        val o = Offer(uuid(), u, m, buy, r, amount ?: book.fold(BigDecimal.ZERO) { x, y -> x + y.amount }, f, s, mode, postOnly, now())
        touchedBalances += listOf(f, s)
        if (limit) {
            val payer = if (buy) s else f
            val need = if (buy) (amount!! * r!!).setScale(m.second.precision, RoundingMode.UP) else amount!!
            if (payer.available < need) throw ApiError("FUNDS_NOT_SUFFICIENT")
            payer.available -= need; payer.locked += need; o.locked = need
            history(payer, "LOCK_FUNDS", need.negate())
        } else if (if (buy) s.available.signum() <= 0 else f.available < (amount ?: BigDecimal.ONE.movePointLeft(m.first.precision))) {
            throw ApiError("FUNDS_NOT_SUFFICIENT")
        }
        val tx = match(o, if (limit) null else price)
        if (!limit && tx.isEmpty()) throw ApiError("OFFER_COULD_NOT_BE_FILLED")
        if (limit && o.amount.signum() > 0) {
            touchLevel(m, buy, r!!)
            val list = if (buy) m.buys else m.sells
            val at = list.indexOfFirst { if (buy) it.rate!! < r else it.rate!! > r }
            list.add(if (at < 0) list.size else at, o)
            offerEvents += o to "update"
        }
        afterChange(m)
        return obj("completed" to (!limit || o.amount.signum() == 0), "offerId" to o.id, "transactions" to tx)
    }

    private fun match(t: Offer, budget: BigDecimal?): List<JsonObject> {
        val m = t.market
        val book = if (t.buy) m.sells else m.buys
        val tx = mutableListOf<JsonObject>()
        var left = budget
        while (t.amount.signum() > 0 && book.isNotEmpty()) {
            val mk = book[0]
            val rate = mk.rate!!
            if (t.rate != null && (if (t.buy) rate > t.rate else rate < t.rate)) break
            var q = t.amount.min(mk.amount)
            if (t.mode == "market") {
                val cap = if (t.buy) left?.min(t.secondBal.available) ?: t.secondBal.available else left
                if (cap != null) q = q.min(cap.divide(rate, m.first.precision, RoundingMode.DOWN))
                if (!t.buy) q = q.min(t.firstBal.available)
            }
            if (q.signum() <= 0) break
            val cost = trade(t, mk, q)
            left = left?.subtract(cost)
            tx += obj("amount" to q, "rate" to rate)
        }
        return tx
    }

    /** One fill of [q] at the maker's rate; returns what the buyer paid in the second currency. */
    private fun trade(t: Offer, mk: Offer, q: BigDecimal): BigDecimal {
        val m = t.market
        val rate = mk.rate!!
        val cost = (q * rate).setScale(m.second.precision, RoundingMode.UP)
        val buyer = if (t.buy) t else mk
        val seller = if (t.buy) mk else t
        touchLevel(m, mk.buy, rate)
        pay(buyer, buyer.secondBal, cost)
        pay(seller, seller.firstBal, q)
        val buyerFee = (q * (if (buyer === t) m.takerFee else m.makerFee)).setScale(m.first.precision, RoundingMode.DOWN)
        val sellerFee = (cost * (if (seller === t) m.takerFee else m.makerFee)).setScale(m.second.precision, RoundingMode.DOWN)
        buyer.firstBal.available += q - buyerFee; buyer.received += q - buyerFee
        seller.secondBal.available += cost - sellerFee; seller.received += cost - sellerFee
        history(buyer.secondBal, "TRANSACTION_POST_OUTGOING", cost.negate())
        history(buyer.firstBal, "TRANSACTION_POST_INCOMING", q - buyerFee)
        history(seller.firstBal, "TRANSACTION_POST_OUTGOING", q.negate())
        history(seller.secondBal, "TRANSACTION_POST_INCOMING", cost - sellerFee)
        t.amount -= q; mk.amount -= q
        relock(buyer); relock(seller)
        touchedBalances += listOf(buyer.firstBal, buyer.secondBal, seller.firstBal, seller.secondBal)
        if (mk.amount.signum() == 0) (if (mk.buy) m.buys else m.sells).remove(mk)
        offerEvents += mk to if (mk.amount.signum() == 0) "remove" else "update"
        val tr = Trade(uuid(), m, now(), q, rate, t.buy)
        m.trades += tr; tradeEvents += tr
        m.previousRate = m.rate; m.rate = rate; m.time = tr.time
        for ((o, fee) in listOf(buyer to buyerFee, seller to sellerFee)) {
            val item = obj("id" to tr.id, "market" to m.code, "time" to tr.time, "amount" to q, "rate" to rate,
                "initializedBy" to side(t.buy), "wasTaker" to (o === t), "userAction" to side(o.buy), "commissionValue" to fee.toPlainString())
            o.user.trades += item; userTradeEvents += Triple(o.user, m, item)
        }
        return cost
    }

    private fun pay(o: Offer, b: Balance, x: BigDecimal) {
        if (o.mode == "market") b.available -= x else { o.locked -= x; b.locked -= x }
    }

    /** Keeps a limit offer's lock at what its rest needs and hands the excess back. */
    private fun relock(o: Offer) {
        if (o.mode == "market") return
        val target = if (o.buy) (o.amount * o.rate!!).setScale(o.market.second.precision, RoundingMode.UP) else o.amount
        val extra = o.locked - target
        if (extra.signum() > 0) release(o, extra)
    }

    private fun release(o: Offer, x: BigDecimal) {
        val b = if (o.buy) o.secondBal else o.firstBal
        o.locked -= x; b.locked -= x; b.available += x
        history(b, "UNLOCK_FUNDS", x)
        touchedBalances += b
    }

    fun cancelOffer(u: User, offerId: String) {
        val o = markets.values.flatMap { it.buys + it.sells }.find { it.id == offerId && it.user === u } ?: throw ApiError("OFFER_NOT_FOUND")
        touchLevel(o.market, o.buy, o.rate!!)
        (if (o.buy) o.market.buys else o.market.sells).remove(o)
        if (o.locked.signum() > 0) release(o, o.locked)
        offerEvents += o to "remove"
        afterChange(o.market)
    }

    private fun touchLevel(m: Market, buy: Boolean, rate: BigDecimal) {
        val key = Triple(m, buy, rate)
        if (key !in touchedLevels) touchedLevels[key] = level(m, buy, rate)?.get("ca")?.asBigDecimal ?: BigDecimal.ZERO
        touchedMarkets += m
    }

    // ---------------------------------------------------------------- stop offers

    /** POST trading/stop/offer/{pair}: offerType, amount, stopRate, mode (stop-limit/stop-market), rate, balances. */
    fun createStop(u: User, marketCode: String, b: JsonObject): String {
        val m = market(marketCode)
        if (u.tradingDisabled) throw ApiError("USER_TRADING_DISABLED")
        val buy = b.str("offerType")?.lowercase()?.let { it == "buy" } ?: throw ApiError("MALFORMED_REQUEST")
        val mode = b.str("mode")?.lowercase() ?: "stop-limit"
        val amount = b.num("amount"); val stopRate = b.num("stopRate"); val rate = b.num("rate")
        if (amount == null || stopRate == null || mode !in setOf("stop-limit", "stop-market") || mode == "stop-limit" && rate == null) throw ApiError("MALFORMED_REQUEST")
        if (stopRate.stripTrailingZeros().scale() > m.ratePrecision || (rate?.stripTrailingZeros()?.scale() ?: 0) > m.ratePrecision) throw ApiError("PRICE_PRECISION_INVALID")
        val bal = b.get("balances")?.takeIf { it.isJsonObject }?.asJsonObject
        val (f, s) = balancesFor(u, m, bal?.str("first"), bal?.str("second"))
        val need = if (buy) (amount * (rate ?: stopRate)).setScale(m.second.precision, RoundingMode.UP) else amount
        if ((if (buy) s else f).available < need) throw ApiError("FUNDS_NOT_SUFFICIENT")
        val ignore = b.get("ignoreInvalidStopRate")?.let { it.isJsonPrimitive && it.asBoolean } ?: false
        if (!ignore && m.rate != null && (if (buy) stopRate <= m.rate!! else stopRate >= m.rate!!)) throw ApiError("INVALID_STOP_RATE")
        val st = StopOffer(uuid(), u, m, buy, amount, rate?.setScale(m.ratePrecision), stopRate.setScale(m.ratePrecision), mode, f, s, now())
        m.stops += st; stopEvents += st
        afterChange(m)
        return st.id
    }

    fun cancelStop(u: User, marketCode: String, id: String) {
        val m = market(marketCode)
        val st = m.stops.find { it.id == id && it.user === u } ?: throw ApiError("OFFER_NOT_FOUND")
        m.stops -= st; st.status = "cancelled"; stopEvents += st
        flush()
    }

    private fun afterChange(m: Market) {
        var guard = 0
        while (guard++ < 1000) {
            val r = m.rate ?: break
            val st = m.stops.firstOrNull { if (it.buy) r >= it.stopRate else r <= it.stopRate } ?: break
            m.stops -= st
            st.status = "triggered"; stopEvents += st
            val res = runCatching {
                place(st.user, m, st.buy, if (st.mode == "stop-market") "market" else "limit", st.amount, st.rate, null, false, st.firstBal, st.secondBal)
            }
            st.status = if (res.isSuccess) "accepted" else "rejected"
            st.offerId = res.getOrNull()?.str("offerId") ?: ""
            st.reason = (res.exceptionOrNull() as? ApiError)?.codes?.joinToString() ?: ""
            stopEvents += st
        }
        checkAlerts(m)
        flush()
    }

    // ---------------------------------------------------------------- pushes

    fun flush() {
        val t = now()
        touchedLevels.entries.groupBy { it.key.first }.forEach { (m, es) ->
            val changes = es.map { (k, before) ->
                m.prevLevel[k.second to k.third] = before
                val st = level(m, k.second, k.third)
                if (st == null) m.prevLevel.remove(k.second to k.third)
                obj("marketCode" to m.code, "entryType" to side(k.second), "rate" to k.third,
                    "action" to if (st == null) "remove" else "update", "state" to st)
            }
            publish("trading/orderbook/${m.code}", null, obj("changes" to changes, "timestamp" to t))
        }
        tradeEvents.groupBy { it.market }.forEach { (m, ts) ->
            publish("trading/transactions/${m.code}", null, obj("transactions" to ts.map(::transaction)))
        }
        touchedMarkets.forEach { m ->
            publish("trading/ticker", null, ticker(m)); publish("trading/ticker/${m.code}", null, ticker(m))
            publish("trading/stats", null, json(listOf(stats(m)))); publish("trading/stats/${m.code}", null, stats(m))
        }
        offerEvents.forEach { (o, action) ->
            val msg = obj("id" to o.id, "offerId" to o.id, "market" to o.market.code, "entryType" to side(o.buy),
                "rate" to o.rate, "action" to action, "state" to offerJson(o))
            publish("trading/offers", o.user.id, msg); publish("trading/offers/${o.market.code}", o.user.id, msg)
        }
        userTradeEvents.forEach { (u, m, item) -> publish("trading/history/transactions/${m.code}", u.id, item) }
        stopEvents.forEach { st ->
            val msg = obj("action" to st.status, "rejectionReason" to st.reason, "exchangeOfferId" to st.offerId, "state" to stopJson(st))
            publish("trading/stop/offers", st.user.id, msg); publish("trading/stop/offers/${st.market.code}", st.user.id, msg)
        }
        touchedBalances.forEach { b -> publish("balances/balance/IXMEDOR/updateFunds", b.user.id, balanceJson(b)) }
        otherEvents.forEach { (topic, user, msg) -> publish(topic, user, msg) }
        touchedLevels.clear(); touchedBalances.clear(); touchedMarkets.clear(); offerEvents.clear()
        tradeEvents.clear(); userTradeEvents.clear(); stopEvents.clear(); otherEvents.clear()
    }

    /** Pushes the current state of a public topic to a new subscriber. */
    fun snapshot(topic: String): List<JsonElement> {
        val p = topic.split("/")
        val m = p.getOrNull(2)?.let { markets[it.uppercase()] }
        return when {
            topic == "trading/ticker" -> markets.values.map(::ticker)
            topic == "trading/stats" -> listOf(json(markets.values.map(::stats)))
            m == null -> emptyList()
            p[1] == "ticker" -> listOf(ticker(m))
            p[1] == "stats" -> listOf(stats(m))
            p[1] == "orderbook" -> listOf(obj("changes" to (m.buys + m.sells).map { it.buy to it.rate!! }.distinct().map { (buy, r) ->
                obj("marketCode" to m.code, "entryType" to side(buy), "rate" to r, "action" to "update", "state" to level(m, buy, r))
            }, "timestamp" to now()))
            else -> emptyList()
        }
    }

    // ---------------------------------------------------------------- balances and history

    fun history(b: Balance, type: String, value: BigDecimal) {
        b.user.history += obj("historyId" to uuid(), "balance" to balanceJson(b), "time" to now(), "type" to type, "value" to value)
        touchedBalances += b
    }

    /** GET balances/IXMEDOR/history?query={balancesId, balanceCurrencies, types, limit, offset} */
    fun balanceHistory(u: User, query: String?): JsonObject {
        val q = parseObject(query) ?: obj("balanceCurrencies" to listOfNotNull(query?.takeIf { it.isNotBlank() }))
        val ids = q.strings("balancesId") + q.strings("balanceId")
        val curs = q.strings("balanceCurrencies").map { it.uppercase() }
        val types = q.strings("types")
        val all = u.history.asReversed().filter { e ->
            val b = e.getAsJsonObject("balance")
            (ids.isEmpty() || b.str("id") in ids) && (curs.isEmpty() || b.str("currency") in curs) && (types.isEmpty() || e.str("type") in types)
        }
        val limit = q.num("limit")?.toInt() ?: 20
        val offset = q.num("offset")?.toInt() ?: ((q.num("page")?.toInt() ?: 0) * limit)
        return obj("items" to all.drop(offset).take(limit), "hasNextPage" to (all.size > offset + limit))
    }

    /** GET trading/history/transactions?query={markets, limit, fromTime, toTime, nextPageCursor}; cursor = offset. */
    fun tradeHistory(u: User, query: String?): JsonObject {
        val q = parseObject(query) ?: obj("markets" to listOfNotNull(query?.takeIf { it.isNotBlank() }))
        val markets = q.strings("markets").map { it.uppercase() }
        val from = q.num("fromTime")?.toLong() ?: 0L
        val to = q.strings("toTime").firstOrNull()?.toLongOrNull() ?: Long.MAX_VALUE
        val all = u.trades.asReversed().filter { (markets.isEmpty() || it.str("market") in markets) && it.get("time").asLong in from..to }
        val cursor = q.str("nextPageCursor")?.takeIf { it.isNotEmpty() } ?: "start"
        val offset = cursor.removePrefix("o").toIntOrNull() ?: 0
        val limit = q.num("limit")?.toInt() ?: 10
        val next = if (all.size > offset + limit) "o${offset + limit}" else cursor
        return obj("items" to all.drop(offset).take(limit), "query" to obj("markets" to markets, "limit" to limit,
            "nextPageCursor" to listOf(cursor)), "nextPageCursor" to next)
    }

    // ---------------------------------------------------------------- cantor

    fun addCantorMarket(name: String, rate: BigDecimal, mainMin: BigDecimal, mainMax: BigDecimal, priceMin: BigDecimal, priceMax: BigDecimal) {
        val (a, b) = name.uppercase().split("/")
        currency(a); currency(b)
        cantorMarkets["$a/$b"] = CantorMarket(a, b, rate, mainMin, mainMax, priceMin, priceMax, rate.scale())
    }

    fun cantorMarketsJson() = cantorMarkets.map { (name, c) ->
        obj("enabled" to (c.enabled && cantorEnabled), "mainCurrencyMaxValue" to c.mainMax, "mainCurrencyMinValue" to c.mainMin,
            "name" to name, "priceCurrencyMaxValue" to c.priceMax, "priceCurrencyMinValue" to c.priceMin, "rateScale" to c.rateScale)
    }

    /** Rate, target amount and rate currency for exchanging [amount] of [src] into [dst]. */
    fun quote(src: String, dst: String, amount: BigDecimal): Triple<BigDecimal, BigDecimal, String> {
        val p = currency(dst).precision
        cantorMarkets["${src.uppercase()}/${dst.uppercase()}"]?.takeIf { it.enabled }?.let {
            return Triple(it.rate, (amount * it.rate).setScale(p, RoundingMode.DOWN), it.price)
        }
        cantorMarkets["${dst.uppercase()}/${src.uppercase()}"]?.takeIf { it.enabled }?.let {
            return Triple(it.rate, amount.divide(it.rate, p, RoundingMode.DOWN), it.price)
        }
        throw ApiError("VALIDATION_ERROR")
    }

    fun quoteJson(src: String, dst: String, amount: BigDecimal): JsonObject {
        val (rate, target, cur) = quote(src, dst, amount)
        val t = now()
        return obj("expirationTimestamp" to t + 30_000, "rate" to rate, "rateCurrency" to cur, "serverTimestamp" to t, "targetAmount" to target)
    }

    /** POST cantor_service/exchanges; the result comes on cantor_service/exchanges/status. */
    fun cantorExchange(u: User, b: JsonObject): String {
        if (!cantorEnabled) throw ApiError("UNDER_MAINTENANCE")
        if (!u.cantorJoined) throw ApiError("PERMISSIONS_NOT_SUFFICIENT")
        val src = balance(u, b.str("sourceBalanceId") ?: ""); val dst = balance(u, b.str("targetBalanceId") ?: "")
        val amount = b.num("amount") ?: throw ApiError("VALIDATION_ERROR")
        val (rate, target, _) = quote(src.currency, dst.currency, amount)
        if (b.num("rate")?.compareTo(rate) != 0) throw ApiError("VALIDATION_ERROR")
        val c = cantorMarkets["${src.currency}/${dst.currency}"] ?: cantorMarkets.getValue("${dst.currency}/${src.currency}")
        val (min, max) = if (c.main == src.currency) c.mainMin to c.mainMax else c.priceMin to c.priceMax
        if (amount < min) throw ApiError("MIN_TRANSACTION_VALUE_NOT_REACHED")
        if (amount > max) throw ApiError("MAX_TRANSACTION_VALUE_EXCEEDED")
        if (src.available < amount) throw ApiError("NOT_ENOUGH_FUNDS")
        src.available -= amount
        history(src, "FIAT_CANTOR_SUBTRACT_FUNDS", amount.negate())
        dst.available += target
        history(dst, "FIAT_CANTOR_ADD_FUNDS", target)
        val id = uuid()
        val status = { s: String -> obj("exchangeId" to id, "status" to s, "rate" to rate, "targetAmount" to target) }
        otherEvents += Triple("cantor_service/exchanges/status", u.id, status("IN_PROGRESS"))
        flush()
        later(cantorSettleMs) { otherEvents += Triple("cantor_service/exchanges/status", u.id, status("FINISHED")); flush() }
        return id
    }

    // ---------------------------------------------------------------- payments, cards, 2FA

    fun fee(currency: String, amount: BigDecimal): BigDecimal {
        val c = currency(currency)
        return (amount * c.feePercent).movePointLeft(2).setScale(c.precision, RoundingMode.UP)
    }

    fun operators(currency: String, op: String) = if (!currency(currency).fiat) listOf(obj("name" to "crypto_$op", "enabled" to true, "visible" to true)) else
        listOf("paymento", "zen_app").map { obj("name" to "${it}_$op", "enabled" to true, "visible" to true) }

    fun currencyDetails(currency: String, op: String): JsonObject {
        val c = currency(currency)
        return obj("id" to currencies.keys.indexOf(c.code) + 1, "name" to c.code.lowercase(), "fullName" to c.fullName,
            "type" to if (c.fiat) "FIAT" else "CRYPTO", "precision" to c.precision, "allowMultiaddress" to false,
            "enabledOperators" to operators(c.code, op))
    }

    private fun monthly(u: User, kind: String, currency: String): BigDecimal {
        val since = now() - 30 * DAY
        return u.payments.filter { it.first >= since && it.second == kind && it.third.first == currency }
            .fold(BigDecimal.ZERO) { s, p -> s + p.third.second }
    }

    private fun checkLimits(u: User, kind: String, currency: String, amount: BigDecimal) {
        val (single, month) = if (kind == "deposit") depositSingleLimit to depositMonthlyLimit else withdrawalSingleLimit to withdrawalMonthlyLimit
        if (amount.signum() <= 0) throw ApiError("AMOUNT_TOO_LOW")
        if (amount > single) throw ApiError("MAX_TRANSACTION_VALUE_EXCEEDED")
        if (monthly(u, kind, currency) + amount > month) throw ApiError("MONTHLY_LIMIT_EXCEEDED")
    }

    fun customer(u: User, currency: String) = obj(
        "userId" to u.id, "cardNumberLimit" to 5.0, "depositMonthlyLimit" to depositMonthlyLimit,
        "depositMonthlySummary" to monthly(u, "deposit", currency.uppercase()), "depositSingleLimit" to depositSingleLimit,
        "withdrawalMonthlyLimit" to withdrawalMonthlyLimit, "withdrawalMonthlySummary" to monthly(u, "withdrawal", currency.uppercase()),
        "withdrawalSingleLimit" to withdrawalSingleLimit,
    )

    private fun link(action: () -> String): String = uuid().also { links[it] = action }.let { "${baseUrl}link/$it" }

    /** GET link/{token}: the page behind a payment, card registration or sign-in link; using it does the work. */
    fun openLink(token: String): String? = links.remove(token)?.invoke()

    /** POST payments/{op}/{method}/{currency}/customs: action LIST, DEACTIVATE, REGISTER or type GetAccountIntegrationStatus. */
    fun customs(u: User, currency: String, b: JsonObject): JsonObject {
        val card = { id: String? -> u.cards.find { it.str("cardId") == id } ?: throw ApiError("VALIDATION_ERROR") }
        return when (b.str("action") ?: b.str("method") ?: b.str("type")) {
            "LIST" -> obj("cards" to u.cards, "customer" to customer(u, currency))
            "DEACTIVATE" -> { u.cards.remove(card(b.str("cardId"))); JsonObject() }
            "REGISTER" -> {
                if (u.cards.count { it.get("active").asBoolean } >= 5) throw ApiError("VALIDATION_ERROR")
                val c = obj("cardId" to uuid(), "last4" to "%04d".format((0..9999).random()), "issuer" to "VISA", "usage" to "ANY",
                    "expirationDate" to "12/30", "active" to false, "registrationInProgress" to true, "registrationLink" to null)
                val url = link { c.addProperty("active", true); c.addProperty("registrationInProgress", false); flush(); "Card registered" }
                c.addProperty("registrationLink", url); u.cards += c
                obj("redirectUrl" to url)
            }
            "GetAccountIntegrationStatus" -> obj("status" to if (u.zenConnected) "ACCOUNTS_CONNECTED" else "NOT_CONNECTED")
            else -> throw ApiError("VALIDATION_ERROR")
        }
    }

    fun zndSignIn(u: User) = link { u.zenConnected = true; "Account connected" }

    /** POST payments/deposit/{balance}/{method}/{currency}/start: the returned link completes the deposit. */
    fun startDeposit(u: User, balanceId: String, currency: String, b: JsonObject): String {
        val bal = balance(u, balanceId)
        if (!bal.currency.equals(currency, true)) throw ApiError("VALIDATION_ERROR")
        val amount = b.num("amount") ?: throw ApiError("VALIDATION_ERROR")
        checkLimits(u, "deposit", bal.currency, amount)
        b.str("cardId")?.let { id -> if (u.cards.none { it.str("cardId") == id && it.get("active").asBoolean }) throw ApiError("VALIDATION_ERROR") }
        val id = uuid()
        deposits[id] = { u.payments += Triple(now(), "deposit", bal.currency to amount); credit(bal, amount - fee(bal.currency, amount)); flush() }
        return link { completeDeposit(id); "Payment completed" }
    }

    fun completeDeposit(id: String) = deposits.remove(id)?.invoke() != null

    fun completeDeposits() = deposits.keys.toList().count { completeDeposit(it) }

    fun withdraw(u: User, balanceId: String, currency: String, token: String?, b: JsonObject) {
        if (token == null || !u.tokens.remove(token)) throw ApiError("VALIDATION_ERROR")
        val bal = balance(u, balanceId)
        if (!bal.currency.equals(currency, true)) throw ApiError("VALIDATION_ERROR")
        val amount = b.num("amount") ?: throw ApiError("VALIDATION_ERROR")
        checkLimits(u, "withdrawal", bal.currency, amount)
        val total = amount + fee(bal.currency, amount)
        if (bal.available < total) throw ApiError("NOT_ENOUGH_FUNDS")
        bal.available -= total
        u.payments += Triple(now(), "withdrawal", bal.currency to amount)
        history(bal, "WITHDRAWAL_SUBTRACT_FUNDS", total.negate())
        notify(u, obj("notificationType" to "WITHDRAW_NOTIFICATION", "currency" to bal.currency, "amount" to amount, "address" to (b.str("address") ?: b.str("cardId"))))
        flush()
    }

    fun createTwoFa(u: User, b: JsonObject): JsonObject {
        if (u.twoFactorMethod == "none") throw ApiError("GOOGLE_AUTHENTICATOR_NOT_SET")
        val code = "%06d".format((0..999_999).random())
        u.lastTwoFactorCode = code
        val id = uuid()
        twoFa[id] = Triple(u, code, intArrayOf(3))
        return obj("method" to u.twoFactorMethod, "codeNumber" to (++u.codeCount).toString(), "authId" to id)
    }

    fun twoFaToken(u: User, authId: String, code: String?): String {
        val (owner, expected, left) = twoFa[authId]?.takeIf { it.first === u }
            ?: throw ApiError("FAILED_TO_GENERATE_2FA_TOKEN", extra = obj("leftTries" to 0))
        if (code != expected) {
            if (--left[0] <= 0) twoFa.remove(authId)
            throw ApiError("FAILED_TO_GENERATE_2FA_TOKEN", extra = obj("leftTries" to left[0]))
        }
        twoFa.remove(authId)
        return uuid().also { owner.tokens += it }
    }

    // ---------------------------------------------------------------- notifications and alerts

    fun notify(u: User, content: JsonObject) {
        u.notifications += obj("id" to uuid(), "readTime" to null, "creationTime" to now(), "content" to content.toString())
    }

    fun notificationsPage(u: User, page: String?, size: Int): JsonObject {
        val p = page?.toIntOrNull() ?: 0
        val all = u.notifications.asReversed()
        return obj("items" to all.drop(p * size).take(size), "nextPage" to if (all.size > (p + 1) * size) (p + 1).toString() else null)
    }

    fun readNotification(u: User, id: String) {
        (u.notifications.find { it.str("id") == id } ?: throw ApiError("VALIDATION_ERROR")).addProperty("readTime", Instant.now().toString())
    }

    fun alertFromBody(u: User, b: JsonObject, id: String): JsonObject {
        val m = market(b.str("market") ?: "")
        val type = b.str("type"); val valueType = b.str("valueType")
        if (type !in setOf("INCREASE", "DECREASE") || valueType !in setOf("FIXED", "PERCENTAGE")) throw ApiError("VALIDATION_ERROR")
        if ((if (valueType == "FIXED") b.num("value") else b.num("percentageValue")) == null) throw ApiError("VALIDATION_ERROR")
        return obj("id" to id, "baseValue" to (m.rate ?: m.sells.firstOrNull()?.rate ?: BigDecimal.ZERO),
            "disposable" to (b.get("disposable")?.asBoolean ?: true), "market" to m.code, "percentageValue" to b.num("percentageValue"),
            "type" to type, "value" to b.num("value"), "valueType" to valueType, "createdAt" to now())
    }

    fun addAlert(u: User, b: JsonObject) {
        if (u.alerts.size >= alertsLimit) throw ApiError("ALERTS_LIMIT_EXCEEDED")
        u.alerts += alertFromBody(u, b, uuid())
    }

    fun alert(u: User, id: String) = u.alerts.find { it.str("id") == id } ?: throw ApiError("VALIDATION_ERROR")

    fun editAlert(u: User, id: String, b: JsonObject) {
        u.alerts[u.alerts.indexOf(alert(u, id))] = alertFromBody(u, b, id)
    }

    fun alertsPage(u: User, page: Int, size: Int, sort: String?): JsonObject {
        val all = if (sort?.contains("asc", true) == true) u.alerts else u.alerts.asReversed()
        val pages = maxOf(1, (all.size + size - 1) / maxOf(size, 1))
        return obj("items" to all.drop(page * size).take(size), "page" to page, "totalPages" to pages, "lastPage" to (page >= pages - 1))
    }

    /** A market's rate passing an alert's threshold fires it: a disposable alert goes, others start from the new rate. */
    private fun checkAlerts(m: Market) {
        val r = m.rate ?: return
        users.values.forEach { u ->
            u.alerts.filter { it.str("market") == m.code }.forEach { a ->
                val base = a.num("baseValue")!!
                val up = a.str("type") == "INCREASE"
                val threshold = a.num("value") ?: base * (BigDecimal(100) + (if (up) a.num("percentageValue")!! else a.num("percentageValue")!!.negate())).movePointLeft(2)
                if (if (up) r >= threshold else r <= threshold) {
                    if (a.get("disposable").asBoolean) u.alerts -= a else a.add("baseValue", json(r))
                }
            }
        }
    }

    private fun later(ms: Long, block: () -> Unit) {
        timer.schedule(Runnable { synchronized(this) { block() } }, ms, TimeUnit.MILLISECONDS)
    }

    companion object {
        const val DAY = 86_400_000L
        val FIAT = setOf("PLN", "EUR", "USD", "GBP", "CHF", "CZK", "UAH", "NOK", "SEK", "DKK")
    }
}
