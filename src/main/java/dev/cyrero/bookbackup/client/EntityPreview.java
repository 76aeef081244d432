/*
 * Draws a slowly turning entity inside a GUI box, building one entity per spec string on first use
 * and keeping it in a static cache until clear is called. draw looks the spec up, calling create
 * on a miss, then fills a render state, fits it to the requested size and hands it to the GUI
 * entity renderer. A client level must be loaded, because create builds the entity inside it.
 */
package dev.cyrero.bookbackup.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws a slowly rotating entity preview, creating and caching one display
 * entity per spec string.
 */
final class EntityPreview {
    /**
     * Keyed by the whole spec, so two specs that differ only after '{' get separate entities, even
     * though create ignores that part.
     */
    private static final Map<String, Entity> CACHE = new HashMap<>();
    /**
     * Counts down by one for each entity that is actually created, so every cached entity gets a
     * distinct negative id.
     */
    private static int nextId = -1_000_000;

    private EntityPreview() {}

    static void clear() {
        CACHE.clear();
    }

    static void draw(GuiGraphicsExtractor g, String spec, int x, int y, int renderSize, int mouseX,
            int mouseY) {
        Minecraft mc = Minecraft.getInstance();
        if (spec == null || spec.isEmpty() || mc.level == null) {
            return;
        }

        // computeIfAbsent records no mapping when create returns null, so an unknown spec is
        // parsed again on every frame rather than cached as a failure.
        Entity entity = CACHE.computeIfAbsent(spec, EntityPreview::create);
        if (entity == null) {
            return;
        }

        EntityRenderState state = mc.getEntityRenderDispatcher().getRenderer(entity).createRenderState(entity, 1.0F);
        state.shadowPieces.clear();
        state.outlineColor = 0;
        // One full turn every nine seconds.
        float yaw = System.currentTimeMillis() % 9000L / 9000.0F * 360.0F;

        if (state instanceof LivingEntityRenderState living) {
            // Head angles are zeroed so only the body angle drives the turn.
            living.bodyRot = 180.0F + yaw;
            living.yRot = 0.0F;
            living.xRot = 0.0F;
            // Undo the entity's own scale so scaled entities are drawn at
            // their unscaled size.
            living.boundingBoxWidth /= living.scale;
            living.boundingBoxHeight /= living.scale;
            living.scale = 1.0F;
        }

        float size = Math.max(entity.getBbWidth(), entity.getBbHeight());
        // The larger hitbox side is fitted to 90% of renderSize, and the 0.3 floor keeps tiny
        // entities from growing huge: renderSize 40 with a 0.6 x 1.8 hitbox gives 36 / 1.8 = 20,
        // while a 0.1 hitbox gives 36 / 0.3 = 120.
        float scale = renderSize * 0.9F / Math.max(0.3F, size);
        int cx = x - 8;
        int cy = y - 4;
        // With renderSize 40, half is 32, so the box is 64 pixels wide, centered 8 left of and 4
        // above (x, y).
        int half = renderSize / 2 + 12;
        Quaternionf rotation = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf camera = new Quaternionf().rotateX((float) Math.toRadians(-15.0));
        rotation.mul(camera);
        // Raises the model by half its (possibly unscaled) box height so it sits centered in the
        // box.
        Vector3f translation = new Vector3f(0.0F, state.boundingBoxHeight / 2.0F, 0.0F);
        g.entity(state, scale, translation, rotation, camera, cx - half, cy - half, cx + half, cy + half);
    }

    private static Entity create(String spec) {
        // Only the text before the first '{' is used as the type id, e.g. "minecraft:pig{...}"
        // becomes "minecraft:pig".
        String id = spec.contains("{") ? spec.substring(0, spec.indexOf('{')) : spec;
        Identifier key = Identifier.tryParse(id);
        // An id that cannot be parsed or is not registered yields no entity.
        if (key == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(key)) {
            return null;
        }
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(key);
        Entity e = VersionCompat.createDisplayEntity(type, Minecraft.getInstance().level);
        if (e != null) {
            e.setId(nextId--);
        }
        return e;
    }
}
