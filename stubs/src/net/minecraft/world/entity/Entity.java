// Part of the stand-in game (stubs/): an entity, sized and named by its type.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public class Entity {
    private final EntityType<?> type;

    public Entity(EntityType<?> type) { this.type = type; }

    public EntityType<?> getType() { return type; }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public void setId(int id) { }

    public Component getName() { return type.getDescription(); }
}
