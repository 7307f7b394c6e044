package dev.ixravo.block;

/**
 * Liquid amounts here are in millibuckets. The simulate flag reports the result without changing
 * the storage.
 */
public interface LiquidStorage {
	TankBlockEntity.Liquid liquidType();

	int liquidAmount();

	int liquidCapacity();

	/** @return the amount actually inserted */
	int insertLiquid(TankBlockEntity.Liquid type, int millibuckets, boolean simulate);

	/** @return the amount actually removed */
	int extractLiquid(TankBlockEntity.Liquid type, int millibuckets, boolean simulate);

	/** Replaces the stored liquid with the given type and amount. */
	default void restoreLiquid(TankBlockEntity.Liquid type, int millibuckets) {
		// The whole current contents are removed first, so a zero or negative amount leaves the
		// storage empty. Any cap in insertLiquid also applies to the restored amount.
		extractLiquid(liquidType(), liquidAmount(), false);
		if (millibuckets > 0) insertLiquid(type, millibuckets, false);
	}

	/** Identity used to detect transfers into the same storage. */
	default Object liquidIdentity() {
		// Storages sharing one backing store should return the same object here, so transfers
		// between them are refused.
		return this;
	}

	/** Moves as much of the current liquid as the destination accepts, up to the limit; returns the amount moved. */
	default int transferLiquidTo(LiquidStorage destination, int millibuckets) {
		if (destination == null || liquidIdentity() == destination.liquidIdentity() || millibuckets <= 0) return 0;
		TankBlockEntity.Liquid liquid = liquidType();
		// The sequence is: simulate removal, simulate the destination taking that much, remove for
		// real only what it accepts, then insert exactly what was removed. No liquid is created or
		// lost.
		int extracted = extractLiquid(liquid, millibuckets, true);
		int inserted = destination.insertLiquid(liquid, extracted, true);
		int transferred = extractLiquid(liquid, inserted, false);
		if (transferred > 0) destination.insertLiquid(liquid, transferred, false);
		return transferred;
	}
}
