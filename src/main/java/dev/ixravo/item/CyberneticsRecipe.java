/*
 * A single special crafting recipe covers four grid actions: shell plus module installs the
 * module, a shell alone takes its last module out, a shell plus plain armour of the same slot fits
 * the shell onto the armour, and fitted armour alone takes the shell off. matches picks the case,
 * assemble builds the output and getRemainingItems leaves the detached shell or the remove result
 * in the grid. All three locate ingredients with the same shell, armor and module scans, so those
 * scans must stay consistent. Any disabled content in the grid blocks the recipe.
 */
package dev.ixravo.item;

import com.mojang.serialization.MapCodec;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;

public final class CyberneticsRecipe extends CustomRecipe {
    /**
     * One stateless instance is shared, and both codecs encode nothing and decode to it.
     */
    private static final CyberneticsRecipe INSTANCE = new CyberneticsRecipe();
    private static final RecipeSerializer<CyberneticsRecipe> SERIALIZER =
            new RecipeSerializer<>(MapCodec.unit(INSTANCE), StreamCodec.unit(INSTANCE));

    public static void register() {
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, IxraVo.id("cybernetics"), SERIALIZER);
    }

    private int shell(CraftingInput in) {
        for (int i = 0; i < in.size(); i++) if (Cybernetics.standalone(in.getItem(i)) != null) return i;
        return -1;
    }

    /**
     * Any equippable stack that is not a standalone piece counts, including armour that already
     * has a shell fitted.
     */
    private int armor(CraftingInput in) {
        for (int i = 0; i < in.size(); i++)
            if (!in.getItem(i).isEmpty() && Cybernetics.standalone(in.getItem(i)) == null && in.getItem(i).has(DataComponents.EQUIPPABLE))
                return i;
        return -1;
    }

    private Cybernetics.Module module(CraftingInput in) {
        for (ItemStack s : in.items()) { Cybernetics.Module m = Cybernetics.module(s); if (m != null) return m; }
        return null;
    }

    @Override
    public boolean matches(CraftingInput in, Level level) {
        int shell = shell(in), armor = armor(in);
        Cybernetics.Module m = module(in);
        if (in.items().stream().filter(s -> !s.isEmpty()).anyMatch(s -> !GameplayConfig.content(s))) return false;
        // With a single item, it must be a shell with an installed module, or armour whose tag
        // names a piece.
        if (in.ingredientCount() == 1) return shell >= 0 ? Cybernetics.last(in.getItem(shell)) != null
            : armor >= 0 && Cybernetics.piece(in.getItem(armor)) != null; // removal
        if (in.ingredientCount() != 2 || shell < 0) return false;
        Cybernetics.Piece p = Cybernetics.standalone(in.getItem(shell));
        // The module is inserted into a copy, so testing a match never alters the grid.
        if (m != null) {
            ItemStack copy = in.getItem(shell).copy();
            ItemStack item = in.items().stream().filter(x -> Cybernetics.module(x) != null).findFirst().orElseThrow().copy();
            return CyberneticModules.insert(copy, item);
        }
        // Fitting needs the same slot and no existing shell, augment or visor on the armour, and
        // the armour must have no container if the shell's backpack would copy one over it.
        return armor >= 0 && (!Cybernetics.installed(in.getItem(shell), "backpack") || !in.getItem(armor).has(DataComponents.CONTAINER))
            && in.getItem(armor).get(DataComponents.EQUIPPABLE).slot() == p.slot() && Cybernetics.piece(in.getItem(armor)) == null
            && ArmorAugment.fitted(in.getItem(armor)) == null && VisorItem.attachedTier(in.getItem(armor)) == 0;
    }

    @Override
    public ItemStack assemble(CraftingInput in) {
        int s = shell(in), a = armor(in);
        Cybernetics.Module m = module(in);
        if (s >= 0 && m != null) {
            ItemStack out = in.getItem(s).copyWithCount(1);
            ItemStack item = in.items().stream().filter(x -> Cybernetics.module(x) != null).findFirst().orElseThrow().copy();
            CyberneticModules.insert(out, item);
            return out;
        }
        if (s >= 0 && in.ingredientCount() == 1) {
            ItemStack out = in.getItem(s).copyWithCount(1);
            // Takes out the entry at the last index of the shell's module contents.
            CyberneticModules.remove(out, CyberneticModules.contents(out).size() - 1);
            return out;
        }
        if (a < 0) return ItemStack.EMPTY;
        ItemStack out = in.getItem(a).copyWithCount(1);
        if (s >= 0) {
            Cybernetics.fit(out, Cybernetics.standalone(in.getItem(s)));
            Cybernetics.copyModules(in.getItem(s), out);
        } else {
            // The backpack check must run before the flags are cleared below; afterwards it would
            // always read false.
            if (Cybernetics.installed(out, "backpack")) out.remove(DataComponents.CONTAINER);
            Cybernetics.fit(out, null);
            for (Cybernetics.Module mod : Cybernetics.MODULES) Cybernetics.set(out, mod.family(), false);
        }
        return out;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput in) {
        NonNullList<ItemStack> out = NonNullList.withSize(in.size(), ItemStack.EMPTY);
        int s = shell(in), a = armor(in);
        Cybernetics.Module m = module(in);
        if (s >= 0 && m == null && in.ingredientCount() == 1) {
            Cybernetics.Module old = Cybernetics.last(in.getItem(s));
            // The shell's slot receives the stack that CyberneticModules.remove returns for a copy
            // of the shell at the last index, alongside the output from assemble.
            if (old != null) out.set(s, CyberneticModules.remove(in.getItem(s).copy(), CyberneticModules.contents(in.getItem(s)).size() - 1));
        } else if (s < 0 && a >= 0) {
            Cybernetics.Piece p = Cybernetics.piece(in.getItem(a));
            if (p != null) {
                // A new shell of the fitted piece's item, carrying the module flags and any
                // backpack contents, stays in the armour's slot, so unfitting yields both the bare
                // armour and the shell.
                ItemStack shell = new ItemStack(p.item());
                Cybernetics.copyModules(in.getItem(a), shell);
                out.set(a, shell);
            }
        }
        return out;
    }

    @Override public RecipeSerializer<CyberneticsRecipe> getSerializer() { return SERIALIZER; }
}
