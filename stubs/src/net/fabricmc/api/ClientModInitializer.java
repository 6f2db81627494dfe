// Stand-in for Fabric Loader's interface of the same name (see README: stubs/), not the real loader.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
