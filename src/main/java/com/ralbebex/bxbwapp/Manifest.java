/*
 * Exposes one permission name string as a compile-time constant.
 */
package com.ralbebex.bxbwapp;

public final class Manifest {
    public static final class permission {
        public static final String bxbwapp = "getui.permission.GetuiService.com.bxbw.bxbwapp";
    }
}
