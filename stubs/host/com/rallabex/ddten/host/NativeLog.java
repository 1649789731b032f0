// The engine's native side, played in tests and the host example: one shared in-memory log of
// every native callback the app makes, one line each ("native SDKJNI.loginSuccess {...}").
package com.rallabex.ddten.host;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class NativeLog {
    /** One callback: its "Class.method" name and arguments. */
    public static final class Entry {
        public final String name;
        public final Object[] args;

        Entry(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            StringBuilder line = new StringBuilder("native ").append(name);
            for (Object arg : args) {
                line.append(' ').append(arg instanceof byte[] ? bytes((byte[]) arg) : String.valueOf(arg));
            }
            return line.toString();
        }
    }

    private static final List<Entry> entries = new ArrayList<>();
    /** When set (the host example), each callback is also printed as it arrives. */
    public static volatile PrintStream echo;

    private NativeLog() {
    }

    public static void add(String name, Object... args) {
        Entry entry = new Entry(name, args);
        synchronized (entries) {
            entries.add(entry);
        }
        PrintStream out = echo;
        if (out != null) {
            out.println(entry);
        }
    }

    public static List<Entry> entries() {
        synchronized (entries) {
            return new ArrayList<>(entries);
        }
    }

    /** The latest callback with this "Class.method" name, or null. */
    public static Entry last(String name) {
        List<Entry> all = entries();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).name.equals(name)) {
                return all.get(i);
            }
        }
        return null;
    }

    public static List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (Entry entry : entries()) {
            lines.add(entry.toString());
        }
        return lines;
    }

    public static void clear() {
        synchronized (entries) {
            entries.clear();
        }
    }

    /** Text when the bytes are printable UTF-8, else their count. */
    private static String bytes(byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8);
        for (char c : text.toCharArray()) {
            if ((c < 0x20 && c != '\n' && c != '\r' && c != '\t') || c == '\uFFFD') {
                return "<" + data.length + " bytes>";
            }
        }
        return text;
    }
}
