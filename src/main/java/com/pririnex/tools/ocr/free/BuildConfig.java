package com.pririnex.tools.ocr.free;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
}
