// Part of the stand-in game (stubs/): the client: screens, input, frames, languages and resources.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;

import standin.Content;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Minecraft {
    private static final Logger LOG = LoggerFactory.getLogger("Minecraft");
    /**
     * Screens in this stub always get this fixed scaled size. The real client derives the size
     * from the window and the GUI scale.
     */
    public static final int WIDTH = 427, HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui();
    public final Font font = new Font();
    public Options options = new Options(List.of());
    public ClientLevel level;
    public LocalPlayer player;

    private final ResourceManager resourceManager = new ResourceManager.Mods();
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private LanguageManager languageManager = new LanguageManager("en_us");
    private User user = new User("Player");
    private double mouseX = -1, mouseY = -1;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public User getUser() {
        return user;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    // ---- stand-in members for the launcher and tests ----

    /** Reads the key mappings, selects the language and loads the language files. */
    public void start(String language) {
        options = new Options(Content.keyMappings());
        languageManager = new LanguageManager(language);
        languageManager.reload(resourceManager);
    }

    public void joinWorld(ClientLevel level, LocalPlayer player) {
        this.level = level;
        this.player = player;
        this.user = new User(player.getName().getString());
    }

    public void leaveWorld() {
        gui.setScreen(null);
        level = null;
        player = null;
    }

    public Screen screen() {
        return gui.screen();
    }

    /** Reloads the languages, then runs every client reload listener (prepare, then apply). */
    public void reloadResources() {
        languageManager.reload(resourceManager);
        var listeners = ResourceLoader.get(PackType.CLIENT_RESOURCES).listeners();
        var state = new PreparableReloadListener.SharedState();
        // Each listener runs start to finish in turn on the calling thread. The real client runs
        // the prepare steps in the background and only then applies them.
        listeners.values().forEach(l -> l.reload(state));
        LOG.info("Reloaded resources: {} listener(s)", listeners.size());
    }

    /** The current screen drawn at the last mouse position, one line per drawing call. */
    public List<String> frame() {
        Screen s = screen();
        if (s == null) return List.of("(no screen)");
        int mx = (int) Math.floor(mouseX), my = (int) Math.floor(mouseY);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        s.extractBackground(g, mx, my, 1.0F);
        s.extractRenderState(g, mx, my, 1.0F);
        List<String> out = new ArrayList<>();
        out.add("screen " + s.getClass().getSimpleName() + " \"" + s.getTitle().getString() + "\" " + s.width + "x" + s.height
                + " mouse=" + mx + "," + my);
        out.addAll(g.finish());
        return out;
    }

    public void click(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        Screen s = screen();
        if (s != null) s.mouseClicked(new MouseButtonEvent(x, y, button), false);
    }

    public void scroll(double dy) {
        Screen s = screen();
        if (s != null) s.mouseScrolled(mouseX, mouseY, 0, dy);
    }

    /** A key press with its GLFW code; Escape that the screen doesn't take closes it. */
    public void key(int glfwKey) {
        Screen s = screen();
        if (s == null) return;
        if (!s.keyPressed(new KeyEvent(glfwKey, 0, 0)) && glfwKey == KeyEvent.ESCAPE && screen() == s) gui.setScreen(null);
    }

    /** Each code point of the text typed in turn. */
    public void type(String text) {
        text.codePoints().forEach(cp -> {
            Screen s = screen();
            if (s != null) s.charTyped(new CharacterEvent(cp));
        });
    }
}
