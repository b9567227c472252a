/* Plain stand-in of the Fabric loader's client entrypoint, for the example host; not the real loader. */
package net.fabricmc.api;

/** The "client" entrypoint named in fabric.mod.json. */
public interface ClientModInitializer {
    void onInitializeClient();
}
