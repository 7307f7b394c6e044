/*
 * Menu for the phase transformer: an input slot, an output slot that refuses placement, the
 * player's inventory and five synced integers describing the machine. TYPE is registered when the
 * class loads. On the server the data reads live from the block entity; on the client it starts as
 * plain containers whose values arrive through the data slots. Button 0 toggles the machine's
 * mode, and only the server instance holds a real block entity to act on.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;
import dev.ixravo.block.TankBlockEntity.Liquid;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class PhaseTransformerMenu extends AbstractContainerMenu {
  public static final MenuType<PhaseTransformerMenu> TYPE = Registry.register(BuiltInRegistries.MENU,
      IxraVo.id("phase_transformer"),
      new MenuType<>(PhaseTransformerMenu::new, FeatureFlags.DEFAULT_FLAGS));

  private final Container machine;
  private final ContainerData data;

  /**
   * Client-side constructor used by TYPE: the empty container and all-zero data are filled by
   * synchronisation from the server.
   */
  private PhaseTransformerMenu(int id, Inventory inventory) {
    this(id, inventory, new SimpleContainer(2), new SimpleContainerData(5));
  }

  PhaseTransformerMenu(int id, Inventory inventory, PhaseTransformerBlockEntity machine) {
    // Index 0 is the mode as 0 or 1, 1 the amount, 2 the liquid ordinal, 3 the progress and 4 the
    // cycle length. Writes are discarded because each value is read from the machine.
    this(id, inventory, machine, new ContainerData() {
      @Override
      public int get(int index) {
        return switch (index) {
          case 0 -> machine.liquefying() ? 1 : 0;
          case 1 -> machine.liquidAmount();
          case 2 -> machine.liquidType().ordinal();
          case 3 -> machine.progress();
          default -> PhaseTransformerBlockEntity.CYCLE_TICKS;
        };
      }

      @Override
      public void set(int ignoredIndex, int ignoredValue) {
      }

      @Override
      public int getCount() {
        return 5;
      }
    });
  }

  private PhaseTransformerMenu(int id, Inventory inventory, Container machine, ContainerData data) {
    super(TYPE, id);
    this.machine = machine;
    this.data = data;
    addSlot(new Slot(machine, 0, 45, 54) {
      @Override
      public boolean mayPlace(ItemStack stack) {
        return PhaseTransformerBlockEntity.liquidFor(stack) != Liquid.EMPTY;
      }
    });
    addSlot(new Slot(machine, 1, 137, 54) {
      @Override
      public boolean mayPlace(ItemStack ignoredStack) {
        return false;
      }
    });
    // Player inventory slots follow the two machine slots, so they start at index 2.
    addStandardInventorySlots(inventory, 17, 113);
    addDataSlots(data);
  }

  /**
   * Empty on purpose: calling it loads the class, which registers TYPE.
   */
  public static void initialize() {
  }

  public boolean liquefying() {
    return data.get(0) != 0;
  }

  public int amount() {
    return data.get(1);
  }

  public Liquid liquid() {
    // Clamped so an out-of-range synced ordinal cannot index past the enum.
    return Liquid.values()[Math.clamp(data.get(2), 0, Liquid.values().length - 1)];
  }

  public int progress() {
    return data.get(3);
  }

  public int cycleTicks() {
    // At least 1, even while the client data still holds its initial 0.
    return Math.max(1, data.get(4));
  }

  @Override
  public boolean stillValid(Player player) {
    return machine.stillValid(player);
  }

  @Override
  public boolean clickMenuButton(Player player, int id) {
    // On the client, machine is a SimpleContainer, so the toggle happens only on the server.
    if (id != 0 || !this.stillValid(player) || !(machine instanceof PhaseTransformerBlockEntity transformer)) return false;
    transformer.toggle();
    return true;
  }

  @Override
  public ItemStack quickMoveStack(Player player, int index) {
    Slot slot = slots.get(index);
    if (!slot.hasItem()) return ItemStack.EMPTY;
    ItemStack stack = slot.getItem();
    ItemStack original = stack.copy();
    // Machine slots (0 and 1) shift into the player inventory, filling from its end. Player slots
    // shift only into input slot 0, where mayPlace filters them.
    boolean moved = index < 2 ? moveItemStackTo(stack, 2, this.slots.size(), true) : moveItemStackTo(stack, 0, 1, false);
    if (!moved) return ItemStack.EMPTY;
    if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
    else slot.setChanged();
    slot.onTake(player, stack);
    return original;
  }
}
