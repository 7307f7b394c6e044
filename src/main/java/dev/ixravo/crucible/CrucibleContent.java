/*
 * Registers the bank content in static initializers: the treasury, security fire, lockbox and
 * ember panel blocks, each with a block item under the same id, their block entity types, and the
 * goblin entity type. Fields initialize top to bottom, so each block is registered before the
 * block entity type bound to it. initialize forces that loading, sets the goblin's attributes and
 * installs the security hooks.
 */
package dev.ixravo.crucible;

import dev.ixravo.IxraVo;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class CrucibleContent {
    /**
     * The chest flag picks the block: true gives a gold-based treasury, false a soul-fire-based
     * security portal.
     */
    public static final Block TREASURY = block("crucible_gold_treasury", true), SECURITY_FIRE = block("crucible_security_fire", false), LOCKBOX = lockbox();
    public static final BlockEntityType<GoblinLockbox> LOCKBOX_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("goblin_lockbox"), FabricBlockEntityTypeBuilder.create(GoblinLockbox::new, LOCKBOX).build());
    public static final BlockEntityType<SecurityPortal> PORTAL_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("crucible_security_portal"), FabricBlockEntityTypeBuilder.create(SecurityPortal::new, SECURITY_FIRE).build());
    public static final Block EMBER_PANEL = panel();
    public static final BlockEntityType<CrucibleTreasury> TREASURY_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, IxraVo.id("crucible_gold_treasury"), FabricBlockEntityTypeBuilder.create(CrucibleTreasury::new, TREASURY).build());
    private static final ResourceKey<EntityType<?>> GOBLIN_KEY = ResourceKey.create(Registries.ENTITY_TYPE, IxraVo.id("bank_goblin"));
    /**
     * The raw casts get round the generic register signature. The goblin is 0.6 by 1.95 blocks
     * before scaling and tracked by clients within 10 chunks.
     */
    public static final EntityType<BankGoblin> GOBLIN = (EntityType) Registry.register((Registry)BuiltInRegistries.ENTITY_TYPE, GOBLIN_KEY, EntityType.Builder.of(BankGoblin::new, MobCategory.CREATURE).sized(.6f,1.95f).clientTrackingRange(10).build(GOBLIN_KEY));
    /**
     * Treasuries get strength 5 and light 4, portals strength 1 and light 12; both skip occlusion.
     */
    private static Block block(String id, boolean chest) { ResourceKey<Block> key=ResourceKey.create(Registries.BLOCK,IxraVo.id(id)); var p=BlockBehaviour.Properties.ofFullCopy(chest?Blocks.GOLD_BLOCK:Blocks.SOUL_FIRE).setId(key).noOcclusion().strength(chest?5f:1f).lightLevel(s->chest?4:12); Block b=Registry.register(BuiltInRegistries.BLOCK,key,chest?new TreasuryBlock(p):new SecurityPortalBlock(p)); ResourceKey<Item> ik=ResourceKey.create(Registries.ITEM,IxraVo.id(id)); Registry.register(BuiltInRegistries.ITEM,ik,new BlockItem(b,new Item.Properties().setId(ik))); return b; }
    /**
     * A plain block copying polished blackstone, lit at level 7.
     */
    private static Block panel() { ResourceKey<Block> key=ResourceKey.create(Registries.BLOCK,IxraVo.id("crucible_ember_panel")); Block b=Registry.register(BuiltInRegistries.BLOCK,key,new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.POLISHED_BLACKSTONE).setId(key).lightLevel(s->7))); ResourceKey<Item> ik=ResourceKey.create(Registries.ITEM,IxraVo.id("crucible_ember_panel")); Registry.register(BuiltInRegistries.ITEM,ik,new BlockItem(b,new Item.Properties().setId(ik))); return b; }
    /**
     * Copies iron block with hardness 3, blast resistance 6 and no occlusion.
     */
    private static Block lockbox() { ResourceKey<Block> key=ResourceKey.create(Registries.BLOCK,IxraVo.id("goblin_lockbox")); GoblinLockboxBlock b=(GoblinLockboxBlock)Registry.register(BuiltInRegistries.BLOCK,key,new GoblinLockboxBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).setId(key).strength(3f,6f).noOcclusion())); ResourceKey<Item> ik=ResourceKey.create(Registries.ITEM,IxraVo.id("goblin_lockbox")); Registry.register(BuiltInRegistries.ITEM,ik,new BlockItem(b,new Item.Properties().setId(ik))); return b; }
    /**
     * Scale 0.5 halves the goblin's size; max health comes from goblin_health, default 20, bounded
     * 1..200. Each call adds the block hooks again, so this runs once.
     */
    public static void initialize() { FabricDefaultAttributeRegistry.register(GOBLIN, BankGoblin.createAttributes().add(Attributes.SCALE,.5).add(Attributes.MAX_HEALTH,BankSecurity.decimal("goblin_health",20,1,200))); BankSecurity.register(); }
    private CrucibleContent() {}
}
