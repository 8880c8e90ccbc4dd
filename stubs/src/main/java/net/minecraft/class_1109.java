// Stand-in for Minecraft's PositionedSoundInstance (class_1109): a one-off sound, such as a UI sound.
package net.minecraft;

public class class_1109 extends class_1102 {
    private class_1109(class_3414 sound, class_3419 category, float volume, float pitch) {
        super(sound, category, class_1113.method_43221());
        this.field_5442 = volume;
    }

    public static class_1109 method_4758(class_3414 sound, float pitch) { return method_4757(sound, pitch, 0.25F); }
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) { return new class_1109(sound, class_3419.field_15250, volume, pitch); }
}
