// Stand-in for Minecraft's AbstractSoundInstance (class_1102): a sound's id, volume and repeat flag.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected final class_2960 field_5448;
    protected float field_5442 = 1.0F;
    protected boolean field_5446;

    protected class_1102(class_3414 sound, class_3419 category, class_5819 random) { this.field_5448 = sound.method_14833(); }

    @Override public class_2960 method_4775() { return field_5448; }
}
