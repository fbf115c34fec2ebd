/*
 * Shows the dialog_getdata layout as a dialog that the user cannot cancel, with a given title and
 * the given text in tv_loading. The caller has to dismiss it.
 */
package concrete.happycook.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import concrete.happycook.R;

/**
 * @see 自定义对话框, 使得可以根据需要改变标题和资料
 */
public final class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String title, String content) {
        super(context);
        this.setContentView(R.layout.dialog_getdata);
        this.setTitle(title);
        this.setCancelable(false);
        ((TextView) findViewById(R.id.tv_loading)).setText(content);
    }
}
