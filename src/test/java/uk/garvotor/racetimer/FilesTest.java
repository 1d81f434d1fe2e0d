/*
 * Saves a race as a preset, lists it and loads it back, and exports a race as CSV that is read
 * back from the exports folder. Both tests share one game, so each starts with no race.
 */
package uk.garvotor.racetimer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Presets and exports, under the game directory's config/racetimer/. */
class FilesTest extends ModTest {
    /**
     * Finds the file the export message named by its id_ prefix and returns its lines.
     */
    static List<String> export(String id) throws Exception {
        assertTrue(game.type("/rt export").startsWith("[RT] exporting to " + id + "_"));
        try (Stream<Path> files = Files.list(game.dir.resolve("config/racetimer/exports"))) {
            Path file = files.filter(f -> f.getFileName().toString().startsWith(id + "_")).findFirst().orElseThrow();
            return Files.readAllLines(file);
        }
    }

    @Test
    void presetsSaveListAndLoad() throws Exception {
        game.type("/rt create pre 1500 2", "player Player -5 64 0", "/rt line left");
        // Saving needs both line ends, and only left is set at this point.
        assertEquals("[RT] ERR: right not set", game.type("/rt presets save p"));
        game.type("player Player 5 64 0", "/rt line right", "/rt players add a b");
        assertEquals("[RT] Successfully saved to p.json", game.type("/rt presets save p"));
        assertTrue(game.type("/rt presets").contains("\n - p.json"));
        assertEquals("[RT] ERR: Active race", game.type("/rt presets load p"));

        game.type("/rt exit");
        assertEquals("[RT] Loaded pre (2 players) from p.json", game.type("/rt presets load p"));
        assertEquals("[RT] Total laps: 2", game.type("/rt laps"));
        game.type("/rt start");
        // The loaded preset brings its players back, so a is timed at once.
        assertEquals("[RT] a has crossed the start line", game.cross("a"));

        game.type("/rt exit");
        // A preset file that does not exist gives a generic error naming the file.
        assertEquals("[RT] ERR: Something went wrong loading from nope.json", game.type("/rt presets load nope"));
    }

    @Test
    void exportRanksByTheFinishingCrossingAndLeavesLapsNotRunEmpty() throws Exception {
        game.startRace("0", 2, "A B C");
        // A and B each cross three times (the start and two laps), B's third before A's, so B
        // ranks first; C crosses only twice.
        for (String player : new String[] {"A", "B", "C", "A", "B", "C", "B", "A"}) {
            game.cross(player);
        }
        List<String> rows = export("cup");
        assertEquals("Pos,Player,Lap 1,Lap 2,Total,Best Lap", rows.get(0));
        assertTrue(rows.get(1).startsWith("1,B,"), rows.toString());
        assertTrue(rows.get(2).startsWith("2,A,"), rows.toString());
        // C's single lap fills Lap 1, Total and Best Lap with the same time and leaves Lap 2
        // empty.
        assertTrue(rows.get(3).matches("3,C,([0-9.]+),,\\1,\\1"), rows.toString());
        assertEquals(4, rows.size());
        // Exporting does not end the race: C can still finish lap 2 afterwards.
        assertTrue(game.cross("C").contains("[RT] C has finished lap 2 in"));
    }
}
