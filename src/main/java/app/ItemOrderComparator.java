package app;

import java.util.Comparator;

/** Orders stored overview items by their index suffix. */
public class ItemOrderComparator implements Comparator<String> {
    public static final ItemOrderComparator INSTANCE = new ItemOrderComparator();

    @Override
    public int compare(String a, String b) {
        return OverviewCustomizeFragment.compareByIndex(a, b);
    }
}
