// Stand-in for Minecraft's Item: an item kind with its default components, and the use hooks items override.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Item implements ItemLike {
    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private static int byBlockRegistrySize = -1;

    private final Holder.Reference<Item> builtInRegistryHolder = BuiltInRegistries.ITEM.createIntrusiveHolder(this);
    private final DataComponentMap components;
    private final String descriptionId;
    private final Item craftingRemainingItem;

    public Item(Properties properties) {
        this.components = properties.buildComponents();
        this.descriptionId = properties.descriptionId();
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    public static Item byBlock(Block block) {
        Item item = BY_BLOCK.get(block);
        // Minecraft fills this map as block items are built; here it is rebuilt from the whole
        // item registry when a lookup misses and the registry's size has changed since the last
        // rebuild.
        if (item == null && BuiltInRegistries.ITEM.size() != byBlockRegistrySize) {
            byBlockRegistrySize = BuiltInRegistries.ITEM.size();
            BY_BLOCK.clear();
            BuiltInRegistries.ITEM.stream().forEach(each -> {
                if (each instanceof BlockItem blockItem) blockItem.registerBlocks(BY_BLOCK, blockItem);
            });
            item = BY_BLOCK.get(block);
        }
        return item == null ? Items.AIR : item;
    }

    protected static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluid) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(player.blockInteractionRange()));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluid, player));
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    public DataComponentMap components() {
        return components;
    }

    public int getDefaultMaxStackSize() {
        return components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getName() {
        return Component.translatable(descriptionId);
    }

    /**
     * The stack is ignored, so an item-name component on it has no effect here; Minecraft reads
     * the name from the stack's components.
     */
    public Component getName(ItemStack stack) {
        return getName();
    }

    public ItemStackTemplate getCraftingRemainder() {
        return craftingRemainingItem == null ? null : new ItemStackTemplate(craftingRemainingItem);
    }

    /**
     * This is always true here; Minecraft checks the item's required feature flags against the
     * set.
     */
    public boolean isEnabled(net.minecraft.world.flag.FeatureFlagSet features) {
        return true;
    }

    public boolean canFitInsideContainerItems() {
        return true;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (stack.has(DataComponents.CONSUMABLE) && (food == null || player.canEat(food.canAlwaysEat()))) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        if (equippable != null && equippable.swappable() && equippable.slot() != EquipmentSlot.MAINHAND) {
            ItemStack worn = player.getItemBySlot(equippable.slot()).copy();
            player.setItemSlot(equippable.slot(), stack.copy());
            player.setItemInHand(hand, worn);
            return InteractionResult.SUCCESS.heldItemTransformedTo(worn);
        }
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        Holder<net.minecraft.core.component.BlockTransformer> transformer = components.get(DataComponents.BLOCK_TRANSFORMER);
        return transformer != null ? transformer.value().transformBlock(context) : InteractionResult.PASS;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
    }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    }

    /**
     * Only food points and potion effects are applied; the consumable's other effects, its sound
     * and any leftover item such as a glass bottle are not, unlike Minecraft.
     */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null && entity instanceof Player player) player.getFoodData().eat(food.nutrition(), food.saturation());
        net.minecraft.world.item.alchemy.PotionContents potion = stack.get(DataComponents.POTION_CONTENTS);
        if (potion != null && stack.has(DataComponents.CONSUMABLE)) potion.potion().ifPresent(p -> p.value().getEffects().forEach(effect ->
            entity.addEffect(new net.minecraft.world.effect.MobEffectInstance(effect.getEffect(), effect.getDuration(), effect.getAmplifier()))));
        if (food != null || stack.has(DataComponents.CONSUMABLE)) stack.consume(1, entity);
        return stack;
    }

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        return false;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        net.minecraft.world.item.component.Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return consumable != null ? consumable.consumeTicks() : 0;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        net.minecraft.world.item.component.Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return consumable != null ? consumable.animation() : ItemUseAnimation.NONE;
    }

    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Any damageable stack loses one durability per block here; Minecraft needs a tool
        // component, uses its per-block damage and skips blocks that break instantly.
        if (stack.isDamageableItem() && !level.isClientSide()) stack.hurtAndBreak(1, miner, InteractionHand.MAIN_HAND);
        return true;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        net.minecraft.world.item.component.Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        net.minecraft.world.item.component.Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) {
        return 0.0F;
    }

    /**
     * This is always false here; in Minecraft an enchanted stack glints by default.
     */
    public boolean isFoil(ItemStack stack) {
        return false;
    }

    public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction action, Player player) {
        return false;
    }

    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action,
                                            Player player, SlotAccess access) {
        return false;
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.empty();
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public interface TooltipContext {
        HolderLookup.Provider registries();
    }

    public static class Properties {
        private final DataComponentMap.Builder components = DataComponentMap.builder();
        private final Map<DataComponentType<?>, Function<HolderLookup.Provider, ?>> delayed = new HashMap<>();
        private ResourceKey<Item> id;
        private String descriptionPrefix = "item";
        private Item craftingRemainingItem;
        EntityType<?> spawnEggType;

        public Properties() {
            components.set(DataComponents.MAX_STACK_SIZE, 64);
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        public <T> Properties delayedComponent(DataComponentType<T> type, Function<HolderLookup.Provider, T> factory) {
            delayed.put(type, factory);
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            return component(DataComponents.MAX_STACK_SIZE, maxStackSize);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties food(FoodProperties food) {
            component(DataComponents.CONSUMABLE, new net.minecraft.world.item.component.Consumable(1.6F, ItemUseAnimation.EAT, List.of()));
            return component(DataComponents.FOOD, food);
        }

        /**
         * This is ignored here; Minecraft marks the item as resistant to fire damage.
         */
        public Properties fireResistant() {
            return this;
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }

        /**
         * This is ignored here; Minecraft sets the enchantable component to this value.
         */
        public Properties enchantable(int value) {
            return this;
        }

        /**
         * Both repairable overloads are ignored here; Minecraft sets the repairable component to
         * the given item or tag.
         */
        public Properties repairable(Item item) {
            return this;
        }

        public Properties repairable(TagKey<Item> items) {
            return this;
        }

        public Properties spawnEgg(EntityType<?> type) {
            this.spawnEggType = type;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.descriptionPrefix = "block";
            return this;
        }

        public Properties tool(ToolMaterial material, TagKey<Block> mineable, float attackDamage, float attackSpeed,
                               float disableBlockingSeconds) {
            return material.applyToolProperties(this, mineable, attackDamage, attackSpeed, disableBlockingSeconds);
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, net.minecraft.tags.BlockTags.MINEABLE_WITH_PICKAXE, attackDamage, attackSpeed, 0.0F);
        }

        /**
         * Only oak logs strip here; Minecraft's axe strips every log and wood type, and also
         * scrapes copper and removes wax.
         */
        public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, net.minecraft.tags.BlockTags.MINEABLE_WITH_AXE, attackDamage, attackSpeed, 5.0F)
                .component(DataComponents.BLOCK_TRANSFORMER, Holder.direct(context -> transform(context, false,
                    block -> block == Blocks.OAK_LOG ? Blocks.STRIPPED_OAK_LOG : null)));
        }

        /**
         * Only dirt flattens into a path here; Minecraft's shovel also flattens grass, podzol,
         * mycelium, coarse and rooted dirt, and puts out campfires.
         */
        public Properties shovel(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, net.minecraft.tags.BlockTags.MINEABLE_WITH_SHOVEL, attackDamage, attackSpeed, 0.0F)
                .component(DataComponents.BLOCK_TRANSFORMER, Holder.direct(context -> transform(context, true,
                    block -> block == Blocks.DIRT ? Blocks.DIRT_PATH : null)));
        }

        public Properties hoe(ToolMaterial material, float attackDamage, float attackSpeed) {
            // A soil tills into the farmland that turns back into it.
            return tool(material, net.minecraft.tags.BlockTags.MINEABLE_WITH_HOE, attackDamage, attackSpeed, 0.0F)
                .component(DataComponents.BLOCK_TRANSFORMER, Holder.direct(context -> transform(context, true,
                    block -> BuiltInRegistries.BLOCK.stream().filter(farmland -> farmland instanceof FarmlandBlock f && f.soil() == block)
                        .findFirst().orElse(null))));
        }

        // Changes the clicked block into another (some only with open air above), for one durability.
        private static InteractionResult transform(UseOnContext context, boolean airAbove, java.util.function.UnaryOperator<Block> into) {
            Level level = context.getLevel();
            BlockPos pos = context.getClickedPos();
            Block changed = into.apply(level.getBlockState(pos).getBlock());
            if (changed == null || airAbove && (context.getClickedFace() == Direction.DOWN || !level.getBlockState(pos.above()).isAir()))
                return InteractionResult.PASS;
            if (!level.isClientSide()) {
                level.setBlock(pos, changed.defaultBlockState(), 11);
                if (context.getPlayer() != null) context.getItemInHand().hurtAndBreak(1, context.getPlayer(), context.getHand());
            }
            return InteractionResult.SUCCESS;
        }

        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            return material.applySwordProperties(this, attackDamage, attackSpeed);
        }

        public Properties equippableUnswappable(EquipmentSlot slot) {
            return component(DataComponents.EQUIPPABLE, Equippable.builder(slot).setSwappable(false).build());
        }

        /**
         * Only durability and the equip slot, sound and asset are set; Minecraft also adds armor
         * attribute modifiers, enchantability and a repair material.
         */
        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            durability(type.getDurability(material.durability()));
            return component(DataComponents.EQUIPPABLE, Equippable.builder(type.getSlot())
                .setEquipSound(material.equipSound()).setAsset(material.assetId()).build());
        }

        private String descriptionId() {
            // A missing id gives a fixed unregistered key here, whereas Minecraft fails for an
            // item whose id was never set.
            return id == null ? descriptionPrefix + ".unregistered" : id.identifier().toLanguageKey(descriptionPrefix);
        }

        private DataComponentMap buildComponents() {
            for (Map.Entry<DataComponentType<?>, Function<HolderLookup.Provider, ?>> entry : delayed.entrySet()) {
                setDelayed(entry.getKey(), entry.getValue());
            }
            return components.build();
        }

        @SuppressWarnings("unchecked")
        private <T> void setDelayed(DataComponentType<T> type, Function<HolderLookup.Provider, ?> factory) {
            components.set(type, (T) factory.apply(
                net.minecraft.core.RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY)));
        }
    }
}
