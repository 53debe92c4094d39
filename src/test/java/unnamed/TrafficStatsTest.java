/*
 * Checks Snapshot.formatBytes: values under 1024 print as whole bytes, larger ones step up one
 * unit per factor of 1024 and show one decimal, GB is the top unit, and the bit flag multiplies by
 * eight first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrafficStatsTest {

    @Test
    public void formatBytes_stepsUnitsAt1024AndCountsBitsWhenAsked() {
        TrafficStats.Snapshot s = TrafficStats.getInstance().getSnapshot();
        assertEquals("1023 B", s.formatBytes(1023, false));
        assertEquals("1.0 KB", s.formatBytes(1024, false));
        // 3 << 19 is 1,572,864 bytes, which is 1.5 times 1024 squared.
        assertEquals("1.5 MB", s.formatBytes(3L << 19, false));
        // 2 << 40 is 2048 times 1024 cubed; no unit follows GB, so the count goes past 1024.
        assertEquals("2048.0 GB", s.formatBytes(2L << 40, false));
        assertEquals("800 bit", s.formatBytes(100, true));
        // 128 bytes are 1024 bits, the first value that steps up to Kbit.
        assertEquals("1.0 Kbit", s.formatBytes(128, true));
    }
}
