/*
 * Registers the six solar blocks, their items and the single block entity type they share, all
 * through static field initialisers that run once when the class is first loaded. Each block goes
 * through block(), which derives hardness, light and occlusion from the kind and registers a
 * matching item for every kind but the sun. setting() reads solar-prefixed integers from
 * GameplayConfig for the other solar classes.
 */
package dev.ixravo.solar;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class SolarContent {

    public static final Block SHIELD = block(
            "solar_shield",
            SolarBlock.Kind.SHIELD
    );

    public static final Block SUN = block(
            "miniature_sun",
            SolarBlock.Kind.SUN
    );

    public static final Block COMPRESSOR = block(
            "solar_compressor",
            SolarBlock.Kind.COMPRESSOR
    );

    public static final Block HARVESTER = block(
            "solar_harvester",
            SolarBlock.Kind.HARVESTER
    );

    public static final Block CONTROL = block(
            "solar_farm_control",
            SolarBlock.Kind.CONTROL
    );

    public static final Block BATTERY = block(
            "battery_bank",
            SolarBlock.Kind.BATTERY
    );

    /**
     * Must stay below the block fields: static initialisers run top to bottom, so the blocks
     * passed here would still be null if this came first.
     */
    public static final BlockEntityType<SolarBlockEntity> ENTITY =
            Registry.register(
                    BuiltInRegistries.BLOCK_ENTITY_TYPE,
                    IxraVo.id("solar_machine"),
                    FabricBlockEntityTypeBuilder.create(
                            SolarBlockEntity::new,
                            SHIELD,
                            SUN,
                            COMPRESSOR,
                            HARVESTER,
                            CONTROL,
                            BATTERY
                    ).build()
            );

    private SolarContent() {
    }

    private static Block block(String id, SolarBlock.Kind kind) {
        ResourceKey<Block> key = ResourceKey.create(
                Registries.BLOCK,
                IxraVo.id(id)
        );

        // Starts from iron block properties; the shield gets hardness 5 and blast resistance 1200,
        // every other kind 4 and 12. Light is 15 for the sun at all times, 12 for an active
        // shield, 6 for any other active block and 0 when inactive.
        BlockBehaviour.Properties props =
                BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
                        .setId(key)
                        .strength(
                                kind == SolarBlock.Kind.SHIELD ? 5F : 4F,
                                kind == SolarBlock.Kind.SHIELD ? 1200F : 12F
                        )
                        .lightLevel(s -> kind == SolarBlock.Kind.SUN
                                ? 15
                                : kind == SolarBlock.Kind.SHIELD
                                ? s.getValue(SolarBlock.ACTIVE) ? 12 : 0
                                : s.getValue(SolarBlock.ACTIVE) ? 6 : 0);

        // noOcclusion keeps these four kinds from hiding neighbouring block faces; the shield and
        // sun have shapes smaller than a full cube.
        if (kind == SolarBlock.Kind.SHIELD
                || kind == SolarBlock.Kind.SUN
                || kind == SolarBlock.Kind.HARVESTER
                || kind == SolarBlock.Kind.COMPRESSOR) {
            props.noOcclusion();
        }

        // The compressor is the only kind built as a SolarCompressorBlock; the rest are plain
        // SolarBlocks.
        Block block = Registry.register(
                BuiltInRegistries.BLOCK,
                key,
                kind == SolarBlock.Kind.COMPRESSOR
                        ? new SolarCompressorBlock(props)
                        : new SolarBlock(props, kind)
        );

        // The miniature sun has no item of its own
        if (kind != SolarBlock.Kind.SUN) {
            ResourceKey<Item> itemKey = ResourceKey.create(
                    Registries.ITEM,
                    IxraVo.id(id)
            );
            // Items stack to one and are fire resistant; the shield's item is a SolarShieldItem.
            Item.Properties itemProps = new Item.Properties()
                    .setId(itemKey)
                    .stacksTo(1)
                    .fireResistant();
            Registry.register(
                    BuiltInRegistries.ITEM,
                    itemKey,
                    kind == SolarBlock.Kind.SHIELD
                            ? new SolarShieldItem(block, itemProps)
                            : new BlockItem(block, itemProps)
            );
        }

        return block;
    }

    public static int setting(
            String name,
            int fallback,
            int min,
            int max
    ) {
        // Prefixes the key with "solar.", so setting("farm_max_radius", 16, 1, 32) reads
        // solar.farm_max_radius with that fallback and those bounds.
        return GameplayConfig.integer(
                "solar." + name,
                fallback,
                min,
                max
        );
    }

    public static void initialize() {
        // Calling a static method of SolarMenu forces its class initialisation, which registers
        // the menu type; calling initialize itself does the same for this class's blocks.
        SolarMenu.initialize();
    }
}
