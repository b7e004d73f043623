// Stand-in for CC:Tweaked's MethodSupplier.
package dan200.computercraft.core.methods;

import java.util.Map;

public interface MethodSupplier<T> {
  /** The object's own @LuaFunction methods by Lua name. */
  Map<String, T> getSelfMethods(Object object);
}
