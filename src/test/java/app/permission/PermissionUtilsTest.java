/*
 * Checks PermissionUtils against the inherited game activity, recording each callback as
 * requestCode, status and denied list. An answer maps to status 0 with null, or to status 1 with
 * the denied permissions. Permissions already held skip both the tip dialog and the system
 * request. Storage counts as held only with both read and write.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.SdkTest;

public class PermissionUtilsTest extends SdkTest {

    private final List<String> results = new ArrayList<>();
    /**
     * Each entry reads "code status denied", e.g. "7 1 [...]".
     */
    private final PermissionUtils.PermissionCallback record =
            (requestCode, status, denied) -> results.add(requestCode + " " + status + " " + denied);

    @Test
    public void answersReportGrantedOrTheDeniedPermissions() {
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // handlePermissionResult reports to the static callback, so the callback is set first.
        PermissionUtils.callback = record;
        PermissionUtils.handlePermissionResult(game, 7, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        PermissionUtils.handlePermissionResult(game, 7, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // An empty answer reports nothing, so results holds two entries, not three.
        PermissionUtils.handlePermissionResult(game, 7, new String[0], new int[0]);
        // Only the denied permission is listed; the granted read permission is left out.
        assertEquals(List.of("7 0 null", "7 1 [" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]"), results);
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Granting through the application's shadow makes the permission count as held for the
        // activity.
        shadowOf(game.getApplication()).grantPermissions(asked);
        PermissionUtils.requestPermissions(game, record, 8, asked, "tip");
        assertEquals(List.of("8 0 null"), results);
        // When everything is already held, neither a tip dialog nor a system request happens.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(game).getLastRequestedPermission());

        PermissionUtils.requestPermissions(game, record, 9,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "");
        assertEquals(9, shadowOf(game).getLastRequestedPermission().requestCode);
        assertTrue(results.size() == 1);
    }

    @Test
    public void storageCountsAsHeldOnlyWithBothReadAndWrite() {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Read alone is not enough.
        assertFalse(PermissionUtils.hasStoragePermissions(game));
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionUtils.hasStoragePermissions(game));
    }
}
