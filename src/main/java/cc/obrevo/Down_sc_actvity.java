/*
 * Offers another app for download, install or launch. The button's label serves as its state:
 * onResume sets it to open when the package is installed, to install when the apk file is already
 * in the home folder, and to download otherwise. onClick compares the label against the same
 * string resources to decide what to do. Downloading runs on DownloadThread with DownloadHandler
 * bound to this activity, and while that thread is alive, leaving the screen asks for confirmation
 * in a dialog.
 */
package cc.obrevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.obrevo.utils.ApkUtils;
import cc.obrevo.utils.PathConfig;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class Down_sc_actvity extends Activity implements OnClickListener {
	
	Button bt;
	ProgressBar pb;
	RelativeLayout big_r;
	TextView progress_tv;
	int progress=0;
	File homedir;
	private File auth_folder;
	String downloadUrl = "https://download.example/f/app.apk";
	boolean iffinish = false;
	private String apk_name="cn.andouya";
	File apkFile;
	private String home;
	private cc.obrevo.utils.ConnectionHelper wifiHelper;
	private ImageView backBtn;
	private ImageView listIcon;
	private TextView m_title;
	private PackageManager m_pm;
	private Thread downloadThread;
	/**
	 * Set only by cancelDownloadProgress and never reset here, so once a cancel is chosen it stays
	 * set for this activity instance.
	 */
	boolean downloadCancelled = false;	

	Handler m_handler = new DownloadHandler(this);

	/**
	 * The positive button goes to CancelDownloadListener and the negative button to
	 * DismissListener. A new dialog is built on every call.
	 */
	private void popUpSoftWareAlter(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Down_sc_actvity.this);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.cancel_caibi,
				new CancelDownloadListener(this));
		builder.setNegativeButton(R.string.cancel_dialog1,
				new DismissListener(this));
		builder.create().show();
	}

	static void cancelDownloadProgress(Down_sc_actvity activity) {
		activity.downloadCancelled = true;
	}

	void onDownloadComplete() {
		iffinish = true;
	}

	@Override
	public void onBackPressed() {
		if (downloadThread != null && downloadThread.isAlive()) {
			popUpSoftWareAlter(Down_sc_actvity.this.getResources().getString(
					R.string.quit_dowm));
		} else {
			finish();
			ApkUtils.overrideTransitionAnimation(Down_sc_actvity.this);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.down);
		wifiHelper=new cc.obrevo.utils.ConnectionHelper(this);
		backBtn = (ImageView) this.findViewById(R.id.item_title_back);
		listIcon = (ImageView) this.findViewById(R.id.item_title_list);
		listIcon.setVisibility(View.GONE);
		m_title = (TextView) this.findViewById(R.id.title);
		m_title.setText(this.getResources().getString(R.string.sc_down));
		bt = (Button) this.findViewById(R.id.bt);
		
		pb=(ProgressBar) findViewById(R.id.progress);
		big_r=(RelativeLayout) findViewById(R.id.big_r);
		progress_tv=(TextView) findViewById(R.id.progress_tv);
		// The bar runs from 0 to 100, so its progress is a percentage.
		pb.setMax(100);
		
		
		bt.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
		float w = this.getResources().getDisplayMetrics().density;

	
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		
		MobclickAgent.onResume(this);
		super.onResume();
	     m_pm=this.getPackageManager();
		// Both folders are created with mkdir, which makes a single level and returns false rather
		// than throwing; the results are not checked.
		auth_folder=new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ PathConfig.authFolder);
   if (!auth_folder.exists()) {
		String ffp="-------------------"+auth_folder.mkdir();
		}
		homedir=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+PathConfig.homeFolder);
	  if (!homedir.exists()) {
	    	boolean ffp=homedir.mkdir();
	      	}	
		
		home=homedir.getAbsolutePath()	+"/xender.apk";
		 apkFile=new File(home);
		 // The installed check comes first, so an apk still on disk shows the open label once the
		 // package is installed.
		 if(isInstalled())
		 {
			 bt.setText(this.getResources().getString(R.string.dk_2));
		 }
		 else if(apkFile.exists())
		 {
			 bt.setText(this.getResources().getString(R.string.act_down_apk));
		 }
		else
		 bt.setText(this.getResources().getString(R.string.down_dak));
	}
	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {
		case R.id.bt:
			// Each branch is picked by matching the current label text; the label set in onResume
			// is the only state consulted.
			if(this.getResources().getString(R.string.dk_2).equals(bt.getText().toString()))
			{
			      try {  
			        	  // getLaunchIntentForPackage returns null when the package has no
			        	  // launcher entry. Any failure to start it, including that case, is
			        	  // caught and shown as a toast.
			        	  Intent launchIntent=new Intent();  
			        	  launchIntent = m_pm.getLaunchIntentForPackage(apk_name);  
			        	  this.startActivity(launchIntent);  
			        	}catch(Exception e) {  
			        	               Toast.makeText(this,
									R.string.des_s,
									Toast.LENGTH_SHORT)
							.show();
			        	         }
			}
			if(this.getResources().getString(R.string.down_dak).equals(bt.getText().toString()))
			{
				// Downloads start only on Wi-Fi. The button is hidden and the progress layout
				// shown before the thread starts.
				if (wifiHelper.isWifiConnected()==true) {
					bt.setVisibility(View.GONE);
					big_r.setVisibility(View.VISIBLE);
					downloadThread =new	DownloadThread(this, (byte) 0);
					downloadThread.start();
					
				} else {
					Toast.makeText(this, R.string.wlan_d, Toast.LENGTH_SHORT).show();
				}
			}
			if(this.getResources().getString(R.string.act_down_apk).equals(bt.getText().toString()))
			{
				String fileLocation=home;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		          intent.setAction(android.content.Intent.ACTION_VIEW);
		          intent.setDataAndType(Uri.parse("file://" + fileLocation),
		            "application/vnd.android.package-archive");
		          this.startActivity(intent);
			}
			break;
		case R.id.item_title_back:
			// Same guard as onBackPressed, but closing from here uses the zoom animation instead
			// of the ApkUtils transition.
			if (downloadThread != null && downloadThread.isAlive()) {
				popUpSoftWareAlter(Down_sc_actvity.this.getResources().getString(
						R.string.quit_dowm));
			} else {
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
			break;
			
		}

	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that isn't installed, and that
	 * exception is turned into false.
	 */
	private boolean isInstalled() {
		boolean installed = false;
		try {
			m_pm.getPackageInfo(apk_name,
					PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

	
}
