// Stand-in for Forge 47's EventBus (Forge can't be had here): only what the mod calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** The one event bus implementation: the game bus and every mod bus are instances of it. */
public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();
    private volatile Listener[] snapshot = new Listener[0];
    /** What was registered: subscriber classes and instances. */
    private final Set<Object> targets = ConcurrentHashMap.newKeySet();

    @Override
    public void register(Object target) {
        targets.add(target);
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method method : cls.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)
                    || Modifier.isStatic(method.getModifiers()) != isClass) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method
                        + " must take exactly one Event argument");
            }
            method.setAccessible(true);
            SubscribeEvent info = method.getAnnotation(SubscribeEvent.class);
            Object receiver = isClass ? null : target;
            add(new Listener(info.priority(), info.receiveCanceled(), params[0],
                    genericFilter(method.getGenericParameterTypes()[0]), event -> invoke(method, receiver, event)));
        }
    }

    /**
     * This accessor is an addition of this stub that Forge's EventBus does not offer. The set
     * holds each target once, but registering the same target twice adds its listeners twice.
     */
    public Set<Object> registeredTargets() {
        return Collections.unmodifiableSet(targets);
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // A lambda's event type is not read when it is added. It is called for every posted event
        // class until callLambda learns from a cast failure whether it takes that class. Forge's
        // bus instead resolves the type from the lambda at this point and rejects a lambda whose
        // type it cannot resolve.
        add(new Listener(EventPriority.NORMAL, false, null, null, consumer));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
            Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, eventType, null, consumer));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : snapshot) {
            if (event.isCanceled() && !listener.receiveCanceled) {
                continue;
            }
            listener.call(event);
        }
        return event.isCanceled();
    }

    private synchronized void add(Listener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(l -> l.priority)); // stable: keeps registration order
        snapshot = listeners.toArray(new Listener[0]);
    }

    /** The type argument a {@code GenericEvent} parameter is declared with, or null for any. */
    private static Type genericFilter(Type param) {
        if (!(param instanceof ParameterizedType pt) || !GenericEvent.class.isAssignableFrom((Class<?>) pt.getRawType())) {
            return null;
        }
        Type arg = pt.getActualTypeArguments()[0];
        if (arg instanceof ParameterizedType inner) {
            return inner.getRawType();
        }
        return arg instanceof Class<?> ? arg : null;
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        /** Declared event type; null for a lambda, whose type reflection can't read. */
        final Class<?> eventType;
        final Type genericType;
        final Consumer<Event> consumer;
        /** For a lambda: per event class, whether it takes it (learned on the first post of that class). */
        final Map<Class<?>, Boolean> takes = new ConcurrentHashMap<>();

        @SuppressWarnings("unchecked")
        Listener(EventPriority priority, boolean receiveCanceled, Class<?> eventType, Type genericType,
                Consumer<? extends Event> consumer) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.eventType = eventType;
            this.genericType = genericType;
            this.consumer = (Consumer<Event>) consumer;
        }

        void call(Event event) {
            if (eventType != null) {
                if (eventType.isInstance(event) && (genericType == null
                        || genericType.equals(((GenericEvent<?>) event).getGenericType()))) {
                    consumer.accept(event);
                }
                return;
            }
            callLambda(event);
        }

        /**
         * A lambda is tried with each new event class: a ClassCastException raised at its own entry
         * (the cast of the argument, before its body runs) means "not my type" and is remembered.
         */
        private void callLambda(Event event) {
            Class<?> type = event.getClass();
            Boolean known = takes.get(type);
            if (Boolean.FALSE.equals(known)) {
                return;
            }
            boolean miss = false;
            try {
                consumer.accept(event);
            } catch (ClassCastException e) {
                if (known == null && castAtEntry(e)) {
                    miss = true;
                } else {
                    throw e;
                }
            } finally {
                if (known == null) {
                    takes.put(type, !miss);
                }
            }
        }

        private boolean castAtEntry(ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            String own = consumer.getClass().getName();
            int i = 0;
            while (i < trace.length && trace[i].getClassName().equals(own)) {
                i++; // the lambda's own frame shows only with -XX:+ShowHiddenFrames
            }
            return i < trace.length && trace[i].getClassName().equals(Listener.class.getName())
                    && trace[i].getMethodName().equals("callLambda");
        }
    }
}
