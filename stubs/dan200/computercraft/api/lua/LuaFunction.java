// Stand-in for CC:Tweaked's @LuaFunction.
package dan200.computercraft.api.lua;

import java.lang.annotation.*;

/**
 * Lacks CC:Tweaked's value() for Lua names.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LuaFunction {
  boolean mainThread() default false;
}
