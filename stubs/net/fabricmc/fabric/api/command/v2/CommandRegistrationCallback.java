// Stand-in for the host's CommandRegistrationCallback (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.command.v2;

public class CommandRegistrationCallback {
}
