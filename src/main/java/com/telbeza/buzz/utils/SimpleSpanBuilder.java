package com.telbeza.buzz.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Builds styled text piece by piece: each piece carries its own spans.
 */
public class SimpleSpanBuilder {
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    /**
     * Appends text with each span covering all of it.
     */
    public SimpleSpanBuilder append(CharSequence text, Object... spans) {
        int start = mBuilder.length();
        mBuilder.append(text);
        for (Object span : spans) {
            mBuilder.setSpan(span, start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Appends text followed by a space.
     */
    public SimpleSpanBuilder appendWithSpace(String text) {
        return append(text).append(" ");
    }

    /**
     * Appends text with its spans, followed by a line break.
     */
    public SimpleSpanBuilder appendWithLineBreak(String text, Object... spans) {
        return append(text, spans).append("\n");
    }

    public SpannableStringBuilder build() {
        return mBuilder;
    }
}
