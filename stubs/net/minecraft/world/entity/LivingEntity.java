// Stand-in for Minecraft's LivingEntity: health from attributes, an effects map, equipment slots and hand use ticked over the item's use time, shield blocking; hurt and death are plain state changes; death rolls the type's loot table.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity implements ContainerUser, ItemOwner {
    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    protected final EntityEquipment equipment;
    private float health;
    private InteractionHand usedItemHand;
    private int useItemRemaining;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = type == null ? createLivingAttributes().build().createInstances()
                : DefaultAttributes.getSupplier(type).createInstances();
        this.equipment = new EntityEquipment();
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED).add(Attributes.SCALE)
                .add(Attributes.STEP_HEIGHT).add(Attributes.JUMP_STRENGTH).add(Attributes.FALL_DAMAGE_MULTIPLIER);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.getValue() : attribute.value().getDefaultValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (health > 0.0F) setHealth(health + amount);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    public float getScale() {
        return attributes == null ? 1.0F : (float) getAttributeValue(Attributes.SCALE);
    }

    @Override
    public float getBbWidth() {
        return super.getBbWidth() * getScale();
    }

    @Override
    public float getBbHeight() {
        return super.getBbHeight() * getScale();
    }

    public boolean isBaby() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel level && isAlive())
            activeEffects.values().removeIf(effect -> !effect.tickServer(level, this, () -> { }));
        if (isUsingItem()) updateUsingItem(getUseItem());
        if (isDeadOrDying()) tickDeath();
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    /**
     * No invulnerability window after a hit, so every hit lands; the game ignores weaker hits
     * during its hurt cooldown.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive() || amount <= 0.0F) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        ItemStack shield = getItemBlockingWith();
        if (shield != null) {
            BlocksAttacks blocking = shield.get(DataComponents.BLOCKS_ATTACKS);
            Entity attacker = source.getEntity();
            double angle = attacker == null ? Math.PI : Math.acos(Math.clamp(attacker.position().subtract(position()).multiply(1.0D, 0.0D, 1.0D)
                    .normalize().dot(calculateViewVector(0.0F, getYHeadRot())), -1.0D, 1.0D));
            float blocked = blocking.resolveBlockedDamage(source, amount, angle);
            blocking.hurtBlockingItem(level, shield, this, getUsedItemHand(), blocked);
            amount -= blocked;
            if (amount <= 0.0F) return false;
        }
        actuallyHurt(level, source, amount);
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, amount, false);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * Takes the full amount off health; the game first applies armor, resistance and enchantments
     * and drains absorption.
     */
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        setHealth(health - amount);
    }

    /**
     * Drops no experience and always passes recentlyHit as true; the game drops experience and
     * sets recentlyHit only after a recent player hit.
     */
    public void die(DamageSource source) {
        if (level() instanceof ServerLevel level) {
            dropEquipment(level);
            dropFromLootTable(level, source);
            dropCustomDeathLoot(level, source, true);
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
    }

    protected void dropEquipment(ServerLevel level) {
    }

    // Rolls the entity type's loot table; a kill by a player counts as hurt by that player.
    protected void dropFromLootTable(ServerLevel level, DamageSource source) {
        // The game also passes the damage source and attackers, and takes the last hurting player
        // from memory, not from the killing blow.
        LootParams params = new LootParams.Builder(level).withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ORIGIN, position())
                .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, source.getEntity() instanceof Player player ? player : null)
                .create(LootContextParamSets.ENTITY);
        level.getServer().reloadableRegistries().getLootTable(getType().getDefaultLootTable()).getRandomItems(params)
                .forEach(stack -> spawnAtLocation(level, stack));
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    public void knockback(double strength, double x, double z, DamageSource source, float amount) {
        // Returns on a near-zero direction, where the game picks a tiny random one, and ignores
        // knockback resistance.
        if (strength <= 0.0D || x * x + z * z < 1.0E-5D) return;
        Vec3 push = new Vec3(x, 0.0D, z).normalize().scale(strength);
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x / 2.0D - push.x, onGround() ? Math.min(0.4D, motion.y / 2.0D + strength) : motion.y, motion.z / 2.0D - push.z);
    }

    public boolean canBeSeenAsEnemy() {
        return isAlive() && !isSpectator();
    }

    public boolean canAttack(LivingEntity target) {
        return target.canBeSeenAsEnemy();
    }

    /**
     * Distance only; the game also ray-traces for blocks in between.
     */
    public boolean hasLineOfSight(Entity other) {
        return other.level() == level() && distanceToSqr(other) < 128.0D * 128.0D;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /**
     * Replaces any current instance and always succeeds; the game merges with it and rejects
     * effects the entity cannot take.
     */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.get(slot);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.set(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void startUsingItem(InteractionHand hand) {
        if (getItemInHand(hand).isEmpty()) return;
        usedItemHand = hand;
        useItemRemaining = getItemInHand(hand).getUseDuration(this);
    }

    private void updateUsingItem(ItemStack stack) {
        if (stack.isEmpty()) {
            stopUsingItem();
            return;
        }
        InteractionHand hand = usedItemHand;
        stack.getItem().onUseTick(level(), this, stack, useItemRemaining);
        // Finishes on client and server, and also for items that act on release; the game finishes
        // only on the server and skips those.
        if (isUsingItem() && --useItemRemaining <= 0) {
            ItemStack result = stack.finishUsingItem(level(), this);
            stopUsingItem();
            setItemInHand(hand, result);
        }
    }

    public void releaseUsingItem() {
        ItemStack stack = getUseItem();
        if (!stack.isEmpty()) stack.getItem().releaseUsing(stack, level(), this, useItemRemaining);
        stopUsingItem();
    }

    public void stopUsingItem() {
        usedItemHand = null;
        useItemRemaining = 0;
    }

    public boolean isUsingItem() {
        return usedItemHand != null;
    }

    public InteractionHand getUsedItemHand() {
        return usedItemHand != null ? usedItemHand : InteractionHand.MAIN_HAND;
    }

    public ItemStack getUseItem() {
        return usedItemHand != null ? getItemInHand(usedItemHand) : ItemStack.EMPTY;
    }

    public ItemStack getItemBlockingWith() {
        ItemStack stack = getUseItem();
        BlocksAttacks blocking = stack.isEmpty() ? null : stack.get(DataComponents.BLOCKS_ATTACKS);
        return blocking != null && stack.getUseDuration(this) - useItemRemaining >= blocking.blockDelaySeconds() * 20.0F ? stack : null;
    }

    /**
     * Head yaw is body yaw here; the game tracks it separately.
     */
    public float getYHeadRot() {
        return getYRot();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putFloat("Health", health);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = equipment.get(slot);
            if (!stack.isEmpty()) output.store("equipment." + slot.getName(), ItemStack.CODEC, stack);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        for (EquipmentSlot slot : EquipmentSlot.values())
            equipment.set(slot, input.read("equipment." + slot.getName(), ItemStack.CODEC).orElse(ItemStack.EMPTY));
        setHealth(input.getFloatOr("Health", getMaxHealth()));
    }
}
