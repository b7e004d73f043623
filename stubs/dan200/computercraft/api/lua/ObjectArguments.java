// Stand-in for CC:Tweaked's ObjectArguments.
package dan200.computercraft.api.lua;

import java.util.*;

public record ObjectArguments(List<Object> args) implements IArguments {
  public ObjectArguments(Object... args) { this(Arrays.asList(args)); }
  @Override public Object get(int index) { return index < args.size() ? args.get(index) : null; }
  /**
   * A negative count fails inside subList here; CC:Tweaked rejects it with its own check.
   */
  @Override public IArguments drop(int count) { return new ObjectArguments(args.subList(Math.min(count, args.size()), args.size())); }
}
