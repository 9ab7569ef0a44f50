// Stand-in for a Fabric class (not served by any reachable registry): only the members this mod calls, plus what the host stand-in needs to fire events.
package net.fabricmc.api;

/** A mod's main entrypoint, named in fabric.mod.json. */
public interface ModInitializer {
    void onInitialize();
}
