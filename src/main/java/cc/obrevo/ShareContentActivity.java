/*
 * Lets the user pick what to send: apps, images, music, video, contacts and SMS, each shown as a
 * card with a count and a check mark. The four media cards open picker activities whose results
 * come back through onActivityResult and are stored in the static FileSelectionState. The contacts
 * and SMS cards toggle an XML file entry in the same shared state. The send button merges
 * everything into FileSelectionState.selectedFiles and passes it to SearchActivity; because the
 * state is static, onResume and onActivityResult redraw the cards from it rather than from this
 * instance.
 */
package cc.obrevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.contacts.ContactBackup;
import cc.obrevo.image.ImageActivity;
import cc.obrevo.music.AudioActivity;
import cc.obrevo.sms.SmsBackup;
import cc.obrevo.software.AppActivity;
import cc.obrevo.utils.DeviceUtils;
import cc.obrevo.utils.FileObject;
import cc.obrevo.utils.FileSelectionState;
import cc.obrevo.video.VideoActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class ShareContentActivity extends Activity implements View.OnClickListener {
  private Button sendButton;

  private RelativeLayout imageLayout;

  private RelativeLayout videoLayout;

  /**
   * Last image list returned by the image picker; it is also stored in FileSelectionState, which
   * the send step reads.
   */
  private ArrayList imageList;

  private RelativeLayout audioLayout;

  /**
   * Container views of the contacts card and of the card under the musicContainer id, which
   * onClick treats as the SMS card.
   */
  RelativeLayout contactsLayout;

  RelativeLayout musicLayout;

  /**
   * Last app list returned by the app picker, also stored in FileSelectionState.
   */
  private ArrayList appList;

  private RelativeLayout appsLayout;

  TextView appCount;

  private TextView imageCount;

  private TextView audioCount;

  private TextView videoCount;

  private ImageView appCheck;

  private ImageView imageCheck;

  private ImageView audioCheck;

  private ImageView videoCheck;

  /**
   * Backup helpers created in onCreate with uiHandler and shut down in onDestroy.
   */
  SmsBackup smsScanner;
  ContactBackup contactScanner;

  ImageButton backButton;

  TextView titleText;

  ImageButton helpButton;

  TextView sendLabel;

  TextView receiveLabel;

  /**
   * Contact entry built when the contacts card is selected; it points at c.xml under
   * DeviceUtils.rootDir.
   */
  FileObject contactFile;

  String contactFilePath = "";

  /**
   * SMS counterparts of the contact fields, pointing at m.xml.
   */
  String smsFilePath = "";

  FileObject smsFile = null;

  TextView smsCount;

  TextView contactCount;

  /**
   * Static, so these checked flags are shared by every instance and outlive the activity; they are
   * set and cleared together with the shared file entries.
   */
  public static boolean contactsChecked;

  public static boolean smsChecked;

  private ImageView contactsCheck;

  private ImageView smsCheck;
  /**
   * Receives messages from both backup helpers, and message 6 or 7 when the contacts or SMS card
   * is selected or cleared.
   */
  Handler uiHandler = new ShareContentHandler(this);

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Switches on resultCode, not requestCode: 100 reads appList, 300 imageList, 200 musicList and
    // 400 videoList. Any other code, such as a cancelled picker, skips the switch and only redraws
    // the cards.
    switch (resultCode) {
    case 100:
      appList = data.getParcelableArrayListExtra("appList");
      FileSelectionState.setAppFiles(appList);
      break;
    case 300:
      imageList = data.getParcelableArrayListExtra("imageList");
      FileSelectionState.setImageFiles(imageList);
      break;
    case 200:
      // musicFiles is assigned directly and the same list is then passed to setMusicFiles; videos
      // work the same way.
      FileSelectionState.setMusicFiles(FileSelectionState.musicFiles = data.getParcelableArrayListExtra("musicList"));
      break;
    case 400:
      FileSelectionState.setVideoFiles(FileSelectionState.videoFiles = data.getParcelableArrayListExtra("videoList"));
      break;
    }
    // Each of the four cards is redrawn from the shared lists. A non-empty list shows its size in
    // brackets, for example 3 images gives "(3)", and the selected check; a null or empty list
    // hides the count and shows the plain check.
    if (FileSelectionState.getAppFiles() != null && FileSelectionState.getAppFiles().size() > 0) {
      appCount.setVisibility(View.VISIBLE);
      appCount.setText("(" + FileSelectionState.getAppFiles().size() + ")");
      appCheck.setImageResource(R.drawable.obrevo_check_card_selected);
    }
    if (FileSelectionState.getAppFiles() == null || FileSelectionState.getAppFiles().size() == 0) {
      appCount.setVisibility(View.GONE);
      appCheck.setImageResource(R.drawable.obrevo_check_card);
    }
    if (FileSelectionState.getImageFiles() != null && FileSelectionState.getImageFiles().size() > 0) {
      imageCount.setVisibility(View.VISIBLE);
      imageCount.setText("(" + FileSelectionState.getImageFiles().size() + ")");
      imageCheck.setImageResource(R.drawable.obrevo_check_card_selected);
    }
    if (FileSelectionState.getImageFiles() == null || FileSelectionState.getImageFiles().size() == 0) {
      imageCount.setVisibility(View.GONE);
      imageCheck.setImageResource(R.drawable.obrevo_check_card);
    }
    if (FileSelectionState.getMusicFiles() != null && FileSelectionState.getMusicFiles().size() > 0) {
      audioCount.setVisibility(View.VISIBLE);
      audioCount.setText("(" + FileSelectionState.getMusicFiles().size() + ")");
      audioCheck.setImageResource(R.drawable.obrevo_check_card_selected);
    }
    if (FileSelectionState.getMusicFiles() == null || FileSelectionState.getMusicFiles().size() == 0) {
      audioCount.setVisibility(View.GONE);
      audioCheck.setImageResource(R.drawable.obrevo_check_card);
    }
    if (FileSelectionState.getVideoFiles() != null && FileSelectionState.getVideoFiles().size() > 0) {
      videoCount.setVisibility(View.VISIBLE);
      videoCount.setText("(" + FileSelectionState.getVideoFiles().size() + ")");
      videoCheck.setImageResource(R.drawable.obrevo_check_card_selected);
    }
    if (FileSelectionState.getVideoFiles() == null || FileSelectionState.getVideoFiles().size() == 0) {
      videoCount.setVisibility(View.GONE);
      videoCheck.setImageResource(R.drawable.obrevo_check_card);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
  }

  @Override
  public void onClick(View v) {
    // Dispatches on the clicked view id. The request codes used for the four pickers equal the
    // resultCode values that onActivityResult switches on: 300 images, 200 audio, 100 apps, 400
    // video.
    switch (v.getId()) {
    case R.id.imageContainer: // 图片
      Intent imageIntent = new Intent(ShareContentActivity.this, ImageActivity.class);
      startActivityForResult(imageIntent, 300);
      overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
      break;
    case R.id.audioContainer: // 音频
      Intent audioIntent = new Intent(ShareContentActivity.this, AudioActivity.class);
      startActivityForResult(audioIntent, 200);
      overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
      break;
    case R.id.appContainer: // 应用
      Intent appIntent = new Intent(ShareContentActivity.this, AppActivity.class);
      startActivityForResult(appIntent, 100);
      overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
      break;
    case R.id.videoContainer: // 视频
      Intent videoIntent = new Intent(ShareContentActivity.this, VideoActivity.class);
      startActivityForResult(videoIntent, 400);
      overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
      break;
    // Merges every category list plus the contact and SMS files into the emptied selected list,
    // then passes it to SearchActivity.
    case R.id.sendAll:
      boolean exist = false;
      // Clearing first means repeated presses rebuild the list instead of appending the same files
      // again.
      FileSelectionState.selectedFiles.clear();
      if (FileSelectionState.getAppFiles() != null) {
        FileSelectionState.addAllSelected(FileSelectionState.getAppFiles());
      }
      if (FileSelectionState.getImageFiles() != null) {
        FileSelectionState.addAllSelected(FileSelectionState.getImageFiles());
      }
      if (FileSelectionState.getMusicFiles() != null) {
        FileSelectionState.addAllSelected(FileSelectionState.getMusicFiles());
      }
      if (FileSelectionState.getVideoFiles() != null) {
        FileSelectionState.addAllSelected(FileSelectionState.getVideoFiles());
      }
      // A contact file is added only while its saved count is above zero. The SMS file below uses
      // smsCount the same way.
      if (FileSelectionState.getContactFile() != null && FileSelectionState.contactCount > 0) {
        FileSelectionState.addSelected(FileSelectionState.getContactFile());
      }
      if (FileSelectionState.getSmsFile() != null && FileSelectionState.smsCount > 0) {
        FileSelectionState.addSelected(FileSelectionState.getSmsFile());
      }
      // An empty selection only shows a toast and returns, leaving this screen open.
      if (FileSelectionState.selectedFiles != null && FileSelectionState.selectedFiles.size() > 0) {
        exist = true;
      }
      if (!exist) {
        Toast.makeText(ShareContentActivity.this, R.string.no_content, Toast.LENGTH_SHORT).show();
        return;
      }
      for (FileObject fileObject : (ArrayList<FileObject>) FileSelectionState.selectedFiles) {
        new StringBuilder(String.valueOf(fileObject.name)).append(":").append(fileObject.path).toString();
      }
      // SearchActivity receives the merged list under sendAllPath, and this screen finishes so it
      // leaves the back stack.
      Intent intent = new Intent(ShareContentActivity.this, SearchActivity.class);
      intent.putParcelableArrayListExtra("sendAllPath", FileSelectionState.selectedFiles);
      startActivity(intent);
      finish();
      overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
      break;
    // The title-bar back button and back_button both close the screen with the back animation.
    case R.id.title_button_bar_left_button:
      finish();
      overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
      break;
    case R.id.back_button:
      finish();
      overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
      break;
    case R.id.contactContainer:
      // A null contact file means the card is off, so this click turns it on; otherwise the click
      // turns it off.
      if (FileSelectionState.getContactFile() == null) {
        contactCount.setVisibility(View.VISIBLE);
        contactsCheck.setImageResource(R.drawable.obrevo_check_card_selected);
        // The count from ContactBackup.getSavedCount is kept in the shared state, where the send
        // step requires it to be above zero.
        FileSelectionState.contactCount = ContactBackup.getSavedCount();
        contactCount.setText("(" + FileSelectionState.contactCount + ")");
        if (!"0".equals(contactCount.getText())) {
          // The root directory is created if missing, and the entry gets type 12289, the type
          // RTransferMessageHandler treats as contacts when receiving.
          File rootPath = new File(DeviceUtils.rootDir);
          if (!rootPath.exists()) {
            rootPath.mkdirs();
          }
          File file = new File(rootPath.getAbsolutePath(), "c.xml");
          contactFilePath = file.getAbsolutePath();
          contactFile = new FileObject(getResources().getString(R.string.contacts_content_title), contactFilePath,
              12289);
          FileSelectionState.setContactFile(contactFile);
          contactsChecked = true;
        }
        // Selecting sends message 6 to uiHandler and clearing sends 7; the SMS card sends the same
        // two.
        uiHandler.sendEmptyMessage(6);
      } else {
        contactCount.setVisibility(View.GONE);
        // Clearing removes the entry from the selected list and resets the file, the count and the
        // static flag, so the card reads as unselected on the next resume.
        FileSelectionState.removeSelected(FileSelectionState.contactFile);
        FileSelectionState.setContactFile(null);
        FileSelectionState.contactCount = 0;
        contactsChecked = false;
        uiHandler.sendEmptyMessage(7);
        contactsCheck.setImageResource(R.drawable.obrevo_check_card);
      }

      break;
    // Toggles SMS, mirroring the contacts card. It uses smsFile and smsCount, and writes m.xml.
    case R.id.musicContainer:
      // A null SMS file means the card is off, so this click selects it and reads the count from
      // SmsBackup.getBackedUpCount.
      if (FileSelectionState.getSmsFile() == null) {
        smsCount.setVisibility(View.VISIBLE);
        smsCheck.setImageResource(R.drawable.obrevo_check_card_selected);
        FileSelectionState.smsCount = SmsBackup.getBackedUpCount();
        smsCount.setText("(" + FileSelectionState.smsCount + ")");
        if (!"0".equals(smsCount.getText())) {
          File rootPath = new File(DeviceUtils.rootDir);
          if (!rootPath.exists()) {
            rootPath.mkdirs();
          }
          File file = new File(rootPath.getAbsolutePath(), "m.xml");
          smsFilePath = file.getAbsolutePath();
          // Type 12290 is the type RTransferMessageHandler treats as SMS when receiving.
          smsFile = new FileObject(getResources().getString(R.string.sms_content_title), smsFilePath, 12290);
          FileSelectionState.setSmsFile(smsFile);
          smsChecked = true;
        }
        uiHandler.sendEmptyMessage(6);
      } else {
        uiHandler.sendEmptyMessage(7);
        smsCount.setVisibility(View.GONE);
        FileSelectionState.removeSelected(FileSelectionState.smsFile);
        FileSelectionState.setSmsFile(null);
        FileSelectionState.smsCount = 0;
        smsCheck.setImageResource(R.drawable.obrevo_check_card);
        smsChecked = false;
      }
      break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.share_content_layout);

    backButton = (ImageButton) findViewById(R.id.title_button_bar_left_button);
    helpButton = (ImageButton) findViewById(R.id.title_button_bar_right_button);
    helpButton.setVisibility(View.GONE);
    titleText = (TextView) findViewById(R.id.title_button_bar_title);
    titleText.setText(R.string.title_share_selection);
    backButton.setOnClickListener(this);
    contactsLayout = (RelativeLayout) findViewById(R.id.contactContainer);
    musicLayout = (RelativeLayout) findViewById(R.id.musicContainer);
    appsLayout = (RelativeLayout) findViewById(R.id.appContainer);

    audioLayout = (RelativeLayout) findViewById(R.id.audioContainer);

    imageLayout = (RelativeLayout) findViewById(R.id.imageContainer);

    videoLayout = (RelativeLayout) findViewById(R.id.videoContainer);

    appCount = (TextView) findViewById(R.id.appCount);

    smsCount = (TextView) findViewById(R.id.smsCount);

    contactCount = (TextView) findViewById(R.id.contactCount);

    imageCount = (TextView) findViewById(R.id.imageCount);

    audioCount = (TextView) findViewById(R.id.audioCount);

    videoCount = (TextView) findViewById(R.id.videoCount);

    contactsCheck = (ImageView) findViewById(R.id.contactCheck);

    // The SMS check view has the id musicCheck, matching the musicContainer id that onClick
    // handles as the SMS card.
    smsCheck = (ImageView) findViewById(R.id.musicCheck);

    appCheck = (ImageView) findViewById(R.id.appCheck);

    imageCheck = (ImageView) findViewById(R.id.imageCheck);

    audioCheck = (ImageView) findViewById(R.id.audioCheck);

    videoCheck = (ImageView) findViewById(R.id.videoCheck);

    audioLayout = (RelativeLayout) findViewById(R.id.audioContainer);

    imageLayout = (RelativeLayout) findViewById(R.id.imageContainer);

    videoLayout = (RelativeLayout) findViewById(R.id.videoContainer);

    sendLabel = (TextView) findViewById(R.id.sendLabel);
    sendLabel.setText(R.string.select);
    sendLabel.setVisibility(View.VISIBLE);
    receiveLabel = (TextView) findViewById(R.id.receiveLabel);
    receiveLabel.setText(R.string.select);
    receiveLabel.setVisibility(View.VISIBLE);

    // Each registered view routes to onClick, which tells them apart by view id.
    audioLayout.setOnClickListener(this);
    imageLayout.setOnClickListener(this);
    videoLayout.setOnClickListener(this);
    appsLayout.setOnClickListener(this);

    sendButton = (Button) findViewById(R.id.sendAll);

    sendButton.setOnClickListener(this);

    // Both helpers get uiHandler, so their messages and the card toggles arrive on the same
    // handler.
    smsScanner = new SmsBackup(this, uiHandler);
    contactScanner = new ContactBackup(this, uiHandler);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    smsScanner.pause();
    smsScanner.stop();
    contactScanner.pause();
    contactScanner.cancel();

  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    if (FileSelectionState.getContactFile() != null) {
      contactCount.setVisibility(View.VISIBLE);
      contactsCheck.setImageResource(R.drawable.obrevo_check_card_selected);
      contactCount.setText("(" + FileSelectionState.contactCount + ")");
    }
    if (FileSelectionState.getContactFile() == null) {
      contactCount.setVisibility(View.GONE);
      contactsCheck.setImageResource(R.drawable.obrevo_check_card);
    }
    if (FileSelectionState.getSmsFile() != null) {
      smsCount.setVisibility(View.VISIBLE);
      smsCheck.setImageResource(R.drawable.obrevo_check_card_selected);
      smsCount.setText("(" + FileSelectionState.smsCount + ")");
    }
    if (FileSelectionState.getSmsFile() == null) {
      smsCount.setVisibility(View.GONE);
      smsCheck.setImageResource(R.drawable.obrevo_check_card);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

}
