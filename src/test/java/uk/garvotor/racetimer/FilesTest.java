package uk.garvotor.racetimer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Presets and exports, under the game directory's config/racetimer/. */
class FilesTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game("files").start();
    }

    @AfterEach
    void exitRace() throws Exception {
        game.type("/rt exit");
    }

    static List<String> export(String id) throws Exception {
        assertTrue(game.type("/rt export").startsWith("[RT] exporting to " + id + "_"));
        try (Stream<Path> files = Files.list(game.dir.resolve("config/racetimer/exports"))) {
            Path file = files.filter(f -> f.getFileName().toString().startsWith(id + "_")).findFirst().orElseThrow();
            return Files.readAllLines(file);
        }
    }

    @Test
    void exportRanksByTheFinishingCrossingAndPadsUnfinishedRows() throws Exception {
        game.startRace("0", 2, "A B");
        for (String player : new String[] {"A", "B", "A", "B", "B", "A"}) {
            game.cross(player);
        }
        List<String> rows = export("cup");
        assertEquals("Pos,Player,Lap 1,Lap 2,Total,Best Lap", rows.get(0));
        assertTrue(rows.get(1).startsWith("1,B,"), rows.toString());
        assertTrue(rows.get(2).startsWith("2,A,"), rows.toString());
        assertEquals(3, rows.size());
        game.type("/rt exit");

        game.type("/rt create solo 0 2", "/rt players add C");
        rows = export("solo");
        assertEquals(rows.get(0).split(",").length, rows.get(1).split(",").length, rows.toString());
    }
}
