// Stand-in for NeoForge's RegisterCapabilitiesEvent.
package net.neoforged.neoforge.capabilities;

import java.util.List;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.*;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
  @SuppressWarnings("unchecked")
  public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
    capability.providers.add((level, pos, state, be, context) -> be != null && be.getType() == type ? provider.getCapability((BE) be, context) : null);
  }

  /**
   * An empty block list is accepted and matches nothing; NeoForge rejects it.
   */
  public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
    capability.providers.add((level, pos, state, be, context) -> List.of(blocks).contains(state.getBlock()) ? provider.getCapability(level, pos, state, be, context) : null);
  }
}
