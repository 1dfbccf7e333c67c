/*
 * Signals a failed snapshot fetch, as one shared exception instance.
 */
package net.ixmedor.bitcoin.data.network.websockets.model

internal object SnapshotFetchError: RuntimeException()
