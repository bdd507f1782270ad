package com.taldevel.easyquranhafiz;

import stubs.RecitationServer;
import stubs.TranslationServer;

/**
 * The two server stand-ins, started once for all tests. Constant reads their addresses when it is
 * first loaded, so every test calls start() before the app runs.
 */
public final class StandIns {
    public static RecitationServer audio;
    public static TranslationServer translation;

    public static synchronized void start() throws Exception {
        if (audio == null) {
            audio = RecitationServer.start(0);
            translation = TranslationServer.start(0);
            System.setProperty("easyquranhafiz.audio.url", audio.url());
            System.setProperty("easyquranhafiz.translation.url", translation.url());
        }
    }
}
