/*
 * Picks the elements of a ring buffer that pass both a caller's matcher and a rule evaluation. The
 * buffer is walked from its highest index down, so the first hits are the newest; collection stops
 * at the limit and the result is then reversed into oldest-first order.
 */
package com.prinolia.ui.layout;

import java.util.ArrayList;
import java.util.List;

public final class ListFilter {
    private ListFilter() {
    }

    // matcher-level filtering, returns up to limit of the newest matches, oldest first
    public static <T> List<T> collectMatches(RingBuffer<T> snapshot, ElementMatcher<T> matcher, Config r, RuleEvaluator.Options options, int limit) {
        List<T> outputFiltered = new ArrayList<>();
        // A catch-all config or one with no items yields an empty list here rather than every
        // element.
        if (snapshot == null || matcher == null || r == null || r.catchAll || r.items().isEmpty() || limit <= 0) {
            return outputFiltered;
        }
        // One context object is reused for every element, passed to the matcher and then to the
        // evaluator.
        RuleEvaluator.Context context = new RuleEvaluator.Context();
        // With size 10 and limit 3, indices are tried from 9 downward until three matches are held
        // or index 0 is passed.
        for (int i = snapshot.size(); --i >= 0 && outputFiltered.size() < limit; ) {
            T message = snapshot.get(i);
            if (message == null) {
                continue;
            }
            if (matcher.test(message, context) && RuleEvaluator.evaluate(r, context, options)) {
                outputFiltered.add(message);
            }
        }

        // In-place reversal by swapping the two ends inward; a list of one or zero elements is
        // left untouched.
        for (int low = 0, hi = outputFiltered.size() - 1; low < hi; low++, hi--) {
            T t = outputFiltered.get(low);
            outputFiltered.set(low, outputFiltered.get(hi));
            outputFiltered.set(hi, t);
        }
        return outputFiltered;
    }

    public interface ElementMatcher<T> {
        boolean test(T t, RuleEvaluator.Context context);
    }
}
