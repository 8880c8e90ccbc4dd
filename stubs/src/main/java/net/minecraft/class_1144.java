// Stand-in for Minecraft's SoundManager (class_1144): plays sounds (printed), ticks tickable ones and stops those that are done.
package net.minecraft;

import host.ExampleHost;
import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    private final List<class_1117> ticking = new ArrayList<>();

    public void method_4873(class_1113 sound) {
        ExampleHost.say("[sound] " + sound.method_4775());
        if (sound instanceof class_1117 tickable) ticking.add(tickable);
    }

    public void method_4870(class_1113 sound) {
        if (ticking.remove(sound)) ExampleHost.say("[sound stopped] " + sound.method_4775());
    }

    public void method_18670(boolean paused) {
        for (class_1117 sound : new ArrayList<>(ticking)) {
            sound.method_16896();
            if (sound.method_4793()) method_4870(sound);
        }
    }
}
