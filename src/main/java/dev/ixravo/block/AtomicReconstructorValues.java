/*
 * Decides which items the atomic reconstructor may target and how much each one recovers, using
 * the gameplay config and two item tags. An item can be targeted only if its content is enabled in
 * config, it carries the materials tag and it lacks the excluded tag. Its recovery value is a
 * config integer looked up under a key built from the item id.
 */
package dev.ixravo.block;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

final class AtomicReconstructorValues {
    private static final TagKey<Item> EXCLUDED = TagKey.create(Registries.ITEM,
            IxraVo.id("atomic_reconstructor_excluded"));
    private static final TagKey<Item> RAW_MATERIALS = TagKey.create(Registries.ITEM,
            IxraVo.id("atomic_reconstructor_materials"));

    private AtomicReconstructorValues() {
    }

    static boolean canTarget(Item item) {
        return GameplayConfig.content(BuiltInRegistries.ITEM.getKey(item))
                && item.builtInRegistryHolder().is(RAW_MATERIALS)
                && !item.builtInRegistryHolder().is(EXCLUDED);
    }

    static int recovery(Item item) {
        String id = BuiltInRegistries.ITEM.getKey(item).toString();
        // The key swaps the namespace colon for a dot, so an item with id "ns:path" reads the
        // entry "atomic_reconstructor.value.ns.path".
        return GameplayConfig.integer("atomic_reconstructor.value."
                + id.replace(':', '.'), 8, 1, 8192);
    }
}
