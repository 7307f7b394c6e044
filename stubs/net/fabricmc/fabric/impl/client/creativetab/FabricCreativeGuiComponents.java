// Stand-in for Fabric's FabricCreativeGuiComponents: the tabs shown on every creative page.
package net.fabricmc.fabric.impl.client.creativetab;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.item.CreativeModeTab;

public final class FabricCreativeGuiComponents {
    public static final Set<CreativeModeTab> COMMON_TABS = new HashSet<>();

    private FabricCreativeGuiComponents() {
    }
}
