/*
 * Drives spot spawning, marking, opening, expiry and removal through TestHost, with Steve near the
 * origin. spotsNearSteve counts the active spots whose squared distance to Steve's block is below
 * spawnRadius squared. Each test gets a fresh host through reset, and several tests set values
 * such as spawnChancePerTick directly on the shared static config.
 */
package solberel.pickaxeminigame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static solberel.pickaxeminigame.TestHost.run;

import net.minecraft.class_2338;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpotJobsTest {
    /**
     * The block that the look command targets in the transform tests.
     */
    private static final class_2338 POS = new class_2338(0, 63, 1);

    @BeforeEach
    void reset() {
        TestHost.reset();
    }

    private static long spotsNearSteve() {
        class_2338 steve = TestHost.HOST.steve.method_24515();
        int radius = Pickaxeminigame.CONFIG.spawnRadius;
        // Compares squared distances, so with a radius of 16 any squared distance below 256
        // counts.
        return Pickaxeminigame.activeSpots.keySet().stream().filter(p -> p.method_10262(steve) < radius * radius).count();
    }

    @Test
    void aNaturalSpotAppearsOnAnExposedBlockIsMarkedAndOpensOnce() {
        Pickaxeminigame.CONFIG.spawnChancePerTick = 1;
        // Ticks in steps of 20 until the first spot appears, giving up after 100 rounds; the
        // chance is then set to 0 so that no further spot joins.
        for (int i = 0; i < 100 && Pickaxeminigame.activeSpots.isEmpty(); i++) run("tick 20");
        Pickaxeminigame.CONFIG.spawnChancePerTick = 0;
        class_2338 spot = Pickaxeminigame.activeSpots.keySet().iterator().next();
        // The spot lies at Y 63 and within 16 blocks of the origin on both x and z.
        assertEquals(63, spot.method_10264());
        assertTrue(Math.abs(spot.method_10263()) <= 16 && Math.abs(spot.method_10260()) <= 16);
        // TestHost.mark gives the log line of a spot's marker particle, which is drawn at the next
        // 20-tick mark.
        assertTrue(run("tick 20").contains(TestHost.mark(spot)));

        String use = "use " + spot;
        assertTrue(run(use).contains("[screen opened] Mining Minigame"));
        run("key 256");
        // A natural spot opens only once: after closing, using it again opens nothing, and it has
        // left activeSpots.
        assertFalse(run(use).contains("[screen opened]"));
        assertFalse(Pickaxeminigame.activeSpots.containsKey(spot));
    }

    @Test
    void noMoreThanMaxSpotsPerPlayerAppearNearAPlayer() {
        Pickaxeminigame.CONFIG.spawnChancePerTick = 1;
        Pickaxeminigame.CONFIG.maxSpotsPerPlayer = 2;
        // 3000 ticks at chance 1 give plenty of rolls, and the cap holds the count at 2.
        run("tick 3000");
        assertEquals(2, spotsNearSteve());
    }

    @Test
    void aSpotOlderThanTheTimeoutGoesAndIsNoLongerMarked() throws InterruptedException {
        // A 0-second timeout makes any spot stale, and the 5 ms sleep gives the spot a nonzero age
        // before the ticks.
        Pickaxeminigame.CONFIG.spotTimeoutSeconds = 0;
        run("look 0 63 1", "/mining transform stone");
        Thread.sleep(5);
        run("tick 100");
        assertFalse(Pickaxeminigame.activeSpots.containsKey(POS));
        assertFalse(run("tick 20").contains(TestHost.mark(POS)));
    }

    @Test
    void breakingASpotsBlockRemovesTheSpot() {
        run("look 0 63 1", "/mining transform stone", "break 0 63 1");
        assertFalse(Pickaxeminigame.activeSpots.containsKey(POS));
        // Using the broken spot opens nothing, and no marker is drawn for it.
        assertFalse(run("tick 20", "use 0 63 1").contains(TestHost.mark(POS)));
        assertNull(TestHost.HOST.client.field_1755);
    }

    @Test
    void transformMakesTheLookedAtBlockAMarkedSpotThatOpensItsType() throws ReflectiveOperationException {
        String made = run("look 0 63 1", "/mining transform sand", "tick 20");
        assertTrue(made.contains("[world] 0 63 1 is now minecraft:sandstone"));
        assertTrue(made.contains(TestHost.mark(POS)));

        // The neighbouring block one step along z is not a spot.
        assertFalse(run("use 0 63 2").contains("[screen opened]"));
        assertTrue(run("use 0 63 1").contains("[screen opened] Mining Minigame"));
        assertEquals(MiningType.SAND, TestHost.screenField("type"));
    }

    @Test
    void anInfiniteSpotWithACooldownOpensAgainOnlyAfterIt() {
        // "true 30" gives an infinite spot with a cooldown, so the second use inside it only shows
        // the cooldown.
        run("look 0 63 1", "/mining transform deepslate true 30", "use 0 63 1", "key 256");
        assertTrue(run("use 0 63 1").contains("[action bar] Cooldown: "));
        assertNull(TestHost.HOST.client.field_1755);
        // The spot's data outlives the use, unlike that of a single-use spot.
        assertTrue(Pickaxeminigame.activeSpotData.containsKey(POS));
    }

    @Test
    void aSingleUseSpotIsGoneAfterItsUse() {
        run("look 0 63 1", "/mining transform netherrack false 0");
        assertTrue(run("use 0 63 1").contains("[screen opened]"));
        run("key 256");
        assertFalse(run("use 0 63 1").contains("[screen opened]"));
        // activeSpotData drops the entry once a single-use spot has been used.
        assertFalse(Pickaxeminigame.activeSpotData.containsKey(POS));
    }
}
