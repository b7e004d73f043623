// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

import net.minecraft.world.level.block.Rotation;

public record BlockPos(int getX, int getY, int getZ) {
  public BlockPos offset(int x, int y, int z) { return new BlockPos(getX + x, getY + y, getZ + z); }
  public BlockPos offset(BlockPos p) { return offset(p.getX, p.getY, p.getZ); }
  public BlockPos subtract(BlockPos p) { return offset(-p.getX, -p.getY, -p.getZ); }
  public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }
  public String toShortString() { return getX + ", " + getY + ", " + getZ; }

  /** Turns about the Y axis, clockwise seen from above. */
  public BlockPos rotate(Rotation rotation) {
    return switch (rotation) {
      case NONE -> this;
      case CLOCKWISE_90 -> new BlockPos(-getZ, getY, getX);
      case CLOCKWISE_180 -> new BlockPos(-getX, getY, -getZ);
      case COUNTERCLOCKWISE_90 -> new BlockPos(getZ, getY, -getX);
    };
  }
}
