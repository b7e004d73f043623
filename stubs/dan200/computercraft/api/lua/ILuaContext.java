// Stand-in for CC:Tweaked's ILuaContext.
package dan200.computercraft.api.lua;

public interface ILuaContext {
  MethodResult executeMainThreadTask(LuaTask task) throws LuaException;
}
