/*
 * Builds one vertical LinearLayout inside a focusable PopupWindow. setAccounts rebuilds the rows
 * from the given list, and showAt opens the popup below an anchor. Row handlers capture their own
 * AccountInfo and read the listener field at click time, so a listener set after the rows are
 * built is still used. Deleting does not remove the row; call setAccounts again with the new list
 * to refresh it.
 */
package sdk.core.internal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.model.AccountInfo;

import com.eltero.lqsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts, one row each, in a drop-down under an anchor view. Tapping a row's name
 * picks it and closes the list; its delete icon asks the listener to delete it.
 */
public class AccountSwitcherDialog {

    public interface Listener {
        void onDelete(AccountInfo account);

        void onSelect(AccountInfo account);
    }

    public Activity activity;
    public List<AccountInfo> accounts = new ArrayList<>();
    public Listener listener;
    public LinearLayout rows;
    public PopupWindow popupWindow;

    public AccountSwitcherDialog(Activity activity) {
        this.activity = activity;
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // shown.
        popupWindow = new PopupWindow(rows, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // On older Android versions, a background drawable is needed for outside taps and the back
        // key to dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setAccounts(List<AccountInfo> accounts) {
        // The list is kept by reference, and the rows reflect it as it was at this call.
        this.accounts = accounts;
        // Old rows are cleared first so that repeated calls do not pile up duplicates; an empty
        // list leaves an empty popup.
        rows.removeAllViews();
        for (final AccountInfo account : accounts) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The padding is in raw pixels, not dp, so it looks smaller on dense screens.
            row.setPadding(16, 12, 16, 12);

            TextView name = new TextView(activity);
            name.setText(account.getAccountName());
            name.setTextColor(activity.getResources().getColor(R.color.qg_ed_text_color));
            // A width of 0 with weight 1 lets the name fill the space left after the delete icon.
            name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before onSelect runs, even when no listener is set.
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.onSelect(account);
                    }
                }
            });

            ImageView delete = new ImageView(activity);
            delete.setImageResource(R.drawable.xp_delete);
            // The delete icon leaves the popup open.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(account);
                    }
                }
            });

            row.addView(name);
            row.addView(delete);
            rows.addView(row);
        }
    }

    public void showAt(View anchor) {
        // Before layout the anchor's width is 0, so the popup falls back to its content width;
        // after layout it matches the anchor.
        popupWindow.setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(anchor);
    }
}
