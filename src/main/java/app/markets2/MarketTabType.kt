/*
 * Two singleton cases that tell a tab with content apart from an empty tab.
 */
package app.markets2

sealed class MarketTabType {
    object ContentTab: MarketTabType()
    object EmptyTab: MarketTabType()
}
