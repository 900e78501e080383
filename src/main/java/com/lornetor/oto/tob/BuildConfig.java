package com.lornetor.oto.tob;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
