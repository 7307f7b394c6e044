package dev.ixravo;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;

final class CycleButton extends Button.Plain {
    private final IntConsumer change;

    CycleButton(int x, int y, int width, int height, IntConsumer change) {
        // Keyboard activation goes through this press action and always steps forward.
        super(x, y, width, height, Component.empty(), button -> change.accept(1), DEFAULT_NARRATION);
        this.change = change;
    }

    @Override
    protected boolean isValidClickButton(MouseButtonInfo event) {
        // Also accepts mouse button 1 so onClick can handle it as a backward step.
        return event.button() == 1 || super.isValidClickButton(event);
    }

    // Mouse button 1 cycles backwards, any other accepted button forwards.
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        change.accept(event.button() == 1 ? -1 : 1);
    }
}
