/*
 * Holds the client's race timer settings as public fields, stored as pretty-printed JSON at
 * racetimer/config.json under the loader's config directory. getInstance() lazily reads and caches
 * one shared object, which other code reads and the settings screen edits in place. save() then
 * writes that object's current field values back to the file.
 */
package uk.garvotor.racetimer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.mojang.text2speech.Narrator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Config(name = "RaceTimer")
@Environment(EnvType.CLIENT)
public class RaceTimerConfig implements ConfigData {
    private static final Path file = FabricLoader.getInstance().getConfigDir().resolve("racetimer").resolve("config.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static RaceTimerConfig instance;

    /**
     * Field initializers are the defaults. Gson builds the object through the implicit no-arg
     * constructor, so any key missing from the JSON keeps its value here.
     */
    public boolean verbose = true;
    public boolean hud = true;
    public boolean log_best_laps = true;
    public boolean best_lap_display = false;
    public int best_lap_display_frames = 300;
    public String track_server = "https://tracks.example/racetimer/tracks";
    public boolean dont_clear_racedata_on_disconnect = false;

    /**
     * Loaded once and cached for later calls. A missing, unreadable, empty or malformed file gives
     * defaults, which reach disk only when save() runs.
     */
    public static RaceTimerConfig getInstance() {
        if (instance == null) {
            try {
                instance = GSON.fromJson(Files.readString(file), RaceTimerConfig.class);
            } catch (IOException | JsonParseException exception) {
                Narrator.LOGGER.warn("Racetimer couldn't load the config, using defaults.");
            }
            if (instance == null) {
                instance = new RaceTimerConfig();
            }
        }
        return instance;
    }

    public void save() {
        try {
            // Files.writeString does not create parent folders, so the racetimer directory is made
            // first. Any IOException is rethrown unchecked, so the caller sees the failure.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(this));
        } catch (IOException e) {
            Narrator.LOGGER.error("Racetimer could not save the config.");
            throw new RuntimeException(e);
        }
    }
}
