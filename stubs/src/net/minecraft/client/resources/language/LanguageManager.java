// Part of the stand-in game (stubs/): the selected language and loading of the language files.
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LanguageManager {
    private static final Logger LOG = LoggerFactory.getLogger("Language");
    /**
     * The selected language is fixed at construction in this stub, while Minecraft's
     * LanguageManager can change it later through setSelected.
     */
    private final String selected;

    public LanguageManager(String selected) {
        this.selected = selected;
    }

    public String getSelected() {
        return selected;
    }

    /** Stand-in: reads assets/<ns>/lang/en_us.json then the selected language's, all roots, and installs the table. */
    public void reload(ResourceManager resources) {
        Map<String, String> table = new HashMap<>();
        for (String lang : selected.equals("en_us") ? List.of("en_us") : List.of("en_us", selected)) {
            for (String ns : resources.getNamespaces()) {
                Identifier id = Identifier.tryParse(ns + ":lang/" + lang + ".json");
                if (id == null) continue;
                for (Resource r : resources.getResourceStack(id)) {
                    try (Reader reader = r.openAsReader()) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            if (e.getValue().isJsonPrimitive()) table.put(e.getKey(), e.getValue().getAsString());
                        }
                    } catch (Exception ex) {
                        LOG.warn("Skipping language file {}: {}", r, ex.toString());
                    }
                }
            }
        }
        Language.inject(table);
        LOG.info("Language {}: {} translations", selected, table.size());
    }
}
