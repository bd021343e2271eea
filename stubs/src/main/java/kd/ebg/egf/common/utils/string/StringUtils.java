/*
 * Stand-in for the host platform's string helpers: the plug-in uses isEmpty and isNotEmpty, which
 * commons-lang3 provides.
 */
package kd.ebg.egf.common.utils.string;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
