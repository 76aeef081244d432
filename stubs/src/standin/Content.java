// Part of the stand-in game (stubs/): the game's content data, stubs/minecraft/standin/content.json (on the class
// path as minecraft-root/standin/content.json): blocks, items, tabs, entity types, sounds, key mappings.
package standin;

import com.google.gson.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

public final class Content {
    private static JsonObject data;

    public static synchronized JsonObject data() {
        if (data == null) {
            String path = "minecraft-root/standin/content.json";
            try (Reader r = new InputStreamReader(Objects.requireNonNull(Content.class.getClassLoader().getResourceAsStream(path), path), StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(r).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return data;
    }

    /** {name, translation key of the bound key}, e.g. {"key.jump", "key.keyboard.space"}. */
    public static List<String[]> keyMappings() {
        return data().getAsJsonObject("keys").asMap().entrySet().stream().map(e -> new String[] {e.getKey(), e.getValue().getAsString()}).toList();
    }
}
