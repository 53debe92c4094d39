package unnamed;

/** Levels the tunnel service reports with each state. */
public enum VpnState {
    /**
     * The tests match reports by these names; renaming a constant changes them.
     */
    CONNECTED,
    CONNECTING,
    WAITING,
    AUTHENTICATING,
    AUTH_FAILED,
    DISCONNECTED,
    NO_NETWORK
}
