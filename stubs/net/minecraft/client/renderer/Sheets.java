// Stand-in for Minecraft's Sheets: atlas ids and the sprite ids the mod compares against.
package net.minecraft.client.renderer;

import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;

public class Sheets {
    public static final Identifier CHEST_SHEET = Identifier.withDefaultNamespace("chest");
    public static final Identifier SHIELD_SHEET = Identifier.withDefaultNamespace("shield_patterns");
    public static final SpriteId SHIELD_BASE = new SpriteId(SHIELD_SHEET, Identifier.withDefaultNamespace("entity/shield_base"));
    public static final SpriteId SHIELD_BASE_NO_PATTERN = new SpriteId(SHIELD_SHEET, Identifier.withDefaultNamespace("entity/shield_base_nopattern"));
}
