// Part of the stand-in game (stubs/): what is needed to draw an entity, taken from it.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public EntityType<?> entityType;
    public final List<ShadowPiece> shadowPieces = new ArrayList<>();
    public int outlineColor;
    public float boundingBoxWidth;
    public float boundingBoxHeight;

    public record ShadowPiece(float radius) {
    }
}
