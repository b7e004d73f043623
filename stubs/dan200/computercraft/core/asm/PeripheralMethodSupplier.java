// Stand-in for CC:Tweaked's @LuaFunction method finder.
package dan200.computercraft.core.asm;

import dan200.computercraft.api.lua.*;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.core.methods.*;
import java.lang.reflect.*;
import java.util.*;

public final class PeripheralMethodSupplier {
  public static MethodSupplier<PeripheralMethod> create(List<?> genericMethods) {
    return object -> {
      Map<String, PeripheralMethod> methods = new TreeMap<>();
      for (Method method : object.getClass().getMethods()) {
        LuaFunction function = method.getAnnotation(LuaFunction.class);
        if (function == null) continue;
        method.setAccessible(true);
        // Keys are Java method names here; CC:Tweaked can rename a method through value().
        methods.put(method.getName(), (target, context, computer, args) -> apply(method, function.mainThread(), target, context, computer, args));
      }
      return methods;
    };
  }

  private static MethodResult apply(Method method, boolean mainThread, Object target, ILuaContext context, IComputerAccess computer, IArguments args) throws LuaException {
    Class<?>[] types = method.getParameterTypes();
    Object[] params = new Object[types.length];
    int next = 0;
    for (int i = 0; i < types.length; i++) {
      // Only int and String parameters are converted and checked; others get the raw argument,
      // whereas CC:Tweaked also converts long, double, boolean and Optional ones.
      params[i] = types[i] == ILuaContext.class ? context : types[i] == IComputerAccess.class ? computer : types[i] == IArguments.class ? args
          : types[i] == int.class ? (Object) args.getInt(next++) : types[i] == String.class ? args.getString(next++) : args.get(next++);
    }
    return mainThread ? context.executeMainThreadTask(() -> invoke(method, target, params).getResult()) : invoke(method, target, params);
  }

  private static MethodResult invoke(Method method, Object target, Object[] params) throws LuaException {
    try {
      Object result = method.invoke(target, params);
      return result instanceof MethodResult r ? r : method.getReturnType() == void.class ? MethodResult.of() : MethodResult.of((Object) result);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof LuaException luaException) throw luaException;
      throw new LuaException("Java Exception Thrown: " + e.getCause());
    } catch (IllegalAccessException e) {
      throw new LuaException(e.getMessage());
    }
  }
}
