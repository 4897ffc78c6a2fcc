/*
 * Start, complete or fail status sent with analytics progression events.
 */
package com.caltebex.space.analytics;

public enum GAProgressionStatus {
    Start,
    Complete,
    Fail
}
