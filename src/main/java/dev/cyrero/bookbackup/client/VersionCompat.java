/*
 * Holds two client calls: opening a screen through the client's gui, and building an entity of a
 * given type in a level for display.
 */
package dev.cyrero.bookbackup.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntitySpawnRequest;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The handful of call sites that aren't stable across Minecraft versions.
 */
final class VersionCompat {
    
    private VersionCompat() {
    }

    static void setScreen(Screen screen) {
        Minecraft.getInstance().gui.setScreen(screen);
    }

    static Entity createDisplayEntity(EntityType<?> type, Level level) {
        // The entity is created with the LOAD spawn reason.
        return type.create(level, new EntitySpawnRequest(EntitySpawnReason.LOAD, true));
    }
}
