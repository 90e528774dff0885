/*
 * Holds a single permission name as a compile-time string constant.
 */
package com.norbevex;

public final class Manifest {
  public static final class permission {
    public static final String messagePermission = "com.sabaidea.aparat.permission.C2D_MESSAGE";
  }
}
