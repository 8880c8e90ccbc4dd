// Stand-in for Minecraft's ClientWorld (class_638): the client's copy of the server's world, here sharing its blocks.
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638(class_1937 serverWorld) {
        super(true, serverWorld.changedBlocks, serverWorld.method_30349());
    }
}
