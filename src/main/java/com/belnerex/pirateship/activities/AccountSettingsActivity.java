/*
 * Hosts the account settings fragment and handles storage permission for it. The fragment asks
 * through getPermission, and the activity either answers at once or asks the system, then reports
 * the outcome through permissionGranted or permissionDenied. Both paths cast the fragment in
 * account_settings_container to PermissionResponseInterface, so that fragment must implement it.
 */
package com.belnerex.pirateship.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.AccountSettingsFragment;
import com.belnerex.pirateship.interfaces.PermissionRequestInterface;
import com.belnerex.pirateship.interfaces.PermissionResponseInterface;
import com.belnerex.pirateship.util.PermissionUtil;

public class AccountSettingsActivity extends PoppableActionBarActivity
        implements PermissionRequestInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_account_settings);

        super.setTitle(getString(R.string.account_settings));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.account_settings_container, new AccountSettingsFragment())
                    .commit();
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    /**
     * Answers at once only when storage permission is already granted and the back stack holds at
     * least one entry; in every other case it asks the system with request code 0, and the answer
     * arrives in onRequestPermissionsResult.
     */
    @Override
    public void getPermission() {
        PermissionResponseInterface fragment = (PermissionResponseInterface) getSupportFragmentManager()
                .findFragmentById(R.id.account_settings_container);

        if (PermissionUtil.checkIsPermissionGranted(this, PermissionUtil.PERMISSIONS_STORAGE)
                && getSupportFragmentManager().getBackStackEntryCount()>0) {
            fragment.permissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, PermissionUtil.PERMISSIONS_STORAGE,
                    0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                PermissionResponseInterface fragment = (PermissionResponseInterface) getSupportFragmentManager()
                        .findFragmentById(R.id.account_settings_container);

                // An empty grantResults array, as when the request is cancelled, counts as denied;
                // only the first result is checked, so the first permission in PERMISSIONS_STORAGE
                // decides.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fragment.permissionGranted();
                } else {
                    fragment.permissionDenied();
                }
                break;

            // Request codes other than 0 are passed to the superclass unchanged.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
