// Stand-in for the host's EnergyStorage (skeleton; members follow the mod's calls).
package team.reborn.energy.api;

public interface EnergyStorage {
}
