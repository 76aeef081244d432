// Part of the stand-in game (stubs/): how an entity is to be created.
package net.minecraft.world.entity;

public record EntitySpawnRequest(EntitySpawnReason reason, boolean quiet) {
}
