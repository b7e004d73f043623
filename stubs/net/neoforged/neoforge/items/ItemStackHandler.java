// Stand-in for NeoForge's ItemStackHandler.
package net.neoforged.neoforge.items;

import java.util.*;
import net.minecraft.world.item.ItemStack;

/**
 * NeoForge's class also calls onContentsChanged after each slot change, but this stub has no such
 * hook.
 */
public class ItemStackHandler implements IItemHandler {
  private final List<ItemStack> stacks;

  public ItemStackHandler(int size) { stacks = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY)); }
  @Override public int getSlots() { return stacks.size(); }
  @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
  public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); }

  @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
    ItemStack in = stacks.get(slot);
    if (!in.isEmpty() && !ItemStack.isSameItemSameComponents(in, stack)) return stack;
    int moved = Math.min(Math.min(64, stack.getMaxStackSize()) - in.getCount(), stack.getCount());
    if (moved <= 0) return stack;
    if (!simulate) stacks.set(slot, stack.copyWithCount(in.getCount() + moved));
    return stack.copyWithCount(stack.getCount() - moved);
  }

  @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
    ItemStack in = stacks.get(slot);
    int taken = Math.min(amount, in.getCount());
    if (taken <= 0) return ItemStack.EMPTY;
    if (!simulate) stacks.set(slot, in.copyWithCount(in.getCount() - taken));
    return in.copyWithCount(taken);
  }
}
