/*
 * Builds log lines fluently: each level method makes a fresh Printer that holds the level and the
 * message, tag can override the default tag, and nothing reaches Log until print is called, so a
 * chain without print logs nothing.
 */
package com.common.apptools.log;

import android.util.Log;

/**
 * 日志：KLog.getInstance().e("msg").tag("TAG").print()
 */
public class KLog {

    private static final String DEFAULT_TAG = "KLog";
    private static final KLog instance = new KLog();

    public static KLog getInstance() {
        return instance;
    }

    public Printer d(String msg) {
        return new Printer(Log.DEBUG, msg);
    }

    public Printer e(String msg) {
        return new Printer(Log.ERROR, msg);
    }

    /**
     * String.format runs before the Printer exists, so a format that does not match its arguments
     * throws here rather than at print.
     */
    public Printer e(String format, Object... args) {
        return new Printer(Log.ERROR, String.format(format, args));
    }

    public static class Printer {

        private final int level;
        private final String msg;
        private String tag = DEFAULT_TAG;

        private Printer(int level, String msg) {
            this.level = level;
            this.msg = msg;
        }

        public Printer tag(String tag) {
            this.tag = tag;
            return this;
        }

        public void print() {
            Log.println(level, tag, msg);
        }
    }
}
