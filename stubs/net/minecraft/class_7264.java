// Stand-in for Minecraft 1.21's chest boat entity (intermediary class_7264).
package net.minecraft;

public class class_7264 extends class_1690 {
}
