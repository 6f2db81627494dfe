// Stand-in for Minecraft's type of the same name (an interface there; see README: stubs/), not the real game:
// it reads assets/<namespace>/<path> from one pack folder.
package net.minecraft.server.packs.resources;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final Path pack;

    public ResourceManager(Path pack) {
        this.pack = pack;
    }

    public Optional<Resource> getResource(ResourceLocation location) {
        Path file = pack.resolve("assets").resolve(location.getNamespace()).resolve(location.getPath());
        return Files.isRegularFile(file) ? Optional.of(new Resource(file)) : Optional.empty();
    }
}
