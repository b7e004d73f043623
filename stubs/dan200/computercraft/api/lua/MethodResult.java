// Stand-in for CC:Tweaked's MethodResult.
package dan200.computercraft.api.lua;

public record MethodResult(Object[] getResult) {
  public static MethodResult of() { return new MethodResult(null); }
  public static MethodResult of(Object value) { return new MethodResult(new Object[] {value}); }
  public static MethodResult of(Object... values) { return new MethodResult(values); }
}
