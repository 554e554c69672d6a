// Stand-in for Appodeal's Log: only the log levels.
package com.appodeal.ads.utils;

public class Log {
    public enum LogLevel {
        none, debug, verbose
    }
}
