// Part of the stand-in game (stubs/): the game's own item stack components.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class DataComponents {
    /** The model a stack is drawn with; an item's default is its own id. */
    public static final DataComponentType<Identifier> ITEM_MODEL = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            Identifier.withDefaultNamespace("item_model"), DataComponentType.builder().persistent(Identifier.CODEC).build());

    /** Registers the components (class initialisation does it). */
    public static void bootstrap() {
    }
}
