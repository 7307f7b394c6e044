// Stand-in for Minecraft's MenuScreens: keeps the screen factory registered for each menu type (the crafting table's by itself) and opens menus the server opened.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    static {
        // Only the crafting table gets a screen factory here, while Minecraft registers one for
        // every vanilla menu type, so getConstructor gives null for the rest.
        register(MenuType.CRAFTING, CraftingScreen::new);
    }

    public static <M extends AbstractContainerMenu> void register(MenuType<? extends M> type, ScreenConstructor<M, ?> factory) {
        SCREENS.put(type, factory);
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        return (ScreenConstructor<T, ?>) SCREENS.get(type);
    }

    /** Host side: makes the client copy of a menu the server opened (with its opening data, if any) and shows its screen. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft, int containerId,
            Component title, Object openingData) {
        if (minecraft.player == null) return;
        Inventory inventory = minecraft.player.getInventory();
        T menu = type instanceof ExtendedMenuType<?, ?> extended
                ? ((ExtendedMenuType<T, Object>) extended).create(containerId, inventory, openingData)
                : type.create(containerId, inventory);
        minecraft.player.containerMenu = menu;
        ScreenConstructor<T, ?> constructor = getConstructor(type);
        // A menu type with no factory is skipped without a word here, whereas Minecraft logs a
        // warning that it could not create the screen.
        if (constructor != null) minecraft.gui.setScreen(constructor.create(menu, inventory, title));
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
