// Stand-in for Fabric Loader's FabricLoader: the config directory, which the host or a test sets.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path configDir = Path.of("config");

    public static FabricLoader getInstance() { return INSTANCE; }
    public Path getConfigDir() { return configDir; }
    public void setConfigDir(Path configDir) { this.configDir = configDir; }
}
