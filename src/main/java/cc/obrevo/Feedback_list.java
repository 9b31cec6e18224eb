/*
 * Lists the replies in the default feedback conversation. The reply list is read once in onCreate,
 * so replies that arrive while the screen is open appear only after it is recreated. A non-empty
 * list is shown through ReplyAdapter with the note hidden; a null or empty list hides the list and
 * shows the note instead.
 */
package cc.obrevo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.obrevo.utils.ApkUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

import java.util.List;

public class Feedback_list extends Activity implements OnClickListener {
	private ListView list;
	private ImageView back;
	private FeedbackAgent feedbackAgent;
	private Conversation conversation;
	private TextView snote;
	private ImageView listIcon;
	private TextView m_title;
	/**
	 * Package-visible and assigned once in onCreate. It may be null, which the visibility check
	 * below handles.
	 */
	List replyList;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mvlive);
		feedbackAgent = new FeedbackAgent(this);
		// A new agent and conversation are created on each onCreate; only their reply list is read
		// here.
		conversation = feedbackAgent.getDefaultConversation();
		replyList = conversation.getReplyList();
		back = (ImageView) this.findViewById(R.id.item_title_back);
		listIcon = (ImageView) this.findViewById(R.id.item_title_list);
		listIcon.setVisibility(View.GONE);
		list = (ListView) this.findViewById(R.id.BigListView);
		snote = (TextView) this.findViewById(R.id.my_tv);
		m_title = (TextView) this.findViewById(R.id.title);
		m_title.setText(R.string.feedback);
		back.setOnClickListener(this);
		if (replyList != null) {
			if (replyList.size() > 0) {
				list.setVisibility(View.VISIBLE);
				snote.setVisibility(View.GONE);
				list.setAdapter(new ReplyAdapter(this));
			} else {
				list.setVisibility(View.GONE);
				snote.setVisibility(View.VISIBLE);
			}
		} else {
			list.setVisibility(View.GONE);
			snote.setVisibility(View.VISIBLE);
		}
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
	}

	/**
	 * System back uses the ApkUtils transition, while the title-bar back button in onClick uses
	 * the zoom animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		ApkUtils.overrideTransitionAnimation(Feedback_list.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_title_back:
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		}
	}
}
