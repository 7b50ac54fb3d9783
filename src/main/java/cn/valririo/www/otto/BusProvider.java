/*
 * A single shared instance keeps, for each registered object, the methods found for it by
 * reflection. post walks every subscriber's list and calls each method whose single parameter type
 * accepts the event. register scans the class and its superclasses once, so later dispatch needs
 * no annotation lookups, and unregister just drops the entry. Handlers run synchronously on the
 * caller's thread, in the map's unspecified order.
 */
package cn.valririo.www.otto;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import gc.h_2;

/**
 * The app's event bus. register/j add an object's @h_2 methods, unregister/l remove them, and
 * post/i call each method whose parameter type accepts the event, on the posting thread.
 */
public class BusProvider {
    private static final BusProvider instance = new BusProvider();

    /**
     * Keyed by the subscriber through its equals and hashCode; registering an equal object again
     * replaces its earlier list.
     */
    private final Map<Object, List<Method>> subscribers = new ConcurrentHashMap<>();

    public static BusProvider getInstance() {
        return instance;
    }

    public void register(Object object) {
        List<Method> methods = new ArrayList<>();
        // Stops before Object, so annotated methods in superclasses are found but Object itself is
        // never scanned.
        for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(h_2.class) && method.getParameterTypes().length == 1) {
                    // Lets private handler methods be invoked.
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        subscribers.put(object, methods);
    }

    public void unregister(Object object) {
        subscribers.remove(object);
    }

    public void post(Object event) {
        // Iterates a copy, so a handler that registers or unregisters during dispatch does not
        // disturb this loop; a subscriber removed mid-post still receives this event.
        for (Map.Entry<Object, List<Method>> entry : new ArrayList<>(subscribers.entrySet())) {
            for (Method method : entry.getValue()) {
                // isInstance also accepts subclasses and implementations, and a null event matches
                // no method.
                if (method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(entry.getKey(), event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        // The handler's own exception is unwrapped and rethrown, which ends
                        // delivery to the remaining subscribers.
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }

    public void i(Object event) {
        post(event);
    }

    public void j(Object object) {
        register(object);
    }

    public void l(Object object) {
        unregister(object);
    }
}
