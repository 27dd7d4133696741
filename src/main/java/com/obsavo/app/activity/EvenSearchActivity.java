/*
 * Screen for an event search on a partner site. The user types a destination, can pick a date, and
 * chooses one provider type from a list fetched from the server; search() then opens a web view on
 * a URL built for that type. onCreate runs the view lookup, the listener setup, the preference
 * restore, the server request and the receiver registration in that order, so views exist before
 * anything touches them. The chosen date comes back as a broadcast from the calendar screen and
 * fills toDate and tv_time. The provider choice fills third_type and title through setThird and
 * its click handler.
 */
package com.obsavo.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity3;
import com.obsavo.app.api.Api;
import com.obsavo.app.calendar.CalendarActivity;
import com.obsavo.app.type.ActivityType;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.Validate;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class EvenSearchActivity extends FLActivity{
	private ImageView imageBg, img_select;
	private TextView tv_back;
	private EditText et_destination;
	private RelativeLayout rl_time;
	private LinearLayout ll_third;
	private TextView tv_time,tv_search;
	private ListView lv_third;
	/**
	 * Provider list parsed from the server reply; stays null until a reply parses.
	 */
	private ArrayList<ActivityType> type;
	private LayoutInflater mInflater;
	private String keyword;
	/**
	 * third_type and title track the checked list row, toDate is set only by the date broadcast,
	 * and url is rebuilt by each search.
	 */
	private String third_type,url,title,toDate;
	/**
	 * Registered in initbro and unregistered in onDestroy; the two calls must stay paired.
	 */
	private  BroadcastReceiver traBroadcastReceiver;
	private TextView tv_title;
	private int index;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_even);
		mInflater = (LayoutInflater)mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/** 依赖注入 */
		ButterKnife.bind(this);
		// Hidden again in the callback on both success and failure.
		showProgressbar();
		findView();
		bindListener();
		ensureUi();
		getDataFromServer();
		// The receiver is registered before the user can open the calendar, so a picked date is
		// not missed.
		initbro();
	}
	private void findView() {
		imageBg = (ImageView) findViewById(R.id.imageBg);
		tv_back = (TextView) findViewById(R.id.tv_back);
		et_destination = (EditText) findViewById(R.id.et_destination);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		ll_third = (LinearLayout) findViewById(R.id.ll_third);
		tv_search = (TextView) findViewById(R.id.tv_search);
		lv_third = (ListView) findViewById(R.id.lv_third);
	}
	@Override
	public void bindListener() {
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked date does not come back as an activity result but as the broadcast
				// handled in initbro.
				Intent intent=new Intent(mContext,CalendarActivity.class);
				startActivity(intent);
			}
		});
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword=et_destination.getText().toString();
				// The keyword is saved before search() validates, so it is kept even when the
				// search then stops early.
				mApp.setPreference("local.obsavo.EVENT_SEARCH",keyword);
				search();
			}
		});
		et_destination.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit resets the text to the dark colour.
				et_destination.setTextColor(Color.parseColor("#333333"));
			}
		});
	}
	private void initbro() {
		traBroadcastReceiver= new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("obsavo.city.select.time")){
					// The date is the three extras joined with hyphens and no padding, so month
					// "5" stays "5".
					toDate=intent.getStringExtra("year")+"-"+intent.getStringExtra("month")+"-"+intent.getStringExtra("day");
					String dayweek=intent.getStringExtra("dayweek");
					tv_time.setText(toDate+"  "+dayweek);
					tv_time.setTextColor(Color.parseColor("#333333"));
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("obsavo.city.select.time");
		registerReceiver(traBroadcastReceiver, filter);
	}
	@Override
	public void ensureUi() {
		// Loads the background from a stored image URL and shows the placeholder until it arrives.
		if(!TextUtils.isEmpty(mApp.getPreference("local.obsavo.EVENT_BG"))){
			Picasso.with(mContext).load(mApp.getPreference("local.obsavo.EVENT_BG")).placeholder(R.drawable.air_picket_bg).into(imageBg);
		}
		// Restores the last searched keyword into both the field and keyword, which setIndex
		// relies on.
		if(mApp.getPreference("local.obsavo.EVENT_SEARCH")!=null){
			keyword=mApp.getPreference("local.obsavo.EVENT_SEARCH");
			et_destination.setText(mApp.getPreference("local.obsavo.EVENT_SEARCH"));
		}
		setIndex(et_destination);
	}
	private void getDataFromServer() {
		Api api = new Api(this.callback,mApp);
		api.getActivity_type();
	}
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String s) {
			Gson gson = new Gson();
			// TypeToken keeps the generic element type that erasure would drop, so Gson builds
			// ActivityType objects and not maps.
			Type listType = new TypeToken<ArrayList<ActivityType>>() {}.getType();
			hideProgressbar();
			// A parse failure is logged and shown, leaving type and third_type unset.
			try {
				// A parse failure is caught below, leaving type and third_type unset; search()
				// then shows a toast instead of opening a page.
				type= gson.fromJson(s, listType);
				setThird(type);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext,"获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onFailure(String s) {
			super.onFailure(s);
			hideProgressbar();
		}
	};
	/**
	 * Checks the first row and copies its type and title, so a search works without any tap. A
	 * click moves the single check flag and refreshes the adapter, which reads isCheck to style
	 * rows. A null list returns early and leaves third_type null.
	 */
	private void setThird(final ArrayList<ActivityType> bean) {
		if (bean == null) {
			return;
		}
		final thirdListAdapter adapter=new thirdListAdapter(bean);
		bean.get(0).setCheck(true);
		lv_third.setAdapter(adapter);
		third_type=bean.get(0).getType();
		title=bean.get(0).getTitle();
		lv_third.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Exactly one row ends up checked, e.g. clicking position 2 of 4 sets flags to
				// false, false, true, false.
				for(int i=0;i<bean.size();i++){
					if(i==position){
						bean.get(i).setCheck(true);
					}else{
						bean.get(i).setCheck(false);
					}
				}
				third_type=bean.get(position).getType();
				title=bean.get(position).getTitle();
				adapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Puts the cursor after the restored text. keyword.length() matches the field length because
	 * ensureUi filled both from the same preference; an empty field returns first.
	 */
	private void setIndex(EditText ed) {
		if (ed.length() == 0)
			return;
		ed.setSelection(keyword.length());
		ed.setFocusable(true);
		ed.setFocusableInTouchMode(true);
		ed.requestFocus();
	}
	/**
	 * Stops with a toast on an empty destination, then on a missing provider type. Otherwise it
	 * builds the URL for the type code, logs an analytics event and opens WebviewActivity3.
	 */
	private void search(){
		if (TextUtils.isEmpty(et_destination.getText().toString())) {
			Toast.makeText(mContext,"请选择出游目的地", Toast.LENGTH_SHORT).show();
			return;
		}
		// Current time formatted by Validate.timeToString4; it is used as the date whenever no
		// date was picked, because tv_time stays empty until the broadcast fills it.
		String nowTime= Validate.timeToString4(System.currentTimeMillis());
		if (third_type == null) {
			Toast.makeText(mContext,"获取数据失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Percent-encodes the destination so spaces and non-ASCII text stay intact inside the
		// query or path.
		String dest = Uri.encode(et_destination.getText().toString());
		// Only codes "1", "3", "16" and "4" build a URL; for any other code url keeps its previous
		// value.
		if(third_type.equals("1")){
			url="http://m.ctrip.com/webapp/activity/dest/k-keyword-0?allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=000401app-&target=activity&keyword="+dest+"&dr="+(TextUtils.isEmpty(tv_time.getText().toString())?nowTime:toDate);
		}else if(third_type.equals("3")){
			url="https://m.ly.com/guoneiyou/list/?dest="+dest+"&refid=YOUR_REFID";
		}else if(third_type.equals("16")){
			url="https://www.getyourguide.com/zh/s/?q="+dest+"&date_from="+(TextUtils.isEmpty(tv_time.getText().toString())?nowTime:toDate)+"&customerSearch=1&partner_id=YOUR_PARTNER_ID";
		}
		else if(third_type.equals("4")){
				// This provider takes the destination in the path and sends no date.
				url="http://touch.piao.qunar.com/touch/list_中国_"+dest+".html?region=中国&limitCondition=oneDayTour&pageSize=10&HDS_ID_100006";

		}
		HashMap<String, String> eventsearch = new HashMap<String, String>();
		eventsearch.put("出发地", et_destination.getText().toString());
		// Same date choice as the URL: toDate once a date was picked, else nowTime.
		eventsearch.put("到达地", !TextUtils.isEmpty(tv_time.getText().toString())?toDate:nowTime);
		MobclickAgent.onEvent(mContext, "eventsearch", eventsearch);
		// ThirdType carries the URL and row title to the web view, with type extra 2.
		ViewType.ThirdType thirdType=new ViewType.ThirdType();
		thirdType.third_url=url;
		thirdType.title=title;
		Intent intent=new Intent(mActivity, WebviewActivity3.class);
		intent.putExtra("thirdType",thirdType);
		intent.putExtra("type",2);
		mActivity.startActivity(intent);
	}
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(traBroadcastReceiver);
	}

	/**
	 * Draws provider rows from the same list setThird mutates. getItem and getItemId return null
	 * and 0, so the click handler indexes that list by position instead.
	 */
	public class thirdListAdapter extends BaseAdapter {
		private ArrayList<ActivityType> list;
		public thirdListAdapter(ArrayList<ActivityType> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder mainViewHolder = null;
			// Inflates a row only when no recycled view is offered; the holder stored in the tag
			// spares the later findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.list_item_flight_third3, null);
				mainViewHolder = new viewHolder();
				mainViewHolder.img_pin=(ImageView) convertView.findViewById(R.id.img_pin);
				mainViewHolder.textType = (TextView) convertView.findViewById(R.id.textType);
				mainViewHolder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
				mainViewHolder.rl_main = (RelativeLayout) convertView.findViewById(R.id.rl_main);
				convertView.setTag(mainViewHolder);
			} else {
				mainViewHolder = (viewHolder) convertView.getTag();
			}
			ActivityType bean = list.get(position);
			mainViewHolder.textType.setTextSize(14);
			mainViewHolder.textType.setText(bean.getTitle());
			ImageLoaderUtil.setImage(mainViewHolder.img_icon, bean.getPicture(), 0);
			// The checked row gets dark 16sp text and a visible pin; the others get light 14sp
			// text and no pin. Both branches set every property because rows are reused.
			if(bean.isCheck()){
				mainViewHolder.textType.setTextColor(Color.parseColor("#333333"));
				mainViewHolder.textType.setTextSize(16);
				mainViewHolder.img_pin.setVisibility(View.VISIBLE);
			}else{
				mainViewHolder.textType.setTextColor(Color.parseColor("#cbcbcb"));
				mainViewHolder.textType.setTextSize(14);
				mainViewHolder.img_pin.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	/**
	 * Row view cache held in each row's tag.
	 */
	public class viewHolder {
		ImageView img_icon, img_pin;
		TextView textType;
		RelativeLayout rl_main;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
