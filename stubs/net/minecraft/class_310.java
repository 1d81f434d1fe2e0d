// Stand-in for Minecraft 1.21's client (intermediary class_310): the singleton the mod reads its player,
// world, HUD, text renderer, window and network handler from. The start (standin.Client) fills it in.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_638 field_1687;
    public final class_329 field_1705 = new class_329();
    public final class_327 field_1772 = new class_327();
    private final class_1041 window = new class_1041();
    private class_634 networkHandler;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    /** Joins a world: a new network handler and a world holding the local player. */
    public void join(class_638 world, class_746 player) {
        this.field_1687 = world;
        this.field_1724 = player;
        this.networkHandler = new class_634();
    }
}
