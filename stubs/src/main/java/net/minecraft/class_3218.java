// Stand-in for Minecraft's ServerWorld (class_3218): the server's world and the players in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class class_3218 extends class_1937 {
    private final List<class_3222> players = new ArrayList<>();

    public class_3218() { super(false, new HashMap<>(), new class_5455()); }

    public List<class_3222> method_18456() { return players; }
}
