// Part of the stand-in game (stubs/): a count of an item with data components (those set over the item's defaults).
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.*;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** {"id": "ns:path", "count": n, "components": {"ns:type": value}} (components with a codec). */
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::decode, ItemStack::encode);

    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Holder<Item> item) { this(item.value(), 1); }

    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** Null for the empty stack. */
    public Item getItem() { return item; }

    public int getCount() { return count; }

    public boolean isEmpty() { return item == null || count <= 0; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return isEmpty() ? null : (T) (patch.containsKey(type) ? patch.get(type) : item.components().get(type));
    }

    /** Null or the item's default removes the stack's own value. The empty stack ignores it. */
    public <T> T set(DataComponentType<T> type, T value) {
        T old = get(type);
        if (isEmpty() || value == null || value.equals(item.components().get(type))) patch.remove(type);
        else patch.put(type, value);
        return old;
    }

    /**
     * A custom name component is never consulted here, unlike the game, where a custom name takes
     * priority over the item's own name.
     */
    public Component getHoverName() { return isEmpty() ? Component.translatable("block.minecraft.air") : item.getName(this); }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.isEmpty() ? b.isEmpty() : !b.isEmpty() && a.item == b.item && a.patch.equals(b.patch);
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : item + (count > 1 ? " x" + count : "") + (patch.isEmpty() ? "" : " " + patch);
    }

    private static ItemStack decode(DynamicOps<?> ops, JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        HolderLookup.Provider registries = ops instanceof RegistryOps<?> r ? r.lookup() : RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        Identifier id = Identifier.parse(o.get("id").getAsString());
        Item item = registries.lookupOrThrow(Registries.ITEM).getValue(id);
        int count = o.has("count") ? o.get("count").getAsInt() : 1;
        if (item == null || count < 1 || count > 99) throw new IllegalArgumentException(item == null ? "Unknown item: " + id : "Bad count: " + count);
        ItemStack stack = new ItemStack(item, count);
        if (o.has("components")) {
            Registry<DataComponentType<?>> types = registries.lookupOrThrow(Registries.DATA_COMPONENT_TYPE);
            // Only plain component ids are read here; the game's patch format also accepts
            // "!ns:type" keys that remove a default, and this stub's patch can't hold such a
            // removal.
            o.getAsJsonObject("components").asMap().forEach((name, value) -> {
                DataComponentType<?> type = types.getValue(Identifier.parse(name));
                if (type == null || type.codec() == null) throw new IllegalArgumentException("Unknown component: " + name);
                stack.setFromJson(type, ops, value);
            });
        }
        return stack;
    }

    private <T> void setFromJson(DataComponentType<T> type, DynamicOps<?> ops, JsonElement json) {
        set(type, type.codec().read(ops, json).getOrThrow());
    }

    private static JsonElement encode(DynamicOps<?> ops, ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("An empty stack can't be saved");
        JsonObject o = new JsonObject();
        o.addProperty("id", stack.item.toString());
        o.addProperty("count", stack.count);
        JsonObject components = new JsonObject();
        stack.patch.forEach((type, value) -> {
            if (type.codec() != null) components.add(type.toString(), encodeValue(type, ops, value));
        });
        if (!components.isEmpty()) o.add("components", components);
        return o;
    }

    @SuppressWarnings("unchecked")
    private static <T> JsonElement encodeValue(DataComponentType<T> type, DynamicOps<?> ops, Object value) {
        return type.codec().write(ops, (T) value).getOrThrow();
    }
}
