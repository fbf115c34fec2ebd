/*
 * Dialog announcing a newer version, built entirely in its constructor, whose button opens the
 * store link from market_url.
 */
package concrete.happycook.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import concrete.happycook.R;

public final class UpdateDialog extends Dialog {

	public String version;
	public Context context;

	public UpdateDialog(Context context, String version) {
		super(context);

		this.version = version;
		this.context = context;

		this.setTitle(this.context.getString(R.string.update));

		// Must come before setContentView, as Android requires for window features; it also hides
		// the title set above.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);

		TextView tv = (TextView) findViewById(R.id.tv_version);
		// The version string is appended directly after the update_available text.
		tv.setText(this.context.getString(R.string.update_available) + version);

		Button btUpdate = (Button) findViewById(R.id.bt_update);

		btUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri link = Uri.parse(UpdateDialog.this.context.getString(R.string.market_url));
				Intent intent = new Intent(Intent.ACTION_VIEW, link);
				// The dialog is dismissed first, then its context starts the ACTION_VIEW intent.
				dismiss();
				UpdateDialog.this.context.startActivity(intent);
			}
		});
	}
}
