// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game: the
// host's part. It fills the block registry from a pack folder, plays Fabric Loader's part (each
// "client" entrypoint of every fabric.mod.json on the classpath), and runs the game in a Swing window.
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Starts a client in place of the game's launcher. It registers one block for each blockstate file
 * of the pack, builds the Minecraft object, calls the mods' client entrypoints, then shows a Swing
 * panel at twice the GUI scale. AWT listeners turn input into GLFW key codes, modifier bits and
 * GUI coordinates, and pass it to the keyboard handler or the open screen. A 50 ms Swing timer
 * ticks the client and repaints the panel. Unlike the game's Main, which opens a GLFW window and
 * lets unrecognised options through, it takes only the options it parses and throws on any other.
 */
public class Main {
    private static final int GUI_SCALE = 2;
    /** AWT key codes that differ from GLFW's; letters and digits are the same in both. */
    private static final Map<Integer, Integer> GLFW_KEYS = Map.ofEntries(
            Map.entry(KeyEvent.VK_ESCAPE, 256), Map.entry(KeyEvent.VK_ENTER, 257), Map.entry(KeyEvent.VK_TAB, 258),
            Map.entry(KeyEvent.VK_BACK_SPACE, 259), Map.entry(KeyEvent.VK_DELETE, 261), Map.entry(KeyEvent.VK_RIGHT, 262),
            Map.entry(KeyEvent.VK_LEFT, 263), Map.entry(KeyEvent.VK_DOWN, 264), Map.entry(KeyEvent.VK_UP, 265),
            Map.entry(KeyEvent.VK_HOME, 268), Map.entry(KeyEvent.VK_END, 269), Map.entry(KeyEvent.VK_SHIFT, 340),
            Map.entry(KeyEvent.VK_CONTROL, 341), Map.entry(KeyEvent.VK_ALT, 342), Map.entry(KeyEvent.VK_META, 343));

    /**
     * Options: --pack DIR (default stubs/pack), --gameDir DIR (default run), --survival (default
     * creative), --look NAMESPACE:PATH (the block the player looks at; default none).
     */
    public static void main(String[] args) throws Exception {
        Path pack = Path.of("stubs", "pack");
        Path gameDirectory = Path.of("run");
        boolean creative = true;
        String look = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--pack" -> pack = Path.of(args[++i]);
                case "--gameDir" -> gameDirectory = Path.of(args[++i]);
                case "--survival" -> creative = false;
                case "--creative" -> creative = true;
                case "--look" -> look = args[++i];
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        Path chosenPack = pack;
        Path chosenGameDirectory = gameDirectory;
        boolean chosenCreative = creative;
        String chosenLook = look;
        // The game runs on one thread: the Swing event thread takes the input, the ticks and the frames.
        SwingUtilities.invokeAndWait(() -> {
            try {
                openWindow(start(chosenPack, chosenGameDirectory, chosenCreative, chosenLook));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void openWindow(Minecraft minecraft) {
        int[] mouse = {0, 0, 0};
        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D graphics = (Graphics2D) g.create();
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                graphics.setColor(new Color(0x6F9FD8));
                graphics.fillRect(0, 0, getWidth(), getHeight());
                graphics.scale(GUI_SCALE, GUI_SCALE);
                if (minecraft.screen != null) minecraft.screen.render(new GuiGraphics(graphics), mouse[0], mouse[1], 0f);
                else new GuiGraphics(graphics).drawString(minecraft.font, keyHint(), 4, 4, 0xFFFFFF, true);
                graphics.dispose();
            }
        };
        panel.setPreferredSize(new Dimension(minecraft.guiWidth * GUI_SCALE, minecraft.guiHeight * GUI_SCALE));
        panel.setFocusable(true);
        panel.setFocusTraversalKeysEnabled(false);
        panel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                minecraft.keyboardHandler.keyPress(0L, glfwKey(e), e.getKeyCode(), 1, modifiers(e));
            }

            @Override
            public void keyReleased(KeyEvent e) {
                minecraft.keyboardHandler.keyPress(0L, glfwKey(e), e.getKeyCode(), 0, modifiers(e));
            }

            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (c >= ' ' && c != KeyEvent.CHAR_UNDEFINED && c != 127 && !e.isControlDown()) {
                    minecraft.keyboardHandler.charTyped(0L, c, modifiers(e));
                }
            }
        });
        MouseAdapter mouseInput = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                panel.requestFocusInWindow();
                move(e);
                mouse[2] = e.getButton() == MouseEvent.BUTTON3 ? 1 : e.getButton() == MouseEvent.BUTTON2 ? 2 : 0;
                if (minecraft.screen != null) minecraft.screen.mouseClicked(guiX(e), guiY(e), mouse[2]);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                double dragX = guiX(e) - mouse[0];
                double dragY = guiY(e) - mouse[1];
                move(e);
                if (minecraft.screen != null) minecraft.screen.mouseDragged(guiX(e), guiY(e), mouse[2], dragX, dragY);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                move(e);
                if (minecraft.screen != null) minecraft.screen.mouseReleased(guiX(e), guiY(e), mouse[2]);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                move(e);
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (minecraft.screen != null) minecraft.screen.mouseScrolled(guiX(e), guiY(e), -e.getPreciseWheelRotation());
            }

            private void move(MouseEvent e) {
                mouse[0] = (int) guiX(e);
                mouse[1] = (int) guiY(e);
            }
        };
        panel.addMouseListener(mouseInput);
        panel.addMouseMotionListener(mouseInput);
        panel.addMouseWheelListener(mouseInput);

        JFrame frame = new JFrame("Minecraft 1.20.1 (stand-in) - " + keyHint());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(panel);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        panel.requestFocusInWindow();
        // 20 ticks a second, each followed by a frame.
        new Timer(50, e -> {
            minecraft.tick();
            panel.repaint();
        }).start();
    }

    private static String keyHint() {
        StringBuilder hint = new StringBuilder();
        for (KeyMapping mapping : KeyMapping.all()) {
            hint.append(hint.length() == 0 ? "" : ", ").append("press ").append(KeyEvent.getKeyText(mapping.getKey()))
                    .append(": ").append(mapping.getName());
        }
        return hint.toString();
    }

    private static int glfwKey(KeyEvent e) {
        return GLFW_KEYS.getOrDefault(e.getKeyCode(), e.getKeyCode());
    }

    /** GLFW's modifier bits: Shift 1, Ctrl 2, Alt 4, Super 8. */
    private static int modifiers(KeyEvent e) {
        return (e.isShiftDown() ? 1 : 0) | (e.isControlDown() ? 2 : 0) | (e.isAltDown() ? 4 : 0) | (e.isMetaDown() ? 8 : 0);
    }

    private static double guiX(MouseEvent e) {
        return e.getX() / (double) GUI_SCALE;
    }

    private static double guiY(MouseEvent e) {
        return e.getY() / (double) GUI_SCALE;
    }

    /** Starts the game without a window: registries, the client, then the mods' client entrypoints. */
    public static Minecraft start(Path pack, Path gameDirectory, boolean creative, String targetedBlock) throws Exception {
        bootstrap(pack);
        Minecraft minecraft = new Minecraft(pack, gameDirectory.toFile(), creative,
                targetedBlock == null ? null : new ResourceLocation(targetedBlock));
        // Unlike Fabric Loader, which runs the "main" entrypoints before the "client" ones, this
        // calls only the "client" entrypoints, in the order the class loader lists the
        // fabric.mod.json files.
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
