/*
 * Exercises the grid model with no screen or server. normalGrid builds a stone grid with a forced
 * normal size and unforced stability. The helpers find cells by whether they lie inside a treasure
 * rectangle and whether they hold bedrock, or dig a cell until both of its layers are gone. The
 * tests cover layer order, bedrock cost and collapse, the hammer's area, one-time collection, a
 * win on the last reveal, the stability refill between levels, and forced or fallback sizes.
 * defaults resets the static config before each test because several tests change it.
 */
package solberel.pickaxeminigame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MiningGridTest {
    @BeforeEach
    void defaults() {
        Pickaxeminigame.CONFIG = MiningConfig.createDefault();
    }

    private static MiningGrid normalGrid() {
        // "normal" fixes the size, while the null argument leaves super stability to the roll.
        return new MiningGrid(MiningType.STONE, new class_2338(0, 40, 0), "normal", null);
    }

    private static boolean isTreasure(MiningGrid grid, int x, int y) {
        for (MiningGrid.HiddenTreasure t : grid.getTreasures())
            if (x >= t.x && x < t.x + t.width && y >= t.y && y < t.y + t.height) return true;
        return false;
    }

    /**
     * Collects matching cells in row-major order, so get(0) is the top-most, then left-most,
     * match.
     */
    private static List<int[]> cells(MiningGrid grid, boolean treasure, boolean bedrock) {
        List<int[]> cells = new ArrayList<>();
        for (int y = 0; y < grid.getHeight(); y++)
            for (int x = 0; x < grid.getWidth(); x++)
                if (isTreasure(grid, x, y) == treasure && grid.hasBedrock(x, y) == bedrock) cells.add(new int[]{x, y});
        return cells;
    }

    /**
     * Hits until both stone and dirt are zero; a bedrock cell keeps its bedrock afterwards.
     */
    private static void dig(MiningGrid grid, int[] cell) {
        while (grid.getStoneHealth(cell[0], cell[1]) > 0 || grid.getDirtHealth(cell[0], cell[1]) > 0) grid.hitTile(cell[0], cell[1]);
    }

    @Test
    void stoneIsDugBeforeDirtAndEachLayerSaysWhichItWas() {
        MiningGrid grid = normalGrid();
        int[] cell = cells(grid, true, false).get(0);
        int stone = grid.getStoneHealth(cell[0], cell[1]);

        // The first hit on a covered treasure cell takes one stone point and leaves dirt at its
        // full layer value.
        assertTrue(grid.hitTile(cell[0], cell[1]));
        assertEquals(MiningGrid.HitFeedback.STONE, grid.lastHitFeedback);
        assertEquals(stone - 1, grid.getStoneHealth(cell[0], cell[1]));
        assertEquals(MiningGrid.DIRT_LAYER_HEALTH, grid.getDirtHealth(cell[0], cell[1]));

        while (grid.getStoneHealth(cell[0], cell[1]) > 0) grid.hitTile(cell[0], cell[1]);
        // Once stone is gone, a hit reports DIRT; the test expects the very next hit to report the
        // reveal.
        grid.hitTile(cell[0], cell[1]);
        assertEquals(MiningGrid.HitFeedback.DIRT, grid.lastHitFeedback);
        grid.hitTile(cell[0], cell[1]);
        assertEquals(MiningGrid.HitFeedback.REVEAL_ITEM, grid.lastHitFeedback);
    }

    @Test
    void bedrockNeverBreaksAndEveryHitOnItCostsStabilityUntilTheWallCollapses() {
        MiningGrid grid = normalGrid();
        int[] bedrock = cells(grid, false, true).get(0);
        dig(grid, bedrock);
        int before = grid.getStabilityRemaining();

        assertTrue(grid.hitTile(bedrock[0], bedrock[1]));
        assertEquals(MiningGrid.HitFeedback.BEDROCK, grid.lastHitFeedback);
        // Each hit on bare bedrock costs exactly one stability point.
        assertEquals(before - 1, grid.getStabilityRemaining());

        while (!grid.isGameOver()) grid.hitTile(bedrock[0], bedrock[1]);
        assertFalse(grid.hasWon());
        // After game over, hitTile returns false.
        assertFalse(grid.hitTile(bedrock[0], bedrock[1]));
    }

    @Test
    void aHammerHitsNineCellsForOneCharge() {
        MiningGrid grid = normalGrid();
        // Centred on 1,1, the 3x3 tool covers cells 0 to 2 on both axes.
        grid.setTool(MiningGrid.Tool.DIAMOND_PICKAXE);
        int[] stoneBefore = new int[9];
        // Index i maps to x = i % 3 and y = i / 3, so i = 5 is cell 2,1.
        for (int i = 0; i < 9; i++) stoneBefore[i] = grid.getStoneHealth(i % 3, i / 3);

        assertTrue(grid.hitTile(1, 1));

        // One hammer hit costs 3 stability and takes one stone point from each of the nine cells.
        assertEquals(grid.getMaxStability() - 3, grid.getStabilityRemaining());
        for (int i = 0; i < 9; i++) assertEquals(stoneBefore[i] - 1, grid.getStoneHealth(i % 3, i / 3));
    }

    @Test
    void eachTreasureIsCollectedOnceWithItsYield() {
        MiningGrid grid = normalGrid();
        MiningGrid.HiddenTreasure treasure = grid.getTreasures().get(0);
        for (int y = 0; y < treasure.height; y++)
            for (int x = 0; x < treasure.width; x++) dig(grid, new int[]{treasure.x + x, treasure.y + y});

        // The second call finds nothing new, because the treasure has already been collected.
        assertTrue(grid.checkAndCollectTreasures());
        assertFalse(grid.checkAndCollectTreasures());
        assertEquals(1, grid.getCollectedItemStacks().size());
        assertEquals(treasure.yieldAmount, grid.getCollectedItemStacks().get(0).method_7947());
        assertEquals(treasure.item, grid.getCollectedItemStacks().get(0).method_7909());
    }

    @Test
    void theLastRevealWinsEvenWhenItBringsTheWallDown() {
        // Raises stability so that the digging below does not end the game early.
        Pickaxeminigame.CONFIG.stabilityMultiplier = 10;
        MiningGrid grid = normalGrid();
        List<int[]> treasureCells = cells(grid, true, false);
        // Sets aside the last treasure cell and fully digs the rest; the loop after it leaves that
        // cell one hit short of its reveal.
        int[] last = treasureCells.remove(treasureCells.size() - 1);
        treasureCells.forEach(cell -> dig(grid, cell));
        while (grid.getStoneHealth(last[0], last[1]) + grid.getDirtHealth(last[0], last[1]) > 1) grid.hitTile(last[0], last[1]);
        // Drains stability on bare bedrock down to 1, so the final reveal takes the last point.
        int[] bedrock = cells(grid, false, true).get(0);
        dig(grid, bedrock);
        while (grid.getStabilityRemaining() > 1) grid.hitTile(bedrock[0], bedrock[1]);

        // This hit both reveals the last treasure and spends the last point; the asserts show the
        // win stands even though the game is over.
        grid.hitTile(last[0], last[1]);

        assertEquals(0, grid.getStabilityRemaining());
        assertTrue(grid.isGameOver());
        assertTrue(grid.hasWon());
    }

    @Test
    void theNextLevelRestoresFortyFiveStabilityUpToTheMaximum() {
        MiningGrid grid = normalGrid();
        int[] bedrock = cells(grid, false, true).get(0);
        dig(grid, bedrock);
        // One bedrock hit lowers stability by one, and the next level refills to the maximum,
        // since adding 45 would overshoot it.
        grid.hitTile(bedrock[0], bedrock[1]);
        grid.startNextLevel();
        assertEquals(grid.getMaxStability(), grid.getStabilityRemaining());

        bedrock = cells(grid, false, true).get(0);
        dig(grid, bedrock);
        // The expected left + 45 only holds if these 60 hits leave stability at least 45 below the
        // maximum.
        for (int i = 0; i < 60; i++) grid.hitTile(bedrock[0], bedrock[1]);
        int left = grid.getStabilityRemaining();
        grid.startNextLevel();
        assertEquals(left + 45, grid.getStabilityRemaining());
    }

    @Test
    void aForcedGridSizeIsUsedAndAnUnknownOneIsRolled() {
        MiningGrid huge = new MiningGrid(MiningType.STONE, new class_2338(0, 40, 0), "huge", true);
        assertEquals(MiningGrid.GridSize.HUGE, huge.getGridSize());
        // Huge grids are 20 to 22 cells wide and 13 to 14 high.
        assertTrue(huge.getWidth() >= 20 && huge.getWidth() <= 22 && huge.getHeight() >= 13 && huge.getHeight() <= 14);
        assertTrue(huge.isSuperStable());

        Pickaxeminigame.CONFIG.largeGridChance = 0;
        Pickaxeminigame.CONFIG.veryLargeGridChance = 0;
        Pickaxeminigame.CONFIG.hugeGridChance = 0;
        // An unknown size name is rolled instead, and with all three larger chances at zero the
        // roll gives NORMAL.
        assertEquals(MiningGrid.GridSize.NORMAL, new MiningGrid(MiningType.STONE, new class_2338(0, 40, 0), "giant", null).getGridSize());
    }
}
