// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag {
  private final Map<String, Object> tags = new HashMap<>();

  public void putInt(String key, int value) { tags.put(key, value); }
  public void putString(String key, String value) { tags.put(key, value); }
  public void put(String key, CompoundTag value) { tags.put(key, value); }
  public int getInt(String key) { return tags.get(key) instanceof Integer i ? i : 0; }
  public String getString(String key) { return tags.get(key) instanceof String s ? s : ""; }
  public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
  public boolean contains(String key) { return tags.containsKey(key); }
  public Set<String> getAllKeys() { return tags.keySet(); }
}
