// Stand-in for NeoForge's FluidTank.
package net.neoforged.neoforge.fluids.capability.templates;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class FluidTank implements IFluidHandler {
  private final int capacity;
  private FluidStack fluid = FluidStack.EMPTY;

  public FluidTank(int capacity) { this.capacity = capacity; }
  @Override public int getTanks() { return 1; }
  @Override public FluidStack getFluidInTank(int tank) { return fluid; }

  @Override public int fill(FluidStack resource, FluidAction action) {
    if (!fluid.isEmpty() && fluid.getFluid() != resource.getFluid()) return 0;
    int filled = Math.min(capacity - fluid.getAmount(), resource.getAmount());
    if (action == FluidAction.EXECUTE && filled > 0) fluid = resource.copyWithAmount(fluid.getAmount() + filled);
    return filled;
  }

  @Override public FluidStack drain(FluidStack resource, FluidAction action) {
    // Only the fluid is compared here, while NeoForge's tank also requires matching data
    // components.
    return resource.getFluid() == fluid.getFluid() ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
  }

  @Override public FluidStack drain(int maxDrain, FluidAction action) {
    int drained = Math.min(maxDrain, fluid.getAmount());
    FluidStack result = fluid.copyWithAmount(drained);
    if (action == FluidAction.EXECUTE && drained > 0) fluid = fluid.copyWithAmount(fluid.getAmount() - drained);
    return result;
  }
}
