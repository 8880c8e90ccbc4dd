/*
 * Gives each deposit type a rarity modifier and three block textures, and maps world blocks back
 * to a type. fromBlockState compares the block by identity, and DIRT and SAND each accept two
 * different blocks.
 */
package solberel.pickaxeminigame;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2960;

public enum MiningType {
    STONE(1.0F, "stone", "dirt", "stone"),
    DEEPSLATE(1.3F, "deepslate", "tuff", "deepslate"),
    NETHERRACK(1.2F, "netherrack", "soul_soil", "netherrack"),
    DIRT(0.8F, "dirt", "packed_mud", "coarse_dirt"),
    SAND(0.9F, "sand", "sand", "sandstone"),
    END(1.5F, "end_stone", "purpur_block", "end_stone");

    public final float rarityModifier;
    public final class_2960 backgroundTexture, softTexture, hardTexture;

    MiningType(float rarityModifier, String background, String soft, String hard) {
        this.rarityModifier = rarityModifier;
        this.backgroundTexture = blockTexture(background);
        this.softTexture = blockTexture(soft);
        this.hardTexture = blockTexture(hard);
    }

    private static class_2960 blockTexture(String block) {
        // Builds the full resource path once, when the constant is created; "deepslate" becomes
        // minecraft:textures/block/deepslate.png.
        return class_2960.method_60655("minecraft", "textures/block/" + block + ".png");
    }

    /**
     * The type whose deposit this block is, or null when it is no mining block.
     */
    public static MiningType fromBlockState(class_2680 state) {
        // Any block not listed falls through to null, so callers must check for it.
        class_2248 block = state.method_26204();
        if (block == class_2246.field_10340) return STONE;
        if (block == class_2246.field_28888) return DEEPSLATE;
        if (block == class_2246.field_10515) return NETHERRACK;
        if (block == class_2246.field_10566 || block == class_2246.field_10253) return DIRT;
        if (block == class_2246.field_10102 || block == class_2246.field_9979) return SAND;
        if (block == class_2246.field_10471) return END;
        return null;
    }
}
