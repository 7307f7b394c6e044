/*
 * Sets up the mod's client side in one pass: menu types are bound to screens, entity and
 * block-entity types to renderers, and particles, item model properties, key bindings, previews
 * and HUD pieces are registered. Server payload receivers feed data to whatever is open.
 * Configuration and network-report data goes to the matching screen, and crafting data goes to the
 * open energetic crafting menu when its container id matches. One tooltip callback adds
 * cybernetics, visor, reflective shield and armour augment lines. A client properties file is read
 * last to decide whether the minimap and the look-target HUD are registered at all. The target
 * HUD's payload receiver and render callback share three static fields.
 */
package dev.ixravo;

import dev.ixravo.autocrafting.AutocrafterMenu;
import dev.ixravo.autocrafting.CraftingNetworking;
import dev.ixravo.autocrafting.PatternMenu;
import dev.ixravo.block.AdaptiveSpawnerMenu;
import dev.ixravo.block.AtomicReconstructorMenu;
import dev.ixravo.block.BookShopMenu;
import dev.ixravo.block.ChunkLoaderMenu;
import dev.ixravo.block.EnergeticCraftingTable;
import dev.ixravo.block.GrindingMachineMenu;
import dev.ixravo.block.InfusedFurnaceMenu;
import dev.ixravo.block.ItemCollectorMenu;
import dev.ixravo.block.LifeDrainBeaconMenu;
import dev.ixravo.block.NexusPortalMenu;
import dev.ixravo.block.ParallelFurnaceMenu;
import dev.ixravo.block.PhaseTransformerMenu;
import dev.ixravo.block.PlanetForgeMenu;
import dev.ixravo.block.PumpMenu;
import dev.ixravo.block.QuarryMenu;
import dev.ixravo.block.StorageChestMenu;
import dev.ixravo.configuration.ConfigStatus;
import dev.ixravo.configuration.ConfigurationMenu;
import dev.ixravo.crucible.CrucibleContent;
import dev.ixravo.entity.ModEntities;
import dev.ixravo.item.ArmorAugment;
import dev.ixravo.item.BuildingWandMenu;
import dev.ixravo.item.CheatedDaldaLorMenu;
import dev.ixravo.item.CyberneticBackpackMenu;
import dev.ixravo.item.CyberneticResonance;
import dev.ixravo.item.Cybernetics;
import dev.ixravo.item.IncineratorMenu;
import dev.ixravo.item.PipeFilterMenu;
import dev.ixravo.item.PortableCraftingMenu;
import dev.ixravo.item.PortableFurnaceMenu;
import dev.ixravo.item.ReflectiveShield;
import dev.ixravo.item.VisorItem;
import dev.ixravo.item.XpBankMenu;
import dev.ixravo.logistics.PipeSettingsMenu;
import dev.ixravo.network.NetworkMonitorMenu;
import dev.ixravo.network.NetworkReport;
import dev.ixravo.solar.SolarMenu;
import dev.ixravo.storage.CombinedStorageNetworking;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.FlameParticle;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ChickenRenderer;
import net.minecraft.client.renderer.entity.PigRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperties;
import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Implements Fabric's client entry-point interface. Every registration is made inside
 * onInitializeClient, apart from the target HUD, which onInitializeClient delegates to
 * registerTargetHud.
 */
public final class IxraVoClient implements ClientModInitializer {
    public void onInitializeClient() {
        EntityRendererRegistry.register(CrucibleContent.GOBLIN, BankGoblinRenderer::new);
        // The item model system decodes special renderers by id, so item model definitions can
        // select the tiered shield renderer under the id built by IxraVo.id("tiered_shield").
        SpecialModelRenderers.ID_MAPPER.put(IxraVo.id("tiered_shield"),
                TieredShieldRenderer.CODEC);
        // Same id-mapping approach for a numeric range-select property, so item models can switch
        // on the xp_bank_fill value.
        RangeSelectItemModelProperties.ID_MAPPER.put(IxraVo.id("xp_bank_fill"), XpBankFillProperty.CODEC);
        // Both mod flame particle types are given vanilla's flame particle provider, so they
        // behave like ordinary flame particles.
        ParticleProviderRegistry.getInstance()
                .register(ModBlocks.XP_FLAME, FlameParticle.Provider::new);
        ParticleProviderRegistry.getInstance()
                .register(ModBlocks.TETHER_FLAME, FlameParticle.Provider::new);
        RecipePreview.register();
        PortableKeys.register();
        FoodPreviewHud.register();
        MenuScreens.register(CyberneticBackpackMenu.TYPE, CyberneticBackpackScreen::new);
        MobDetectionHud.register();
        MenuScreens.register(CheatedDaldaLorMenu.TYPE, CheatedDaldaLorScreen::new);
        MenuScreens.register(NetworkMonitorMenu.TYPE, NetworkMonitorScreen::new);
        MenuScreens.register(ConfigurationMenu.TYPE, ConfigurationScreen::new);
        // The handler is queued with execute and only reaches a ConfigurationScreen that is open
        // when it runs. The payload is not stored anywhere else, so a status that arrives after
        // that screen closes is dropped.
        ClientPlayNetworking.registerGlobalReceiver(
                ConfigStatus.TYPE,
                (payload, context) -> context.client().execute(() -> {
                    var screen = context.client().gui.screen();
                    if (screen instanceof ConfigurationScreen configuration) {
                        configuration.receive(payload);
                    }
                }));
        // Same pattern as the configuration status: a network report is only used if a
        // NetworkMonitorScreen is the current screen.
        ClientPlayNetworking.registerGlobalReceiver(
                NetworkReport.TYPE,
                (payload, context) -> context.client().execute(() -> {
                    var screen = context.client().gui.screen();
                    if (screen instanceof NetworkMonitorScreen monitor) {
                        monitor.receive(payload);
                    }
                }));
        MenuScreens.register(XpBankMenu.TYPE, XpBankScreen::new);
        // Every section below is checked on its own, so one stack can collect lines from several
        // of them. For example, a cybernetic piece that is also a reflective module gets both sets
        // of lines.
        ItemTooltipCallback.EVENT.register((stack, context, flag, lines) -> {
            // piece returns null for stacks that are not cybernetic gear, and this whole block is
            // skipped for them.
            var cyber = Cybernetics.piece(stack);
            if (cyber != null) {
                lines.add(Component.literal("Cybernetics: "
                        + new ItemStack(cyber.item()).getHoverName().getString()));
                // Records whether at least one module family is installed on the stack. If none
                // is, the cosmetic-shell line is added instead of module lines.
                boolean any = false;
                for (var module : Cybernetics.MODULES) {
                    if (Cybernetics.installed(stack, module.family())) {
                        // The label shows the gear piece's own tier rather than the module's
                        // level. The level only decides between that label and "inactive". For
                        // example, a piece of tier 2 with level 1 shows the resonance.tier.2 text
                        // followed by "effect".
                        lines.add(Component.literal("Module: "
                                + new ItemStack(module.item()).getHoverName().getString()
                                + " (" + (Cybernetics.level(stack, module.family()) > 0
                                    ? Component.translatable("tooltip.experience_works.resonance.tier." + cyber.tier()).getString() + " effect"
                                    : "inactive") + ")"));
                        any = true;
                    }
                }
                if (!any) {
                    lines.add(Component.literal("Cosmetic shell — no modules installed"));
                }
                // Resonance is worked out from the local player's equipment, not from this stack,
                // so every cybernetic tooltip shows the same resonance line. A tier above 0 shows
                // that tier's name and the discount; otherwise the incomplete text is filled with
                // CyberneticResonance.equipped(wearer).
                var wearer = Minecraft.getInstance().player;
                int resonance = CyberneticResonance.tier(wearer);
                if (resonance > 0) {
                    lines.add(Component.translatable("tooltip.experience_works.resonance.active",
                            Component.translatable("tooltip.experience_works.resonance.tier." + resonance),
                            CyberneticResonance.discount(wearer)));
                } else {
                    lines.add(Component.translatable("tooltip.experience_works.resonance.incomplete",
                            CyberneticResonance.equipped(wearer)));
                }
            }
            // Module items describe where they fit: a null slot is reported as any armour slot.
            // minTier is turned into the same tier label key that the gear tooltip uses.
            var cyberModule = Cybernetics.module(stack);
            if (cyberModule != null) {
                lines.add(Component.literal("Cybernetics module: "
                        + (cyberModule.slot() == null
                            ? "any armour slot" : cyberModule.slot().getName())
                        + "; requires "
                        + Component.translatable("tooltip.experience_works.resonance.tier."
                            + cyberModule.minTier()).getString()
                        + "+ gear. Scales with gear tier."));
            }
            // attachedTier is 0 when no visor is attached, which skips this block. Otherwise the
            // visor's item name is looked up from idForTier(tier), and appendControls adds its
            // control hints through lines::add.
            int tier = VisorItem.attachedTier(stack);
            if (tier > 0) {
                lines.add(Component.translatable("tooltip.experience_works.visor.attached",
                        Component.translatable("item.experience_works."
                            + VisorItem.idForTier(tier))));
                VisorItem.appendControls(tier, lines::add);
            }
            // A tier above 0 means a reflective shield is fitted to this stack, and the line names
            // the shield item.
            int reflective = ReflectiveShield.tier(stack);
            if (reflective > 0) {
                lines.add(Component.translatable(
                        "tooltip.experience_works.reflective.fitted",
                        new ItemStack(ReflectiveShield.item()).getHoverName()));
            }
            // Reflective-family modules get an extra line describing their effects, placed after
            // the generic module line added above.
            if (Cybernetics.module(stack) != null
                    && Cybernetics.module(stack).family().equals("reflective")) {
                lines.add(Component.literal("Infused: knockback. "
                        + "Energised: adds shock. Emblazoned+: adds fire."));
            }
            // fitted returns null when no augment is fitted. Otherwise the augment's id picks the
            // item name key.
            var fitted = ArmorAugment.fitted(stack);
            if (fitted != null) {
                lines.add(Component.translatable(
                        "tooltip.experience_works.armor_augment.fitted",
                        Component.translatable("item.experience_works." + fitted.id())));
            }
            // The augment items themselves get a description. Every ArmorAugment value is tested,
            // so a stack matching several of them gets one line for each.
            for (var augment : ArmorAugment.values()) {
                if (stack.is(augment.item())) {
                    lines.add(Component.translatable(
                            "tooltip.experience_works.armor_augment." + augment.id()));
                }
            }
        });
        VisorKeys.register();
        ElytraFlightKey.register();
        MenuScreens.register(PipeFilterMenu.TYPE, PipeFilterScreen::new);
        MenuScreens.register(PipeSettingsMenu.TYPE, PipeSettingsScreen::new);
        MenuScreens.register(PatternMenu.TYPE, PatternScreen::new);
        // The preview is shown only while the player's open container is an energetic crafting
        // table menu with the payload's container id, so previews for a closed or different menu
        // are ignored. If a preview screen is already showing, its stored previous screen is
        // passed on instead of the preview itself, so successive previews never stack and the
        // earlier screen is the one kept.
        ClientPlayNetworking.registerGlobalReceiver(CraftingNetworking.Preview.TYPE,
                (payload, context) -> {
                    var open = context.player().containerMenu;
                    if (open instanceof EnergeticCraftingTable.Menu menu
                            && menu.containerId == payload.menu()) {
                        var current = context.client().gui.screen();
                        context.client().gui.setScreen(new CraftingPreviewScreen(
                                current instanceof CraftingPreviewScreen preview
                                    ? preview.previous : current,
                                payload));
                    }
                });
        MenuScreens.register(AutocrafterMenu.TYPE, AutocrafterScreen::new);
        // An accepted status replaces the message, jobs and craftables on the menu and increments
        // craftingRevision once. Statuses for any other container id leave the menu untouched.
        ClientPlayNetworking.registerGlobalReceiver(CraftingNetworking.Status.TYPE,
                (payload, context) -> {
                    var open = context.player().containerMenu;
                    if (open instanceof EnergeticCraftingTable.Menu menu
                            && menu.containerId == payload.menu()) {
                        menu.craftingMessage = payload.message();
                        menu.craftingJobs = payload.jobs();
                        menu.craftables = payload.craftables();
                        menu.craftingRevision++;
                    }
                });
        // Storage deltas use the same container-id check before being applied to the open crafting
        // menu. A delta for a menu that is no longer open is discarded.
        ClientPlayNetworking.registerGlobalReceiver(CombinedStorageNetworking.Delta.TYPE,
                (payload, context) -> {
                    var open = context.player().containerMenu;
                    if (open instanceof EnergeticCraftingTable.Menu menu
                            && menu.containerId == payload.menuId()) {
                        menu.applyDelta(payload);
                    }
                });
        MenuScreens.register(IncineratorMenu.TYPE, IncineratorScreen::new);
        MenuScreens.register(PortableFurnaceMenu.TYPE, PortableFurnaceScreen::new);
        MenuScreens.register(PortableCraftingMenu.TYPE, PortableCraftingScreen::new);
        ConnectedWitherproofGlass.register();
        VeinMiningKey.register();
        BuildingWandKey.register();
        DeepStorageLockKey.register();
        ExplorersCompassScreen.register();
        GuiThemes.register();
        ShoppingList.register();
        BuildingPreview.register();
        WorldTargetPreview.register();
        MenuScreens.register(EnergeticCraftingTable.Menu.TYPE,
                (menu, inventory, title) ->
                        new EnergeticCraftingScreen(menu, inventory, title));
        MenuScreens.register(NexusPortalMenu.TYPE, NexusPortalScreen::new);
        BlockEntityRenderers.register(ModBlocks.ITEM_PIPE_ENTITY, ItemPipeRenderer::new);
        BlockEntityRenderers.register(ModBlocks.ADAPTIVE_SPAWNER_ENTITY,
                AdaptiveSpawnerRenderer::new);
        BlockEntityRenderers.register(ModBlocks.LIFE_DRAIN_BEACON_ENTITY,
                LifeDrainBeaconRenderer::new);
        BlockEntityRenderers.register(ModBlocks.CHUNK_LOADER_ENTITY, ChunkLoaderRenderer::new);
        BlockEntityRenderers.register(ModBlocks.POCKET_PLANET_ORB_ENTITY,
                PocketPlanetOrbRenderer::new);
        // Both orb entity types share one generic renderer class, with the type argument inferred
        // from the block entity type.
        BlockEntityRenderers.register(ModBlocks.PORTAL_ORB_ENTITY,
                context -> new TravelOrbRenderer<>(context));
        BlockEntityRenderers.register(ModBlocks.NEXUS_PORTAL_ORB_ENTITY,
                context -> new TravelOrbRenderer<>(context));
        BlockEntityRenderers.register(ModBlocks.ECHO_CAIRN_ENTITY, EchoCairnRenderer::new);
        BlockEntityRenderers.register(ModBlocks.DEEP_STORAGE_ENTITY, DeepStorageRenderer::new);
        // The deep storage block gets a single fixed, fully opaque tint that ignores the block
        // state.
        BlockColorRegistry.register(
                List.of((BlockTintSource) state -> 0xFF439C91),
                ModBlocks.DEEP_STORAGE);
        BlockEntityRenderers.register(ModBlocks.QUARRY_ENTITY, QuarryRenderer::new);
        // The four chest entity types share one renderer class and differ only in the string
        // passed to it.
        BlockEntityRenderers.register(ModBlocks.INFUSED_ALLOY_CHEST_ENTITY,
                context -> new StorageChestRenderer(context, "infused_alloy"));
        BlockEntityRenderers.register(ModBlocks.ENERGETIC_DIAMOND_CHEST_ENTITY,
                context -> new StorageChestRenderer(context, "energetic_diamond"));
        BlockEntityRenderers.register(ModBlocks.EMBLAZONED_CHEST_ENTITY,
                context -> new StorageChestRenderer(context, "emblazoned_netherite"));
        BlockEntityRenderers.register(ModBlocks.ENDERIC_CHEST_ENTITY,
                context -> new StorageChestRenderer(context, "enderic"));
        EntityRendererRegistry.register(ModEntities.BLACK_PHILLIP, BlackPhillipRenderer::new);
        EntityRendererRegistry.register(ModEntities.BLUE_CREEPER, BlueCreeperRenderer::new);
        EntityRendererRegistry.register(ModEntities.END_ALIEN_PIRATE, EndAlienPirateRenderer::new);
        EntityRendererRegistry.register(ModEntities.PERSONAL_IRON_GUARD, PersonalGuardRenderer::new);
        EntityRendererRegistry.register(ModEntities.MINIATURE_IRON_GOLEM,
                MiniatureGolemRenderer::new);
        EntityRendererRegistry.register(ModEntities.GOLEM_FISHING_BOBBER,
                GolemFishingRenderer::new);
        // These projectiles use vanilla's thrown-item renderer, which draws the entity as its
        // item.
        EntityRendererRegistry.register(ModEntities.THROWN_PEBBLE, ThrownItemRenderer::new);
        EntityRendererRegistry.register(ModEntities.THROWN_TORCH, ThrownItemRenderer::new);
        EntityRendererRegistry.register(ModEntities.THROWN_STICKY_NET, ThrownItemRenderer::new);
        EntityRendererRegistry.register(ModEntities.FROST_SNOWBALL, ThrownItemRenderer::new);
        // Both sebright variants reuse the vanilla chicken renderer.
        EntityRendererRegistry.register(ModEntities.GOLDEN_SEBRIGHT, ChickenRenderer::new);
        EntityRendererRegistry.register(ModEntities.SILVER_SEBRIGHT, ChickenRenderer::new);
        EntityRendererRegistry.register(ModEntities.THROWN_ENERGETIC_ORB, ThrownItemRenderer::new);
        MenuScreens.register(BuildingWandMenu.TYPE, BuildingWandScreen::new);
        MenuScreens.register(InfusedFurnaceMenu.TYPE, InfusedFurnaceScreen::new);
        // Two parallel furnace menu types open the same screen class, and further down the four
        // storage chest menus also share one screen.
        MenuScreens.register(ParallelFurnaceMenu.ENERGETIC, ParallelFurnaceScreen::new);
        MenuScreens.register(ParallelFurnaceMenu.EMBLAZONED, ParallelFurnaceScreen::new);
        MenuScreens.register(AtomicReconstructorMenu.TYPE, AtomicReconstructorScreen::new);
        MenuScreens.register(GrindingMachineMenu.TYPE, GrindingMachineScreen::new);
        MenuScreens.register(PumpMenu.TYPE, PumpScreen::new);
        MenuScreens.register(SolarMenu.TYPE, SolarScreen::new);
        MenuScreens.register(PhaseTransformerMenu.TYPE, PhaseTransformerScreen::new);
        LiquidXpRendering.register();
        XpBankKey.register();
        MenuScreens.register(ChunkLoaderMenu.TYPE, ChunkLoaderScreen::new);
        MenuScreens.register(PlanetForgeMenu.TYPE, PlanetForgeScreen::new);
        MenuScreens.register(BookShopMenu.TYPE, BookShopScreen::new);
        BookShopScreen.registerTooltips();
        MobBottlePreview.register();
        BagPreview.register();
        MenuScreens.register(LifeDrainBeaconMenu.TYPE, LifeDrainBeaconScreen::new);
        MenuScreens.register(QuarryMenu.TYPE, QuarryScreen::new);
        MenuScreens.register(AdaptiveSpawnerMenu.TYPE, AdaptiveSpawnerScreen::new);
        MenuScreens.register(ItemCollectorMenu.TYPE, ItemCollectorScreen::new);
        MenuScreens.register(StorageChestMenu.INFUSED, StorageChestScreen::new);
        MenuScreens.register(StorageChestMenu.DIAMOND, StorageChestScreen::new);
        MenuScreens.register(StorageChestMenu.NETHERITE, StorageChestScreen::new);
        MenuScreens.register(StorageChestMenu.ENDERIC, StorageChestScreen::new);
        EntityRendererRegistry.register(ModEntities.MUTATED_PIG, PigRenderer::new);
        // The second argument lists both HUD keys set to true.
        ModConfig config = ModConfig.load("experience-works-client.properties",
                "showMinimap=true\nshowTargetHud=true\n");
        // The flags are read only here, during initialisation. A HUD that is disabled at startup
        // is never registered, so changing the file has no effect until the client starts again.
        if (config.enabled("showMinimap")) {
            MinimapHud.register();
        }
        if (config.enabled("showTargetHud")) {
            registerTargetHud();
        }
    }
    /** Latest block readout sent by the server for the visor target HUD. */
    private static VisorBlockPayload blockInfo;
    /**
     * The level that was current when the readout arrived. The render callback compares it by
     * identity, so a readout from another world or dimension is not shown.
     */
    private static ClientLevel blockInfoLevel;
    /**
     * Last game time at which the readout still counts. It is 0 when the payload arrived with no
     * level loaded.
     */
    private static long blockInfoExpires;

    /**
     * Called at most once, from onInitializeClient, when showTargetHud is enabled. The receiver
     * registered here writes the three static fields and the HUD element reads them each frame.
     */
    private static void registerTargetHud() {
        ClientPlayNetworking.registerGlobalReceiver(
                VisorBlockPayload.TYPE,
                (payload, context) -> {
                    var level = context.client().level;
                    blockInfo = payload;
                    blockInfoLevel = level;
                    // The readout stays valid for 15 game ticks.
                    blockInfoExpires = level == null
                            ? 0L : level.getGameTime() + 15L;
                });
        // The panel is drawn right after the vanilla crosshair layer.
        HudElementRegistry.attachElementAfter(VanillaHudElements.CROSSHAIR,
                IxraVo.id("look_target"), (graphics, deltaTracker) -> {
                    var minecraft = Minecraft.getInstance();
                    // Nothing is drawn without a loaded level or unless a visor of tier 1 or
                    // higher is worn.
                    if (minecraft.level == null || VisorItem.wornTier(minecraft.player) < 1) {
                        return;
                    }
                    Component targetName = null;
                    List<Component> details = List.of();
                    // Only tier 2 and above add detail lines; tier 1 shows just the target's name.
                    boolean advanced = VisorItem.wornTier(minecraft.player) >= 2;
                    var hit = minecraft.hitResult;
                    if (hit instanceof EntityHitResult entityHit) {
                        targetName = entityHit.getEntity().getDisplayName();
                        if (advanced && entityHit.getEntity() instanceof LivingEntity living) {
                            // Health is rounded up, so an entity at 7.2 of 20 health shows 8 and
                            // 20.
                            details = List.of(Component.translatable(
                                    "hud.experience_works.target.health",
                                    (int) Math.ceil(living.getHealth()),
                                    (int) Math.ceil(living.getMaxHealth())));
                        }
                    } else if (hit instanceof BlockHitResult blockHit
                            && hit.getType() == HitResult.Type.BLOCK) {
                        // Missed rays are also reported as block hit results, with type MISS, so
                        // the type check is what keeps air from being named. Server details are
                        // used only if all four conditions hold: a readout exists, it belongs to
                        // the same level and the same block position, and it has not expired.
                        var state = minecraft.level.getBlockState(blockHit.getBlockPos());
                        targetName = state.getBlock().getName();
                        if (advanced && blockInfo != null
                                && blockInfoLevel == minecraft.level
                                && blockInfo.pos().equals(blockHit.getBlockPos())
                                && blockInfoExpires >= minecraft.level.getGameTime()) {
                            details = blockInfo.lines();
                        }
                    }
                    // With no entity or block targeted there is nothing to show, so no background
                    // panel is drawn.
                    if (targetName == null) {
                        return;
                    }
                    int x = 8;
                    // The block is placed so its last line ends 8 pixels above the bottom. For
                    // example, with a GUI height of 240, a line height of 9 and two detail lines,
                    // y = 240 − 27 − 8 = 205.
                    int y = graphics.guiHeight() - minecraft.font.lineHeight
                            * (1 + details.size()) - 8;
                    // Leaves an 8-pixel margin on each side of the text, so a GUI width of 320
                    // allows 304 pixels per line.
                    int maxWidth = graphics.guiWidth() - x - 8;
                    // Text is cut to the allowed width first and then converted into visual order
                    // for drawing.
                    var title = Language.getInstance().getVisualOrder(
                            minecraft.font.substrByWidth(targetName, maxWidth));
                    var visibleDetails = details.stream().map(detail ->
                            Language.getInstance().getVisualOrder(
                                    minecraft.font.substrByWidth(detail, maxWidth))).toList();
                    // The panel width follows the widest line after clipping.
                    int textWidth = minecraft.font.width(title);
                    for (var detail : visibleDetails) {
                        textWidth = Math.max(textWidth, minecraft.font.width(detail));
                    }
                    // Semi-transparent black background, 3 pixels wider than the text on each side
                    // and starting 2 pixels above the title. Its bottom is fixed at 6 pixels above
                    // the screen edge. In the example above the text ends at 232 and the panel at
                    // 234.
                    graphics.fill(x - 3, y - 2, x + textWidth + 3,
                            graphics.guiHeight() - 6, 0x80000000);
                    // The title is drawn in white and the detail lines in a lavender tint.
                    graphics.text(minecraft.font, title, x, y, 0xFFFFFFFF);
                    for (var detail : visibleDetails) {
                        // Each detail line is drawn one font line below the one before it.
                        y += minecraft.font.lineHeight;
                        graphics.text(minecraft.font, detail, x, y, 0xFFD6C3EC);
                    }
                });
    }
}
