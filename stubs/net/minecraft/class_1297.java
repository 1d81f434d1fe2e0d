// Stand-in for Minecraft 1.21's entity (intermediary class_1297): a name, a position and the vehicle it rides.
package net.minecraft;

public class class_1297 {
    private final class_2561 name;
    private class_243 pos = new class_243(0, 0, 0);
    private class_1297 vehicle;

    public class_1297(class_2561 name) {
        this.name = name;
    }

    public class_2561 method_5477() {
        return name;
    }

    public class_243 method_19538() {
        return pos;
    }

    public class_1297 method_5854() {
        return vehicle;
    }

    public void method_5814(double x, double y, double z) {
        pos = new class_243(x, y, z);
    }

    /** Starts riding the vehicle; null stands for dismounting. */
    public void method_5804(class_1297 vehicle) {
        this.vehicle = vehicle;
    }
}
