package app.startup;

import c.d.a.m;

public class ConfigHolder implements m {
    public volatile int status;
    public volatile int retryCount;

    /**
     * Lazy holder: the JVM creates the single instance on first access to this class.
     */
    public static final class InstanceHolder {
        public static final ConfigHolder instance = new ConfigHolder();
    }
}
