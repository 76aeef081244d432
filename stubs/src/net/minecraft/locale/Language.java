// Part of the stand-in game (stubs/): the current translation table (the client injects en_us + the selected language).
package net.minecraft.locale;

import java.util.Map;

public abstract class Language {
    private static volatile Language instance = of(Map.of());

    public static Language getInstance() { return instance; }

    /** Stand-in: replaces the table. */
    public static void inject(Map<String, String> table) { instance = of(Map.copyOf(table)); }

    private static Language of(Map<String, String> table) {
        return new Language() {
            public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }

            public boolean has(String key) { return table.containsKey(key); }
        };
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    /** The key itself when there is no translation. */
    public String getOrDefault(String key) { return getOrDefault(key, key); }
}
