// Part of the stand-in game (stubs/): the integrated single-player server, on the game's thread.
// execute() queues a task that tick() runs; recipes and advancements come from every mod root's data/.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Consumer<String> log;
    private final RecipeManager recipes;
    private final ServerAdvancementManager advancements;

    /** Stand-in: starts the server; its log lines go to {@code log}. */
    public MinecraftServer(Consumer<String> log) {
        this.log = log;
        this.recipes = new RecipeManager(this::log);
        this.advancements = new ServerAdvancementManager();
        log("Loaded " + recipes.size() + " recipe(s) and " + advancements.ids().size() + " advancement(s)");
    }

    public void log(String line) {
        log.accept("[Server] " + line);
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Stand-in: runs the tasks queued before this tick; true when there were any. */
    public boolean tick() {
        int n = tasks.size();
        for (int i = 0; i < n && !tasks.isEmpty(); i++) {
            try {
                tasks.poll().run();
            } catch (RuntimeException e) {
                log("Task failed: " + e);
                e.printStackTrace();
            }
        }
        return n > 0;
    }

    /** Stand-in: a command a player sent; the server only logs it. */
    public void command(ServerPlayer player, String command) {
        log(player.getName().getString() + " ran command: /" + (command.startsWith("/") ? command.substring(1) : command));
    }

    public RecipeManager getRecipeManager() {
        return recipes;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    /** Stand-in: every mod root's data/NS/KIND/**.json as id NS:relative/path (later mods win). */
    public static Map<Identifier, Path> listData(String kind) {
        Map<Identifier, Path> out = new LinkedHashMap<>();
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            for (Path root : mod.getRootPaths()) {
                Path data = root.resolve("data");
                if (!Files.isDirectory(data)) continue;
                List<Path> files;
                try (Stream<Path> s = Files.walk(data)) {
                    files = s.filter(p -> Files.isRegularFile(p) && p.toString().endsWith(".json")).sorted().toList();
                } catch (IOException e) {
                    System.err.println("[Server] Could not list " + data + ": " + e);
                    continue;
                }
                for (Path file : files) {
                    String[] parts = data.relativize(file).toString().replace('\\', '/').split("/", 3);
                    if (parts.length < 3 || !parts[1].equals(kind)) continue;
                    Identifier id = Identifier.tryParse(parts[0] + ":" + parts[2].substring(0, parts[2].length() - 5));
                    if (id != null) out.put(id, file);
                }
            }
        }
        return out;
    }
}
