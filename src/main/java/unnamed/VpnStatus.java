package unnamed;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tunnel's last reported state and the listeners that follow it. The service reports; the
 * screens listen.
 */
public final class VpnStatus {

    /** Reported by the service when it starts. */
    public static final String STATE_STARTING = StringDecoder.decode(-5228691533084614780L);
    /** Reported when the session is told to stop. */
    public static final String STATE_STOPPING = StringDecoder.decode(-5228691576034287740L);
    /** Reported once the service has stopped. */
    public static final String STATE_STOPPED = StringDecoder.decode(-5228691610394026108L);
    /** Reported when the SSH session is up. */
    public static final String STATE_CONNECTED = StringDecoder.decode(-5228693826597150844L);

    /**
     * Copy-on-write so updateState can loop while listeners are added or removed, even from inside
     * a callback.
     */
    private static final List<VpnStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a state set on the reporting thread is seen by isTunnelActive on other threads.
     */
    private static volatile String lastState;

    public interface VpnStatusListener {
        void updateState(String state, String message, int resId, VpnState level, Intent intent);
    }

    private VpnStatus() {
    }

    public static void addStateListener(VpnStatusListener listener) {
        // A listener already present is not added twice, so it is not called twice per report.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeStateListener(VpnStatusListener listener) {
        listeners.remove(listener);
    }

    public static String getLastState() {
        return lastState;
    }

    /** True from the service's start until it reports itself stopped. */
    public static boolean isTunnelActive() {
        // Null until the first report, so false then; any state but STATE_STOPPED counts as
        // active.
        return lastState != null && !STATE_STOPPED.equals(lastState);
    }

    public static void updateState(String state, String message, VpnState level) {
        // Set before the listeners run, so a callback reading getLastState sees this state.
        // Listeners run on the caller's thread, with resId 0 and no intent.
        lastState = state;
        for (VpnStatusListener listener : listeners) {
            listener.updateState(state, message, 0, level, null);
        }
    }
}
