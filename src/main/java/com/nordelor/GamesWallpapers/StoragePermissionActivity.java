/*
 * Base activity that asks for storage permission at runtime and routes the answer to overridable
 * hooks. checkStoragePermission returns true when access is already granted or the SDK is below M.
 * Otherwise it starts a request and returns false, and the later result calls onPermissionGranted
 * or showPermissionDenied.
 */
package com.nordelor.GamesWallpapers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class StoragePermissionActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    protected final int writePermissionCode = 1;
    protected final int readPermissionCode = 2;

    public StoragePermissionActivity() {
        super();
    }

    public boolean checkStoragePermission(int code) {
        boolean retval = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Any code other than writePermissionCode asks for read access, so code 2 and unknown
            // codes alike request READ_EXTERNAL_STORAGE.
            String permission = code == writePermissionCode ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE;
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, code);
                retval = false;
            }
        }
        return retval;
    }

    /**
     * Empty here, so a grant has no effect unless a subclass overrides it.
     */
    protected void onPermissionGranted(){  }

    protected void showPermissionDenied() {
        Toast.makeText(this, R.string.download_no_permission, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case readPermissionCode:
            case writePermissionCode: {
                // An empty result array, as when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted();
                } else {
                    showPermissionDenied();
                }
                break;
            }
        }
    }
}
