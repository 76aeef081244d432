// Part of the stand-in game (stubs/): picks the renderer for an entity (living or not).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class EntityRenderDispatcher {
    private final EntityRenderer<Entity, LivingEntityRenderState> living = new EntityRenderer<>(LivingEntityRenderState::new);
    private final EntityRenderer<Entity, EntityRenderState> plain = new EntityRenderer<>(EntityRenderState::new);

    public <E extends Entity> EntityRenderer<? super E, ?> getRenderer(E entity) {
        if (entity instanceof LivingEntity) return living;
        return plain;
    }
}
