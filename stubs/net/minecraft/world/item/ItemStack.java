// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.component.DataComponentType;

public final class ItemStack {
  public static final ItemStack EMPTY = new ItemStack(null, 0);

  private final Item item;
  private final int count;
  private final Map<DataComponentType<?>, Object> components = new HashMap<>();

  public ItemStack(Item item) { this(item, 1); }
  public ItemStack(Item item, int count) { this.item = item; this.count = count; }
  public boolean isEmpty() { return item == null || count <= 0; }
  /**
   * An empty stack gives null here; Minecraft gives air.
   */
  public Item getItem() { return isEmpty() ? null : item; }
  public int getCount() { return isEmpty() ? 0 : count; }
  public int getMaxStackSize() { return isEmpty() ? 64 : item.maxStackSize; }
  public ItemStack copy() { return copyWithCount(count); }
  @SuppressWarnings("unchecked") public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
  public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }
  public void remove(DataComponentType<?> type) { components.remove(type); }

  public ItemStack copyWithCount(int n) {
    ItemStack copy = new ItemStack(item, n);
    copy.components.putAll(components);
    return copy;
  }

  public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
    return a.getItem() == b.getItem() && a.components.equals(b.components);
  }
}
