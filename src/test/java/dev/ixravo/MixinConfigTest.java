/*
 * Checks that the mixin configs named in fabric.mod.json list exactly the classes in the mixin
 * source folder that carry a @Mixin annotation. Each config must also declare the dev.ixravo.mixin
 * package. Entries from the common, client and server arrays of every config are collected into
 * one list. Both lists are sorted and compared, so a missing, extra or duplicated name fails the
 * test.
 */
package dev.ixravo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

class MixinConfigTest {
    @Test
    void everyMixinIsListedOnceAndEveryListedNameIsAMixin() throws IOException {
        JsonObject mod = read("/fabric.mod.json");
        List<String> listed = new ArrayList<>();
        for (JsonElement name : mod.getAsJsonArray("mixins")) {
            JsonObject config = read("/" + name.getAsString());
            assertEquals("dev.ixravo.mixin", config.get("package").getAsString());
            // A config may omit any of the three arrays, so each one is read only when it is
            // present.
            for (String side : new String[] {"mixins", "client", "server"}) {
                if (config.has(side)) config.getAsJsonArray(side).forEach(entry -> listed.add(entry.getAsString()));
            }
        }
        List<String> mixins;
        // The path is relative to the working directory, so the test expects to run from the
        // project root, and Files.list is not recursive, so only classes placed directly in the
        // folder are counted.
        try (Stream<Path> files = Files.list(Path.of("src/main/java/dev/ixravo/mixin"))) {
            mixins = files.filter(file -> {
                try {
                    return Files.readString(file).contains("@Mixin(");
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }).map(file -> file.getFileName().toString().replace(".java", "")).sorted().toList();
        }
        assertEquals(mixins, listed.stream().sorted().toList());
    }

    private static JsonObject read(String resource) throws IOException {
        // Loads a JSON object from the test classpath, and the reader is closed before the parsed
        // object is returned.
        try (var reader = new InputStreamReader(MixinConfigTest.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
