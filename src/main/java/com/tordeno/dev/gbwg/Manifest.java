package com.tordeno.dev.gbwg;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.tordeno.dev.gbwg.permission.C2D_MESSAGE";
    }

}
