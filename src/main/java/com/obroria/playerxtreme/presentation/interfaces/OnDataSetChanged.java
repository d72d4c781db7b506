/*
 * Three no-argument notices: data changed, a folder scan finished, the root scan finished.
 */
package com.obroria.playerxtreme.presentation.interfaces;

public interface OnDataSetChanged {
    void DataSetChanged();

    void folderScanComplete();

    void rootScanComplete();
}
