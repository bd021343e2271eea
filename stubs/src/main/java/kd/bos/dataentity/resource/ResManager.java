/*
 * Stand-in for the host platform's resource manager: the plug-in passes each user-facing text with
 * its key and project, and this stand-in gives the text back as it is.
 */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
