// Stand-in for Minecraft 1.21's local player (intermediary class_746).
package net.minecraft;

public class class_746 extends class_742 {
    public class_746(String name) {
        super(name);
    }
}
