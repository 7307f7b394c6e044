// Stand-in for Fabric's client game test ThreadingImpl: whether the integrated server is running.
package net.fabricmc.fabric.impl.client.gametest.threading;

public final class ThreadingImpl {
    public static volatile boolean isServerRunning;

    private ThreadingImpl() {
    }
}
