// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
  private final Block block;
  private final Map<Property<?>, Object> values;

  public BlockState(Block block, Map<Property<?>, Object> values) { this.block = block; this.values = values; }
  public Block getBlock() { return block; }
  public boolean is(Block other) { return block == other; }
  public boolean isAir() { return block == Blocks.AIR; }
  public boolean hasBlockEntity() { return block instanceof EntityBlock; }
  public boolean hasProperty(Property<?> property) { return values.containsKey(property); }
  public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moved) { block.onRemove(this, level, pos, newState, moved); }

  /**
   * A property the state lacks gives null in this stub, while the game's getValue throws, and
   * setValue here adds an absent property instead of throwing.
   */
  @SuppressWarnings("unchecked") public <T extends Comparable<T>> T getValue(Property<T> property) { return (T) values.get(property); }

  public <T extends Comparable<T>> BlockState setValue(Property<T> property, T value) {
    Map<Property<?>, Object> changed = new HashMap<>(values);
    changed.put(property, value);
    return block.stateOf(changed);
  }
}
