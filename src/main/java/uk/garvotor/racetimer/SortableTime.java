/*
 * A plain mutable holder that pairs a string id with a long time, with no validation.
 */
package uk.garvotor.racetimer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class SortableTime {
    public String id;
    public long time;

    SortableTime(String id, long time) {
        this.id = id;
        this.time = time;
    }
}
