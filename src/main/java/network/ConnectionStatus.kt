package network

/**
 * Represents the current network connection state.
 */
enum class ConnectionStatus {
    /**
     * Set when an active network reports it is connected.
     */
    CONNECTED,
    DISCONNECTED,
}
