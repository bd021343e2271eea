/*
 * Stand-in for the host platform's LocalDate helpers: formats a date as yyyy-MM-dd.
 */
package kd.ebg.egf.common.utils;

import java.time.LocalDate;

public class LocalDateUtil {
    public static String formatDate(LocalDate date) {
        return date.toString();
    }
}
