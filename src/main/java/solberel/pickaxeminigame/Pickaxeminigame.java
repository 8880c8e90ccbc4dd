/*
 * Runs the server side of a mining minigame by marking positions as "spots", opening a minigame
 * screen for players who use them, and paying out the rewards that clients report. Two shared maps
 * hold the spots: activeSpots maps a position to a wall-clock expiry, and activeSpotData maps a
 * position to a SpotData with type, expiry, an infinite flag and per-player cooldowns. Spots enter
 * the maps through random spawning near players and through admin transform commands. They leave
 * through the periodic expiry sweep, block breaking, or being opened. Each change is pushed to
 * nearby clients as a SpotUpdatePayload. loadConfig must run first because every handler reads
 * CONFIG.
 */
package solberel.pickaxeminigame;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public class Pickaxeminigame implements ModInitializer {
    /**
     * Assigned once by loadConfig at the start of onInitialize and never null afterwards, since
     * every failure path falls back to MiningConfig.createDefault().
     */
    public static MiningConfig CONFIG;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Random random = new Random();
    /**
     * Serves as both the stagger modulus and the chance multiplier, so each player gets one spawn
     * roll every 20 world ticks at 20 times the per-tick chance, which keeps the expected rate
     * close to spawnChancePerTick per tick.
     */
    private static final int SPAWN_CHECK_INTERVAL = 20; // 1 second
    /**
     * Holds command-created spots that carry extra rules; keyed by position only, with no world,
     * and read and changed from the tick, block-break and network handlers.
     */
    public static final Map<class_2338, SpotData> activeSpotData = new ConcurrentHashMap<>();
    /**
     * Maps naturally spawned and simply transformed spots to an expiry in milliseconds from
     * System.currentTimeMillis(), so lifetimes follow the wall clock and not the tick count.
     */
    public static final Map<class_2338, Long> activeSpots = new ConcurrentHashMap<>();

    @Override
    public void onInitialize() {
        // Must come before registering handlers, because the spawn roll, expiry and reward checks
        // all dereference CONFIG.
        loadConfig();
        ModSounds.register();

        // RewardPayload is registered only client-to-server and SpotUpdatePayload only
        // server-to-client; OpenMinigamePayload goes both ways because the client requests a spot
        // by position and the server answers with the same type to open the screen.
        PayloadTypeRegistry.playC2S().register(RewardPayload.ID, RewardPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenMinigamePayload.ID, OpenMinigamePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(OpenMinigamePayload.ID, OpenMinigamePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SpotUpdatePayload.ID, SpotUpdatePayload.CODEC);

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The sweep runs only when method_3780() is a multiple of 100, so a spot can outlive
            // its expiry by up to 100 such steps before it is removed.
            if (server.method_3780() % 100 != 0) return;
            long now = System.currentTimeMillis();
            // Keys carry no world, so a removed spot's notice is broadcast through the nearby
            // players of each world.
            activeSpots.entrySet().removeIf(entry -> {
                if (now > entry.getValue()) {
                    class_2338 pos = entry.getKey();
                    for (class_3218 world : server.method_3738()) {
                        sendSpotUpdateToNearby(world, pos, false);
                    }
                    return true;
                }
                return false;
            });
            activeSpotData.entrySet().removeIf(entry -> {
                // Infinite entries are never swept here; they leave only through block breaking,
                // because the open handler removes only non-infinite data.
                if (!entry.getValue().infinite && now > entry.getValue().expiry) {
                    for (class_3218 world : server.method_3738()) {
                        sendSpotUpdateToNearby(world, entry.getKey(), false);
                    }
                    return true;
                }
                return false;
            });
        });

        ServerTickEvents.END_WORLD_TICK.register(world -> {
            // The per-player roll is skipped when field_9236 is set or the method_18456() player
            // list is empty.
            if (world.field_9236 || world.method_18456().isEmpty()) return;

            long worldTime = world.method_8510();
            // Each player's offset is the absolute value of the UUID's low 64 bits modulo 20, so
            // it falls in 0..19; for example, a remainder of -7 gives offset 7, and that player
            // rolls only when worldTime % 20 equals 7, which spreads the rolls across ticks.
            for (class_3222 player : world.method_18456()) {
                // Calculate a player-specific offset based on their UUID to stagger spawning
                long playerOffset = Math.abs(player.method_5667().getLeastSignificantBits() % SPAWN_CHECK_INTERVAL);

                // Only attempt spawn if this is the player's "tick"
                if (worldTime % SPAWN_CHECK_INTERVAL == playerOffset) {
                    // Scaling gives, for example, 0.001 * 20 = 0.02 per roll; a product of 1 or
                    // more makes every roll spawn.
                    if (random.nextFloat() < CONFIG.spawnChancePerTick * SPAWN_CHECK_INTERVAL) {
                        spawnSpotNearPlayer(world, player);
                    }
                }
            }
        });

        // Breaking a tracked block drops it from both maps at once, so a position cannot survive
        // in one map after its block is gone; untracked breaks send no packet.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, be) -> {
            if (!world.field_9236 && (activeSpots.containsKey(pos) || activeSpotData.containsKey(pos))) {
                activeSpots.remove(pos);
                activeSpotData.remove(pos);
                sendSpotUpdateToNearby((class_3218) world, pos, false);
            }
        });

        // Rewards are applied inside server().execute so the inventory changes happen on the
        // server thread and not on the network thread.
        ServerPlayNetworking.registerGlobalReceiver(RewardPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                for (class_1799 stack : payload.stacks()) {
                    // Only a treasure of the config, within its yield and enchanted only where it may be, is given
                    boolean treasure = CONFIG.possibleTreasures.stream().anyMatch(e -> e.isValid()
                            && class_7923.field_41178.method_10223(class_2960.method_12829(e.itemId)) == stack.method_7909()
                            && stack.method_7947() >= e.minYield && stack.method_7947() <= e.maxYield
                            && (e.randomEnchantment || !stack.method_7942()));
                    // Each stack is judged alone, so a payload with some unmatched stacks still
                    // grants the matching ones, and the rest are dropped without a message.
                    if (treasure) context.player().method_31548().method_7394(stack);
                }
            });
        });

        // Data spots are checked before plain spots, so a position in both maps is handled by its
        // SpotData rules; a position in neither map gets no reply.
        ServerPlayNetworking.registerGlobalReceiver(OpenMinigamePayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                class_2338 pos = payload.pos();
                class_3222 player = context.player();
                SpotData data = activeSpotData.get(pos);
                if (data != null) {
                    long now = System.currentTimeMillis();
                    // A player with no recorded cooldown defaults to 0, which is always in the
                    // past, so a first use is never blocked.
                    long playerCooldown = data.playerCooldowns.getOrDefault(player.method_5667(), 0L);
                    if (now < playerCooldown) {
                        // Integer division truncates, so 2500 ms left shows as 2s and anything
                        // under a second shows as 0s.
                        long remaining = (playerCooldown - now) / 1000;
                        player.method_7353(class_2561.method_43470("§cCooldown: " + remaining + "s"), true);
                        return;
                    }

                    // A finite spot is used up by its first opener; an infinite one stays, with a
                    // per-player lockout only when cooldownSeconds is positive, for example 30
                    // giving now + 30000 ms; with cooldown 0, an infinite spot can be reopened at
                    // once.
                    if (!data.infinite) {
                        activeSpotData.remove(pos);
                        sendSpotUpdateToNearby((class_3218) player.method_37908(), pos, false);
                    } else if (data.cooldownSeconds > 0) {
                        data.playerCooldowns.put(player.method_5667(), now + data.cooldownSeconds * 1000L);
                    }

                    // The screen type comes from the stored SpotData and not from the block now at
                    // the position, so replacing the block does not change what opens.
                    ServerPlayNetworking.send(player, new OpenMinigamePayload(data.type.name(), pos));
                } else if (activeSpots.containsKey(pos)) {
                    // Naturally spawned spot without extra data
                    class_2680 state = player.method_37908().method_8320(pos);
                    // For plain spots the type is read from the current block; if that block no
                    // longer maps to a MiningType, the entry is left to expire and nothing is
                    // sent.
                    MiningType type = MiningType.fromBlockState(state);
                    if (type != null) {
                        activeSpots.remove(pos);
                        sendSpotUpdateToNearby((class_3218) player.method_37908(), pos, false);
                        ServerPlayNetworking.send(player, new OpenMinigamePayload(type.name(), pos));
                    }
                }
            });
        });

        // This tree and the later "mining" registration share the same literal, so Brigadier
        // merges them: "transform <type>" alone runs executeTransformCommand, while adding
        // infinite and cooldown runs the extended form.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(
                    class_2170.method_9247("mining")
                            .requires(source -> source.method_9259(2))
                            .then(class_2170.method_9247("transform")
                                    .then(class_2170.method_9244("mining_type", StringArgumentType.word())
                                            .suggests((context, builder) -> {
                                                // Suggestions are lower-case enum names; the
                                                // executors upper-case the argument before
                                                // MiningType.valueOf, so either case is accepted.
                                                for (MiningType t : MiningType.values()) builder.suggest(t.name().toLowerCase());
                                                return builder.buildFuture();
                                            })
                                            .executes(this::executeTransformCommand)))
            );
        });
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // The height can be any integer and only sets the Y of the simulated position; the
            // amount is limited to 1..100 rounds.
            dispatcher.register(class_2170.method_9247("miningsimulation")
                    .requires(source -> source.method_9259(2))
                    .then(class_2170.method_9244("type", StringArgumentType.word())
                            .suggests((c, b) -> {
                                for (MiningType t : MiningType.values()) b.suggest(t.name().toLowerCase());
                                return b.buildFuture();
                            })
                            .then(class_2170.method_9244("height", IntegerArgumentType.integer())
                                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 100))
                                            .executes(this::executeSimulation)))));

            // Admin commands for opening the minigame, transforming blocks and giving books
            dispatcher.register(class_2170.method_9247("mining")
                    .requires(source -> source.method_9259(2))
                    .then(class_2170.method_9247("open")
                            .then(class_2170.method_9244("player", class_2186.method_9305())
                                    .then(class_2170.method_9244("type", StringArgumentType.word())
                                            .suggests((c, b) -> {
                                                for (MiningType t : MiningType.values()) b.suggest(t.name().toLowerCase());
                                                return b.buildFuture();
                                            })
                                            .executes(context -> {
                                                class_3222 target =
                                                        class_2186.method_9315(context, "player");
                                                // An unknown type name makes valueOf throw
                                                // IllegalArgumentException here, unlike
                                                // executeTransformCommand, which catches it and
                                                // returns 0.
                                                MiningType type = MiningType.valueOf(StringArgumentType.getString(context, "type").toUpperCase());
                                                // The screen opens at the target's own position,
                                                // which is in neither spot map, so no spot is
                                                // consumed and no removal is broadcast.
                                                ServerPlayNetworking.send(target, new OpenMinigamePayload(type.name(), target.method_24515()));
                                                return 1;
                                            })
                                            .then(class_2170.method_9244("gridSize", StringArgumentType.word())
                                                    .suggests((c, b) -> {
                                                        for (MiningGrid.GridSize gs : MiningGrid.GridSize.values()) b.suggest(gs.name().toLowerCase());
                                                        return b.buildFuture();
                                                    })
                                                    .executes(context -> {
                                                        class_3222 target =
                                                                class_2186.method_9315(context, "player");
                                                        MiningType type = MiningType.valueOf(StringArgumentType.getString(context, "type").toUpperCase());
                                                        String gridSize = StringArgumentType.getString(context, "gridSize").toUpperCase();
                                                        // The grid size is forwarded as any upper-cased
                                                        // word; it is not checked against
                                                        // MiningGrid.GridSize, whose names appear only as
                                                        // suggestions.
                                                        ServerPlayNetworking.send(target, new OpenMinigamePayload(type.name(), target.method_24515(), gridSize, false));
                                                        context.getSource().method_9226(() -> class_2561.method_43470("§aOpened " + gridSize + " grid for " + target.method_5477().getString()), false);
                                                        return 1;
                                                    })
                                                    .then(class_2170.method_9244("superStable", BoolArgumentType.bool())
                                                            .executes(context -> {
                                                                class_3222 target =
                                                                        class_2186.method_9315(context, "player");
                                                                MiningType type = MiningType.valueOf(StringArgumentType.getString(context, "type").toUpperCase());
                                                                String gridSize = StringArgumentType.getString(context, "gridSize").toUpperCase();
                                                                boolean superStable = BoolArgumentType.getBool(context, "superStable");
                                                                ServerPlayNetworking.send(target, new OpenMinigamePayload(type.name(), target.method_24515(), gridSize, superStable));
                                                                context.getSource().method_9226(() -> class_2561.method_43470("§aOpened " + gridSize + (superStable ? " SUPER STABLE" : "") + " grid for " + target.method_5477().getString()), false);
                                                                return 1;
                                                            })
                                                    )))))
                    .then(class_2170.method_9247("transform")
                            .then(class_2170.method_9244("mining_type", StringArgumentType.word())
                                    .then(class_2170.method_9244("infinite", BoolArgumentType.bool())
                                            .then(class_2170.method_9244("cooldown", IntegerArgumentType.integer(0))
                                                    .executes(this::executeTransformCommandExtended)))))
                    .then(class_2170.method_9247("book")
                            .executes(context -> {
                                class_3222 player = context.getSource().method_9207();
                                // The enchantment registry is set on TreasureEntry from the
                                // source's world before createStack is called, so it is in place
                                // whenever the book stack is built.
                                MiningConfig.TreasureEntry.setEnchantmentRegistry(context.getSource().method_9225()
                                        .method_30349().method_30530(class_7924.field_41265));

                                MiningConfig.TreasureEntry bookEntry = new MiningConfig.TreasureEntry("minecraft:enchanted_book", 1, 1, 1, 1, 1, true);
                                class_1799 book = bookEntry.createStack();

                                player.method_31548().method_7394(book);
                                context.getSource().method_9226(() -> class_2561.method_43470("§aGave random enchanted book"), false);
                                return 1;
                            }))
            );
        });
    }

    /**
     * Adds at most one spot per call to activeSpots, with up to three random tries, and only on a
     * block whose type MiningType recognises and that has at least one open neighbour.
     */
    private void spawnSpotNearPlayer(class_3218 world, class_3222 player) {
        class_2338 playerPos = player.method_24515();
        int radius = CONFIG.spawnRadius;
        // A radius below 1 returns early; without it, random.nextInt(radius * 2) would receive a
        // non-positive bound and throw.
        if (radius < 1) return;

        // Counts only activeSpots entries whose method_10262 result against the player position is
        // under radius squared; activeSpotData entries are ignored for the cap.
        long count = activeSpots.keySet().stream()
                .filter(p -> p.method_10262(playerPos) < radius * radius)
                .count();

        if (count >= CONFIG.maxSpotsPerPlayer) return;

        // A fixed three tries bound the work per roll; if all three miss, nothing spawns until the
        // player's next roll.
        for (int i = 0; i < 3; i++) {
            // dx and dz fall in [-radius, radius - 1]; with radius 8, that is -8..7.
            int dx = random.nextInt(radius * 2) - radius;
            // Vertical spread is capped at 10: with m = min(radius, 10), dy is in [-m/2, m - 1 -
            // m/2], so radius 8 gives -4..3, radius 20 gives -5..4, and radius 1 gives 0.
            int dy = random.nextInt(Math.min(radius, 10)) - Math.min(radius, 10) / 2;
            int dz = random.nextInt(radius * 2) - radius;

            class_2338 targetPos = playerPos.method_10069(dx, dy, dz);

            // Skipping taken positions keeps a spot's existing expiry from being overwritten.
            if (activeSpots.containsKey(targetPos)) continue;

            class_2680 state = world.method_8320(targetPos);
            if (MiningType.fromBlockState(state) != null) {
                boolean touchesExposedFace = false;
                // The first neighbour that passes method_26215() or has a fluid state passing
                // method_15771() ends the scan; if no neighbour passes, the try is discarded.
                for (class_2350 dir : class_2350.values()) {
                    class_2680 neighborState = world.method_8320(targetPos.method_10093(dir));
                    if (neighborState.method_26215() || neighborState.method_26227().method_15771()) {
                        touchesExposedFace = true;
                        break;
                    }
                }

                if (touchesExposedFace) {
                    // The 1000L factor makes the multiplication run in long, so large timeouts do
                    // not overflow int; a 60-second timeout gives now + 60000.
                    activeSpots.put(targetPos, System.currentTimeMillis() + (CONFIG.spotTimeoutSeconds * 1000L));
                    sendSpotUpdateToNearby(world, targetPos, true);
                    return;
                }
            }
        }
    }

    /**
     * Builds one payload and sends it to each player in the world whose position passes
     * method_19771(pos, 64); add true asks clients to show the spot and false asks them to remove
     * it.
     */
    private void sendSpotUpdateToNearby(class_3218 world, class_2338 pos, boolean add) {
        SpotUpdatePayload payload = new SpotUpdatePayload(pos, add);
        for (class_3222 player : world.method_18456()) {
            if (player.method_24515().method_19771(pos, 64)) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }

    /**
     * The list codec carries any number of stacks, and the receiver decides which stacks to grant.
     */
    public record RewardPayload(List<class_1799> stacks) implements class_8710 {
        public static final class_8710.class_9154<RewardPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "reward"));
        public static final class_9139<class_9129, RewardPayload> CODEC = class_9139.method_56434(
                class_1799.field_48349.method_56433(class_9135.method_56363()),
                RewardPayload::stacks,
                RewardPayload::new
        );
        /**
         * Returns the ID under which the reward receiver is registered in onInitialize.
         */
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * The forced grid size and forcedSuperStable flag are used only by the admin "open" command;
     * other senders use the two-argument form.
     */
    public record OpenMinigamePayload(String typeName, class_2338 pos, String forcedGridSize, boolean forcedSuperStable) implements class_8710 {
        public OpenMinigamePayload(String typeName, class_2338 pos) {
            // An empty grid size and false are the values carried when nothing is forced, which is
            // how spot-opened screens are sent.
            this(typeName, pos, "", false);
        }
        public static final class_8710.class_9154<OpenMinigamePayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "open_screen"));
        /**
         * Fields are written and read in this fixed order (typeName, pos, forcedGridSize,
         * forcedSuperStable), so both sides must use this same codec.
         */
        public static final class_9139<class_9129, OpenMinigamePayload> CODEC =
                class_9139.method_56905(
                        class_9135.field_48554, OpenMinigamePayload::typeName,
                        class_2338.field_48404, OpenMinigamePayload::pos,
                        class_9135.field_48554, OpenMinigamePayload::forcedGridSize,
                        class_9135.field_48547, OpenMinigamePayload::forcedSuperStable,
                        OpenMinigamePayload::new
                );
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * One message covers both showing and hiding a spot, told apart by add.
     */
    public record SpotUpdatePayload(class_2338 pos, boolean add) implements class_8710 {
        public static final class_8710.class_9154<SpotUpdatePayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("pickaxeminigame", "spot_update"));
        public static final class_9139<class_9129, SpotUpdatePayload> CODEC = class_9139.method_56435(
                class_2338.field_48404, SpotUpdatePayload::pos,
                class_9135.field_48547, SpotUpdatePayload::add,
                SpotUpdatePayload::new
        );
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Returns 0 without a message for an unknown type or when the look trace hits no block, and
     * returns 1 after converting the targeted block.
     */
    private int executeTransformCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String typeStr = StringArgumentType.getString(context, "mining_type");
        MiningType type;
        try {
            type = MiningType.valueOf(typeStr.toUpperCase());
        } catch (IllegalArgumentException e) {
            return 0;
        }

        // Only a hit whose type is field_1332 is cast to class_3965; any other result falls
        // through to return 0.
        class_239 hit = player.method_5745(5.0, 0, false);
        if (hit.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = ((class_3965) hit).method_17777();
            // The block is replaced first, so the spot matches its type when the open handler
            // reads the block back through MiningType.fromBlockState.
            player.method_37908().method_8501(pos, getRepresentativeBlockForType(type).method_9564());
            // Transformed spots skip the exposed-face and per-player cap checks and get the same
            // timeout as natural ones.
            activeSpots.put(pos, System.currentTimeMillis() + (CONFIG.spotTimeoutSeconds * 1000L));
            sendSpotUpdateToNearby((class_3218) player.method_37908(), pos, true);
            return 1;
        }
        return 0;
    }

    /**
     * A missing file is filled with defaults and written back, and a failed write is ignored; a
     * file that fails to parse falls back to defaults but is left unchanged on disk.
     */
    private void loadConfig() {
        File configFile = new File(FabricLoader.getInstance().getConfigDir().toFile(), "pickaxeminigame.json");
        if (configFile.exists()) {
            try (FileReader reader = new FileReader(configFile)) {
                CONFIG = GSON.fromJson(reader, MiningConfig.class);
            } catch (Exception e) {
                CONFIG = MiningConfig.createDefault();
            }
            // An empty config file parses to null
            if (CONFIG == null) {
                CONFIG = MiningConfig.createDefault();
            }
        } else {
            CONFIG = MiningConfig.createDefault();
            try (FileWriter writer = new FileWriter(configFile)) {
                GSON.toJson(CONFIG, writer);
            } catch (Exception ignored) {}
        }
    }

    /**
     * The switch expression has no default, so adding a MiningType constant without a case here
     * stops compilation.
     */
    private class_2248 getRepresentativeBlockForType(MiningType type) {
        return switch (type) {
            case STONE -> class_2246.field_10340;
            case DEEPSLATE -> class_2246.field_28888;
            case NETHERRACK -> class_2246.field_10515;
            case DIRT -> class_2246.field_10253;
            case SAND -> class_2246.field_9979;
            case END -> class_2246.field_10471;
        };
    }

    /**
     * Builds the requested number of MiningGrid instances at position (0, height, 0) and sums
     * yieldAmount per item, so rounds yielding 3 and 2 of one item report 5; nothing is placed in
     * the world or given to anyone.
     */
    private int executeSimulation(CommandContext<class_2168> context) {
        String typeStr = StringArgumentType.getString(context, "type");
        int height = IntegerArgumentType.getInteger(context, "height");
        int amount = IntegerArgumentType.getInteger(context, "amount");
        MiningType type = MiningType.valueOf(typeStr.toUpperCase());

        class_2338 mockPos = new class_2338(0, height, 0);
        // HashMap iteration order is unspecified, so the result lines may come out in any order.
        Map<class_1792, Integer> totalResults = new HashMap<>();

        for (int i = 0; i < amount; i++) {
            MiningGrid grid = new MiningGrid(type, mockPos);
            grid.getTreasures().forEach(t -> totalResults.merge(t.item, t.yieldAmount, Integer::sum));
        }

        context.getSource().method_9226(() -> class_2561.method_43470("§6Simulation results for " + amount + " rounds at Y=" + height + ":"), false);
        totalResults.forEach((item, count) -> {
            context.getSource().method_9226(() -> class_2561.method_43470("§7- " + item.method_7848().getString() + ": §e" + count), false);
        });

        return 1;
    }

    /**
     * expiry and the values in playerCooldowns are epoch milliseconds; the cooldown map is changed
     * only inside the open handler's server().execute task.
     */
    public static class SpotData {
        public MiningType type;
        public long expiry;
        public boolean infinite;
        public int cooldownSeconds;
        /**
         * Each value is the time at which that player may next open this spot; entries are never
         * pruned and are lost with the SpotData.
         */
        public Map<UUID, Long> playerCooldowns = new HashMap<>();

        public SpotData(MiningType type, long expiry, boolean infinite, int cooldown) {
            this.type = type;
            this.expiry = expiry;
            this.infinite = infinite;
            this.cooldownSeconds = cooldown;
        }
    }

    /**
     * Unlike executeTransformCommand, an unknown type name throws from valueOf instead of
     * returning 0; the cooldown argument is limited to 0 or more.
     */
    private int executeTransformCommandExtended(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        MiningType type = MiningType.valueOf(StringArgumentType.getString(context, "mining_type").toUpperCase());
        boolean infinite = BoolArgumentType.getBool(context, "infinite");
        int cooldown = IntegerArgumentType.getInteger(context, "cooldown");

        class_239 hit = player.method_5745(5.0, 0, false);
        if (hit.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = ((class_3965) hit).method_17777();
            player.method_37908().method_8501(pos, getRepresentativeBlockForType(type).method_9564());
            // The expiry is stored even for infinite spots but has no effect, because the sweep
            // skips infinite entries.
            activeSpotData.put(pos, new SpotData(type, System.currentTimeMillis() + (CONFIG.spotTimeoutSeconds * 1000L), infinite, cooldown));
            sendSpotUpdateToNearby((class_3218) player.method_37908(), pos, true);
            return 1;
        }
        return 0;
    }
}
