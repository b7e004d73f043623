// Stand-in for Minecraft's BlockPlaceContext.
package net.minecraft.world.item.context;

import net.minecraft.core.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public class BlockPlaceContext extends UseOnContext {
  public BlockPlaceContext(Player player, InteractionHand hand, BlockPos pos, Direction face) { super(player, hand, pos, face); }
  public Direction getHorizontalDirection() { return getPlayer().getDirection(); }
}
