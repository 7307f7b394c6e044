package dev.ixravo.mixin;

import dev.ixravo.multiplayer.PersonalLoot;

import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks loot-table unpacking for personal loot. When {@link PersonalLoot#intercept}
 * takes over, the vanilla unpack is cancelled; otherwise it runs as usual.
 */
@Mixin( RandomizableContainer.class )
interface PersonalLootUnpackMixin {
	/**
	 * Injected into the interface's default method, so every randomizable container is covered
	 * unless it overrides unpackLootTable.
	 */
	@Inject( method = "unpackLootTable", at = @At("HEAD"), cancellable = true )
	private void ixravo$personalLoot( Player player, CallbackInfo ci ) {
		if (PersonalLoot.intercept((RandomizableContainer)this))
			ci.cancel();
	}
}
