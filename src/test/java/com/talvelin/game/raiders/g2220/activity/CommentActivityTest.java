package com.talvelin.game.raiders.g2220.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.raiders.StandInTest;

public class CommentActivityTest extends StandInTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void settingsTabOpensAboutAndFeedback() {
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		click(group.findViewById(R.id.bottom_nav_setting));
		// The settings tab is registered in the local activity manager under this id.
		CommentActivity settings = (CommentActivity) group.getLocalActivityManager().getActivity("4 subactivity");
		click(settings.findViewById(R.id.feedback_more));
		assertEquals(MoreFeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		click(settings.findViewById(R.id.about_more));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

		// Builds the about screen from the intent the settings tab sent, as the system would start
		// it.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		assertEquals("星海守望者攻略", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
		assertEquals("版本:2.5.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		click(about.findViewById(R.id.back));
		// The back button finishes the screen.
		assertTrue(about.isFinishing());
	}

	@Test
	public void pushSwitchFlipsThePreferenceAndItsPictureBothWays() {
		CommentActivity settings = Robolectric.buildActivity(CommentActivity.class).setup().get();
		ImageView button = (ImageView) settings.findViewById(R.id.push_more_button);
		// The background's resource shows the state: on by default, off after one click and on
		// again after the next.
		assertEquals(R.drawable.img_shezhi, shadowOf(button.getBackground()).getCreatedFromResId());
		click(button);
		// A default of 1 is passed, so reading 0 can only mean the click stored it.
		assertEquals(0, app.getSharedPreferences("user", 0).getInt("receivepush", 1));
		assertEquals(R.drawable.img_shezhi_close, shadowOf(button.getBackground()).getCreatedFromResId());
		click(button);
		// The default is 0 this time, so reading 1 shows the second click wrote it.
		assertEquals(1, app.getSharedPreferences("user", 0).getInt("receivepush", 0));
		assertEquals(R.drawable.img_shezhi, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	public void feedbackNeedsASuggestionThenReachesTheLogServer() throws Exception {
		MoreFeedbackActivity feedback = Robolectric.buildActivity(MoreFeedbackActivity.class).setup().get();
		EditText content = (EditText) feedback.findViewById(R.id.more_feedback_content_edt);
		// A suggestion made only of spaces counts as empty: the field gets an error and the screen
		// stays open.
		content.setText("  ");
		click(feedback.findViewById(R.id.more_feedback_submit_tv));
		assertEquals("请输入您的建议", content.getError().toString());
		assertFalse(feedback.isFinishing());

		content.setText("希望加入夜间模式");
		((EditText) feedback.findViewById(R.id.more_feedback_phoneNumber_edt)).setText("13800000000");
		click(feedback.findViewById(R.id.more_feedback_submit_tv));
		// The screen finishes at once, but the request completes later, so the log is waited for.
		assertTrue(feedback.isFinishing());
		// Looks for one logged saveFeedBack request that carries both typed values.
		waitFor(() -> server.logs().stream().anyMatch(r -> r.name.equals("saveFeedBack")
				&& "希望加入夜间模式".equals(r.params.get("content")) && "13800000000".equals(r.params.get("phone"))));
	}
}
