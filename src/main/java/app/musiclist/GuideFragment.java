/*
 * Shows a one-screen guide whose two sample rows slide in opposite directions in a looping
 * animation, and which closes through the activity's back handling when its button is tapped. The
 * animations are restarted in onStart and cleared in onStop, so they run only while the fragment
 * is started.
 */
package app.musiclist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;

import app.dialog.MusicBaseDialog;

public class GuideFragment extends MusicBaseDialog implements View.OnClickListener {

	private View itemView1;
	private View itemView2;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_guide;
	}

	@Override
	public void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
		// Returning true consumes every touch on the root, so touches on the guide are not passed
		// on.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		itemView1 = rootView.findViewById(R.id.gide_item_1);
		itemView2 = rootView.findViewById(R.id.gide_item_2);
		// Both sample rows show "0 " followed by the localised word for song.
		String unknow = "0 " + ((BaseActivity)context).getResources().getString(R.string.song);
		((TextView) rootView.findViewById(R.id.music_item_extra_1)).setText(unknow);
		((TextView) rootView.findViewById(R.id.music_item_artist)).setText(unknow);
		rootView.findViewById(R.id.gide_button).setOnClickListener(this);
	}

	protected void startAnimations() {
		// Slides the view up by its own full height. It waits 2000 ms, and each 1500 ms pass
		// repeats indefinitely, since a repeat count of -1 means infinite.
		Animation roundUpAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
		roundUpAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		roundUpAnimation.setRepeatCount(-1);
		roundUpAnimation.setDuration(1500);
		roundUpAnimation.setStartOffset(2000);

		Animation roundDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		roundDown.setInterpolator(new AccelerateDecelerateInterpolator());
		roundDown.setDuration(1500);
		roundDown.setRepeatCount(-1);
		roundDown.setStartOffset(2000);

		// itemView1 moves down while itemView2 moves up, so the two rows swap places on each pass.
		itemView1.startAnimation(roundDown);
		itemView2.startAnimation(roundUpAnimation);
	}

	@Override
	public void onClick(View v) {
		((BaseActivity)context).onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Cleared before restarting, so every start begins from the unshifted position.
		itemView1.clearAnimation();
		itemView2.clearAnimation();
		startAnimations();
	}

	@Override
	public void onStop() {
		itemView1.clearAnimation();
		itemView2.clearAnimation();
		super.onStop();
	}

}
