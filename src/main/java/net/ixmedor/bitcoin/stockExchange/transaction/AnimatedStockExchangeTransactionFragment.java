/*
 * Creates a StockExchangeTransactionFragment subclass that carries one boolean argument,
 * shouldAnimateFragmentTransaction, in its Bundle; its onCreateOfferClick override only calls the
 * parent's method.
 */
package net.ixmedor.bitcoin.stockExchange.transaction;

import android.os.Bundle;

public class AnimatedStockExchangeTransactionFragment extends StockExchangeTransactionFragment {

    public static AnimatedStockExchangeTransactionFragment createWithAnimation(boolean shouldAnimate) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("shouldAnimateFragmentTransaction", shouldAnimate);
        AnimatedStockExchangeTransactionFragment animatedStockExchangeTransactionFragment = new AnimatedStockExchangeTransactionFragment();
        // The arguments are set before the instance is returned, so the flag is present before any
        // lifecycle call.
        animatedStockExchangeTransactionFragment.setArguments(bundle);
        return animatedStockExchangeTransactionFragment;
    }
    @Override
    void onCreateOfferClick() {
        super.onCreateOfferClick();
    }
}
