// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.Property;

public class Block extends BlockBehaviour {
  private final Map<Map<Property<?>, Object>, BlockState> states = new HashMap<>();
  private BlockState defaultState;

  public Block(Properties properties) {
    StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>();
    createBlockStateDefinition(builder);
    Map<Property<?>, Object> values = new HashMap<>();
    builder.properties.forEach(p -> values.put(p, p.getPossibleValues().get(0)));
    defaultState = stateOf(values);
  }

  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
  protected final void registerDefaultState(BlockState state) { defaultState = state; }
  public final BlockState defaultBlockState() { return defaultState; }
  public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }
  /**
   * States are built on demand and cached here, while the game builds every property combination
   * up front.
   */
  public BlockState stateOf(Map<Property<?>, Object> values) { return states.computeIfAbsent(values, v -> new BlockState(this, v)); }
}
