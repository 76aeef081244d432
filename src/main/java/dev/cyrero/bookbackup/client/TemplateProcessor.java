package dev.cyrero.bookbackup.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.JsonOps;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Supplies values for template pages: {@link #setup} receives the entry's variables,
 * {@link #process} produces the value for a key, and {@link #allowRender} decides whether
 * a group is drawn.
 */
public interface TemplateProcessor {

    /** Seeds state from an entry's variables. */
    void setup(Level level, Function<String, JsonElement> variables);

    /** Produces the value for the given template key. */
    JsonElement process(Level level, String template);

    /** Whether the given group should be rendered. */
    default boolean allowRender(String group) {
        // By default every group is drawn.
        return true;
    }

    /** A string as a JSON primitive, or null for a null string. */
    static JsonElement text(String s) {
        // A null string yields Java null, not JsonNull.
        return s == null ? null : new JsonPrimitive(s);
    }

    /** A single item encoded with the item codec, or null when empty, unencodable or without a level. */
    static JsonElement item(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        // Encoding needs a level's registry access; with no world loaded the result is null.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return null;
        }
        // Encoding errors produce null instead of being thrown.
        return ItemStack.CODEC.encodeStart(RegistryOps.create(JsonOps.INSTANCE, level.registryAccess()), stack)
                .result()
                .orElse(null);
    }

    /** A list of items as a JSON array of item objects, skipping those that don't encode. */
    static JsonElement items(List<ItemStack> stacks) {
        // Always returns an array, which is empty when no stack encodes.
        JsonArray arr = new JsonArray();
        for (ItemStack s : stacks) {
            JsonElement e = item(s);
            if (e != null) {
                arr.add(e);
            }
        }
        return arr;
    }
}
