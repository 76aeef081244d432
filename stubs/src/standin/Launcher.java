// Part of the stand-in game (stubs/): the launcher. Loads the mods, runs their entrypoints, starts the
// integrated server with one player, then runs one command a line and prints the frame after each.
package standin;

import dev.cyrero.bookbackup.BookBackup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class Launcher {
    static final String USAGE = "Commands: open BOOK [ENTRY [PAGE]] | use BOOK | click X Y [BUTTON] | scroll DY | key NAME"
            + " | type TEXT | grant ADVANCEMENT | tab TAB | reload | disconnect | join | quit";
    static final Map<String, Integer> KEYS = Map.of("escape", 256, "enter", 257, "backspace", 259, "right", 262, "left", 263);

    /** Every message line since boot (command results and server log), also printed on stdout. */
    public final List<String> messages = new ArrayList<>();
    public final MinecraftServer server;
    public final ServerPlayer serverPlayer;
    public LocalPlayer player;
    private ClientLevel clientLevel;
    private boolean quit;

    private Launcher(Path modsDir, Path gameDir, String lang) throws Exception {
        Files.createDirectories(gameDir);
        FabricLoader.setup(modsDir, gameDir);
        Minecraft.getInstance().start(lang);
        Network.reset();
        FabricLoader loader = FabricLoader.getInstance();
        for (String name : loader.entrypoints("main")) {
            ((ModInitializer) Class.forName(name, true, loader.classLoader()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (String name : loader.entrypoints("client")) {
            ((ClientModInitializer) Class.forName(name, true, loader.classLoader()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        server = new MinecraftServer(this::say);
        serverPlayer = new ServerPlayer("Player", new ServerLevel(server));
        join();
        settle();
    }

    /** The player joins the world: a new client level, client player and connection, as the game makes on each join. */
    private void join() {
        player = new LocalPlayer("Player", new ClientPacketListener(
                cmd -> server.execute(() -> server.command(serverPlayer, cmd)),
                new ClientAdvancements(() -> serverPlayer.getAdvancements().done())));
        clientLevel = new ClientLevel();
        Minecraft.getInstance().joinWorld(clientLevel, player);
        Network.connect(serverPlayer);
    }

    public static Launcher boot(Path modsDir, Path gameDir, String lang) {
        try {
            return new Launcher(modsDir, gameDir, lang);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Boot failed", e);
        }
    }

    public static void main(String[] args) throws Exception {
        Launcher launcher = boot(Path.of(args.length > 0 ? args[0] : "example/mods"), Path.of(args.length > 1 ? args[1] : "run"),
                args.length > 2 ? args[2] : "en_us");
        print(Minecraft.getInstance().frame());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; !launcher.quit && (line = in.readLine()) != null; ) {
            List<String> frame = launcher.run(line);
            if (!launcher.quit && !frame.isEmpty()) print(frame);
        }
    }

    private static void print(List<String> frame) {
        System.out.println("--- frame ---");
        frame.forEach(System.out::println);
    }

    private void say(String line) {
        messages.add(line);
        System.out.println(line);
    }

    /** Runs one command line, ticks until nothing is queued, and returns the frame (empty for blank lines and quit). */
    public List<String> run(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) return List.of();
        try {
            if (!command(a, line)) say("Unknown command: " + line.trim() + ". " + USAGE);
        } catch (IndexOutOfBoundsException | NumberFormatException | BadId e) {
            say("Bad arguments for " + a[0] + " (" + e.getMessage() + "). " + USAGE);
        } catch (RuntimeException e) {
            say("Error: " + e);
            e.printStackTrace();
        }
        if (quit) return List.of();
        settle();
        return Minecraft.getInstance().frame();
    }

    private boolean command(String[] a, String line) {
        Minecraft mc = Minecraft.getInstance();
        switch (a[0]) {
            case "open" -> {
                if (a.length > 2) BookBackup.openEntry(serverPlayer, id(a[1]), id(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 0);
                else BookBackup.openBook(serverPlayer, id(a[1]));
            }
            case "use" -> {
                Identifier book = id(a[1]);
                ItemStack stack = BookBackup.getBookStack(book);
                if (stack.isEmpty()) {
                    say("No book item for " + book);
                    return true;
                }
                player.setItemInHand(InteractionHand.MAIN_HAND, stack);
                serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, BookBackup.getBookStack(book));
                say("Client use of " + stack.getHoverName().getString() + ": " + stack.getItem().use(clientLevel, player, InteractionHand.MAIN_HAND));
                say("Server use: " + stack.getItem().use(serverPlayer.level(), serverPlayer, InteractionHand.MAIN_HAND));
            }
            case "click" -> mc.click(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 0);
            case "scroll" -> mc.scroll(Double.parseDouble(a[1]));
            case "key" -> {
                String k = a[1].toLowerCase();
                mc.key(KEYS.containsKey(k) ? KEYS.get(k) : k.length() == 1 ? Character.toUpperCase(k.charAt(0)) : Integer.parseInt(k));
            }
            case "type" -> mc.type(line.stripLeading().length() > 5 ? line.stripLeading().substring(5) : "");
            case "grant" -> say(serverPlayer.getAdvancements().grant(id(a[1])));
            case "tab" -> {
                if (!BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(id(a[1]))) {
                    say("Unknown tab: " + a[1]);
                    return true;
                }
                List<ItemStack> stacks = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id(a[1])).buildContents();
                say("Tab " + a[1] + ": " + stacks.size() + " item(s)");
                stacks.forEach(s -> say("  " + s));
            }
            case "reload" -> mc.reloadResources();
            case "disconnect" -> {
                if (!Network.connected()) {
                    say("Not connected");
                    return true;
                }
                ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(player.connection, mc));
                Network.disconnect();
                mc.leaveWorld();
            }
            case "join" -> {
                if (Network.connected()) say("Already connected");
                else join();
            }
            case "quit" -> quit = true;
            default -> {
                return false;
            }
        }
        return true;
    }

    private static Identifier id(String s) {
        Identifier id = Identifier.tryParse(s);
        if (id == null) throw new BadId("not an id: " + s);
        return id;
    }

    private static final class BadId extends RuntimeException {
        BadId(String message) {
            super(message);
        }
    }

    /** Ticks (network, then server tasks) until nothing is queued, at most 100 times. */
    private void settle() {
        for (int i = 0; i < 100; i++) {
            boolean busy = Network.tick();
            if (!server.tick() && !busy) return;
        }
    }
}
