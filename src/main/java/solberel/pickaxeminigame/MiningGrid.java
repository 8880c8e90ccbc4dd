/*
 * Runs one board of a mining minigame: a rectangular grid whose cells carry stone and dirt layers
 * and may hide part of a class_1792 treasure or a bedrock floor. The constructor fixes a rarity
 * modifier from the type and position and reads optional forced size and super-stable settings. It
 * then calls initNewGame, which picks dimensions and a stability budget before generateLevel lays
 * out layers, weighted treasures and bedrock. hitTile chips layers under the current tool's
 * footprint and spends stability, ending the game on a win or a loss; checkAndCollectTreasures
 * then turns newly uncovered treasures into stacks. All per-cell arrays are indexed [y][x].
 */
package solberel.pickaxeminigame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;

public class MiningGrid {

    /**
     * Set once at construction; it scales how many treasures are placed and, combined with the
     * grid size bonus, how much weight rarer entries get.
     */
    private final float effectiveRarityModifier;
    /**
     * Hits needed to clear a normal stone cell; about one cell in five is instead given 6 in
     * generateLevel.
     */
    public static final int STONE_LAYER_HEALTH = 3;
    public static final int DIRT_LAYER_HEALTH = 2;

    private int width;
    private int height;
    /**
     * Hits left per cell. Dirt lies under stone: hitTile only lowers dirt once the stone on that
     * cell is at 0.
     */
    private int[][] stoneHealth;
    private int[][] dirtHealth;
    /**
     * Null marks an empty cell; every cell of a placed treasure's rectangle holds the same
     * class_1792.
     */
    private class_1792[][] hiddenItems;

    private final MiningType type;

    /**
     * A size of 1 hits only the aimed cell, and any other size hits a 3x3 block (see
     * getToolOffsets). The stability cost is charged once per hit, not once per cell.
     */
    public enum Tool {
        STONE_PICKAXE(1, 1),
        DIAMOND_PICKAXE(3, 3);
        public final int size, stabilityCost;
        Tool(int s, int c) { this.size = s; this.stabilityCost = c; }
    }

    /**
     * Summarises the most notable effect of the last hitTile call, ranked REVEAL_ITEM over BEDROCK
     * over STONE over DIRT over NONE.
     */
    public enum HitFeedback { NONE, DIRT, STONE, BEDROCK, REVEAL_ITEM }

    /**
     * Rectangle anchored at its top-left cell (x, y). It defines no equals or hashCode, so the
     * HashSet below tracks treasures by instance.
     */
    public static class HiddenTreasure {
        public final class_1792 item;
        public final class_1799 itemStack;
        public final int x, y, width, height, yieldAmount;
        public HiddenTreasure(class_1792 item, class_1799 itemStack, int x, int y, int width, int height, int yieldAmount) {
            this.item = item; this.itemStack = itemStack; this.x = x; this.y = y; this.width = width; this.height = height; this.yieldAmount = yieldAmount;
        }
    }

    private final Set<HiddenTreasure> collectedTreasures = new HashSet<>();
    private final List<HiddenTreasure> treasures = new ArrayList<>();
    private final List<class_1799> collectedItemStacks = new ArrayList<>();
    private final Random random = new Random();

    /**
     * Goes down by the tool cost on each hit that lands and can end below zero; maxStability is
     * only set in initNewGame.
     */
    private int stabilityRemaining, maxStability;
    private boolean gameOver, won;
    private boolean[][] hasBedrockGrid;
    private Tool currentTool = Tool.STONE_PICKAXE;

    public enum GridSize {
        NORMAL(""),
        LARGE("Large"),
        VERY_LARGE("Very Large"),
        HUGE("Huge");

        public final String displayName;
        GridSize(String name) { this.displayName = name; }

        /**
         * NORMAL returns 1.0, so it leaves treasure weighting unchanged; the other sizes read the
         * config value each time this is called.
         */
        public float getRarityBonus() {
            MiningConfig c = Pickaxeminigame.CONFIG;
            return switch (this) {
                case LARGE -> c.largeGridRarityBonus;
                case VERY_LARGE -> c.veryLargeGridRarityBonus;
                case HUGE -> c.hugeGridRarityBonus;
                default -> 1.0F;
            };
        }
    }

    private GridSize currentGridSize = GridSize.NORMAL;
    private boolean isSuperStable = false;
    /**
     * A null forced value means the size or flag is rolled again on every initNewGame.
     */
    private GridSize forcedGridSize = null;
    private Boolean forcedSuperStable = null;
    public HitFeedback lastHitFeedback = HitFeedback.NONE;

    public MiningGrid(MiningType type, class_2338 pos) {
        this(type, pos, null, null);
    }

    /**
     * The size name is upper-cased before lookup, so "large" matches LARGE. An unknown name makes
     * valueOf throw, which is swallowed, so the size is left to the random roll.
     */
    public MiningGrid(MiningType type, class_2338 pos, String gridSize, Boolean superStable) {
        this.type = type;
        this.effectiveRarityModifier = calculateEffectiveModifier(type, pos);

        if (gridSize != null && !gridSize.isEmpty()) {
            try { this.forcedGridSize = GridSize.valueOf(gridSize.toUpperCase()); } catch (IllegalArgumentException ignored) {}
        }
        this.forcedSuperStable = superStable;

        initNewGame();
    }

    public void initNewGame() {
        MiningConfig c = Pickaxeminigame.CONFIG;

        if (forcedGridSize != null) {
            this.currentGridSize = forcedGridSize;
            switch (forcedGridSize) {
                case LARGE -> { this.width = 14 + random.nextInt(3); this.height = 9 + random.nextInt(2); }
                case VERY_LARGE -> { this.width = 17 + random.nextInt(3); this.height = 11 + random.nextInt(2); }
                case HUGE -> { this.width = 20 + random.nextInt(3); this.height = 13 + random.nextInt(2); }
                default -> { this.width = 10 + random.nextInt(4); this.height = 6 + random.nextInt(3); }
            }
        } else {
            // The chances stack into ranges. For example, huge 0.05, very large 0.1 and large 0.2
            // give HUGE for a roll below 0.05, VERY_LARGE below 0.15, LARGE below 0.35 and NORMAL
            // otherwise.
            float roll = random.nextFloat();
            float cumulativeHuge = c.hugeGridChance;
            float cumulativeVeryLarge = cumulativeHuge + c.veryLargeGridChance;
            float cumulativeLarge = cumulativeVeryLarge + c.largeGridChance;

            if (roll < cumulativeHuge) {
                this.currentGridSize = GridSize.HUGE;
                this.width = 20 + random.nextInt(3); this.height = 13 + random.nextInt(2);
            } else if (roll < cumulativeVeryLarge) {
                this.currentGridSize = GridSize.VERY_LARGE;
                this.width = 17 + random.nextInt(3); this.height = 11 + random.nextInt(2);
            } else if (roll < cumulativeLarge) {
                this.currentGridSize = GridSize.LARGE;
                this.width = 14 + random.nextInt(3); this.height = 9 + random.nextInt(2);
            } else {
                this.currentGridSize = GridSize.NORMAL;
                this.width = 10 + random.nextInt(4); this.height = 6 + random.nextInt(3);
            }
        }

        if (forcedSuperStable != null) {
            this.isSuperStable = forcedSuperStable;
        } else {
            this.isSuperStable = random.nextFloat() < c.superStableChance;
        }

        // Starts at 85 to 119. For a 20x13 grid the multiplier is 260/80 = 3.25, so 100 becomes
        // 325. A 10x6 grid gives 0.75, which is clamped to 1 so it is never shrunk. Each later
        // multiplication truncates to int.
        int baseStability = 85 + random.nextInt(35);

        // Scale stability by cell count for larger grids
        float sizeMultiplier = (width * height) / 80.0f;
        baseStability = (int)(baseStability * Math.max(1.0f, sizeMultiplier));

        if (isSuperStable) {
            baseStability = (int)(baseStability * c.superStableBonus);
        }

        this.maxStability = (int)(baseStability * c.stabilityMultiplier);
        this.stabilityRemaining = this.maxStability;
        generateLevel();
    }

    public void startNextLevel() {
        // Restore some stability for the next level, capped at the maximum
        this.stabilityRemaining = Math.min(this.maxStability, this.stabilityRemaining + 45);
        // Keeps the dimensions, grid size, super-stable flag and maxStability of the current game;
        // only the board contents are rebuilt.
        generateLevel();
    }

    public int getTotalTreasureCount() { return treasures.size(); }
    public int getFoundTreasureCount() { return collectedTreasures.size(); }

    private void generateLevel() {
        // Reallocates every cell array and clears the treasure and collected lists, so stacks from
        // the previous level must be read before a new level is generated.
        stoneHealth = new int[height][width]; dirtHealth = new int[height][width]; hiddenItems = new class_1792[height][width];
        hasBedrockGrid = new boolean[height][width];
        gameOver = false; won = false; collectedItemStacks.clear(); collectedTreasures.clear(); treasures.clear();

        // Per cell, 20% of cells get 6 stone health instead of 3, and 40% get a dirt layer of 2
        // while the rest get none.
        float multiLayerChance = 0.2f; float dirtLayerChance = 0.4f;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                stoneHealth[i][j] = random.nextFloat() < multiLayerChance ? 6 : STONE_LAYER_HEALTH;
                dirtHealth[i][j] = random.nextFloat() < dirtLayerChance ? DIRT_LAYER_HEALTH : 0;
            }
        }

        int area = width * height;
        // Base item count is 2 plus a random share of area / 15
        int baseItems = 2 + random.nextInt(Math.max(1, area / 15));

        // For example, area 60 gives nextInt(4), so the base is 2 to 5. With a modifier of 1.5
        // that becomes 3.0 to 7.5, truncated to 3 to 7. The result is never below 3.
        int targetItems = (int) Math.max(3.0f, baseItems * effectiveRarityModifier);

        // Capped at 150 attempts because a placement can fail for lack of room or valid entries,
        // so the final count may fall short of the target, even to zero. With zero treasures, the
        // first landed hit counts as a win.
        for (int i = 0; treasures.size() < targetItems && i < 150; i++) placeTreasureFromConfig();

        // Bedrock is placed after the treasures so that its emptiness check on hiddenItems keeps
        // it off every treasure cell.
        placeBedrockBlocks();
    }

    private void placeBedrockBlocks() {
        int area = width * height;
        // For example, area 60 gives 4 + nextInt(4), so 4 to 7 attempts.
        int bedrockCount = Math.max(2, (area / 15) + random.nextInt((area / 20) + 1));
        for (int i = 0; i < bedrockCount; i++) placeSingleBedrock();
    }

    private void placeSingleBedrock() {
        // After 50 misses on cells that are already taken, that bedrock is skipped, so fewer than
        // bedrockCount may appear.
        for (int a = 0; a < 50; a++) {
            int x = random.nextInt(width), y = random.nextInt(height);
            if (hiddenItems[y][x] == null && !hasBedrockGrid[y][x]) {
                hasBedrockGrid[y][x] = true; return;
            }
        }
    }

    private void placeTreasureFromConfig() {
        List<MiningConfig.TreasureEntry> validEntries = Pickaxeminigame.CONFIG.possibleTreasures.stream()
                .filter(MiningConfig.TreasureEntry::isValid).toList();

        if (validEntries.isEmpty()) return;

        float totalRarityMod = effectiveRarityModifier * currentGridSize.getRarityBonus();
        double totalWeight = 0;
        // The weight is (1/rarity)^(1/mod). With mod 1, rarities 2 and 10 weigh 0.5 and 0.1, a
        // ratio of 5. With mod 2 they weigh 0.707 and 0.316, a ratio of about 2.24, so rare
        // entries gain share.
        for (var e : validEntries) totalWeight += Math.pow(1.0 / e.rarity, 1.0 / totalRarityMod);

        double randomValue = random.nextDouble() * totalWeight;
        // The first entry is the fallback in case floating-point rounding leaves randomValue
        // slightly above zero after the loop.
        MiningConfig.TreasureEntry selectedEntry = validEntries.get(0);
        for (var e : validEntries) {
            randomValue -= Math.pow(1.0 / e.rarity, 1.0 / totalRarityMod);
            if (randomValue <= 0.0) { selectedEntry = e; break; }
        }

        class_1799 itemStack = selectedEntry.createStack();
        class_1792 item = itemStack.method_7909();
        int w = selectedEntry.width;
        int h = selectedEntry.height;

        for (int i = 0; i < 50; i++) {
            // Math.max(1, …) keeps the nextInt bound positive when the treasure is larger than the
            // grid; canPlaceTreasure then rejects it, so such an entry is never placed.
            int startX = random.nextInt(Math.max(1, width - w + 1));
            int startY = random.nextInt(Math.max(1, height - h + 1));

            if (canPlaceTreasure(startX, startY, w, h)) {
                // The yield is uniform over minYield to maxYield inclusive.
                int amount = selectedEntry.minYield + random.nextInt(selectedEntry.maxYield - selectedEntry.minYield + 1);
                HiddenTreasure t = new HiddenTreasure(item, itemStack, startX, startY, w, h, amount);
                treasures.add(t);
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        hiddenItems[startY + y][startX + x] = item;
                        hasBedrockGrid[startY + y][startX + x] = false;
                        // Every treasure cell gets a dirt layer, so uncovering a treasure always
                        // takes dirt hits as well as stone hits.
                        dirtHealth[startY + y][startX + x] = DIRT_LAYER_HEALTH;
                    }
                }
                return;
            }
        }
    }

    private boolean canPlaceTreasure(int x, int y, int w, int h) {
        // The bounds are checked first so the occupancy scan never indexes outside the arrays.
        if (x + w > width || y + h > height) return false;
        for (int ty = 0; ty < h; ty++) for (int tx = 0; tx < w; tx++) if (hiddenItems[y + ty][x + tx] != null) return false;
        return true;
    }

    public Tool getCurrentTool() { return currentTool; }
    public void setTool(Tool t) { this.currentTool = t; }
    public void cycleTool() { this.currentTool = Tool.values()[(currentTool.ordinal() + 1) % Tool.values().length]; }
    /**
     * Each offset is {dx, dy} around the aimed cell, and a fresh array is returned on every call.
     */
    public int[][] getToolOffsets() { return currentTool.size == 1 ? new int[][] {{0,0}} : new int[][]{{-1,-1},{0,-1},{1,-1},{-1,0},{0,0},{1,0},{-1,1},{0,1},{1,1}}; }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    /**
     * Coordinates outside the grid read as 0 or false instead of throwing.
     */
    public int getStoneHealth(int x, int y) { return (x >= 0 && x < width && y >= 0 && y < height) ? stoneHealth[y][x] : 0; }
    public int getDirtHealth(int x, int y) { return (x >= 0 && x < width && y >= 0 && y < height) ? dirtHealth[y][x] : 0; }
    public boolean hasBedrock(int x, int y) { return x >= 0 && x < width && y >= 0 && y < height && hasBedrockGrid[y][x]; }
    public int getStabilityRemaining() { return stabilityRemaining; }
    public int getMaxStability() { return maxStability; }
    public boolean isGameOver() { return gameOver; }
    public boolean hasWon() { return won; }
    /**
     * A read-only view of the live list, so it shows the list emptied when generateLevel runs.
     */
    public List<class_1799> getCollectedItemStacks() { return Collections.unmodifiableList(collectedItemStacks); }

    @Deprecated
    public Map<class_1792, Integer> getCollectedItems() {
        // Builds a new map on each call, summing method_7947 of stacks that share the same
        // method_7909 result.
        Map<class_1792, Integer> legacy = new HashMap<>();
        for (class_1799 stack : collectedItemStacks)
            legacy.merge(stack.method_7909(), stack.method_7947(), Integer::sum);
        return legacy;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<HiddenTreasure> getTreasures() { return treasures; }
    public boolean isValidTile(int x, int y) { return x >= 0 && x < width && y >= 0 && y < height; }
    public GridSize getGridSize() { return currentGridSize; }
    public boolean isSuperStable() { return isSuperStable; }

    /**
     * Returns false with no change when the aimed cell is off the grid or the game is over.
     * Offsets that fall off the grid are skipped, so a 3x3 hit at an edge covers fewer cells. Each
     * cell loses at most one layer per hit. A cell counts as bedrock only once both its layers are
     * gone, and a bedrock hit still costs stability.
     */
    public boolean hitTile(int cx, int cy) {
        if (!isValidTile(cx, cy) || gameOver) return false;
        lastHitFeedback = HitFeedback.NONE;
        boolean anyHit = false;
        for (int[] off : getToolOffsets()) {
            int nx = cx + off[0], ny = cy + off[1];
            if (isValidTile(nx, ny)) {
                if (hasBedrockGrid[ny][nx] && stoneHealth[ny][nx] == 0 && dirtHealth[ny][nx] == 0) {
                    if (lastHitFeedback != HitFeedback.REVEAL_ITEM) lastHitFeedback = HitFeedback.BEDROCK;
                    anyHit = true;
                } else if (stoneHealth[ny][nx] > 0) {
                    stoneHealth[ny][nx]--;
                    anyHit = true;
                    if (stoneHealth[ny][nx] == 0 && dirtHealth[ny][nx] == 0 && hiddenItems[ny][nx] != null) lastHitFeedback = HitFeedback.REVEAL_ITEM;
                    else if (lastHitFeedback == HitFeedback.NONE || lastHitFeedback == HitFeedback.DIRT) lastHitFeedback = HitFeedback.STONE;
                } else if (dirtHealth[ny][nx] > 0) {
                    dirtHealth[ny][nx]--;
                    anyHit = true;
                    if (dirtHealth[ny][nx] == 0 && hiddenItems[ny][nx] != null) lastHitFeedback = HitFeedback.REVEAL_ITEM;
                    else if (lastHitFeedback == HitFeedback.NONE) lastHitFeedback = HitFeedback.DIRT;
                }
            }
        }
        if (anyHit) stabilityRemaining -= currentTool.stabilityCost;

        // The win check runs first, so a hit that uncovers the last treasure wins even if
        // stability falls to zero on the same hit. Winning needs treasures uncovered, not
        // collected.
        if (isAllTreasuresRevealed()) { gameOver = true; won = true; }
        else if (stabilityRemaining <= 0) { gameOver = true; won = false; }

        return anyHit;
    }

    /**
     * Should be called after hits. Each treasure is added once, tracked through
     * collectedTreasures, and a fresh stack is built from method_7972 on the template with
     * method_7939 given yieldAmount. It does not check gameOver.
     */
    public boolean checkAndCollectTreasures() {
        boolean collectedAny = false;
        for (HiddenTreasure t : treasures) {
            if (!collectedTreasures.contains(t) && isTreasureFullyRevealed(t)) {
                collectedTreasures.add(t);
                class_1799 stack = t.itemStack.method_7972();
                stack.method_7939(t.yieldAmount);
                collectedItemStacks.add(stack);
                collectedAny = true;
            }
        }
        return collectedAny;
    }

    private boolean isAllTreasuresRevealed() {
        for (HiddenTreasure t : treasures) if (!isTreasureFullyRevealed(t)) return false;
        return true;
    }

    public boolean isTreasureFullyRevealed(HiddenTreasure t) {
        // Uncovered means both stone and dirt are at zero over the whole rectangle; bedrock never
        // sits on treasure cells.
        for (int ty = 0; ty < t.height; ty++) for (int tx = 0; tx < t.width; tx++) if (stoneHealth[t.y + ty][t.x + tx] > 0 || dirtHealth[t.y + ty][t.x + tx] > 0) return false;
        return true;
    }

    /**
     * Only STONE and DEEPSLATE are adjusted. A method_10264 value below 10 adds 0.5. Above 64 it
     * subtracts at least 0.3, and more once (value - 64)/128 passes 0.3: 100 subtracts 0.3, while
     * 192 subtracts 1.0.
     */
    private float calculateEffectiveModifier(MiningType type, class_2338 pos) {
        float mod = type.rarityModifier;
        if (type == MiningType.STONE || type == MiningType.DEEPSLATE) {
            if (pos.method_10264() < 10) mod += 0.5f; else if (pos.method_10264() > 64) { float heightFactor = Math.max(0, (pos.method_10264() - 64) / 128.0f); mod -= Math.max(0.3f, heightFactor); }
        }
        return mod;
    }
}
