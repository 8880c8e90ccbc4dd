/*
 * Wires up the client side of the minigame. One receiver opens the minigame screen from the
 * server's open message, and another keeps a set of known spot positions in step with add and
 * remove updates. A tick handler draws a particle above each known spot every 20 ticks, and a
 * block-use handler sends an open request when a known spot is used. The shared knownSpots set, a
 * concurrent set, links the update receiver to both the marker and the use handler.
 */
package solberel.pickaxeminigame.client;

import solberel.pickaxeminigame.MiningType;
import solberel.pickaxeminigame.Pickaxeminigame;
import solberel.pickaxeminigame.client.minigame.MiningMinigameScreen;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_2398;

@Environment(EnvType.CLIENT)
public class PickaxeminigameClient implements ClientModInitializer {
    private static final int MARK_INTERVAL = 20; // 1 second
    private static final Set<class_2338> knownSpots = ConcurrentHashMap.newKeySet();
    private int ticks;

    @Override
    public void onInitializeClient() {
        // The screen is built on the client thread through execute; valueOf throws if typeName
        // matches no constant.
        ClientPlayNetworking.registerGlobalReceiver(Pickaxeminigame.OpenMinigamePayload.ID, (payload, context) ->
                context.client().execute(() -> context.client().method_1507(new MiningMinigameScreen(
                        MiningType.valueOf(payload.typeName()), payload.pos(), payload.forcedGridSize(), payload.forcedSuperStable()))));

        ClientPlayNetworking.registerGlobalReceiver(Pickaxeminigame.SpotUpdatePayload.ID, (payload, context) ->
                context.client().execute(() -> {
                    if (payload.add()) knownSpots.add(payload.pos());
                    else knownSpots.remove(payload.pos());
                }));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Because of the short-circuit, ticks only advances while field_1687 is set, so the
            // 20-tick rhythm restarts from wherever the count stood.
            if (client.field_1687 == null || ++ticks % MARK_INTERVAL != 0) return;
            for (class_2338 pos : knownSpots) {
                // Places the particle at the block's horizontal centre, 1.2 above its lower
                // corner, moving upward at 0.05.
                client.field_1687.method_8406(class_2398.field_11211,
                        pos.method_10263() + 0.5, pos.method_10264() + 1.2, pos.method_10260() + 0.5, 0, 0.05, 0);
            }
        });

        // The server reads only the position of the request
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            class_2338 pos = hitResult.method_17777();
            // Returns early, before any message is sent, for positions not in knownSpots and for a
            // world without field_9236 set.
            if (!world.field_9236 || !knownSpots.contains(pos)) return class_1269.field_5811;
            ClientPlayNetworking.send(new Pickaxeminigame.OpenMinigamePayload("", pos));
            return class_1269.field_5812;
        });
    }
}
