// Stand-in for Minecraft 1.21's client network handler (intermediary class_634).
package net.minecraft;

public class class_634 {
    private final class_2535 connection = new class_2535();

    /** The stand-in has no player list: no name has an entry. */
    public class_640 method_2874(String name) {
        return null;
    }

    public class_2535 method_48296() {
        return connection;
    }
}
