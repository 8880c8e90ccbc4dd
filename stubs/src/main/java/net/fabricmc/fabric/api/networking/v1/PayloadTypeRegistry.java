// Stand-in for Fabric API's PayloadTypeRegistry: the codecs of each direction's payloads; a payload crosses the connection through its codec.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry(), S2C = new PayloadTypeRegistry();
    private final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry playC2S() { return C2S; }
    public static PayloadTypeRegistry playS2C() { return S2C; }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("Payload " + id.comp_2242() + " is already registered");
    }

    /** Encodes the payload into a buffer with its registered codec and decodes what the other side reads. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> T transmit(T payload) {
        class_9139<class_9129, T> codec = (class_9139<class_9129, T>) codecs.get(payload.method_56479());
        if (codec == null) throw new IllegalArgumentException("Payload " + payload.method_56479().comp_2242() + " is not registered for this direction");
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        return codec.decode(buf);
    }
}
