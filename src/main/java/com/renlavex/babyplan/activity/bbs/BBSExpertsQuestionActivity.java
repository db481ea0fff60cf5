/*
 * Offers six expert-question topics as buttons and opens BBSExpertsQuestionDetailActivity for the
 * one chosen. Each button passes a fixed type number from 0 to 5 together with its topic's title
 * string, description string and drawable. The "fid" extra from this screen's own intent is
 * forwarded unchanged. A user who is not logged in gets a login-required dialog instead, and the
 * back button in the title bar just finishes.
 */
package com.renlavex.babyplan.activity.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babycommon.widgets.XButton;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.newapi.base.User;

/**
 * 这是向专家提问
 */
public class BBSExpertsQuestionActivity extends UmengActivity implements
		View.OnClickListener {
	private XButton testButton, parentingGuideButton,
			childrenMentalHealthButton, parentChildRelationshipButton,
			learnAbilityButton, multipleIntelligenceButton, backButton;
	private TextView titleView, desTitleView;
	private RelativeLayout titleStyles;

	private Context context;

	private void initViews() {
		// The back button and title view are looked up inside the title bar layout rather than the
		// whole content view.
		titleStyles = (RelativeLayout) findViewById(R.id.title_styles);
		backButton = (XButton) titleStyles.findViewById(R.id.btn_back);
		titleView = (TextView) titleStyles.findViewById(R.id.tv_title);
		desTitleView = (TextView) findViewById(R.id.tv_des_title);
		testButton = (XButton) findViewById(R.id.btn_test);
		parentingGuideButton = (XButton) findViewById(R.id.btn_parenting_guide);
		childrenMentalHealthButton = (XButton) findViewById(R.id.btn_children_mental_health);
		parentChildRelationshipButton = (XButton) findViewById(R.id.btn_parent_child_relationship);
		learnAbilityButton = (XButton) findViewById(R.id.btn_learn_ability);
		multipleIntelligenceButton = (XButton) findViewById(R.id.btn_multiple_intelligence);
		titleView.setText(getString(R.string.ask_the_experts));
		desTitleView.setText("TO:" + getString(R.string.dear_parents));

		testButton.setOnClickListener(this);
		parentingGuideButton.setOnClickListener(this);
		childrenMentalHealthButton.setOnClickListener(this);
		parentChildRelationshipButton.setOnClickListener(this);
		learnAbilityButton.setOnClickListener(this);
		multipleIntelligenceButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

	}

	private void openDetail(int flag, String title, String des, int pic) {
		// The login check comes first, so no detail screen opens and this screen stays until the
		// user is logged in.
		if (!User.isLogin(context)) {
			new DialogHelper().showLoginRequiredDialog(context, "请先登录");
		} else {
			Intent intent = new Intent(context,
					BBSExpertsQuestionDetailActivity.class);
			intent.putExtra("type", flag);
			intent.putExtra("title", title);
			intent.putExtra("des", des);
			intent.putExtra("pic", pic);
			// "fid" is read from the launching intent at click time, so this activity has to be
			// started with an extras bundle.
			intent.putExtra("fid", getIntent().getExtras().getString("fid"));
			startActivity(intent);
			// This screen is finished after launching the detail, so going back from the detail
			// does not return here.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// This check is separate from the chain below. The back button matches none of those
		// branches, so only finish runs.
		if (v == backButton) {
			finish();
		}
		if (v == testButton) {
			// Type 0 is the sensory integration test, and the numbers 1 to 5 follow the order of
			// the remaining buttons. The detail screen receives the number as the "type" extra.
			openDetail(0, getString(R.string.test_sensory_integration),
					getString(R.string.test_sensory_integration_content),
					R.drawable.ic_test);
		} else if (v == parentingGuideButton) {
			openDetail(1, getString(R.string.parenting_guide),
					getString(R.string.parenting_guide_content),
					R.drawable.ic_parenting_guide);
		} else if (v == childrenMentalHealthButton) {
			openDetail(2, getString(R.string.children_mental_health),
					getString(R.string.children_mental_health_content),
					R.drawable.ic_children_mental_health);
		} else if (v == parentChildRelationshipButton) {
			openDetail(3, getString(R.string.parent_child_relationship),
					getString(R.string.parent_child_relationship_content),
					R.drawable.ic_parent_child_relationship);
		} else if (v == learnAbilityButton) {
			openDetail(4, getString(R.string.parent_child_learning_ability),
					getString(R.string.parent_child_learning_ability_content),
					R.drawable.ic_learn_ability);
		} else if (v == multipleIntelligenceButton) {
			openDetail(5,
					getString(R.string.parent_child_multiple_intelligence),
					getString(R.string.parent_child_multiple_intelligence_content),
					R.drawable.ic_multiple_intelligence);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experts_question);
		this.context = this;
		initViews();
	}
}
