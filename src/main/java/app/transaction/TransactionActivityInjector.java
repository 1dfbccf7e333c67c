/*
 * Sets dependencies on a TransactionAuthorizationActivity by direct field writes. injectPresenter
 * stores an ApiKeyStorage in authorizationDataSource, and injectRouter stores the UserManager.
 */
package app.transaction;

import app.keys.storage.ApiKeyStorage;

import net.ixmedor.bitcoin.authorization.transaction.TransactionAuthorizationActivity;

import user.UserManager;

public final class TransactionActivityInjector {

    public static void injectPresenter(TransactionAuthorizationActivity instance,
            ApiKeyStorage authorizationDataSource) {
        instance.authorizationDataSource = authorizationDataSource;
    }

    public static void injectRouter(TransactionAuthorizationActivity instance, UserManager userManager){
        instance.userManager = userManager;
    }
}
