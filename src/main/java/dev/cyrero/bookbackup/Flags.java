package dev.cyrero.bookbackup;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Config-flag store. Mods set flags via {@link BookBackup#setConfigFlag};
 * expressions are evaluated with {@link #test}.
 *
 * <p>Lookups are case-insensitive (trimmed, lower-cased) and {@code mod:<id>}
 * expressions test Fabric mod presence.
 */
public final class Flags {

    /**
     * A concurrent map is used because set and get may be called from different threads.
     */
    private static final Map<String, Boolean> CONFIG = new ConcurrentHashMap<>();

    private Flags() {
    }

    static void set(String flag, boolean value) {
        // Keys are normalised, so " Foo " and "foo" are the same flag.
        CONFIG.put(flag.trim().toLowerCase(Locale.ROOT), value);
    }

    static boolean get(String flag) {
        return CONFIG.getOrDefault(flag.trim().toLowerCase(Locale.ROOT), false);
    }

    /**
     * Expression grammar: a single flag, {@code !flag} (negation),
     * {@code a|b} or {@code a,b} (any of), {@code a&b} (all of), and
     * {@code mod:<id>} (mod presence). Empty expression passes.
     */
    public static boolean test(String expression) {
        if (expression == null || expression.isBlank()) {
            return true;
        }
        // "&" is split first, so it binds loosest: "a|b&c" means (a|b) & c.
        if (expression.contains("&")) {
            for (String part : expression.split("&")) {
                if (!test(part)) {
                    return false;
                }
            }
            return true;
        }
        if (expression.contains(",") || expression.contains("|")) {
            for (String part : expression.split("[,|]")) {
                if (test(part)) {
                    return true;
                }
            }
            return false;
        }
        String f = expression.trim();
        if (f.startsWith("!")) {
            // Negation covers a single term, since "&", "|" and "," are already split: "!a|b"
            // means (!a)|b, and "!!a" means a.
            return !test(f.substring(1));
        }
        if (f.startsWith("mod:")) {
            // The text after "mod:" is the mod id as written, with no lower-casing.
            return FabricLoader.getInstance().isModLoaded(f.substring(4));
        }
        return get(f);
    }
}
