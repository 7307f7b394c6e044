/*
 * Builds or re-powers pocket planets from six slots: 0 holds the planet, 1 a power crystal, 2 to 4
 * terrain, liquid and biome ingredients, and 5 the result. Shape, time, weather and mobs are menu
 * options changed through option. design combines them with the ingredients, unless the planet is
 * already bound, in which case its saved design wins. forge runs the checks, builds the result,
 * consumes inputs and hands back buckets and any replaced crystal.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.ModItems;
import dev.ixravo.item.PocketPlanetItem;
import dev.ixravo.item.PowerCrystalItem;
import dev.ixravo.world.PlanetDesign;
import dev.ixravo.world.PlanetUpkeep;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class PlanetForgeBlockEntity extends BaseContainerBlockEntity {
  private NonNullList<ItemStack> items = NonNullList.withSize(6, ItemStack.EMPTY);
  private int shape;
  private int time;
  private int weather;
  private boolean mobs = true;

  public PlanetForgeBlockEntity(BlockPos position, BlockState state) {
    super(ModBlocks.PLANET_FORGE_ENTITY, position, state);
  }

  public PlanetDesign design() {
    PlanetDesign saved = PlanetDesign.read(getItem(0));
    // A bound planet with a readable saved design keeps that design. Otherwise the design comes
    // from the current options and ingredients, with an empty block id when slot 2 holds no block
    // item.
    if (PocketPlanetItem.boundId(getItem(0)) != null && saved != null) return saved;
    return new PlanetDesign(shape, getItem(2).getItem() instanceof BlockItem blockItem
        ? BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()).toString() : "",
        PlanetDesign.liquidItem(getItem(3)), PlanetDesign.biomeItem(getItem(4)), time, weather, mobs);
  }

  public boolean locked() {
    return PocketPlanetItem.boundId(getItem(0)) != null;
  }

  public void option(int action, int change) {
    // Options are frozen once the planet in slot 0 is bound.
    if (locked()) return;
    switch (action) {
      // floorMod wraps in both directions: shape 0 with change -1 becomes 3, and time 2 with
      // change +1 becomes 0.
      case 0 -> shape = Math.floorMod(shape + change, 4);
      case 1 -> time = Math.floorMod(time + change, 3);
      case 2 -> weather = Math.floorMod(weather + change, 3);
      case 3 -> mobs = !mobs;
      default -> {
      }
    }
    setChanged();
  }

  public boolean forge(ServerPlayer player) {
    // Refuses when the feature or this block's content is disabled, when the output slot is
    // occupied, or when slot 0 holds no pocket planet.
    if (!GameplayConfig.feature("custom_pocket_planets") || !GameplayConfig.content(getBlockState())
        || !getItem(5).isEmpty() || !(getItem(0).getItem() instanceof PocketPlanetItem)) return false;
    // Every occupied input slot must hold content that the configuration allows.
    for (int slot = 0; slot < 5; slot++) {
      if (!getItem(slot).isEmpty() && !GameplayConfig.content(getItem(slot))) return false;
    }
    PlanetDesign design = design();
    if (!design.invalid().isEmpty()) {
      player.sendOverlayMessage(Component.literal(design.invalid()));
      return false;
    }
    ItemStack crystal = getItem(1);
    // A crystal is optional here, but any crystal supplied must be bound to the player forging.
    if (!crystal.isEmpty() && PowerCrystalItem.owner(crystal, player.level().getServer()) != player) {
      player.sendOverlayMessage(Component.literal("Use a Power Crystal bound to you."));
      return false;
    }
    // A bound planet only changes its crystal, so any ingredients present are refused rather than
    // wasted.
    if (locked() && (!getItem(2).isEmpty() || !getItem(3).isEmpty() || !getItem(4).isEmpty())) {
      player.sendOverlayMessage(Component.literal("This planet is already created. Remove generation ingredients to change its crystal."));
      return false;
    }
    // A crystal becomes required when the design's price has a positive level or XP-per-second
    // cost.
    boolean needs = design.price().level() > 0 || design.price().xpPerSecond() > 0;
    if (needs && crystal.isEmpty()) {
      player.sendOverlayMessage(Component.literal("This design needs a bound Power Crystal."));
      return false;
    }
    ItemStack input = getItem(0);
    // A bound planet is reused as a one-item copy; an unbound one is replaced by a new custom
    // planet.
    ItemStack result = locked() ? input.copyWithCount(1) : new ItemStack(ModItems.CUSTOM_POCKET_PLANET);
    if (locked() && !PlanetUpkeep.rebind(player, input, crystal)) {
      player.sendOverlayMessage(Component.literal("Only the planet's crystal owner can change its power binding."));
      return false;
    }
    // The crystal recorded on the input is read before the result is written, so it can be
    // returned to the player below.
    ItemStack old = PlanetUpkeep.crystal(input);
    design.write(result);
    PlanetUpkeep.crystal(result, crystal);
    setItem(0, ItemStack.EMPTY);
    if (!crystal.isEmpty()) removeItem(1, 1);
    // input still refers to the stack that was in slot 0, so this checks its binding from before
    // the slot was cleared. Bound planets consume no ingredients.
    if (!lockedResult(input)) {
      for (int slot : new int[]{2, 4}) {
        if (!getItem(slot).isEmpty()) removeItem(slot, 1);
      }
      if (!getItem(3).isEmpty()) {
        // The liquid ingredient is consumed and an empty bucket goes to the player.
        removeItem(3, 1);
        player.getInventory().placeItemBackInInventory(new ItemStack(Items.BUCKET), Prediction.SERVER_ONLY);
      }
    }
    if (!old.isEmpty()) player.getInventory().placeItemBackInInventory(old, Prediction.SERVER_ONLY);
    setItem(5, result);
    setChanged();
    return true;
  }

  private static boolean lockedResult(ItemStack item) {
    return PocketPlanetItem.boundId(item) != null;
  }

  @Override
  public int getContainerSize() {
    return 6;
  }

  @Override
  protected NonNullList<ItemStack> getItems() {
    return items;
  }

  @Override
  protected void setItems(NonNullList<ItemStack> value) {
    items = value;
  }

  @Override
  protected Component getDefaultName() {
    return Component.literal("Planet Forge");
  }

  @Override
  protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
    return new PlanetForgeMenu(id, inventory, this);
  }

  @Override
  public boolean canPlaceItem(int slot, ItemStack stack) {
    // Slot 5 is output only and rejects every item.
    return switch (slot) {
      case 0 -> stack.getItem() instanceof PocketPlanetItem;
      case 1 -> stack.is(ModItems.POWER_CRYSTAL);
      case 2 -> PlanetDesign.terrainItem(stack);
      case 3 -> !PlanetDesign.liquidItem(stack).isEmpty();
      case 4 -> !PlanetDesign.biomeItem(stack).isEmpty();
      default -> false;
    };
  }

  @Override
  protected void loadAdditional(ValueInput input) {
    super.loadAdditional(input);
    items = NonNullList.withSize(6, ItemStack.EMPTY);
    ContainerHelper.loadAllItems(input, items);
    // Clamped to the same ranges that option wraps within.
    shape = Math.clamp(input.getIntOr("Shape", 0), 0, 3);
    time = Math.clamp(input.getIntOr("Time", 0), 0, 2);
    weather = Math.clamp(input.getIntOr("Weather", 0), 0, 2);
    mobs = input.getBooleanOr("Mobs", true);
  }

  @Override
  protected void saveAdditional(ValueOutput output) {
    super.saveAdditional(output);
    ContainerHelper.saveAllItems(output, items);
    output.putInt("Shape", shape);
    output.putInt("Time", time);
    output.putInt("Weather", weather);
    output.putBoolean("Mobs", mobs);
  }

  @Override
  public void preRemoveSideEffects(BlockPos position, BlockState state) {
    // Drops every slot, including the output, when the block is removed.
    if (level != null) Containers.dropContents(level, position, this);
  }
}
