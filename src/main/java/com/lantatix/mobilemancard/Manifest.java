package com.lantatix.mobilemancard;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive Google Cloud Messaging
         */
        public static final String C2D_MESSAGE = "com.lantatix.mobilemancard.permission.C2D_MESSAGE";
    }
}
