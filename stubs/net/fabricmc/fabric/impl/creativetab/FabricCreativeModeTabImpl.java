// Stand-in for Fabric's FabricCreativeModeTabImpl: the creative screen page a tab is shown on.
package net.fabricmc.fabric.impl.creativetab;

public interface FabricCreativeModeTabImpl {
    int fabric_getPage();

    void fabric_setPage(int page);
}
