/*
 * Hotel detail tab that fills a price list, info rows, a facility grid and a map image from the
 * HotelDetail given to its constructor. initView does all the building: initPrice shows a loading
 * view and then swaps in price rows, and initInfo adds the introduction, phone, address and
 * nearby-position rows in that order. Taps open HotelPositionActivity, NewWebViewActivity, the
 * phone dialer or the navigation route page. A price-page link switches the pager through VPSet.
 * initData is empty.
 */
package com.obsavo.app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.carbs.android.expandabletextview.library.ExpandableTextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.obsavo.app.NewWebViewActivity;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.hotel.HotelPositionActivity;
import com.obsavo.app.interfaces.VPSet;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.HotelDetail;
import com.obsavo.app.type.NewComment;
import com.obsavo.app.type.PositionBean;
import com.obsavo.app.util.MapUtil;
import com.obsavo.app.util.PermissionUtil;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Data comes through a constructor with arguments, not a Bundle, so an instance made through the
 * no-argument constructor has a null detailBean and builds only the map click listener.
 */
@SuppressLint("ValidFragment")
public class NewInfoFragment extends NewBaseFragment {
	
	private LinearLayout ll_info;
	private LinearLayout ll_price;
	private ImageView img_map;
	private RecyclerView rcy;
	
	/**
	 * Passed unchanged to NewWebViewActivity as the "supplierList" extra when a price row is
	 * tapped.
	 */
	private ArrayList<NewComment> Allsupplier=new ArrayList<>();
	private HotelDetail detailBean;
	private VPSet vpSet;
	/**
	 * initPrice drops the first five characters of each. A value shorter than five characters
	 * makes substring throw.
	 */
	private String checkIn,checkOut;
	
	/**
	 * Holds at most the first 10 facility names for the grid.
	 */
	private List<String> device;
	private TextView tv_device;

	/**
	 * Passed to showRouteActivity with every event ignored. The two view getters return null, so
	 * the route page adds no custom views.
	 */
	private INaviInfoCallback iNaviInfoCallback = new INaviInfoCallback() {

		@Override
		public void onCalculateRouteSuccess(int[] routeIds) {
		}

		@Override
		public void onCalculateRouteFailure(int errorinfo) {
		}

		@Override
		public void onStopSpeaking() {
		}

		@Override
		public void onStartNavi(int type) {
		}

		@Override
		public void onGetNavigationText(String s) {
		}

		@Override
		public void onArriveDestination(boolean isEmulatorNavi) {
		}

		@Override
		public void onReCalculateRoute(int i) {
		}

		@Override
		public void onExitPage(int i) {
		}

		@Override
		public void onStrategyChanged(int screenType) {
		}

		@Override
		public View getCustomNaviBottomView() {
			return null;
		}

		@Override
		public void onInitNaviFailure() {
		}

		@Override
		public View getCustomNaviView() {
			return null;
		}

		@Override
		public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
		}

		@Override
		public void onArrivedWayPoint(int index) {
		}
	};

	public NewInfoFragment() { }

	public NewInfoFragment(HotelDetail detail, ArrayList<NewComment> supplier, VPSet vps, String checkIn, String checkOut) {
		detailBean = detail;
		vpSet=vps;
		this.checkIn=checkIn;
		Allsupplier=supplier;
		this.checkOut=checkOut;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_detail_info;
	}

	@Override
	protected void initView() {
		ll_price = findView(R.id.ll_price);
		img_map = findView(R.id.img_map);
		ll_info = findView(R.id.ll_info);
		rcy = findView(R.id.rcy);
		tv_device=findView(R.id.tv_device);
		
		// The map image loads only when a URL is present, with default120 shown until it arrives.
		if (null != detailBean && null != detailBean.map_image) {
			Picasso.with(context).load(detailBean.map_image).placeholder(R.drawable.default120).fit().centerCrop().into(img_map);
		}

		// The listener is attached even without detail data, so the null check happens at tap
		// time.
		img_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != detailBean) {
					Intent toMap = new Intent(getActivity(), HotelPositionActivity.class);
					CommentIntentBean bean=new CommentIntentBean();
					bean.belong=detailBean.belong;
					bean.keyWord=detailBean.title;
					bean.lat=detailBean.lat;
					bean.lng=detailBean.lng;
					toMap.putExtra("detail",bean);
					startActivity(toMap);
				}
			}
		});

		if (null != detailBean) {
			initPrice();
			initInfo();
			initDevice();
		}
	}

	/**
	 * Example: 13 facilities show the first 10 in two columns. An empty or null list leaves
	 * tv_device and the grid untouched.
	 */
	private void initDevice() {
		if (detailBean.device != null && detailBean.device.size() > 0) {
			device = new ArrayList<>();
			tv_device.setVisibility(View.VISIBLE);
			if (detailBean.device.size() > 10) {
				for (int i = 0; i < 10; i++) {
					device.add(detailBean.device.get(i));
				}
			} else {
				device.addAll(detailBean.device);
			}

			rcy.setLayoutManager(new GridLayoutManager(context, 2));
			BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(context, device, R.layout.item_price_device) {
				@Override
				public void convert(BaseRecyclerHolder holder, String item, int position, boolean isScrolling) {
					holder.setText(R.id.tv_title, item);
				}
			};
			rcy.setAdapter(adapter);
		}
	}

	/**
	 * Call order fixes the vertical order of rows inside ll_info.
	 */
	private void initInfo() {
		initTran();
		initTel();
		initAddress();
		initPosition();
	}

	private void initPosition() {
		if (null != detailBean.positionRelation && detailBean.positionRelation.size() > 0) {
			View vp_item = View.inflate(context, R.layout.item_position_info, null);
			TextView tv_title = (TextView) vp_item.findViewById(R.id.tv_title);
			TextView tv_content = (TextView) vp_item.findViewById(R.id.tv_content);

			tv_title.setText(context.getString(R.string.info_position));
			StringBuilder string = new StringBuilder();
			for (PositionBean bean : detailBean.positionRelation) {
				// Each relation becomes one line made of the fixed prefix, the title, the distance
				// and "km", so 3 relations give 3 lines.
				string.append("距离").append(bean.position_title).append(bean.distance).append("km").append("\n");
			}
			tv_content.setText(string.toString());

			ll_info.addView(vp_item);
		}
	}

	/**
	 * A tap on the address starts driving navigation from the location stored in preferences. The
	 * destination is an airport for hotels whose belong is not "cn", and the hotel itself
	 * otherwise.
	 */
	private void initAddress() {
		if (null != detailBean.address && detailBean.address.length() > 0) {
			View vp_item = View.inflate(context, R.layout.item_price_address, null);
			TextView tv_content = (TextView) vp_item.findViewById(R.id.tv_content);
			RelativeLayout rl_main = (RelativeLayout) vp_item.findViewById(R.id.rl_main);
			tv_content.setText(detailBean.address);
			
			rl_main.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {

			// If a stored coordinate is not a valid number, parseDouble throws and the tap does
			// nothing more.
			double lat=Double.parseDouble(mapp.getPreference("local.obsavo.lat"));
			double lng=Double.parseDouble(mapp.getPreference("local.obsavo.lng"));
			LatLng mStartLatlng = new LatLng(lat,lng);

				//其他地区
		if(!detailBean.belong.equals("cn")) {
			//获取指定城市的机场
			PoiSearch.Query query = new PoiSearch.Query("飞机场","",mapp.getPreference("local.obsavo.CITY")); //第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
			// Only the first result is used, so the page size of 10 only bounds the reply.
			query.setPageSize(10);// 设置每页最多返回多少条poiitem
			query.setPageNum(0);//设置查询页码
			PoiSearch poiSearch = new PoiSearch(getActivity(), query);
			//异步搜索
			poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
				@Override
				public void onPoiSearched(PoiResult result, int rcode) {
					// A null result shows nothing. A result with no POIs shows the no-airport
					// toast.
					if (result != null) {
						//                当前页面
						ArrayList<PoiItem> pois = result.getPois();
						if (pois != null&&pois.size()>0){
							PoiItem poiItem = pois.get(0);
							LatLng mEndLatlng = new LatLng(poiItem.getLatLonPoint().getLatitude(),poiItem.getLatLonPoint().getLongitude());
							AmapNaviParams params = new AmapNaviParams(new Poi("当前位置", mStartLatlng, ""), null, new Poi("终点",mEndLatlng, ""), AmapNaviType.DRIVER);
							params.setUseInnerVoice(true);
							AmapNaviPage.getInstance().showRouteActivity(context, params, iNaviInfoCallback);
							Toast.makeText(getActivity(), "已为您搜索到附近机场", Toast.LENGTH_SHORT).show();
						}else Toast.makeText(getActivity(), "您所在的城市未搜索到机场", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onPoiItemSearched(PoiItem poiItem, int i) {

				}
			});
			// The search runs asynchronously, and navigation starts later in onPoiSearched.
			poiSearch.searchPOIAsyn();
		}else {
			// The hotel's string coordinates are parsed, passed through MapUtil.bd09_To_Gcj02, and
			// indices 0 and 1 are used as latitude and longitude.
			double[] bd09_To_Gcj02 = MapUtil.bd09_To_Gcj02(Double.valueOf(detailBean.lat), Double.valueOf(detailBean.lng));
			LatLng mEndLatlng = new LatLng(bd09_To_Gcj02[0],bd09_To_Gcj02[1]);

//			 驾车路线规划
			AmapNaviParams params = new AmapNaviParams(new Poi("当前位置", mStartLatlng, ""), null, new Poi("终点",mEndLatlng, ""), AmapNaviType.DRIVER);
//			使用内部语音播报
			params.setUseInnerVoice(true);
			AmapNaviPage.getInstance().showRouteActivity(context, params, iNaviInfoCallback);
		}
				}
			});

			ll_info.addView(vp_item);
		}
	}

	/**
	 * Tapping the number either calls straight away or first asks for CALL_PHONE with request code
	 * 17.
	 */
	private void initTel() {
		if (null != detailBean.phone && detailBean.phone.length() > 0) {
			View vp_item = View.inflate(context, R.layout.item_price_info, null);
			TextView tv_title = (TextView) vp_item.findViewById(R.id.tv_title);
			TextView tv_content = (TextView) vp_item.findViewById(R.id.tv_content);

			tv_title.setText(context.getString(R.string.tel));
			tv_content.setText(detailBean.phone);

			tv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!PermissionUtil.hasPermission(context, Manifest.permission.CALL_PHONE)) {
						// Below API 23 there is no runtime request, so the call is attempted
						// directly.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);
						} else {
							callPhone(detailBean.phone);
						}
					} else {
						callPhone(detailBean.phone);
					}
				}
			});

			ll_info.addView(vp_item);
		}
	}

	/**
	 * The description goes into an ExpandableTextView.
	 */
	private void initTran() {
		if (null != detailBean.desc && detailBean.desc.length() > 0) {
			View vp_item = View.inflate(context, R.layout.item_price_info, null);
			TextView tv_title = (TextView) vp_item.findViewById(R.id.tv_title);
			ExpandableTextView tv_content = (ExpandableTextView) vp_item.findViewById(R.id.tv_content);

			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

			tv_title.setText(context.getString(R.string.introduction));
			tv_content.setText(detailBean.desc);

			ll_info.addView(vp_item);
		}
	}

	/**
	 * ACTION_CALL places the call without a dialer confirmation and needs the CALL_PHONE
	 * permission.
	 */
	public void callPhone(String phone){
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + phone);
		intent.setData(data);
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 17 matches the request in initTel. Only the first grant is checked because one
		// permission is requested.
		if (requestCode==17) {
			if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
				callPhone(detailBean.phone);
			}else Toast.makeText(context, "您拒绝了权限", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A loading view shows for 1500 ms, then the posted runnable clears ll_price and adds the
	 * hint, one row per info_shop entry, and the "check all" link.
	 */
	private void initPrice() {
		View loading_price = View.inflate(context, R.layout.fragment_detail_info_loading, null);
		ll_price.addView(loading_price);

//延迟显示价格列表
		new Handler().postDelayed(new Runnable(){
	      public void run() {
				ll_price.removeAllViews();
				// Example: rate 0.237 rounds half-up to 0.24, moving the point gives 24, and the
				// hint shows 24 between price_hint1 and price_hint2. A rate of 0.1 or below shows
				// no hint.
				if (detailBean.rate>0.1){
					View vp_price_hint = View.inflate(context, R.layout.item_price_hint, null);
					TextView tv=(TextView) vp_price_hint.findViewById(R.id.tv_price_hint);
					BigDecimal bd = new BigDecimal(detailBean.rate);
					bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
					int rate=bd.movePointRight(2).intValue();
					tv.setText(context.getString(R.string.price_hint1)+rate+context.getString(R.string.price_hint2));
					ll_price.addView(vp_price_hint);
				}
				
				// With no shop subset, only the rate hint, if any, remains in ll_price.
				if (detailBean==null||detailBean.info_shop==null) return;
				for (int i = 0; i <detailBean.info_shop.size(); i++) {
					View vp_item = View.inflate(context, R.layout.item_detail_all_price, null);
					ImageView img=(ImageView) vp_item.findViewById(R.id.img);
					TextView tv_info=(TextView) vp_item.findViewById(R.id.tv_info);
					TextView tv_price=(TextView) vp_item.findViewById(R.id.tv_price);
					TextView tv_content=(TextView) vp_item.findViewById(R.id.tv_content);
					RelativeLayout rl_main=(RelativeLayout) vp_item.findViewById(R.id.main);
					
					Picasso.with(context).load(detailBean.info_shop.get(i).picture).placeholder(R.drawable.default120).fit().centerCrop().into(img);
					tv_content.setText(detailBean.info_shop.get(i).paymentType);
					tv_price.setText("¥"+detailBean.info_shop.get(i).average);
					tv_info.setText(detailBean.info_shop.get(i).breakfast+" "+detailBean.info_shop.get(i).cancelTag+" "+detailBean.info_shop.get(i).name);
					
					// A new bean per iteration gives each row's listener its own shop URL and
					// title.
					final CommentIntentBean bean=new CommentIntentBean();
					bean.keyWord=detailBean.title;
					bean.checkIn=checkIn.substring(5);
					bean.checkOut=checkOut.substring(5);
					bean.url=detailBean.info_shop.get(i).third_url;
					bean.belong=detailBean.info_shop.get(i).title;
					
					rl_main.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent to = new Intent(context, NewWebViewActivity.class);
							to.putExtra("detailBean",bean);
							to.putExtra("supplierList",Allsupplier);
							startActivity(to);
							getActivity().overridePendingTransition(R.anim.act_bottom_in, R.anim.act_top_out);
						}
					});
					
					ll_price.addView(vp_item);
				}
				// When the full shop list is longer than the shown subset, a link with the full
				// count switches the pager to index 3.
				if (detailBean.shop.size()>detailBean.info_shop.size()) {
					View vp_check = View.inflate(context, R.layout.item_price_check, null);
					TextView tv_check=(TextView) vp_check.findViewById(R.id.tv_check);
					tv_check.setText(context.getString(R.string.detail_check)+detailBean.shop.size()+"个");
					tv_check.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									vpSet.setVPIndex(3);
								}
							});
					ll_price.addView(vp_check);
				}
	      }
	    }, 1500);

	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Empty because initView already builds everything, so the once-only lazy load does nothing
	 * here.
	 */
	@Override protected void initData() {
	}

}
