// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
  private final Map<ResourceLocation, T> byId = new HashMap<>();
  private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

  public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
    // A repeated id or value overwrites here; Minecraft's registry throws.
    registry.byId.put(id, value);
    registry.byValue.put(value, id);
    return value;
  }

  public ResourceLocation getKey(T value) { return byValue.get(value); }
  public T get(ResourceLocation id) { return byId.get(id); }
}
