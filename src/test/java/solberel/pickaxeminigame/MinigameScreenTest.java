/*
 * Plays the minigame screen through TestHost, with Steve as the player. open issues the open
 * command and reads the screen's grid by reflection, and dig hits one cell until both of its
 * layers are gone. The tests check that rewards reach the inventory, the collapse, tool switching
 * and the deposit music. TestHost.clickTile returns the log of one click, and run("render") shows
 * the screen as text.
 */
package solberel.pickaxeminigame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static solberel.pickaxeminigame.TestHost.clickTile;
import static solberel.pickaxeminigame.TestHost.run;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MinigameScreenTest {
    @BeforeEach
    void reset() {
        TestHost.reset();
    }

    /**
     * The trailing false turns super stability off, so only the size shapes the grid.
     */
    private static MiningGrid open(String size) throws ReflectiveOperationException {
        run("/mining open Steve stone " + size + " false");
        return (MiningGrid) TestHost.screenField("grid");
    }

    private static void dig(MiningGrid grid, int x, int y) {
        while (grid.getStoneHealth(x, y) + grid.getDirtHealth(x, y) > 0) clickTile(grid, x, y, 0);
    }

    /**
     * Digs every cell in the first treasure's width-by-height rectangle, starting from its
     * top-left x and y.
     */
    private static MiningGrid.HiddenTreasure digOutFirstTreasure(MiningGrid grid) {
        MiningGrid.HiddenTreasure treasure = grid.getTreasures().get(0);
        for (int y = 0; y < treasure.height; y++)
            for (int x = 0; x < treasure.width; x++) dig(grid, treasure.x + x, treasure.y + y);
        return treasure;
    }

    private static int count(List<class_1799> stacks) {
        return stacks.stream().mapToInt(class_1799::method_7947).sum();
    }

    @Test
    void clearingTheWallGivesItsTreasuresAndTheNextLevelFollows() throws ReflectiveOperationException {
        // Stability this high keeps the wall from collapsing while the whole grid is hammered.
        Pickaxeminigame.CONFIG.stabilityMultiplier = 1000;
        MiningGrid grid = open("normal");
        // Key 50 ("2") selects the 3x3 hammer.
        run("key 50");
        // Centres step by 3 from 1, so the 3x3 areas tile the grid, and Math.min pulls the last
        // centre onto the edge; a width of 7 gives centres 1, 4 and 6.
        while (!grid.hasWon())
            for (int y = 1; y - 1 < grid.getHeight(); y += 3)
                for (int x = 1; x - 1 < grid.getWidth(); x += 3) clickTile(grid, Math.min(x, grid.getWidth() - 1), Math.min(y, grid.getHeight() - 1), 0);
        // The won count is taken before the next level replaces the grid's state.
        int won = count(grid.getCollectedItemStacks());

        assertTrue(run("render").contains("Level Cleared!"));
        assertEquals(won, count(TestHost.HOST.steve.method_31548().stacks));
        // After render 41 the cleared banner is gone, and the count shown is the total for the new
        // level.
        String next = run("render 41");
        assertFalse(next.contains("Level Cleared!"));
        assertTrue(next.contains("Items remaining: " + grid.getTotalTreasureCount()));
    }

    @Test
    void whenTheWallCollapsesTheItemsSoFarAreGivenAndTheScreenCloses() throws ReflectiveOperationException {
        MiningGrid grid = open("normal");
        MiningGrid.HiddenTreasure treasure = digOutFirstTreasure(grid);
        int x = 0, y = 0;
        // Scans row by row from the top-left for the first bedrock cell.
        while (!grid.hasBedrock(x, y)) if (++x == grid.getWidth()) { x = 0; y++; }
        while (!grid.isGameOver()) clickTile(grid, x, y, 0);

        String lost = run("render");
        assertTrue(lost.contains("[action bar] The wall collapsed!"));
        assertTrue(lost.contains("[screen closed]"));
        assertNull(TestHost.HOST.client.field_1755);
        // Only the first treasure was dug out, so the inventory holds exactly its yield.
        assertEquals(treasure.yieldAmount, count(TestHost.HOST.steve.method_31548().stacks));

        // Of the 67 items in this reward message, the inventory count is expected to rise by only
        // 2.
        ClientPlayNetworking.send(new Pickaxeminigame.RewardPayload(List.of(new class_1799(class_1802.field_8477, 64), new class_1799(class_1802.field_8403), new class_1799(class_1802.field_8477, 2))));
        assertEquals(treasure.yieldAmount + 2, count(TestHost.HOST.steve.method_31548().stacks));
    }

    @Test
    void anUncoveredTreasureIsDrawnOnceAndClicksOffTheGridOrOnAClearedTileCostNothing() throws ReflectiveOperationException {
        MiningGrid grid = open("normal");
        MiningGrid.HiddenTreasure treasure = grid.getTreasures().get(0);
        dig(grid, treasure.x, treasure.y);
        // Stability after digging, compared below with its value after the two clicks that should
        // cost nothing.
        int left = grid.getStabilityRemaining();
        assertTrue(run("render").contains("[items] [1 " + treasure.item + ", 1 iron_pickaxe]"));

        // Hitting the cleared treasure tile still plays a hit sound, yet the stability check below
        // shows it costs nothing.
        assertTrue(clickTile(grid, treasure.x, treasure.y, 0).contains("[sound] minecraft:block.deepslate.hit"));
        // Screen point 5,5 lies outside the grid.
        run("click 5 5 0");
        assertEquals(left, grid.getStabilityRemaining());
    }

    @Test
    void toolsSwitchByRightClickTabAndNumberKeysAndCloseClosesWithTheItemsSoFar() throws ReflectiveOperationException {
        MiningGrid grid = open("normal");
        MiningGrid.HiddenTreasure treasure = digOutFirstTreasure(grid);
        assertTrue(run("render").contains("Pickaxe [1x1]"));
        // A right click (button 1) switches to the hammer.
        clickTile(grid, 0, 0, 1);
        assertTrue(run("render").contains("Hammer [3x3]"));
        // GLFW key codes: 258 is Tab, 50 is "2" and 49 is "1".
        assertTrue(run("key 258", "render").contains("Pickaxe [1x1]"));
        assertTrue(run("key 50", "render").contains("Hammer [3x3]"));
        assertTrue(run("key 49", "render").contains("Pickaxe [1x1]"));
        // Screen point 320,330 is taken as the Close button.
        assertTrue(run("click 320 330").contains("[screen closed]"));
        assertEquals(treasure.yieldAmount, count(TestHost.HOST.steve.method_31548().stacks));
    }

    @Test
    void aHugeDepositPlaysMusicThatFadesForFifteenSecondsAfterClosing() throws ReflectiveOperationException {
        // A normal grid starts no music; only the huge one does.
        assertFalse(run("/mining open Steve stone normal false").contains("pickaxeminigame:deposit_music"));
        assertTrue(run("/mining open Steve stone huge false").contains("[sound] pickaxeminigame:deposit_music"));
        run("key 256");
        // The fade lasts 15 seconds, which is 300 ticks: after 299 ticks the sound is still
        // playing, and tick 300 stops it.
        assertFalse(run("tick 299").contains("[sound stopped] pickaxeminigame:deposit_music"));
        assertTrue(run("tick 1").contains("[sound stopped] pickaxeminigame:deposit_music"));
    }
}
