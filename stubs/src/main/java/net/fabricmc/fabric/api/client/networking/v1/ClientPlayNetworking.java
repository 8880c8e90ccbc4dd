// Stand-in for Fabric API's ClientPlayNetworking: the client's payload receivers, and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> receivers = new HashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return receivers.putIfAbsent(id, handler) == null;
    }

    /**
     * Hands the payload to the server at once, on the calling thread; in the game it crosses the
     * connection and is handled later on the server thread.
     */
    public static void send(class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playC2S().transmit(payload);
        ServerPlayNetworking.receive(class_310.method_1551().connection, received);
    }

    /** Hands a payload that arrived from the server to its receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_310 client, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) receivers.get(payload.method_56479());
        if (handler != null) handler.receive(payload, new Context() {
            public class_310 client() { return client; }
            public class_746 player() { return client.field_1724; }
        });
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();
        class_746 player();
    }
}
