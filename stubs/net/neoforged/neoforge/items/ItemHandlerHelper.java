// Stand-in for NeoForge's ItemHandlerHelper.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
  /**
   * A null inventory throws here; NeoForge returns the stack unchanged.
   */
  public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
    for (int pass = 0; pass < 2; pass++) {
      for (int slot = 0; slot < inventory.getSlots() && !stack.isEmpty(); slot++) {
        ItemStack in = inventory.getStackInSlot(slot);
        if (pass == 0 ? ItemStack.isSameItemSameComponents(in, stack) : in.isEmpty()) stack = inventory.insertItem(slot, stack, simulate);
      }
    }
    return stack;
  }
}
