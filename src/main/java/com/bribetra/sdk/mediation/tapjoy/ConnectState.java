package com.bribetra.sdk.mediation.tapjoy;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;

import java.util.HashSet;
import java.util.Set;

/**
 * Gère l'état de connexion à Tapjoy
 */
public final class ConnectState {

    /**
     * Contient la liste des placements en attente de la connexion
     */
    final Set<TJPlacement> placements = new HashSet<>();

    /**
     * Flag indiquant si la connexion à Tapjoy a été lancée
     */
    boolean connectStarted = false;

    /**
     * Flag indiquant si la connexion à Tapjoy est établie
     */
    boolean connected = false;

    /**
     * Listener de connexion à Tapjoy
     */
    final TJConnectListener connectListener = new TJConnectListener() {

        /**
         * Appelé en cas d'échec de connexion au SDK Tapjoy
         */
        @Override
        public void onConnectFailure() {
            // The next load connects again. The queued placements are requested now, so each
            // reports its failure to its listener.
            synchronized (ConnectState.this.placements) {
                ConnectState.this.connectStarted = false;
                for (TJPlacement p : ConnectState.this.placements) {
                    p.requestContent();
                }
                ConnectState.this.placements.clear();
            }
        }

        /**
         * Appelé en cas de succès de connexion au SDK Tapjoy
         */
        @Override
        public void onConnectSuccess() {
            // Both flag update and drain hold the lock on placements, shared with load. A
            // placement is then either queued before connected turns true and requested here, or
            // it sees true and requests itself.
            synchronized (ConnectState.this.placements) {
                // connected turns true only here, on success. connectStarted is the flag load sets
                // when it starts the connection.
                ConnectState.this.connected = true;
                for (TJPlacement p : ConnectState.this.placements) {
                    p.requestContent();
                }
            }
        }
    };
}
