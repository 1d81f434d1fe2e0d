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

    /** Writes config/racetimer/config.json, for the start to read. */
    Game config(String json) throws IOException {
        Files.createDirectories(dir.resolve("config/racetimer"));
        Files.writeString(dir.resolve("config/racetimer/config.json"), json);
        return this;
    }

    Game start() throws Exception {
        client = Client.start(dir, "Player");
        return this;
    }

    /** A race along a line from x -5 to 5 at z 0, set from the local player's position, started. */
    void startRace(String lapTime, int laps, String players) throws Exception {
        type("/rt create cup " + lapTime + " " + laps, "player Player -5 64 0", "/rt line left",
                "player Player 5 64 0", "/rt line right", "/rt players add " + players, "/rt start");
    }

    /** Moves the player across the line, from z 3 to z -1, a tick each side; returns what that printed. */
    String cross(String player) throws Exception {
        return type("player " + player + " 0 64 3", "tick", "player " + player + " 0 64 -1", "tick", "sleep 5");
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
