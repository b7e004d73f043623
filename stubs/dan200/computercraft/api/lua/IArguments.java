// Stand-in for CC:Tweaked's IArguments.
package dan200.computercraft.api.lua;

import java.util.Optional;

public interface IArguments {
  Object get(int index);
  IArguments drop(int count);
  default IArguments escapes() throws LuaException { return this; }

  default int getInt(int index) throws LuaException {
    if (get(index) instanceof Number n) return n.intValue();
    throw badArgument(index, "number");
  }

  default String getString(int index) throws LuaException {
    if (get(index) instanceof String s) return s;
    throw badArgument(index, "string");
  }

  default Optional<Integer> optInt(int index) throws LuaException { return get(index) == null ? Optional.empty() : Optional.of(getInt(index)); }
  default int optInt(int index, int def) throws LuaException { return optInt(index).orElse(def); }
  default Optional<String> optString(int index) throws LuaException { return get(index) == null ? Optional.empty() : Optional.of(getString(index)); }

  private LuaException badArgument(int index, String expected) {
    // Any non-nil, non-number value is reported as string here; CC:Tweaked names its real type,
    // such as boolean.
    return new LuaException("bad argument #" + (index + 1) + " (" + expected + " expected, got " + (get(index) == null ? "nil" : get(index) instanceof Number ? "number" : "string") + ")");
  }
}
