// Stand-in for Minecraft's SlotDisplayContext: builds the context slot displays resolve against.
package net.minecraft.world.item.crafting.display;

import java.util.Map;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.level.Level;

public class SlotDisplayContext {
    /**
     * The level is ignored and the context is empty in this stub; Minecraft's context holds the
     * level's fuel values and registries.
     */
    public static ContextMap fromLevel(Level level) {
        return new ContextMap(Map.of());
    }
}
