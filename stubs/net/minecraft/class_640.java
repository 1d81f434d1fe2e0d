// Stand-in for Minecraft 1.21's player list entry (intermediary class_640).
package net.minecraft;

public class class_640 {
}
