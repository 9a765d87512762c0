/*
 * Shows one system notice passed in the launching Intent. onCreate inflates the layout, plays the
 * slide-in transition and registers with AppManager. It then reads the Notice from the "Notice"
 * extra; bindViews looks up the six text views, initTopNav sets the back button and title, and
 * bindNotice copies the notice fields into the views. bindNotice depends on both earlier steps,
 * since it dereferences the notice and every view field. onResume records the screen in
 * ActivityHolder.currentActivity.
 */
package com.rh.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rh.app.botaiandroid.R;
import com.rh.app.common.ActivityHolder;
import com.rh.app.model.Notice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoticeDetailsActivity extends Activity {
	private Notice notice;
	private TextView subjectText;
	private TextView contentText;
	private TextView dateText;
	private TextView signText;
	private TextView headsupText;
	private TextView numberText;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyy-MM-dd HH:mm", Locale.getDefault());

	private void initTopNav() {
		ImageButton backButton;
		TextView titleView;
		backButton = (ImageButton) this.findViewById(R.id.topNav_left);
		titleView = (TextView) this.findViewById(R.id.topNav_middle);
		backButton.setImageResource(R.drawable.topnav_back);
		backButton.setOnClickListener(new NoticeBackClickListener(this));
		titleView.setText("系统通知");

	}
	private void bindNotice(){
		// Each field of the notice goes to its own view. Every view field must already be set by
		// bindViews.
		subjectText.setText(notice.getSubject());
		headsupText.setText(notice.getHeadsup());
		// The stored date is read as epoch milliseconds and formatted in the device locale.
		dateText.setText(dateFormat.format(new Date(notice.getDate())));
		numberText.setText(notice.getNumber());
		signText.setText(notice.getSign());
		// As on the news screen, the body is prefixed with the R.string.space resource.
		contentText.setText(this.getString(R.string.space)+notice.getContent());
	}
	private void bindViews() {
		subjectText = (TextView) this.findViewById(R.id.subject);
		contentText = (TextView) this.findViewById(R.id.content);
		dateText = (TextView) this.findViewById(R.id.date);
		signText = (TextView) this.findViewById(R.id.sign);
		numberText = (TextView) this.findViewById(R.id.no);
		headsupText = (TextView) this.findViewById(R.id.headsup);
	 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_mail_desc);
		overridePendingTransition(R.anim.right_enter, R.anim.left_leave);
		AppManager.getInstance().addActivity(NoticeDetailsActivity.this);
		// The notice must be read before bindNotice runs. Its extra key is "Notice" with a capital
		// N, unlike the lower-case key the news screen uses.
		notice=(Notice)this.getIntent().getSerializableExtra("Notice");
		this.bindViews();
		this.initTopNav();
		bindNotice();
	}
	@Override
	protected void onResume() {
		ActivityHolder.currentActivity=this;
		super.onResume();
	}	

}
