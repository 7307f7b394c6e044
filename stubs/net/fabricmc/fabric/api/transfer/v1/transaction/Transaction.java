// Stand-in for the host's Transaction (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.transfer.v1.transaction;

public class Transaction {
}
