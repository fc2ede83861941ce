/*
 * Shortens a stack trace; RatingHelper chains implementations to meet a frame limit.
 */
package app.feedback;

public interface StackTraceFilter {
    StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace);
}
