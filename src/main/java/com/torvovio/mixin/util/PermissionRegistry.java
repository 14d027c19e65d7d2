package com.torvovio.mixin.util;

import android.Manifest;

import java.util.Collection;
import java.util.Collections;

/**
 * 所需权限
 * The permissions the pay pages need declared in the manifest: network access for the pay pages.
 */
public class PermissionRegistry {

    public static class Holder {
        public static final PermissionRegistry instance = new PermissionRegistry();

        private Holder() {
        }
    }

    public final Collection<String> permissions = Collections.singletonList(Manifest.permission.INTERNET);

    private PermissionRegistry() {
    }
}
