// Stand-in for Minecraft's Player; the host says where messages go.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player {
  private final Level level;
  private final EnumMap<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
  private boolean shiftKeyDown;

  protected Player(Level level) { this.level = level; }
  public Level level() { return level; }
  public ItemStack getItemInHand(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.EMPTY); }
  public void setItemInHand(InteractionHand hand, ItemStack stack) { hands.put(hand, stack); }
  public boolean isShiftKeyDown() { return shiftKeyDown; }
  public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
  /** The host shows it with the chat. */
  public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message); }
  /**
   * displayClientMessage lands here even with actionBar set, which Minecraft shows above the
   * hotbar, not in chat.
   */
  public abstract void sendSystemMessage(Component message);
}
