// Stand-in for NeoForge's BlockCapability.
package net.neoforged.neoforge.capabilities;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
  final List<IBlockCapabilityProvider<T, C>> providers = new ArrayList<>();

  public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity be, C context) {
    for (IBlockCapabilityProvider<T, C> provider : providers) {
      // Unlike NeoForge, the block entity is fetched even when the state has none.
      T found = provider.getCapability(level, pos, state != null ? state : level.getBlockState(pos), be != null ? be : level.getBlockEntity(pos), context);
      if (found != null) return found;
    }
    return null;
  }
}
