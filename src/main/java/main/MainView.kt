/*
 * Contract the hosting screen implements so that fragments and view models can drive shared screen
 * parts such as messages, maintenance, tabs, dialogs, badge and currency pair.
 */
package main

import app.di.AppComponent
import app.market.ui.CurrencyPair

interface MainView {
    val navigator: AppComponent

    fun showMessage(message: String)

    fun hideMessage()

    fun showMaintenance()

    fun showTab(tab: Int)

    fun showDialog(dialogId: Int, key: String)

    fun dismissDialog()

    fun selectPage(position: Int)

    fun showBanner()

    fun showBadge(number: Int)

    fun hideSplash()

    fun showCurrencyPair(pairSymbol: String, countdown: CurrencyPair)
}
