/*
 * Tests ServerSelectAdapter's rows and RecyclerItemClickHelper's tap and long-press detection on a
 * three-row picker. picker fills three entries under keys that depend on the servers flag, builds
 * the adapter with position 1 selected and forces a layout. layout and text are also used by
 * ServerListAdapterTest. The test class is itself the click listener and records each call as
 * text, so the order of taps and long presses can be compared as a list.
 */
package unnamed;

import static android.view.MotionEvent.*;
import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.osv.eiee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerSelectAdapterTest implements RecyclerItemClickHelper.ItemClickListener {

    private final List<String> calls = new ArrayList<>();

    public void onItemClick(View v, int position) {
        calls.add("tap " + position);
    }

    public void onItemLongClick(View v, int position) {
        calls.add("long " + position);
    }

    private static RecyclerView picker(boolean servers) {
        ArrayList<HashMap<String, String>> entries = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            HashMap<String, String> entry = new HashMap<>();
            // The keys differ between the server picker and the other picker, so each mode is
            // checked with the keys it reads.
            entry.put(StringDecoder.decode(servers ? -5228688612506853500L : -5228688745650839676L), "t" + i);
            entry.put(StringDecoder.decode(servers ? -5228688655456526460L : -5228688788600512636L), "d" + i);
            entries.add(entry);
        }
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The third argument selects position 1, which the row_check assertion below expects.
        view.setAdapter(new ServerSelectAdapter(view.getContext(), servers, 1, entries));
        layout(view);
        return view;
    }

    static void layout(View view) {
        // Exact 480 by 800 specs give the list a fixed size without a window, so rows can be read
        // right after this call.
        view.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheirEntryAndMarkTheSelectedOne() {
        for (boolean servers : new boolean[] { true, false }) {
            RecyclerView view = picker(servers);
            for (int i = 0; i < 3; i++) {
                View row = view.getChildAt(i);
                assertEquals("t" + i, text(row, R.id.row_title));
                assertEquals("d" + i, text(row, R.id.row_detail));
                // Only row 1, the selected position, shows its check.
                assertEquals(i == 1, row.findViewById(R.id.row_check).getVisibility() == View.VISIBLE);
                assertNull(((ImageView) row.findViewById(R.id.row_flag)).getDrawable()); // no such asset
            }
        }
    }

    @Test
    public void tapAndLongTapReportTheRowPosition() {
        RecyclerView view = picker(true);
        view.addOnItemTouchListener(new RecyclerItemClickHelper(view.getContext(), view, this));
        // Row 2 gets a down and an up 50 ms later, which is a tap; row 1 gets only a down, so it
        // turns into a long press once the timeout passes. Row 2 goes first, so the long press of
        // row 1 is the last event.
        for (int row = 2; row >= 1; row--) {
            // 10 pixels below the row's top edge, so the touch falls inside that row.
            float y = view.getChildAt(row).getY() + 10;
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(obtain(t, t, ACTION_DOWN, 10, y, 0));
            if (row == 2) view.dispatchTouchEvent(obtain(t, t + 50, ACTION_UP, 10, y, 0));
            // Advancing the main looper 500 ms past the long-press timeout lets a pending long
            // press fire, and it shows that the finished tap on row 2 did not also become a long
            // press.
            shadowOf(Looper.getMainLooper())
                    .idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
        }
        // A tap on row 2 and a long press on row 1, in that order, and nothing else.
        assertEquals(List.of("tap 2", "long 1"), calls);
    }
}
