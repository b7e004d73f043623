// Stand-in for CC:Tweaked's generic peripherals; with no wired network, no peripheral can be named.
package dan200.computercraft.impl;

import dan200.computercraft.api.lua.*;
import dan200.computercraft.api.peripheral.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

public final class Peripherals {
  public static IPeripheral getGenericPeripheral(ServerLevel level, BlockPos pos, Direction side, BlockEntity be) {
    if (be == null) return null;
    IItemHandler items = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side);
    IFluidHandler fluids = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, side);
    return items == null && fluids == null ? null : new Generic(be, items, fluids);
  }

  private record Generic(BlockEntity be, IItemHandler items, IFluidHandler fluids) implements IDynamicPeripheral {
    @Override public String getType() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(be.getBlockState().getBlock())); }
    @Override public boolean equals(IPeripheral other) { return other instanceof Generic g && g.be == be; }

    @Override public String[] getMethodNames() {
      List<String> names = new ArrayList<>();
      // Inventories here lack CC:Tweaked's getItemDetail and getItemLimit, so an item handler adds
      // four methods, not six.
      if (items != null) names.addAll(List.of("size", "list", "pushItems", "pullItems"));
      if (fluids != null) names.addAll(List.of("tanks", "pushFluid", "pullFluid"));
      return names.toArray(new String[0]);
    }

    @Override public MethodResult callMethod(IComputerAccess computer, ILuaContext context, int method, IArguments args) throws LuaException {
      String name = getMethodNames()[method];
      return context.executeMainThreadTask(() -> {
        // list and tanks: what each non-empty slot or tank holds, by 1-based index.
        Map<Integer, String> held = new TreeMap<>();
        switch (name) {
          case "size" -> { return new Object[] {items.getSlots()}; }
          case "pushItems", "pushFluid" -> throw new LuaException("Target '" + args.getString(0) + "' does not exist");
          case "pullItems", "pullFluid" -> throw new LuaException("Source '" + args.getString(0) + "' does not exist");
          case "list" -> {
            for (int i = 0; i < items.getSlots(); i++) {
              ItemStack s = items.getStackInSlot(i);
              // Each entry is a string such as "3 minecraft:stone" here; CC:Tweaked's list and
              // tanks give tables with name and count or amount.
              if (!s.isEmpty()) held.put(i + 1, s.getCount() + " " + BuiltInRegistries.ITEM.getKey(s.getItem()));
            }
          }
          default -> {
            for (int i = 0; i < fluids.getTanks(); i++) {
              FluidStack s = fluids.getFluidInTank(i);
              if (!s.isEmpty()) held.put(i + 1, s.getAmount() + " mB " + BuiltInRegistries.FLUID.getKey(s.getFluid()));
            }
          }
        }
        return new Object[] {held};
      });
    }
  }
}
