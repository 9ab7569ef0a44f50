/*
 * Keeps the mod's YAML settings in ./mc-sync/config.yml, relative to the server's working
 * directory, and serves them from a lazily loaded static nested map. saveDefaultConfig writes a
 * template only when the file is missing. The first get or set loads the file, and the typed
 * getters all go through get's dotted-path walk. set changes the in-memory map and then rewrites
 * the whole file from it.
 */
package de.mellazo.mcSyncModFabric.logic.services.general;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class Config {

    private static final Logger logger = LoggerFactory.getLogger(Config.class);
    private static final String folderPath = "./mc-sync";
    private static final File folder = new File(folderPath);
    private static final File configFile = new File(folder, "config.yml");
    /**
     * Null until the first load, and it stays null if reading fails; then every getter answers
     * with null, false or its default.
     */
    private static LinkedHashMap<String, Object> configData;

    public static String getFolderPath() {
        return folderPath;
    }

    public static void saveDefaultConfig() {
        String defaultConfig =
            "# You can get the api token from the Discord bot https://discord-bot.example/invite. execute “/chat-sync add” and enter the displayed api token here\n" +
                "api:\n" +
                "  token: \"YOUR_API_TOKEN\"\n" +
                "database:\n" +
                "  useLocalDatabase: true\n" +
                "  url: \"jdbc:mysql://localhost:3306\"\n" +
                "  username: \"\"\n" +
                "  password: \"\"\n" +
                "  databaseName: \"mcsync\"\n";

        // mkdirs runs only when the folder is missing, so the log line appears only when the
        // folder is actually created.
        if (!folder.exists() && folder.mkdirs()) {
            logger.info("Folder {} was created.", folderPath);
        }
        // An existing file is never overwritten, so the user's edits survive restarts.
        if (!configFile.exists()) {
            try (FileWriter writer = new FileWriter(configFile)) {
                writer.write(defaultConfig);
                logger.info("config.yml was created successfully.");
            } catch (IOException e) {
                logger.error("Error occurred while creating config.yml: {}", e.getMessage(), e);
            }
        } else {
            logger.info("config.yml already exists.");
        }
    }

    public static void loadConfig() {
        if (!configFile.exists()) {
            saveDefaultConfig();
        }

        try (FileReader reader = new FileReader(configFile)) {
            Yaml yaml = new Yaml();
            configData = yaml.load(reader);
            // An empty file parses to null.
            if (configData == null) {
                logger.warn("config.yml is empty or invalid. Loading defaults...");
                // The existing file must go, otherwise the defaults are never written
                if (configFile.delete()) {
                    saveDefaultConfig();
                    // The recursive call parses the freshly written defaults; if the delete fails,
                    // this branch is skipped and configData stays null.
                    loadConfig();
                }
            } else {
                logger.info("config.yml loaded successfully.");
            }
        } catch (IOException e) {
            logger.error("Error occurred while loading config.yml: {}", e.getMessage(), e);
        }
    }

    public static Object get(String path) {
        if (configData == null) loadConfig();
        if (configData == null) return null;

        // For example, "database.url" splits into database and url: the first lookup yields the
        // database map and the second yields its url value. A missing key, or a non-map value
        // before the last part, gives null.
        String[] parts = path.split("\\.");
        Object current = configData;
        for (String part : parts) {
            if (!(current instanceof Map<?, ?> map)) {
                return null;
            }
            current = map.get(part);
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    /**
     * The chat-bridge API address of path: api.url followed by path where api.url is set, else
     * defaultUrl.
     */
    public static String getApiUrl(String path, String defaultUrl) {
        // The default template has no api.url, so defaultUrl is returned until one is set. With
        // api.url "B" and path "/send", the result is "B/send", joined with no separator added.
        String baseUrl = getString("api.url");
        return baseUrl != null ? baseUrl + path : defaultUrl;
    }

    public static String getString(String path) {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    public static int getInt(String path, int defaultValue) {
        Object value = get(path);
        // A YAML float such as 2.9 becomes 2, because intValue truncates.
        if (value instanceof Number number) {
            return number.intValue();
        }
        if (value instanceof String str) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException ignored) {
            }
        }
        logger.warn("Could not get int value for path '{}', returning default: {}", path, defaultValue);
        return defaultValue;
    }

    public static boolean getBoolean(String path) {
        Object value = get(path);
        if (value instanceof Boolean bool) return bool;
        // parseBoolean accepts only "true" in any letter case, so "yes" or "1" give false, as does
        // a missing key.
        if (value instanceof String str) return Boolean.parseBoolean(str);
        return false;
    }

    public static void set(String path, Object value) {
        if (configData == null) {
            loadConfig();
        }

        if (configData == null) {
            throw new IllegalStateException("Could not load config data. configData is still null.");
        }

        String[] parts = path.split("\\.");
        Map<String, Object> current = configData;
        // Every part except the last must name a map. A missing key or a non-map value is replaced
        // by a new empty map, so set("api.url", x) turns a string api value into a map holding
        // only url.
        for (int i = 0; i < parts.length - 1; i++) {
            String key = parts[i];
            Object nested = current.get(key);
            if (!(nested instanceof Map)) {
                nested = new LinkedHashMap<String, Object>();
                current.put(key, nested);
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> nestedMap = (Map<String, Object>) nested;
            current = nestedMap;
        }
        current.put(parts[parts.length - 1], value);
        // Each call saves at once, so every set rewrites the whole file.
        saveConfigData();
    }

    private static void saveConfigData() {
        // The file is rebuilt from the map alone, so comments in the template, such as the token
        // hint, are lost after the first set. Block style writes nested maps as indented lines
        // rather than inline braces. A write failure is only logged, and the in-memory value stays
        // changed.
        try (FileWriter writer = new FileWriter(configFile)) {
            DumperOptions options = new DumperOptions();
            options.setPrettyFlow(true);
            options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
            Yaml yaml = new Yaml(options);
            yaml.dump(configData, writer);
            logger.info("Config successfully updated and saved to {}", configFile.getAbsolutePath());
        } catch (IOException e) {
            logger.error("Error while saving config.yml: {}", e.getMessage(), e);
        }
    }
}
