/*
 * Holds the tunable numbers for spot spawning, grid-size rolls, stability and the treasure table,
 * all set in field initializers. Each TreasureEntry names an item by id string with its rarity,
 * footprint in cells and yield range. isValid checks that the id resolves in the item registry and
 * that the numbers are in range, and createStack builds one stack of that item. The enchantment
 * registry is held statically and has to be set through setEnchantmentRegistry before createStack
 * can enchant anything; until then, entries marked for enchanting come out plain.
 */
package solberel.pickaxeminigame;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Settings read from config/pickaxeminigame.json. A field missing from the file keeps its default.
 */
public class MiningConfig {
    public float spawnChancePerTick = 0.002F;
    public int spawnRadius = 16;
    public int maxSpotsPerPlayer = 3;
    public int spotTimeoutSeconds = 300;

    /**
     * Chances for the three larger grid sizes. With all three at zero, MiningGridTest shows that a
     * rolled size falls back to normal.
     */
    public float largeGridChance = 0.15F;
    public float veryLargeGridChance = 0.07F;
    public float hugeGridChance = 0.03F;
    public float largeGridRarityBonus = 1.2F;
    public float veryLargeGridRarityBonus = 1.5F;
    public float hugeGridRarityBonus = 2.0F;

    public float superStableChance = 0.05F;
    public float superStableBonus = 1.5F;
    public float stabilityMultiplier = 1.0F;

    /**
     * The list is wrapped in an ArrayList because List.of is immutable, so the treasure list can
     * still be changed afterwards. Each entry reads id, rarity, width, height, minYield, maxYield
     * and randomEnchantment; for example, diamond is rarity 12, covers 2x2 cells and yields 1 to
     * 2.
     */
    public List<TreasureEntry> possibleTreasures = new ArrayList<>(List.of(
            new TreasureEntry("minecraft:coal", 2, 1, 1, 1, 3, false),
            new TreasureEntry("minecraft:raw_iron", 3, 1, 2, 1, 2, false),
            new TreasureEntry("minecraft:redstone", 4, 2, 2, 2, 5, false),
            new TreasureEntry("minecraft:lapis_lazuli", 5, 1, 2, 2, 4, false),
            new TreasureEntry("minecraft:raw_gold", 6, 2, 1, 1, 2, false),
            new TreasureEntry("minecraft:emerald", 10, 1, 1, 1, 1, false),
            new TreasureEntry("minecraft:diamond", 12, 2, 2, 1, 2, false),
            new TreasureEntry("minecraft:enchanted_book", 15, 2, 2, 1, 1, true)));

    public static MiningConfig createDefault() {
        return new MiningConfig();
    }

    public static class TreasureEntry {
        /**
         * Shared by every entry and not seeded, so the rolls differ from run to run.
         */
        private static final Random RANDOM = new Random();
        /**
         * Static, so one registry serves all entries. It stays null until setEnchantmentRegistry
         * is called, which createStack checks before enchanting.
         */
        private static class_2378<class_1887> enchantmentRegistry;

        public String itemId;
        public int rarity, width, height, minYield, maxYield;
        public boolean randomEnchantment;

        public TreasureEntry(String itemId, int rarity, int width, int height, int minYield, int maxYield, boolean randomEnchantment) {
            this.itemId = itemId;
            this.rarity = rarity;
            this.width = width;
            this.height = height;
            this.minYield = minYield;
            this.maxYield = maxYield;
            this.randomEnchantment = randomEnchantment;
        }

        public static void setEnchantmentRegistry(class_2378<class_1887> registry) {
            enchantmentRegistry = registry;
        }

        /**
         * method_12829 gives null for a string that is no valid id, such as "Not An Id", hence the
         * null check before the registry lookup. A well-formed but unknown id fails the registry
         * check instead. maxYield may equal minYield, but not fall below it.
         */
        public boolean isValid() {
            class_2960 id = class_2960.method_12829(itemId);
            return id != null && class_7923.field_41178.method_10250(id)
                    && rarity >= 1 && width >= 1 && height >= 1 && minYield >= 1 && maxYield >= minYield;
        }

        /**
         * One of the item; with randomEnchantment, and once a world's enchantments are known, it also gets one
         * random enchantment at a random level.
         */
        public class_1799 createStack() {
            // Expects a valid entry; the id string is parsed again on every call.
            class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_12829(itemId)));
            if (randomEnchantment && enchantmentRegistry != null) {
                // Copied into a list on each call so that an index can be drawn from it.
                List<class_1887> enchantments = enchantmentRegistry.method_10220().toList();
                if (!enchantments.isEmpty()) {
                    class_1887 enchantment = enchantments.get(RANDOM.nextInt(enchantments.size()));
                    // The level falls in the inclusive range between the two bounds. With bounds 1
                    // and 3, nextInt(3) gives 0 to 2, so the level is 1, 2 or 3.
                    int level = enchantment.method_8187() + RANDOM.nextInt(enchantment.method_8183() - enchantment.method_8187() + 1);
                    stack.method_7978(enchantmentRegistry.method_47983(enchantment), level);
                }
            }
            return stack;
        }
    }
}
