/*
 * Backs the target-level screen for the higher-tier banks. The server opens it for one hand and
 * sends that hand's ordinal, so the client can rebuild the menu against the same held stack. The
 * current target travels to the client through a single data slot. Button clicks with ids 0 to 100
 * write a new target into both the stack and that slot. The menu has no item slots and closes once
 * the held stack is no longer an emblazoned or enderic bank or, on the server, is replaced by
 * another stack.
 */
package dev.ixravo.item;

import dev.ixravo.EndericItems;
import dev.ixravo.IxraVo;
import dev.ixravo.ModItems;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public final class XpBankMenu extends AbstractContainerMenu {
    public static final MenuType<XpBankMenu> TYPE = Registry.register(BuiltInRegistries.MENU,
            IxraVo.id("xp_bank"), new ExtendedMenuType<>((id, inv, hand) ->
                    new XpBankMenu(id, inv.player, InteractionHand.values()[(Integer) hand]), ByteBufCodecs.VAR_INT));
    private final InteractionHand hand;
    private final ItemStack bank;
    private final DataSlot target = DataSlot.standalone();

    private XpBankMenu(int id, Player player, InteractionHand hand) {
        super(TYPE, id);
        this.hand = hand;
        bank = player.getItemInHand(hand);
        // Seeded from the stack and registered as a data slot, so the screen sees the server's
        // value.
        target.set(XpBankItem.target(bank));
        addDataSlot(target);
    }
    /**
     * Calling this loads the class, which runs the TYPE registration above.
     */
    public static void initialize() {}
    static void open(ServerPlayer player, InteractionHand hand) {
        player.openMenu(new ExtendedMenuProvider<Integer>() {
            @Override public Integer getScreenOpeningData(ServerPlayer player) { return hand.ordinal(); }
            @Override public Component getDisplayName() { return player.getItemInHand(hand).getHoverName(); }
            @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return new XpBankMenu(id, player, hand); }
        });
    }
    public int target() { return target.get(); }
    public boolean enderic() { return bank.is(EndericItems.XP_BANK); }
    @Override public boolean stillValid(Player player) {
        var held = player.getItemInHand(hand);
        return (held.is(ModItems.EMBLAZONED_XP_BANK) || held.is(EndericItems.XP_BANK))
                && (player.level().isClientSide() || held == bank);
    }
    /**
     * No slots exist, so shift-clicking moves nothing.
     */
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
    @Override public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id > 100 || !stillValid(player)) return false;
        // Button 0 turns the target off (-1), and buttons 1 to 100 set that level.
        int level = id == 0 ? -1 : id;
        XpBankItem.setTarget(bank, level);
        target.set(level);
        broadcastChanges();
        return true;
    }
}
