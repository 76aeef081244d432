/*
 * Renders a book page that shows a multiblock structure as an isometric stack of item icons inside
 * a framed 100x100 area. The structure is resolved once, on first render, either by id through
 * Multiblocks.get or from an inline "pattern"/"mapping" object in the page JSON. render draws the
 * optional name and the frame, then draws the diagram clipped to the area, or a missing marker
 * when nothing was resolved, and finally the page text below. Hovering the area shows a tooltip
 * with a count for each block character.
 */
package dev.cyrero.bookbackup.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.StringReader;

import dev.cyrero.bookbackup.Multiblocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * An isometric diagram of a multiblock structure, centered in a framed
 * 100x100 area, with a tooltip listing the block counts.
 */
final class MultiblockPage extends BookPage {
    private static final int FRAME_X = 5, FRAME_Y = 8;
    /**
     * The drawing area sits 3 pixels inside the frame on each side.
     */
    private static final int AREA_X = 8, AREA_Y = 11, AREA_W = 100, AREA_H = 100;
    /**
     * Caps the zoom so small structures are not blown up beyond 4x.
     */
    private static final int MAX_SCALE = 4;

    private Multiblocks.Multiblock multiblock;
    /**
     * Set on the first call, so a failed lookup is kept as null and not retried.
     */
    private boolean resolved;

    MultiblockPage(BookContents c, BookContents.Entry e, JsonObject j, int i) {
        super(c, e, j, i);
    }

    /**
     * A non-empty multiblock_id wins even when an inline multiblock object is also present.
     */
    private Multiblocks.Multiblock multiblock() {
        if (!resolved) {
            resolved = true;
            String id = string("multiblock_id");
            if (!id.isEmpty()) {
                multiblock = Multiblocks.get(Identifier.tryParse(id));
            } else if (json.has("multiblock") && json.get("multiblock").isJsonObject()) {
                multiblock = inline(json.getAsJsonObject("multiblock"));
            }
        }
        return multiblock;
    }

    private static Multiblocks.Multiblock inline(JsonObject mb) {
        JsonArray layers = mb.getAsJsonArray("pattern");
        // Each layer is an array of row strings, and each character is one cell.
        String[][] pattern = new String[layers.size()][];
        for (int l = 0; l < layers.size(); l++) {
            JsonArray rows = layers.get(l).getAsJsonArray();
            pattern[l] = new String[rows.size()];
            for (int r = 0; r < rows.size(); r++) {
                pattern[l][r] = rows.get(r).getAsString();
            }
        }
        Map<Character, BlockState> blocks = new HashMap<>();
        JsonObject mapping = mb.getAsJsonObject("mapping");
        if (mapping != null) {
            for (Map.Entry<String, JsonElement> e : mapping.entrySet()) {
                BlockState state = parseState(e.getValue().getAsString());
                if (state != null && !e.getKey().isEmpty()) {
                    // Only the first character of a key is used, and a later key with the same
                    // first character overwrites the earlier one.
                    blocks.put(e.getKey().charAt(0), state);
                }
            }
        }
        return new Multiblocks.Multiblock(pattern, blocks);
    }

    private static BlockState parseState(String s) {
        try {
            // Tags are not supported.
            if (s.startsWith("#")) {
                return null;
            }
            // Any parse failure returns null, so that character stays unmapped and its cells are
            // skipped when drawing.
            return BlockStateParser.parseForBlock(BuiltInRegistries.BLOCK, new StringReader(s), false)
                    .blockState();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void render(GuiGraphicsExtractor g, Font font, int x, int y, int mx, int my, float pt) {
        String name = string("name");
        if (!name.isEmpty()) {
            centered(g, font, name, x, y);
        }
        Multiblocks.Multiblock mb = multiblock();
        int[] f = BookLayout.IMAGE_FRAME;
        g.blit(RenderPipelines.GUI_TEXTURED, contents.book.bookTexture, x + FRAME_X, y + FRAME_Y,
                f[0], f[1], f[2], f[3], BookLayout.TEX_W, BookLayout.TEX_H);
        if (mb == null) {
            Pages.missing(g, font, contents, string("multiblock_id"), x, y + 50);
        } else {
            // Clips the icons to the area so oversized diagrams cannot spill over the frame.
            g.enableScissor(x + AREA_X, y + AREA_Y, x + AREA_X + AREA_W, y + AREA_Y + AREA_H);
            draw(g, font, mb, x + AREA_X, y + AREA_Y, mx, my);
            g.disableScissor();
        }
        renderText(g, font, x, y, mx, my);
    }

    private void draw(GuiGraphicsExtractor g, Font font, Multiblocks.Multiblock mb, int x, int y,
            int mx, int my) {
        String[][] p = mb.pattern();
        int layers = p.length;
        int depth = 0, width = 0;
        for (String[] layer : p) {
            depth = Math.max(depth, layer.length);
            for (String row : layer) {
                width = Math.max(width, row.length());
            }
        }
        float w = (depth + width) * 8.0F + 8.0F;
        // Unscaled extent: each x or z step moves 8 across and 4 down, and each layer rises 8. For
        // 3 layers of 3x3: w = 6 * 8 + 8 = 56, h = 6 * 4 + 24 + 12 = 60, scale = min(4, 96 / 56,
        // 96 / 60) = 1.6, and top = y + (100 - 96) / 2 = y + 2.
        float h = (depth + width) * 4.0F + layers * 8.0F + 12.0F;
        float scale = Math.min(MAX_SCALE, Math.min((AREA_W - 4.0F) / w, (AREA_H - 4.0F) / h));
        float cx = x + AREA_W / 2.0F, top = y + (AREA_H - h * scale) / 2.0F;

        // Painter's order: lower layers first, then back to front within a layer.
        Map<Character, Integer> counts = new LinkedHashMap<>();
        List<Object[]> draws = new ArrayList<>();
        for (int l = layers - 1; l >= 0; l--) {
            // Pattern layer 0 is the top, so the last layer gets height 0.
            int height = layers - 1 - l;
            for (int z = 0; z < p[l].length; z++) {
                String row = p[l][z];
                for (int xi = 0; xi < row.length(); xi++) {
                    char ch = row.charAt(xi);
                    BlockState state = mb.blocks().get(ch);
                    if (state == null || state.isAir()) {
                        continue;
                    }
                    counts.merge(ch, 1, Integer::sum);
                    // When depth equals width the offset term is zero; for xi = 1, z = 0, height 0
                    // and 3 layers, px = 8 and py = 4 + 24 = 28.
                    float px = (xi - z) * 8.0F + (depth - width) * 4.0F;
                    float py = (xi + z) * 4.0F - height * 8.0F + layers * 8.0F;
                    // Holds state, px, py, height, and xi + z, the back-to-front key.
                    draws.add(new Object[] {state, px, py, height, xi + z});
                }
            }
        }
        // Sorts by height, then by xi + z, so cells nearer the viewer are drawn later; List.sort
        // is stable, so ties keep loop order.
        draws.sort((a, b) -> (int) a[3] != (int) b[3] ? Integer.compare((int) a[3], (int) b[3])
                : Integer.compare((int) a[4], (int) b[4]));
        g.pose().pushMatrix();
        g.pose().translate(cx, top);
        g.pose().scale(scale, scale);
        for (Object[] d : draws) {
            ItemStack stack = new ItemStack(((BlockState) d[0]).getBlock().asItem());
            // Blocks with no item form are not drawn, but they were already counted above.
            if (!stack.isEmpty()) {
                g.pose().pushMatrix();
                // Shifts left by half of a 16-pixel icon so the icon is centered on px.
                g.pose().translate((float) d[1] - 8.0F, (float) d[2]);
                g.item(stack, 0, 0);
                g.pose().popMatrix();
            }
        }
        g.pose().popMatrix();
        // Tooltip lines follow the first-seen order of characters, starting from the bottom layer.
        if (mx >= x && mx < x + AREA_W && my >= y && my < y + AREA_H) {
            List<Component> lines = new ArrayList<>();
            for (var e : counts.entrySet()) {
                BlockState state = mb.blocks().get(e.getKey());
                lines.add(Component.literal(e.getValue() + " x ").append(state.getBlock().getName()));
            }
            g.setComponentTooltipForNextFrame(font, lines, mx, my);
        }
    }

    @Override
    protected int textY() {
        // Text starts 7 pixels below the area bottom, at y + 115.
        return FRAME_Y + AREA_H + 7;
    }

    static Minecraft mc() {
        return Minecraft.getInstance();
    }
}
