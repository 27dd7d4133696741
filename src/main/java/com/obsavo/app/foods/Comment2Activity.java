/*
 * Collects a review for one item: four scores from 1 to 5, each set by a row of five buttons, plus
 * one label chosen from four buttons and free text. Tapping submit sends everything through
 * Api.submit_comment, together with the item id and type taken from the launching Intent. The type
 * also picks the captions of the four score rows. ButterKnife binding has to happen before the
 * listeners and captions are set up, because both use the bound views. The shared callback ends
 * the flow: on success it shows a message, broadcasts an update and closes; on failure it shows
 * the error and lets the user retry.
 */
package com.obsavo.app.foods;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.MsgType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

public class Comment2Activity extends FLActivity {

	@BindView(R.id.ratingbar1)
	SimpleRatingBar ratingbar1;
	@BindView(R.id.ratingbar2)
	SimpleRatingBar ratingbar2;
	@BindView(R.id.ratingbar3)
	SimpleRatingBar ratingbar3;
	@BindView(R.id.ratingbar4)
	SimpleRatingBar ratingbar4;

	/**
	 * Each rating bar listener overwrites its field with that bar's latest float value. A field
	 * stays 0 until its bar changes.
	 */
	float score11, score22, score33, score44;

	@BindView(R.id.btnVery)
	Button btnVery;
	@BindView(R.id.btnGood)
	Button btnGood;
	@BindView(R.id.btnJust)
	Button btnJust;
	@BindView(R.id.btnBad)
	Button btnBad;
	@BindView(R.id.btnSub)
	Button btnSub;
	@BindView(R.id.mScrollView)
	ScrollView mScrollView;
	@BindView(R.id.editContent)
	EditText editContent;

	@BindView(R.id.btnRate1)
	Button btnRate1;
	@BindView(R.id.btnRate2)
	Button btnRate2;
	@BindView(R.id.btnRate3)
	Button btnRate3;
	@BindView(R.id.btnRate4)
	Button btnRate4;
	@BindView(R.id.btnRate5)
	Button btnRate5;

	@BindView(R.id.btnRate21)
	Button btnRate21;
	@BindView(R.id.btnRate22)
	Button btnRate22;
	@BindView(R.id.btnRate23)
	Button btnRate23;
	@BindView(R.id.btnRate24)
	Button btnRate24;
	@BindView(R.id.btnRate25)
	Button btnRate25;

	@BindView(R.id.btnRate31)
	Button btnRate31;
	@BindView(R.id.btnRate32)
	Button btnRate32;
	@BindView(R.id.btnRate33)
	Button btnRate33;
	@BindView(R.id.btnRate34)
	Button btnRate34;
	@BindView(R.id.btnRate35)
	Button btnRate35;

	@BindView(R.id.btnRate41)
	Button btnRate41;
	@BindView(R.id.btnRate42)
	Button btnRate42;
	@BindView(R.id.btnRate43)
	Button btnRate43;
	@BindView(R.id.btnRate44)
	Button btnRate44;
	@BindView(R.id.btnRate45)
	Button btnRate45;

	@BindView(R.id.text1)
	TextView text1;
	@BindView(R.id.text2)
	TextView text2;
	@BindView(R.id.text3)
	TextView text3;
	@BindView(R.id.text4)
	TextView text4;

	/**
	 * Filled from the Intent's "type" extra, defaulting to 0. It chooses the row captions in
	 * ensureUi and is passed unchanged to submit_comment.
	 */
	int type = 0;
	/**
	 * score1 to score4 hold 1 to 5 from the button rows. A row the user never taps keeps 0, which
	 * is submitted as the string "0".
	 */
	private int score1;
	private int score2;
	private int score3;
	private int score4;
	/**
	 * Read from the Intent's "id" extra, so it is null when the launcher did not supply one.
	 */
	String id;
	/**
	 * Holds the fixed text of the last label button tapped. It stays null until one is chosen and
	 * is submitted as is.
	 */
	String tag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_comment2);

		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		// Must run before bindListener and ensureUi, since both dereference the bound views and
		// would otherwise throw a NullPointerException.
		ButterKnife.bind(this);
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
	}

	@Override
	public void bindListener() {
		// The listener stores the value whether or not fromUser is true, so programmatic changes
		// are recorded too.
		ratingbar1.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
				score11 = rating;
			}
		});
		ratingbar2.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
				score22 = rating;
			}
		});
		ratingbar3.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
				score33 = rating;
			}
		});
		ratingbar4.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
				score44 = rating;
			}
		});

		// A single listener serves all twenty score buttons and dispatches on the view id. Each
		// case sets its row's score to the button's position and selects that button and every one
		// before it, clearing the rest, so the row reads like stars. For example, tapping
		// btnRate23 sets score2 to 3, selects btnRate21 through btnRate23 and deselects btnRate24
		// and btnRate25. The other rows are untouched.
		OnClickListener o = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnRate1: {
					score1 = 1;
					btnRate1.setSelected(true);
					btnRate2.setSelected(false);
					btnRate3.setSelected(false);
					btnRate4.setSelected(false);
					btnRate5.setSelected(false);
					break;
				}
				case R.id.btnRate2: {
					score1 = 2;
					btnRate1.setSelected(true);
					btnRate2.setSelected(true);
					btnRate3.setSelected(false);
					btnRate4.setSelected(false);
					btnRate5.setSelected(false);
					break;
				}
				case R.id.btnRate3: {
					score1 = 3;
					btnRate1.setSelected(true);
					btnRate2.setSelected(true);
					btnRate3.setSelected(true);
					btnRate4.setSelected(false);
					btnRate5.setSelected(false);
					break;
				}
				case R.id.btnRate4: {
					score1 = 4;
					btnRate1.setSelected(true);
					btnRate2.setSelected(true);
					btnRate3.setSelected(true);
					btnRate4.setSelected(true);
					btnRate5.setSelected(false);
					break;
				}
				case R.id.btnRate5: {
					score1 = 5;
					btnRate1.setSelected(true);
					btnRate2.setSelected(true);
					btnRate3.setSelected(true);
					btnRate4.setSelected(true);
					btnRate5.setSelected(true);
					break;
				}

				case R.id.btnRate21: {
					score2 = 1;
					btnRate21.setSelected(true);
					btnRate22.setSelected(false);
					btnRate23.setSelected(false);
					btnRate24.setSelected(false);
					btnRate25.setSelected(false);
					break;
				}
				case R.id.btnRate22: {
					score2 = 2;
					btnRate21.setSelected(true);
					btnRate22.setSelected(true);
					btnRate23.setSelected(false);
					btnRate24.setSelected(false);
					btnRate25.setSelected(false);
					break;
				}
				case R.id.btnRate23: {
					score2 = 3;
					btnRate21.setSelected(true);
					btnRate22.setSelected(true);
					btnRate23.setSelected(true);
					btnRate24.setSelected(false);
					btnRate25.setSelected(false);
					break;
				}
				case R.id.btnRate24: {
					score2 = 4;
					btnRate21.setSelected(true);
					btnRate22.setSelected(true);
					btnRate23.setSelected(true);
					btnRate24.setSelected(true);
					btnRate25.setSelected(false);
					break;
				}
				case R.id.btnRate25: {
					score2 = 5;
					btnRate21.setSelected(true);
					btnRate22.setSelected(true);
					btnRate23.setSelected(true);
					btnRate24.setSelected(true);
					btnRate25.setSelected(true);
					break;
				}

				case R.id.btnRate31: {
					score3 = 1;
					btnRate31.setSelected(true);
					btnRate32.setSelected(false);
					btnRate33.setSelected(false);
					btnRate34.setSelected(false);
					btnRate35.setSelected(false);
					break;
				}
				case R.id.btnRate32: {
					score3 = 2;
					btnRate31.setSelected(true);
					btnRate32.setSelected(true);
					btnRate33.setSelected(false);
					btnRate34.setSelected(false);
					btnRate35.setSelected(false);
					break;
				}
				case R.id.btnRate33: {
					score3 = 3;
					btnRate31.setSelected(true);
					btnRate32.setSelected(true);
					btnRate33.setSelected(true);
					btnRate34.setSelected(false);
					btnRate35.setSelected(false);
					break;
				}
				case R.id.btnRate34: {
					score3 = 4;
					btnRate31.setSelected(true);
					btnRate32.setSelected(true);
					btnRate33.setSelected(true);
					btnRate34.setSelected(true);
					btnRate35.setSelected(false);
					break;
				}
				case R.id.btnRate35: {
					score3 = 5;
					btnRate31.setSelected(true);
					btnRate32.setSelected(true);
					btnRate33.setSelected(true);
					btnRate34.setSelected(true);
					btnRate35.setSelected(true);
					break;
				}

				case R.id.btnRate41: {
					score4 = 1;
					btnRate41.setSelected(true);
					btnRate42.setSelected(false);
					btnRate43.setSelected(false);
					btnRate44.setSelected(false);
					btnRate45.setSelected(false);
					break;
				}
				case R.id.btnRate42: {
					score4 = 2;
					btnRate41.setSelected(true);
					btnRate42.setSelected(true);
					btnRate43.setSelected(false);
					btnRate44.setSelected(false);
					btnRate45.setSelected(false);
					break;
				}
				case R.id.btnRate43: {
					score4 = 3;
					btnRate41.setSelected(true);
					btnRate42.setSelected(true);
					btnRate43.setSelected(true);
					btnRate44.setSelected(false);
					btnRate45.setSelected(false);
					break;
				}
				case R.id.btnRate44: {
					score4 = 4;
					btnRate41.setSelected(true);
					btnRate42.setSelected(true);
					btnRate43.setSelected(true);
					btnRate44.setSelected(true);
					btnRate45.setSelected(false);
					break;
				}
				case R.id.btnRate45: {
					score4 = 5;
					btnRate41.setSelected(true);
					btnRate42.setSelected(true);
					btnRate43.setSelected(true);
					btnRate44.setSelected(true);
					btnRate45.setSelected(true);
					break;
				}
				// Any other id changes no score and no selection.
				default:
					break;
				}

			}
		};

		btnRate1.setOnClickListener(o);
		btnRate2.setOnClickListener(o);
		btnRate3.setOnClickListener(o);
		btnRate4.setOnClickListener(o);
		btnRate5.setOnClickListener(o);

		btnRate21.setOnClickListener(o);
		btnRate22.setOnClickListener(o);
		btnRate23.setOnClickListener(o);
		btnRate24.setOnClickListener(o);
		btnRate25.setOnClickListener(o);

		btnRate31.setOnClickListener(o);
		btnRate32.setOnClickListener(o);
		btnRate33.setOnClickListener(o);
		btnRate34.setOnClickListener(o);
		btnRate35.setOnClickListener(o);

		btnRate41.setOnClickListener(o);
		btnRate42.setOnClickListener(o);
		btnRate43.setOnClickListener(o);
		btnRate44.setOnClickListener(o);
		btnRate45.setOnClickListener(o);

		// The four label buttons behave as a single-choice group through selectedSort, and each
		// one also records its fixed tag text.
		btnVery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedSort(btnVery);
				tag = "非常棒";
			}
		});
		btnGood.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedSort(btnGood);
				tag = "很好";
			}
		});
		btnJust.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedSort(btnJust);
				tag = "一般";
			}
		});
		btnBad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedSort(btnBad);
				tag = "差";
			}
		});

		btnSub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed text. If nothing was typed this is an empty string, and it is still
				// submitted.
				String r = editContent.getText().toString().trim();
				hideSoftInput(editContent);

				showLoadingLayout("正在提交，请稍后...");
				// Each tap builds a new Api, but all of them report to the same callback field.
				Api api = new Api(callback, mApp);
				// The scores become decimal strings by concatenation, so score1 = 4 is sent as
				// "4". The fourth argument is always 0.
				api.submit_comment(id, type, r, 0, tag, score1 + "", score2 + "", score3 + "", score4 + "");

				// The button is disabled once the request is started, so repeated taps cannot send
				// duplicates. The callback re-enables it on both success and failure.
				btnSub.setEnabled(false);

			}
		});

	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("点评");

		// Reading the extras here depends on ensureUi running after the Intent is available, which
		// onCreate guarantees.
		id = this.getIntent().getStringExtra("id");
		type = this.getIntent().getIntExtra("type", 0);
		// Only types 2, 3 and 6 replace the captions, and any other value keeps the layout's own
		// text. Caption order matches the rows, so text1 labels score1 through text4 labelling
		// score4.
		if (type == 2) {
			text1.setText("交通");
			text2.setText("可玩度");
			text3.setText("公共设施");
			text4.setText("综合感受");
		} else if (type == 3) {
			text1.setText("交通");
			text2.setText("环境");
			text3.setText("服务");
			text4.setText("性价比");
		} else if (type == 6) {
			text1.setText("服务");
			text2.setText("体验度");
			text3.setText("性价比");
			text4.setText("趣味性");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	Button btnSortSelected = null;

	/**
	 * Deselects the previous label button, if any, then marks and remembers the new one. On the
	 * first call the previous button is null, so only the new one is touched. Tapping the same
	 * button again leaves it selected.
	 */
	public void selectedSort(Button btnSort) {
		if (btnSortSelected != null)
			btnSortSelected.setSelected(false);
		btnSortSelected = btnSort;
		btnSortSelected.setSelected(true);
	}

	/**
	 * One callback instance handles every submit from this screen. The success path parses the
	 * response body with Gson into MsgType and prefers the server's message over the fixed
	 * confirmation.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String d) {
			Gson g = new Gson();
			btnSub.setEnabled(true);
			try {
				MsgType msg = g.fromJson(d, MsgType.class);
				// If the body is empty, Gson yields null and the fixed confirmation is shown. The
				// same happens when the parsed object has no message.
				if (msg != null && msg.message != null)
					showMessage(msg.message);
				else
					showMessage("提交成功");

				// The broadcast is sent before finish, so other screens hear of the new comment
				// while this one closes. If parsing throws, the fixed confirmation text is shown and
				// the broadcast and finish still run.
				sendBroadcast("obsavo.view.info.update");
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				showMessage("提交成功");
				sendBroadcast("obsavo.view.info.update");
				finish();
			}
			// This runs after finish(), which only schedules closing the activity, so the loading
			// layout is still dismissed.
			dismissLoadingLayout();
		}

		@Override
		public void onFailure(String e) {
			super.onFailure(e);
			showMessage(e);
			btnSub.setEnabled(true);
			dismissLoadingLayout();
		}
	};
}
