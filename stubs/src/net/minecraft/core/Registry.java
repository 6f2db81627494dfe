// Stand-in for Minecraft's type of the same name (an interface there; see README: stubs/), not the real game.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new LinkedHashMap<>();

    public static <T> T register(Registry<? super T> registry, ResourceLocation key, T value) {
        registry.byKey.put(key, value);
        registry.keys.put(value, key);
        return value;
    }

    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }

    public T get(ResourceLocation key) {
        return byKey.get(key);
    }

    @Override
    public Iterator<T> iterator() {
        return byKey.values().iterator();
    }
}
