package uk.garvotor.racetimer;

import java.util.ArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class RacePlacement {
    String name;
    ArrayList<Long> laps;

    RacePlacement(String name, ArrayList<Long> laps) {
        this.name = name;
        this.laps = laps;
    }
}
