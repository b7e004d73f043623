// Stand-in for Minecraft's Level: blocks, block entities, ticks on demand.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements BlockGetter {
  private final boolean clientSide;
  private final Map<BlockPos, BlockState> states = new HashMap<>();
  private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

  protected Level(boolean clientSide) { this.clientSide = clientSide; }
  public boolean isClientSide() { return clientSide; }
  @Override public BlockState getBlockState(BlockPos pos) { return states.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
  @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
  public void removeBlockEntity(BlockPos pos) { blockEntities.remove(pos); }
  /**
   * The game's getSignal also adds the direct signal when the block here is a redstone conductor,
   * but this stub returns only the state's own signal.
   */
  public int getSignal(BlockPos pos, Direction direction) { return getBlockState(pos).getSignal(this, pos, direction); }
  /** No block here reacts. */
  public void updateNeighborsAt(BlockPos pos, Block block) {}

  public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
    return capability.getCapability(this, pos, null, null, context);
  }

  /** As in the game, the old state's onRemove runs and a kept block entity takes the new state. */
  public boolean setBlock(BlockPos pos, BlockState state, int flags) {
    // The flags argument is ignored here, so no neighbour updates, client sync or lighting work
    // happen, unlike the game.
    BlockState old = getBlockState(pos);
    if (old == state) return false;
    states.put(pos, state);
    old.onRemove(this, pos, state, false);
    BlockEntity kept = blockEntities.get(pos);
    if (kept != null) kept.setBlockState(state);
    else if (state.getBlock() instanceof EntityBlock entityBlock) {
      BlockEntity created = entityBlock.newBlockEntity(pos, state);
      created.setLevel(this);
      blockEntities.put(pos, created);
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  public void tickBlockEntities() {
    for (BlockEntity be : List.copyOf(blockEntities.values())) {
      BlockState state = be.getBlockState();
      BlockEntityTicker<BlockEntity> ticker = state.getBlock() instanceof EntityBlock entityBlock
          ? entityBlock.getTicker(this, state, (BlockEntityType<BlockEntity>) be.getType()) : null;
      if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }
  }
}
