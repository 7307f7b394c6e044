// Stand-in for Minecraft's ItemStack: an item, a count and a component patch over the item's own components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack implements DataComponentGetter {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    public static final Codec<ItemStack> OPTIONAL_CODEC = new StackCodec(true);
    public static final Codec<ItemStack> CODEC = new StackCodec(false);
    /**
     * Stacks cross the network here as a JSON string of the codec form, unlike Minecraft's binary
     * layout of count, item id and component patch.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
        (buf, stack) -> buf.writeUtf(OPTIONAL_CODEC.encodeStart(JsonOps.INSTANCE, stack).getOrThrow().toString(), Integer.MAX_VALUE),
        buf -> OPTIONAL_CODEC.parse(JsonOps.INSTANCE, com.google.gson.JsonParser.parseString(buf.readUtf(Integer.MAX_VALUE))).getOrThrow());
    /**
     * This shares the optional codec, so an empty stack is written where Minecraft's non-optional
     * codec refuses it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = OPTIONAL_STREAM_CODEC;

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void consume(int amount, LivingEntity entity) {
        if (entity == null || !(entity instanceof Player player && player.isCreative())) shrink(amount);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public ItemStack transmuteCopy(ItemLike newItem) {
        return transmuteCopy(newItem, getCount());
    }

    public ItemStack transmuteCopy(ItemLike newItem, int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(newItem, count);
        copy.patch.putAll(patch);
        return copy;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().builtInRegistryHolder().is(tag);
    }

    public boolean is(Holder<Item> holder) {
        return getItem() == holder.value();
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.patch.equals(b.patch);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @SuppressWarnings("unchecked")
    private static <T> void setUnchecked(DataComponentMap.Builder builder, DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    public DataComponentPatch getComponentsPatch() {
        DataComponentPatch.Builder builder = DataComponentPatch.builder();
        for (Map.Entry<DataComponentType<?>, Optional<?>> change : patch.entrySet()) {
            if (change.getValue().isPresent()) setUnchecked(builder, change.getKey(), change.getValue().get());
            else builder.remove(change.getKey());
        }
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void setUnchecked(DataComponentPatch.Builder builder, DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    public void applyComponents(DataComponentPatch changes) {
        for (Map.Entry<DataComponentType<?>, Optional<?>> change : changes.entrySet()) {
            applyChange(change.getKey(), change.getValue().orElse(null));
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void applyChange(DataComponentType<T> type, Object value) {
        if (value == null) remove(type);
        else set(type, (T) value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> changed = patch.get(type);
        if (changed != null) return (T) changed.orElse(null);
        return isEmpty() ? null : item.components().get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    public <T> T set(DataComponentType<T> type, T value) {
        T previous = get(type);
        if (item == null) return previous;
        if (value == null) {
            remove(type);
        } else if (Objects.equals(value, item == null ? null : item.components().get(type))) {
            patch.remove(type);
        } else {
            patch.put(type, Optional.of(value));
        }
        return previous;
    }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> function) {
        T current = getOrDefault(type, fallback);
        return set(type, function.apply(current));
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T previous = get(type);
        if (item == null) return previous;
        if (item != null && item.components().has(type)) patch.put(type, Optional.empty());
        else patch.remove(type);
        return previous;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage()));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public boolean isBroken() {
        return isDamageableItem() && getDamageValue() >= getMaxDamage();
    }

    public void hurtAndBreak(int amount, ServerPlayer player, InteractionHand hand) {
        hurtAndBreak(amount, (LivingEntity) player, hand);
    }

    /**
     * The hand is ignored and Unbreaking is not applied; a broken stack only shrinks, without the
     * break sound and particles Minecraft gives the entity.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) {
        if (entity instanceof Player player && player.isCreative()) return;
        applyDamage(getDamageValue() + amount, entity instanceof ServerPlayer player ? player : null, broken -> {});
    }

    public void hurtAndBreak(int amount, net.minecraft.server.level.ServerLevel level, ServerPlayer player, Consumer<Item> onBreak) {
        if (player != null && player.isCreative()) return;
        applyDamage(getDamageValue() + amount, player, broken -> onBreak.accept(broken.getItem()));
    }

    private void applyDamage(int damage, ServerPlayer player, Consumer<ItemStack> onBreak) {
        // Only increases apply here, so a zero or negative amount never repairs; Minecraft sets
        // any new value and fires the durability-changed advancement trigger.
        if (!isDamageableItem() || damage <= getDamageValue()) return;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            ItemStack broken = copy();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /**
     * This is empty here, so no attribute modifiers are ever reported; Minecraft walks the stack's
     * modifiers for the slot.
     */
    public void forEachModifier(net.minecraft.world.entity.EquipmentSlot slot,
                                java.util.function.BiConsumer<Holder<net.minecraft.world.entity.ai.attributes.Attribute>,
                                    net.minecraft.world.entity.ai.attributes.AttributeModifier> action) {
    }

    public boolean isItemEnabled(net.minecraft.world.flag.FeatureFlagSet features) {
        return isEmpty() || getItem().isEnabled(features);
    }

    public void mineBlock(Level level, BlockState state, net.minecraft.core.BlockPos pos, Player player) {
        if (getItem().mineBlock(this, level, state, pos, player)) player.awardStat(net.minecraft.stats.Stats.ITEM_USED.get(getItem()));
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return getItem().isCorrectToolForDrops(this, state);
    }

    public float getDestroySpeed(BlockState state) {
        return getItem().getDestroySpeed(this, state);
    }

    /**
     * The new level replaces any existing one, even a higher one, and zero or less is stored too;
     * Minecraft keeps the greater level and ignores non-positive ones.
     */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        var enchantments = new LinkedHashMap<>(getOrDefault(DataComponents.ENCHANTMENTS,
            net.minecraft.world.item.enchantment.ItemEnchantments.EMPTY).levels());
        enchantments.put(enchantment, level);
        set(DataComponents.ENCHANTMENTS, new net.minecraft.world.item.enchantment.ItemEnchantments(enchantments));
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    public void inventoryTick(Level level, net.minecraft.world.entity.Entity entity, net.minecraft.world.entity.EquipmentSlot slot) {
        if (level instanceof net.minecraft.server.level.ServerLevel server) getItem().inventoryTick(this, server, entity, slot);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public boolean overrideStackedOnOther(Slot slot, ClickAction action, Player player) {
        return getItem().overrideStackedOnOther(this, slot, action, player);
    }

    public boolean overrideOtherStackedOnMe(ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess access) {
        return getItem().overrideOtherStackedOnMe(this, other, slot, action, player, access);
    }

    public Optional<TooltipComponent> getTooltipImage() {
        return getItem().getTooltipImage(this);
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }

    private static final class StackCodec implements Codec<ItemStack> {
        private final boolean optional;

        private StackCodec(boolean optional) {
            this.optional = optional;
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            Map<String, T> out = new LinkedHashMap<>();
            if (stack.isEmpty()) {
                return optional ? DataResult.success(ops.createMap(out)) : DataResult.error(() -> "Empty ItemStack not allowed");
            }
            out.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.item).toString()));
            out.put("count", ops.createInt(stack.count));
            Map<String, T> components = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> change : stack.patch.entrySet()) {
                DataComponentType<?> type = change.getKey();
                Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (id == null || type.codec() == null) continue;
                if (change.getValue().isEmpty()) {
                    components.put("!" + id, ops.createMap(new LinkedHashMap<>()));
                } else {
                    DataResult<T> value = encodeValue(ops, type, change.getValue().get());
                    if (value.isError()) return value;
                    components.put(id.toString(), value.getOrThrow());
                }
            }
            if (!components.isEmpty()) out.put("components", ops.createMap(components));
            return DataResult.success(ops.createMap(out));
        }

        @SuppressWarnings("unchecked")
        private static <T, V> DataResult<T> encodeValue(DynamicOps<T> ops, DataComponentType<V> type, Object value) {
            return type.codec().encodeStart(ops, (V) value);
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> mapResult = ops.getMap(input);
            if (mapResult.isError()) return DataResult.error(() -> "Not an item stack: " + input);
            Map<String, T> map = mapResult.getOrThrow();
            // Any map without an id gives the empty stack here; Minecraft's optional codec does so
            // only for an empty map and rejects other input that has no id.
            if (!map.containsKey("id")) {
                return optional ? DataResult.success(EMPTY) : DataResult.error(() -> "Missing item id");
            }
            String idText = ops.getStringValue(map.get("id")).result().orElse("");
            Identifier id = Identifier.tryParse(idText);
            Optional<Item> found = id == null ? Optional.empty() : BuiltInRegistries.ITEM.getOptional(id);
            if (found.isEmpty()) return DataResult.error(() -> "Unknown item: " + idText);
            // The count is not range-checked here, and a non-number falls back to one; Minecraft
            // rejects counts outside one to ninety-nine.
            int count = map.containsKey("count") ? ops.getNumberValue(map.get("count")).result().map(Number::intValue).orElse(1) : 1;
            ItemStack stack = new ItemStack(found.get(), count);
            if (map.containsKey("components")) {
                Map<String, T> components = ops.getMap(map.get("components")).result().orElse(Map.of());
                for (Map.Entry<String, T> entry : components.entrySet()) {
                    boolean removed = entry.getKey().startsWith("!");
                    Identifier typeId = Identifier.tryParse(removed ? entry.getKey().substring(1) : entry.getKey());
                    DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(typeId);
                    // Unknown or codec-less component types are skipped silently; Minecraft
                    // reports an unknown component as an error.
                    if (type == null || type.codec() == null) continue;
                    if (removed) {
                        stack.patch.put(type, Optional.empty());
                    } else {
                        DataResult<?> value = type.codec().parse(ops, entry.getValue());
                        if (value.isError()) return DataResult.error(() -> "Bad component " + typeId + ": " + value);
                        stack.patch.put(type, Optional.of(value.getOrThrow()));
                    }
                }
            }
            return DataResult.success(stack);
        }
    }
}
