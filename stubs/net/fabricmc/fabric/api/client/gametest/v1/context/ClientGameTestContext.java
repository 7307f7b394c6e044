// Stand-in for Fabric's ClientGameTestContext: what a client game test may do with the client.
package net.fabricmc.fabric.api.client.gametest.v1.context;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;

public interface ClientGameTestContext {
    TestWorldBuilder worldBuilder();

    void waitFor(Predicate<Minecraft> predicate);

    void waitFor(Predicate<Minecraft> predicate, int timeoutTicks);

    void waitTicks(int ticks);

    TestInput getInput();

    void takeScreenshot(String name);

    void runOnClient(Consumer<Minecraft> action);

    <T> T computeOnClient(Function<Minecraft, T> function);

    void setScreen(Supplier<Screen> screen);

    interface TestWorldBuilder {
        TestSingleplayerContext create();
    }

    interface TestInput {
        void pressKey(Function<Options, KeyMapping> key);
    }
}
