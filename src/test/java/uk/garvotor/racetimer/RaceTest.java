/*
 * Times laps in the shared game by moving players across the line, checking the start, lap,
 * best-lap and finish messages and the HUD frame.
 */
package uk.garvotor.racetimer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RaceTest extends ModTest {
    @Test
    void lapTiming() throws Exception {
        game.startRace("60000", 3, "A");
        // The first crossing only starts a player's clock.
        assertEquals("[RT] A has crossed the start line", game.cross("A"));

        String lap = game.cross("A");
        // A lap far shorter than the 60000 lap time is flagged, yet it is still counted and still
        // the best lap.
        assertTrue(lap.startsWith("[RT] A is probably cheating / arrived"), lap);
        assertTrue(lap.contains("[RT] A has finished lap 1 in"), lap);
        assertTrue(lap.contains("[RT] A has achieved the best lap!"), lap);

        // A crossing at x 50, outside the line's span from -5 to 5, prints nothing.
        assertEquals("", game.type("player A 50 64 3", "tick", "player A 50 64 -1", "tick", "sleep 300"));
        lap = game.cross("A");
        assertTrue(lap.contains("[RT] A has finished lap 2 in"), lap);
        // Lap 2 includes the 300 sleep, so it is slower than lap 1 and no best-lap line prints.
        assertFalse(lap.contains("best lap"), lap);

        game.type("/rt reset", "/rt start");
        assertEquals("[RT] A has crossed the start line", game.cross("A"));
    }

    @Test
    void aFinishedPlayerIsNoLongerTimed() throws Exception {
        game.startRace("0", 2, "A");
        game.cross("A");
        game.cross("A");
        assertTrue(game.cross("A").contains("[RT] A has finished!"));
        // A finished player's crossings print nothing.
        assertEquals("", game.cross("A"));
    }

    @Test
    void hudDrawsTheStandingsWhileRaceHudIsOn() throws Exception {
        game.startRace("0", 2, "A B C D");
        game.cross("A");
        game.cross("B");
        String frame = game.type("hud");
        assertTrue(frame.contains("text \"C\"") && frame.contains("text \"D\""), frame);
        assertTrue(frame.contains("text \"Lap: 1/2\""), frame);
        // A crossed before B, so A's name is drawn first.
        assertTrue(frame.indexOf("text \"A\"") < frame.indexOf("text \"B\""), frame);
        assertTrue(frame.contains("text \"^\""), frame);
        assertTrue(frame.matches("(?s).*text \"\\+[0-9.]+s\".*"), frame);

        game.type("menu", "set Race Hud false", "save");
        assertEquals("0 texture draws", game.type("hud"));
        game.type("set Race Hud true", "save");
    }

    @Test
    void aLineAlongZTimesCrossingsAlongX() throws Exception {
        game.type("/rt create z 0 2", "player Player 0 64 -5", "/rt line left", "player Player 0 64 5", "/rt line right",
                "/rt players add A", "/rt start");
        // The line runs along z here, so moving from x -1 to x 3 crosses it.
        assertEquals("[RT] A has crossed the start line", game.type("player A -1 64 0", "tick", "player A 3 64 0", "tick"));
    }
}
