package concrete.happycook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class Welcome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		TextView version = (TextView) findViewById(R.id.tv_version);
		version.setText(getString(R.string.version_name) + " " + getString(R.string.version));

		// Splash delay: after 2.5 seconds Main starts and this screen finishes, so Back does not
		// come back here. If the user has left the splash by then, Main is not started.
		new Thread(new Runnable() {

			public void run() {
				try {
					Thread.sleep(2500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (isFinishing())
					return;
				Intent I = new Intent(Welcome.this, Main.class);
				startActivity(I);
				finish();
			}

		}).start();

	}
}
