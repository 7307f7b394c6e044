/*
 * Tracks, per beehive, how much honey came from bees whose saved flower is a wardbloom or
 * tetherbloom, so the hive can report a wax type through BloomWax. A static wrap around the
 * honey-level update in releaseOccupant measures the gain and passes it to ixravo$recordNectar on
 * the hive's block entity. The counters are saved with the hive and clamped on load.
 */
package dev.ixravo.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.ixravo.ModBlocks;
import dev.ixravo.block.BloomWax;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.animal.bee.Bee;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BeehiveBlockEntity.class)
abstract class BeehiveNectarMixin implements BloomWax {
    /**
     * Honey levels credited to wardbloom nectar since the hive was last empty; the next field does
     * the same for tetherbloom.
     */
    @Unique private int ixravo$wardNectar;
    @Unique private int ixravo$tetherNectar;

    @WrapOperation(method = "releaseOccupant",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;setBlockAndUpdate(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z"))
    private static boolean ixravo$trackNectar(Level level, BlockPos pos, BlockState state,
            Operation<Boolean> set, @Local Bee bee) {
        // The level is read before the update so the gain can come from the new state; for
        // example, 2 before and 3 after credits 1.
        int before = level.getBlockState(pos).getValue(BeehiveBlock.HONEY_LEVEL);
        boolean changed = set.call(level, pos, state);
        // Counts only when the block really changed and its block entity implements BloomWax.
        if (changed && level.getBlockEntity(pos) instanceof BloomWax wax) {
            int gained = state.getValue(BeehiveBlock.HONEY_LEVEL) - before;
            BlockPos source = bee.getSavedFlowerPos();
            // With no saved flower or an unloaded flower chunk, flower stays null and the gain
            // goes to neither counter.
            BlockState flower = source != null && level.hasChunkAt(source) ? level.getBlockState(source) : null;
            wax.ixravo$recordNectar(flower != null && flower.is(ModBlocks.WARDBLOOM) ? gained : 0,
                    flower != null && flower.is(ModBlocks.TETHERBLOOM) ? gained : 0, before);
        }
        return changed;
    }

    @Override
    public void ixravo$recordNectar(int ward, int tether, int honey) {
        // A hive that was empty before this gain starts both counters fresh, so nectar from an
        // earlier fill is not counted toward the next one.
        if (honey == 0) ixravo$clearNectar();
        ixravo$wardNectar += ward;
        ixravo$tetherNectar += tether;
        ((BeehiveBlockEntity) (Object) this).setChanged();
    }

    @Override public void ixravo$clearNectar() {
        ixravo$wardNectar = 0;
        ixravo$tetherNectar = 0;
        ((BeehiveBlockEntity) (Object) this).setChanged();
    }

    // 1 for ward wax, 2 for tether wax, 0 for plain.
    @Override public int ixravo$waxType() {
        // Ward wins a tie: with 3 ward and 4 tether the result is 1.
        return ixravo$wardNectar >= 3 ? 1 : ixravo$tetherNectar >= 3 ? 2 : 0;
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"))
    private void ixravo$loadNectar(ValueInput input, CallbackInfo callback) {
        // Missing keys read as 0, and stored values are clamped to 0..5.
        ixravo$wardNectar = Math.clamp(input.getIntOr("WardNectar", 0), 0, 5);
        ixravo$tetherNectar = Math.clamp(input.getIntOr("TetherNectar", 0), 0, 5);
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"))
    private void ixravo$saveNectar(ValueOutput output, CallbackInfo callback) {
        output.putInt("WardNectar", ixravo$wardNectar);
        output.putInt("TetherNectar", ixravo$tetherNectar);
    }
}
