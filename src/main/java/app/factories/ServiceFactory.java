/*
 * Dagger factory that creates a NotificationListViewModel from four providers, calling each
 * provider again on every get. It holds only the providers and keeps no view model between calls.
 */
package app.factories;

import app.pagination.PaginatedList;
import app.repository2.NotificationRepository;
import app.repository2.WalletRepository;
import app.notifications2.NotificationMapper;
import app.transactions.Transaction;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceFactory implements Factory<NotificationListViewModel> {
    private final Provider<PaginatedList<Transaction, String>> credentialsProvider;
    private final Provider<WalletRepository> clientProvider;
    private final Provider<NotificationMapper> storageProvider;
    private final Provider<NotificationRepository> executorProvider;

    /**
     * Stores the providers without calling them; nothing is resolved until get.
     */
    public ServiceFactory(
        Provider<PaginatedList<Transaction, String>> credentialsProvider,
        Provider<WalletRepository> clientProvider,
        Provider<NotificationMapper> storageProvider,
        Provider<NotificationRepository> executorProvider) {
        this.credentialsProvider = credentialsProvider;
        this.clientProvider = clientProvider;
        this.storageProvider = storageProvider;
        this.executorProvider = executorProvider;
    }

    /**
     * Static helper equivalent to the constructor.
     */
    public static ServiceFactory create(
        Provider<PaginatedList<Transaction, String>> credentialsProvider,
        Provider<WalletRepository> clientProvider,
        Provider<NotificationMapper> storageProvider,
        Provider<NotificationRepository> executorProvider) {
        return new ServiceFactory(credentialsProvider, clientProvider,
            storageProvider, executorProvider);
    }

    @Override
    public NotificationListViewModel get() {
        // Arguments reach the constructor by position: a paginated transaction list, a
        // WalletRepository, a NotificationMapper and a NotificationRepository. Any reordering of
        // the fields or the constructor parameters must keep this order in step. Each get returns
        // a new view model.
        return new NotificationListViewModel(credentialsProvider.get(),
            clientProvider.get(), storageProvider.get(),
            executorProvider.get());
    }
}
