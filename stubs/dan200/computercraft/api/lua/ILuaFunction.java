// Stand-in for CC:Tweaked's ILuaFunction.
package dan200.computercraft.api.lua;

public interface ILuaFunction {
  MethodResult call(IArguments arguments) throws LuaException;
}
