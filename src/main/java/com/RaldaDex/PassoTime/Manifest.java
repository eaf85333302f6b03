package com.RaldaDex.PassoTime;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name that push notifications are sent under.
     */
    public  static final class permission {
        /** Permission used for push notifications.
         */
        public static final String C2D_MESSAGE="com.RaldaDex.PassoTime.permission.C2D_MESSAGE";
    }
}
