package com.zalvovan.core;

import com.zalvovan.plugin.IUIView;

import java.util.ArrayList;
import java.util.List;

/**
 * The view kits in the order they were registered, each owning a range of locations. Locations
 * are numbered from 1 in that order, so they are the same on every start.
 */
public class KitManager {
    private final List<IUIView> kits = new ArrayList<IUIView>();
    private final List<int[]> ranges = new ArrayList<int[]>();
    private int next = 1;

    private static class KitManagerHolder {
        static final KitManager instance = new KitManager();
    }

    public static KitManager getInstance() {
        return KitManagerHolder.instance;
    }

    /** Gives the kit the next count locations; a kit registered before keeps its own. */
    public void register(IUIView kit, int count) {
        if (kits.contains(kit)) {
            return;
        }
        int top = next;
        int bottom = next + count - 1;
        next += count;
        kits.add(kit);
        ranges.add(new int[] {top, bottom});
        kit.setLocation(top, bottom);
    }

    /** The kit whose range holds the location, or null. */
    public IUIView find(int location) {
        for (int i = 0; i < kits.size(); i++) {
            int[] range = ranges.get(i);
            if (range[0] <= location && location <= range[1]) {
                return kits.get(i);
            }
        }
        return null;
    }

    public List<IUIView> getKits() {
        return new ArrayList<IUIView>(kits);
    }
}
