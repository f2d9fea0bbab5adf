// Stand-in for Forge's EventBus: a real dispatcher of @SubscribeEvent methods and listeners.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Object owner, EventPriority priority, boolean receiveCanceled, Class<?> type,
                            Consumer<Event> action) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> start = statics ? (Class<?>) target : target.getClass();
        List<Listener> found = new ArrayList<>();
        for (Class<?> c = start; c != null && c != Object.class; c = c.getSuperclass()) {
            // Every declared method is scanned here, private ones included (made accessible
            // below); Forge's bus looks only at public methods.
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                            + params.length + " arguments. Event handler methods must require a single argument"
                            + " whose type is a subtype of Event");
                }
                m.setAccessible(true);
                Object receiver = statics ? null : target;
                found.add(new Listener(target, sub.priority(), sub.receiveCanceled(), params[0],
                        event -> invoke(m, receiver, event)));
            }
            if (statics) break;
        }
        synchronized (listeners) {
            listeners.addAll(found);
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                              Consumer<T> consumer) {
        synchronized (listeners) {
            listeners.add(new Listener(consumer, priority, receiveCanceled, eventType, (Consumer<Event>) consumer));
        }
    }

    @Override
    public void unregister(Object target) {
        synchronized (listeners) {
            listeners.removeIf(l -> l.owner() == target);
        }
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        // Stable sort keeps registration order within one priority.
        snapshot.sort(Comparator.comparing(Listener::priority));
        for (Listener l : snapshot) {
            if (!l.type().isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.action().accept(event);
        }
        return event.isCanceled();
    }
}
