// Stand-in for Minecraft's Direction.
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
  DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

  private final int x, y, z;

  Direction(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
  public int getStepX() { return x; }
  public int getStepY() { return y; }
  public int getStepZ() { return z; }
  public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
  public Direction getOpposite() { return values()[ordinal() ^ 1]; }
  public Direction getCounterClockWise() { return getClockWise().getOpposite(); }

  public static Direction byName(String name) {
    for (Direction d : values()) if (d.getSerializedName().equals(name)) return d;
    return null;
  }

  public Direction getClockWise() {
    return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> throw new IllegalStateException(name()); };
  }
}
