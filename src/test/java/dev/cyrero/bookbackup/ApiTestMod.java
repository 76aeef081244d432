/*
 * Registers, through the public API, what the apitest book in ApiJobsTest uses: a three-layer
 * multiblock when the common side starts, and on the client a template processor plus a custom
 * page type. The processor keeps the template's "title" variable from setup, so setup has to run
 * before process. process answers the "desc" and "extra" keys and returns null for every other
 * key.
 */
package dev.cyrero.bookbackup;

import com.google.gson.JsonElement;
import dev.cyrero.bookbackup.client.*;
import java.util.Map;
import java.util.function.Function;
import net.fabricmc.api.*;
import net.minecraft.client.gui.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The test mods' "apitest" mod: uses the public API the way another mod does, from its entrypoints. */
public class ApiTestMod implements ModInitializer, ClientModInitializer {
    /**
     * Resolves a bare path in the default namespace, so "stone" means minecraft:stone, and returns
     * that block's default state.
     */
    static BlockState block(String id) {
        return BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(id)).defaultBlockState();
    }

    @Override
    public void onInitialize() {
        // Each inner array is one layer of one-character rows whose characters are keys of the
        // map, so this tower counts as two stone and one glass.
        BookBackup.registerMultiblock(Identifier.parse("apitest:tower"), new String[][] {{"G"}, {"S"}, {"S"}},
                Map.of('G', block("glass"), 'S', block("stone")));
    }

    @Override
    public void onInitializeClient() {
        BookBackupClient.registerProcessor("apitest.Proc", () -> new TemplateProcessor() {
            String title;

            public void setup(Level level, Function<String, JsonElement> vars) {
                title = vars.apply("title").getAsString();
            }

            public JsonElement process(Level level, String key) {
                return switch (key) {
                    case "desc" -> TemplateProcessor.text("About " + title);
                    case "extra" -> TemplateProcessor.item(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("coal")), 5));
                    default -> null;
                };
            }

            public boolean allowRender(String group) {
                // Refusing group "hide" keeps that template group from being drawn.
                return !group.equals("hide");
            }
        });
        BookBackupClient.registerPageType("apitest:custom", (c, e, json, i) -> new BookPage(c, e, json, i) {
            public void render(GuiGraphicsExtractor g, Font font, int x, int y, int mx, int my, float pt) {
                g.text(font, Component.literal("Custom " + string("word")), x, y, 0xFF000000, false);
            }
        });
    }
}
