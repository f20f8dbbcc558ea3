package com.veltatra.client.ads.internals.utils.collections;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps several URLs in one string, separated by a space (which a URL never holds raw).
 */
public class ListJoiner {

    private static final String SEPARATOR = " ";

    public static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(s);
        }
        return sb.toString();
    }

    public static List<String> splitToList(String joined) {
        List<String> list = new ArrayList<>();
        // split drops trailing empty strings but not leading or doubled ones, hence the isEmpty
        // check. "" gives an empty list, and an element that contains a space comes back split.
        for (String s : joined.split(SEPARATOR)) {
            if (!s.isEmpty()) {
                list.add(s);
            }
        }
        return list;
    }
}
