// Stand-in for the Facebook SDK (com.facebook.android:facebook), whose servers are out of reach here:
// the HTTP method of a Graph request.
package com.facebook;

public enum HttpMethod {
    GET
}
