package app.config;

import android.Manifest;

/**
 * Permissions asked for after consent. StartActivity checks only the first one's result.
 */
public class Permissions {
    public static final String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
