// Stand-in for Minecraft 1.21's draw context (intermediary class_332): draws nothing, records each texture
// and text draw for the start to print, and fails when a texture file is not on the classpath.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> texts = new ArrayList<>();
    public int textures;

    public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
        String file = "assets/" + texture.method_12836() + "/" + texture.method_12832();
        if (class_332.class.getClassLoader().getResource(file) == null) {
            throw new IllegalStateException("Missing texture " + file);
        }
        textures++;
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        texts.add(String.format("text \"%s\" at %s,%s colour #%06X", text, x, y, color));
        return x + textRenderer.method_1727(text);
    }
}
