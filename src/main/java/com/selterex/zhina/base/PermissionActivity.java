/*
 * Base activity that checks and requests runtime permissions and calls onPermissionsGranted once
 * all the requested ones are granted. requestPermissionsIfNeeded asks only for the missing ones.
 * The answer comes back in onRequestPermissionsResult, which calls the hook only when every result
 * is a grant.
 */
package com.selterex.zhina.base;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. Sets no content view: the subclass does.
 */
public class PermissionActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSIONS = 1001;

    /**
     * The location permissions LocationService needs.
     */
    protected String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Checks its argument, not the permissions field. It returns an empty list when all are
     * granted or when the array is empty.
     */
    public List<String> getDeniedPermissions(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Requests the ones not granted yet; when none is missing, onPermissionsGranted runs at once.
     */
    public void requestPermissionsIfNeeded(String[] permissions) {
        List<String> denied = getDeniedPermissions(permissions);
        if (denied.isEmpty()) {
            onPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    /**
     * Called once every requested permission is granted.
     */
    public void onPermissionsGranted() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored here.
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Android delivers an empty result when the request is interrupted, and then nothing is
        // called. A single denial above also returns early, and this class has no callback for
        // denial.
        if (grantResults.length > 0) {
            onPermissionsGranted();
        }
    }
}
