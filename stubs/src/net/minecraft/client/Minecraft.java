// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game:
// the client on one pack folder, with a player who is creative or survival and, where the host
// names one, a block that the player looks at.
package net.minecraft.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final LocalPlayer player;
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final ClientLevel level;
    public HitResult hitResult;
    public Screen screen;
    /** The stand-in's own: the GUI size that screens are laid out in. */
    public int guiWidth = 480;
    public int guiHeight = 300;

    private final ResourceManager resourceManager;
    private final SoundManager soundManager = new SoundManager();

    /** The stand-in's own: the registries must be filled first; {@code targetedBlock} may be null. */
    public Minecraft(Path pack, File gameDirectory, boolean creative, ResourceLocation targetedBlock) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.resourceManager = new ResourceManager(pack);
        this.player = new LocalPlayer(creative);
        this.level = new ClientLevel(BuiltInRegistries.BLOCK.get(new ResourceLocation("minecraft", "air")).defaultBlockState());
        Block target = targetedBlock == null ? null : BuiltInRegistries.BLOCK.get(targetedBlock);
        if (targetedBlock != null && target == null) throw new IllegalArgumentException("no block " + targetedBlock);
        if (target != null) {
            BlockPos pos = new BlockPos(0, 64, 2);
            level.setBlock(pos, target.defaultBlockState(), 3);
            hitResult = new BlockHitResult(pos);
        }
        I18n.setLanguage(loadLanguage(pack));
    }

    /** Every namespace's lang/en_us.json of the pack, merged. */
    private static Map<String, String> loadLanguage(Path pack) {
        Map<String, String> entries = new HashMap<>();
        try (Stream<Path> namespaces = Files.list(pack.resolve("assets"))) {
            for (Path lang : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                entries.putAll(new Gson().fromJson(Files.readString(lang), new TypeToken<Map<String, String>>() { }.getType()));
            }
        } catch (IOException e) {
            System.err.println("[stand-in] no language: " + e);
        }
        return entries;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void setScreen(Screen newScreen) {
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, guiWidth, guiHeight);
    }

    /** One game tick: the tick listeners, then the open screen. */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (screen != null) screen.tick();
    }
}
