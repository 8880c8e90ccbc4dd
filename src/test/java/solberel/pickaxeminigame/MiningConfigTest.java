/*
 * Checks how the config file is written and read, how TreasureEntry validates entries and creates
 * stacks, and how blocks map to types. load writes the given text into a separate directory,
 * points the loader there, calls the private loadConfig by reflection and returns the static
 * Pickaxeminigame.CONFIG that it fills. Its finally block points the loader back at TestHost's
 * directory, so later tests read their own file.
 */
package solberel.pickaxeminigame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_7924;
import org.junit.jupiter.api.Test;

class MiningConfigTest {
    private static final Path FILE = TestHost.CONFIG_DIR.resolve("pickaxeminigame.json");

    /** Loads the given file content from another config directory, leaving the host's alone. */
    private static MiningConfig load(String content) throws Exception {
        // Kept under target so that the host's own pickaxeminigame.json is never overwritten.
        Path dir = Files.createDirectories(Path.of("target", "other-config"));
        Files.writeString(dir.resolve("pickaxeminigame.json"), content);
        FabricLoader.getInstance().setConfigDir(dir);
        try {
            Method loadConfig = Pickaxeminigame.class.getDeclaredMethod("loadConfig");
            loadConfig.setAccessible(true);
            // loadConfig is an instance method, hence the new instance; the result is read from
            // the static field, since the call returns nothing.
            loadConfig.invoke(new Pickaxeminigame());
            return Pickaxeminigame.CONFIG;
        } finally {
            FabricLoader.getInstance().setConfigDir(TestHost.CONFIG_DIR);
        }
    }

    @Test
    void aMissingConfigIsWrittenWithTheDefaultsAtStart() throws Exception {
        TestHost.reset();
        // Parses the file written at start with Gson, checks it against the defaults, and checks
        // that every written treasure entry is valid.
        MiningConfig written = new Gson().fromJson(Files.readString(FILE), MiningConfig.class);
        MiningConfig defaults = MiningConfig.createDefault();
        assertEquals(defaults.spawnRadius, written.spawnRadius);
        assertEquals(defaults.possibleTreasures.size(), written.possibleTreasures.size());
        assertTrue(written.possibleTreasures.stream().allMatch(MiningConfig.TreasureEntry::isValid));
    }

    @Test
    void aConfigFileIsReadAndAnUnreadableOrEmptyOneGivesTheDefaults() throws Exception {
        // Only two fields are given, and the treasure list still has its default size.
        MiningConfig read = load("{\"stabilityMultiplier\": 50, \"spawnRadius\": 4}");
        assertEquals(50, read.stabilityMultiplier);
        assertEquals(4, read.spawnRadius);
        assertEquals(MiningConfig.createDefault().possibleTreasures.size(), read.possibleTreasures.size());

        // Both malformed text and an empty file leave stabilityMultiplier at its default of 1.0.
        assertEquals(1.0F, load("{ not json").stabilityMultiplier);
        assertEquals(1.0F, load("").stabilityMultiplier);
    }

    @Test
    void aTreasureEntryIsValidOnlyWithAKnownItemAndSaneSizesAndYields() {
        // Each false case breaks exactly one rule: an unknown item, a malformed id, rarity 0,
        // width 0, height 0, minYield 0, and minYield 3 above maxYield 2.
        assertTrue(new MiningConfig.TreasureEntry("minecraft:diamond", 5, 2, 2, 1, 3, false).isValid());
        assertFalse(new MiningConfig.TreasureEntry("minecraft:unobtainium", 5, 2, 2, 1, 3, false).isValid());
        assertFalse(new MiningConfig.TreasureEntry("Not An Id", 5, 2, 2, 1, 3, false).isValid());
        assertFalse(new MiningConfig.TreasureEntry("minecraft:diamond", 0, 2, 2, 1, 3, false).isValid());
        assertFalse(new MiningConfig.TreasureEntry("minecraft:diamond", 5, 0, 2, 1, 3, false).isValid());
        assertFalse(new MiningConfig.TreasureEntry("minecraft:diamond", 5, 2, 0, 1, 3, false).isValid());
        assertFalse(new MiningConfig.TreasureEntry("minecraft:diamond", 5, 2, 2, 0, 3, false).isValid());
        assertFalse(new MiningConfig.TreasureEntry("minecraft:diamond", 5, 2, 2, 3, 2, false).isValid());
    }

    @Test
    void aRandomEnchantmentIsAddedOnceTheWorldsEnchantmentsAreKnown() {
        MiningConfig.TreasureEntry book = new MiningConfig.TreasureEntry("minecraft:enchanted_book", 1, 1, 1, 1, 1, true);
        // Clears the static registry first, since another test may have set it.
        MiningConfig.TreasureEntry.setEnchantmentRegistry(null);
        class_1799 plain = book.createStack();
        assertEquals("enchanted_book", plain.method_7909().toString());
        assertFalse(plain.method_7942());

        // Once the world's enchantment registry is set, the book is enchanted, while an entry
        // without randomEnchantment stays plain.
        MiningConfig.TreasureEntry.setEnchantmentRegistry(TestHost.HOST.world.method_30349().method_30530(class_7924.field_41265));
        assertTrue(book.createStack().method_7942());
        assertFalse(new MiningConfig.TreasureEntry("minecraft:diamond", 1, 1, 1, 1, 1, false).createStack().method_7942());
    }

    @Test
    void everyBlockATransformPlacesIsKnownAsItsType() {
        TestHost.reset();
        class_2338 pos = new class_2338(1, 63, 0);
        // Aims at the block at 1 63 0, which each transform then replaces.
        TestHost.run("look 1 63 0");
        for (MiningType type : MiningType.values()) {
            TestHost.run("/mining transform " + type.name().toLowerCase());
            assertEquals(type, MiningType.fromBlockState(TestHost.HOST.world.method_8320(pos)));
        }
        // field_10566, the first of DIRT's two blocks, maps to a type as well; field_10124 maps to
        // none.
        assertNotNull(MiningType.fromBlockState(class_2246.field_10566.method_9564()));
        assertNull(MiningType.fromBlockState(class_2246.field_10124.method_9564()));
    }
}
