/*
 * Starts a game whose config.json is cut off mid-object and checks that the config screen shows
 * every default. It then checks that set, reset and save write config.json under its JSON keys.
 */
package uk.garvotor.racetimer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class SettingsTest {
    @Test
    void aMalformedFileGivesDefaultsAndTheConfigScreenChangesResetsAndSaves() throws Exception {
        // The trailing comma leaves the JSON unfinished, so loading falls back to the defaults.
        Game game = new Game("settings").config("{\"verbose\": false,").start();
        String screen = game.type("menu");
        assertTrue(screen.startsWith("Race Timer Configuration"), screen);
        assertTrue(screen.contains("Verbose Mode = true (default true)"), screen);
        assertTrue(screen.contains("Best Lap Hud Frames = 300 (default 300)"), screen);
        assertTrue(screen.contains("FrogChad Mode = false (default false) - Disables race data clearing on disconnect"), screen);

        // Screen labels map to keys: Verbose Mode to verbose, Best Lap Hud Frames to
        // best_lap_display_frames and Track Server to track_server.
        game.type("set Verbose Mode false", "set Best Lap Hud Frames 500", "set Track Server http://localhost:1", "save");
        JsonObject saved = JsonParser.parseString(Files.readString(game.dir.resolve("config/racetimer/config.json"))).getAsJsonObject();
        assertEquals(false, saved.get("verbose").getAsBoolean());
        assertEquals(500, saved.get("best_lap_display_frames").getAsInt());
        assertEquals("http://localhost:1", saved.get("track_server").getAsString());
        assertTrue(game.type("menu").contains("Verbose Mode = false (default true)"));

        // reset returns the entry to its default of 300, and save writes that value out.
        game.type("reset Best Lap Hud Frames", "save");
        saved = JsonParser.parseString(Files.readString(game.dir.resolve("config/racetimer/config.json"))).getAsJsonObject();
        assertEquals(300, saved.get("best_lap_display_frames").getAsInt());
    }
}
