// Stand-in for Minecraft 1.21's chat HUD (intermediary class_338): keeps each line added, for the start to print.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    public final List<String> lines = new ArrayList<>();

    public void method_1812(class_2561 message) {
        lines.add(message.getString());
    }
}
