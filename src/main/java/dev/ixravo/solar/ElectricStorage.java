/*
 * Defines a simulate-aware energy store; the default transfer first simulates both sides to learn
 * how much the target would accept, then extracts and inserts only that amount for real.
 */
package dev.ixravo.solar;

public interface ElectricStorage {
    int electricity();

    int electricCapacity();

    int insertElectricity(int amount, boolean simulate);

    int extractElectricity(int amount, boolean simulate);

    void restoreElectricity(int stored);

    default int transferElectricityTo(ElectricStorage target, int limit) {
        if (target == this || limit <= 0) return 0;
        int accepted = target.insertElectricity(extractElectricity(limit, true), true);
        int moved = extractElectricity(accepted, false);
        if (moved > 0) target.insertElectricity(moved, false);
        return moved;
    }
}
