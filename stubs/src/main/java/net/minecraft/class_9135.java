// Stand-in for Minecraft's PacketCodecs (class_9135): the codecs of plain values and lists.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_9135 {
    public static final class_9139<class_9129, String> field_48554 = value(s -> s);
    public static final class_9139<class_9129, Boolean> field_48547 = value(b -> b);

    /** Writes a copy of the value into the buffer and reads it back as it was written. */
    @SuppressWarnings("unchecked")
    static <V> class_9139<class_9129, V> value(UnaryOperator<V> copy) {
        return new class_9139<>() {
            public V decode(class_9129 buf) { return (V) buf.values.removeFirst(); }
            public void encode(class_9129 buf, V value) { buf.values.addLast(copy.apply(value)); }
        };
    }

    public static <V> class_9139.class_9140<class_9129, V, List<V>> method_56363() {
        return codec -> new class_9139<>() {
            public List<V> decode(class_9129 buf) {
                int size = (Integer) buf.values.removeFirst();
                List<V> list = new ArrayList<>();
                for (int i = 0; i < size; i++) list.add(codec.decode(buf));
                return list;
            }

            public void encode(class_9129 buf, List<V> list) {
                buf.values.addLast(list.size());
                for (V value : list) codec.encode(buf, value);
            }
        };
    }
}
