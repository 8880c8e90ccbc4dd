/*
 * Runs a client-side digging minigame over a MiningGrid: clicks chip dirt and stone off hidden
 * treasures while a stability bar drains, and the screen turns grid state into layered drawing,
 * sounds, particles and shake. method_25394 drives each call: it first handles a lost game, then
 * advances the effect timers by delta and draws the backdrop, the header and the grid in that
 * order. On a win it waits until more than 40 delta units have passed, then calls startNextLevel
 * and resets the per-round state. Mouse and key handlers change the grid and set the effect fields
 * (hitFlash, tileWobble, shakeIntensity, debris) that the next draw reads. Collected items go to
 * the server in at most one RewardPayload per round, guarded by itemsGiven, whether the round ends
 * by a win, a collapse or the screen closing.
 */
package solberel.pickaxeminigame.client.minigame;

import com.mojang.blaze3d.systems.RenderSystem;

import solberel.pickaxeminigame.MiningConfig;
import solberel.pickaxeminigame.MiningGrid;
import solberel.pickaxeminigame.MiningType;
import solberel.pickaxeminigame.Pickaxeminigame;
import solberel.pickaxeminigame.client.MiningMusicHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class MiningMinigameScreen extends class_437 {

    /**
     * Drawn instead of the background texture on cells where grid.hasBedrock is true.
     */
    private static final class_2960 BEDROCK_TEXTURE = class_2960.method_60655("minecraft", "textures/block/bedrock.png");

    /**
     * Ten crack overlays indexed 0 to 9; drawBreakAnimation picks one from the fraction of health
     * already lost.
     */
    private static final class_2960[] DESTROY_STAGES = new class_2960[10];
    static {
        for (int i = 0; i < 10; i++) DESTROY_STAGES[i] = class_2960.method_60655("minecraft", "textures/block/destroy_stage_" + i + ".png");
    }

    private static final int COLOR_GRID_BORDER = 0xFF1A1A1A;
    private static final int COLOR_BACKGROUND = 0xFF1A1A1A;
    /**
     * ARGB with a partial alpha in the top byte, so the tile textures still show through the
     * preview.
     */
    private static final int COLOR_HIT_PREVIEW = 0x40FFFF00;

    private final MiningGrid grid;
    private final MiningType type;
    /**
     * One shared generator for shake offsets, particle spawns and sound pitch jitter.
     */
    private final Random random = new Random();

    /**
     * Rewritten by recalcGridGeometry; 32 only holds until the first layout.
     */
    private int currentTileSize = 32;
    /**
     * Screen position of the grid's top-left corner; drawGrid works in grid-local pixels after the
     * matrix is translated here.
     */
    private int gridStartX, gridStartY;
    private int totalPixelWidth, totalPixelHeight;
    /**
     * -1 in both means the cursor is outside the grid; click handling and the hit preview test for
     * this.
     */
    private int hoveredTileX = -1, hoveredTileY = -1;

    /**
     * itemsGiven lets giveItemsToPlayer send only once per round, closedDueToLoss stops the loss
     * path from running twice, and endSoundPlayed keeps the end sound to a single play.
     */
    private boolean itemsGiven = false, closedDueToLoss = false, endSoundPlayed = false;
    /**
     * Delta added up while the win text shows; once it passes 40 the next level starts.
     */
    private float winTimer = 0;

    // Визуальные эффекты
    private float shakeIntensity = 0;
    /**
     * Set by updateShake; added to the grid translation when drawing and subtracted in
     * updateHoveredTile, so hovering follows the shaken grid.
     */
    private float shakeOffsetX = 0, shakeOffsetY = 0;

    /**
     * Per-cell effect strengths indexed [y][x]. triggerHitFlash sets them to 1 and updateHitFlash
     * decays them toward 0. Their sizes must match the grid's height and width.
     */
    private float[][] hitFlash;
    private float[][] tileWobble;

    /**
     * While isDigging is set the cursor tool swings; toolAnimationTime counts up, and after 0.4
     * delta units it clears both.
     */
    private float toolAnimationTime = 0;
    private boolean isDigging = false;

    /**
     * Running sum of every delta, used as the clock for twinkle, pulse and pop timing.
     */
    private float globalTime = 0;

    private final List<Sparkle> sparkles = new ArrayList<>();
    private final List<Debris> debrisList = new ArrayList<>();

    /**
     * Holds the globalTime at which a treasure was first seen fully revealed. Being in the map
     * also marks that its sparkle burst and rare sound have already fired.
     */
    private final Map<MiningGrid.HiddenTreasure, Float> popAnimationTimers = new HashMap<>();

    /**
     * Kept so recalcGridGeometry can move it when the layout changes.
     */
    private class_4185 closeButton;

    // Special music for HUGE/VERY_LARGE deposits
    private boolean specialMusicStarted = false;

    /**
     * Builds the screen with no forced grid size and no forced super-stable flag.
     */
    public MiningMinigameScreen(MiningType type, class_2338 pos) { this(type, pos, null, false); }

    public MiningMinigameScreen(MiningType type, class_2338 pos, String forcedGridSize, boolean forcedSuperStable) {
        super(class_2561.method_43470("Mining Minigame"));
        // Hands the registry from field_1687 to TreasureEntry before MiningGrid is built; this is
        // skipped when field_1687 is null.
        if (class_310.method_1551().field_1687 != null) {
            MiningConfig.TreasureEntry.setEnchantmentRegistry(
                    class_310.method_1551().field_1687.method_30349().method_30530(class_7924.field_41265));
        }
        // false becomes null rather than Boolean.FALSE, so only a true argument forces the flag
        // and otherwise MiningGrid's own choice stands.
        this.grid = new MiningGrid(type, pos, forcedGridSize, forcedSuperStable ? Boolean.TRUE : null);
        this.type = type;
        // Sized [height][width] so cells are read as [y][x], as in every loop below.
        this.hitFlash = new float[grid.getHeight()][grid.getWidth()];
        this.tileWobble = new float[grid.getHeight()][grid.getWidth()];
    }

    /**
     * Lets method_25426 run again without replaying the entry sounds or restarting the music.
     */
    private boolean initSoundsPlayed = false;

    /**
     * Fits the tiles into field_22789 minus 40 and field_22790 minus 140, then centres the grid
     * horizontally 80 px from the top. For example, 854 by 480 with a 10 by 8 grid gives availW
     * 814, availH 340, sizeX 81 and sizeY 42. The tile size is clamped to 32, totalPixelWidth is
     * 320 and gridStartX is (854-320)/2 = 267. It returns early while either dimension is not
     * positive.
     */
    private void recalcGridGeometry() {
        if (this.field_22789 <= 0 || this.field_22790 <= 0) return;
        int availW = this.field_22789 - 40;
        int availH = this.field_22790 - 140;
        int sizeX = availW / grid.getWidth();
        int sizeY = availH / grid.getHeight();
        // The tile size is the smaller fitting size, clamped to 8..32, so large grids may overflow
        // small screens rather than shrink below 8 px.
        currentTileSize = Math.max(8, Math.min(32, Math.min(sizeX, sizeY)));
        totalPixelWidth = grid.getWidth() * currentTileSize;
        totalPixelHeight = grid.getHeight() * currentTileSize;
        gridStartX = (this.field_22789 - totalPixelWidth) / 2;
        gridStartY = 80;
        // Reallocates the effect arrays only when the grid's dimensions changed, which also drops
        // any flash or wobble still running.
        if (hitFlash == null || hitFlash.length != grid.getHeight() || hitFlash[0].length != grid.getWidth()) {
            hitFlash = new float[grid.getHeight()][grid.getWidth()];
            tileWobble = new float[grid.getHeight()][grid.getWidth()];
        }
        // Uses the same placement as method_25426: centred, 35 px above the bottom edge.
        int buttonY = this.field_22790 - 35;
        if (closeButton != null) {
            closeButton.method_46421(this.field_22789 / 2 - 50);
            closeButton.method_46419(buttonY);
        }
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Runs before the new button exists, so it can only move the previous button or none; the
        // new button is placed with the same formula just below.
        recalcGridGeometry();

        // The entry sound depends on grid size, with an extra sound for super stable, and plays
        // only on the first call.
        if (!initSoundsPlayed) {
            // Короткий звук появления (по размеру)
            if (grid.getGridSize() == MiningGrid.GridSize.HUGE)
                playSound(class_3417.field_15195, 1.2f);
            else if (grid.getGridSize() == MiningGrid.GridSize.VERY_LARGE)
                playSound(class_3417.field_14709, 1.0f);
            else if (grid.getGridSize() == MiningGrid.GridSize.LARGE)
                playSound(class_3417.field_14627, 1.2f);
            // Дополнительный звук для SUPER STABLE
            if (grid.isSuperStable())
                playSound(class_3417.field_14703, 1.5f);
            // Start special background music for HUGE and VERY_LARGE
            if (grid.getGridSize() == MiningGrid.GridSize.HUGE || grid.getGridSize() == MiningGrid.GridSize.VERY_LARGE) {
                // Only HUGE and VERY_LARGE start music, and specialMusicStarted tells method_25419
                // to fade it out later.
                MiningMusicHandler.getInstance().startMusic();
                specialMusicStarted = true;
            }
            initSoundsPlayed = true;
        }

        int buttonY = this.field_22790 - 35;
        // The button's action plays a click and closes through method_25419, so rewards and the
        // music fade follow the same path as any other close.
        closeButton = class_4185.method_46430(class_2561.method_43470("Close"), b -> {
            playSound(class_3417.field_15015.comp_349());
            method_25419();
        }).method_46434(this.field_22789 / 2 - 50, buttonY, 100, 20).method_46431();
        this.method_37063(closeButton);
    }

    /**
     * Clears everything tied to one round, including itemsGiven and winTransitionStarted, so the
     * next round can send rewards and play its end sound again. It must run after startNextLevel
     * so the new arrays take the new level's size.
     */
    private void resetStateForNewRound() {
        itemsGiven = false;
        closedDueToLoss = false;
        endSoundPlayed = false;
        winTransitionStarted = false;
        winTimer = 0;
        sparkles.clear();
        debrisList.clear();
        popAnimationTimers.clear();
        hitFlash = new float[grid.getHeight()][grid.getWidth()];
        tileWobble = new float[grid.getHeight()][grid.getWidth()];
    }

    /**
     * Left empty; the backdrop is drawn by drawTiledBackground from inside method_25394 instead.
     */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /**
     * Tiles the whole screen with 32 px copies of the deposit's background texture, then lays a
     * translucent fill over all of it to darken it under the UI.
     */
    private void drawTiledBackground(class_332 context) {
        int texSize = 32;
        for (int x = 0; x < this.field_22789; x += texSize)
            for (int y = 0; y < this.field_22790; y += texSize)
                context.method_25290(type.backgroundTexture, x, y, 0, 0, texSize, texSize, texSize, texSize);
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xD9000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The loss path runs once. It plays the collapse sound, sends whatever was collected,
        // shows the message when field_1724 is present, and closes before any timer update or
        // drawing happens on this call.
        if (grid.isGameOver() && !grid.hasWon() && !closedDueToLoss) {
            if (!endSoundPlayed) {
                playSound(class_3417.field_15081, 0.8f);
                endSoundPlayed = true;
            }
            closedDueToLoss = true;
            giveItemsToPlayer();
            if (field_22787.field_1724 != null) field_22787.field_1724.method_7353(class_2561.method_43470("The wall collapsed!"), true);
            this.method_25419();
            return;
        }

        // Timers advance before drawing, so this call already shows the new shake offset, the
        // decayed flashes and the moved particles.
        globalTime += delta;
        updateShake(delta);
        updateHitFlash(delta);
        updateToolAnimation(delta);
        updateSparkles(delta);

        drawTiledBackground(context);
        drawUI(context);

        // The grid is drawn inside a pushed matrix translated to the grid origin plus shake, so
        // drawGrid and its helpers use grid-local pixels. The pop restores screen coordinates for
        // the text and cursor that follow.
        context.method_51448().method_22903();
        context.method_51448().method_46416(gridStartX + (int) shakeOffsetX, gridStartY + (int) shakeOffsetY, 0);
        drawGrid(context);
        context.method_51448().method_22909();

        int gridBottom = gridStartY + totalPixelHeight;
        // On a win, the first call sends rewards and plays the win sound. Later calls add delta
        // until winTimer passes 40, then build the next level and reset the round state.
        if (grid.isGameOver() && grid.hasWon()) {
            if (!winTransitionStarted) {
                winTransitionStarted = true;
                giveItemsToPlayer();
                if (!endSoundPlayed) {
                    playSound(class_3417.field_15195, 1.0F);
                    endSoundPlayed = true;
                }
            }
            context.method_27534(this.field_22793, class_2561.method_43470("Level Cleared!"), this.field_22789 / 2, gridBottom + 10, 0x00FF00);
            winTimer += delta;
            if (winTimer > 40) {
                // Order matters here: geometry and the reset arrays both read the new level's
                // dimensions.
                grid.startNextLevel();
                recalcGridGeometry();
                resetStateForNewRound();
            }
            drawCollectedItems(context, gridBottom + 25);
        }

        // Hover is updated after the grid is drawn, so this call's hit preview uses the tile
        // hovered on the previous call.
        updateHoveredTile(mouseX, mouseY);
        drawToolCursor(context, mouseX, mouseY);

        // super is called last so the added widgets, including the close button, draw on top.
        super.method_25394(context, mouseX, mouseY, delta);
    }
    /**
     * Set on the first call that sees a win, so rewards are sent and the win sound plays only
     * once; resetStateForNewRound clears it.
     */
    private boolean winTransitionStarted = false;

    private void drawUI(class_332 context) {
        String titleStr = "Mining Minigame";
        // NORMAL keeps the generic title; every other size shows its displayName followed by
        // "Deposit!".
        if (grid.getGridSize() != MiningGrid.GridSize.NORMAL) {
            titleStr = grid.getGridSize().displayName + " Deposit!";
        }

        int titleColor = switch (grid.getGridSize()) {
            case LARGE -> 0x55FF55;
            case VERY_LARGE -> 0x55FFFF;
            case HUGE -> 0xFFAA00;
            default -> 0xFFFFFF;
        };
        context.method_27534(this.field_22793, class_2561.method_43470(titleStr), this.field_22789 / 2, 10, titleColor);

        // DIAMOND_PICKAXE is labelled as the 3x3 hammer, and any other tool shows as the 1x1
        // pickaxe.
        String toolName = grid.getCurrentTool() == MiningGrid.Tool.DIAMOND_PICKAXE ? "Hammer [3x3]" : "Pickaxe [1x1]";
        context.method_27534(this.field_22793, class_2561.method_43470(toolName), this.field_22789 / 2, 22, 0xCD853F);

        int remaining = grid.getTotalTreasureCount() - grid.getFoundTreasureCount();
        context.method_27535(this.field_22793, class_2561.method_43470("Items remaining: " + remaining), 10, 10, 0xFFCC00);

        if (grid.isSuperStable()) {
            context.method_27535(this.field_22793, class_2561.method_43470("SUPER STABLE!"), 10, 22, 0x00FFFF);
        }

        int barW = 200;
        int barH = 10;
        int barX = (this.field_22789 - barW) / 2;
        int barY = 35;
        // Fraction of stability left. For example, 40 of 100 gives pct 0.4 and a fill of 80 px,
        // and takes the middle colour (above 0.25 but not above 0.5).
        float pct = (float)grid.getStabilityRemaining() / grid.getMaxStability();
        int fill = (int)(barW * pct);

        int col;
        if (grid.isSuperStable()) {
            col = pct > 0.5f ? 0xFF00FFFF : (pct > 0.25f ? 0xFF00AAAA : 0xFFFF0000);
        } else {
            col = pct > 0.5f ? 0xFF00FF00 : (pct > 0.25f ? 0xFFFFFF00 : 0xFFFF0000);
        }

        context.method_25294(barX - 2, barY - 2, barX + barW + 2, barY + barH + 2, 0xFF000000);
        context.method_25294(barX, barY, barX + barW, barY + barH, 0xFF444444);
        if (fill > 0) context.method_25294(barX, barY, barX + fill, barY + barH, col);
        // Nine tick lines at each tenth of the bar width; with barW 200 they fall every 20 px.
        for(int i=1; i<10; i++) {
            int lx = barX + (i * barW / 10);
            context.method_25294(lx, barY, lx+1, barY+barH, 0x80000000);
        }
    }

    /**
     * Draws in grid-local pixels, in layers. Each cell first gets bedrock or a darkened
     * background. Then come treasures, sparkles and debris, then dirt and stone at z 200 so they
     * hide the items, then flash, borders and the hit preview.
     */
    private void drawGrid(class_332 context) {
        int w = grid.getWidth(), h = grid.getHeight();

        // Фон ячеек (всегда под всем)
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int tx = x * currentTileSize, ty = y * currentTileSize;
                if (grid.hasBedrock(x, y)) {
                    context.method_25290(BEDROCK_TEXTURE, tx, ty, 0, 0, currentTileSize, currentTileSize, currentTileSize, currentTileSize);
                } else {
                    // A darkness of 0.4 becomes alpha (int)(0.4*255) = 102 in
                    // drawDarkenedTexture's overlay.
                    drawDarkenedTexture(context, type.backgroundTexture, tx, ty, currentTileSize, currentTileSize, 0.4f);
                }
            }
        }

        // Предметы ПОД тайлами земли
        drawItemsBelow(context);

        // Частицы
        drawSparkles(context);
        drawDebris(context);

        // Тайлы земли поверх предметов с высоким Z
        context.method_51448().method_22903();
        // Lifting the tiles to z 200 keeps the items drawn earlier hidden under any dirt or stone
        // left on a cell.
        context.method_51448().method_46416(0, 0, 200);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int tx = x * currentTileSize, ty = y * currentTileSize;
                // At wobble 1 the offsets are (int)(sin(20)*3) = 2 and (int)(cos(25)*2) = 1
                // pixels; they shrink as the wobble decays and are 0 once it reaches 0.
                float wobble = tileWobble[y][x];
                int wobbleOffsetX = 0, wobbleOffsetY = 0;
                if (wobble > 0) {
                    wobbleOffsetX = (int)(Math.sin(wobble * 20) * wobble * 3);
                    wobbleOffsetY = (int)(Math.cos(wobble * 25) * wobble * 2);
                }
                // Dirt and stone can both be drawn on one cell, stone after dirt, each only while
                // its health is above 0; cracks appear once health falls below full.
                int dHp = grid.getDirtHealth(x, y);
                if (dHp > 0) {
                    context.method_25290(type.softTexture, tx + wobbleOffsetX, ty + wobbleOffsetY, 0, 0, currentTileSize, currentTileSize, currentTileSize, currentTileSize);
                    if (dHp < MiningGrid.DIRT_LAYER_HEALTH) drawBreakAnimation(context, tx + wobbleOffsetX, ty + wobbleOffsetY, dHp, MiningGrid.DIRT_LAYER_HEALTH);
                }
                int sHp = grid.getStoneHealth(x, y);
                if (sHp > 0) {
                    drawDarkenedTexture(context, type.hardTexture, tx + wobbleOffsetX, ty + wobbleOffsetY, currentTileSize, currentTileSize, sHp > MiningGrid.STONE_LAYER_HEALTH ? 0.2f : 0f);
                    // Stone above STONE_LAYER_HEALTH is drawn darker and measured against 6 for
                    // crack stages; sHp 4 of 6 gives stage (int)((1-4/6)*10) = 3.
                    int maxHealth = sHp > MiningGrid.STONE_LAYER_HEALTH ? 6 : MiningGrid.STONE_LAYER_HEALTH;
                    if (sHp < maxHealth) drawBreakAnimation(context, tx + wobbleOffsetX, ty + wobbleOffsetY, sHp, maxHealth);
                }
                // Flash strength 0..1 becomes alpha 0..200 over white, drawn at the cell's own
                // position without the wobble offset.
                if (hitFlash[y][x] > 0) {
                    int a = (int)(hitFlash[y][x] * 200);
                    context.method_25294(tx, ty, tx + currentTileSize, ty + currentTileSize, (a << 24) | 0xFFFFFF);
                }
                // Border on top of tiles (all 4 sides)
                context.method_49601(tx, ty, currentTileSize, currentTileSize, COLOR_GRID_BORDER);
            }
        }

        // Skipped once the game is over.
        if (hoveredTileX >= 0 && hoveredTileY >= 0 && !grid.isGameOver()) drawHitPreview(context);

        context.method_51448().method_22909();
    }

    /** Предметы на слое ПОД тайлами */
    private void drawItemsBelow(class_332 context) {
        // A treasure is drawn, centred on its footprint, once any of its cells is fully cleared.
        // Until it is fully revealed it is tinted dark. The first call after full reveal adds 8
        // sparkles and, for rare items, plays a sound.
        for (MiningGrid.HiddenTreasure tr : grid.getTreasures()) {
            boolean fullyRevealed = grid.isTreasureFullyRevealed(tr);
            if (!isPartiallyExposed(tr)) continue;

            // Footprint centre; for example, a 2x2 treasure at (3,2) with 32 px tiles gives cx
            // 96+32 = 128 and cy 64+32 = 96.
            float cx = tr.x * currentTileSize + (tr.width * currentTileSize) / 2f;
            float cy = tr.y * currentTileSize + (tr.height * currentTileSize) / 2f;

            context.method_51448().method_22903();
            context.method_51448().method_46416(cx, cy, 0);

            // The item is drawn at -8,-8 so a 16 px render sits centred. A 2x2 treasure on 32 px
            // tiles gets scale 1*2*2 = 4 and spans 64 px, its full footprint.
            float baseScale = currentTileSize / 32.0f * Math.min(tr.width, tr.height) * 2.0f;
            float animationScale = 1.0f;

            if (fullyRevealed) {
                if (!popAnimationTimers.containsKey(tr)) {
                    popAnimationTimers.put(tr, globalTime);
                    for (int i = 0; i < 8; i++) sparkles.add(new Sparkle(cx, cy, random));
                    if (isRare(tr)) playSound(class_3417.field_14709, 1f);
                }
                float tSincePop = globalTime - popAnimationTimers.get(tr);
                // The pop swell 1 + sin(t*pi/0.5)*0.3 peaks at 1.3 when t is 0.25 and returns to 1
                // at 0.5, after which the scale stays 1.
                if (tSincePop < 0.5f) animationScale = 1.0f + (float) Math.sin(tSincePop * Math.PI / 0.5) * 0.3f;
                // Rare treasures keep adding sparkles at random points over their footprint on
                // about a fifth of calls.
                if (isRare(tr) && random.nextFloat() < 0.2f) {
                    float ox = (random.nextFloat() - 0.5f) * tr.width * currentTileSize;
                    float oy = (random.nextFloat() - 0.5f) * tr.height * currentTileSize;
                    sparkles.add(new Sparkle(cx + ox, cy + oy, random));
                }
            } else {
                RenderSystem.setShaderColor(0f, 0f, 0f, 0.6f);
            }

            context.method_51448().method_22905(baseScale * animationScale, baseScale * animationScale, 1f);
            context.method_51427(new class_1799(tr.item), -8, -8);

            // Resets the shader colour on every treasure, undoing the dark tint before the next
            // item or tile is drawn.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            context.method_51448().method_22909();
        }
    }

    /**
     * True as soon as any cell of the treasure's rectangle has zero stone health and zero dirt
     * health.
     */
    private boolean isPartiallyExposed(MiningGrid.HiddenTreasure tr) {
        for (int dy = 0; dy < tr.height; dy++)
            for (int dx = 0; dx < tr.width; dx++)
                if (grid.getStoneHealth(tr.x + dx, tr.y + dy) == 0 && grid.getDirtHealth(tr.x + dx, tr.y + dy) == 0)
                    return true;
        return false;
    }

    /**
     * Turns tr.item into its id string through class_7923.field_41178 and scans the config list.
     * Any entry with that id and rarity 10 or more makes it rare, so duplicate entries change
     * nothing.
     */
    private boolean isRare(MiningGrid.HiddenTreasure tr) {
        String trId = class_7923.field_41178.method_10221(tr.item).toString();
        for (MiningConfig.TreasureEntry entry : Pickaxeminigame.CONFIG.possibleTreasures) {
            if (entry.itemId.equals(trId) && entry.rarity >= 10) return true;
        }
        return false;
    }

    /**
     * Пульсирующий золотой квадрат вокруг предмета.
     */
    private void drawRareGlow(class_332 context, float size) {
        // Пульсация альфа
        int alpha = (int)((Math.sin(globalTime * 2.0) * 0.5 + 0.5) * 60) + 40;
        // The alpha swings from 40 to 100 as the sine goes from -1 to 1.
        int argb = (alpha << 24) | 0xFFD700;
        int s = (int)(size * 6f);
        context.method_25294(-s, -s, s, s, argb);
    }

    /**
     * d is the darkness as a 0..1 fraction turned into the alpha of a black overlay; 0 draws the
     * plain texture.
     */
    private void drawDarkenedTexture(class_332 ctx, class_2960 tex, int x, int y, int w, int h, float d) {
        ctx.method_25290(tex, x, y, 0, 0, w, h, w, h);
        if (d > 0) ctx.method_25294(x, y, x + w, y + h, ((int)(d * 255) << 24));
    }

    private void drawBreakAnimation(class_332 ctx, int x, int y, int cur, int max) {
        // Stage is (1 - cur/max)*10 clamped to 0..9; cur 1 of 3 gives 6.67, so stage 6. The clamp
        // keeps a health of 0 or above max inside the array.
        class_2960 stage = DESTROY_STAGES[class_3532.method_15340((int)((1f - (float)cur/max) * 10f), 0, 9)];
        RenderSystem.enableBlend();
        ctx.method_25290(stage, x, y, 0, 0, currentTileSize, currentTileSize, currentTileSize, currentTileSize);
        RenderSystem.disableBlend();
    }

    /**
     * Tints each in-bounds tool cell that still has dirt or stone, inset 1 px so the cell border
     * stays visible.
     */
    private void drawHitPreview(class_332 ctx) {
        for (int[] off : grid.getToolOffsets()) {
            int x = hoveredTileX + off[0], y = hoveredTileY + off[1];
            if (grid.isValidTile(x, y) && (grid.getStoneHealth(x, y) > 0 || grid.getDirtHealth(x, y) > 0))
                ctx.method_25294(x * currentTileSize + 1, y * currentTileSize + 1, x * currentTileSize + currentTileSize - 1, y * currentTileSize + currentTileSize - 1, COLOR_HIT_PREVIEW);
        }
    }

    private void drawToolCursor(class_332 ctx, int mx, int my) {
        class_1792 item = grid.getCurrentTool() == MiningGrid.Tool.DIAMOND_PICKAXE ? class_1802.field_22024 : class_1802.field_8403;
        ctx.method_51448().method_22903();
        // z 300 puts the cursor above the tile layer drawn at z 200.
        ctx.method_51448().method_46416(mx, my, 300);
        // While digging, the angle swings 30 degrees either side of -45 with sin(t*20); at rest it
        // stays at -45.
        float rot = isDigging ? (float) Math.sin(toolAnimationTime * 20f) * 30f - 45f : -45f;
        ctx.method_51448().method_22907(class_7833.field_40718.rotationDegrees(rot));
        ctx.method_51448().method_22905(1.5F, 1.5F, 1.5F);
        ctx.method_51427(new class_1799(item), -8, -8);
        ctx.method_51448().method_22909();
    }

    private void drawCollectedItems(class_332 ctx, int yp) {
        Map<class_1792, Integer> coll = grid.getCollectedItems();
        if (coll.isEmpty()) return;
        // Centres the row at 20 px per slot; 3 items give sx = field_22789/2 - 30.
        int sx = this.field_22789 / 2 - (coll.size() * 20) / 2, i = 0;
        for (Map.Entry<class_1792, Integer> e : coll.entrySet()) {
            class_1799 stack = new class_1799(e.getKey(), e.getValue());
            ctx.method_51427(stack, sx + i * 20, yp);
            ctx.method_51431(this.field_22793, stack, sx + i * 20, yp);
            i++;
        }
    }

    private void playSound(class_3414 s) { playSound(s, 1f); }
    /**
     * p is the pitch handed to class_1109.method_4758 along with the sound.
     */
    private void playSound(class_3414 s, float p) { class_310.method_1551().method_1483().method_4873(class_1109.method_4758(s, p)); }

    /**
     * Each call with positive intensity picks offsets within plus or minus the intensity, then
     * lowers it by 25 per delta unit. Starting at 8 with delta 0.1 it goes 8, 5.5, 3, 0.5, and the
     * offsets then return to 0.
     */
    private void updateShake(float delta) {
        if (shakeIntensity > 0) {
            shakeOffsetX = (random.nextFloat() - 0.5f) * 2f * shakeIntensity;
            shakeOffsetY = (random.nextFloat() - 0.5f) * 2f * shakeIntensity;
            shakeIntensity -= delta * 25f;
        } else { shakeOffsetX = 0f; shakeOffsetY = 0f; }
    }

    /**
     * Flash drops 8 per delta unit (1 to 0 in 0.125) and wobble 6 per unit (about 0.167), both
     * floored at 0.
     */
    private void updateHitFlash(float d) {
        if (hitFlash == null) return;
        for (int y = 0; y < grid.getHeight(); y++)
            for (int x = 0; x < grid.getWidth(); x++) {
                if (hitFlash[y][x] > 0) hitFlash[y][x] = Math.max(0f, hitFlash[y][x] - d * 8f);
                if (tileWobble[y][x] > 0) tileWobble[y][x] = Math.max(0f, tileWobble[y][x] - d * 6f);
            }
    }

    private void updateToolAnimation(float d) {
        if (isDigging) {
            toolAnimationTime += d;
            if (toolAnimationTime > 0.4f) { isDigging = false; toolAnimationTime = 0f; }
        }
    }

    /**
     * Iterator removal drops dead particles during the same pass that updates them.
     */
    private void updateSparkles(float d) {
        Iterator<Sparkle> it = sparkles.iterator();
        while (it.hasNext()) { Sparkle s = it.next(); s.update(d); if (!s.isAlive()) it.remove(); }
        Iterator<Debris> debrisIt = debrisList.iterator();
        while (debrisIt.hasNext()) { Debris debris = debrisIt.next(); debris.update(d); if (!debris.isAlive()) debrisIt.remove(); }
    }

    private void drawSparkles(class_332 ctx) {
        for (Sparkle s : sparkles) {
            // Alpha is the life fraction left times a twinkle between 0.2 and 1.0. Below 10 the
            // sparkle is skipped; otherwise it is drawn as a plus sign of two 1 px bars.
            float ratio = s.life / s.maxLife;
            float twinkle = (float) Math.sin(globalTime * 3.5f + s.phase) * 0.4f + 0.6f;
            int alpha = (int)(ratio * twinkle * 255);
            if (alpha < 10) continue;
            int color = (alpha << 24) | 0xFFFFFF;
            int x = (int)s.x, y = (int)s.y, sz = (int)s.size;
            ctx.method_25294(x - sz, y, x + sz + 1, y + 1, color);
            ctx.method_25294(x, y - sz, x + 1, y + sz + 1, color);
        }
    }

    private void drawDebris(class_332 ctx) {
        ctx.method_51448().method_22903();
        // z 400 lifts debris above the dirt and stone tiles at z 200, even though it is drawn
        // before them.
        ctx.method_51448().method_46416(0, 0, 400);
        for (Debris d : debrisList) {
            float ratio = d.life / d.maxLife;
            int alpha = (int)(ratio * 255);
            if (alpha < 10) continue;
            int color = (alpha << 24) | d.color;
            // Size shrinks from size+1 toward half size+1 as life runs out.
            int sz = (int)(d.size * (0.5f + ratio * 0.5f) + 1);
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(d.x, d.y, 0);
            ctx.method_51448().method_22907(class_7833.field_40718.rotationDegrees(d.rotation));
            ctx.method_25294(-sz / 2, -sz / 2, sz / 2 + 1, sz / 2 + 1, color);
            ctx.method_51448().method_22909();
        }
        ctx.method_51448().method_22909();
    }

    /**
     * Adds 1 to 3 pieces at the cell centre, coloured from the hard or soft layer palette.
     */
    private void spawnDebris(int tileX, int tileY, boolean isHardLayer) {
        float centerX = tileX * currentTileSize + currentTileSize / 2f;
        float centerY = tileY * currentTileSize + currentTileSize / 2f;
        int count = 1 + random.nextInt(3);
        for (int i = 0; i < count; i++) debrisList.add(new Debris(centerX, centerY, type, isHardLayer, random));
    }

    /**
     * Flash and wobble are set on every in-bounds tool cell before hitTile is checked, so they
     * show even when the hit fails.
     */
    private void triggerHitFlash(int cx, int cy) {
        for (int[] off : grid.getToolOffsets()) {
            int x = cx + off[0], y = cy + off[1];
            if (grid.isValidTile(x, y)) { hitFlash[y][x] = 1f; tileWobble[y][x] = 1f; }
        }
    }

    /**
     * Removes shake and grid origin before dividing by tile size. For example, mouse x 300,
     * gridStartX 267, no shake and 32 px tiles give rx 33, so tile 1.
     */
    private void updateHoveredTile(int mx, int my) {
        int rx = mx - (int)shakeOffsetX - gridStartX, ry = my - (int)shakeOffsetY - gridStartY;
        if (rx >= 0 && rx < totalPixelWidth && ry >= 0 && ry < totalPixelHeight) { hoveredTileX = rx / currentTileSize; hoveredTileY = ry / currentTileSize; }
        else { hoveredTileX = -1; hoveredTileY = -1; }
    }

    /**
     * Sends a copy of the collected stacks once per round; nothing is sent when the list is empty,
     * but itemsGiven is still set.
     */
    private void giveItemsToPlayer() {
        if (itemsGiven) return;
        itemsGiven = true;
        List<class_1799> stacks = grid.getCollectedItemStacks();
        if (!stacks.isEmpty()) {
            ClientPlayNetworking.send(new Pickaxeminigame.RewardPayload(new ArrayList<>(stacks)));
        }
    }

    /**
     * A left click on a hovered tile while the game runs flashes, calls hitTile, then picks shake,
     * debris and sound from the outcome. A right click cycles the tool. Anything else, or any
     * click off the grid, goes to super.
     */
    @Override
    public boolean method_25402(double mx, double my, int btn) {
        if (hoveredTileX >= 0 && hoveredTileY >= 0 && !grid.isGameOver()) {
            if (btn == 0) {
                triggerHitFlash(hoveredTileX, hoveredTileY);
                if (grid.hitTile(hoveredTileX, hoveredTileY)) {
                    isDigging = true; toolAnimationTime = 0f;
                    boolean hitBedrock = false;
                    // Any bedrock cell under the tool footprint selects the bedrock feedback, even
                    // if other cells were hit.
                    for (int[] off : grid.getToolOffsets()) {
                        int tx = hoveredTileX + off[0], ty = hoveredTileY + off[1];
                        if (grid.isValidTile(tx, ty) && grid.hasBedrock(tx, ty)) { hitBedrock = true; break; }
                    }
                    if (hitBedrock) {
                        // Unbreakable sound
                        class_310.method_1551().method_1483().method_4873(
                            class_1109.method_4757(class_3417.field_14785, 1.2f + (random.nextFloat() - 0.5f) * 0.2f, 0.25f));
                        shakeIntensity = 8f;
                    } else {
                        // Tools of size 3 shake twice as hard as the others.
                        shakeIntensity = grid.getCurrentTool().size == 3 ? 4f : 2f;
                        // lastHitFeedback, set by the hitTile just above, picks the debris palette
                        // and the sound.
                        boolean isStone = grid.lastHitFeedback == MiningGrid.HitFeedback.STONE;
                        for (int[] off : grid.getToolOffsets()) {
                            int tx = hoveredTileX + off[0], ty = hoveredTileY + off[1];
                            if (grid.isValidTile(tx, ty)) spawnDebris(tx, ty, isStone);
                        }
                        if (isStone)
                            playSound(class_3417.field_15026, 1f + (random.nextFloat() - 0.5f) * 0.2f);
                        else if (grid.lastHitFeedback == MiningGrid.HitFeedback.REVEAL_ITEM)
                            playSound(class_3417.field_26942, 1.5f + (random.nextFloat() - 0.5f) * 0.2f);
                        else
                            playSound(class_3417.field_15211, 0.8f + (random.nextFloat() - 0.5f) * 0.2f);
                    }
                } else playSound(class_3417.field_28975, 0.5f);
                // Runs after every left click on a tile, whether or not hitTile succeeded.
                if (grid.checkAndCollectTreasures()) playSound(class_3417.field_14627, 1.2f);
                return true;
            } else if (btn == 1) {
                playSound(class_3417.field_15015.comp_349(), 1f); grid.cycleTool(); return true;
            }
        }
        return super.method_25402(mx, my, btn);
    }

    @Override
    public boolean method_25404(int key, int scan, int mod) {
        // TAB cycles, 1 and 2 set the tool directly; each returns true so super never sees these
        // keys.
        if (key == GLFW.GLFW_KEY_TAB) { grid.cycleTool(); playSound(class_3417.field_15015.comp_349(), 1f); return true; }
        else if (key == GLFW.GLFW_KEY_1) { grid.setTool(MiningGrid.Tool.STONE_PICKAXE); playSound(class_3417.field_15015.comp_349(), 1f); return true; }
        else if (key == GLFW.GLFW_KEY_2) { grid.setTool(MiningGrid.Tool.DIAMOND_PICKAXE); playSound(class_3417.field_15015.comp_349(), 1f); return true; }
        return super.method_25404(key, scan, mod);
    }

    @Override public boolean method_25421() { return false; }

    @Override
    public void method_25419() {
        // Goes through the guarded giveItemsToPlayer, so closing any way sends rewards at most
        // once. The music fades over 15 only if this screen started it.
        giveItemsToPlayer();
        if (specialMusicStarted) {
            MiningMusicHandler.getInstance().startFadeOut(15.0f);
        }
        super.method_25419();
    }

    /**
     * Moves by velocity times delta, with velocities damped by 0.99 per update. Life is 1.5 to
     * 2.5, and a random phase of up to about 2*pi spreads out the twinkle.
     */
    @Environment(EnvType.CLIENT)
    private static class Sparkle {
        float x, y, life, maxLife, vx, vy, size, phase;
        Sparkle(float x, float y, Random random) {
            this.x = x; this.y = y;
            this.maxLife = 1.5f + random.nextFloat() * 1.0f; this.life = maxLife;
            this.vx = (random.nextFloat() - 0.5f) * 3f; this.vy = (random.nextFloat() - 0.5f) * 3f;
            this.size = 0.8f + random.nextFloat() * 0.7f;
            this.phase = random.nextFloat() * 6.28f;
        }
        void update(float d) { life -= d; x += vx * d; y += vy * d; vx *= 0.99f; vy *= 0.99f; }
        boolean isAlive() { return life > 0; }
    }

    /**
     * Unlike Sparkle, update moves by the full velocity and adds gravity on each call, while life
     * (30 to 50) falls by delta. Pieces start within 4 px of the cell centre, moving upward.
     */
    @Environment(EnvType.CLIENT)
    private static class Debris {
        float x, y, life, maxLife, vx, vy, size;
        int color; float gravity, rotation, rotationSpeed;
        /**
         * Row 0 of each type is used for the hard layer and row 1 for the soft layer.
         */
        private static final Map<MiningType, int[][]> TYPE_COLORS = Map.of(
            MiningType.STONE, new int[][]{ {0x8B8B8B, 0x6B6B6B, 0x5A5A5A, 0x7A7A7A}, {0x8B5A2B, 0x6B4423, 0x9B6B3D, 0x7A5A34} },
            MiningType.DIRT, new int[][]{ {0x6B4423, 0x5A3A1A, 0x7A5030, 0x4A3015}, {0x8B6B4B, 0x7A5A3A, 0x9B7B5B, 0x6A4A2A} },
            MiningType.SAND, new int[][]{ {0xD4BC8B, 0xC4AC7B, 0xE4CC9B, 0xB49C6B}, {0xE8D5A3, 0xDBC892, 0xF0E0B5, 0xCFBB85} },
            MiningType.DEEPSLATE, new int[][]{ {0x4A4A4A, 0x3A3A3A, 0x5A5A5A, 0x2A2A2A}, {0x6B6B5B, 0x5B5B4B, 0x7B7B6B, 0x4B4B3B} },
            MiningType.NETHERRACK, new int[][]{ {0x6B2020, 0x5B1515, 0x7B2A2A, 0x4B1010}, {0x3B2B20, 0x2B1B10, 0x4B3B30, 0x1B0B00} },
            MiningType.END, new int[][]{ {0xD8D8A0, 0xC8C890, 0xE8E8B0, 0xB8B880}, {0xA080A0, 0x907090, 0xB090B0, 0x806080} }
        );
        Debris(float x, float y, MiningType type, boolean isHardLayer, Random random) {
            this.x = x + (random.nextFloat() - 0.5f) * 8f;
            this.y = y + (random.nextFloat() - 0.5f) * 8f;
            this.maxLife = 30f + random.nextFloat() * 20f; this.life = maxLife;
            this.vx = (random.nextFloat() - 0.5f) * 3f; this.vy = -2f - random.nextFloat() * 2f;
            this.size = 2f + random.nextFloat() * 1.5f; this.gravity = 0.15f + random.nextFloat() * 0.05f;
            this.rotation = random.nextFloat() * 360f; this.rotationSpeed = (random.nextFloat() - 0.5f) * 15f;
            // Types without an entry fall back to the STONE palette.
            int[][] typeColors = TYPE_COLORS.getOrDefault(type, TYPE_COLORS.get(MiningType.STONE));
            int[] colors = isHardLayer ? typeColors[0] : typeColors[1];
            this.color = colors[random.nextInt(colors.length)];
        }
        void update(float d) { life -= d; x += vx; y += vy; vy += gravity; vx *= 0.98f; rotation += rotationSpeed; }
        boolean isAlive() { return life > 0; }
    }
}
