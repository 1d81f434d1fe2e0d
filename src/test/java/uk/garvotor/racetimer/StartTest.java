/*
 * Starts the game from an empty config.json, checks that /rt answers, and checks that a disconnect
 * drops the race unless FrogChad Mode is on.
 */
package uk.garvotor.racetimer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest extends ModTest {
    /**
     * Runs before ModTest's BeforeEach, which then finds game already set and keeps this one.
     */
    @BeforeAll
    static void startWithAnEmptyConfigFile() throws Exception {
        game = new Game("StartTest").config("").start();
    }

    @Test
    void theLoaderStartsTheModAndRtAnswers() throws Exception {
        assertEquals("[RT] No race currently active.", game.type("/rt"));
    }

    @Test
    void disconnectDropsTheRaceUnlessFrogChadModeIsOn() throws Exception {
        game.type("/rt create a 1000 1", "disconnect");
        assertEquals("[RT] No race currently active.", game.type("/rt"));

        game.type("menu", "set FrogChad Mode true", "save", "/rt create a 1000 1", "disconnect");
        assertTrue(game.type("/rt").startsWith("[RT] Race currently active (a"));
        // Switched back off so later tests see the default.
        game.type("set FrogChad Mode false", "save");
    }
}
