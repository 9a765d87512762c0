/*
 * Shows one news item passed in the launching Intent. On creation it inflates the detail layout,
 * plays the slide-in transition, registers itself with AppManager, sets up the top bar whose back
 * button uses NewsBackClickListener, and then fills in the content, date and category. onResume
 * records the screen in ActivityHolder.currentActivity.
 */
package com.rh.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rh.app.botaiandroid.R;
import com.rh.app.common.ActivityHolder;
import com.rh.app.model.News;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsDetailsActivity extends Activity{
	private News news;
	private TextView contentText;
	private TextView dateText;
	private TextView categoryText;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm",Locale.getDefault());
	
	private void bindNews(){
		// bindNews must run after setContentView, because it looks up views in the inflated
		// layout. The item is read from the extras under the key "news" and must be a serialized
		// News.
		news=(News)getIntent().getExtras().getSerializable("news");
		contentText=(TextView)findViewById(R.id.content);
		dateText=(TextView)findViewById(R.id.date);
		categoryText=(TextView)findViewById(R.id.category);
		// The body text is prefixed with the R.string.space resource, ahead of the news content.
		contentText.setText(this.getString(R.string.space)+news.getContent());
		// The stored date is read as epoch milliseconds and formatted in the device locale.
		dateText.setText(dateFormat.format(new Date(news.getDate())));
		categoryText.setText(news.getCategory());
	}
	private void initTopNav(){
		ImageButton backButton;
		TextView titleView;
		backButton = (ImageButton)this.findViewById(R.id.topNav_left);
		titleView = (TextView)this.findViewById(R.id.topNav_middle);
		backButton.setImageResource(R.drawable.topnav_back);
		backButton.setOnClickListener(new NewsBackClickListener(this));
		titleView.setText("市场新闻");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_news_desc);
		overridePendingTransition(R.anim.right_enter, R.anim.left_leave);
		AppManager.getInstance().addActivity(this);
		this.initTopNav();
		this.bindNews();
	}
	
	@Override
	protected void onResume() {
		ActivityHolder.currentActivity=this;
		super.onResume();
	}	

}
