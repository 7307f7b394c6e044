package dev.ixravo.item;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.world.PlanetDesign;
import dev.ixravo.world.PlanetUpkeep;
import dev.ixravo.world.PocketPlanets;

import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Pocket planet item that places the orb block when sneaking and otherwise travels to its planet.
 * It reads its preset, bound planet id and cached upkeep figures from custom data. Once a second
 * while in an inventory, it recomputes the loaded chunks, upkeep rate and status and caches them
 * for the tooltip.
 */
public final class PocketPlanetItem extends BlockItem {
    /**
     * Preset used when the stack stores no Preset key.
     */
    private final Identifier defaultPreset;

    public PocketPlanetItem(Properties properties, Identifier defaultPreset) {
        super(ModBlocks.POCKET_PLANET_ORB, properties);
        this.defaultPreset = defaultPreset;
    }

    @Override
    public void registerBlocks(Map<Block, Item> blockItems, Item item) {
        // Only the cobblestone preset is registered as the orb block's item.
        if (IxraVo.id("cobblestone").equals(defaultPreset)) super.registerBlocks(blockItems, item);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Only a sneaking player places the block. Otherwise PASS lets the game fall through to
        // use, which travels.
        if (context.getPlayer() == null || !context.getPlayer().isShiftKeyDown()) return InteractionResult.PASS;
        // Sneaking placement fails outright when the orb content is disabled.
        return GameplayConfig.content("pocket_planet_orb") ? super.useOn(context) : InteractionResult.FAIL;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Sneaking in the air does nothing, so travel needs a plain use.
        if (player.isShiftKeyDown()) return InteractionResult.PASS;
        // The client reports success while the server decides the result through
        // PocketPlanets.travel.
        if (!(player instanceof ServerPlayer server)) return InteractionResult.SUCCESS;
        return PocketPlanets.travel(server, player.getItemInHand(hand))
                ? InteractionResult.SUCCESS
                : InteractionResult.FAIL;
    }

    public Identifier preset(ItemStack stack) {
        return data(stack).copyTag().read("Preset", Identifier.CODEC).orElse(defaultPreset);
    }

    public static UUID boundId(ItemStack stack) {
        // Null means unbound; the attunement recipe and the tooltip both rely on this.
        return data(stack).copyTag().read("PlanetId", UUIDUtil.CODEC).orElse(null);
    }

    public static void bind(ItemStack stack, UUID id) {
        // Replaces any previously stored id.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.store("PlanetId", UUIDUtil.CODEC, id));
    }

    private static CustomData data(ItemStack stack) {
        // Returns the live component, so readers take a copy of its tag before reading.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        // Runs only on game ticks divisible by 20 and only for stacks that carry a planet design.
        if (level.getGameTime() % 20 != 0 || PlanetDesign.read(stack) == null) return;
        PlanetDesign design = PlanetDesign.read(stack);
        int chunks = PlanetUpkeep.loadedChunks(level.getServer(), stack);
        int rate = PlanetUpkeep.cost(design, chunks);
        int status = PlanetUpkeep.status(level.getServer(), stack);
        CompoundTag tag = data(stack).copyTag();
        // Leaves the stack untouched when all three cached values are unchanged. The default of -1
        // forces a write the first time.
        if (tag.getIntOr("PlanetChunks", -1) == chunks && tag.getIntOr("PlanetRate", -1) == rate &&
                tag.getIntOr("PlanetStatus", -1) == status) return;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, current -> {
            current.putInt("PlanetChunks", chunks);
            current.putInt("PlanetRate", rate);
            current.putInt("PlanetStatus", status);
        });
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        String key = "item.experience_works.pocket_planet.";
        Identifier preset = preset(stack);
        tooltip.accept(Component.translatableWithFallback(
                key + "preset." + preset.toLanguageKey(),
                preset.toString()));
        tooltip.accept(Component.translatable(key + (boundId(stack) == null ? "unbound" : "bound")));
        tooltip.accept(Component.translatable(key + "place"));
        PlanetDesign design = PlanetDesign.read(stack);
        if (design == null) return;
        PlanetDesign.Price price = design.price();
        tooltip.accept(Component.literal(design.summary()));
        tooltip.accept(Component.literal("Maintain level " + price.level() + "; " + price.xpPerSecond() +
                " XP/s per " + PlanetUpkeep.chunksPerUnit() + " loaded chunks"));
        tooltip.accept(Component.literal(PlanetDesign.TIMES[design.time()] + "; " +
                PlanetDesign.WEATHERS[design.weather()] + "; mobs " + (design.mobs() ? "enabled" : "disabled")));
        ItemStack crystal = PlanetUpkeep.crystal(stack);
        if (!crystal.isEmpty()) tooltip.accept(Component.literal("Power Crystal installed"));
        CompoundTag info = data(stack).copyTag();
        // Live figures appear only for a bound planet whose stats have already been cached by
        // inventoryTick.
        if (boundId(stack) != null && info.contains("PlanetChunks")) {
            int chunks = info.getIntOr("PlanetChunks", 0);
            tooltip.accept(Component.literal(chunks + " loaded chunks; " +
                    (chunks == 0 ? 0 : info.getIntOr("PlanetRate", 0)) + " XP/s currently"));
            if (info.getIntOr("PlanetStatus", 0) == 3)
                tooltip.accept(Component.literal("Suspended: restore owner level and spare XP"));
        }
    }
}
