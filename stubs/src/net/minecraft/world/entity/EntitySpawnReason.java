// Part of the stand-in game (stubs/): why an entity is created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    LOAD
}
