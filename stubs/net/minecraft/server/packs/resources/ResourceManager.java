// Stand-in for Minecraft's ResourceManager: lists data-pack files found under data/ on the class path.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    public Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        try {
            // Only data folders on the class path are read, not world or user data packs.
            Enumeration<URL> roots = ResourceManager.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    Path base = Paths.get(root.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                            add(found, base.relativize(file).toString().replace('\\', '/'), folder, filter, file.toUri().toURL());
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry entry : java.util.Collections.list(jar.entries())) {
                        if (!entry.isDirectory() && entry.getName().startsWith("data/")) {
                            add(found, entry.getName().substring(5), folder, filter, java.net.URI.create("jar:" + root.getPath().replaceAll("!/.*$", "") + "!/" + entry.getName()).toURL());
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException ignored) {
        }
        return found;
    }

    private static void add(Map<Identifier, Resource> found, String relative, String folder, Predicate<Identifier> filter, URL url) {
        int slash = relative.indexOf('/');
        if (slash < 0) return;
        String path = relative.substring(slash + 1);
        if (!path.startsWith(folder + "/")) return;
        Identifier id = Identifier.fromNamespaceAndPath(relative.substring(0, slash), path);
        if (filter.test(id)) found.put(id, new Resource(url));
    }
}
