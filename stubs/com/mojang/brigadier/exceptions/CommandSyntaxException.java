// Stand-in for the host's CommandSyntaxException (skeleton; members follow the mod's calls).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException {
}
