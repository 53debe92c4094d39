package unnamed;

import android.content.Context;

import com.scottyab.aescrypt.AESCrypt;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The installed config: the newer of the two files MainActivity saves (the update and the
 * import), AESCrypt-encrypted JSON with CONFIG_KEY. Read once, when constructed.
 */
public class ConfigLoader {

    public static final String CONFIG_KEY = "sockshttp-config";

    private JSONObject config = new JSONObject();

    public ConfigLoader(Context context) {
        File dir = context.getFilesDir();
        File updated = new File(dir, StringDecoder.decode(-5228681920947806332L));
        File imported = new File(dir, StringDecoder.decode(-5228683978237141116L));
        // The update wins when the import is absent or on a tie. The import wins only when it
        // exists and is strictly newer, or when the update is missing.
        File file = !imported.exists()
                || (updated.exists() && updated.lastModified() >= imported.lastModified())
                ? updated : imported;
        // With no file the config stays empty, and every getter returns "" or an empty array.
        if (!file.exists()) return;
        try (InputStream in = new FileInputStream(file)) {
            config = new JSONObject(AESCrypt.decrypt(CONFIG_KEY, readAll(in)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The config's id, as isConfigValid reads it; "" when there is no config. */
    public String getConfigId() {
        return config.optString(StringDecoder.decode(-5228688835845152892L), "");
    }

    public JSONArray getServerList() {
        return array("servers");
    }

    public JSONArray getConfigList() {
        return array("configs");
    }

    /** The address ConfigDownloader fetches a newer config from; "" when there is none. */
    public String getUpdateUrl() {
        return config.optString("updateUrl", "");
    }

    /** True when the incoming config is not the installed one, so it is worth offering. */
    public boolean checkConfigId(String incoming, String installed) {
        // Any difference counts, including an empty installed id.
        return !incoming.equals(installed);
    }

    private JSONArray array(String name) {
        JSONArray array = config.optJSONArray(name);
        // A missing entry, or one that is not an array, reads as empty.
        return array == null ? new JSONArray() : array;
    }

    /** The stream's bytes as UTF-8 text. */
    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        // Decoded only after all bytes are in, so a multi-byte character split across reads stays
        // whole.
        return out.toString("UTF-8");
    }
}
