// Part of the stand-in game (stubs/): a named control and the key bound to it.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private final String keyTranslationKey;

    public KeyMapping(String name, String keyTranslationKey) {
        this.name = name;
        this.keyTranslationKey = keyTranslationKey;
    }

    public String getName() {
        return name;
    }

    public Component getTranslatedKeyMessage() {
        return Component.translatable(keyTranslationKey);
    }
}
