/*
 * Stand-in for the exchange's REST and WebSocket servers, for runs and tests (not part of the app).
 * One local server (OkHttp's MockWebServer as plumbing, with a dispatcher that does the work) answers every
 * base the app uses: REST under /rest/ (both https://api.trading.example/rest/ and
 * https://api.trading-platform.example/rest/), news under /portal/ (https://portal.example/), the web base under
 * /web/, and WebSocket at /websocket/websocket (wss://api.trading.example/...) and /market/websocket/websocket
 * (wss://ws.market.example/...). State lives in Exchange.kt; seed it through the methods below.
 *
 *     val server = ExchangeServer(); val port = server.start()
 *     server.addUser("pub", "priv"); server.seedMarket("BTC-PLN"); server.deposit("pub", "PLN", "1000")
 */
package stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.HttpUrl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.math.BigDecimal
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Level
import java.util.logging.Logger

class ExchangeServer {
    private val mws = MockWebServer()
    private val sessions = CopyOnWriteArrayList<Session>()
    private var seqNo = 0L
    val exchange = Exchange(::publish)

    /** While true every REST call (router/status too) answers UNDER_MAINTENANCE. */
    @Volatile var maintenance = false
    var port = 0
        private set

    // ---------------------------------------------------------------- start, addresses

    fun start(port: Int = 0): Int {
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        mws.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        mws.start(InetAddress.getByName("127.0.0.1"), port)
        this.port = mws.port
        exchange.baseUrl = "http://127.0.0.1:${this.port}/"
        return this.port
    }

    fun shutdown() {
        sessions.forEach { it.ws?.close(1001, null) }
        mws.shutdown()
    }

    val baseUrl get() = "http://127.0.0.1:$port/"
    /** For https://api.trading.example/rest/ (its root-absolute "/rest/..." paths land here too). */
    val tradingRestUrl get() = "${baseUrl}rest/"
    /** For https://api.trading-platform.example/rest/: the same API, so the same place. */
    val platformRestUrl get() = "${baseUrl}rest/"
    /** For https://portal.example/ (news articles). */
    val portalUrl get() = "${baseUrl}portal/"
    /** For https://trading-platform.example/ + language path (news.json). */
    val webUrl get() = "${baseUrl}web/"
    val tradingWsUrl get() = "ws://127.0.0.1:$port/websocket/websocket"
    val marketWsUrl get() = "ws://127.0.0.1:$port/market/websocket/websocket"

    /** Maps one of the app's own addresses onto this server, e.g. wss://ws.market.example/x -> ws://127.0.0.1:P/market/x. */
    fun localUrl(appUrl: String): String = listOf(
        "https://api.trading.example/" to baseUrl, "https://api.trading-platform.example/" to baseUrl,
        "https://portal.example/" to portalUrl, "https://trading-platform.example/" to webUrl,
        "wss://api.trading.example/" to "ws://127.0.0.1:$port/", "wss://ws.market.example/" to "ws://127.0.0.1:$port/market/",
    ).firstOrNull { appUrl.startsWith(it.first) }?.let { it.second + appUrl.removePrefix(it.first) } ?: appUrl

    // ---------------------------------------------------------------- seeding (each call pushes what it changes)

    private fun <T> locked(block: Exchange.() -> T): T = synchronized(exchange) { exchange.block().also { exchange.flush() } }

    fun addUser(publicKey: String, privateKey: String): String = locked { addUser(publicKey, privateKey).id }

    fun user(publicKey: String): User = exchange.user(publicKey)

    fun seedCurrency(code: String, fullName: String = code, precision: Int = 8, fiat: Boolean = code in Exchange.FIAT,
                     png: String? = null, feePercent: String = "0") = locked {
        currency(code).also { it.fullName = fullName; it.precision = precision; it.fiat = fiat; it.png = png; it.feePercent = BigDecimal(feePercent) }
        Unit
    }

    fun seedMarket(code: String, firstScale: Int = 8, secondScale: Int = 2, firstMin: String = "0", secondMin: String = "0",
                   ratePrecision: Int = secondScale, makerFee: String = "0", takerFee: String = "0") = locked {
        addMarket(code, firstScale, secondScale, BigDecimal(firstMin), BigDecimal(secondMin), ratePrecision, BigDecimal(makerFee), BigDecimal(takerFee))
        Unit
    }

    fun addBalance(publicKey: String, currency: String, name: String? = null): String = locked { newBalance(user(publicKey), currency, name).id }

    /** Renames a wallet as another device of the user would, with the renameBalance push. */
    fun renameBalance(publicKey: String, balanceId: String, name: String) = locked {
        val b = balance(user(publicKey), balanceId).also { it.name = name }
        publish("balances/balance/IXMEDOR/renameBalance", b.user.id, balanceJson(b))
    }

    /** Credits [amount] to the user's first balance in [currency] (made if missing), or to [balanceId]. */
    fun deposit(publicKey: String, currency: String, amount: String, balanceId: String? = null): String = locked {
        val u = user(publicKey)
        val b = balanceId?.let { balance(u, it) } ?: u.balances.find { it.currency == currency.uppercase() } ?: newBalance(u, currency, null)
        credit(b, BigDecimal(amount)); b.id
    }

    /** Places an offer as [publicKey] through the same matching as the REST call; side is BUY or SELL. */
    fun placeOffer(publicKey: String, market: String, side: String, amount: String, rate: String?, mode: String = if (rate == null) "market" else "limit"): JsonObject =
        locked { createOffer(user(publicKey), market, obj("offerType" to side, "amount" to amount, "rate" to rate, "mode" to mode)) }

    /** A trade on [market] at [rate] made [agoMs] ago (trades between users are stamped now), for stats over periods. */
    fun seedTrade(market: String, rate: String, agoMs: Long, amount: String = "1") = locked {
        val m = market(market)
        val tr = Trade(uuid(), m, now() - agoMs, BigDecimal(amount), BigDecimal(rate), true)
        m.trades.add(m.trades.count { it.time <= tr.time }, tr)
        if (m.trades.last() === tr) { m.previousRate = m.rate; m.rate = tr.rate; m.time = tr.time }
    }

    fun seedCantorMarket(name: String, rate: String, mainMin: String = "1", mainMax: String = "100000",
                         priceMin: String = "1", priceMax: String = "100000") = locked {
        addCantorMarket(name, BigDecimal(rate), BigDecimal(mainMin), BigDecimal(mainMax), BigDecimal(priceMin), BigDecimal(priceMax))
    }

    fun setCantorRate(name: String, rate: String) = locked { cantorMarkets.getValue(name.uppercase()).rate = BigDecimal(rate) }

    fun addArticle(title: String, url: String, locale: String = "", publishedAt: Long = now()) = locked { addArticle(title, url, locale, publishedAt) }

    fun addNotificationTopic(name: String, vararg description: Pair<String, String>) = locked { addTopic(name, mapOf(*description)) }

    /** The 2FA code last "sent" to the user (what the user would read from the e-mail). */
    fun lastTwoFactorCode(publicKey: String): String? = exchange.user(publicKey).lastTwoFactorCode

    /** Completes every started deposit as if its payment page had been paid; returns how many. */
    fun completeDeposits(): Int = locked { completeDeposits() }

    /** Registers a card for the user as its registration page would, active; returns its id. */
    fun addCard(publicKey: String, currency: String = "PLN"): String = locked {
        val u = user(publicKey)
        openLink(customs(u, currency, obj("action" to "REGISTER")).str("redirectUrl")!!.substringAfterLast('/'))
        u.cards.last().str("cardId")!!
    }

    fun balances(publicKey: String): List<JsonObject> = locked { user(publicKey).balances.map(::balanceJson) }

    // ---------------------------------------------------------------- HTTP

    private fun handle(r: RecordedRequest): MockResponse {
        if (r.getHeader("Upgrade").equals("websocket", true)) return MockResponse().withWebSocketUpgrade(Session())
        val url = r.requestUrl
        // the app's setting sends each of its addresses here under a path that starts with its own host name
        val segs = url.pathSegments().let { if (it.firstOrNull()?.contains('.') == true) it.drop(1) else it }
        val body = r.body.readUtf8()
        val result: Any = try {
            synchronized(exchange) {
                when {
                    segs.firstOrNull() == "rest" -> rest(r.method, segs.drop(1), { url.queryParameter(it) }, body, r::getHeader) {
                        exchange.verify(r.getHeader("API-Key"), r.getHeader("Request-Timestamp"), r.getHeader("API-Hash"), listOf(body))
                    }
                    segs.takeLast(3) == listOf("o", "api", "articles") -> news(url)
                    segs.lastOrNull() == "news.json" -> json(exchange.articles)
                    segs.firstOrNull() == "link" -> exchange.openLink(segs.getOrElse(1) { "" }) ?: return MockResponse().setResponseCode(404)
                    else -> return MockResponse().setResponseCode(404)
                }.also { exchange.flush() }
            }
        } catch (e: NotFound) {
            return MockResponse().setResponseCode(404)
        }
        return MockResponse().setHeader("Content-Type", if (result is String) "text/plain" else "application/json").setBody(result.toString())
    }

    private fun news(url: HttpUrl): JsonElement {
        val locale = url.queryParameter("locale") ?: ""
        val from = url.queryParameter("from")?.toIntOrNull() ?: 0
        val to = url.queryParameter("to")?.toIntOrNull() ?: (from + 9)
        val items = exchange.articles.asReversed().filter { a -> a.str("locale").let { it.isNullOrEmpty() || locale.startsWith(it) } }
        return obj("items" to items.drop(from).take(maxOf(0, to - from + 1)))
    }

    private object NotFound : RuntimeException()

    /** One call of the REST API: the path after /rest/, the query, the body, and the signature check for private calls. */
    private class Call(val user: User?, val v: List<String>, val q: (String) -> String?, val body: String, val header: (String) -> String?) {
        val u get() = user!!
        val json: JsonObject by lazy { parseObject(body.ifBlank { "{}" }) ?: throw ApiError("MALFORMED_REQUEST") }
        fun int(k: String) = q(k)?.toIntOrNull()
    }

    private class Route(val method: String, val path: List<String>, val private: Boolean, val handler: Call.() -> Any?)

    private val routes = mutableListOf<Route>()
    private fun pub(p: String, h: Call.() -> Any?) = p.split(" ").let { routes += Route(it[0], it[1].split("/"), false, h) }
    private fun priv(p: String, h: Call.() -> Any?) = p.split(" ").let { routes += Route(it[0], it[1].split("/"), true, h) }

    private fun rest(method: String, p: List<String>, q: (String) -> String?, body: String, header: (String) -> String?, auth: () -> User): JsonElement {
        if (maintenance) return fail(ApiError("UNDER_MAINTENANCE"))
        val route = routes.firstOrNull { r -> r.method == method && r.path.size == p.size && r.path.indices.all { r.path[it] == "*" || r.path[it] == p[it] } }
            ?: throw NotFound
        return try {
            val call = Call(if (route.private) auth() else null, route.path.indices.filter { route.path[it] == "*" }.map { p[it] }, q, body, header)
            when (val out = route.handler(call)) {
                is JsonObject -> JsonObject().apply { addProperty("status", "Ok"); out.entrySet().forEach { (k, x) -> add(k, x) } }
                else -> obj("status" to "Ok", "data" to out)
            }
        } catch (e: ApiError) {
            fail(e)
        } catch (e: RuntimeException) {
            if (e === NotFound) throw e
            System.err.println("exchange stub: ${p.joinToString("/")}: $e")
            fail(ApiError("INTERNAL_ERROR"))
        }
    }

    private fun fail(e: ApiError) = obj("status" to "Fail", "errors" to e.codes.toList()).also { o -> e.extra?.entrySet()?.forEach { (k, x) -> o.add(k, x) } }

    private fun Exchange.verify(publicKey: String?, timestamp: String?, hash: String?, bodies: List<String>): User {
        val u = users[publicKey ?: ""] ?: throw ApiError("PERMISSIONS_NOT_SUFFICIENT")
        if (timestamp.isNullOrEmpty() || hash == null || bodies.none { hmacSha512Hex(u.publicKey + timestamp + it, u.privateKey).equals(hash, true) })
            throw ApiError("PERMISSIONS_NOT_SUFFICIENT", "INVALID_HASH_SIGNATURE")
        return u
    }

    init {
        val x = exchange
        pub("GET router/status") { JsonObject() }
        pub("GET trading/ticker") { obj("items" to x.markets.mapValues { x.ticker(it.value) }) }
        pub("GET trading/ticker/*") { obj("ticker" to x.ticker(x.market(v[0]))) }
        pub("GET trading/stats") { obj("items" to x.markets.mapValues { x.stats(it.value) }) }
        pub("GET trading/stats/*") { obj("stats" to x.stats(x.market(v[0]))) }
        pub("GET trading/orderbook/*") { x.orderbook(x.market(v[0]), int("limit")) }
        pub("GET trading/orderbook-limited/*/*") { x.orderbook(x.market(v[0]), v[1].toIntOrNull()) }
        pub("GET trading/transactions/*") { obj("items" to x.transactions(x.market(v[0]), int("limit"))) }
        pub("GET trading/candle/history/*/*") {
            obj("items" to x.candles(x.market(v[0]), v[1].toIntOrNull() ?: 60, q("from")?.toLongOrNull() ?: 0, q("to")?.toLongOrNull() ?: Long.MAX_VALUE))
        }
        pub("GET payments/currencies") {
            x.currencies.values.map { obj("name" to it.code, "png" to it.png, "customConfig" to obj("isFanToken" to false)) }
        }
        pub("GET cantor_service/cantor/status") { obj("data" to obj("enabled" to x.cantorEnabled)) }

        priv("GET trading/offer") { obj("items" to x.offers(u, null)) }
        priv("GET trading/offer/*") { obj("items" to x.offers(u, v[0])) }
        priv("POST trading/offer/*") { x.createOffer(u, v[0], json) }
        priv("DELETE trading/offer/*") { x.cancelOffer(u, v[0]); JsonObject() }
        priv("GET trading/stop/offer") { obj("offers" to x.stops(u, null)) }
        priv("GET trading/stop/offer/*") { obj("offers" to x.stops(u, v[0])) }
        priv("POST trading/stop/offer/*") { obj("stopOfferId" to x.createStop(u, v[0], json)) }
        priv("DELETE trading/stop/offer/*/*") { x.cancelStop(u, v[0], v[1]); JsonObject() }
        priv("GET trading/history/transactions") { x.tradeHistory(u, q("query")) }
        priv("GET trading/config/*") { obj("config" to x.tradingConfig(u, x.market(v[0]))) }
        priv("POST trading/config/*") { x.setTradingConfig(u, x.market(v[0]), json); JsonObject() }
        priv("GET trading/user/trading-status") { obj("tradingDisabled" to u.tradingDisabled) }

        priv("GET balances/IXMEDOR/balance") { obj("balances" to u.balances.map(x::balanceJson)) }
        priv("POST balances/IXMEDOR/balance") {
            obj("balance" to x.balanceJson(x.newBalance(u, json.str("currency") ?: throw ApiError("VALIDATION_ERROR"), json.str("name"), json.str("type"))))
        }
        priv("PUT balances/IXMEDOR/balance/*") {
            val b = x.balance(u, v[0])
            b.name = json.str("name")?.takeIf { it.isNotBlank() } ?: throw ApiError("VALIDATION_ERROR")
            publish("balances/balance/IXMEDOR/renameBalance", u.id, x.balanceJson(b))
            obj("message" to "Balance name updated")
        }
        priv("GET balances/IXMEDOR/history") { x.balanceHistory(u, q("query")) }

        priv("GET payments/currency/*/*") { obj("data" to x.currencyDetails(v[0], v[1])) }
        priv("GET payments/crypto-address/*") { obj("data" to x.balance(u, v[0]).address) }
        priv("POST payments/*/*/*/customs") { obj("data" to x.customs(u, v[2], json)) }
        priv("GET payments/withdrawal/*/*/*/amount-with-provision") {
            val amount = q("amount")?.toBigDecimalOrNull() ?: throw ApiError("VALIDATION_ERROR")
            obj("data" to amount + x.fee(x.balance(u, v[2]).currency, amount))
        }
        priv("POST payments/withdrawal/*/*/*/start") { x.withdraw(u, v[0], v[2], header("TwoFactorAuthToken"), json); JsonObject() }
        priv("POST payments/deposit/*/*/disposable-amount") {
            val amount = json.num("amount") ?: throw ApiError("VALIDATION_ERROR")
            obj("data" to amount - x.fee(v[1], amount))
        }
        priv("POST payments/deposit/*/*/*/start") { obj("data" to obj("paymentLink" to x.startDeposit(u, v[0], v[2], json))) }

        priv("GET auth/*/agreements") { obj("flags" to u.agreements) }
        priv("POST auth/*/agreements/confirm") {
            u.agreements += parseArray(body); JsonObject()
        }
        priv("GET auth/*/user/IXMEDOR") {
            obj("data" to obj("flags" to u.agreements, "keyPermissions" to u.permissions, "language" to u.language, "level" to u.level,
                "permissions" to u.permissions, "twoFactorAuthMethod" to u.twoFactorMethod))
        }
        priv("GET auth/*/notifications") { x.notificationsPage(u, q("page"), int("size") ?: 20) }
        priv("POST auth/*/notifications/*/read") { x.readNotification(u, v[1]); JsonObject() }
        priv("DELETE auth/*/notifications/*") {
            if (!u.notifications.removeIf { it.str("id") == v[1] }) throw ApiError("VALIDATION_ERROR"); JsonObject()
        }
        priv("DELETE auth/*/notifications") { u.notifications.clear(); JsonObject() }
        priv("POST auth/*/2fauth/") { x.createTwoFa(u, json) }
        priv("POST auth/*/2fauth/code/*") { obj("twoFactorToken" to x.twoFaToken(u, v[1], json.str("code"))) }
        priv("GET znd-bridge/sign-in") { obj("data" to obj("redirectUrl" to x.zndSignIn(u))) }

        priv("POST crypto_alert/alerts") { x.addAlert(u, json); JsonObject() }
        priv("GET crypto_alert/alerts") { obj("data" to x.alertsPage(u, int("page") ?: 0, int("size") ?: 20, q("sort"))) }
        priv("GET crypto_alert/alerts/*") { obj("data" to x.alert(u, v[0])) }
        priv("PUT crypto_alert/alerts/*") { x.editAlert(u, v[0], json); JsonObject() }
        priv("DELETE crypto_alert/alerts/*") { u.alerts -= x.alert(u, v[0]); JsonObject() }

        priv("GET cantor_service/markets") { obj("data" to x.cantorMarketsJson()) }
        priv("GET cantor_service/rates/*/*/*") {
            obj("data" to x.quoteJson(v[0], v[1], v[2].toBigDecimalOrNull() ?: throw ApiError("VALIDATION_ERROR")))
        }
        priv("POST cantor_service/exchanges") { obj("data" to obj("exchangeId" to x.cantorExchange(u, json))) }
        priv("GET regulations-management/regulations/status/FIAT_CANTOR") {
            obj("data" to obj("userStatus" to if (u.cantorJoined) "JOINED" else "REQUIRE_ACCEPT"))
        }
        priv("POST regulations-management/regulations/accept") {
            u.cantorJoined = true; u.permissions += "FIAT_CANTOR"; obj("permissions" to u.permissions)
        }

        priv("GET user-notifications/mobile/configuration/user/topic") {
            obj("data" to obj("notificationTopics" to x.topics.associate { t -> t.str("name")!! to (u.topicSettings[t.str("name")] ?: false) } + u.topicSettings))
        }
        priv("POST user-notifications/mobile/configuration/user/topic") {
            json.entrySet().forEach { (k, b) -> u.topicSettings[k] = b.asBoolean }; JsonObject()
        }
        priv("PUT user-notifications/mobile/configuration/user/token") { u.pushToken = json; JsonObject() }
        priv("GET user-notifications/mobile/notification/topic") { obj("data" to obj("topics" to x.topics)) }
    }

    private fun parseArray(s: String): List<String> =
        runCatching { com.google.gson.JsonParser.parseString(s).asJsonArray.map { it.asString } }.getOrElse { throw ApiError("MALFORMED_REQUEST") }

    // ---------------------------------------------------------------- WebSocket

    private inner class Session : WebSocketListener() {
        @Volatile var ws: WebSocket? = null
        /** Subscribed topic (module+path, lower case) -> "" for public, the user id for private subscriptions. */
        val subs = ConcurrentHashMap<String, String>()

        fun send(message: JsonElement) = ws?.send(message.toString())

        override fun onOpen(webSocket: WebSocket, response: Response) {
            ws = webSocket; sessions += this
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            ws = webSocket
            val m = parseObject(text) ?: return
            synchronized(exchange) { onCommand(this, m); exchange.flush() }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sessions -= this; webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sessions -= this
        }
    }

    private fun push(topic: String, message: JsonElement) =
        obj("action" to "push", "topic" to topic, "timestamp" to now(), "seqNo" to ++seqNo, "message" to message)

    private fun publish(topic: String, userId: String?, message: JsonElement) {
        val key = topic.lowercase()
        val text = push(key, message).toString()
        sessions.forEach { s -> s.subs[key]?.let { if (userId == null || it == userId) s.ws?.send(text) } }
    }

    private fun onCommand(s: Session, m: JsonObject) {
        val module = m.str("module") ?: ""
        val path = m.str("path") ?: ""
        val key = (module + path).lowercase()
        when (m.str("action")) {
            "subscribe-public" -> {
                s.subs[key] = ""
                s.send(obj("action" to "subscribe-public-confirm", "module" to module, "path" to path))
                exchange.snapshot(key).forEach { s.send(push(key, it)) }
            }
            "subscribe-private" -> try {
                val u = exchange.verify(m.str("publicKey"), m.str("requestTimestamp"), m.str("hashSignature"), listOf(""))
                s.subs[key] = u.id
                s.send(obj("action" to "subscribe-private-confirm", "module" to module, "path" to path))
            } catch (e: ApiError) {
                s.send(obj("action" to "subscribe-private-error", "module" to module, "path" to path, "errors" to e.codes.toList()))
            }
            "unsubscribe" -> s.subs.remove(key)
            "proxy" -> {
                val body = m.str("requestBody") ?: ""
                val query = (m.str("queryString") ?: "").split("&").filter { "=" in it }
                    .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
                val segs = "$module/$path".split("/").filter { it.isNotEmpty() }
                val (code, answer) = try {
                    200 to rest(if (body.isEmpty()) "GET" else "POST", segs, { query[it] }, body, { null }) {
                        exchange.verify(m.str("publicKey") ?: m.str("apiKey"), m.str("requestTimestamp") ?: m.str("nonce"),
                            m.str("hashSignature") ?: m.str("hash"), listOf("", body, JsonPrimitive(body).toString(), m.str("queryString") ?: ""))
                    }
                } catch (e: NotFound) {
                    404 to JsonObject()
                }
                s.send(obj("action" to "proxy-response", "requestId" to m.str("requestId"), "statusCode" to code, "body" to answer))
            }
        }
    }
}
