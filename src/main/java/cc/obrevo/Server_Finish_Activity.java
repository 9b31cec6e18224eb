/*
 * Shows a summary once receiving is done. For each kind of data (contacts, SMS, apps, photos,
 * music, video) it can reveal a row with a count and a size, taken from the launching intent or
 * from restorer counters, plus a total size. onCreate only looks up views and wires the buttons,
 * while onResume fills the rows each time the screen resumes. The buttons open the system contacts
 * or messaging app, or the received-item list screens. onStop broadcasts "com.andou.stopServer"
 * with stop set to true.
 */
package cc.obrevo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.contacts.ContactRestorer;
import cc.obrevo.show.receive.ApkListActivity;
import cc.obrevo.show.receive.RimageActivity;
import cc.obrevo.show.receive.RmusicActivity;
import cc.obrevo.show.receive.RvideoActivity;
import cc.obrevo.sms.SmsRestorer;
import cc.obrevo.utils.DeviceUtils;

import com.umeng.analytics.MobclickAgent;

public class Server_Finish_Activity extends Activity implements
View.OnClickListener {
	/**
	 * The on-screen back button; unlike the hardware back key, it also deletes service files
	 * before closing.
	 */
	private Button backButton;
    private RelativeLayout contactsLayout;
    private Button contactsButton;
    private TextView contactsSize;
    private TextView contactsCount;
    private RelativeLayout smsLayout;
    private Button smsButton;
    private TextView smsCount;
    private TextView smsSize;
    private RelativeLayout apkLayout;
    private Button apkButton;
    private TextView apkCount;
    private TextView apkSize;

    private TextView totalSizeText;
    /**
     * Media rows: each has a layout that onResume may reveal, a count text, a size text and a
     * button that opens its list screen.
     */
    RelativeLayout musicLayout, photoLayout, videoLayout;
    TextView musicCount, photoCount, videoCount;
    TextView musicSize, photoSize, videoSize;
    Button musicButton, photoButton, videoButton;
    /**
     * Launch target tried only when the messaging intent in onClick throws.
     */
    private String googleTalkPackage = "com.google.android.talk";
    /**
     * Assigned only in that SMS fallback path.
     */
    private PackageManager packageManager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Hardware back closes with the go_left_in/go_right_out transition but, unlike the
        // finishback button, leaves service files in place.
        overridePendingTransition(R.anim.go_left_in,
                R.anim.go_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.server_finish_activity);

        backButton = (Button) findViewById(R.id.finishback);

        contactsLayout = (RelativeLayout) findViewById(R.id.finishcontactslayout);
        contactsButton = (Button) findViewById(R.id.finishcontacts);
        smsLayout = (RelativeLayout) findViewById(R.id.finishsmslayout);
        smsButton = (Button) findViewById(R.id.finishsms);
        apkLayout = (RelativeLayout) findViewById(R.id.finishapklayout);
        apkButton = (Button) findViewById(R.id.finishapk);
        totalSizeText = (TextView) findViewById(R.id.finishTotalSize);
        contactsSize = (TextView) findViewById(R.id.finishcontactscount);
        contactsCount = (TextView) findViewById(R.id.finishcontactscontent);
        apkCount = (TextView) findViewById(R.id.finishapkcontent);
        smsSize = (TextView) findViewById(R.id.finishsmscount);
        smsCount = (TextView) findViewById(R.id.finishsmscontent);
        contactsSize = (TextView) findViewById(R.id.finishcontactscount);
        apkSize = (TextView) findViewById(R.id.finishapkcount);
        musicLayout = (RelativeLayout) findViewById(R.id.finishmusiclayout);
        photoLayout = (RelativeLayout) findViewById(R.id.finishphotolayout);
        videoLayout = (RelativeLayout) findViewById(R.id.finishvideolayout);
        musicCount = (TextView) findViewById(R.id.finishmusiccontent);
        photoCount = (TextView) findViewById(R.id.finishphotocontent);
        videoCount = (TextView) findViewById(R.id.finishvideocontent);
        musicSize = (TextView) findViewById(R.id.finishmusiclayoutcount);
        photoSize = (TextView) findViewById(R.id.finishmusiclayoutcount2);
        videoSize = (TextView) findViewById(R.id.finishmusiclayoutcount3);
        musicButton = (Button) findViewById(R.id.finishmusic);
        photoButton = (Button) findViewById(R.id.finishphoto);
        videoButton = (Button) findViewById(R.id.finishvideo);

        // Only the buttons get click listeners; onClick dispatches on the view id.
        musicButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);

        backButton.setOnClickListener(this);

        contactsButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        apkButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent.onPause here and onResume below are paired across the lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // onResume reads the same intent every time, so the rows are refilled on each return from
        // a child screen. The contacts and SMS rows appear only when their flags are true, and
        // missing flags default to false.
        if (this.getIntent().getBooleanExtra("hasContacts", false)) {
            contactsLayout.setVisibility(View.VISIBLE);
            contactsCount.setVisibility(View.VISIBLE);
            contactsSize.setVisibility(View.VISIBLE);
            // The count comes from the static ContactRestorer.count, not from the intent. The
            // resource string is the format: if it were "%d items", a count of 12 would give "12
            // items".
            String string = getResources()
                    .getString(R.string.items_of_transferred);
            String contactContent = String.format(string,
                    ContactRestorer.count);
            contactsCount.setText(contactContent);
            // The size text is the R.string.size label followed by the formatted byte count; a
            // missing contactsSize extra passes -1 to formatFileSize.
            contactsSize.setText(getResources().getString(
                    R.string.size)
                    + DeviceUtils.formatFileSize(this.getIntent()
                            .getLongExtra("contactsSize", -1)));
        }
        if (this.getIntent().getBooleanExtra("hasSms", false)) {
            smsLayout.setVisibility(View.VISIBLE);
            smsSize.setVisibility(View.VISIBLE);
            smsCount.setVisibility(View.VISIBLE);
            String string = getResources()
                    .getString(R.string.items_of_transferred_sms);
            // The SMS count is the static SmsRestorer.insertedCount, while the size comes from the
            // smsSize extra.
            String smsCont = String.format(string, SmsRestorer.insertedCount);
            smsCount.setText(smsCont);
            smsSize.setText(getResources().getString(
                    R.string.size)
                    + DeviceUtils.formatFileSize(this.getIntent()
                            .getLongExtra("smsSize", -1)));
        }
        // Count-based rows stay hidden only for an explicit count of 0. A missing apk_count
        // defaults to -1, which is not 0, so the row is shown and -1 is formatted into its text.
        if (this.getIntent().getIntExtra("apk_count", -1) != 0) {
            apkLayout.setVisibility(View.VISIBLE);
            apkCount.setVisibility(View.VISIBLE);
            apkSize.setVisibility(View.VISIBLE);
            String string = getResources()
                    .getString(R.string.items_of_transferred_apk);
            String apkCont = String.format(string, this.getIntent()
                    .getIntExtra("apk_count", -1));
            apkCount.setText(apkCont);
            apkSize.setText(getResources().getString(
                    R.string.size)
                    + DeviceUtils.formatFileSize(this.getIntent()
                            .getLongExtra("apk_size", -1)));
        }
        // Same rule as the app row: shown unless photo_count is exactly 0.
        if (this.getIntent().getIntExtra("photo_count", -1) != 0) {
            photoLayout.setVisibility(View.VISIBLE);
            photoCount.setVisibility(View.VISIBLE);
            photoSize.setVisibility(View.VISIBLE);
            String string = getResources()
                    .getString(R.string.items_of_transferred_photo);
            String photoCont = String.format(string, this.getIntent()
                    .getIntExtra("photo_count", -1));
            photoCount.setText(photoCont);
            photoSize.setText(getResources().getString(
                    R.string.size)
                    + DeviceUtils.formatFileSize(this.getIntent()
                            .getLongExtra("photo_size", -1)));
        }
        // Same rule: shown unless music_count is exactly 0.
        if (this.getIntent().getIntExtra("music_count", -1) != 0) {
            musicLayout.setVisibility(View.VISIBLE);
            musicCount.setVisibility(View.VISIBLE);
            musicSize.setVisibility(View.VISIBLE);
            String string = getResources()
                    .getString(R.string.items_of_transferred_music);
            String muisicCont = String.format(string, this.getIntent()
                    .getIntExtra("music_count", -1));
            musicCount.setText(muisicCont);
            musicSize.setText(getResources().getString(
                    R.string.size)
                    + DeviceUtils.formatFileSize(this.getIntent()
                            .getLongExtra("music_size", -1)));
        }
        // Same rule: shown unless video_count is exactly 0.
        if (this.getIntent().getIntExtra("video_count", -1) != 0) {
            videoLayout.setVisibility(View.VISIBLE);
            videoCount.setVisibility(View.VISIBLE);
            videoSize.setVisibility(View.VISIBLE);
            String string = getResources()
                    .getString(R.string.items_of_transferred_video);
            String videoCont = String.format(string, this.getIntent()
                    .getIntExtra("video_count", -1));
            videoCount.setText(videoCont);
            videoSize.setText(getResources().getString(
                    R.string.size)
                    + DeviceUtils.formatFileSize(this.getIntent()
                            .getLongExtra("video_size", -1)));
        }

        // -1 marks a missing totalLens, and the total text is then left unchanged.
        long lens = this.getIntent().getLongExtra("totalLens", -1);
        if (-1 != lens) {
        	totalSizeText.setText(getResources().getString(
        			R.string.totalSize)
        			+ DeviceUtils.formatFileSize(lens));
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sent on every stop, which also happens when a full-screen child opened from onClick
        // covers this screen, not only when leaving it.
        Intent stopIntent = new Intent("com.andou.stopServer");
        stopIntent.putExtra("stop", true);
        this.sendBroadcast(stopIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.finishcontacts:
            // Opens the contacts list through the contacts content URI; FLAG_ACTIVITY_NEW_TASK
            // starts it in its own task.
            Intent contactsIntent = new Intent(Intent.ACTION_VIEW);
            contactsIntent.setData(Uri.parse("content://contacts/people"));
            contactsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(contactsIntent);
            break;
        case R.id.finishsms:
            try {
                // Asks for an activity that handles the mms-sms directory type; if none exists,
                // startActivity throws and control moves to the fallback.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setType("vnd.android-dir/mms-sms");
                startActivity(intent);
            } catch (Exception e) {
                try {
                    // Launches the package named in googleTalkPackage. If it isn't installed, the
                    // launch intent is null and startActivity throws, so the toast is shown.
                    packageManager = getPackageManager();
                    Intent fallbackIntent = new Intent();
                    fallbackIntent = packageManager
                            .getLaunchIntentForPackage(googleTalkPackage);
                    startActivity(fallbackIntent);
                } catch (Exception e2) {
                    Toast.makeText(
                            Server_Finish_Activity.this,
                            R.string.error_start_defaul_apk_items,
                            Toast.LENGTH_SHORT).show();

                }
            }
            break;
        case R.id.finishapk:
            Intent apk = new Intent(Server_Finish_Activity.this,
                    ApkListActivity.class);
            // Child list screens open over this one with the no_animation/stay_another pair; only
            // the app list gets an extra, server_come set to true.
            apk.putExtra("server_come", true);
            startActivity(apk);
            overridePendingTransition(R.anim.no_animation,
                    R.anim.stay_another);
            break;

        case R.id.finishback:
            // Deletes the service files before finishing; this is the only path in this class that
            // calls deleteServiceFiles.
            DeviceUtils.deleteServiceFiles();
            finish();
            overridePendingTransition(R.anim.go_left_in,
                    R.anim.go_right_out);
            break;
        case R.id.finishmusic:
            // The music, photo and video buttons open their received-item list activities with no
            // extras.
            Intent music = new Intent(Server_Finish_Activity.this, RmusicActivity.class);
            startActivity(music);
            overridePendingTransition(R.anim.no_animation,
                    R.anim.stay_another);
            break;
        case R.id.finishphoto:
            Intent photo = new Intent(Server_Finish_Activity.this, RimageActivity.class);
            startActivity(photo);
            overridePendingTransition(R.anim.no_animation,
                    R.anim.stay_another);
            break;
        case R.id.finishvideo:
            Intent video = new Intent(Server_Finish_Activity.this, RvideoActivity.class);
            startActivity(video);
            overridePendingTransition(R.anim.no_animation,
                    R.anim.stay_another);
            break;

        default:
            break;
        }

    }

}
