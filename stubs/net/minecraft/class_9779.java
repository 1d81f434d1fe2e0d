// Stand-in for Minecraft 1.21's render tick counter (intermediary class_9779).
package net.minecraft;

public interface class_9779 {
    float method_60637(boolean ignoreFreeze);
}
