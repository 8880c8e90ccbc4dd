// Stand-in for Minecraft's RegistryByteBuf (class_9129): a packet's contents, kept as a queue of values.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_9129 {
    final Deque<Object> values = new ArrayDeque<>();
}
