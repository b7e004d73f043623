// Stand-in for NeoForge's ModConfigSpec: no file is read; values are defaults.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;

public class ModConfigSpec {
  public static class Builder {
    public Builder comment(String... comment) { return this; }
    public IntValue defineInRange(String path, int defaultValue, int min, int max) { return new IntValue(defaultValue); }
    public ModConfigSpec build() { return new ModConfigSpec(); }
  }

  public record IntValue(Integer get) implements Supplier<Integer> {}
}
