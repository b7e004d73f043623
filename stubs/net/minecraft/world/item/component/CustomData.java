// Stand-in for Minecraft's CustomData.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public record CustomData(CompoundTag tag) {
  public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }
  public boolean contains(String key) { return tag.contains(key); }
  public CompoundTag copyTag() { return tag.copy(); }
}
