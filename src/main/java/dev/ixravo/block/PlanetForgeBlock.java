/*
 * Block for the planet forge: it creates a PlanetForgeBlockEntity, renders as a normal model, and
 * when used with an empty hand opens that entity's menu on the server.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class PlanetForgeBlock extends BaseEntityBlock {
  public PlanetForgeBlock(BlockBehaviour.Properties properties) {
    super(properties);
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
    return new PlanetForgeBlockEntity(position, state);
  }

  @Override
  protected RenderShape getRenderShape(BlockState state) {
    return RenderShape.MODEL;
  }

  @Override
  protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position, Player player,
                                             BlockHitResult hitResult) {
    // Fails when configuration disables this block's content. Otherwise it reports success on both
    // sides, while only the server opens the menu.
    if (!GameplayConfig.content(state)) return InteractionResult.FAIL;
    if (!level.isClientSide() && level.getBlockEntity(position) instanceof PlanetForgeBlockEntity forge) {
      player.openMenu(forge);
    }
    return InteractionResult.SUCCESS;
  }
}
