/*
 * Converts items into stored liquid, or stored liquid back into items, in a two-slot machine with
 * a 16,000-unit tank. The liquefying flag picks the direction: tick turns one slot-0 item into
 * liquid, or one cost of liquid into a slot-1 item, each time progress reaches CYCLE_TICKS. toggle
 * flips the direction and restarts progress. The LiquidStorage methods let outside code fill the
 * tank only while solidifying and drain it only while liquefying. Tank, mode and progress persist
 * through world saves, and tank and mode also persist through the dropped item's custom data.
 */
package dev.ixravo.block;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;
import dev.ixravo.ModItems;
import dev.ixravo.block.TankBlockEntity.Liquid;
import dev.ixravo.item.ExperienceCrystalItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class PhaseTransformerBlockEntity extends BaseContainerBlockEntity
    implements WorldlyContainer, LiquidStorage {
  public static final int CAPACITY = 16_000;
  public static final int CYCLE_TICKS = GameplayConfig.integer("phase_transformer.cycle_ticks", 40, 1, 1200);

  private NonNullList<ItemStack> items = NonNullList.withSize(2, ItemStack.EMPTY);
  private Liquid liquid = Liquid.EMPTY;
  private int amount;
  private int progress;
  private boolean liquefying;

  public PhaseTransformerBlockEntity(BlockPos position, BlockState state) {
    super(ModBlocks.PHASE_TRANSFORMER_ENTITY, position, state);
  }

  public boolean liquefying() {
    return liquefying;
  }

  public int progress() {
    return progress;
  }

  public void toggle() {
    liquefying = !liquefying;
    progress = 0;
    setChanged();
  }

  /**
   * Liquid units one infused crystal is worth, as the crystal's XP reward times 20, rounded; a
   * reward of 50 gives 1,000. When this rounds to 0, liquidFor and solidFor both treat XP as
   * having no conversion.
   */
  public static int crystalAmount() {
    return (int) Math.round(ExperienceCrystalItem.xpReward() * 20.0D);
  }

  /**
   * Maps an input item to the liquid it melts into, or EMPTY when the item cannot be liquefied;
   * canPlaceItem and the menu slot use this as their filter.
   */
  public static Liquid liquidFor(ItemStack stack) {
    if (stack.is(ModItems.INFUSED_CRYSTAL)) return crystalAmount() > 0 ? Liquid.XP : Liquid.EMPTY;
    if (stack.is(Items.COBBLESTONE) || stack.is(Items.STONE)) return Liquid.LAVA;
    if (stack.is(Items.ICE)) return Liquid.WATER;
    return Liquid.EMPTY;
  }

  /**
   * Reverse of liquidFor; AIR marks a liquid that cannot be solidified, which blocks both ticking
   * and insertLiquid for it.
   */
  public static Item solidFor(Liquid type) {
    return switch (type) {
      case XP -> crystalAmount() > 0 ? ModItems.INFUSED_CRYSTAL : Items.AIR;
      case LAVA -> Items.STONE;
      case WATER -> Items.ICE;
      default -> Items.AIR;
    };
  }

  /**
   * While liquefying, the liquid comes from the current input item; while solidifying, it is
   * whatever the tank holds. XP costs crystalAmount per item and the others cost 1,000.
   */
  public void tick(ServerLevel level) {
    ItemStack input = getItem(0);
    ItemStack output = getItem(1);
    Liquid type = liquefying ? liquidFor(input) : liquid;
    int cost = type == Liquid.XP ? crystalAmount() : 1_000;
    Item solid = solidFor(type);
    // Liquefying needs an input, a tank that is empty or holds the same liquid, and room for a
    // full cost; 15,500 stored leaves 500 free, which is short of 1,000. Solidifying needs a full
    // cost stored and an output that is empty or a plain stack of the same solid with room left.
    boolean ready = type != Liquid.EMPTY && solid != Items.AIR && (liquefying
        ? !input.isEmpty() && (amount == 0 || liquid == type) && CAPACITY - amount >= cost
        : amount >= cost && (output.isEmpty()
        || output.is(solid) && output.getComponentsPatch().isEmpty() && output.getCount() < output.getMaxStackSize()));
    // Any tick that cannot run drops partial progress, so a cycle must run CYCLE_TICKS ticks in a
    // row.
    if (!ready) {
      if (progress != 0) {
        progress = 0;
        setChanged();
      }
      return;
    }
    progress++;
    if (progress >= CYCLE_TICKS) {
      progress = 0;
      if (liquefying) {
        liquid = type;
        amount += cost;
        input.shrink(1);
      } else {
        amount -= cost;
        // Clearing the type when the tank reaches zero lets a different liquid enter afterwards.
        if (amount == 0) liquid = Liquid.EMPTY;
        // An empty output needs a new stack; otherwise the existing matching stack grows by one.
        if (output.isEmpty()) setItem(1, new ItemStack(solid));
        else output.grow(1);
      }
    }
    setChanged();
  }

  @Override
  public Liquid liquidType() {
    // An empty tank reports EMPTY whatever type is still stored.
    return amount == 0 ? Liquid.EMPTY : liquid;
  }

  @Override
  public int liquidAmount() {
    return amount;
  }

  @Override
  public int liquidCapacity() {
    return CAPACITY;
  }

  @Override
  public int insertLiquid(Liquid type, int candidate, boolean simulate) {
    // Accepts only while solidifying, only a liquid that has a solid form, and only into an empty
    // or same-type tank, capped at the free space. With 15,000 stored, an offer of 2,000 accepts
    // 1,000. A negative offer accepts 0. Simulate returns the same count without changing the
    // tank.
    int accepted = !liquefying && solidFor(type) != Items.AIR && (amount == 0 || liquid == type)
        ? Math.max(0, Math.min(candidate, CAPACITY - amount))
        : 0;
    if (!simulate && accepted > 0) {
      liquid = type;
      amount += accepted;
      setChanged();
    }
    return accepted;
  }

  @Override
  public int extractLiquid(Liquid type, int candidate, boolean simulate) {
    // Drains only while liquefying and only the stored type, capped at the amount held.
    int removed = liquefying && liquid == type ? Math.max(0, Math.min(candidate, amount)) : 0;
    if (!simulate && removed > 0) {
      amount -= removed;
      if (amount == 0) liquid = Liquid.EMPTY;
      setChanged();
    }
    return removed;
  }

  @Override
  public void restoreLiquid(Liquid type, int millibuckets) {
    // Set directly: insertLiquid refuses liquid while liquefying.
    liquid = type;
    amount = millibuckets;
    setChanged();
  }

  @Override
  public int getContainerSize() {
    return 2;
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
    return ModBlocks.PHASE_TRANSFORMER.getName();
  }

  @Override
  public boolean canPlaceItem(int slot, ItemStack stack) {
    return slot == 0 && liquidFor(stack) != Liquid.EMPTY;
  }

  @Override
  public int[] getSlotsForFace(Direction side) {
    // The bottom face exposes only the output slot; every other face exposes only the input slot.
    return side == Direction.DOWN ? new int[]{1} : new int[]{0};
  }

  @Override
  public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
    return side != Direction.DOWN && canPlaceItem(slot, stack);
  }

  @Override
  public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
    // Only the output slot can be taken out; getSlotsForFace restricts that to the bottom face.
    return slot == 1;
  }

  @Override
  protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
    return new PhaseTransformerMenu(id, inventory, this);
  }

  @Override
  protected void applyImplicitComponents(DataComponentGetter components) {
    super.applyImplicitComponents(components);
    // Restores tank and mode from the placed item's custom data. Progress is not carried, and data
    // without FluidAmount leaves the defaults in place.
    CompoundTag saved = components.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    if (!saved.contains("FluidAmount")) return;
    amount = Math.clamp(saved.getIntOr("FluidAmount", 0), 0, CAPACITY);
    try {
      // An unknown liquid name falls back to EMPTY, and an EMPTY type forces the amount to zero.
      liquid = Liquid.valueOf(saved.getStringOr("Liquid", "EMPTY"));
    } catch (IllegalArgumentException ignored) {
      liquid = Liquid.EMPTY;
    }
    if (liquid == Liquid.EMPTY) amount = 0;
    liquefying = saved.getBooleanOr("Liquefying", false);
  }

  @Override
  protected void collectImplicitComponents(DataComponentMap.Builder components) {
    super.collectImplicitComponents(components);
    // Writes the same keys that applyImplicitComponents reads, so a broken and replaced machine
    // keeps its tank and mode.
    CompoundTag saved = new CompoundTag();
    saved.putInt("FluidAmount", amount);
    saved.putString("Liquid", liquid.name());
    saved.putBoolean("Liquefying", liquefying);
    components.set(DataComponents.CUSTOM_DATA, CustomData.of(saved));
  }

  @Override
  protected void loadAdditional(ValueInput input) {
    super.loadAdditional(input);
    // A fresh list keeps slots missing from the saved data empty rather than holding earlier
    // contents.
    items = NonNullList.withSize(2, ItemStack.EMPTY);
    ContainerHelper.loadAllItems(input, items);
    liquefying = input.getBooleanOr("Liquefying", false);
    amount = Math.clamp(input.getIntOr("FluidAmount", 0), 0, CAPACITY);
    try {
      liquid = Liquid.valueOf(input.getStringOr("Liquid", "EMPTY"));
    } catch (IllegalArgumentException ignored) {
      liquid = Liquid.EMPTY;
    }
    if (liquid == Liquid.EMPTY) amount = 0;
    // Clamped below CYCLE_TICKS so a loaded machine always needs at least one more tick to finish
    // a cycle.
    progress = Math.clamp(input.getIntOr("Progress", 0), 0, CYCLE_TICKS - 1);
  }

  @Override
  protected void saveAdditional(ValueOutput output) {
    super.saveAdditional(output);
    ContainerHelper.saveAllItems(output, items);
    output.putBoolean("Liquefying", liquefying);
    output.putInt("FluidAmount", amount);
    output.putString("Liquid", liquid.name());
    output.putInt("Progress", progress);
  }
}
