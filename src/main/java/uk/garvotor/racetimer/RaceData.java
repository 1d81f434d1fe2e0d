package uk.garvotor.racetimer;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A track as Gson reads and writes it: practice tracks from the track server and presets on disk.
 * x1 y1 z1 is the left end of the line and x2 y2 z2 the right end.
 */
@Environment(EnvType.CLIENT)
public class RaceData {
    public String id;
    public int laps;
    public long min_time;
    public double x1, y1, z1;
    public double x2, y2, z2;
    public Set<String> players;
}
