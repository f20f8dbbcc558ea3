package com.veltatra.client.ads.internals.utils;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/**
 * A plug-in object the host holds as a plain java.util.Map. The host calls
 * {@code map.put(index, args)} with an Integer function index and an Object[] of arguments; the
 * call reaches {@link #invoke} and put returns its result. The map itself holds no entries.
 */
public abstract class DispatchMap extends AbstractMap<Object, Object> {

    public abstract Object invoke(int index, Arguments args);

    @Override
    public Object put(Object key, Object value) {
        // A non-Integer key throws ClassCastException, and a null key throws NullPointerException
        // on unboxing. A null value becomes no arguments.
        return invoke((Integer) key, new Arguments((Object[]) value));
    }

    @Override
    public Set<Entry<Object, Object>> entrySet() {
        // Always empty, so get, size and containsKey act as on an empty map whatever put has
        // received.
        return Collections.emptySet();
    }

    /**
     * The host's arguments by position; a missing one reads as null.
     */
    public static class Arguments {
        private final Object[] values;

        public Arguments(Object[] values) {
            this.values = values == null ? new Object[0] : values;
        }

        public Object get(int i) {
            // Reading past the end gives null; for example, get(2) on two arguments is null.
            return i < values.length ? values[i] : null;
        }
    }
}
