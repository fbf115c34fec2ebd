/*
 * Settings screen that shows the version text and turns button clicks into outside intents.
 * onCreate registers this activity as click listener of four buttons, and onClick switches on the
 * view id to finish, open a mail chooser or open a link.
 */
package concrete.happycook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Setting extends Activity implements View.OnClickListener {

	private TextView versionText;
	private Button contactButton, moreAppButton, facebookButton, googleButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		versionText = (TextView) findViewById(R.id.tv_version);
		versionText.setText(getString(R.string.version_name) + " " + getString(R.string.version));

		contactButton = (Button) findViewById(R.id.bt_contact_us);
		moreAppButton = (Button) findViewById(R.id.bt_more_app);
		facebookButton = (Button) findViewById(R.id.bt_facebook_fanpage);
		googleButton = (Button) findViewById(R.id.bt_google_play);

		contactButton.setOnClickListener(this);
		moreAppButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		googleButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The back frame just closes the screen.
		case R.id.fl_back:
			this.finish();
			break;

		case R.id.bt_contact_us:
			// ACTION_SENDTO with the mail_to URI and a subject extra goes through a chooser, so
			// the user picks the mail app.
			Intent mail = new Intent(Intent.ACTION_SENDTO);
			mail.setData(Uri.parse(getString(R.string.mail_to)));
			mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject));
			startActivity(Intent.createChooser(mail, getString(R.string.mail_to_chooser)));
			break;

		case R.id.bt_more_app:
			// The three link buttons each open a URI from string resources with ACTION_VIEW,
			// handled by whatever app claims it.
			Uri linkMoreApp = Uri.parse(getString(R.string.market_url_more_app));
			startActivity(new Intent(Intent.ACTION_VIEW, linkMoreApp));
			break;

		case R.id.bt_facebook_fanpage:
			Uri linkFbPage = Uri.parse(getString(R.string.facebook_fanpage_url));
			startActivity(new Intent(Intent.ACTION_VIEW, linkFbPage));
			break;

		case R.id.bt_google_play:
			Uri linkGooglePlay = Uri.parse(getString(R.string.market_url));
			startActivity(new Intent(Intent.ACTION_VIEW, linkGooglePlay));
			break;

		}
	}
}
