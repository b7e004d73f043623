// Stand-in for Minecraft's BlockBehaviour, with the state base the mixin targets.
package net.minecraft.world.level.block.state;

import net.minecraft.core.*;
import net.minecraft.world.level.*;

public abstract class BlockBehaviour {
  protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
    if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
  }

  public static class Properties {
    public static Properties of() { return new Properties(); }
  }

  public abstract static class BlockStateBase {
    /** Mixins are not applied here: the host puts what a RETURN injection does into this hook. */
    public static SignalInjection getSignalReturn = (state, level, pos, direction, signal) -> signal;

    /** No block here gives power of its own. */
    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) { return getSignalReturn.apply(this, level, pos, direction, 0); }

    public interface SignalInjection {
      int apply(BlockStateBase state, BlockGetter level, BlockPos pos, Direction direction, int signal);
    }
  }
}
