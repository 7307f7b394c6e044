/*
 * Lists every key binding whose category namespace is experience_works, each with its current key.
 * The list is filtered by a search box and two toggles: one keeps only bindings that share a key
 * with another binding, the other keeps only bindings judged relevant to what the player carries.
 * The lines are rebuilt on every render and scrolled by an offset that the render step clamps. The
 * bottom buttons switch the GUI theme, open the key bindings screen with this screen as parent, or
 * return to the parent.
 */
package dev.ixravo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;

final class DeviceControlsScreen extends Screen {
    private final Screen parent;
    private EditBox search;
    /**
     * The toggles are fields, so they survive each re-init, and init reads them for the button
     * labels.
     */
    private boolean conflicts, relevant;
    /**
     * offset is the first visible list line. left, top, w and h are the panel bounds computed in
     * init.
     */
    private int offset, left, top, w, h;
    DeviceControlsScreen(Screen parent) { super(Component.literal("Controls & appearance")); this.parent = parent; }

    @Override protected void init() {
        // The old query is read before a new EditBox replaces the old one, so a resize or a return
        // from the key bindings screen keeps the search text. On the first init search is null and
        // the query starts empty.
        String query = search == null ? "" : search.getValue();
        // The panel is at most 430x300 and shrinks to keep a 6-pixel margin on each side of small
        // windows.
        w = Math.min(430, width - 12); h = Math.min(300, height - 12); left = (width - w) / 2; top = (height - h) / 2;
        search = addRenderableWidget(new EditBox(font, left + 10, top + 30, w - 20, 20, Component.literal("Search device, action or key")));
        search.setHint(Component.literal("Search device, action or key"));
        search.setValue(query);
        // Any edit to the search text resets scrolling to the top of the filtered list.
        search.setResponder(ignored -> offset = 0);
        addRenderableWidget(Button.builder(Component.literal("Conflicts: " + (conflicts ? "On" : "Off")), button -> { conflicts = !conflicts; offset = 0; button.setMessage(Component.literal("Conflicts: " + (conflicts ? "On" : "Off"))); }).bounds(left + 10, top + 55, 120, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Relevant: " + (relevant ? "On" : "Off")), button -> { relevant = !relevant; offset = 0; button.setMessage(Component.literal("Relevant: " + (relevant ? "On" : "Off"))); }).bounds(left + 135, top + 55, 120, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Theme: " + GuiThemes.name()), button -> { GuiThemes.toggle(); button.setMessage(Component.literal("Theme: " + GuiThemes.name())); }).bounds(left + 10, top + h - 27, 145, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Edit key bindings"), button -> minecraft.gui.setScreen(new KeyBindsScreen(this, minecraft.options))).bounds(left + 160, top + h - 27, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose()).bounds(left + w - 65, top + h - 27, 55, 20).build());
    }

    /**
     * An unbound key never clashes. Otherwise the result is every other bound mapping on the same
     * key, with the key itself excluded by identity.
     */
    private List<KeyMapping> clashes(KeyMapping key) { return key.isUnbound() ? List.of() : Arrays.stream(minecraft.options.keyMappings).filter(other -> other != key && !other.isUnbound() && other.same(key)).toList(); }
    // Guesses from the key name and the carried item ids whether a binding matters to the player right now.
    private boolean relevant(KeyMapping key) {
        // With no player, every binding counts as relevant.
        LocalPlayer player = minecraft.player; if (player == null) return true;
        String name = key.getName().toLowerCase(Locale.ROOT); if (name.contains("recipe") || name.contains("vein")) return true;
        // Builds one space-separated string of item ids from every inventory slot and every
        // equipment slot. The checks below are substring tests, so any id containing "helmet"
        // counts for the visor rules.
        StringBuilder carried = new StringBuilder(); for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) carried.append(' ').append(BuiltInRegistries.ITEM.getKey(player.getInventory().getItem(slot).getItem()));
        for (EquipmentSlot slot : EquipmentSlot.values()) carried.append(' ').append(BuiltInRegistries.ITEM.getKey(player.getItemBySlot(slot).getItem()));
        String held = carried.toString();
        // The first matching name rule wins. For example, a name containing both "flight" and
        // "backpack" is decided by the flight rule.
        if (name.contains("wand") || name.contains("building")) return held.contains("building_wand");
        if (name.contains("bank")) return held.contains("xp_bank");
        if (name.contains("map") || name.contains("visor") || name.contains("vision") || name.contains("torch")) return held.contains("visor") || held.contains("helmet");
        if (name.contains("flight") || name.contains("elytra")) return held.contains("elytra") || held.contains("chestplate");
        if (name.contains("backpack")) return held.contains("shield_core") || held.contains("chestplate");
        if (name.contains("remote")) return held.contains("remote_crafting_table");
        // Names that match no rule are always relevant.
        return true;
    }
    private List<String> lines() {
        // Both the query and the searched text are lowercased, so the search ignores case, and an
        // empty query matches every binding.
        ArrayList<String> lines = new ArrayList<>(); String query = search.getValue().toLowerCase(Locale.ROOT);
        for (KeyMapping key : minecraft.options.keyMappings) {
            if (!key.getCategory().id().getNamespace().equals("experience_works")) continue;
            List<KeyMapping> collisions = clashes(key);
            // others joins the translated names of the clashing bindings with commas, and is empty
            // when there are none.
            String action = Component.translatable(key.getName()).getString(), section = key.getCategory().label().getString(), line = action + " · " + key.getTranslatedKeyMessage().getString(), others = collisions.stream().map(other -> Component.translatable(other.getName()).getString()).reduce((a, b) -> a + ", " + b).orElse("");
            // A binding is shown when each enabled toggle accepts it and the query appears in its
            // line, category label, raw name or clashing names. A clashing binding adds an
            // indented second line naming the others.
            if ((!conflicts || !collisions.isEmpty()) && (!relevant || relevant(key)) && (line + section + key.getName() + others).toLowerCase(Locale.ROOT).contains(query)) { lines.add(line); if (!collisions.isEmpty()) lines.add("  Shared with: " + others); }
        }
        return lines;
    }
    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        MachineScreenStyle.panel(g, left, top, w, h, MachineScreenStyle.ENERGETIC); g.text(font, title, left + 10, top + 11, 0xFF252032, false); super.extractRenderState(g, mouseX, mouseY, partialTick);
        // rows is (h-126)/12 with a minimum of 1, so h = 300 gives 14 rows. The offset is clamped
        // here so the last screen is full, which also corrects overscroll from mouseScrolled.
        List<String> lines = lines(); int rows = Math.max(1, (h - 126) / 12); offset = Math.clamp(offset, 0, Math.max(0, lines.size() - rows));
        for (int row = 0; row < rows && row + offset < lines.size(); row++) g.text(font, font.plainSubstrByWidth(lines.get(row + offset), w - 20), left + 10, top + 83 + row * 12, 0xFF252032, false);
        g.text(font, "Shared keys may be safe in different contexts. Scroll to browse.", left + 10, top + h - 42, 0xFF252032, false);
    }
    /**
     * Scrolling down (negative vertical) moves one line forward. Only the lower bound is applied
     * here; the upper bound comes from the clamp at render time. It returns true for every scroll.
     */
    @Override public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) { offset = Math.max(0, offset + (vertical < 0 ? 1 : -1)); return true; }
    @Override public void onClose() { minecraft.gui.setScreen(parent); }
    /**
     * The game pauses while this screen is open in single-player.
     */
    @Override public boolean isPauseScreen() { return true; }
}
