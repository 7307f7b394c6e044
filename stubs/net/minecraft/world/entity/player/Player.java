// Stand-in for Minecraft's Player: inventory, abilities, experience, food, cooldowns, the open menu and printed overlay messages.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.stats.Stat;
import net.minecraft.util.Prediction;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private Optional<GlobalPos> lastDeathLocation = Optional.empty();
    private boolean fallFlying;
    private final int permissionLevel = 0;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;

    public Player(Level level) {
        this(level, "Player");
    }

    protected Player(Level level, String name) {
        super(EntityTypes.PLAYER, level);
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.gameProfile = new GameProfile(getUUID(), name);
        this.inventory = new Inventory(this, equipment);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0D).add(Attributes.ATTACK_SPEED)
                .add(Attributes.BLOCK_INTERACTION_RANGE).add(Attributes.ENTITY_INTERACTION_RANGE);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public PermissionSet permissions() {
        // The level is fixed at zero in this stub, so every permission whose level is above zero,
        // including the game-master one checked below, is refused; in the game the level comes
        // from the server's operator settings.
        return permission -> permissionLevel >= permission.level();
    }

    public boolean canUseGameMasterBlocks() {
        return abilities.instabuild && permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public void onUpdateAbilities() {
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    public boolean hasInfiniteMaterials() {
        return isCreative();
    }

    public boolean preventsBlockDrops() {
        return abilities.instabuild;
    }

    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) {
        // Position, face and stack are ignored here; the game also lets a player who may not build
        // use an item whose adventure-mode rules allow placing it on that block.
        return mayBuild();
    }

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }

    public boolean canEat(boolean ignoreHunger) {
        return abilities.invulnerable || ignoreHunger || foodData.getFoodLevel() < 20;
    }

    public float getLuck() {
        // Always zero in this stub; the game reads the player's luck attribute.
        return 0.0F;
    }

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }

    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 9 * experienceLevel - 158 : experienceLevel >= 15 ? 5 * experienceLevel - 38 : 2 * experienceLevel + 7;
    }

    public void giveExperiencePoints(int points) {
        totalExperience = (int) Math.clamp((long) totalExperience + points, 0L, Integer.MAX_VALUE);
        experienceProgress += (float) points / getXpNeededForNextLevel();
        while (experienceProgress < 0.0F) {
            float missing = -experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel <= 0) {
                experienceProgress = 0.0F;
                break;
            }
            experienceLevel--;
            experienceProgress = 1.0F - missing / getXpNeededForNextLevel();
        }
        while (experienceProgress >= 1.0F) {
            float extra = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress = extra / getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    public ItemEntity drop(ItemStack stack, boolean randomly, Prediction prediction) {
        return drop(stack, randomly);
    }

    public ItemEntity drop(ItemStack stack, boolean randomly) {
        // The randomly flag is ignored and the item is spawned without any throw motion, unlike
        // the game, which gives a dropped item a velocity.
        if (stack.isEmpty() || !(level() instanceof ServerLevel level)) return null;
        ItemEntity item = new ItemEntity(level, getX(), getEyePosition().y - 0.3D, getZ(), stack);
        item.setPickUpDelay(40);
        item.setThrower(this);
        level.addFreshEntity(item);
        return item;
    }

    @Override
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        // Only the living-entity damage runs here; the game's player also adds food exhaustion and
        // damage statistics for the hit.
        super.actuallyHurt(level, source, amount);
    }

    @Override
    protected void dropEquipment(ServerLevel level) {
        // Every slot is emptied and dropped, unlike the game, which keeps the inventory when the
        // keep-inventory rule is on and destroys items with curse of vanishing.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.removeItemNoUpdate(i);
            if (!stack.isEmpty()) drop(stack, true);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel level && isAlive() && !isSpectator())
            for (Entity entity : level.getEntitiesOfClass(Entity.class, getBoundingBox().inflate(1.0D, 0.5D, 1.0D), entity -> entity != this))
                entity.playerTouch(this);
    }

    @Override
    protected void tickDeath() {
    }

    public void sendOverlayMessage(Component message) {
        // Prints to standard output in this stub; the game shows the text on the player's action
        // bar.
        System.out.println("[overlay to " + getName().getString() + "] " + message.getString());
    }

    public void awardStat(Stat<?> stat) {
    }

    public void setLastDeathLocation(Optional<GlobalPos> location) {
        lastDeathLocation = location;
    }

    public Optional<GlobalPos> getLastDeathLocation() {
        return lastDeathLocation;
    }

    public boolean tryToStartFallFlying() {
        // Only the ground, current gliding and riding are checked here; the game also needs a
        // usable glider such as an elytra and refuses while in water or levitating.
        if (onGround() || fallFlying || isPassenger()) return false;
        fallFlying = true;
        return true;
    }

    public void stopFallFlying() {
        fallFlying = false;
    }
}
