// Stand-in for Minecraft's Options: the key mappings (vanilla ones plus those the mod registers) and the options the mod reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public class Options {
    private static final KeyMapping.Category GAMEPLAY = KeyMapping.Category.register(Identifier.withDefaultNamespace("gameplay"));
    private static final KeyMapping.Category MISC = KeyMapping.Category.register(Identifier.withDefaultNamespace("misc"));
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, GAMEPLAY);
    /**
     * Vanilla's category for this key is inventory.
     */
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYBOARD, GLFW.GLFW_KEY_E, GAMEPLAY);
    public final KeyMapping keyToggleGui = new KeyMapping("key.hideGui", InputConstants.Type.KEYBOARD, GLFW.GLFW_KEY_F1, MISC);
    /**
     * Vanilla lists all its key mappings here, not three.
     */
    public KeyMapping[] keyMappings = {keyUse, keyInventory, keyToggleGui};
    public boolean hideGui;
    private final OptionInstance<Boolean> operatorItemsTab = new OptionInstance<>(false);

    public OptionInstance<Boolean> operatorItemsTab() {
        return operatorItemsTab;
    }
}
