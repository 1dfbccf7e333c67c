/*
 * Hosts the cantor navigation graph and picks its start screen from CantorStatusViewModel's state:
 * Disabled starts at the activation fragment, Enabled at the exchange fragment. Each emitted state
 * inflates the graph again and assigns it to the NavController, which resets the back stack to the
 * new start destination.
 */
package net.ixmedor.bitcoin.cantor

import android.content.Context
import android.content.Intent
import androidx.navigation.fragment.NavHostFragment
import app.deposit.viewmodel.CantorStatusViewModel
import app.deposit.viewmodel.Disabled
import app.deposit.viewmodel.Enabled
import app.deposit.viewmodel.State
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.application.TraderApp
import ui.base.BaseActivity

class CantorActivity : BaseActivity<CantorStatusViewModel>() {

    companion object {

        fun newIntent(context: Context) = Intent(context, CantorActivity::class.java)
    }

    override val layoutId: Int
        get() = R.layout.activity_cantor

    override val viewModelProvider
        get() = CantorStatusViewModel::class

    override fun initBinding() {
        (application as TraderApp).appComponent().injectCantorActivity(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        get().state.observe(this) { state ->
            navigateToDestination(state)
        }
    }

    /**
     * The cast requires the cantorNavHost container to hold a NavHostFragment. The start
     * destination must be set before the graph is assigned, since assigning it navigates to the
     * start at once.
     */
    private fun navigateToDestination(state: State) {
        // Find the NavHostFragment
        val navHost = supportFragmentManager.findFragmentById(R.id.cantorNavHost) as NavHostFragment
        // Then look for NavController
        val navController = navHost.navController
        // Inflate the graph
        val graph = navController.navInflater.inflate(R.navigation.cantor_nav_graph)

        // With no else branch, any other State keeps the start destination declared in the graph
        // XML.
        when (state) {
            Disabled -> {
                graph.setStartDestination(R.id.cantorActivationFragment)
            }
            Enabled -> {
                graph.setStartDestination(R.id.cantorExchangeFragment)
            }
        }
        // set the graph
        navController.graph = graph
    }
}
