/*
 * Feeds a RecyclerView with the installed config's servers. refresh reloads the server array from
 * ConfigLoader and the selected index from the SettingsManager preferences, then redraws every
 * row; initialize does the same and then scrolls to the selection. Until one of them is called the
 * list is empty.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.osv.eiee.R;

import org.json.JSONArray;

/** The second tab's list: the installed config's servers, the one picked in the picker marked. */
public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.Holder> {

    /**
     * Used only to scroll to the selection.
     */
    private final LinearLayoutManager layoutManager;
    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 before refresh.
     */
    private JSONArray servers = new JSONArray();
    /**
     * Index into servers, 0 when no selection is stored.
     */
    private int selected;

    public ServerListAdapter(LinearLayoutManager layoutManager, Context context) {
        this.layoutManager = layoutManager;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context)
                .inflate(R.layout.row_server_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A server with no name shows an empty row, since optString falls back to "".
        holder.name.setText(servers.optJSONObject(position)
                .optString(StringDecoder.decode(-5228685228072624252L)));
        // INVISIBLE keeps the mark's space, so the names stay aligned.
        holder.mark.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
    }

    /** Fills the list and scrolls to the selected server. */
    public void initialize() {
        refresh();
        // Runs after refresh, so it scrolls to the selection that was just read.
        layoutManager.scrollToPosition(selected);
    }

    /** Reads the servers and the selection again and redraws. */
    public void refresh() {
        // Each refresh reads and decrypts the config file again.
        servers = new ConfigLoader(context).getServerList();
        selected = new SettingsManager(context).getPrefs()
                .getInt(StringDecoder.decode(-5228682066976694396L), 0);
        // Every row is redrawn, since the whole array may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return servers.length();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView mark;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.row_name);
            mark = view.findViewById(R.id.row_selected);
        }
    }
}
