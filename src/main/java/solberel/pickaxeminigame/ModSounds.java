/*
 * Defines the deposit music sound event under the id pickaxeminigame:deposit_music; register adds
 * it to the registry under that same id.
 */
package solberel.pickaxeminigame;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public class ModSounds {
    public static final class_2960 DEPOSIT_MUSIC_ID = class_2960.method_60655("pickaxeminigame", "deposit_music");
    public static final class_3414 DEPOSIT_MUSIC = class_3414.method_47908(DEPOSIT_MUSIC_ID);

    public static void register() {
        class_2378.method_10230(class_7923.field_41172, DEPOSIT_MUSIC_ID, DEPOSIT_MUSIC);
    }
}
