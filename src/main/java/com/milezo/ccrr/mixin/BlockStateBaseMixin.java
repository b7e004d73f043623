/*
 * Raises the result of every block state's getSignal to the power that routers stored for that
 * position and direction in InjectedSignalStorage, on server levels only.
 */
package com.milezo.ccrr.mixin;

import com.milezo.ccrr.InjectedSignalStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Every block state's signal is at least what a router injected there.
 */
@Mixin(BlockBehaviour.BlockStateBase.class)
public class BlockStateBaseMixin {

    @Inject(method = "getSignal", at = @At("RETURN"), cancellable = true)
    private void ccrr$injectSignal(BlockGetter level, BlockPos pos, Direction direction,
                                   CallbackInfoReturnable<Integer> cir) {
        // Other getters, such as client levels, keep the vanilla value.
        if (level instanceof ServerLevel serverLevel) {
            int injected = InjectedSignalStorage.get(serverLevel, pos, direction);
            // Takes the larger value: vanilla 10 with 15 injected returns 15, while vanilla 10
            // with 5 injected stays 10.
            if (injected > cir.getReturnValue()) cir.setReturnValue(injected);
        }
    }
}
