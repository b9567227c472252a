/* Plain stand-in of the Fabric loader's common entrypoint, for the example host; not the real loader. */
package net.fabricmc.api;

/** The "main" entrypoint named in fabric.mod.json. */
public interface ModInitializer {
    void onInitialize();
}
