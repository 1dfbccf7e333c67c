/*
 * Builds AlertListViewModel instances for Dagger. The static create method and the constructor
 * only hold four providers. Each get call pulls one value from each provider and passes them to
 * the view model constructor in a fixed order.
 */
package app.alerts.ui;

import app.pagination.PaginatedList;
import app.alerts.Alert;
import app.repository2.AlertRepository;
import app.signals.Signal;

import dagger.internal.Factory;

import javax.inject.Provider;

import alerts.AlertMapper;

public final class ViewModelProviderFactory implements Factory<AlertListViewModel> {
  private final Provider<AlertRepository> alertRepositoryProvider;

  /**
   * Supplies the AlertMapper that get passes as the view model's second constructor argument.
   */
  private final Provider<AlertMapper> schedulersProvider;

  private final Provider<Signal> signalProvider;

  /**
   * Supplies a paged list of Alert items keyed by Integer, passed as the last argument.
   */
  private final Provider<PaginatedList<Alert, Integer>> paginatedListProvider;

  public ViewModelProviderFactory(Provider<AlertRepository> alertRepositoryProvider,
      Provider<AlertMapper> schedulersProvider, Provider<Signal> signalProvider,
      Provider<PaginatedList<Alert, Integer>> paginatedListProvider) {
    this.alertRepositoryProvider = alertRepositoryProvider;
    this.schedulersProvider = schedulersProvider;
    this.signalProvider = signalProvider;
    this.paginatedListProvider = paginatedListProvider;
  }

  public static ViewModelProviderFactory create(Provider<AlertRepository> alertRepositoryProvider,
      Provider<AlertMapper> schedulersProvider, Provider<Signal> signalProvider,
      Provider<PaginatedList<Alert, Integer>> paginatedListProvider) {
    return new ViewModelProviderFactory(alertRepositoryProvider, schedulersProvider, signalProvider,
        paginatedListProvider);
  }

  @Override
  public AlertListViewModel get() {
    // Java evaluates arguments left to right, so the repository is resolved first and the paged
    // list last. A new view model is constructed on every call.
    return new AlertListViewModel(alertRepositoryProvider.get(), schedulersProvider.get(), signalProvider.get(), paginatedListProvider.get());
  }
}
