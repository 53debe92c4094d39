/*
 * Tests how ConfigLoader chooses between the updated and imported config files, and its fallback
 * to empty values. save writes a file in the app's files directory, encrypting a JSONObject with
 * ConfigLoader.CONFIG_KEY, and sets its modification time so a test controls which file counts as
 * newer. ConfigDownloaderTest and ServerListAdapterTest reuse save to place their configs.
 */
package unnamed;

import static org.junit.Assert.*;

import com.scottyab.aescrypt.AESCrypt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    /**
     * The two file names the loader reads; other tests reuse these constants to put configs where
     * the loader looks.
     */
    static final String UPDATED = StringDecoder.decode(-5228681920947806332L);
    static final String IMPORTED = StringDecoder.decode(-5228683978237141116L);

    /** Saves text, or a JSONObject encrypted as MainActivity stores it. */
    static void save(String name, Object content, long modified) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((content instanceof JSONObject
                    ? AESCrypt.encrypt(ConfigLoader.CONFIG_KEY, content.toString()) : (String) content).getBytes());
        }
        // Set after the stream is closed, so the write itself cannot replace the chosen time.
        file.setLastModified(modified);
    }

    /**
     * Builds a config whose id and single server entry both carry the given marker, with one
     * config entry, so a test can tell which file was loaded.
     */
    private static JSONObject config(String id) throws Exception {
        return new JSONObject().put(StringDecoder.decode(-5228688835845152892L), id)
                .put("servers", new JSONArray().put(id)).put("configs", new JSONArray().put(1));
    }

    @Test
    public void newerOfTheTwoFilesIsLoaded() throws Exception {
        save(UPDATED, config("update"), 1000L);
        save(IMPORTED, config("import"), 2000L);
        ConfigLoader loader = new ConfigLoader(RuntimeEnvironment.getApplication());
        assertEquals("import", loader.getConfigId());
        assertEquals("import", loader.getServerList().getString(0));
        assertEquals(1, loader.getConfigList().length());
        // checkConfigId is false when the id equals the loaded one and true when it differs.
        assertFalse(loader.checkConfigId("import", loader.getConfigId()));
        assertTrue(loader.checkConfigId("update", loader.getConfigId()));

        // Making the updated file newest (3000 against 2000) flips the choice, which shows the
        // decision rests on modification time and not on which file it is.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), UPDATED).setLastModified(3000L);
        assertEquals("update", new ConfigLoader(RuntimeEnvironment.getApplication()).getServerList().getString(0));
    }

    @Test
    public void noOrUnreadableConfigGivesEmptyValues() throws Exception {
        // The first pass runs with no file at all; the second with an imported file of plain text
        // that cannot be decrypted; both must give an empty id and empty lists.
        for (int i = 0; i < 2; i++) {
            ConfigLoader loader = new ConfigLoader(RuntimeEnvironment.getApplication());
            assertEquals("", loader.getConfigId());
            assertEquals(0, loader.getServerList().length());
            assertEquals(0, loader.getConfigList().length());
            save(IMPORTED, "not encrypted", 1000L);
        }
    }
}
