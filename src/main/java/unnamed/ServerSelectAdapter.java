/*
 * Backs a picker list from a prepared list of string maps. The servers flag chooses which keys
 * fill the title and detail and whether a flag image is loaded from assets. The selected index is
 * fixed at construction, so showing a new selection takes a new adapter. The row at that index
 * gets the check mark.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.osv.eiee.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of the server picker (servers true: the entries of loadServerList, with their flags)
 * or of the config picker (the entries of loadSshList); the selected row carries a check mark.
 */
public class ServerSelectAdapter extends RecyclerView.Adapter<ServerSelectAdapter.Holder> {

    private final Context context;
    private final boolean servers;
    private final int selected;
    /**
     * Held as given; each position indexes this list directly.
     */
    private final ArrayList<HashMap<String, String>> entries;

    public ServerSelectAdapter(Context context, boolean servers, int selected,
            ArrayList<HashMap<String, String>> entries) {
        this.context = context;
        this.servers = servers;
        this.selected = selected;
        this.entries = entries;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_server, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HashMap<String, String> entry = entries.get(position);
        if (servers) {
            holder.title.setText(entry.get(StringDecoder.decode(-5228688612506853500L)));
            holder.detail.setText(entry.get(StringDecoder.decode(-5228688655456526460L)));
            // Loaded from assets on every bind, with no caching.
            holder.flag.setImageDrawable(loadFlag(entry));
        } else {
            holder.title.setText(entry.get(StringDecoder.decode(-5228688745650839676L)));
            holder.detail.setText(entry.get(StringDecoder.decode(-5228688788600512636L)));
            // Config rows have no flag.
            holder.flag.setImageDrawable(null);
        }
        // INVISIBLE keeps the check's space, so the rows stay aligned.
        holder.check.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /** The flag from assets, by the same path updateServerDetails uses; null when it is missing. */
    private Drawable loadFlag(HashMap<String, String> entry) {
        // The path is a fixed prefix plus the entry's value. A missing value is appended as the
        // text "null", and the failed open then gives null, so the row shows no flag.
        try (InputStream in = context.getAssets().open(StringDecoder.decode(-5228685249547460732L)
                + entry.get(StringDecoder.decode(-5228685322561904764L)))) {
            // Drawable.createFromStream returns null for data it can't decode, which also leaves
            // the flag empty.
            return Drawable.createFromStream(in, null);
        } catch (IOException e) {
            return null;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView title;
        final TextView detail;
        final ImageView check;

        /**
         * The views are looked up once per holder and reused on every bind.
         */
        Holder(View view) {
            super(view);
            flag = view.findViewById(R.id.row_flag);
            title = view.findViewById(R.id.row_title);
            detail = view.findViewById(R.id.row_detail);
            check = view.findViewById(R.id.row_check);
        }
    }
}
