package ru.fenviro.snipemulator;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
