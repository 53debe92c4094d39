/*
 * Checks that ServerListAdapter loads its rows from the servers array of the imported config,
 * marks the row whose position is stored in the settings preferences, and brings that row into the
 * layout. Forty servers give the stored position 30 room well past the top of the list.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.osv.eiee.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerListAdapterTest {

    @Test
    public void marksTheStoredSelectionAndScrollsToIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONArray servers = new JSONArray();
        for (int i = 0; i < 40; i++) {
            servers.put(new JSONObject().put(StringDecoder.decode(-5228685228072624252L), "s" + i));
        }
        ConfigLoaderTest.save(ConfigLoaderTest.IMPORTED, new JSONObject().put("servers", servers), 1000L);
        new SettingsManager(context).getPrefs().edit()
                .putInt(StringDecoder.decode(-5228682066976694396L), 30).commit();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        ServerListAdapter adapter = new ServerListAdapter(manager, context);
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(manager);
        view.setAdapter(adapter);
        // initialize runs after the adapter is attached, and the forced measure and layout then
        // create the rows that findViewByPosition looks up.
        adapter.initialize();
        ServerSelectAdapterTest.layout(view);

        View row = manager.findViewByPosition(30);
        assertEquals("s30", ServerSelectAdapterTest.text(row, R.id.row_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_selected).getVisibility());
        // The neighbouring row's marker is INVISIBLE rather than GONE, so only the stored row
        // shows it.
        assertEquals(View.INVISIBLE, manager.findViewByPosition(29).findViewById(R.id.row_selected).getVisibility());
    }
}
