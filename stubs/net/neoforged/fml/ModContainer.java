// Stand-in for NeoForge's ModContainer.
package net.neoforged.fml;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public abstract class ModContainer {
  public abstract void registerConfig(ModConfig.Type type, ModConfigSpec spec);
}
