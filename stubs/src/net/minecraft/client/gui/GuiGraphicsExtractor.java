// Part of the stand-in game (stubs/): records a frame's drawing calls as readable lines, no pixels.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> lines = new ArrayList<>();
    private String tooltip;

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Stand-in: the frame's lines, with the tooltip (if any) last. */
    public List<String> finish() {
        List<String> out = new ArrayList<>(lines);
        if (tooltip != null) out.add(tooltip);
        return out;
    }

    static String num(float v) {
        if (Math.abs(v - Math.round(v)) < 0.005F) return Integer.toString(Math.round(v));
        return String.format(Locale.ROOT, "%.2f", v).replaceAll("0+$", "");
    }

    private String at(float x, float y) {
        Vector2f p = pose.transformPosition(x, y, new Vector2f());
        return num(p.x) + "," + num(p.y);
    }

    private String box(float x0, float y0, float x1, float y1) {
        return at(x0, y0) + ".." + at(x1, y1);
    }

    /** " scale=S" (or SxT) when the pose scales. */
    private String scale() {
        float sx = (float) Math.hypot(pose.m00, pose.m01), sy = (float) Math.hypot(pose.m10, pose.m11);
        if (Math.abs(sx - 1) < 0.001F && Math.abs(sy - 1) < 0.001F) return "";
        return " scale=" + num(sx) + (Math.abs(sx - sy) < 0.001F ? "" : "x" + num(sy));
    }

    static String argb(int c) {
        return String.format("#%08X", c);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\n", "\\n") + "\"";
    }

    // ---- text: the full string, then the style marks of its styled runs ----

    private record Marks(Integer color, boolean bold, boolean italic, boolean underlined, boolean strike, boolean obf) {
        Marks with(Style s) {
            return new Marks(s.getColor() != null ? Integer.valueOf(s.getColor().getValue()) : color, bold || s.isBold(), italic || s.isItalic(),
                    underlined || s.isUnderlined(), strike || s.isStrikethrough(), obf || s.isObfuscated());
        }

        String describe() {
            StringBuilder b = new StringBuilder();
            if (color != null) b.append(String.format(" #%06X", color & 0xFFFFFF));
            if (bold) b.append(" bold");
            if (italic) b.append(" italic");
            if (underlined) b.append(" underline");
            if (strike) b.append(" strikethrough");
            if (obf) b.append(" obfuscated");
            return b.toString();
        }
    }

    private record Run(String text, Marks marks) {
    }

    private static void runs(Component c, Marks parent, List<Run> out) {
        Marks m = parent.with(c.getStyle());
        String full = c.getString();
        int sibs = 0;
        for (Component s : c.getSiblings()) sibs += s.getString().length();
        String own = full.substring(0, Math.max(0, full.length() - sibs));
        if (!own.isEmpty()) {
            if (!out.isEmpty() && out.getLast().marks().equals(m)) out.add(new Run(out.removeLast().text() + own, m));
            else out.add(new Run(own, m));
        }
        for (Component s : c.getSiblings()) runs(s, m, out);
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        List<Run> runs = new ArrayList<>();
        runs(text, new Marks(null, false, false, false, false, false), runs);
        StringBuilder b = new StringBuilder("text " + at(x, y) + " " + argb(argb) + " " + quote(text.getString()));
        if (shadow) b.append(" shadow");
        b.append(scale());
        if (runs.size() == 1) {
            b.append(runs.getFirst().marks().describe());
        } else {
            for (Run r : runs) {
                String d = r.marks().describe();
                if (!d.isEmpty()) b.append(" {").append(quote(r.text())).append(d).append('}');
            }
        }
        lines.add(b.toString());
    }

    // ---- textures, shapes, items ----

    private String blitLine(Identifier tex, int x, int y, float u, float v, int w, int h) {
        return "blit " + tex + " " + at(x, y) + " " + w + "x" + h + " uv=" + num(u) + "," + num(v);
    }

    /**
     * The pipeline and the texture width and height are ignored here, so u and v are logged as
     * given. The game uses the pipeline to pick the shader and uses the texture size to turn u and
     * v into texture coordinates.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        lines.add(blitLine(texture, x, y, u, v, w, h) + scale());
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int texW, int texH, int argb) {
        lines.add(blitLine(texture, x, y, u, v, w, h) + " " + argb(argb) + scale());
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
            int regionW, int regionH, int texW, int texH) {
        lines.add(blitLine(texture, x, y, u, v, w, h) + " region=" + regionW + "x" + regionH + scale());
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        lines.add("fill " + box(x0, y0, x1, y1) + " " + argb(argb));
    }

    public void outline(int x, int y, int width, int height, int argb) {
        lines.add("outline " + at(x, y) + " " + width + "x" + height + " " + argb(argb) + scale());
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) lines.add("item " + at(x, y) + " " + stack + scale());
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only a stack of more than one item gets a line here. The game also draws decorations for
        // a single item, such as a durability bar when it is damaged.
        if (!stack.isEmpty() && stack.getCount() > 1) lines.add("decorations " + at(x, y) + " " + stack + scale());
    }

    /**
     * Translation, rotation and cameraRotation are ignored, and only the type, box, scale, body
     * turn, shadow and outline are logged. The game poses the entity with these before drawing it
     * inside the box.
     */
    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation,
            Quaternionf cameraRotation, int x0, int y0, int x1, int y1) {
        Identifier type = state.entityType == null ? null : BuiltInRegistries.ENTITY_TYPE.getKey(state.entityType);
        lines.add("entity " + type + " " + box(x0, y0, x1, y1) + " scale=" + num(scale)
                + (state instanceof LivingEntityRenderState l ? " body=" + num(l.bodyRot) : "")
                + (state.shadowPieces.isEmpty() ? "" : " shadow")
                + (state.outlineColor == 0 ? "" : " outline=" + argb(state.outlineColor)));
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        lines.add("scissor " + box(x0, y0, x1, y1));
    }

    public void disableScissor() {
        lines.add("scissor off");
    }

    // ---- tooltips: the last one set is drawn at the end of the frame ----

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        setComponentTooltipForNextFrame(font, List.of(text), x, y);
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        setTooltipForNextFrame(font, stack.getHoverName(), x, y);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        StringBuilder b = new StringBuilder("tooltip " + x + "," + y + " ");
        for (int i = 0; i < lines.size(); i++) b.append(i == 0 ? "" : " | ").append(quote(lines.get(i).getString()));
        tooltip = b.toString();
    }
}
