// Stand-in for NeoForge's FluidStack.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.level.material.*;

public final class FluidStack {
  public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

  private final Fluid fluid;
  private int amount;

  public FluidStack(Fluid fluid, int amount) { this.fluid = fluid; this.amount = amount; }
  public boolean isEmpty() { return fluid == Fluids.EMPTY || amount <= 0; }
  public Fluid getFluid() { return isEmpty() ? Fluids.EMPTY : fluid; }
  public int getAmount() { return isEmpty() ? 0 : amount; }
  public void setAmount(int amount) { this.amount = amount; }
  /**
   * Works on an empty stack too, so a positive amount can refill it; NeoForge returns EMPTY.
   */
  public FluidStack copyWithAmount(int n) { return new FluidStack(fluid, n); }
  public FluidStack copy() { return copyWithAmount(amount); }
}
