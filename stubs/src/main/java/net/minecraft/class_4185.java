// Stand-in for Minecraft's ButtonWidget (class_4185): a labelled rectangle that runs its action when clicked.
package net.minecraft;

public class class_4185 {
    private final class_2561 message;
    private final class_4241 onPress;
    private int x, y, width, height;

    private class_4185(class_2561 message, class_4241 onPress) { this.message = message; this.onPress = onPress; }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) { return new class_7840(new class_4185(message, onPress)); }

    public void method_46421(int x) { this.x = x; }
    public void method_46419(int y) { this.y = y; }
    public void method_25306() { onPress.onPress(this); }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(null, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }

    /**
     * Checks only the left button and the bounds, while Minecraft also needs the button active and
     * visible and plays the click sound before pressing.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        method_25306();
        return true;
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_4185 button;

        private class_7840(class_4185 button) { this.button = button; }

        public class_7840 method_46434(int x, int y, int width, int height) {
            button.x = x; button.y = y; button.width = width; button.height = height;
            return this;
        }

        public class_4185 method_46431() { return button; }
    }
}
