/*
 * Exposes a redstone router block entity to Lua as type redstone_router and forwards each of its
 * three functions straight to that block entity.
 */
package com.milezo.ccrr.peripheral;

import com.milezo.ccrr.block.RedstoneRouterBE;

import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

/**
 * Lua access to a redstone router's outputs. Offsets and faces are in the router's local frame.
 */
public class RedstoneRouterPeripheral implements IPeripheral {

  private final RedstoneRouterBE be;

  public RedstoneRouterPeripheral(RedstoneRouterBE be) {
    this.be = be;
  }

  @Override
  public String getType() {
    return "redstone_router";
  }

  @Override
  public boolean equals(IPeripheral other) {
    // Two wrappers count as the same peripheral only when they wrap the same block entity object.
    return other instanceof RedstoneRouterPeripheral rrp && rrp.be == be;
  }

  /**
   * mainThread = true makes CC run the call on the server thread.
   */
  @LuaFunction(mainThread = true)
  public void setRedstone(int relX, int relY, int relZ, String face, int power) {
    be.setRedstoneOutput(relX, relY, relZ, face, power);
  }

  @LuaFunction(mainThread = true)
  public int getRedstone(int relX, int relY, int relZ, String face) {
    return be.getStoredSignal(relX, relY, relZ, face);
  }

  @LuaFunction(mainThread = true)
  public void clearAll() {
    be.clearAll();
  }
}
