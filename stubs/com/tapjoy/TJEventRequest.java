// Stand-in for the Tapjoy SDK: only the members the plugin uses.
package com.tapjoy;

public class TJEventRequest {
}
