package com.facebook.internal.i0.f;

import java.util.Comparator;

public final class b implements Comparator {
    // Reports without a timestamp come first, the rest newest first
    @Override
    public int compare(Object first, Object second) {
        a firstReport = (a)first;
        a secondReport = (a)second;
        Long firstTimestamp = firstReport.c;
        if(firstTimestamp == null) {
            return -1;
        }

        Long secondTimestamp = secondReport.c;
        if(secondTimestamp == null) {
            return 1;
        }

        // Operands are reversed for descending order: first 200 and second 100 give -1, so 200
        // sorts ahead.
        return secondTimestamp.compareTo(firstTimestamp);
    }
}
