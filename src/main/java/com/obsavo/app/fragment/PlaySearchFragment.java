/*
 * Shows a play search screen: a keyword box, a play-type filter popup, travel shortcut tiles, a
 * pull drawer and a grid of third-party links. initData fills the keyword box from the first
 * stored value it finds, or else from a location request. It also starts two network requests, and
 * their callbacks replace type_list and list. Confirming the popup rebuilds _type and _name from
 * the checked entries. The search button trims the trailing comma from _type, saves the keyword on
 * a background thread and opens PlayListActivity with a CommentIntentBean. initData uses views
 * that findView looks up, so findView has to run first.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.api.apiPlay;
import com.obsavo.app.home.HomeTuanWebview;
import com.obsavo.app.interfaces.ContentChange;
import com.obsavo.app.play.PlayListActivity;
import com.obsavo.app.redpacket.RedPacketHomePageActivity;
import com.obsavo.app.rentalcar.RentalCarActivity;
import com.obsavo.app.traffic.NewTrafficSearchActivity;
import com.obsavo.app.traffic.TicketSearchActivity;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.LinkRecord;
import com.obsavo.app.type.PlayType;
import com.obsavo.app.type.Record;
import com.obsavo.app.type.ThirdBean;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.widget.HeadGridView;
import com.obsavo.app.widget.PlayTypePopWindow;
import com.obsavo.app.widget.onReceiveLocationListener;
import com.tamic.novate.callback.RxStringCallback;
import com.umeng.analytics.MobclickAgent;
import com.yinglan.scrolllayout.ScrollLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class PlaySearchFragment extends UnLazyBasefragment {

	private EditText et_keyword;
	private TextView tv_play_type;
	private LinearLayout ll_select_play_type;
	private Button btn_search;
	private ScrollLayout scroll_down_layout;
	private LinearLayout ll_drawer_open;
	private LinearLayout ll_drawer_close;
	private LinearLayout ll_train;
	private LinearLayout ll_plane;
	private LinearLayout ll_rental_car;
	private LinearLayout ll_package_tour;
	private HeadGridView hgv_third_list;
	/**
	 * Only initData assigns this, from whether a stored user bean exists, so it keeps that value
	 * until initData runs again.
	 */
	private boolean login;
	private ImageView img_red_packet;

	private  FrameLayout main ;

	private ArrayList<ThirdBean> list = new ArrayList<ThirdBean>();
	
	private PlayTypePopWindow mPlayTypePop;
	private ArrayList<PlayType> type_list = new ArrayList<PlayType>();
	/**
	 * _key is read from the keyword box when search is pressed; _type and _name hold
	 * comma-terminated lists of the checked type IDs and names, e.g. "3,7," and "A,B,".
	 */
	private String _key = "";
	private String _type = "";
	private String _name = "";
	private SaveRecordThread saveThread;
	private ContentChange iChange;

	public PlaySearchFragment(){

	}

	/**
	 * The no-argument constructor above leaves iChange null.
	 */
	public  PlaySearchFragment(ContentChange iChange){
		this.iChange = iChange;
	}

	@Override
	protected void findView() {
		main = (FrameLayout) findViewByID(R.id.main);
		et_keyword = (EditText) findViewByID(R.id.et_keyword);
		tv_play_type = (TextView) findViewByID(R.id.tv_play_type);
		ll_select_play_type = (LinearLayout) findViewByID(R.id.ll_select_play_type);
		btn_search = (Button) findViewByID(R.id.btn_search);
		ll_drawer_open = (LinearLayout) findViewByID(R.id.ll_drawer_open);
		ll_drawer_close = (LinearLayout) findViewByID(R.id.ll_drawer_close);
		scroll_down_layout = (ScrollLayout) findViewByID(R.id.scroll_down_layout);
		ll_plane = (LinearLayout) findViewByID(R.id.ll_plane);
		ll_train = (LinearLayout) findViewByID(R.id.ll_train);
		ll_rental_car = (LinearLayout) findViewByID(R.id.ll_rental_car);
		ll_package_tour = (LinearLayout) findViewByID(R.id.ll_package_tour);
		img_red_packet = (ImageView) findViewByID(R.id.img_red_packet);
		hgv_third_list = (HeadGridView) findViewByID(R.id.hgv_third_list);
		et_keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		ll_select_play_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// type_list may have been replaced by TypeCallBack after the popup was built, so
				// the current list and selection are pushed into the popup before every show.
				if (mPlayTypePop != null && type_list!= null) {
					mPlayTypePop.setList(type_list);
					mPlayTypePop.setSelected(_type);
					mPlayTypePop.show(main,getActivity().getWindow());
				}
			}
		});
		//机票
		ll_plane.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, TicketSearchActivity.class);
				startActivity(i);
				MobclickAgent.onEvent(mContext, "plane_search");
			}
		});
		//火车
		ll_train.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext,NewTrafficSearchActivity.class);
				startActivity(i);
				MobclickAgent.onEvent(mContext, "traffic_search");
			}
		});
		//租车

		ll_rental_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, RentalCarActivity.class);
				startActivity(i);
				MobclickAgent.onEvent(mContext, "home_carRental");
			}
		});
		//跟团游
		ll_package_tour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext,HomeTuanWebview.class);
				i.putExtra("url", "https://t.ctrip.cn/GTWxlNx");
				i.putExtra("title", "携程");
				startActivity(i);
				MobclickAgent.onEvent(mContext, "team_search");
			}
		});
		//打开抽屉
		ll_drawer_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scroll_down_layout.showOrHide();
			}
		});
		ll_drawer_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scroll_down_layout.showOrHide();
			}
		});

		//红包
		img_red_packet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(login){
					Intent i = new Intent(mContext, RedPacketHomePageActivity.class);
					startActivity(i);
				}else{
					Intent i = new Intent(mContext, LoginActivity.class);
					i.putExtra("isCollectEnter", true);
					startActivity(i);
					getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_tm2);
				}
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, PlayListActivity.class);
				CommentIntentBean bean = new CommentIntentBean();
				// A keyword that is empty after trimming stops the search with a prompt, and
				// nothing is saved or started.
				_key = et_keyword.getText().toString().trim();
				if (_key.length()==0){
					showMessage("请输入城市名/关键字");
					return;
				}
				//截取类型最后一个",",确保返回参数正确
				bean.id = _type.length() >0 ? _type.substring(0, _type.length()-1) : _type;
				bean.keyWord = _key;
				//记录搜索内容
				saveThread = new SaveRecordThread(mApp, _key);
				saveThread.start();
				i.putExtra("detail", bean);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("游玩搜索内容", _key);
				MobclickAgent.onEvent(mContext, "play_search_content", map);
			}
		});

	}



	@Override
	protected void initData() {
		//判断登录
		UserBean bean = mApp.getBeanPrefernce("local.obsavo.USERLOGIN");
		if (bean!=null){
			login = true;
		}else {
			login = false;
		}
		// Asynchronous: if the reply arrives before initPlayTypePop has run, the callback only
		// stores type_list, and the popup receives it on its first open.
		new apiPlay(mContext).getPlayType(TypeCallBack);
		
		scroll_down_layout.setToClosed();
		new NewApi(mContext).getThirdList(2, thirdListCallback);
		LinkRecord link = mApp.getLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD");
		// Priority order: linked city record, then the newest saved keyword, then the stored city,
		// and only if all are absent a location request.
		List<Record> r = mApp.getListPrefernce("local.obsavo.PLAY_KEYWORD");
		if (link!=null){
			et_keyword.setText(link.name);
		}else if(r!=null && r.size()>0){
			et_keyword.setText(r.get(0).title);
		}else if(mApp.getPreference("local.obsavo.CITY")!= null && mApp.getPreference("local.obsavo.CITY").length() >0 ){
			//不允许传递null进去,,,,,,
			et_keyword.setText(mApp.getPreference("local.obsavo.CITY"));
		}else {
			// autoLocation stores the city it finds, so later calls to initData use the
			// stored-city branch instead of locating again.
			autoLocation();
		}
		initPlayTypePop();
	}
	/**
	 * 游玩类型
	 */
	private RxStringCallback TypeCallBack = new RxStringCallback() {

		@Override
		public void onNext(Object tag, String result) {
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					String value = obj.getString("data");
					Gson gson = new Gson();
					// Replaces type_list entirely; the entry inserted below at index 0 has an
					// empty ID and starts checked, and the popup's complete handler treats index 0
					// as the no-filter choice.
					type_list = gson.fromJson(value, new TypeToken<ArrayList<PlayType>>() {}.getType());
					PlayType p  = new PlayType();
					p.ID = "";
					p.type_name = "不限";
					p.check = true;
					type_list.add(0, p);
					if (type_list!=null && type_list.size()>0) {
						if (mPlayTypePop != null) {
							mPlayTypePop.setList(type_list);
							mPlayTypePop.setSelected("");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(Object tag, com.tamic.novate.Throwable e) {
			showMessage("游玩类型获取失败");
		}

		@Override
		public void onCancel(Object tag, com.tamic.novate.Throwable e) {
			
		}
	};
	/**
	 * Builds the popup once per initData; the click listener owns the rebuilding of _type, _name
	 * and the label text.
	 */
	private void initPlayTypePop() {
		mPlayTypePop = new PlayTypePopWindow(mContext);
		mPlayTypePop.setOnItemClickListener(new PlayTypePopWindow.OnItemClickListener() {

			@Override
			public void setOnItemClick(View v) {
				switch (v.getId()){
				case R.id.tv_cancle:
					mPlayTypePop.dismiss();
					break;
				case R.id.tv_complete:
					// Rebuilds both strings from scratch. Example: index 0 unchecked, entries with
					// IDs "3" and "7" and names A and B checked gives _type "3,7," and _name
					// "A,B,". A checked index 0 adds nothing, but later checked entries are still
					// appended.
					_type = "";
					_name = "";
					type_list.clear();
					type_list.addAll(mPlayTypePop.getPlayTypeList());
					for (int i=0; i<type_list.size();i++) {
						if (i == 0 && type_list.get(i).check) {
							_type = "";
						}else if (type_list.get(i).check) {
							_type = _type + type_list.get(i).ID+",";
							_name = _name + type_list.get(i).type_name+",";
						}
					}
					// String.split drops trailing empty strings, so "A,B,C,D," gives four parts;
					// exactly four checked names are treated like no filter and both strings are
					// cleared. An empty _name splits into one part.
					List<String> splits = Arrays.asList(_name.split(","));
					if (splits.size() == 4) {
						_type = "";
						_name = "";
					}
					// An empty name shows the default four-category label; otherwise the trailing
					// comma is removed, e.g. "A,B," is shown as "A,B".
					if (_name.equals("") || _name.equals("不限")) {
						tv_play_type.setText("一日游,美食,交通,门票");
						tv_play_type.setTextColor(Color.parseColor("#000000"));
					}else {
						//截取类型最后一个",",确保返回参数正确
						_name = _name.length() >0? _name.substring(0, _name.length()-1) : _name;
						tv_play_type.setText(_name);
						tv_play_type.setTextColor(Color.parseColor("#000000"));
					}
					mPlayTypePop.dismiss();
					break;
				}
			}

		});
	}
	/**
	 * 自动定位
	 */
	public void autoLocation() {
		//请求一次定位，并响应内容
		mApp.requestLocation(new onReceiveLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Strips "市" from the city name. Storing the result under local.obsavo.CITY lets
				// the next initData fill the keyword without locating again.
				String p = location.getCity().replace("市", "");
				mApp.setPreference("local.obsavo.CITY", p);
				et_keyword.setText(p);
			}

			@Override
			public void onReceiveError(int code) {
			}
		});
	}
	private RxStringCallback thirdListCallback = new RxStringCallback() {
		
		@Override
		public void onNext(Object tag, String result) {
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					String value = obj.getString("data");
					Gson gson = new Gson();
					// If parsing throws, list keeps its earlier contents, which start out as an
					// empty list, and the grid is only built when list is non-empty.
					list = gson.fromJson(value, new TypeToken<ArrayList<ThirdBean>>() {}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (list!=null && list.size()>0) {
					initXrv();
				}
			}
		}
		
		@Override
		public void onError(Object tag, com.tamic.novate.Throwable e) {
			
		}
		
		@Override
		public void onCancel(Object tag, com.tamic.novate.Throwable e) {
			
		}
	};
	private void initXrv() {
		// The adapter is given list itself, so the grid shows whatever list held when initXrv ran.
		CommonAdapter c = new CommonAdapter<ThirdBean>(mContext, list,
				R.layout.item_third) {

			@Override
			public void convert(com.obsavo.app.viewHolder.ViewHolder holder,
					final ThirdBean item, int position) {
				holder.setImageUrl(R.id.cimg_third, item.image);
				holder.setText(R.id.tx_third, item.name);
				// Each tile opens its own item's url in NormalWebviewActivity, with a slide-in
				// animation.
				holder.setViewOnclick(R.id.main, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(mContext, NormalWebviewActivity.class);
						i.putExtra("url", item.url);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_top_out);
					}
				});
			}
		};
		hgv_third_list.setAdapter(c);
	}


	@Override
	protected void initView() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_play_search;
	}
	/**
	 * Static nested class, so it holds no reference to the fragment; it needs only the application
	 * and the keyword.
	 */
	private static class SaveRecordThread extends Thread {

		private boolean mRunning = false;
		private MainApplication mApp;
		private String keyWord;

		public SaveRecordThread(MainApplication app, String key) {
			keyWord = key;
			mApp = app;
		}

		@Override
		public void run() {
			mRunning = true;
			// initData reads this same preference key back as a Record list and prefills the
			// keyword from its first title.
			mApp.setListPrefernce("local.obsavo.PLAY_KEYWORD", keyWord);
		}

		public void close() {
			mRunning = false;
		}

	}

}
