/* Stand-in for the Facebook SDK's logging behaviours (not served here): only the one the project adds. */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
