// Part of the stand-in game (stubs/): translation lookups in the current language.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {
    }

    public static String get(String key) {
        return Language.getInstance().getOrDefault(key);
    }
}
