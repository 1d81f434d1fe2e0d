/*
 * Keeps the state of one race: a start/finish line between two points, the lap count, and
 * per-player crossing timestamps held in maps keyed by player name. addPlayer must run for a name
 * before nextLap, which ignores unknown names, and start must run before any player's second
 * crossing, because bestTime is first set there. Each nextLap call appends one timestamp: the
 * first marks the start crossing, and later ones complete laps and update bestTime and finished.
 * getSide classifies a point against the line, getCenter caches its midpoint until recalculate
 * clears it, and getRacePlacementsOrdered and export rank players from the timestamps.
 */
package uk.garvotor.racetimer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2374;
import net.minecraft.class_243;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class Race {
    public String id;

    /**
     * Ends of the start/finish line, read by getSide and getCenter; after changing either, call
     * recalculate or getCenter keeps returning the old cached midpoint.
     */
    public class_243 left, right;
    /**
     * A player is finished once their list holds laps + 1 timestamps.
     */
    public int laps;
    public boolean started = false;

    public long expected_lap_time = 10000;  // expected lap-time in milliseconds - default 10s
    private long start_time = 0;            // time race was started at
    /**
     * Cache for getCenter; null means not yet computed.
     */
    private class_243 midpoint = null;

    /**
     * Per player, index 0 is the start crossing and index n the end of lap n; its key set is the
     * player set.
     */
    public HashMap<String, ArrayList<Long>> timings = new HashMap<>();
    public HashMap<String, Long> minimum_sane_lap_timestamp = new HashMap<>();
    public HashMap<String, Boolean> side = new HashMap<>();
    public HashMap<String, Boolean> onTrack = new HashMap<>();
    /**
     * Set true by nextLap once the last lap completes.
     */
    public HashMap<String, Boolean> finished = new HashMap<>();

    /**
     * Fastest single lap of any player; start seeds it with "-" and 999999999 ms so the first real
     * lap replaces it.
     */
    public SortableTime bestTime;

    public Race(String id, int laps) {
        this.id = id;
        this.laps = laps;
    }

    /**
     * Only resets bestTime and the start time; players and their timings are kept.
     */
    public void start() {
        this.started = true;
        this.bestTime = new SortableTime("-", 999999999L);
        this.start_time = System.currentTimeMillis();
    }

    /**
     * Returns the live key view of timings, so it follows later addPlayer calls and iterates in
     * HashMap order.
     */
    public Set<String> getPlayers() {
        return this.timings.keySet();
    }

    public void recalculate() {
        this.midpoint = null;
    }

    /**
     * Averages each axis of the two ends, e.g. (0,64,0) and (10,64,4) give (5,64,2). While an end
     * is missing it returns the origin without caching it.
     */
    public class_243 getCenter() {
        if (this.midpoint == null) {
            if (this.left == null || this.right == null) {
                return new class_243(0, 0, 0);
            }

            this.midpoint = new class_243(
                    ((this.left.method_10216() + this.right.method_10216()) / 2),
                    ((this.left.method_10214() + this.right.method_10214()) / 2),
                    ((this.left.method_10215() + this.right.method_10215()) / 2)
            );
        }
        return this.midpoint;
    }

    /**
     * Clears only the started flag, so timings stay available for export.
     */
    public void finish() {
        this.started = false;
    }

    /**
     * Writes a CSV into the racetimer/exports folder of the config directory; Files.writeString
     * does not create that folder, so it must already exist.
     */
    public void export(String filename) throws IOException {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("racetimer").resolve("exports").resolve(filename);

        // create export list
        ArrayList<SortableTime> names = new ArrayList<>();
        HashMap<String, ArrayList<Long>> padded = new HashMap<>();
        for (String k : timings.keySet()) {
            ArrayList<Long> times = new ArrayList<>(timings.get(k));

            // Add -1's to tail of times so CSV is ok later
            while (times.size() < laps + 1) {
                // This pads a copy, so the race's own timings stay as they are.
                times.add(-1L);
            }
            padded.put(k, times);

            // Index laps is the finishing timestamp, e.g. index 3 in a 3-lap race, or -1 if the
            // player did not finish.
            long last_timestamp = times.get(laps);
            SortableTime sortableTime = new SortableTime(k, last_timestamp);
            names.add(sortableTime);
        }
        // Unsigned, -1 (not finished) is the largest value, so unfinished players rank last.
        names.sort((a, b) -> Long.compareUnsigned(a.time, b.time));

        // Header is Pos, Player, one column per lap, then Total and Best Lap, all in seconds.
        StringBuilder data = new StringBuilder("Pos,Player");
        for (int i = 0; i < laps; i++) {
            data.append(String.format(",Lap %s", i + 1));
        }
        data.append(",Total,Best Lap\n");

        // An AtomicInteger because the lambda cannot update a local int; it holds the position,
        // starting at 1.
        AtomicInteger i = new AtomicInteger(1);
        names.forEach(d -> {
            data.append(String.format("%s,", i.get()));
            data.append(d.id);

            ArrayList<Long> times = padded.get(d.id);
            int time_on_track = 0;
            long min_time = Long.MAX_VALUE;

            // Each lap is one timestamp minus the previous one, e.g. 1000, 13500, 25000 gives 12.5
            // and 11.5 seconds. A lap not run (-1) leaves its column empty and counts in neither
            // the total nor the best lap.
            for (int j = 1; j < times.size(); j++) {
                if (times.get(j) == -1) {
                    data.append(",");
                    continue;
                }
                long lap_time = times.get(j) - times.get(j - 1);
                time_on_track += lap_time;
                data.append(String.format(",%s", (double) lap_time / 1000));

                min_time = Math.min(min_time, lap_time);
            }

            data.append(String.format(",%s", (double) time_on_track / 1000));
            // Leaves Best Lap empty when the player completed no lap.
            data.append(min_time == Long.MAX_VALUE ? ",\n" : String.format(",%s\n", (double) min_time / 1000));

            i.addAndGet(1);
        });

        Files.writeString(file, data.toString());
    }

    /**
     * timer is the crossing time in milliseconds; current_lap is the index the new timestamp
     * takes.
     */
    public void nextLap(String player_name, Long timer) {
        if (!timings.containsKey(player_name)) {
            return;
        }

        ArrayList<Long> timestamps = timings.get(player_name);

        int current_lap = timestamps.size();

        timestamps.add(timer);
        timings.put(player_name, timestamps);

        // onTrack holds an entry for every name addPlayer added, so unboxing here is safe for
        // names passing the check above.
        if (!onTrack.get(player_name)) {
            onTrack.put(player_name, true);
            if (RaceTimerConfig.getInstance().verbose)
                RaceTimerClient.client.field_1705.method_1743().method_1812(class_2561.method_30163(String.format("[RT] %s has crossed the start line", player_name)));
            return;
        }

        // E.g. timestamps [1000, 13500] give current_lap 1 and a 12500 ms lap.
        long lap_time = timestamps.get(current_lap) - timestamps.get(current_lap - 1);

        // Detect best lap time
        if (RaceTimerConfig.getInstance().verbose)
            RaceTimerClient.client.field_1705.method_1743().method_1812(class_2561.method_30163(String.format("[RT] %s has finished lap %s in %sms", player_name, current_lap, lap_time)));
        // Strictly less, so an equal lap leaves the earlier holder; a new best also starts the HUD
        // banner countdown when enabled.
        if (lap_time < bestTime.time) {
            if (RaceTimerConfig.getInstance().log_best_laps) {
                RaceTimerClient.client.field_1705.method_1743().method_1812(class_2561.method_30163(String.format("[RT] %s has achieved the best lap! (%sms / %ss)", player_name, lap_time, ((double) lap_time / 1000))));
            }
            this.bestTime = new SortableTime(player_name, lap_time);
            if (RaceTimerConfig.getInstance().best_lap_display)
                RaceTimerClient.raceHud.best_lap_ticks = RaceTimerConfig.getInstance().best_lap_display_frames;
        }
        // Index 0 is the start crossing, so current_lap is the count of completed laps. A finished
        // player is skipped by the tick loop from then on.
        if (current_lap + 1 > this.laps) {
            // E.g. with laps 3, the fourth timestamp (current_lap 3) marks the player finished.
            this.finished.put(player_name, true);
            if (RaceTimerConfig.getInstance().verbose)
                RaceTimerClient.client.field_1705.method_1743().method_1812(class_2561.method_30163(String.format("[RT] %s has finished!", player_name)));
        }
    }

    /**
     * Calling this again for an existing name resets that player, discarding their timestamps.
     */
    public void addPlayer(String player_name) {
        this.timings.put(player_name, new ArrayList<>());
        this.side.put(player_name, false);
        this.minimum_sane_lap_timestamp.put(player_name, 0L);
        this.onTrack.put(player_name, false);
        this.finished.put(player_name, false);
    }

    /**
     * Groups players by timestamp count, most first, then orders each group by last crossing,
     * earliest first; a player with no crossings counts as time 0. E.g. A [0,12000], B
     * [0,11000,22000], C [] ranks B, A, C. Each placement holds the same list object as timings.
     */
    public ArrayList<RacePlacement> getRacePlacementsOrdered() {
        ArrayList<RacePlacement> placements = new ArrayList<>();
        this.getPlayers().forEach(player_name -> {
            placements.add(new RacePlacement(player_name, this.timings.get(player_name)));
        });

        ArrayList<RacePlacement> sorted_placements = new ArrayList<>();
        HashSet<Integer> lap_brackets = new HashSet<>();
        placements.forEach(placement -> lap_brackets.add(placement.timings.size()));
        for (var lap_bracket : lap_brackets.stream().sorted((f1, f2) -> f2 - f1).toList()) {
            ArrayList<RacePlacement> bracket_placements = new ArrayList<>(
                    placements.stream()
                            .filter(racePlacement -> racePlacement.timings.size() == lap_bracket).toList()
            );

            bracket_placements.stream().sorted((a, b) -> {
                long at = 0, bt = 0;
                if (a.timings.size() > 0) {
                    at = a.timings.get(a.timings.size() - 1);
                }
                if (b.timings.size() > 0) {
                    bt = b.timings.get(b.timings.size() - 1);
                }
                return (int) (at - bt);
            }).forEach(racePlacement -> sorted_placements.add(racePlacement));
        }

        return sorted_placements;
    }

    public void setExpectedLapTime(long expected_lap_time) {
        this.expected_lap_time = expected_lap_time;
    }

    /**
     * This tells which side of the left-right line the query lies on. It compares the method_10215
     * offset with slope times the method_10216 offset, and the branch flips the test so the answer
     * doesn't depend on which end has the larger method_10216. A line whose ends share their
     * method_10216 has no finite slope, so there the method_10216 offset alone decides.
     */
    public boolean getSide(class_2374 query) {
        if (this.left.method_10216() == this.right.method_10216()) {
            // E.g. ends at method_10216 0 with method_10215 0 and 10: a query at method_10216 2
            // gives 2 * 10 > 0, so true.
            return (query.method_10216() - this.left.method_10216()) * (this.right.method_10215() - this.left.method_10215()) > 0;
        }
        if (this.left.method_10216() > this.right.method_10216()) {
            // E.g. left (10, 0), right (0, 10) in (method_10216, method_10215): slope -1, so query
            // (6, 6) compares 6 > 4 and gives true, while (5, 5) on the line gives false.
            return ((query.method_10215() - this.left.method_10215()) > (safeDivide((this.left.method_10215() - this.right.method_10215()), (this.left.method_10216() - this.right.method_10216())) * (query.method_10216() - this.left.method_10216())));
        } else {
            return ((query.method_10215() - this.left.method_10215()) < (safeDivide((this.left.method_10215() - this.right.method_10215()), (this.left.method_10216() - this.right.method_10216())) * (query.method_10216() - this.left.method_10216())));
        }
    }

    /**
     * Zero maps to 1, like any positive value.
     */
    private double getSign(double x) {
        if (x < 0) {
            return -1;
        }
        return 1;
    }

    /**
     * Gives 0 for a zero numerator or denominator; getSide never passes a zero denominator, since
     * equal ends return earlier, so 0 here means a flat line.
     */
    private double safeDivide(double x, double y) {
        if (x == 0 || y == 0) {
            return 0;
        }
        return x / y;
    }
}
