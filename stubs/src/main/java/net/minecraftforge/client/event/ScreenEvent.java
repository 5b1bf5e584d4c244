// Stand-in for Forge 47's ScreenEvent (Forge can't be had here): only what the mod calls.
package net.minecraftforge.client.event;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

public class ScreenEvent extends net.minecraftforge.eventbus.api.Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Init extends ScreenEvent {
        private final List<GuiEventListener> listenersList;
        private final Consumer<GuiEventListener> add;

        protected Init(Screen screen, List<GuiEventListener> listenersList, Consumer<GuiEventListener> add) {
            super(screen);
            this.listenersList = listenersList;
            this.add = add;
        }

        public List<GuiEventListener> getListenersList() {
            return listenersList;
        }

        /** Adds a widget to the screen: it is drawn (when renderable) and gets input. */
        public void addListener(GuiEventListener listener) {
            add.accept(listener);
        }

        /** Posted after the screen has laid itself out. */
        public static class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> listenersList, Consumer<GuiEventListener> add) {
                super(screen, listenersList, add);
            }
        }
    }
}
