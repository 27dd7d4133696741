/*
 * Collects a review for one item and sends it to the server. The item is named by the "id" and
 * "type" extras of the starting intent. Five score buttons set a score from 1 to 5 and four tag
 * buttons pick one word label. Submit requires a score, sends the score with the trimmed text and
 * the tag, and then waits on the callback. The callback either closes the screen after a broadcast
 * or re-enables submit on failure.
 */
package com.obsavo.app.foods;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.MsgType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

/**
 * 点评
 *
 */
public class CommentActivity extends FLActivity {
	/**
	 * Score buttons in order. Button n being selected means the score is at least n.
	 */
	Button btnRate1,btnRate2,btnRate3,btnRate4,btnRate5;
	Button btnVery,btnGood,btnJust,btnBad;
	EditText editContent;
	Button btnSub;
	/**
	 * 0 means no score has been chosen yet. The submit handler refuses to send while it is 0.
	 */
	private int scoreInt = 0;
	/**
	 * id and type come from the intent in ensureUi. tag stays null until a tag button is clicked,
	 * and is sent as it stands, null or not.
	 */
	String id,tag;
	int type = 0;
	
	/**
	 * The tag button selected now, or null. selectedSort uses it so that at most one tag button is
	 * selected at a time.
	 */
	Button btnSortSelected = null;
	
	/**
	 * linkUiVar must run before bindListener, because the listeners are attached to the fields it
	 * fills.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		navSetContentView( R.layout.activity_comment );
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		linkUiVar();
		bindListener();
		ensureUi();
	}
	
	@Override
	public void linkUiVar(){
		btnRate1 = (Button)findViewById(R.id.btnRate1);
		btnRate2 = (Button)findViewById(R.id.btnRate2);
		btnRate3 = (Button)findViewById(R.id.btnRate3);
		btnRate4 = (Button)findViewById(R.id.btnRate4);
		btnRate5 = (Button)findViewById(R.id.btnRate5);
		btnVery = (Button)findViewById(R.id.btnVery);
		btnGood = (Button)findViewById(R.id.btnGood);
		btnJust = (Button)findViewById(R.id.btnJust);
		btnBad = (Button)findViewById(R.id.btnBad);
		editContent = (EditText)findViewById(R.id.editContent);
		btnSub = (Button)findViewById(R.id.btnSub);
	}
	
	@Override
	public void bindListener(){
		// One shared listener for all five score buttons, which switches on the view id. For
		// example, tapping btnRate3 sets scoreInt to 3, selects buttons 1–3 and deselects 4–5.
		// Tapping btnRate1 afterwards lowers the score to 1.
		View.OnClickListener btnclick = new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				switch (v.getId()){
				case R.id.btnRate1:
					scoreInt = 1;
					btnRate1.setSelected(true);
					btnRate2.setSelected(false);
					btnRate3.setSelected(false);
					btnRate4.setSelected(false);
					btnRate5.setSelected(false);
					break;
				case R.id.btnRate2:
					scoreInt = 2;
					btnRate1.setSelected(true);
					btnRate2.setSelected(true);
					btnRate3.setSelected(false);
					btnRate4.setSelected(false);
					btnRate5.setSelected(false);
					break;
				case R.id.btnRate3:
					scoreInt = 3;
					btnRate1.setSelected(true);
					btnRate2.setSelected(true);
					btnRate3.setSelected(true);
					btnRate4.setSelected(false);
					btnRate5.setSelected(false);
					break;
				case R.id.btnRate4:
					scoreInt = 4;
					btnRate1.setSelected(true);
					btnRate2.setSelected(true);
					btnRate3.setSelected(true);
					btnRate4.setSelected(true);
					btnRate5.setSelected(false);
					break;
				case R.id.btnRate5:
					scoreInt = 5;
					btnRate1.setSelected(true);
					btnRate2.setSelected(true);
					btnRate3.setSelected(true);
					btnRate4.setSelected(true);
					btnRate5.setSelected(true);
					break;					
				}
			}
		};
		btnRate1.setOnClickListener(btnclick);
		btnRate2.setOnClickListener(btnclick);
		btnRate3.setOnClickListener(btnclick);
		btnRate4.setOnClickListener(btnclick);
		btnRate5.setOnClickListener(btnclick);
		
		// Each tag button marks itself as the only selected tag and stores its fixed label in tag.
		// A later tap on another tag replaces the earlier one.
		btnVery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				selectedSort(btnVery);
				tag = "非常棒";
			}
		});
		btnGood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				selectedSort(btnGood);
				tag = "很好";
			}
		});
		btnJust.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				selectedSort(btnJust);
				tag = "一般";
			}
		});
		btnBad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				selectedSort(btnBad);
				tag = "差";
			}
		});
		
		
		btnSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// An empty review text is allowed, but a missing score is not.
				if (scoreInt == 0){
					showMessage("请选择评论分数");
					return;
				}
				// Leading and trailing spaces are removed, so text made only of spaces is sent as
				// an empty string.
				String txt = editContent.getText().toString().trim();
				hideSoftInput(editContent);
				showLoadingLayout("正在提交，请稍后...");
				// The request is sent with the intent's id and type, the score and the tag. The
				// result arrives in callback.
				new Api(callback, mApp).submit_comment(id,type,txt,scoreInt,tag,"0","0","0","0");
				// Submit stays disabled until the callback re-enables it, so repeated taps do not
				// send duplicate requests.
				btnSub.setEnabled(false);
			}
		});
	}
	
	/**
	 * On success the activity broadcasts the update and closes. If parsing throws, the fixed
	 * confirmation text is shown and it still broadcasts and closes.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess( String data ) {
			Gson gson = new Gson();
			// Re-enabled before parsing, even though success normally closes the screen.
			btnSub.setEnabled(true);
			try {
				MsgType result = gson.fromJson(data, MsgType.class);
				if (null != result && null != result.message){
					showMessage(result.message);
				} else {
					showMessage("提交成功");
				}
				sendBroadcast("obsavo.view.info.update");
				finish();
			} catch (Exception e){
				e.printStackTrace();
				showMessage("提交成功");
				sendBroadcast("obsavo.view.info.update");
				finish();
			}
			// finish() does not return early, so the loading layout is still dismissed after the
			// screen has been asked to close.
			dismissLoadingLayout();
		}
		@Override
		public void onFailure( String tpl ) {
			// On failure the screen stays open with the server text shown, so the user can edit
			// and submit again.
			super.onFailure(tpl);
			showMessage(tpl);
			btnSub.setEnabled(true);
			dismissLoadingLayout();
		}
	};

	
	@Override
	public void ensureUi(){
		setNavbarTitleText("点评");
		// id is null if the extra is absent. type falls back to 0.
		id = getIntent().getStringExtra("id");
		type = getIntent().getIntExtra("type", 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Deselects the previously selected button, if there is one, and selects btn. This keeps
	 * exactly one tag selected after the first tap.
	 */
	public void selectedSort(Button btn){
		if (btnSortSelected != null){
			btnSortSelected.setSelected(false);
		}
		btnSortSelected = btn;
		btnSortSelected.setSelected(true);
	}
}
