// Stand-in for Minecraft's DataFixTypes: names which data fixer applies to saved data.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
