// Stand-in for NeoForge's IFluidHandler.
package net.neoforged.neoforge.fluids.capability;

import net.neoforged.neoforge.fluids.FluidStack;

public interface IFluidHandler {
  enum FluidAction { EXECUTE, SIMULATE }

  /**
   * NeoForge's interface also declares getTankCapacity and isFluidValid.
   */
  int getTanks();
  FluidStack getFluidInTank(int tank);
  /** Returns the amount filled. */
  int fill(FluidStack resource, FluidAction action);
  FluidStack drain(FluidStack resource, FluidAction action);
  FluidStack drain(int maxDrain, FluidAction action);
}
