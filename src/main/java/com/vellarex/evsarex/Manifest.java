package com.vellarex.evsarex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Generated from the manifest, so edits here are lost on the next build.
     */
    public static final String evsarex="getui.permission.GetuiService.com.vellarex.evsarex";
  }
}
