// Stand-in for Minecraft 1.21's boat entity (intermediary class_1690).
package net.minecraft;

public class class_1690 extends class_1297 {
    public class_1690() {
        super(class_2561.method_30163("Boat"));
    }
}
