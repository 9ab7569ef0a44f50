/*
 * Reads the current New York wall-clock time and keeps only its local date and time, which
 * Timestamp.valueOf then interprets in the JVM's default zone.
 */
package de.mellazo.mcSyncModFabric.logic.services.general;

import java.sql.Timestamp;
import java.time.ZonedDateTime;
import java.util.TimeZone;

public class TimestampService {

    public static Timestamp get() {
        TimeZone timeZone = TimeZone.getTimeZone("America/New_York");
        ZonedDateTime zonedDateTime = ZonedDateTime.now(timeZone.toZoneId());

        return Timestamp.valueOf(zonedDateTime.toLocalDateTime());
    }
}
