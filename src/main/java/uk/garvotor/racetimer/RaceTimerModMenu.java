/*
 * Gives Mod Menu a factory that builds a Cloth Config settings screen for the race timer, with
 * every entry in one category. Each time the screen is built, the lambda takes the shared config
 * object and seeds each entry with that object's current field value. Each entry also gets a save
 * consumer that writes the edited value back into the same object. The builder's saving runnable
 * is config::save, so what gets persisted is exactly that mutated object.
 */
package uk.garvotor.racetimer;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class RaceTimerModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // parent is the screen shown again when this one closes. The config is fetched inside the
        // lambda, so each opening reflects the values held at that moment.
        return parent -> {
            var config = RaceTimerConfig.getInstance();
            ConfigBuilder builder = ConfigBuilder.create()
                    .setParentScreen(parent)
                    .setTitle(class_2561.method_30163("Race Timer Configuration"))
                    .setSavingRunnable(config::save);

            ConfigCategory category = builder.getOrCreateCategory(class_2561.method_30163("Settings"));
            ConfigEntryBuilder entryBuilder = builder.entryBuilder();

            // Each setDefaultValue sets what that entry's reset button restores: the default of the
            // same field in RaceTimerConfig.
            category.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Verbose Mode"), config.verbose)
                    .setDefaultValue(true)
                    .setSaveConsumer(newValue -> config.verbose = newValue)
                    .build());

            category.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Race Hud"), config.hud)
                    .setDefaultValue(true)
                    .setSaveConsumer(newValue -> config.hud = newValue)
                    .build());

            category.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Log Best Laps"), config.log_best_laps)
                    .setDefaultValue(true)
                    .setSaveConsumer(newValue -> config.log_best_laps = newValue)
                    .build());

            category.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Best Lap Hud"), config.best_lap_display)
                    .setDefaultValue(false)
                    .setSaveConsumer(newValue -> config.best_lap_display = newValue)
                    .build());

            // No minimum or maximum is set, so the field accepts any int, including zero or
            // negative numbers.
            category.addEntry(entryBuilder.startIntField(class_2561.method_30163("Best Lap Hud Frames"), config.best_lap_display_frames)
                    .setDefaultValue(300)
                    .setSaveConsumer(newValue -> config.best_lap_display_frames = newValue)
                    .build());

            category.addEntry(entryBuilder.startStrField(class_2561.method_30163("Track Server"), config.track_server)
                    .setDefaultValue("https://tracks.example/racetimer/tracks")
                    .setSaveConsumer(newValue -> config.track_server = newValue)
                    .build());

            // This toggle is stored in dont_clear_racedata_on_disconnect, which
            // ClientConnectionMixin checks before it drops the current race.
            category.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("FrogChad Mode"), config.dont_clear_racedata_on_disconnect)
                    .setDefaultValue(false)
                    .setTooltip(class_2561.method_30163("Disables race data clearing on disconnect"))
                    .setSaveConsumer(newValue -> config.dont_clear_racedata_on_disconnect = newValue)
                    .build());

            // The built screen holds the config reference captured above, so later edits still
            // target the shared instance.
            return builder.build();
        };
    }
}
