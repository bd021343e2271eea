/*
 * Stand-in for the host platform's logger registry: it hands out the JDK's platform loggers.
 */
package kd.ebg.egf.common.log;

public class EBGLogger {
    private static final EBGLogger INSTANCE = new EBGLogger();

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    public System.Logger getLogger(Class<?> cls) {
        return System.getLogger(cls.getName());
    }
}
