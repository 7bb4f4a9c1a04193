// Stand-in for the Tapjoy SDK: listener of the connection.
package com.tapjoy;

/**
 * Outcome of Tapjoy.connect.
 */
public interface TJConnectListener {

    void onConnectFailure();

    void onConnectSuccess();
}
