// Stand-in for Minecraft's CustomData; it keeps the tag it is given, not a copy.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public record CustomData(CompoundTag tag) {
  public static CustomData of(CompoundTag tag) { return new CustomData(tag); }
  public boolean contains(String key) { return tag.contains(key); }
  public CompoundTag copyTag() { return tag; }
}
