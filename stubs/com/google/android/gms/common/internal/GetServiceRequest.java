package com.google.android.gms.common.internal;

/**
 * Stand-in for Play services' service request (not served outside Play services); the broker
 * interface only passes it on.
 */
public class GetServiceRequest {
}
