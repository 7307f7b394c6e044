// Stand-in for Fabric's KeyMappingHelper: adds a mod key mapping to the client options.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.Arrays;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    /**
     * Appends at once, with no duplicate check; Fabric rejects two mappings sharing one name.
     */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        Options options = Minecraft.getInstance().options;
        options.keyMappings = Arrays.copyOf(options.keyMappings, options.keyMappings.length + 1);
        options.keyMappings[options.keyMappings.length - 1] = mapping;
        return mapping;
    }
}
