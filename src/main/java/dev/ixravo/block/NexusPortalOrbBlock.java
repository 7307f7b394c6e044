/*
 * Places and drives the nexus orb block. Placing it gives its block entity a nexus id, taken from
 * the item or newly generated. Using an unlinked portal orb on it adds a destination to that nexus
 * and links the orb. Using it with an empty hand opens the terminal menu. Dropped or picked items
 * keep the nexus id, so putting the block down again tries to place the same nexus again.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModItems;
import dev.ixravo.item.NexusPortalOrbItem;
import dev.ixravo.item.PortalOrbItem;
import dev.ixravo.world.NexusPortalNetworks;
import dev.ixravo.world.PortalOrbLink;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class NexusPortalOrbBlock extends BaseEntityBlock {
    public NexusPortalOrbBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NexusPortalOrbBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(
            BlockState state, BlockGetter level, BlockPos pos,
            CollisionContext context) {
        // Same geometry as the pocket-planet orb.
        return PocketPlanetOrbBlock.SHAPE;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            LivingEntity placer, ItemStack stack) {
        // Only the server assigns nexus ids, and only if the block entity is the expected type.
        if (!(level instanceof ServerLevel server)
                || !(level.getBlockEntity(pos) instanceof NexusPortalOrbBlockEntity orb)) return;
        UUID id = NexusPortalOrbItem.id(stack);
        // An item without an id gets a random one. If placement is refused, the block stays with
        // no nexus and a later use tries again with a new id.
        if (!orb.setNexus(server, id == null ? UUID.randomUUID() : id)
                && placer instanceof ServerPlayer player) {
            // The nexus could not be placed at this location.
            player.sendOverlayMessage(Component.translatable("item.experience_works.portal_orb.endpoint_in_use"));
        }
    }

    /**
     * Using an unlinked portal orb on the block registers it as a new destination of this nexus,
     * named after the orb's custom name, and links the orb.
     */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                          BlockPos pos, Player player, InteractionHand hand,
                                          BlockHitResult hit) {
        // Sneaking or holding anything other than a portal orb gives the default behaviour, so
        // this block only handles unsneaking use with a portal orb.
        if (player.isShiftKeyDown() || !stack.is(ModItems.PORTAL_ORB))
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        // On the client this branch is skipped and SUCCESS is returned; the server makes every
        // decision.
        if (level instanceof ServerLevel server
                && level.getBlockEntity(pos) instanceof NexusPortalOrbBlockEntity orb) {
            // Both the block state and the held item must pass the config check, and the player
            // must be allowed to interact at this position.
            if (!GameplayConfig.content(state) || !GameplayConfig.content(stack)
                    || !server.mayInteract(player, pos)) return InteractionResult.FAIL;
            // A non-null refreshed link means the orb already has a link, and registering it again
            // is refused.
            if (PortalOrbItem.refreshLink(server, stack) != null) {
                // An orb that is already linked cannot be registered.
                player.sendOverlayMessage(Component.translatable("item.experience_works.portal_orb.already_linked"));
                return InteractionResult.FAIL;
            }
            // An orb block with no nexus gets one first; if that placement fails, registration
            // fails too.
            if (orb.nexus() == null && !orb.setNexus(server, UUID.randomUUID())) return InteractionResult.FAIL;
            Component name = stack.get(DataComponents.CUSTOM_NAME);
            // The orb's custom name, or an empty string if it has none, becomes the destination
            // name; an empty name is later shown as a numbered label in the menu.
            PortalOrbLink link = NexusPortalNetworks.get(server.getServer()).add(
                    server.getServer(), orb.nexus(), orb.location(server), name == null ? "" : name.getString());
            // A null link means the nexus already holds its limit of destinations, and the message
            // shows that limit.
            if (link == null) {
                player.sendOverlayMessage(Component.translatable("item.experience_works.nexus_portal_orb.full",
                        NexusPortalNetworks.LIMIT));
                return InteractionResult.FAIL;
            }
            // The new link is written onto the held stack, which links it to this nexus.
            PortalOrbItem.setLink(stack, link);
            player.sendOverlayMessage(Component.translatable("item.experience_works.nexus_portal_orb.registered"));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client gets SUCCESS without opening anything; the menu is opened by the server.
        if (player instanceof ServerPlayer server
                && level.getBlockEntity(pos) instanceof NexusPortalOrbBlockEntity orb) {
            if (!GameplayConfig.content(state) || !server.level().mayInteract(player, pos))
                return InteractionResult.FAIL;
            // An orb with no nexus gets a random one before opening, since the menu does not open
            // for an orb without a nexus.
            if (orb.nexus() == null && !orb.setNexus(server.level(), UUID.randomUUID())) return InteractionResult.FAIL;
            NexusPortalMenu.open(server, orb);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * The block as an item, carrying the nexus id of the given block entity if it has one.
     */
    private static ItemStack item(BlockEntity entity) {
        // A missing or id-less block entity gives a plain item, which gets a new random id when
        // placed.
        ItemStack stack = new ItemStack(ModItems.NEXUS_PORTAL_ORB);
        if (entity instanceof NexusPortalOrbBlockEntity orb && orb.nexus() != null)
            NexusPortalOrbItem.setId(stack, orb.nexus());
        return stack;
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // The dropped item keeps its nexus id.
        return List.of(item(params.getOptionalParameter(
                LootContextParams.BLOCK_ENTITY)));
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // Only copies the nexus id when the pick request asks to include block data.
        return item(includeData ? level.getBlockEntity(pos) : null);
    }
}
