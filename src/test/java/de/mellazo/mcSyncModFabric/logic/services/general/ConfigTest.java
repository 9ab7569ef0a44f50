/*
 * Checks Config against the real mc-sync/config.yml in the working folder. onInitialize writes the
 * defaults only when the file is missing. Dotted keys walk nested maps, and getInt and getBoolean
 * accept numbers, booleans and strings, falling back to a default otherwise. set creates missing
 * maps and rewrites the file, and an empty file is replaced by the defaults.
 */
package de.mellazo.mcSyncModFabric.logic.services.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mellazo.mcSyncModFabric.McSyncModFabric;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

class ConfigTest {
    private static final Path FILE = Path.of("mc-sync", "config.yml");

    /**
     * The parent folder is created first because the file may not exist yet. loadConfig must
     * follow so that Config reads the new content.
     */
    private static void write(String yaml) throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, yaml);
        Config.loadConfig();
    }

    @Test
    void startWritesTheDefaultsOnceAndKeepsAnExistingFile() throws Exception {
        Files.deleteIfExists(FILE);
        new McSyncModFabric().onInitialize();
        assertTrue(Files.readString(FILE).contains("useLocalDatabase: true"));

        // A hand-written file must come back byte for byte after another start, so no defaults are
        // added to it.
        Files.writeString(FILE, "api:\n  token: \"mine\"\n");
        new McSyncModFabric().onInitialize();
        assertEquals("api:\n  token: \"mine\"\n", Files.readString(FILE));
    }

    @Test
    void readsDottedPathsIntsAndBooleans() throws Exception {
        write("api:\n  token: abc\nlimits:\n  count: 7\n  text: \"12\"\n  word: many\n  enabled: true\n  enabledText: \"TRUE\"\n");

        assertEquals("abc", Config.getString("api.token"));
        // Asking for a key below a plain string value gives null instead of an error.
        assertNull(Config.get("api.token.deeper"));
        assertNull(Config.getString("api.missing"));
        assertEquals(7, Config.getInt("limits.count", 0));
        // The quoted string 12 still parses as 12. The word many and a missing key both fall back
        // to the given default of 5.
        assertEquals(12, Config.getInt("limits.text", 0));
        assertEquals(5, Config.getInt("limits.word", 5));
        assertEquals(5, Config.getInt("limits.missing", 5));
        assertTrue(Config.getBoolean("limits.enabled"));
        // The string TRUE reads as true, while the number 7 reads as false.
        assertTrue(Config.getBoolean("limits.enabledText"));
        assertFalse(Config.getBoolean("limits.count"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void setCreatesNestedMapsAndRewritesTheFile() throws Exception {
        write("api:\n  token: abc\n");
        // database did not exist yet, so set creates both the database and mysql maps. The rewrite
        // keeps the existing api.token.
        Config.set("database.mysql.port", 3306);

        Map<String, Object> saved = new Yaml().load(Files.readString(FILE));
        assertEquals(3306, ((Map<String, Object>) ((Map<String, Object>) saved.get("database")).get("mysql")).get("port"));
        assertEquals("abc", ((Map<String, Object>) saved.get("api")).get("token"));
    }

    @Test
    void anEmptyFileIsReplacedByTheDefaults() throws Exception {
        // After an empty file is loaded, the defaults are both in memory and written back to disk.
        write("");
        assertEquals("YOUR_API_TOKEN", Config.getString("api.token"));
        assertTrue(Config.getBoolean("database.useLocalDatabase"));
        assertTrue(Files.readString(FILE).contains("YOUR_API_TOKEN"));
    }
}
