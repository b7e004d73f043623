/*
 * Lets a ComputerCraft computer reach peripherals at block offsets relative to a router block
 * entity, turning local offsets into world positions from the router's facing. Each lookup turns
 * the target into an IDynamicPeripheral: it checks the peripheral capability on each side, wraps
 * annotated methods through CC:Tweaked internals found by reflection, merges both kinds where
 * present, and otherwise falls back to the generic peripheral provider. Lua either calls a method
 * by name or wraps the target into a proxy table whose push/pull methods can move items or fluids
 * straight to another proxy. Reflection handles are resolved once at class load and stay null if
 * lookup fails. The features that need them then find nothing or throw LuaException.
 */
package com.milezo.ccrr.peripheral;

import com.milezo.ccrr.Config;
import com.milezo.ccrr.RouterOrientation;
import com.milezo.ccrr.block.PeripheralRouterBE;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.ILuaFunction;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IDynamicPeripheral;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeripheralRouterPeripheral implements IPeripheral {

  private static final Logger LOGGER = LoggerFactory.getLogger(PeripheralRouterPeripheral.class);

  /**
   * Each of these four handles is null when its reflective lookup failed, and every user checks
   * for that before invoking it.
   */
  @Nullable private static final Object SUPPLIER;
  @Nullable private static final Method GET_SELF_METHODS;
  @Nullable private static final Method PM_APPLY;
  @Nullable private static final Method GET_GENERIC_PERIPHERAL;

  static {
    // The two lookup groups sit in separate try blocks, so a failure in the generic-provider
    // lookup does not disable annotated-method wrapping, nor the reverse.
    Object supplier = null;
    Method getSelf = null;
    Method apply = null;
    try {
      Class<?> pms = Class.forName("dan200.computercraft.core.asm.PeripheralMethodSupplier");
      Method create = pms.getMethod("create", List.class);
      supplier = create.invoke(null, List.of());
      Class<?> ms = Class.forName("dan200.computercraft.core.methods.MethodSupplier");
      getSelf = ms.getMethod("getSelfMethods", Object.class);
      Class<?> pm = Class.forName("dan200.computercraft.core.methods.PeripheralMethod");
      apply = pm.getMethod("apply", Object.class, ILuaContext.class, IComputerAccess.class, IArguments.class);
    } catch (Exception e) {
      LOGGER.warn("[PeripheralRouter] Could not access CC:Tweaked internals: {}", e.getMessage());
    }
    SUPPLIER = supplier;
    GET_SELF_METHODS = getSelf;
    PM_APPLY = apply;

    Method getGenericPeriph = null;
    try {
      Class<?> peripherals = Class.forName("dan200.computercraft.impl.Peripherals");
      getGenericPeriph = peripherals.getMethod("getGenericPeripheral", ServerLevel.class, BlockPos.class, Direction.class, BlockEntity.class);
    } catch (Exception e) {
      LOGGER.warn("[PeripheralRouter] Could not access generic peripheral provider: {}", e.getMessage());
    }
    GET_GENERIC_PERIPHERAL = getGenericPeriph;
  }

  /**
   * Only the block entity is kept, so every lookup reads the router's current level, position and
   * facing at call time.
   */
  private final PeripheralRouterBE be;

  /**
   * Volatile so a computer stored by attach is seen by the Lua-side call and wrap. Only one
   * computer is tracked, and a later attach replaces it.
   */
  private volatile IComputerAccess computer;

  public PeripheralRouterPeripheral(PeripheralRouterBE be) {
    this.be = be;
  }

  @Override
  public String getType() {
    return "peripheral_router";
  }

  @Override
  public boolean equals(IPeripheral other) {
    // Two router peripherals are equal only when they wrap the same block entity instance.
    return other instanceof PeripheralRouterPeripheral prp && prp.be == be;
  }

  @Override
  public void attach(IComputerAccess computer) {
    this.computer = computer;
  }

  @Override
  public void detach(IComputerAccess computer) {
    // Only clears the field when the detaching computer is the one stored, so a stale detach
    // cannot drop a newer attachment.
    if (this.computer == computer) {
      this.computer = null;
    }
  }

  /**
   * Runs on the main thread because the capability lookups in findDynamicPeripheral touch the
   * level.
   */
  @LuaFunction(mainThread = true)
  public boolean isPresent(int relX, int relY, int relZ) throws LuaException {
    checkRange(relX, relY, relZ);
    return findDynamicPeripheral(relX, relY, relZ) != null;
  }

  @LuaFunction(mainThread = true)
  @Nullable
  public String getType(int relX, int relY, int relZ) throws LuaException {
    checkRange(relX, relY, relZ);
    IDynamicPeripheral p = findDynamicPeripheral(relX, relY, relZ);
    return p != null ? p.getType() : null;
  }

  /**
   * Unlike getType, this throws rather than returning null when no peripheral is found at the
   * offset.
   */
  @LuaFunction(mainThread = true)
  public String[] getMethods(int relX, int relY, int relZ) throws LuaException {
    checkRange(relX, relY, relZ);
    return requireDynamic(relX, relY, relZ).getMethodNames();
  }

  /**
   * Not main-thread, so arguments are parsed on the calling thread and only the lookup and
   * invocation run inside executeMainThreadTask. For example, call(0, 1, 0, "list") targets offset
   * (0,1,0), and everything after the name is passed on. The trailing arguments are marked with
   * escapes() because they are used after this method returns. The name is matched by a linear
   * scan, so the first entry with that name wins.
   */
  @LuaFunction
  public MethodResult call(ILuaContext ctx, IArguments args) throws LuaException {
    int relX = args.getInt(0);
    int relY = args.getInt(1);
    int relZ = args.getInt(2);
    String methodName = args.getString(3);
    IArguments methodArgs = args.drop(4).escapes();
    checkRange(relX, relY, relZ);
    IComputerAccess comp = requireComputer();
    return ctx.executeMainThreadTask(() -> {
      IDynamicPeripheral p = requireDynamic(relX, relY, relZ);
      String[] methods = p.getMethodNames();
      for (int i = 0; i < methods.length; i++) {
        if (methods[i].equals(methodName)) {
          Object[] result = p.callMethod(comp, ctx, i, methodArgs).getResult();
          // A method that produces no values still returns an empty array instead of null.
          return result != null ? result : new Object[0];
        }
      }
      throw new LuaException("Method '" + methodName + "' not found on " + p.getType() + ". Available: " + String.join(", ", methods));
    });
  }

  /**
   * Returns a Lua table built by buildProxy, which holds the peripheral found at wrap time
   * together with its world position.
   */
  @LuaFunction
  public MethodResult wrap(ILuaContext ctx, int relX, int relY, int relZ) throws LuaException {
    checkRange(relX, relY, relZ);
    IComputerAccess comp = requireComputer();
    return ctx.executeMainThreadTask(() -> {
      IDynamicPeripheral p = requireDynamic(relX, relY, relZ);
      BlockPos targetPos = targetPos(relX, relY, relZ);
      return new Object[] {buildProxy(p, comp, ctx, targetPos)};
    });
  }

  /**
   * The target's world coordinates are stored under reserved __ccr_ keys so the transfer handlers
   * can recognise another proxy passed as an argument and read its position. Each method name maps
   * to a function that holds its own index, copied into idx because the loop variable cannot be
   * captured. The four transfer names are intercepted, and every other name is forwarded
   * unchanged.
   */
  private Map<String, Object> buildProxy(IDynamicPeripheral p, IComputerAccess comp, ILuaContext ctx, BlockPos targetPos) {
    Map<String, Object> proxy = new LinkedHashMap<>();
    proxy.put("__ccr_bx", targetPos.getX());
    proxy.put("__ccr_by", targetPos.getY());
    proxy.put("__ccr_bz", targetPos.getZ());

    String[] methods = p.getMethodNames();
    for (int i = 0; i < methods.length; i++) {
      String name = methods[i];
      int idx = i;
      ILuaFunction function = switch (name) {
        case "pushFluid" -> args -> handleTransferFluid(p, idx, comp, ctx, targetPos, true, args);
        case "pullFluid" -> args -> handleTransferFluid(p, idx, comp, ctx, targetPos, false, args);
        case "pushItems" -> args -> handleTransferItems(p, idx, comp, ctx, targetPos, true, args);
        case "pullItems" -> args -> handleTransferItems(p, idx, comp, ctx, targetPos, false, args);
        default -> args -> p.callMethod(comp, ctx, idx, args);
      };
      proxy.put(name, function);
    }
    return proxy;
  }

  /**
   * Takes the direct path only when the first argument is another proxy table. Any other first
   * argument, such as a peripheral name, goes to the peripheral's own method. Push moves from this
   * proxy's position to the other one, and pull moves the reverse way. The limit defaults to
   * Integer.MAX_VALUE, and the optional third argument is a fluid registry id. Arguments are read
   * before the main-thread task.
   */
  private MethodResult handleTransferFluid(IDynamicPeripheral p, int idx, IComputerAccess comp, ILuaContext ctx, BlockPos selfPos, boolean isPush, IArguments args) throws LuaException {
    if (args.get(0) instanceof Map<?, ?> proxyMap && proxyMap.containsKey("__ccr_bx")) {
      BlockPos otherPos = extractProxyPos(proxyMap);
      checkProxyRange(otherPos);
      int limit = args.optInt(1, Integer.MAX_VALUE);
      if (limit <= 0) throw new LuaException("Limit must be > 0");
      Optional<String> fluidFilter = args.optString(2);
      BlockPos fromPos = isPush ? selfPos : otherPos;
      BlockPos toPos = isPush ? otherPos : selfPos;

      return ctx.executeMainThreadTask(() -> {
        ServerLevel level = requireServerLevel();
        IFluidHandler from = resolveFluidHandler(level, fromPos);
        if (from == null) throw new LuaException("Source is not a fluid tank");
        IFluidHandler to = resolveFluidHandler(level, toPos);
        if (to == null) throw new LuaException("Target is not a fluid tank");
        return new Object[] {doMoveFluid(from, limit, fluidFilter.orElse(null), to)};
      });
    }
    return p.callMethod(comp, ctx, idx, args);
  }

  /**
   * Lua slots are 1-based and are shifted to 0-based here. An absent target slot becomes -1, which
   * doMoveItems treats as stacked insertion into any slot. For example, pushItems(other, 3, 16)
   * gives fromSlotJ 2, limit 16 and toSlotJ -1. A non-positive limit returns 0 without touching
   * either inventory.
   */
  private MethodResult handleTransferItems(IDynamicPeripheral p, int idx, IComputerAccess comp, ILuaContext ctx, BlockPos selfPos, boolean isPush, IArguments args) throws LuaException {
    if (args.get(0) instanceof Map<?, ?> proxyMap && proxyMap.containsKey("__ccr_bx")) {
      BlockPos otherPos = extractProxyPos(proxyMap);
      checkProxyRange(otherPos);
      int fromSlot = args.getInt(1);
      int limit = args.optInt(2, Integer.MAX_VALUE);
      Optional<Integer> toSlotOpt = args.optInt(3);
      if (limit <= 0) return MethodResult.of(0);
      BlockPos fromPos = isPush ? selfPos : otherPos;
      BlockPos toPos = isPush ? otherPos : selfPos;
      int fromSlotJ = fromSlot - 1;
      int toSlotJ = toSlotOpt.map(s -> s - 1).orElse(-1);

      return ctx.executeMainThreadTask(() -> {
        ServerLevel level = requireServerLevel();
        IItemHandler from = resolveItemHandler(level, fromPos);
        if (from == null) throw new LuaException("Source is not an inventory");
        IItemHandler to = resolveItemHandler(level, toPos);
        if (to == null) throw new LuaException("Target is not an inventory");
        if (fromSlotJ < 0 || fromSlotJ >= from.getSlots())
          throw new LuaException("From slot out of range");
        if (toSlotJ >= to.getSlots()) throw new LuaException("To slot out of range");
        return new Object[] {doMoveItems(from, fromSlotJ, to, toSlotJ, limit)};
      });
    }
    return p.callMethod(comp, ctx, idx, args);
  }

  /**
   * Lua numbers arrive as Number, so intValue drops any fractional part.
   */
  private static BlockPos extractProxyPos(Map<?, ?> proxyMap) {
    int x = ((Number) proxyMap.get("__ccr_bx")).intValue();
    int y = ((Number) proxyMap.get("__ccr_by")).intValue();
    int z = ((Number) proxyMap.get("__ccr_bz")).intValue();
    return new BlockPos(x, y, z);
  }

  /**
   * Measures per axis from the router's world position and takes the largest difference. For
   * example, a router at (0,64,0), a proxy at (5,60,-3) and a max of 4 give max(5,4,3) = 5, so it
   * throws. Longs keep the subtractions from overflowing.
   */
  private void checkProxyRange(BlockPos pos) throws LuaException {
    BlockPos origin = be.getBlockPos();
    long dx = Math.abs((long) pos.getX() - origin.getX());
    long dy = Math.abs((long) pos.getY() - origin.getY());
    long dz = Math.abs((long) pos.getZ() - origin.getZ());
    int maxRange = Config.PERIPHERAL_MAX_RANGE.get();
    if (Math.max(dx, Math.max(dy, dz)) > maxRange) {
      throw new LuaException("Target peripheral exceeds max range of " + maxRange);
    }
  }

  private ServerLevel requireServerLevel() throws LuaException {
    Level level = be.getLevel();
    if (level instanceof ServerLevel sl) return sl;
    throw new LuaException("Not on server");
  }

  /**
   * Tries the six sides in Direction.values() order and returns the first handler any side
   * exposes.
   */
  @Nullable
  private static IFluidHandler resolveFluidHandler(ServerLevel level, BlockPos pos) {
    for (Direction dir : Direction.values()) {
      IFluidHandler h = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, dir);
      if (h != null) return h;
    }
    return null;
  }

  @Nullable
  private static IItemHandler resolveItemHandler(ServerLevel level, BlockPos pos) {
    for (Direction dir : Direction.values()) {
      IItemHandler h = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, dir);
      if (h != null) return h;
    }
    return null;
  }

  /**
   * With a filter, it moves from the first non-empty tank whose fluid registry key equals the
   * parsed id, and returns 0 when no tank matches. Without a filter, it simulates draining up to
   * limit of whatever the source yields first.
   */
  private static int doMoveFluid(IFluidHandler from, int limit, @Nullable String fluidFilter, IFluidHandler to) {
    if (fluidFilter != null) {
      ResourceLocation id = ResourceLocation.parse(fluidFilter);
      for (int i = 0; i < from.getTanks(); i++) {
        FluidStack inTank = from.getFluidInTank(i);
        if (!inTank.isEmpty() && BuiltInRegistries.FLUID.getKey(inTank.getFluid()).equals(id)) {
          FluidStack sim = from.drain(inTank, IFluidHandler.FluidAction.SIMULATE);
          if (!sim.isEmpty()) return doMoveFluidStack(from, sim, limit, to);
        }
      }
      return 0;
    }
    FluidStack sim = from.drain(limit, IFluidHandler.FluidAction.SIMULATE);
    return doMoveFluidStack(from, sim, limit, to);
  }

  /**
   * Fills the target for real before draining, then drains exactly the amount accepted, so a
   * target that takes only part never causes fluid loss. For example, a simulated 1000 mB with
   * limit 250 tries to fill 250. If the target accepts 100, 100 is drained and 100 is returned.
   * fill receives a copy so toDrain keeps its own amount.
   */
  private static int doMoveFluidStack(IFluidHandler from, FluidStack sim, int limit, IFluidHandler to) {
    if (sim.isEmpty()) return 0;
    FluidStack toDrain = sim.copy();
    toDrain.setAmount(Math.min(toDrain.getAmount(), limit));
    int filled = to.fill(toDrain.copy(), IFluidHandler.FluidAction.EXECUTE);
    if (filled <= 0) return 0;
    toDrain.setAmount(filled);
    from.drain(toDrain, IFluidHandler.FluidAction.EXECUTE);
    return filled;
  }

  /**
   * Follows the same simulate, insert, then extract order as fluids. For example, a slot of 64
   * with limit 16 and room for 10 gives extracted 16, remaining 6, so 10 are taken and 10 is
   * returned. A non-negative toSlot inserts into that slot only. Otherwise the items stack into
   * the first slots that accept them.
   */
  private static int doMoveItems(IItemHandler from, int fromSlot, IItemHandler to, int toSlot, int limit) {
    ItemStack extracted = from.extractItem(fromSlot, limit, true);
    if (extracted.isEmpty()) return 0;
    ItemStack remaining = toSlot >= 0 ? to.insertItem(toSlot, extracted.copy(), false) : ItemHandlerHelper.insertItemStacked(to, extracted.copy(), false);
    int moved = extracted.getCount() - remaining.getCount();
    if (moved <= 0) return 0;
    from.extractItem(fromSlot, moved, false);
    return moved;
  }

  /**
   * Reads the volatile field once so the null check and the returned value refer to the same
   * computer.
   */
  private IComputerAccess requireComputer() throws LuaException {
    IComputerAccess comp = computer;
    if (comp == null) throw new LuaException("Not attached to a computer");
    return comp;
  }

  private IDynamicPeripheral requireDynamic(int relX, int relY, int relZ) throws LuaException {
    IDynamicPeripheral p = findDynamicPeripheral(relX, relY, relZ);
    if (p == null) throw new LuaException("No peripheral at (" + relX + "," + relY + "," + relZ + ")");
    return p;
  }

  /**
   * RouterOrientation.localToWorld turns the router-relative offset into a world offset for the
   * current facing, which is then added to the router's position.
   */
  private BlockPos targetPos(int relX, int relY, int relZ) {
    Direction facing = RouterOrientation.facingOf(be.getBlockState());
    return be.getBlockPos().offset(RouterOrientation.localToWorld(facing, relX, relY, relZ));
  }

  /**
   * The largest absolute component of the offset must not exceed the configured range. For
   * example, (3,-5,1) against a range of 4 throws because 5 > 4.
   */
  private void checkRange(int relX, int relY, int relZ) throws LuaException {
    int maxRange = Config.PERIPHERAL_MAX_RANGE.get();
    if (Math.max(Math.abs(relX), Math.max(Math.abs(relY), Math.abs(relZ))) > maxRange) {
      throw new LuaException("Offset (" + relX + "," + relY + "," + relZ + ") exceeds max range of " + maxRange);
    }
  }

  /**
   * Returns null off the server. The first side whose capability yields a usable peripheral wins.
   * A peripheral that is dynamic and also has annotated methods gets a CompositePeripheral. A
   * peripheral that is neither is skipped, and the next side is tried. Only after all six sides
   * fail does it try the generic provider.
   */
  @Nullable
  private IDynamicPeripheral findDynamicPeripheral(int relX, int relY, int relZ) {
    Level level = be.getLevel();
    if (!(level instanceof ServerLevel sl)) return null;
    BlockPos target = targetPos(relX, relY, relZ);
    for (Direction dir : Direction.values()) {
      IPeripheral p = level.getCapability(PeripheralCapability.get(), target, dir);
      if (p == null) continue;
      IDynamicPeripheral dyn = p instanceof IDynamicPeripheral dp ? dp : null;
      IDynamicPeripheral ann = wrapAnnotated(p);
      if (dyn != null && ann != null) return new CompositePeripheral(dyn, ann);
      if (dyn != null) return dyn;
      if (ann != null) return ann;
    }
    return findGenericPeripheral(sl, target);
  }

  /**
   * Calls the provider once per side and swallows any exception, so a failing side only moves the
   * search on to the next one.
   */
  @Nullable
  private static IDynamicPeripheral findGenericPeripheral(ServerLevel level, BlockPos pos) {
    if (GET_GENERIC_PERIPHERAL == null) return null;
    BlockEntity blockEntity = level.getBlockEntity(pos);
    for (Direction dir : Direction.values()) {
      try {
        IPeripheral p = (IPeripheral) GET_GENERIC_PERIPHERAL.invoke(null, level, pos, dir, blockEntity);
        if (!(p instanceof IDynamicPeripheral dp)) continue;
        return dp;
      } catch (Exception e) {
      }
    }
    return null;
  }

  /**
   * getSelfMethods gives a name-to-method map of the peripheral's annotated methods. An empty map
   * returns null so a peripheral with none is not wrapped.
   */
  @Nullable
  private static IDynamicPeripheral wrapAnnotated(IPeripheral p) {
    if (SUPPLIER == null || GET_SELF_METHODS == null) return null;
    try {
      Map<String, Object> methods = (Map<String, Object>) GET_SELF_METHODS.invoke(SUPPLIER, p);
      if (methods.isEmpty()) return null;
      return new AnnotatedPeripheral(p, methods);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Keeps names and method objects in parallel arrays, so the number passed to callMethod indexes
   * both arrays.
   */
  private static final class AnnotatedPeripheral implements IDynamicPeripheral {

    private final IPeripheral wrapped;
    private final String[] methodNames;
    private final Object[] peripheralMethods;

    AnnotatedPeripheral(IPeripheral wrapped, Map<String, Object> namedMethods) {
      this.wrapped = wrapped;
      // The key order is captured once, so each index keeps pairing the same name with the same
      // method afterwards.
      this.methodNames = namedMethods.keySet().toArray(new String[0]);
      this.peripheralMethods = new Object[methodNames.length];
      for (int i = 0; i < methodNames.length; i++) {
        peripheralMethods[i] = namedMethods.get(methodNames[i]);
      }
    }

    @Override
    public String getType() {
      return wrapped.getType();
    }

    @Override
    public boolean equals(IPeripheral other) {
      return wrapped.equals(other);
    }

    @Override
    public void attach(IComputerAccess computer) {
      wrapped.attach(computer);
    }

    @Override
    public void detach(IComputerAccess computer) {
      wrapped.detach(computer);
    }

    @Override
    public String[] getMethodNames() {
      return methodNames;
    }

    /**
     * Unwraps InvocationTargetException so a LuaException thrown by the real method reaches Lua
     * with its own message.
     */
    @Override
    public MethodResult callMethod(IComputerAccess computer, ILuaContext ctx, int method, IArguments args) throws LuaException {
      if (PM_APPLY == null) throw new LuaException("CC:Tweaked internals unavailable");
      try {
        return (MethodResult) PM_APPLY.invoke(peripheralMethods[method], wrapped, ctx, computer, args);
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof LuaException le) throw le;
        throw new LuaException(cause != null ? cause.getMessage() : "Peripheral method error");
      } catch (IllegalAccessException e) {
        throw new LuaException("Cannot invoke peripheral method: " + e.getMessage());
      }
    }
  }

  /**
   * Merged names list the annotated methods first, at indices 0 to annotatedCount-1, then the
   * dynamic names not already present. dynamicIndex maps each later position back to the dynamic
   * peripheral's own index. For example, annotated [a,b] and dynamic [b,c,d] give [a,b,c,d] with
   * dynamicIndex [1,2], so merged 3 calls dynamic 2. On a duplicate name, the annotated version
   * wins.
   */
  private static final class CompositePeripheral implements IDynamicPeripheral {

    private final IDynamicPeripheral dynamic;
    private final IDynamicPeripheral annotated;
    private final String[] methodNames;
    private final int annotatedCount;
    private final int[] dynamicIndex;

    CompositePeripheral(IDynamicPeripheral dynamic, IDynamicPeripheral annotated) {
      this.dynamic = dynamic;
      this.annotated = annotated;
      String[] ann = annotated.getMethodNames();
      String[] dyn = dynamic.getMethodNames();
      List<String> merged = new ArrayList<>(ann.length + dyn.length);
      Collections.addAll(merged, ann);
      Set<String> seen = new HashSet<>(merged);
      int[] idx = new int[dyn.length];
      int kept = 0;
      for (int i = 0; i < dyn.length; i++) {
        if (seen.add(dyn[i])) {
          merged.add(dyn[i]);
          idx[kept++] = i;
        }
      }
      this.methodNames = merged.toArray(new String[0]);
      this.annotatedCount = ann.length;
      this.dynamicIndex = Arrays.copyOf(idx, kept);
    }

    @Override
    public String[] getMethodNames() {
      return methodNames;
    }

    @Override
    public MethodResult callMethod(IComputerAccess computer, ILuaContext ctx, int method, IArguments args) throws LuaException {
      if (method < annotatedCount) {
        return annotated.callMethod(computer, ctx, method, args);
      }
      return dynamic.callMethod(computer, ctx, dynamicIndex[method - annotatedCount], args);
    }

    /**
     * Type, equality, attach and detach all go to the dynamic half. The annotated half serves only
     * its method calls.
     */
    @Override
    public String getType() {
      return dynamic.getType();
    }

    @Override
    public boolean equals(IPeripheral other) {
      return dynamic.equals(other);
    }

    @Override
    public void attach(IComputerAccess computer) {
      dynamic.attach(computer);
    }

    @Override
    public void detach(IComputerAccess computer) {
      dynamic.detach(computer);
    }
  }
}
