/*
 * Runs the startup work off the UI thread: first openDatabase, which reloads the list and shows
 * the table, then openSettings.
 */
package com.zenrivo.benzinhesaplayici.controller;

final class OpenDatabaseThread extends Thread {

    private final CarManagerMIDlet midlet;

    OpenDatabaseThread(CarManagerMIDlet app) {
        midlet = app;
    }

    public final void run() {
        System.out.println("Thread running");
        midlet.openDatabase();
        midlet.openSettings();
        System.out.println("Thread terminating");
    }
}
