package ru.zendalix.storage.beans;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The folder whose files are served and stored: the system property storage.root, else
 * storage under the user's home.
 */
public final class HardDrive {

    private HardDrive() {
    }

    /**
     * Read on every call, so setting storage.root takes effect at once; nothing is cached.
     */
    public static String getRoot() {
        return System.getProperty("storage.root", Paths.get(System.getProperty("user.home"), "storage").toString());
    }

    /** Names of the regular files directly under the root, sorted so that positions stay put. */
    public static Set<String> listFiles() throws IOException {
        // Throws if the root does not exist yet; the try closes the directory stream.
        try (Stream<Path> files = Files.list(Paths.get(getRoot()))) {
            return files.filter(Files::isRegularFile).map(p -> p.getFileName().toString())
                    .collect(Collectors.toCollection(TreeSet::new));
        }
    }
}
