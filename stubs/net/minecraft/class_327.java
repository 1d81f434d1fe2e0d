// Stand-in for Minecraft 1.21's text renderer (intermediary class_327): every character 6 pixels wide.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) {
        return 6 * text.length();
    }
}
