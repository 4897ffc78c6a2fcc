/*
 * Flow direction, Source or Sink, sent with analytics resource events.
 */
package com.caltebex.space.analytics;

public enum GAResourceFlowType {
    Source,
    Sink
}
