// Stand-in for CC:Tweaked's LuaTask.
package dan200.computercraft.api.lua;

public interface LuaTask {
  Object[] execute() throws LuaException;
}
