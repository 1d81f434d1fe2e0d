package uk.garvotor.racetimer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import standin.Client;

/**
 * The mod as the stand-in start joins it, in a fresh game directory under target/games/. Surefire runs
 * each test class in its own JVM, since the mod keeps its race and settings in static fields.
 */
final class Game {
    final Path dir;
    private Client client;

    Game(String name) throws IOException {
        dir = Path.of("target", "games", name);
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
    }

    Game start() throws Exception {
        client = Client.start(dir, "Player");
        return this;
    }

    /** Types the lines and returns what they printed, one a line. */
    String type(String... lines) throws Exception {
        List<String> printed = new ArrayList<>();
        for (String line : lines) {
            printed.addAll(client.type(line));
        }
        return String.join("\n", printed);
    }
}
