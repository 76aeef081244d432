// Part of the stand-in game (stubs/): a kind of entity with its size; summonable kinds can be created.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final Identifier id;
    private final float width, height;
    private final boolean living, summonable;

    public EntityType(Identifier id, float width, float height, boolean living, boolean summonable) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.living = living;
        this.summonable = summonable;
    }

    /** A new entity, or null for a kind that can't be made this way (the player). */
    @SuppressWarnings("unchecked")
    public T create(Level level, EntitySpawnRequest request) {
        return !summonable ? null : (T) (living ? new LivingEntity(this) : new Entity(this));
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public Component getDescription() { return Component.translatable(id.toLanguageKey("entity")); }

    @Override
    public String toString() { return "EntityType{" + id + "}"; }
}
