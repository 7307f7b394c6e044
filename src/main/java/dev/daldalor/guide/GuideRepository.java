/*
 * Loads guide books and articles from the server's JSON resources, keeps only those whose
 * conditions pass through GuideRegistry, and flattens them into a catalog of guide header rows,
 * each followed by its article rows. One repository per server is built lazily and cached until
 * invalidate drops it. Articles are stored unresolved; placeholder tokens are replaced, and hidden
 * items and objects pruned, on deep copies. Callers only ever receive copies, so the cached state
 * is not changed by them.
 */
package dev.daldalor.guide;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.MinecraftServer;

public final class GuideRepository {
	private static final Gson JSON = new Gson();
	/**
	 * Weak keys let an entry disappear once its server is no longer referenced elsewhere;
	 * invalidate removes it explicitly so the next call rebuilds from resources.
	 */
	private static final Map<MinecraftServer, GuideRepository> CACHE = new WeakHashMap<>();
	// Matches {{namespace:path|argument}} placeholders inside article text.
	private static final Pattern TOKEN = Pattern.compile(
			"\\{\\{([a-z0-9_.-]+:[a-z0-9_./-]+)\\|([^{}]*)}}");
	/**
	 * Keyed as namespace:relative-path from read, holding only articles that passed validArticle,
	 * in their unresolved form.
	 */
	private final Map<String, JsonObject> articles;
	/**
	 * Guides appear in sorted key order, each as a "guide" row followed by its "article" rows.
	 */
	private final List<JsonObject> catalog = new ArrayList<>();

	private GuideRepository(MinecraftServer server) {
		articles = read(server, "recipe_tree/articles");
		// Invalid articles are removed before guides are read, so chapter references to them fail
		// the lookup below and are skipped.
		articles.entrySet().removeIf(entry -> !validArticle(entry.getValue()));
		for (Map.Entry<String, JsonObject> entry : read(server, "recipe_tree/guides").entrySet()) {
			JsonObject book = entry.getValue();
			if (!allowed(server, book) || !book.has("chapters") || !book.get("chapters").isJsonArray()) continue;
			ArrayList<JsonObject> rows = new ArrayList<>();
			// Counts across all chapters of one guide without resetting: two articles in the first
			// chapter get 0 and 1, and the next chapter starts at 2.
			int order = 0;
			for (JsonElement element : book.getAsJsonArray("chapters")) {
				if (!element.isJsonObject()) continue;
				JsonObject chapter = element.getAsJsonObject();
				if (!allowed(server, chapter) || !chapter.has("articles") ||
						!chapter.get("articles").isJsonArray()) continue;
				for (JsonElement ref : chapter.getAsJsonArray("articles")) {
					if (!ref.isJsonPrimitive()) continue;
					String id = ref.getAsString();
					JsonObject article = articles.get(id);
					if (article == null || !allowed(server, article)) continue;
					JsonObject row = new JsonObject();
					row.addProperty("kind", "article");
					row.addProperty("id", id);
					row.addProperty("guide", entry.getKey());
					// The chapter label falls back to the chapter id, then to "Articles".
					row.addProperty("chapter", text(chapter, "title", text(chapter, "id", "Articles")));
					row.addProperty("title", text(article, "title", id));
					row.addProperty("summary", text(article, "summary", ""));
					// Resolution mutates and prunes, so it runs on a copy to leave the stored
					// article intact for later calls to article().
					JsonObject searchable = article.deepCopy();
					resolve(server, searchable);
					row.addProperty("search", search(searchable));
					row.addProperty("order", order++);
					// Taken from the resolved copy, so item ids that are not visible have already
					// been removed.
					row.add("items", searchable.has("items") && searchable.get("items").isJsonArray() ?
							searchable.get("items").deepCopy() : new JsonArray());
					rows.add(row);
				}
			}
			// A guide with no visible articles gets no header row at all.
			if (rows.isEmpty()) continue;
			JsonObject category = new JsonObject();
			category.addProperty("kind", "guide");
			category.addProperty("id", entry.getKey());
			category.addProperty("title", text(book, "title", entry.getKey()));
			category.addProperty("icon", text(book, "icon", "minecraft:book"));
			catalog.add(category);
			catalog.addAll(rows);
		}
	}

	public static void invalidate(MinecraftServer server) { CACHE.remove(server); }

	private static GuideRepository get(MinecraftServer server) {
		return CACHE.computeIfAbsent(server, GuideRepository::new);
	}

	public static List<JsonObject> catalog(MinecraftServer server) {
		return get(server).catalog.stream().map(JsonObject::deepCopy).toList();
	}

	public static String article(MinecraftServer server, String id) {
		GuideRepository repo = get(server);
		// Only ids that produced a catalog row are served, which also guarantees the articles
		// lookup below is non-null.
		if (repo.catalog.stream().noneMatch(row -> text(row, "kind", "").equals("article") &&
				text(row, "id", "").equals(id))) return "{}";
		JsonObject article = repo.articles.get(id).deepCopy();
		resolve(server, article);
		String json = JSON.toJson(article);
		// Output over 60000 characters is replaced by an empty object.
		return json.length() <= 60000 ? json : "{}";
	}

	static boolean allowed(MinecraftServer server, JsonObject object) {
		// A link whose kind is "item" (kind defaults to "article") is hidden when its target is
		// not visible.
		if (text(object, "type", "").equals("link") && text(object, "kind", "article").equals("item") &&
				!GuideRegistry.visible(server, text(object, "target", ""))) return false;
		if (!object.has("when")) return true;
		// Every entry of "when" must be a primitive whose string value passes GuideRegistry.test
		// for its key; an empty "when" object passes.
		if (!object.get("when").isJsonObject()) return false;
		for (Map.Entry<String, JsonElement> condition : object.getAsJsonObject("when").entrySet()) {
			if (!condition.getValue().isJsonPrimitive() || !GuideRegistry.test(
					server, condition.getKey(), condition.getValue().getAsString())) return false;
		}
		return true;
	}

	private static void resolve(MinecraftServer server, JsonObject object) {
		// Iterates a snapshot because addProperty replaces entries of the map being walked.
		for (Map.Entry<String, JsonElement> entry : new ArrayList<>(object.entrySet())) {
			JsonElement current = entry.getValue();
			if (current.isJsonPrimitive() && current.getAsJsonPrimitive().isString()) {
				object.addProperty(entry.getKey(), tokens(server, current.getAsString()));
			} else if (current.isJsonObject()) {
				// Only allowed nested objects are resolved; a disallowed one is left in place as
				// is.
				if (allowed(server, current.getAsJsonObject())) resolve(server, current.getAsJsonObject());
			} else if (current.isJsonArray()) {
				var array = current.getAsJsonArray();
				// Walking backwards means removing index i does not shift elements still to be
				// visited.
				for (int i = array.size() - 1; i >= 0; i--) {
					JsonElement value = array.get(i);
					// Under an "items" key, primitive ids that GuideRegistry reports as not
					// visible are dropped.
					if (entry.getKey().equals("items") && value.isJsonPrimitive() &&
							!GuideRegistry.visible(server, value.getAsString()))
						array.remove(i);
					else if (value.isJsonObject()) {
						if (!allowed(server, value.getAsJsonObject())) array.remove(i);
						else resolve(server, value.getAsJsonObject());
					} else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString())
						array.set(i, new JsonPrimitive(tokens(server, value.getAsString())));
				}
			}
		}
	}

	private static String tokens(MinecraftServer server, String text) {
		Matcher matcher = TOKEN.matcher(text);
		StringBuilder result = new StringBuilder();
		// Each {{a:b|c}} match is replaced by GuideRegistry.resolve with "a:b" and "c";
		// quoteReplacement keeps any $ or backslash in the result literal.
		while (matcher.find()) matcher.appendReplacement(result, Matcher.quoteReplacement(
				GuideRegistry.resolve(server, matcher.group(1), matcher.group(2))));
		matcher.appendTail(result);
		return result.toString();
	}

	private static boolean strings(JsonElement element) {
		// False for null or a non-array; an empty array counts as all strings.
		return element != null && element.isJsonArray() && element.getAsJsonArray().asList().stream().allMatch(
				value -> value.isJsonPrimitive() && value.getAsJsonPrimitive().isString());
	}

	private static boolean validArticle(JsonObject article) {
		// An article needs a "blocks" array of at most 256 entries.
		if (!article.has("blocks") || !article.get("blocks").isJsonArray() ||
				article.getAsJsonArray("blocks").size() > 256) return false;
		if (article.has("items") && !strings(article.get("items"))) return false;
		for (JsonElement element : article.getAsJsonArray("blocks")) {
			if (!element.isJsonObject()) return false;
			JsonObject block = element.getAsJsonObject();
			// Blocks default to type "text"; only list, items and table blocks have their contents
			// checked.
			String type = text(block, "type", "text");
			if (type.equals("list") && !strings(block.get("entries"))) return false;
			if (type.equals("items") && !strings(block.get("items"))) return false;
			if (type.equals("table") && (!block.has("rows") || !block.get("rows").isJsonArray() ||
					block.getAsJsonArray("rows").asList().stream().anyMatch(row -> !strings(row)))) return false;
		}
		return true;
	}

	private static String search(JsonObject object) {
		StringBuilder text = new StringBuilder();
		gather(object, text);
		// Lowercases, splits on whitespace and removes duplicate words while keeping first-seen
		// order.
		LinkedHashSet<String> words = new LinkedHashSet<>(List.of(text.toString().toLowerCase(Locale.ROOT).split("\\s+")));
		StringBuilder out = new StringBuilder();
		for (String word : words) {
			// Stops at the first word that would push the index past about 8000 characters.
			if (out.length() + word.length() > 8000) break;
			out.append(word).append(' ');
		}
		return out.toString();
	}

	private static void gather(JsonElement element, StringBuilder text) {
		// The limit is checked only on entry, so one long string can push the buffer beyond 60000.
		if (text.length() > 60000) return;
		if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString())
			text.append(' ').append(element.getAsString());
		else if (element.isJsonArray()) element.getAsJsonArray().forEach(value -> gather(value, text));
		else if (element.isJsonObject()) element.getAsJsonObject().entrySet().forEach(entry -> {
			// Condition values under "when" are kept out of the search text.
			if (!entry.getKey().equals("when")) gather(entry.getValue(), text);
		});
	}

	public static String text(JsonObject object, String key, String fallback) {
		// Missing keys and arrays or objects yield the fallback; numbers and booleans come back as
		// strings.
		return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : fallback;
	}

	private static Map<String, JsonObject> read(MinecraftServer server, String folder) {
		TreeMap<String, JsonObject> result = new TreeMap<>();
		server.getResourceManager().listResources(folder, id -> id.getPath().endsWith(".json")).forEach((id, resource) -> {
			try (BufferedReader reader = resource.openAsReader()) {
				JsonElement element = JsonParser.parseReader(reader);
				// Non-object roots, and objects whose serialized form exceeds 60000 characters,
				// are skipped without a log entry.
				if (element.isJsonObject() && element.toString().length() <= 60000)
					result.put(id.getNamespace() + ":" + id.getPath().substring(folder.length() + 1,
							id.getPath().length() - 5), element.getAsJsonObject());
			} catch (Exception e) {
				System.getLogger("Recipe Tree guides").log(System.Logger.Level.WARNING,
						"Invalid guide resource " + id, e);
			}
		});
		return result;
	}
}
