// Stand-in for Minecraft's ResourceLocation.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
  public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
    return new ResourceLocation(namespace, path);
  }

  /** "a:b", or "minecraft:b" for "b". */
  public static ResourceLocation parse(String id) {
    // Unlike Minecraft's, no invalid-character check or throw.
    int colon = id.indexOf(':');
    return colon < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
  }

  @Override public String toString() { return namespace + ":" + path; }
}
