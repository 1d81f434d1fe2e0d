// Stand-in for Minecraft 1.21's client-side player (intermediary class_742).
package net.minecraft;

public class class_742 extends class_1297 {
    public class_742(String name) {
        super(class_2561.method_30163(name));
    }
}
