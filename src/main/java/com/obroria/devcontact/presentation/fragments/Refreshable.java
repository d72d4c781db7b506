/*
 * Package-private interface declaring a single no-argument onRefresh hook for implementers.
 */
package com.obroria.devcontact.presentation.fragments;

interface Refreshable {
    public void onRefresh();
}
