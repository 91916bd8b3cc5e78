/*
 * Looks up its theme, layout and every view by resource name at run time through
 * GarmeVikRESFinder. The constructor only stores its arguments, and onCreate inflates the layout,
 * fills the texts and wires the confirm button. Because the dialog cannot be cancelled, the
 * confirm button is the only way out that the code offers.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a new guest's account and password; the confirm button runs the given listener.
 */
public class GarmeVikTipsDialog extends Dialog {

    private final Activity sInstance;
    private final String title;
    private final View.OnClickListener onConfirm;
    private final String account;
    private final String password;

    public GarmeVikTipsDialog(Activity activity, String title, View.OnClickListener onConfirm, String account, String password) {
        super(activity, GarmeVikRESFinder.getId(activity, "style", "garmevik_ui_doalog"));
        this.sInstance = activity;
        this.title = title;
        this.onConfirm = onConfirm;
        this.account = account;
        this.password = password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_tips_dialog"));
        setCancelable(false);
        // A null title keeps whatever title text the layout already has.
        if (title != null) {
            ((TextView) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_tips_title"))).setText(title);
        }
        ((TextView) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_tips_account"))).setText("Account: " + account);
        ((TextView) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_tips_pwd"))).setText("Password: " + password);
        // Nothing here dismisses the dialog, so closing it is up to the listener the caller passed
        // in.
        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_tips_confirm")).setOnClickListener(onConfirm);
    }
}
