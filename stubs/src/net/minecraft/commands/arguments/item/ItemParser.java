// Part of the stand-in game (stubs/): reads "ns:id" and an optional "[component=value,...]" list; a value is JSON
// (single quotes allowed) or a bare word taken as a string, decoded by the component's codec.
package net.minecraft.commands.arguments.item;

import com.google.gson.*;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemParser {
    private final HolderLookup.Provider registries;

    public ItemParser(HolderLookup.Provider registries) { this.registries = registries; }

    public ItemResult parse(StringReader reader) throws CommandSyntaxException {
        int at = reader.getCursor();
        Identifier id = Identifier.read(reader);
        Holder<Item> item = registries.lookupOrThrow(Registries.ITEM).get(id).orElse(null);
        if (item == null) fail("Unknown item '" + id + "'", reader, at);
        Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                at = reader.getCursor();
                // Components can only be added here, because a leading '!' fails as part of the
                // id. In the game, '!name' removes one of the item's default components.
                Identifier name = Identifier.read(reader);
                DataComponentType<?> type = registries.lookupOrThrow(Registries.DATA_COMPONENT_TYPE).getValue(name);
                if (type == null || type.codec() == null || components.containsKey(type)) {
                    fail((type == null || type.codec() == null ? "Unknown component '" : "Repeated component '") + name + "'", reader, at);
                }
                reader.skipWhitespace();
                reader.expect('=');
                reader.skipWhitespace();
                at = reader.getCursor();
                DataResult<?> value;
                try {
                    // The value is decoded from JSON here, while the game reads component values
                    // as SNBT.
                    value = type.codec().read(RegistryOps.create(JsonOps.INSTANCE, registries), json(readValue(reader)));
                } catch (RuntimeException e) {
                    value = DataResult.error(String.valueOf(e.getMessage()));
                }
                if (value.result().isEmpty()) fail("Malformed '" + name + "' component: " + value.error().orElse("no value"), reader, at);
                components.put(type, value.result().get());
                reader.skipWhitespace();
                if (!reader.canRead() || reader.peek() != ',') break;
                reader.skip();
                reader.skipWhitespace();
            }
            reader.expect(']');
        }
        return new ItemResult(item, components);
    }

    private static void fail(String message, StringReader reader, int at) throws CommandSyntaxException {
        reader.setCursor(at);
        throw new CommandSyntaxException(message, reader);
    }

    /** The text up to a ',' or ']' outside quotes and brackets. */
    private static String readValue(StringReader reader) {
        int start = reader.getCursor(), depth = 0;
        char quote = 0;
        for (char c; reader.canRead(); reader.skip()) {
            c = reader.peek();
            if (quote != 0) {
                if (c == '\\') reader.skip();
                else if (c == quote) quote = 0;
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if ((c == '}' || c == ']') && depth-- == 0 || c == ',' && depth == 0) {
                break;
            }
        }
        return reader.getString().substring(start, Math.min(reader.getCursor(), reader.getString().length())).trim();
    }

    private static JsonElement json(String raw) {
        if (raw.isEmpty()) throw new IllegalArgumentException("Missing value");
        boolean word = "\"'{[-+.0123456789".indexOf(raw.charAt(0)) < 0 && !raw.equals("true") && !raw.equals("false");
        return word ? new JsonPrimitive(raw) : JsonParser.parseString(raw);
    }

    public record ItemResult(Holder<Item> item, Map<DataComponentType<?>, Object> components) {
        @SuppressWarnings("unchecked")
        public ItemStack createItemStack(int count) {
            ItemStack stack = new ItemStack(item, count);
            components.forEach((type, value) -> stack.set((DataComponentType<Object>) type, value));
            return stack;
        }
    }
}
