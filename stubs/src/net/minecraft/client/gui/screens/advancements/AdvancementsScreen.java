// Part of the stand-in game (stubs/): lists the player's done advancements; Escape goes back.
package net.minecraft.client.gui.screens.advancements;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.network.chat.Component;

public class AdvancementsScreen extends Screen {
    private final ClientAdvancements advancements;
    private final Screen last;

    public AdvancementsScreen(ClientAdvancements advancements, Screen last) {
        super(Component.literal("Advancements"));
        this.advancements = advancements;
        this.last = last;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.text(font, title, 10, 10, 0xFFFFFFFF, true);
        // Only a sorted text list of the done ids is shown here. The game's screen draws tabs that
        // hold the advancement trees.
        List<String> done = advancements.done().stream().map(Object::toString).sorted().toList();
        if (done.isEmpty()) done = List.of("(none done)");
        for (int i = 0; i < done.size(); i++) {
            g.text(font, Component.literal(done.get(i)), 10, 25 + i * 10, 0xFFFFFFFF, false);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!event.isEscape()) return false;
        Minecraft.getInstance().gui.setScreen(last);
        return true;
    }
}
