/*
 * Builds the app.offers OfferSorter around an OfferSorter from app.exchange.presentation. The two
 * share a simple name, so the field's type is written fully qualified to keep them apart.
 */
package app.offers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReportsInteractorProvider implements Factory<OfferSorter> {
  private final Provider<app.exchange.presentation.OfferSorter> provider;

  public ReportsInteractorProvider(Provider<app.exchange.presentation.OfferSorter> provider) {
    this.provider = provider;
  }

  public static ReportsInteractorProvider create(
      Provider<app.exchange.presentation.OfferSorter> provider) {
    return new ReportsInteractorProvider(provider);
  }

  @Override
  public OfferSorter get() {
    return new OfferSorter(provider.get());
  }
}
