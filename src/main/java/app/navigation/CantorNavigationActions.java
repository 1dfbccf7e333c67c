/*
 * Builds argument-free navigation directions for the three destinations reachable from the Cantor
 * activation screen, each wrapping one action id from the navigation resources.
 */
package app.navigation;

import androidx.navigation.ActionOnlyNavDirections;

import androidx.navigation.NavDirections;

import net.ixmedor.bitcoin.R;

/**
 * Each method returns a new ActionOnlyNavDirections, so the directions carry no arguments.
 */
public class CantorNavigationActions {

    public static NavDirections toEnableGoogleAuthenticator() {
        return new ActionOnlyNavDirections(
                R.id.action_cantorActivationFragment_to_cantorEnableGoogleAuthenticatorFragment);
    }

    public static NavDirections toVerifiedUser() {
        return new ActionOnlyNavDirections(
                R.id.action_cantorActivationFragment_to_cantorVerifiedUserFragment);
    }

    public static NavDirections toExchange() {
        return new ActionOnlyNavDirections(
                R.id.action_cantorActivationFragment_to_cantorExchangeFragment);
    }
}
