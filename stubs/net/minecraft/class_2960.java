// Stand-in for a Minecraft server class (not served by any reachable registry): only the members this mod calls, plus what the host stand-in needs.
package net.minecraft;

/** An id, namespace:path; its translation key is namespace.path with each / turned into a dot. */
public record class_2960(String namespace, String path) {
    public String method_42094() {
        return namespace + "." + path.replace('/', '.');
    }
}
