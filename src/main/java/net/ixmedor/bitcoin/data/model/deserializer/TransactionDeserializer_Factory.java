/*
 * Dagger factory for TransactionDeserializer needing no dependencies. create() returns the same
 * factory, and get() and newTransactionDeserializer build a separate object per call.
 */
package net.ixmedor.bitcoin.data.model.deserializer;

import dagger.internal.Factory;

public final class TransactionDeserializer_Factory implements Factory<TransactionDeserializer> {
  private static final TransactionDeserializer_Factory INSTANCE = new TransactionDeserializer_Factory();

  @Override
  public TransactionDeserializer get() {
    return new TransactionDeserializer();
  }

  public static TransactionDeserializer_Factory create() {
    return INSTANCE;
  }

  public static TransactionDeserializer newTransactionDeserializer() {
    return new TransactionDeserializer();
  }
}
