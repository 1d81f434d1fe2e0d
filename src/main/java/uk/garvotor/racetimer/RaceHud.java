/*
 * Draws the race HUD each frame from RaceTimerClient.current_race: a top-left panel built from
 * slices of widgets.png, stretched sideways to fit the widest player name, with one row per
 * player, plus a best-lap banner at top centre. The banner is driven by best_lap_ticks, which
 * Race.nextLap sets on a new best lap and render lowers by one per call while a race exists. Rows
 * follow getRacePlacementsOrdered, and each row shows position, name, completed laps and the gap
 * to the row above. Panel textures are drawn before the text that sits on them.
 */
package uk.garvotor.racetimer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class RaceHud {
    /**
     * Regions used below: top strip at v 0 (17 high), row strip at v 18 (10 high), base at v 29 (3
     * high), banner at v 32 (192 by 23).
     */
    private static final class_2960 WIDGETS_TEXTURE = class_2960.method_60655("racetimer", "textures/widgets.png");

    private int scaledWidth, scaledHeight;
    /**
     * Frames the banner still has to show; Race sets it and render counts it down.
     */
    public int best_lap_ticks;
    /**
     * Seconds with two integer digits and three decimals, e.g. 5.2 gives "05.200".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("00.000");

    RaceHud() {

    }

    public void render(class_332 graphics, float tickDelta) {
        // Read on every call so the banner stays centred on the current scaledWidth.
        scaledWidth = RaceTimerClient.client.method_22683().method_4486();
        scaledHeight = RaceTimerClient.client.method_22683().method_4502();

        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Pixels of stretch after the fixed 57-pixel left piece: at least 10, or the widest name's
        // width minus 6.
        int extra_width = 10;

        if (RaceTimerClient.current_race != null) {
            for (String playername : RaceTimerClient.current_race.getPlayers()) {
                extra_width = Math.max(extra_width, widthOf(playername) - 6);
            }
        }

        // Top
        graphics.method_25302(WIDGETS_TEXTURE, 10, 10, 0, 0, 57, 17);

        // A one-pixel column repeated extra_width times, then the right cap at 67 + extra_width.
        for (int i = 0; i < extra_width; i++) {
            graphics.method_25302(WIDGETS_TEXTURE, 67 + i, 10, 58, 0, 1, 17);
        }

        graphics.method_25302(WIDGETS_TEXTURE, 67 + extra_width, 10, 60, 0, 1, 17);

        if (RaceTimerClient.current_race != null) {
            // Middle
            int players = RaceTimerClient.current_race.getPlayers().size();

            // Rows are 10 pixels tall from y 27, e.g. three players give rows at 27, 37 and 47 and
            // the base at 57.
            for (int i = 0; i < players; i++) {
                graphics.method_25302(WIDGETS_TEXTURE, 10, 27 + i * 10, 0, 18, 57, 10);

                for (int j = 0; j < extra_width; j++) {
                    graphics.method_25302(WIDGETS_TEXTURE, 67 + j, 27 + i * 10, 58, 18, 1, 10);
                }

                graphics.method_25302(WIDGETS_TEXTURE, 67 + extra_width, 27 + i * 10, 60, 18, 1, 10);
            }

            // Base
            graphics.method_25302(WIDGETS_TEXTURE, 10, 27 + players * 10, 0, 29, 57, 3);

            for (int i = 0; i < extra_width; i++) {
                graphics.method_25302(WIDGETS_TEXTURE, 67 + i, 27 + players * 10, 58, 29, 1, 3);
            }

            graphics.method_25302(WIDGETS_TEXTURE, 67 + extra_width, 27 + players * 10, 60, 29, 1, 3);
        }

        // Slide-in/slide-out offset of the best lap banner
        double yHeight = -10 + 20 * Math.min(1, -(0.1 / RaceTimerConfig.getInstance().best_lap_display_frames) * (best_lap_ticks - 60) * (best_lap_ticks - (
                (RaceTimerConfig.getInstance().best_lap_display_frames - 60))));

        int height = (int) Math.ceil(yHeight);

        // Best Lap Display
        if (RaceTimerClient.current_race != null && best_lap_ticks > 0) {
            // Counts down only while a race exists, so the banner pauses when current_race is
            // null.
            best_lap_ticks--;
            graphics.method_25302(WIDGETS_TEXTURE, scaledWidth / 2 - 96, height, 0, 32, 192, 23);

            SortableTime best_time = RaceTimerClient.current_race.bestTime;
            // Shown as mm:ss.fff, e.g. 75250 ms is 75.25 s, giving "01:15.250".
            double seconds = (double) best_time.time / 1000;

            graphics.method_25303(RaceTimerClient.client.field_1772, best_time.id, scaledWidth / 2 + 6, height + 2, 0xFFFFFF);
            graphics.method_25303(
                    RaceTimerClient.client.field_1772, String.format("%02d:%s", (int) seconds / 60, decimalFormat.format(seconds % 60)), scaledWidth / 2 + 6, height + 13,
                    0xFFFFFF
            );
        }

        int row_offset = 0;

        // -1 means no row drawn yet, which is what gives the first row "^".
        long last_time = -1;
        long last_laps = 0;

        if (RaceTimerClient.current_race != null) {
            ArrayList<RacePlacement> placements = RaceTimerClient.current_race.getRacePlacementsOrdered();

            // The largest timestamp count, which includes the start crossing.
            int max_lap = 0;
            for (RacePlacement placement : placements) {
                max_lap = Math.max(max_lap, placement.timings.size());
            }

            String laps_text = String.format("Lap: %s/%s", max_lap, RaceTimerClient.current_race.laps);
            // Centres the text in the panel's top strip around x 54 + extra_width / 2.
            graphics.method_25303(RaceTimerClient.client.field_1772, laps_text, 54 + extra_width / 2 - widthOf(laps_text) / 2, 14, 0xFFFFFF);

            for (int i = 0; i < placements.size(); i++) {
                RacePlacement placement = placements.get(i);

                RaceTimerClient.client.method_1562().method_2874(placement.name);

                graphics.method_25303(RaceTimerClient.client.field_1772, String.valueOf(i + 1), 13, row_offset + 28, 0xFFFFFF);
                boolean holds_best_lap = false;
                if (RaceTimerClient.current_race.bestTime != null) {
                    holds_best_lap = Objects.equals(RaceTimerClient.current_race.bestTime.id, placement.name);
                }
                graphics.method_25303(RaceTimerClient.client.field_1772, placement.name, 38, row_offset + 28, holds_best_lap ? 0xFCBA03 : 0xFFFFFF);

                // Completed laps are timestamps minus one; -1 means the player never crossed and
                // shows "-".
                int laps = placement.timings.size() - 1;
                String player_lap;
                if (laps == -1) {
                    player_lap = "-";
                } else {
                    player_lap = String.valueOf(laps);
                }

                int length = widthOf(String.valueOf(placement.timings.size()));

                graphics.method_25303(RaceTimerClient.client.field_1772, player_lap, 65 + extra_width - length, row_offset + 28, 0xAAAAAA);

                // A row with no crossings passes on the previous value, so rows below it are
                // measured against the last row that crossed.
                long crossing_time = last_time;
                if (placement.timings.size() > 0) {
                    crossing_time = placement.timings.get(placement.timings.size() - 1);
                }

                // The leader shows "^". Every other row shows the gap between its last crossing
                // and that of the row above, or "-" when it has no crossings.
                String time_delta = "^";
                if (last_time != -1) {
                    if (placement.timings.size() == 0) {
                        time_delta = "-";
                    } else {
                        // E.g. the row above last crossed at 25000 and this one at 27300, giving
                        // "+2.3s".
                        time_delta = String.format("+%ss", Math.abs(last_time - placement.timings.get(placement.timings.size() - 1)) / 1000.0);
                    }
                }

                last_time = crossing_time;
                graphics.method_25303(RaceTimerClient.client.field_1772, time_delta, 69 + extra_width, row_offset + 28, 0x00FF00);

                row_offset += 10;
            }
        }

        RenderSystem.disableBlend();
    }

    /**
     * Pixel width of text as measured by RaceTimerClient.client.field_1772, the same object the
     * text is drawn with.
     */
    public int widthOf(String text) {
        return RaceTimerClient.client.field_1772.method_1727(text);
    }
}
