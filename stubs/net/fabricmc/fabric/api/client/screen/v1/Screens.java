// Stand-in for Fabric's Screens: a live list of a screen's widgets; adding one adds it to the screen.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.AbstractList;
import java.util.List;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public final class Screens {
    private Screens() {
    }

    public static List<AbstractWidget> getWidgets(Screen screen) {
        return new AbstractList<>() {
            private List<AbstractWidget> current() {
                return screen.children().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast).toList();
            }

            @Override
            public AbstractWidget get(int index) {
                return current().get(index);
            }

            @Override
            public int size() {
                return current().size();
            }

            // Only add works here; remove and set throw, unlike Fabric's list, which can also
            // remove widgets.
            @Override
            public boolean add(AbstractWidget widget) {
                screen.addRenderableWidget(widget);
                return true;
            }
        };
    }
}
