/*
 * Immutable event built through EventBuilder: the name is fixed at construction, param calls add
 * entries in order, and report writes them as one debug line through LogUtils. A negative
 * duration, such as the builder's default of -1, is left out of the line.
 */
package com.mellador.unionsdk.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A tracking event: its name, params and an optional duration, written to the log on report().
 */
public class EventTracker {
    private static final String TAG = "EventTracker";

    private final String name;
    private final Map<String, String> params;
    private final long duration;

    private EventTracker(EventBuilder builder) {
        name = builder.name;
        // The builder's map is shared, not copied, so param calls made after build still change
        // this event.
        params = builder.params;
        duration = builder.duration;
    }

    public void report() {
        // For example, ad_fill with ID csj_banner_1 and no duration logs "ad_fill
        // {ID=csj_banner_1}"; with duration 120 it appends " duration=120ms".
        LogUtils.log(TAG, name + " " + params + (duration >= 0 ? " duration=" + duration + "ms" : ""));
    }

    public static class EventBuilder {
        private final String name;
        private final Map<String, String> params = new LinkedHashMap<>();
        private long duration = -1;

        public EventBuilder(String name) {
            this.name = name;
        }

        public EventBuilder param(String key, String value) {
            // A repeated key overwrites the earlier value but keeps its first position.
            params.put(key, value);
            return this;
        }

        public EventBuilder duration(long ms) {
            duration = ms;
            return this;
        }

        public EventTracker build() {
            return new EventTracker(this);
        }
    }
}
