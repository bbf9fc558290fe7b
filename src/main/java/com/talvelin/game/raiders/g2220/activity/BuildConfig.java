package com.talvelin.game.raiders.g2220.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
