/*
 * Severity levels given to analytics error events, from Debug up to Critical.
 */
package com.caltebex.space.analytics;

public enum GAErrorSeverity {
    Debug,
    Info,
    Warning,
    Error,
    Critical}
