// Stand-in for the host's TransactionContext (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.transfer.v1.transaction;

public class TransactionContext {
}
