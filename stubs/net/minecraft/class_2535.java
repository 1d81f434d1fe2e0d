// Stand-in for Minecraft 1.21's network connection (intermediary class_2535): there is no network, so
// disconnecting only runs what mixins injected at its HEAD.
package net.minecraft;

import standin.Loader;

public class class_2535 {
    public void method_10747(class_2561 reason) {
        Loader.head(this, "method_10747", reason);
    }
}
