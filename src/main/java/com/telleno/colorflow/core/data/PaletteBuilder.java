package com.telleno.colorflow.core.data;

import com.telleno.colorflow.core.color.ColorMath;
import com.telleno.colorflow.core.platform.Platform;
import com.telleno.colorflow.core.util.Json;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a {@link BlockPalette} from the block assets the platform exposes.
 *
 * <p>For each registered block the build resolves its model chain to a set of
 * textures, area-averages those textures in linear light (alpha-weighted) and
 * stores the result. It never fails as a whole: any single block that cannot be
 * analysed is simply skipped.
 *
 * <p>Blocks whose models carry a tint index get the default biome tint baked in.
 */
public final class PaletteBuilder {

    /** Blocks that are structural/invisible and would only add noise. */
    private static final Set<String> SKIPPED = Set.of(
        "air", "cave_air", "void_air", "barrier", "light", "structure_void", "moving_piston",
        "nether_portal", "end_portal", "end_gateway", "fire", "soul_fire", "water", "lava",
        "bubble_column", "jigsaw", "structure_block", "command_block", "chain_command_block",
        "repeating_command_block");

    // Default tints, applied to blocks whose models are tinted.
    private static final int GRASS_TINT = 0x79C05A;
    private static final int FOLIAGE_TINT = 0x59AE30;
    private static final int WATER_TINT = 0x3F76E4;
    private static final int STEM_TINT = 0xE0C71C;

    private static final Logger LOGGER = LoggerFactory.getLogger("Colorflow");

    private final Platform platform;
    private final Map<String, Map<String, Object>> modelCache = new HashMap<>();

    public PaletteBuilder(Platform platform) {
        this.platform = platform;
    }

    /** Builds the palette. {@code progress} receives values in [0,1]. */
    public BlockPalette build(Consumer<Float> progress) {
        List<Platform.RawBlock> raw = platform.listBlocks();
        LOGGER.info("Colorflow: registry reported {} blocks", raw.size());
        List<BlockEntry> entries = new ArrayList<>(raw.size());
        int failed = 0;

        int index = 0;
        for (Platform.RawBlock block : raw) {
            index++;
            // Progress is reported once every 32 blocks to keep callback traffic low, and a final
            // 1 is always sent after the loop.
            if (progress != null && (index & 31) == 0) progress.accept((float) index / Math.max(1, raw.size()));
            if ("minecraft".equals(block.namespace) && SKIPPED.contains(block.path)) continue;
            try {
                BlockEntry entry = analyse(block);
                if (entry != null) entries.add(entry);
                else if (failed < 8) {
                    LOGGER.warn("Colorflow: no colour for {}:{} (texture/modelless)", block.namespace, block.path);
                    failed++;
                }
            } catch (Exception e) {
                if (failed < 8) {
                    LOGGER.warn("Colorflow: failed to analyse {}:{} — {}", block.namespace, block.path, e.toString());
                    failed++;
                }
            }
        }
        // The cache only lives for one build, so a later build reads the resources again.
        modelCache.clear();
        if (progress != null) progress.accept(1f);
        LOGGER.info("Colorflow: resolved {} of {} blocks", entries.size(), raw.size());
        return new BlockPalette(entries);
    }

    private BlockEntry analyse(Platform.RawBlock block) {
        Map<String, Object> model = resolveBlockModel(block);
        TextureSet textures = collectTextures(model, block);
        int rgb = averageColour(textures, block.namespace);
        boolean animated = textures.animated;
        // A negative value means no opaque texel was found. The block then falls back to the
        // platform's colour or, if that is also negative, is dropped.
        if (rgb < 0) {
            if (block.fallbackRgb < 0) return null;
            rgb = block.fallbackRgb;
        }
        boolean tinted = textures.tinted;
        // The tint is also applied to a fallback colour when the model chain is tinted.
        if (tinted) rgb = applyTint(rgb, block.path);
        BlockEntry.Shape shape = shapeOf(block.path, textures.parents);
        return new BlockEntry(block.namespace, block.path, block.handle, rgb, shape, tinted, animated);
    }

    // --- model resolution -------------------------------------------------

    /** Finds the model a block renders with, via its blockstate when present. */
    private Map<String, Object> resolveBlockModel(Platform.RawBlock block) {
        byte[] stateBytes = platform.readResource(block.namespace, "blockstates/" + block.path + ".json");
        String modelRef = null;
        if (stateBytes != null) {
            Map<String, Object> blockstate = Json.parseObject(new String(stateBytes, StandardCharsets.UTF_8));
            modelRef = firstModelOf(blockstate);
        }
        // With no blockstate, or none naming a model, the block id is guessed as its own model,
        // e.g. "ns:block/path".
        if (modelRef == null) modelRef = block.namespace + ":block/" + block.path;
        return loadModel(modelRef, 0);
    }

    /** Extracts a representative model reference from a blockstate snippet. */
    private String firstModelOf(Map<String, Object> blockstate) {
        if (blockstate == null) return null;
        Map<String, Object> variants = Json.asObject(blockstate.get("variants"));
        if (variants != null) {
            // The first variant that yields a model wins. Which one comes first depends on the map
            // order Json returns.
            for (Object value : variants.values()) {
                String model = modelOfVariant(value);
                if (model != null) return model;
            }
        }
        List<Object> multipart = Json.asArray(blockstate.get("multipart"));
        if (multipart != null) {
            for (Object part : multipart) {
                Map<String, Object> obj = Json.asObject(part);
                if (obj == null) continue;
                String model = modelOfVariant(obj.get("apply"));
                if (model != null) return model;
            }
        }
        return null;
    }

    private String modelOfVariant(Object variant) {
        Map<String, Object> obj = Json.asObject(variant);
        if (obj != null) {
            String model = Json.asString(obj.get("model"));
            if (model != null) return model;
            Map<String, Object> nested = Json.asObject(obj.get("model"));
            if (nested != null) {
                String inner = Json.asString(nested.get("model"));
                if (inner != null) return inner;
            }
        }
        List<Object> list = Json.asArray(variant);
        // A list of weighted alternatives is represented by its first entry.
        if (list != null && !list.isEmpty()) return modelOfVariant(list.get(0));
        return null;
    }

    /** Loads a model JSON, resolving it without its parents (parents stay as refs). */
    private Map<String, Object> loadModel(String reference, int depth) {
        // Returns null past depth 8. It also returns null when the resource is missing or does not
        // parse.
        if (reference == null || depth > 8) return null;
        // Normalising makes "stone", "#stone" and "minecraft:stone" share one cache entry. It also
        // guarantees the colon that the split below relies on.
        String key = normalise(reference);
        Map<String, Object> cached = modelCache.get(key);
        if (cached != null) return cached;

        int colon = key.indexOf(':');
        String namespace = key.substring(0, colon);
        String path = key.substring(colon + 1);
        byte[] bytes = platform.readResource(namespace, "models/" + path + ".json");
        if (bytes == null) return null;
        Map<String, Object> model = Json.parseObject(new String(bytes, StandardCharsets.UTF_8));
        // Only parsed models are cached, so a missing or unparsable model is re-read on every
        // request.
        if (model != null) modelCache.put(key, model);
        return model;
    }

    private static String normalise(String reference) {
        String ref = reference.startsWith("#") ? reference.substring(1) : reference;
        return ref.contains(":") ? ref : "minecraft:" + ref;
    }

    // --- texture collection -----------------------------------------------

    /** The textures a model chain resolves to, plus a couple of render flags. */
    private static final class TextureSet {
        final Set<String> textures = new LinkedHashSet<>();
        final List<String> parents = new ArrayList<>();
        boolean tinted;
        boolean animated;
    }

    /**
     * Walks the model chain collecting texture variables from every model in it
     * (children win), then resolves variables to actual texture references and
     * applies a sensible pick: prefer the standard faces, else whatever exists.
     * Also gathers every parent id so the shape can be classified from intent.
     */
    private TextureSet collectTextures(Map<String, Object> model, Platform.RawBlock block) {
        TextureSet set = new TextureSet();
        Map<String, String> variables = new HashMap<>();
        // Follow the parent chain, at most eight models deep.
        int depth = 0;
        // The chain is walked child first, and putIfAbsent keeps the first value seen, so a
        // child's texture overrides its parent's. At most eight models are visited.
        for (Map<String, Object> current = model; current != null && depth++ < 8;
             current = loadModel(Json.asString(current.get("parent")), depth)) {
            Map<String, Object> textures = Json.asObject(current.get("textures"));
            if (textures != null) {
                for (Map.Entry<String, Object> e : textures.entrySet()) {
                    String value = Json.asString(e.getValue());
                    if (value != null) variables.putIfAbsent(e.getKey(), value);
                }
            }
            List<Object> elements = Json.asArray(current.get("elements"));
            // Once any model in the chain has a tinted face, the flag stays set.
            if (elements != null && !set.tinted) set.tinted = hasTintIndex(elements);
            String parent = Json.asString(current.get("parent"));
            if (parent == null) break;
            // Parents are recorded nearest first, so shapeOf examines the closest ancestor before
            // the others.
            set.parents.add(normalise(parent));
        }
        // Prefer the conventional "what the outside looks like" variables first.
        String[] preferred = {"all", "top", "side", "end", "north", "front", "texture", "cross", "particle"};
        for (String key : preferred) {
            String value = variables.get(key);
            String resolved = resolveVariable(value, variables, 0);
            if (resolved != null) set.textures.add(resolved);
        }
        // Otherwise fall back to every variable the chain defines.
        if (set.textures.isEmpty()) {
            // This falls back to HashMap order, so which textures land among the three sampled
            // ones is arbitrary.
            for (String value : variables.values()) {
                String resolved = resolveVariable(value, variables, 0);
                if (resolved != null) set.textures.add(resolved);
            }
        }
        // As a last resort the texture is guessed from the block id.
        if (set.textures.isEmpty()) set.textures.add(block.namespace + ":block/" + block.path);
        return set;
    }

    // Faces that carry a tintindex mark the block as a biome-tinted colormap user.
    private static boolean hasTintIndex(List<Object> elements) {
        for (Object element : elements) {
            Map<String, Object> el = Json.asObject(element);
            if (el == null) continue;
            Map<String, Object> faces = Json.asObject(el.get("faces"));
            if (faces == null) continue;
            for (Object face : faces.values()) {
                Map<String, Object> f = Json.asObject(face);
                if (f != null && f.get("tintindex") != null) return true;
            }
        }
        return false;
    }

    /** Follows {@code #references} until a literal namespaced texture is reached. */
    private String resolveVariable(String value, Map<String, String> variables, int depth) {
        if (value == null || depth > 6) return null;
        // A chain of "#" hops ends after six steps, which turns a cyclic reference into null
        // instead of endless recursion.
        if (value.startsWith("#")) return resolveVariable(variables.get(value.substring(1)), variables, depth + 1);
        return normalise(value);
    }

    /**
     * Alpha-weighted average of up to three referenced textures, in linear light.
     * Only the first square frame of a taller texture is sampled, and such a texture marks the
     * set animated.
     */
    private int averageColour(TextureSet textures, String fallbackNamespace) {
        double sumR = 0, sumG = 0, sumB = 0;
        long weight = 0;
        int used = 0;
        for (String ref : textures.textures) {
            // Only textures that decoded count toward the three. Missing or undecodable ones are
            // skipped without using a slot.
            if (used >= 3) break; // at most three textures are averaged
            int colon = ref.indexOf(':');
            String namespace = colon < 0 ? fallbackNamespace : ref.substring(0, colon);
            String path = colon < 0 ? ref : ref.substring(colon + 1);
            byte[] png = platform.readResource(namespace, "textures/" + path + ".png");
            if (png == null) continue;
            Platform.Image image;
            try {
                image = platform.decodeImage(png);
            } catch (Exception e) {
                continue;
            }
            if (image == null || image.width <= 0 || image.height <= 0) continue;
            // Animated textures are vertical strips of square frames; take the first.
            int rows = image.height > image.width ? image.width : image.height;
            if (image.height > image.width) textures.animated = true;
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < image.width; x++) {
                    int argb = image.pixels[y * image.width + x];
                    int alpha = (argb >>> 24) & 0xFF;
                    // Texels are pooled across all textures, each weighted by its alpha. A 32x32
                    // texture therefore counts four times as much as a 16x16 one.
                    if (alpha < 24) continue; // ignore nearly transparent texels
                    sumR += ColorMath.toLinear(((argb >> 16) & 0xFF) / 255.0) * alpha;
                    sumG += ColorMath.toLinear(((argb >> 8) & 0xFF) / 255.0) * alpha;
                    sumB += ColorMath.toLinear((argb & 0xFF) / 255.0) * alpha;
                    weight += alpha;
                }
            }
            used++;
        }
        // A weight of zero means no texel reached alpha 24.
        if (weight == 0) return -1;
        return ColorMath.pack(
            ColorMath.toByte(sumR / weight),
            ColorMath.toByte(sumG / weight),
            ColorMath.toByte(sumB / weight));
    }


    /** Multiplies a colour by the default tint for this block. */
    private static int applyTint(int rgb, String path) {
        int tint;
        // Checks run in order, so a path matching several words gets the first tint. Any other
        // tinted block gets the grass tint.
        if (path.contains("leaves") || path.contains("vine") || path.contains("lily")) tint = FOLIAGE_TINT;
        else if (path.contains("water") || path.contains("cauldron")) tint = WATER_TINT;
        else if (path.contains("stem")) tint = STEM_TINT;
        else tint = GRASS_TINT;
        // Each channel is multiplied and truncated. A channel of 128 against 0x79 (121) gives
        // 128*121/255 = 60, and white becomes the tint itself.
        return ColorMath.pack(
            ColorMath.red(rgb) * ColorMath.red(tint) / 255,
            ColorMath.green(rgb) * ColorMath.green(tint) / 255,
            ColorMath.blue(rgb) * ColorMath.blue(tint) / 255);
    }

    private static final Set<String> CUBE_PARENTS = Set.of(
        "minecraft:block/cube", "minecraft:block/cube_all", "minecraft:block/cube_column",
        "minecraft:block/cube_column_horizontal", "minecraft:block/cube_bottom_top",
        "minecraft:block/cube_top", "minecraft:block/cube_mirrored", "minecraft:block/cube_mirrored_all",
        "minecraft:block/cube_north_west_mirrored", "minecraft:block/cube_directional",
        "minecraft:block/orientable", "minecraft:block/orientable_with_bottom",
        "minecraft:block/orientable_vertical", "minecraft:block/template_glazed_terracotta",
        "minecraft:block/leaves", "minecraft:block/observer", "minecraft:block/piston",
        "minecraft:block/template_command_block", "minecraft:block/cube_column_uv_locked_x");

    /** Derives the shape from the id suffix, then the model ancestry. */
    static BlockEntry.Shape shapeOf(String path, List<String> parents) {
        String p = path.toLowerCase(Locale.ROOT);
        // Id suffixes take precedence over model ancestry. "snow" is matched by exact name.
        if (p.endsWith("_slab") || p.equals("snow")) return BlockEntry.Shape.SLAB;
        if (p.endsWith("_stairs")) return BlockEntry.Shape.STAIRS;
        if (p.endsWith("_wall")) return BlockEntry.Shape.WALL;
        if (p.endsWith("_fence") || p.endsWith("_fence_gate")) return BlockEntry.Shape.FENCE;
        if (p.endsWith("_pane") || p.endsWith("_bars") || p.endsWith("_grate")) return BlockEntry.Shape.PANE;
        // "_trapdoor" does not end in "_door", so it needs its own check.
        if (p.endsWith("_door") || p.endsWith("_trapdoor")) return BlockEntry.Shape.DOOR;
        if (p.endsWith("carpet") || p.endsWith("_rug")) return BlockEntry.Shape.CARPET;

        Set<String> set = new HashSet<>(parents);
        // A known cube template anywhere in the ancestry makes the block full, before any
        // plant-like parent is considered.
        for (String cube : CUBE_PARENTS) if (set.contains(cube)) return BlockEntry.Shape.FULL;
        for (String parent : parents) {
            // The first matching ancestor, nearest first, decides between plant and a generic
            // cube.
            if (parent.contains("cross") || parent.contains("crop") || parent.contains("tinted_cross")) {
                return BlockEntry.Shape.PLANT;
            }
            if (parent.contains("cube")) return BlockEntry.Shape.FULL;
        }
        return BlockEntry.Shape.OTHER;
    }
}
