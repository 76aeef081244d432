// Part of the stand-in game (stubs/): the context slot displays resolve in (the level).
package net.minecraft.util.context;

import net.minecraft.world.level.Level;

public record ContextMap(Level level) {
}
