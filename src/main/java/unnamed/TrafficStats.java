/*
 * Keeps byte counters for the whole process in one shared instance. The tunnel code adds received
 * and sent bytes, and readers take a Snapshot that holds both values and can format a count for
 * display. AtomicLong lets many threads add without locks, but a snapshot reads the two counters
 * one after the other.
 */
package unnamed;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/** Bytes read from and written to the tunnel's socket. */
public final class TrafficStats {

    private static final TrafficStats instance = new TrafficStats();

    private final AtomicLong received = new AtomicLong();
    private final AtomicLong sent = new AtomicLong();

    public static TrafficStats getInstance() {
        return instance;
    }

    public void addReceived(long bytes) {
        received.addAndGet(bytes);
    }

    public void addSent(long bytes) {
        sent.addAndGet(bytes);
    }

    public Snapshot getSnapshot() {
        return new Snapshot(received.get(), sent.get());
    }

    public static final class Snapshot {
        private final long receivedBytes;
        private final long sentBytes;

        Snapshot(long receivedBytes, long sentBytes) {
            this.receivedBytes = receivedBytes;
            this.sentBytes = sentBytes;
        }

        public long getReceivedBytes() {
            return receivedBytes;
        }

        public long getSentBytes() {
            return sentBytes;
        }

        /** Bytes in B, KB, MB or GB (1024 each), or in bits per unit when bits is true. */
        public String formatBytes(long bytes, boolean bits) {
            String[] units = bits ? new String[] { "bit", "Kbit", "Mbit", "Gbit" }
                    : new String[] { "B", "KB", "MB", "GB" };
            // In bit mode the count is multiplied by 8 first, so 1536 bytes become 12288 bits, and
            // one division gives 12.0 Kbit.
            double value = bits ? bytes * 8.0 : bytes;
            int unit = 0;
            // Divides by 1024 until the value is below 1024 or the last unit is reached, so 2^40
            // bytes stop at 1024.0 GB.
            while (value >= 1024 && unit < units.length - 1) {
                value /= 1024;
                unit++;
            }
            // Below 1024 the count is whole, as in 500 B. Above that it has one decimal, so 1536
            // gives 1.5 KB. Locale.US keeps the decimal point a dot.
            return unit == 0 ? String.format(Locale.US, "%d %s", (long) value, units[0])
                    : String.format(Locale.US, "%.1f %s", value, units[unit]);
        }
    }
}
