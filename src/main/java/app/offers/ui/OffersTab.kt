/*
 * Lists three offer tabs: own offers, stop offers and history.
 */
package app.offers.ui

enum class OffersTab {
	MY_OFFERS,
	STOP,
	HISTORY
}
