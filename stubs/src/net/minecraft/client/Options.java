// Part of the stand-in game (stubs/): game options; the key mappings come from the game's content data.
package net.minecraft.client;

import java.util.List;

public class Options {
    public final KeyMapping[] keyMappings;

    /** Each entry is {mapping name, translation key of the bound key}. */
    public Options(List<String[]> keys) {
        keyMappings = keys.stream().map(k -> new KeyMapping(k[0], k[1])).toArray(KeyMapping[]::new);
    }
}
