/*
 * Pairs a player name with their crossing-timestamp list, which getRacePlacementsOrdered ranks and
 * RaceHud draws.
 */
package uk.garvotor.racetimer;

import java.util.ArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class RacePlacement {
    String name;
    ArrayList<Long> timings;

    RacePlacement(String name, ArrayList<Long> timings) {
        this.name = name;
        this.timings = timings;
    }
}
