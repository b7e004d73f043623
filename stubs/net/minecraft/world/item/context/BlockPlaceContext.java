// Stand-in for Minecraft's BlockPlaceContext; takes the way the player looks, not a hit result.
package net.minecraft.world.item.context;

import net.minecraft.core.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public class BlockPlaceContext extends UseOnContext {
  private final Direction looking;

  public BlockPlaceContext(Player player, InteractionHand hand, BlockPos pos, Direction face, Direction looking) {
    super(player, hand, pos, face);
    this.looking = looking;
  }

  public Direction getHorizontalDirection() { return looking; }
}
