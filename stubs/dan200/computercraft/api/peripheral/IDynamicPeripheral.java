// Stand-in for CC:Tweaked's IDynamicPeripheral.
package dan200.computercraft.api.peripheral;

import dan200.computercraft.api.lua.*;

public interface IDynamicPeripheral extends IPeripheral {
  String[] getMethodNames();
  MethodResult callMethod(IComputerAccess computer, ILuaContext context, int method, IArguments arguments) throws LuaException;
}
