/*
 * Declares the app's custom broadcast permission name as a string constant.
 */
package com.android.gztvmobile.module;

public final class Manifest {
  public static final class permission {
    public static final String broadcast_permission="com.android.gztvmobile.broadcast_permission";
  }
}
