// Part of the stand-in game (stubs/): a loaded advancement (only its id).
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id) {
}
