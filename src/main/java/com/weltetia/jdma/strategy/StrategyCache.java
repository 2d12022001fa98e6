/*
 * Static, synchronized cache of StatConfig objects keyed by index. Only index 0 is created on
 * demand, under the name statisticstrategy. Any other index returns what is already in the map, or
 * null.
 */
package com.weltetia.jdma.strategy;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class StrategyCache {

    public static Map<Integer, StatConfig> strategies = new HashMap<Integer, StatConfig>();

    public synchronized static StatConfig getStrategy(int index, Context context) {
        StatConfig instance = null;
        if (strategies.containsKey(index)) {
            instance = strategies.get(index);
        } else if (index == 0) {
            instance = new StatConfig(context, "statisticstrategy");
            strategies.put(index, instance);
        }

        return instance;
    }

    /**
     * defaultConfig is used only when index 0 is first created and is ignored once that entry is
     * cached.
     */
    public synchronized static StatConfig getStrategy(int index, Context context, String defaultConfig) {

        StatConfig instance = null;

        if (strategies.containsKey(index)) {
            instance = strategies.get(index);
        } else if (index == 0) {
            instance = new StatConfig(context, "statisticstrategy", defaultConfig);
            strategies.put(index, instance);
        }

        return instance;
    }

    /**
     * Never creates an entry and returns null when the index is absent.
     */
    public synchronized static StatConfig peekStrategy(int index) {
        return strategies.get(index);
    }

    public synchronized static void clearAll() {
        strategies.clear();
    }

}
