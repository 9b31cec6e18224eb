/*
 * Shows the progress of a transfer run by StartClientService, which is bound on every resume and
 * both unbound and stopped on destroy. The service connection and messageHandler are created with
 * the activity, and the package-private fields and mark methods hold the state they update: the
 * right progress level, the waiting flag, the status and speed texts, and what was sent. Buttons
 * are wired to small listener classes in onCreate, and Back always asks for confirmation through
 * showMessageDialog, with the message chosen by transferStarted.
 */
package cc.obrevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.utils.StartClientService;

import com.umeng.analytics.MobclickAgent;

public class TransferActivity extends Activity {
  private ImageView leftProgress;
  private ImageView rightProgress;
  private ClipDrawable leftLevel;
  ClipDrawable rightLevel;
  boolean waiting = true;
  LinearLayout contentLayout;
  TextView statusText;
  TextView speedText;
  private TextView hintText;
  private ImageButton backButton;
  StartClientService clientService;
  private LinearLayout overlayLayout;
  private RelativeLayout hiddenPanel;
  long totalSize;

  public int appTotal = 0;
  public int photoTotal = 0;
  public int musicTotal = 0;
  public int videoTotal = 0;
  private Button startButton;
  private Button pauseButton;
  private Button continueButton;
  boolean transferStarted = false;
  boolean contactsSent = false;
  boolean smsSent = false;
  /**
   * Read from the isAdequate intent extra on each resume; false, which is also the value when the
   * extra is absent, disables the continue button.
   */
  private boolean adequate;

  /**
   * Field initializers run before onCreate, so the connection and the handler exist by the first
   * bind in onResume.
   */
  private ServiceConnection serviceConnection = new TransferServiceConnection(this);

  Handler messageHandler = new TransferHandler(this);

  /**
   * Builds a new dialog on every call: OK goes to TransferDialogOkListener and Cancel to
   * TransferDismissListener.
   */
  protected final void showMessageDialog(int messageId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(messageId);
    builder.setPositiveButton(R.string.ok, new TransferDialogOkListener(this));
    builder.setNegativeButton(R.string.cancel, new TransferDismissListener(this));
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Called on every progress message: from then on the transfer is under way.
   */
  final void markTransferStarted() {
    transferStarted = true;
  }

  /**
   * The SMS file was sent; the finish screen shows it through "hasm".
   */
  final void markSmsReceived() {
    smsSent = true;
  }

  /**
   * The contacts file was sent; the finish screen shows it through "hasc".
   */
  final void markContactsReceived() {
    contactsSent = true;
  }

  /**
   * Fills the progress bar and stops waiting for the total, so a second total is ignored.
   */
  final void finishProgress() {
    waiting = false;
    // Level 10000 is the full range of a drawable's level, so the right bar shows as complete.
    rightLevel.setLevel(10000);
  }

  @Override
  public void onBackPressed() {
    // Once markTransferStarted has run, Back warns about leaving a running transfer; before that
    // it shows the plain exit message.
    if (transferStarted) {
      showMessageDialog(R.string.exit_transfer_message);
    } else {
      showMessageDialog(R.string.back_exit);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.transfer_v2);
    // The send_progress_layout overlay is wrapped in a bottom-gravity layout and added on top of
    // the content view, centred by its frame params.
    overlayLayout = new LinearLayout(this);
    View overlayView = getLayoutInflater().inflate(R.layout.send_progress_layout, null);
    overlayLayout.addView(overlayView);
    overlayLayout.setGravity(Gravity.BOTTOM);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    addContentView(overlayLayout, params);
    leftProgress = (ImageView) findViewById(R.id.leftProgress);
    hiddenPanel = (RelativeLayout) findViewById(R.id.hideProgressPanel);
    hiddenPanel.setVisibility(View.GONE);
    rightProgress = (ImageView) findViewById(R.id.rightProgress);
    contentLayout = (LinearLayout) findViewById(R.id.mainPanel);
    startButton = (Button) findViewById(R.id.forwardBtn);
    // Both progress images must hold ClipDrawables or these casts throw; their levels drive the
    // two bars.
    leftLevel = (ClipDrawable) leftProgress.getDrawable();
    rightLevel = (ClipDrawable) rightProgress.getDrawable();
    startButton.setOnClickListener(new TransferFinishListener(this));
    pauseButton = (Button) findViewById(R.id.pauseBtn);
    pauseButton.setOnClickListener(new TransferCancelListener(this));
    continueButton = (Button) findViewById(R.id.continueBtn);
    continueButton.setOnClickListener(new TransferHideListener(this));

    statusText = (TextView) findViewById(R.id.statusText);
    statusText.setText(R.string.receive_transfer_title);
    backButton = (ImageButton) findViewById(R.id.back_button);
    backButton.setOnClickListener(new TransferToggleListener(this));
    hintText = (TextView) findViewById(R.id.notice);
    hintText.setVisibility(View.GONE);
    speedText = (TextView) findViewById(R.id.speedText);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The service is unbound and then stopped as well, so closing the screen ends it rather than
    // just detaching.
    unbindService(serviceConnection);
    Intent service = new Intent(this, StartClientService.class);
    stopService(service);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Read again on each resume, so while space is short the continue button stays disabled and
    // the toast shows every time the screen returns.
    adequate = getIntent().getBooleanExtra("isAdequate", false);
    if (!adequate) {
      continueButton.setClickable(false);
      continueButton.setTextColor(getResources().getColor(R.color.gray_text_color));
      Toast.makeText(this, R.string.space_full, Toast.LENGTH_SHORT).show();
    }
    MobclickAgent.onResume(this);
    Intent service = new Intent(this, StartClientService.class);
    // BIND_AUTO_CREATE creates the service if it is not running; onDestroy does the matching
    // unbind.
    bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
  }
}
