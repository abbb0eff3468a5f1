/*
 * Declares what a dialog host offers: showing a Dialog.Builder, finishing, and dismissing itself.
 */
package com.pl.getaway.view;

public interface DialogHost {
    void showDialog(Dialog.Builder builder);
    void finish();
    void dismissHost();
}
