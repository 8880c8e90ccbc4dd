// Stand-in for Minecraft's DrawContext (class_332): draws nothing, but keeps the texts and items of a frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> texts = new ArrayList<>();
    public final List<class_1799> items = new ArrayList<>();
    private final class_4587 matrices = new class_4587();

    public class_4587 method_51448() { return matrices; }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {}
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}
    public void method_49601(int x, int y, int width, int height, int color) {}
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {}

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) { texts.add(text.getString()); }

    /**
     * Returns the end x as if every character were 6 pixels wide, where Minecraft measures the
     * text with the font.
     */
    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        texts.add(text.getString());
        return x + 6 * text.getString().length();
    }

    public void method_51427(class_1799 stack, int x, int y) { items.add(stack); }
}
