/*
 * Lists the known currency codes, each with its fiat or crypto type.
 */
package app.currency3

/**
 * Currency's factories match codes exactly, case included, against code. A code not listed here
 * becomes CRYPTO. In every entry, code equals the constant's name.
 */
enum class CurrencyCode(val code: String, val currencyType: CurrencyType) {

    /**
     * The fiat entries come first, and every entry after GBP is typed CRYPTO.
     */
    USD("USD", CurrencyType.FIAT),
    PLN("PLN", CurrencyType.FIAT),
    EUR("EUR", CurrencyType.FIAT),
    GBP("GBP", CurrencyType.FIAT),
    BCC("BCC", CurrencyType.CRYPTO),
    BTC("BTC", CurrencyType.CRYPTO),
    BTG("BTG", CurrencyType.CRYPTO),
    DASH("DASH", CurrencyType.CRYPTO),
    DSK("DSK", CurrencyType.CRYPTO),
    ETH("ETH", CurrencyType.CRYPTO),
    GAME("GAME", CurrencyType.CRYPTO),
    INR("INR", CurrencyType.CRYPTO),
    LTC("LTC", CurrencyType.CRYPTO),
    LSK("LSK", CurrencyType.CRYPTO),
    MIOTA("MIOTA", CurrencyType.CRYPTO),
    REP("REP", CurrencyType.CRYPTO),
    XIN("XIN", CurrencyType.CRYPTO),
    XMR("XMR", CurrencyType.CRYPTO),
    ZEC("ZEC", CurrencyType.CRYPTO),
    XRP("XRP", CurrencyType.CRYPTO),
    KZC("KZC", CurrencyType.CRYPTO),
    OX("OX", CurrencyType.CRYPTO),
    OMG("OMG", CurrencyType.CRYPTO),
    GNT("GNT", CurrencyType.CRYPTO),
    FTO("FTO", CurrencyType.CRYPTO),
    DGB("DGB", CurrencyType.CRYPTO),
    ETC("ETC", CurrencyType.CRYPTO),
    NEO("NEO", CurrencyType.CRYPTO),
    STEEM("STEEM", CurrencyType.CRYPTO),
    UCOM("UCOM", CurrencyType.CRYPTO),
    USDT("USDT", CurrencyType.CRYPTO),
    WAVES("WAVES", CurrencyType.CRYPTO),
    XEM("XEM", CurrencyType.CRYPTO),
    BAT("BAT", CurrencyType.CRYPTO),
    PAY("PAY", CurrencyType.CRYPTO),
    ZRX("ZRX", CurrencyType.CRYPTO),
    NEU("NEU", CurrencyType.CRYPTO),
    TRX("TRX", CurrencyType.CRYPTO),
    AMLT("AMLT", CurrencyType.CRYPTO),
    BOB("BOB", CurrencyType.CRYPTO),
    EXY("EXY", CurrencyType.CRYPTO),
    LML("LML", CurrencyType.CRYPTO),
    USDC("USDC", CurrencyType.CRYPTO),
    BSV("BSV", CurrencyType.CRYPTO),
    XLM("XLM", CurrencyType.CRYPTO),
    BCP("BCP", CurrencyType.CRYPTO),
    XYO("XYO", CurrencyType.CRYPTO),
    KRS("KRS", CurrencyType.CRYPTO),
    KNC("KNC", CurrencyType.CRYPTO),
    XBX("XBX", CurrencyType.CRYPTO),
    ENG("ENG", CurrencyType.CRYPTO),
    LINK("LINK", CurrencyType.CRYPTO),
    MKR("MKR", CurrencyType.CRYPTO),
    NPXS("NPXS", CurrencyType.CRYPTO),
    SRN("SRN", CurrencyType.CRYPTO),
    ALG("ALG", CurrencyType.CRYPTO),
    GGC("GGC", CurrencyType.CRYPTO),
    QARK("QARK", CurrencyType.CRYPTO),
    AAVE("AAVE", CurrencyType.CRYPTO),
    COMP("COMP", CurrencyType.CRYPTO),
    DAI("DAI", CurrencyType.CRYPTO),
    DOT("DOT", CurrencyType.CRYPTO),
    EOS("EOS", CurrencyType.CRYPTO),
    GRT("GRT", CurrencyType.CRYPTO),
    LUNA("LUNA", CurrencyType.CRYPTO),
    MANA("MANA", CurrencyType.CRYPTO),
    SUSHI("SUSHI", CurrencyType.CRYPTO),
    UNI("UNI", CurrencyType.CRYPTO),
    XTZ("XTZ", CurrencyType.CRYPTO),
    CHZ("CHZ", CurrencyType.CRYPTO),
    ENJ("ENJ", CurrencyType.CRYPTO),
    MATIC("MATIC", CurrencyType.CRYPTO),
    ATRI("ATRI", CurrencyType.CRYPTO),
    DOGE("DOGE", CurrencyType.CRYPTO),
    ADA("ADA", CurrencyType.CRYPTO)
}
