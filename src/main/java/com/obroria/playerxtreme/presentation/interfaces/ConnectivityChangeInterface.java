/*
 * A single no-argument callback for a change of connectivity.
 */
package com.obroria.playerxtreme.presentation.interfaces;

public interface ConnectivityChangeInterface {
    void onChangeConnectivity();
}
