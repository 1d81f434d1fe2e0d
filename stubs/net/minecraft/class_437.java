// Stand-in for Minecraft 1.21's screen (intermediary class_437).
package net.minecraft;

public abstract class class_437 {
}
