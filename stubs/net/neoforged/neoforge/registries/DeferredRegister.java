// Stand-in for NeoForge's DeferredRegister: fills on its registry's RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
  private final Registry<T> registry;
  private final String namespace;
  private final Map<DeferredHolder<T, ?>, Supplier<?>> entries = new LinkedHashMap<>();

  private DeferredRegister(Registry<T> registry, String namespace) { this.registry = registry; this.namespace = namespace; }
  public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) { return new DeferredRegister<>(registry, namespace); }
  public void register(IEventBus bus) { bus.addListener(RegisterEvent.class, this::addEntries); }

  /**
   * NeoForge throws on a duplicate name, but here each call adds a new entry, since holders
   * compare by identity.
   */
  public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
    DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
    entries.put(holder, supplier);
    return holder;
  }

  @SuppressWarnings("unchecked")
  private void addEntries(RegisterEvent event) {
    if (event.getRegistry() == registry) {
      entries.forEach((holder, supplier) -> ((DeferredHolder<T, T>) holder).value = Registry.register(registry, holder.getId(), (T) supplier.get()));
    }
  }
}
