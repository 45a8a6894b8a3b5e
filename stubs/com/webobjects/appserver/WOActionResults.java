// Stand-in for the WebObjects framework, which no reachable registry serves.
package com.webobjects.appserver;

public interface WOActionResults {
}
