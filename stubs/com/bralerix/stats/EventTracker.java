// Stand-in for the analytics SDK: the parameters of one event.
package com.bralerix.stats;

import java.util.LinkedHashMap;

public class EventTracker {
    public static class EventParams extends LinkedHashMap<String, String> {
    }
}
