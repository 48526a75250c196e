/*
 * Base logger that writes to Android Log at verbose, debug, info and error levels, with subclasses
 * naming the default tag. Each one-argument method checks the flag and then delegates to its
 * two-argument form using getDefaultTag().
 */
package com.fenlenia.lsplat.basepush;

import android.util.Log;

public abstract class BaseLogger {

    /**
     * Starts false, so a new logger is silent until setLogEnable(true) is called.
     */
    private boolean logEnable = false;

    public void setLogEnable(boolean isLog) {
        logEnable = isLog;
    }

    public void v(String msg) {
        if (logEnable)
            v(getDefaultTag(), msg);
    }

    /**
     * msg must not be null while logging is enabled, because length() is read before writing.
     * Messages over 4000 characters are split into 4000-character pieces, each tagged with the tag
     * plus the start offset: a 9000-character message with tag T goes out as T0 (4000), T4000
     * (4000) and T8000 (1000), while exactly 4000 characters stays one line under T.
     */
    public void v(String tag, String msg) {
        if (logEnable) {
            if (msg.length() > 4000) {
                for (int i = 0; i < msg.length(); i += 4000) {
                    // Takes a full piece while another 4000 characters remain after it, otherwise
                    // the rest to the end.
                    if (i + 4000 < msg.length())
                        Log.v(tag + i, msg.substring(i, i + 4000));
                    else
                        Log.v(tag + i, msg.substring(i));
                }
            } else
                Log.v(tag, msg);
        }
    }

    public void d(String msg) {
        if (logEnable)
            d(getDefaultTag(), msg);
    }

    public void d(String tag, String msg) {
        if (logEnable) {
            if (msg.length() > 4000) {
                for (int i = 0; i < msg.length(); i += 4000) {
                    if (i + 4000 < msg.length())
                        Log.d(tag + i, msg.substring(i, i + 4000));
                    else
                        Log.d(tag + i, msg.substring(i));
                }
            } else
                Log.d(tag, msg);
        }
    }

    public void i(String msg) {
        if (logEnable)
            i(getDefaultTag(), msg);
    }

    public void i(String tag, String msg) {
        if (logEnable) {
            if (msg.length() > 4000) {
                for (int i = 0; i < msg.length(); i += 4000) {
                    if (i + 4000 < msg.length())
                        Log.i(tag + i, msg.substring(i, i + 4000));
                    else
                        Log.i(tag + i, msg.substring(i));
                }
            } else
                Log.i(tag, msg);
        }
    }

    public void e(String msg) {
        if (logEnable)
            e(getDefaultTag(), msg);
    }

    public void e(String tag, String msg) {
        if (logEnable) {
            if (msg.length() > 4000) {
                for (int i = 0; i < msg.length(); i += 4000) {
                    if (i + 4000 < msg.length())
                        Log.e(tag + i, msg.substring(i, i + 4000));
                    else
                        Log.e(tag + i, msg.substring(i));
                }
            } else
                Log.e(tag, msg);
        }
    }

    protected abstract String getDefaultTag();
}
