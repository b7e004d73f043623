// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Item {
  final int maxStackSize;

  public Item(Properties properties) { maxStackSize = properties.maxStackSize; }
  public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

  /**
   * Food is ignored here; Minecraft's Item starts eating an edible item instead of passing.
   */
  public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
    return InteractionResultHolder.pass(player.getItemInHand(hand));
  }

  public static class Properties {
    private int maxStackSize = 64;

    public Properties stacksTo(int size) { maxStackSize = size; return this; }
  }
}
