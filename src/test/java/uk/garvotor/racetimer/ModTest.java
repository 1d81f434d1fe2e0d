package uk.garvotor.racetimer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Starts the mod once a test class, which runs in its own JVM, and drops the race after each test. */
abstract class ModTest {
    static Game game;

    @BeforeEach
    void start() throws Exception {
        if (game == null) {
            game = new Game(getClass().getSimpleName()).start();
        }
    }

    @AfterEach
    void exitRace() throws Exception {
        game.type("/rt exit");
    }
}
