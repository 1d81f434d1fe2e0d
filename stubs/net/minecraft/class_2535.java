// Stand-in for Minecraft 1.21's network connection (intermediary class_2535): there is no network.
package net.minecraft;

public class class_2535 {
    public void method_10747(class_2561 reason) {
    }
}
