// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game: the
// host's part. It fills the block registry from a pack folder, plays Fabric Loader's part (each
// "client" entrypoint of every fabric.mod.json on the classpath), and runs the game in a Swing window.
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class Main {

    /** Starts the game without a window: registries, the client, then the mods' client entrypoints. */
    public static Minecraft start(Path pack, Path gameDirectory, boolean creative, String targetedBlock) throws Exception {
        bootstrap(pack);
        Minecraft minecraft = new Minecraft(pack, gameDirectory.toFile(), creative,
                targetedBlock == null ? null : new ResourceLocation(targetedBlock));
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject entrypoints = new Gson().fromJson(reader, JsonObject.class).getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has("client")) continue;
                for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                    ((ClientModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance())
                            .onInitializeClient();
                }
            }
        }
        return minecraft;
    }

    /** Registers one block for each assets/<namespace>/blockstates/<path>.json, once per run. */
    private static synchronized void bootstrap(Path pack) throws IOException {
        if (BuiltInRegistries.BLOCK.iterator().hasNext()) return;
        try (Stream<Path> namespaces = Files.list(pack.resolve("assets"))) {
            for (Path namespace : namespaces.sorted().toList()) {
                Path states = namespace.resolve("blockstates");
                if (!Files.isDirectory(states)) continue;
                try (Stream<Path> files = Files.walk(states)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        String path = states.relativize(file).toString().replace(File.separatorChar, '/');
                        Registry.register(BuiltInRegistries.BLOCK, new ResourceLocation(namespace.getFileName().toString(),
                                path.substring(0, path.length() - ".json".length())), new Block());
                    }
                }
            }
        }
    }
}
