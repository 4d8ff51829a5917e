/*
 * Holds the shared ad settings as int switches that use the AD_STATUS_ constants, plus a mediation
 * number. getIns creates the instance on first call. init copies values from a parsed AppConfig
 * into that instance, so code already holding it sees the new values.
 */
package com.velmero.painting.item;

public class AppConfig {
    private static AppConfig ins;

    public static int AD_STATUS_CLOSE = 0;
    public static int AD_STATUS_OPEN = 1;
    public static int AD_STATUS_ODD = 3;
    /**
     * Defaults before init: launcher closed, enter, exit and freeDiamond open, mediation 1.
     */
    private int launcher = AD_STATUS_CLOSE;
    private int enter = AD_STATUS_OPEN;
    private int exit = AD_STATUS_OPEN;
    private int freeDiamond = AD_STATUS_OPEN;

    public int getFreeDiamond() {
        return freeDiamond;
    }

    public void setFreeDiamond(int freeDiamond) {
        this.freeDiamond = freeDiamond;
    }

    public int mediation = 1;

    public static AppConfig getIns() {
        if (ins == null) {
            ins = new AppConfig();
        }
        return ins;
    }

    public int getLauncher() {
        return launcher;
    }

    public void setLauncher(int launcher) {
        this.launcher = launcher;
    }

    public int getEnter() {
        return enter;
    }

    public void setEnter(int enter) {
        this.enter = enter;
    }

    public int getExit() {
        return exit;
    }

    public void setExit(int exit) {
        this.exit = exit;
    }

    public int getMediation() {
        return mediation;
    }

    public void setMediation(int mediation) {
        this.mediation = mediation;
    }

    /**
     * Copies into this object rather than replacing the singleton, so references from getIns stay
     * valid.
     */
    public void init(AppConfig appConfig) {
        this.setEnter(appConfig.getEnter());
        this.setExit(appConfig.getExit());
        this.setLauncher(appConfig.getLauncher());
        this.setMediation(appConfig.getMediation());
    }

    @Override
    public String toString() {
        return "AppConfig{" +
                "launcher=" + launcher +
                ", enter=" + enter +
                ", exit=" + exit +
                '}';
    }
}
