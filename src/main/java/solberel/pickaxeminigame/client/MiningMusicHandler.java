/*
 * Keeps a single deposit music instance on the client. startMusic stops any earlier instance and
 * plays a fresh one. startFadeOut turns seconds into ticks, after which each tick lowers a factor
 * linearly toward zero and then stops the sound.
 */
package solberel.pickaxeminigame.client;

import solberel.pickaxeminigame.ModSounds;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_1144;
import net.minecraft.class_310;
import net.minecraft.class_3419;

/**
 * Plays the deposit music while a large deposit is open and fades it out after.
 */
@Environment(EnvType.CLIENT)
public class MiningMusicHandler {
    private static final MiningMusicHandler INSTANCE = new MiningMusicHandler();
    private DepositMusic music;

    public static MiningMusicHandler getInstance() { return INSTANCE; }

    public void startMusic() {
        class_1144 soundManager = class_310.method_1551().method_1483();
        // Stops the earlier instance so that two never play at once when another deposit opens.
        if (music != null) soundManager.method_4870(music);
        music = new DepositMusic();
        soundManager.method_4873(music);
    }

    public void startFadeOut(float seconds) {
        // Converts seconds at 20 ticks each, with a floor of 1: 15 seconds gives 300 ticks, and
        // 0.01 seconds casts to 0 and is raised to 1, which keeps the divisor below nonzero.
        if (music != null) music.fadeOut(Math.max(1, (int) (seconds * 20)));
    }

    @Environment(EnvType.CLIENT)
    private static class DepositMusic extends class_1101 {
        private int fadeTicks, fadeTicksLeft;

        DepositMusic() {
            super(ModSounds.DEPOSIT_MUSIC, class_3419.field_15253, class_1113.method_43221());
            this.field_5446 = true;
        }

        void fadeOut(int ticks) { fadeTicks = fadeTicksLeft = ticks; }

        @Override
        public void method_16896() {
            // fadeTicks stays 0 until fadeOut is called, so the sound plays unchanged before then.
            if (fadeTicks == 0) return;
            fadeTicksLeft--;
            // With 300 ticks, the first tick sets 299/300 and the 300th sets 0 and stops the
            // sound.
            this.field_5442 = (float) fadeTicksLeft / fadeTicks;
            if (fadeTicksLeft <= 0) method_24876();
        }
    }
}
