// Part of the stand-in game (stubs/): turns an entity into its render state.
package net.minecraft.client.renderer.entity;

import java.util.function.Supplier;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    private final Supplier<S> factory;

    public EntityRenderer(Supplier<S> factory) {
        this.factory = factory;
    }

    public S createRenderState(T entity, float partialTick) {
        S state = factory.get();
        state.entityType = entity.getType();
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        // The shadow radius here is half the box width. In the game, each renderer sets its own
        // shadow radius.
        state.shadowPieces.add(new EntityRenderState.ShadowPiece(entity.getBbWidth() / 2));
        return state;
    }
}
