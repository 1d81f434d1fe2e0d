/*
 * Types /rt commands into the shared game and checks the exact chat lines they print. The race
 * carries across commands within a test, and ModTest exits it after each test. Player listings are
 * compared as sets of lines, so their print order does not matter.
 */
package uk.garvotor.racetimer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;

class CommandsTest extends ModTest {
    @Test
    void createLapsAndTheRaceLifecycle() throws Exception {
        assertEquals("[RT] ERR: No active race", game.type("/rt laps"));
        // Arguments are id, lap time and laps; laps below 0 fail while the line is parsed, so the
        // message has no [RT] prefix.
        assertEquals("Integer must not be less than 0, found -1", game.type("/rt create a 1000 -1"));
        assertEquals("[RT] Created new race with id=a", game.type("/rt create a 1000 2"));
        assertEquals("[RT] ERR: Race active", game.type("/rt create b 1000 2"));
        assertEquals("[RT] Race currently active (a, 0 players)", game.type("/rt"));
        assertEquals("[RT] Total laps: 2", game.type("/rt laps"));
        assertEquals("[RT] Changed laps to 3", game.type("/rt laps 3"));
        assertEquals("[RT] Starting Race", game.type("/rt start"));
        assertEquals("[RT] ERR: Race already started", game.type("/rt start"));
        // Once a race has started, the lap count can no longer change.
        assertEquals("[RT] ERR: Race already started", game.type("/rt laps 4"));
        // reset prints nothing and leaves the race created but unstarted, so start works again;
        // after stop, laps can change again.
        assertEquals("", game.type("/rt reset"));
        assertEquals("[RT] Starting Race", game.type("/rt start"));
        assertEquals("[RT] finishing race", game.type("/rt stop"));
        assertEquals("[RT] Changed laps to 4", game.type("/rt laps 4"));
        assertEquals("[RT] Exiting race", game.type("/rt exit"));
        assertEquals("[RT] No race currently active.", game.type("/rt"));
    }

    @Test
    void lineEndsAndPlayersByName() throws Exception {
        game.type("/rt create a 1000 2");
        // Each line end comes from the local player's position set just before it, printed as
        // doubles.
        assertEquals("[RT] Set left to 1.0 64.0 2.0", game.type("player Player 1 64 2", "/rt line left"));
        assertEquals("[RT] Set right to -3.5 65.0 0.0", game.type("player Player -3.5 65 0", "/rt line right"));

        assertEquals("[RT] Added a\n[RT] Added b\n[RT] Added c", game.type("/rt players add a b c"));
        // Each name is handled on its own: a name that is not added gives an error without undoing
        // the removal before it.
        assertEquals("[RT] Removed a\n[RT] ERR: x is not added", game.type("/rt players remove a x"));
        assertEquals(Set.of("[RT] Current Players:", " - b", " - c"), lines(game.type("/rt players")));
        assertEquals("[RT] Removed all players", game.type("/rt players clear"));
        assertEquals("[RT] Current Players:", game.type("/rt players"));
    }

    @Test
    void playersNearbyAndInBoats() throws Exception {
        game.type("/rt create a 1000 2", "player Player 0 64 0", "player Near 3 64 4", "player Far 30 64 0",
                "player Boat 2 64 0 boat", "player Chest 0 64 4 chest_boat", "player FarBoat 50 64 0 boat");
        // Near, at (3, 4) from the origin, is exactly 5 away and is still added, so the radius is
        // inclusive; the local player at the origin is not added.
        assertEquals("[RT] Added 3 nearby players", game.type("/rt players near 5"));
        assertEquals(Set.of("[RT] Current Players:", " - Boat", " - Chest", " - Near"), lines(game.type("/rt players")));

        game.type("/rt players clear");
        // Only riders of a boat or chest boat count, so Near drops out and FarBoat at 50 stays
        // out.
        assertEquals("[RT] Added 2 nearby players in boats", game.type("/rt players boat 5"));
        assertEquals(Set.of("[RT] Current Players:", " - Boat", " - Chest"), lines(game.type("/rt players")));
    }

    private static Set<String> lines(String printed) {
        return Set.copyOf(printed.lines().toList());
    }
}
