// Part of the stand-in game (stubs/): an entity that lives (mobs, players, armor stands).
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    public LivingEntity(EntityType<?> type) { super(type); }
}
