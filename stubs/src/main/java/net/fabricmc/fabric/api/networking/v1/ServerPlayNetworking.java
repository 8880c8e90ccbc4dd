// Stand-in for Fabric API's ServerPlayNetworking: the server's payload receivers, and sending to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> receivers = new HashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return receivers.putIfAbsent(id, handler) == null;
    }

    /**
     * Runs the payload through its codec and hands it straight to the local client, and only when
     * that client is connected as this player; Fabric sends it over that player's connection.
     */
    public static void send(class_3222 player, class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playS2C().transmit(payload);
        class_310 client = class_310.method_1551();
        if (client != null && client.connection == player) ClientPlayNetworking.receive(client, received);
    }

    /** Hands a payload that arrived from the player's client to its receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) receivers.get(payload.method_56479());
        if (handler != null) handler.receive(payload, new Context() {
            public MinecraftServer server() { return player.field_13995; }
            public class_3222 player() { return player; }
        });
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();
        class_3222 player();
    }
}
