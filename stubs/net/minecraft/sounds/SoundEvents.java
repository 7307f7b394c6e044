// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod names, registered under minecraft: ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class SoundEvents {
    public static final SoundEvent SNOWBALL_THROW = register("snowball.throw");
    public static final SoundEvent CHEST_OPEN = register("chest.open");
    public static final SoundEvent CHEST_CLOSE = register("chest.close");
    public static final SoundEvent WOOD_PLACE = register("wood.place");
    public static final SoundEvent VILLAGER_YES = register("villager.yes");
    public static final SoundEvent VILLAGER_WORK_TOOLSMITH = register("villager.work_toolsmith");
    public static final SoundEvent PIGLIN_ANGRY = register("piglin.angry");
    public static final SoundEvent IRON_GOLEM_REPAIR = register("iron.golem_repair");
    public static final SoundEvent GLASS_BREAK = register("glass.break");
    public static final SoundEvent FISHING_BOBBER_THROW = register("fishing.bobber_throw");
    public static final SoundEvent FISHING_BOBBER_SPLASH = register("fishing.bobber_splash");
    public static final SoundEvent FISHING_BOBBER_RETRIEVE = register("fishing.bobber_retrieve");
    public static final SoundEvent ENDERMAN_TELEPORT = register("enderman.teleport");
    public static final SoundEvent BOTTLE_FILL = register("bottle.fill");
    public static final SoundEvent BEEHIVE_SHEAR = register("beehive.shear");
    public static final SoundEvent ARROW_SHOOT = register("arrow.shoot");
    public static final Holder.Reference<SoundEvent> SHIELD_BLOCK = registerForHolder("shield.block");
    public static final Holder.Reference<SoundEvent> SHIELD_BREAK = registerForHolder("shield.break");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_PLING = registerForHolder("note.block_pling");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_ELYTRA = registerForHolder("armor.equip_elytra");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_IRON = registerForHolder("armor.equip_iron");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_DIAMOND = registerForHolder("armor.equip_diamond");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_NETHERITE = registerForHolder("armor.equip_netherite");

    /**
     * Ids here are short names such as chest.open, unlike Minecraft's, which carry a prefix, as in
     * block.chest.open.
     */
    private static SoundEvent register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
