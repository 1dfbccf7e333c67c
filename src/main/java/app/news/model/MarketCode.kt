/*
 * Wraps a single market code string in its own type.
 */
package app.news.model

class MarketCode(val marketCode: String)
