package uk.garvotor.racetimer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A line along x from -5 to 5 at z 0: moving from z 3 to z -1 crosses it. */
class RaceTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game("race").start();
    }

    @AfterEach
    void exitRace() throws Exception {
        game.type("/rt exit");
    }

    static void startRace(String lapTime, int laps, String players) throws Exception {
        game.type("/rt create cup " + lapTime + " " + laps, "player Player -5 64 0", "/rt line left",
                "player Player 5 64 0", "/rt line right", "/rt players add " + players, "/rt start");
    }

    static String cross(String player) throws Exception {
        return game.type("player " + player + " 0 64 3", "tick", "player " + player + " 0 64 -1", "tick", "sleep 5");
    }

    @Test
    void aFinishedPlayerIsNoLongerTimed() throws Exception {
        startRace("0", 2, "A");
        cross("A");
        cross("A");
        assertTrue(cross("A").contains("[RT] A has finished!"));
        assertEquals("", cross("A"));
    }

    @Test
    void hudDrawsTheStandingsWhileRaceHudIsOn() throws Exception {
        startRace("0", 2, "A B");
        cross("A");
        cross("B");
        String frame = game.type("hud");
        assertTrue(frame.contains("text \"Lap: 1/2\""), frame);
        assertTrue(frame.indexOf("text \"A\"") < frame.indexOf("text \"B\""), frame);
        assertTrue(frame.contains("text \"^\""), frame);
        assertTrue(frame.matches("(?s).*text \"\\+[0-9.]+s\".*"), frame);

        game.type("menu", "set Race Hud false", "save");
        assertEquals("0 texture draws", game.type("hud"));
        game.type("set Race Hud true", "save");
    }
}
