/*
 * Abstract base for screens that drive the Wi-Fi connection helper. onCreate removes the title
 * bar, creates wifiHelper and only then calls setupViews, so subclasses can use the helper while
 * building their views. onDestroy calls release for subclass cleanup.
 */
package cc.obrevo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;

import cc.obrevo.utils.ConnectionHelper;

public abstract class BaseDoWifiApActivity extends Activity {

	protected ConnectionHelper wifiHelper;

	protected boolean busy = false;

	protected ProgressDialog progressDialog;

	private ProgressDialog loadingDialog;

	/**
	 * The dialog is created once and reused, so later calls only change its message. Touching
	 * outside it does not cancel it.
	 */
	protected final void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new BaseWifiProgressDialog(this, this);
		}

		progressDialog.setMessage(message);
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
	}

	protected abstract void release();

	/**
	 * Dismisses only while the dialog is showing and the activity isn't finishing; in every other
	 * case it does nothing.
	 */
	protected final void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()
				&& !BaseDoWifiApActivity.this.isFinishing()) {
			progressDialog.dismiss();
		}
	}

	protected final void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()
				&& !BaseDoWifiApActivity.this.isFinishing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		wifiHelper = new ConnectionHelper(this);
		setupViews();
	}

	protected abstract void setupViews();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}

}
