/*
 * Gives every SDK screen a shared lifecycle: registration with APP on create and removal on
 * destroy, a lazily built loading dialog, toasts and page navigation. Subclasses must call
 * super.onCreate and super.onDestroy, or APP's list of screens drifts out of step.
 */
package sdk.core.internal.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.permission.PermissionUtils;

import com.eltero.lqsdk.api.APP;

/**
 * The SDK's screens. Each one is listed in APP while it lives, so that APP.finishAllActivity
 * closes them all after a login, and is the click listener of its own views.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    public ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APP.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before destruction so that it does not outlive its window.
        hideLoading();
        APP.removeActivity(this);
        super.onDestroy();
    }

    public void showLoading() {
        // Created once per screen and reused. The player cannot dismiss it, so each showLoading
        // needs a matching hideLoading.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        // A screen that is already finishing skips showing, since a dialog on a closing activity
        // can fail.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows msg as a toast; an empty message shows nothing.
     */
    public void showMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // The application context keeps the toast from holding a reference to the screen.
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void openPage(Class<?> page) {
        startActivity(new Intent(this, page));
    }

    /**
     * navigateTo does the same as openPage.
     */
    public void navigateTo(Class<?> page) {
        openPage(page);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission answer that reaches an SDK screen is also handed to PermissionUtils.
        PermissionUtils.handlePermissionResult(this, requestCode, permissions, grantResults);
    }
}
