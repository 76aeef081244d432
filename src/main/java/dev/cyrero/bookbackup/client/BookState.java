/*
 * Caches, per book, the recipe displays and finished advancements the server reports, plus locally
 * saved read flags. request gathers every advancement and recipe a book's entries reference and
 * sends one StateRequest; accept stores the reply, runs the book's audit and then the registered
 * update callback. Read flags load lazily from a JSON file on the first isRead or markRead and are
 * rewritten whole after each new mark. All state is static and shared across books.
 */
package dev.cyrero.bookbackup.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.cyrero.bookbackup.BookBackup;
import dev.cyrero.bookbackup.net.BookNetworking;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

/**
 * Client-side mirror of what the server knows: recipe displays and done
 * advancements, requested per book.
 *
 * Also keeps local read flags, saved in the config directory.
 */
public final class BookState {
	private static final Map<Identifier, List<RecipeDisplay>> RECIPES = new HashMap<>();
	private static final Map<Identifier, Set<Identifier>> DONE = new HashMap<>();
	private static final Map<Identifier, Set<Identifier>> READ = new HashMap<>();
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static boolean readLoaded;
	/**
	 * Only one listener is kept; a later onUpdate call replaces the earlier one, and the no-op
	 * default lets accept always run it.
	 */
	private static Runnable onUpdate = () -> {};

	private BookState() {
	}

	public static void onUpdate(Runnable r) {
		onUpdate = r;
	}

	/**
	 * Read flags are left alone, so they outlive the server-sourced data dropped here.
	 */
	public static void clear() {
		RECIPES.clear();
		DONE.clear();
	}

	public static List<RecipeDisplay> recipe(Identifier id) {
		return RECIPES.get(id);
	}

	/** True once the server has replied about this recipe. */
	public static boolean knowsRecipe(Identifier id) {
		return RECIPES.containsKey(id);
	}

	public static boolean isDone(Identifier book, Identifier advancement) {
		Set<Identifier> done = DONE.get(book);
		return done != null && done.contains(advancement);
	}

	/** Asks the server about everything this book's crafting pages reference. */
	public static void request(BookContents contents) {
		// Sends nothing when there is no connection or the server cannot receive the request
		// payload, leaving RECIPES and DONE as they were.
		if (Minecraft.getInstance().getConnection() == null || !ClientPlayNetworking.canSend(BookNetworking.StateRequest.TYPE)) return;
		// Linked sets drop ids that several pages reference while keeping first-seen order in the
		// payload.
		Set<Identifier> recipes = new LinkedHashSet<>();
		Set<Identifier> advancements = new LinkedHashSet<>();
		for (BookContents.Entry e : contents.entries.values()) {
			if (e.advancement != null) advancements.add(e.advancement);
			for (JsonObject page : e.pages) Pages.collectRecipes(contents, page, recipes);
		}
		ClientPlayNetworking.send(new BookNetworking.StateRequest(contents.book.id, new ArrayList<>(recipes), new ArrayList<>(advancements)));
	}

	static void accept(BookNetworking.StateReply reply) {
		// Each reply overwrites earlier displays per recipe id and replaces the book's whole done
		// set instead of merging.
		for (BookNetworking.RecipeDisplays r : reply.recipes()) RECIPES.put(r.id(), r.displays());
		DONE.put(reply.book(), new HashSet<>(reply.doneAdvancements()));
		// The audit runs once the server state for this book is known.
		BookContents contents = BookBackupClient.contents(reply.book());
		if (contents != null) BookAudit.runOnce(contents);
		onUpdate.run();
	}

	public static boolean isRead(Identifier book, Identifier entry) {
		loadRead();
		Set<Identifier> read = READ.get(book);
		return read != null && read.contains(entry);
	}

	public static void markRead(Identifier book, Identifier entry) {
		loadRead();
		// add returns false for an entry already marked, so the file is written only when
		// something changed.
		if (READ.computeIfAbsent(book, b -> new LinkedHashSet<>()).add(entry)) saveRead();
	}

	private static Path readFile() {
		return FabricLoader.getInstance().getConfigDir().resolve("bookbackup_read.json");
	}

	private static void loadRead() {
		if (readLoaded) return;
		// Set before reading so a missing or broken file is not retried on every call.
		readLoaded = true;
		Path file = readFile();
		if (!Files.isRegularFile(file)) return;
		try (Reader r = Files.newBufferedReader(file)) {
			JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
			for (var e : json.entrySet()) {
				Identifier book = Identifier.tryParse(e.getKey());
				if (book == null || !e.getValue().isJsonArray()) continue;
				Set<Identifier> set = READ.computeIfAbsent(book, b -> new LinkedHashSet<>());
				for (JsonElement id : e.getValue().getAsJsonArray()) {
					// getAsString throws on a nested array or object; the catch then stops the
					// load, keeping the books read so far.
					Identifier entry = Identifier.tryParse(id.getAsString());
					if (entry != null) set.add(entry);
				}
			}
		} catch (Exception e) {
			BookBackup.LOGGER.warn("Book Backup could not read {}", file, e);
		}
	}

	private static void saveRead() {
		JsonObject json = new JsonObject();
		for (var e : READ.entrySet()) {
			JsonArray arr = new JsonArray();
			e.getValue().forEach(id -> arr.add(id.toString()));
			json.add(e.getKey().toString(), arr);
		}
		// Rewrites the whole file from READ, including the entries loaded from it.
		try (Writer w = Files.newBufferedWriter(readFile())) {
			GSON.toJson(json, w);
		} catch (Exception e) {
			BookBackup.LOGGER.warn("Book Backup could not save {}", readFile(), e);
		}
	}
}
