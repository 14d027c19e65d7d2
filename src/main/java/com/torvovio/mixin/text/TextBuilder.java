/*
 * Thin wrapper over StringBuilder: start seeds the text, append chains further pieces, and
 * toString returns the joined result.
 */
package com.torvovio.mixin.text;

/**
 * 字符串拼接
 */
public class TextBuilder {

    private final StringBuilder builder;

    private TextBuilder(String text) {
        // String.valueOf turns a null start into "null" instead of throwing.
        builder = new StringBuilder(String.valueOf(text));
    }

    public static TextBuilder start(String text) {
        return new TextBuilder(text);
    }

    public TextBuilder append(String text) {
        builder.append(text);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
