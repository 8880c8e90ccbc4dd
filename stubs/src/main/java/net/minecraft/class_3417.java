// Stand-in for Minecraft's SoundEvents (class_3417): the vanilla sounds the screen plays.
package net.minecraft;

/**
 * Sounds here are made from their ids and registered nowhere, unlike Minecraft, which registers
 * each in the sound event registry.
 */
public class class_3417 {
    public static final class_3414 field_15195 = of("ui.toast.challenge_complete");
    public static final class_3414 field_14709 = of("entity.player.levelup");
    public static final class_3414 field_14627 = of("entity.experience_orb.pickup");
    public static final class_3414 field_14703 = of("block.beacon.activate");
    public static final class_6880.class_6883<class_3414> field_15015 = new class_6880.class_6883<>(of("ui.button.click"));
    public static final class_3414 field_15081 = of("block.glass.break");
    public static final class_3414 field_15026 = of("block.stone.break");
    public static final class_3414 field_26942 = of("block.amethyst_cluster.break");
    public static final class_3414 field_15211 = of("block.gravel.break");
    public static final class_3414 field_28975 = of("block.deepslate.hit");
    public static final class_3414 field_14785 = of("block.anvil.place");

    private static class_3414 of(String path) { return class_3414.method_47908(class_2960.method_60655("minecraft", path)); }
}
