/*
 * Shows one hotel's detail screen from a hotel id and a date pair taken from the launching intent.
 * ensureUi requests the hotel detail and the share settings, sets up the toolbar and registers a
 * broadcast receiver. `callback` then fills the header (banner or single image, title, distance,
 * category tags, rating badge, favourite state) and builds four tabbed fragments. Broadcasts can
 * re-request the detail or switch to another hotel id, and the share and favourite buttons read
 * the loaded `viewType` and `shareType`. linkUiVar must have bound the views before bindListener
 * or ensureUi touch them.
 */
package com.obsavo.app.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.R;
import com.obsavo.app.adapter.MyFragmentAdapter;
import com.obsavo.app.api.Api;
import com.obsavo.app.fragment.CommentFragment;
import com.obsavo.app.fragment.InfoFragment;
import com.obsavo.app.fragment.NearFragment;
import com.obsavo.app.fragment.PriceFragment;
import com.obsavo.app.fragment.PriceFragment2;
import com.obsavo.app.fragment.dialogfragment.BottomSelectDialog;
import com.obsavo.app.type.HomeBanner;
import com.obsavo.app.type.ShareType;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.user.UserSigninActivity2;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.Validate;
import com.obsavo.app.view.GifView;
import com.obsavo.app.widget.BannerLayout;
import com.obsavo.app.widget.BaseAppcompatActivity;
import com.mslibs.api.CallBack;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HotelViewActivity2 extends BaseAppcompatActivity{

    private ArrayList detailInfo;
    private BannerLayout banner;
    private ImageView img_icon;
    private TabLayout tabLayout;
    private ViewPager vp_content;
    private AppBarLayout appbar;
    private CollapsingToolbarLayout ctb;
    private Toolbar toolbar;
    private RelativeLayout rl_back, rl_shared;
    private TextView tv_title, tv_back, tv_share;
    private TextView tv_name, tv_dis, tv_level, tv_conmment, tv_conmment_ccount, tv_collect;
    private LinearLayout ll_loading, ll_fresh;
    private GifView gv_gif;

    private ImageButton img_refresh;
    private FrameLayout fl_load;


    /**
     * Hotel id from the intent extra "id". The "obsavo.view.info.update2" broadcast replaces it,
     * and it is sent with every detail, favourite and price request.
     */
    private String id;

    private PriceFragment priceFragment;
    private InfoFragment infoFragment;
    private CommentFragment commentFragment;
    private NearFragment nearFragment;
    
    private PriceFragment2 priceFragment2;

    /**
     * Date pair sent with every info request. ensureUi sets toDate to today and levelDate to the
     * day after toDate when the extras are missing or empty; both use yyyy-MM-dd.
     */
    private String toDate = "";
    private String levelDate = "";
    
    String lat;
    String lng;
    /**
     * Phone number from preference "local.obsavo.phone". Sign-in and sign-up broadcasts reload it,
     * and it goes into the share link.
     */
    String tel;

    /**
     * Stays null until the first successful detail response. The share and favourite handlers read
     * its fields.
     */
    ViewType viewType = null;
    
    /**
     * Mirrors the favourite state shown on tv_collect. It starts from is_collect, a click flips
     * it, and callbackFav2 flips it back on failure.
     */
    private boolean isCollect;

    /**
     * Holds the hotel's third_comment first, then the third_id of every shop entry whose type is
     * "3". CommentFragment receives this list.
     */
    private ArrayList urlList;

    /**
     * shareType comes from share(3) and supplies the link layout. shareType2 comes from share2(1)
     * and supplies only a fallback image.
     */
    ShareType shareType;
    ShareType shareType2;
    private ArrayList<ViewType.ThirdType> priceList;


    @Override
    public int SetResID() {
        return R.layout.activity_hotel_view2;
    }

    /**
     * Made visible once detail data arrives.
     */
    private View horview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Registers one receiver for four actions. ensureUi calls this on every run, including refresh
     * and onNewIntent, so the earlier receiver is dropped first. That leaves a single registration
     * for onDestroy to unregister.
     */
    private void intbro() {
        // drop the receiver registered by an earlier call
        if (foodBroadcastReceiver != null) {
            unregisterReceiver(foodBroadcastReceiver);
        }
        foodBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)  {
                // Re-requests through get_hotel_info with the current id and dates. The result
                // goes to the same callback, which rebuilds the header and all tabs.
                if (intent.getAction().equals("obsavo.view.info.update")) {
                    Api api = new Api(callback, mApp);
                    api.get_hotel_info(id, toDate, levelDate);
                } else if(intent.getAction().equals("obsavo.city.USERSIGNIN")||intent.getAction().equals("obsavo.user.signup")) {
                    tel = mApp.getPreference("local.obsavo.phone");
                }else if (intent.getAction().equals("obsavo.view.info.update2"))  {
                	// Switches the screen to the hotel id carried in the broadcast extra and shows
                	// the loading overlay before the request goes out.
                	showloading();
                    id = intent.getStringExtra("id");
                    Api api = new Api(callback, mApp);
                    api.get_hotel_info(id, toDate,levelDate);
                }

            }
        };

        IntentFilter filterAboutOrder = new IntentFilter();
        filterAboutOrder.addAction("obsavo.city.USERSIGNIN");
        filterAboutOrder.addAction("obsavo.user.signup");
        filterAboutOrder.addAction("obsavo.view.info.update");
        filterAboutOrder.addAction("obsavo.view.info.update2");
        registerReceiver(foodBroadcastReceiver, filterAboutOrder);
    }


    BroadcastReceiver foodBroadcastReceiver;

    @Override
    public void bindListener() {

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(mApp.isLogged()){
                    // Share link layout is url?p0=3&p1=tel&p2=hotelId, where p0..p2 are the first
                    // three entries of shareType.param. Nothing is shared until shareType has
                    // loaded, and tel must already be loaded by this point.
                    if (shareType == null) {
                        return;
                    }
                    String urlpath = shareType.url + "?"  + shareType.param.get(0) + "=3&" +  shareType.param.get(1) + "=" + tel + "&"+ shareType.param.get(2) + "=" + viewType.id;
                    // Share image preference: first gallery picture, then the single image, then
                    // the fallback image from share2 (no image while it has not loaded). The fallback
                    // is only requested in callback.onSuccess when the hotel has neither.
                    if (viewType.pics != null&&viewType.pics.size()>0) {
                    	showShare(mContext,null,false,viewType.title, urlpath, viewType.title, viewType.pics.get(0), 1);
                    } else if(viewType.image.length()!=0){
                    	showShare(mContext,null,false,viewType.title, urlpath, viewType.title, viewType.image, 1);
        			}else{
        				showShare(mContext,null,false,viewType.title, urlpath, viewType.title, shareType2 != null ? shareType2.image : null, 1);
        			}
				}else {
					// When the user is not logged in, confirming the dialog opens sign-in. The
					// sign-in broadcast then refreshes tel for the next share attempt.
					showDialog("登录后才能分享: ", "立即登录", "稍后再说", new BottomSelectDialog.OnItemClickListener() {
			            @Override
			            public void onItemLongClick() {
							Intent intent = new Intent(mContext,
									UserSigninActivity2.class);
							startActivity(intent);	
			            }});
				}
            }
        });
        tv_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mApp.isLogged()){
					// The icon and label flip before the request is sent. callbackFav2 reports
					// failures as a message and restores the previous state.
					if(isCollect==false){
						isCollect=true;
						
						Drawable drawable=  getResources().getDrawable(R.drawable.hotel_collect);
						drawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x24),(int)getResources().getDimension(R.dimen.y23));
						tv_collect.setCompoundDrawables(drawable, null, null, null);
						tv_collect.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.y10));           
						tv_collect.setText("已收藏");
						//收藏
						Api api = new Api(callbackFav2, mApp);
						// Adding a favourite sends kind 3 with the hotel's coordinates, while
						// removing one sends only the id and kind 3.
						api.collect(id,3,viewType.lat,viewType.lng);

					} else{
						isCollect=false;
						
						Drawable drawable=  getResources().getDrawable(R.drawable.hotel_collect2);
						drawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x24),(int)getResources().getDimension(R.dimen.y23));
						tv_collect.setCompoundDrawables(drawable, null, null, null);
						tv_collect.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.y10));           
						tv_collect.setText("收藏");
						//取消收藏
						Api api = new Api(callbackFav2, mApp);
						api.del_collect(id,3);
					}
				}else {
					showDialog("登录后才能收藏: ", "立即登录", "稍后再说", new BottomSelectDialog.OnItemClickListener() {
			            @Override
			            public void onItemLongClick() {
							Intent intent = new Intent(mContext,
									UserSigninActivity2.class);
							startActivity(intent);	
			            }});
				}
				
			}
		});
        // Runs the whole ensureUi flow again: it re-reads the extras, re-requests the detail and
        // share data, re-initialises the toolbar and re-registers the receiver.
        img_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureUi();
            }
        });
    }


    @Override
    public void linkUiVar() {
        banner = (BannerLayout) findViewById(R.id.banner);
        img_icon = (ImageView) findViewById(R.id.imageIcon);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        ctb = (CollapsingToolbarLayout) findViewById(R.id.ctb);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_shared = (RelativeLayout) findViewById(R.id.rl_share);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_share = (TextView) findViewById(R.id.tv_share);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_dis = (TextView) findViewById(R.id.tv_dis);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_conmment = (TextView) findViewById(R.id.tv_conmment);
        tv_conmment_ccount = (TextView) findViewById(R.id.tv_conmment_ccount);
        tv_collect = (TextView) findViewById(R.id.tv_collect);

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        gv_gif = (GifView) findViewById(R.id.gv_gif);

        ll_fresh = (LinearLayout) findViewById(R.id.ll_fresh);
        img_refresh = (ImageButton) findViewById(R.id.img_refresh);
        
        fl_load = (FrameLayout) findViewById(R.id.fl_load);
        horview = findViewById(R.id.horview);
    }


    /**
     * Turns off both the action bar title and the collapsing title, so tv_title is the only title
     * shown. Compound drawables are sized from dimension resources because setCompoundDrawables
     * uses the bounds as given.
     */
    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.indicator_left);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ctb.setTitleEnabled(false);
        
        Drawable drawable=  getResources().getDrawable(R.drawable.btn_left);
        drawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x22),(int)getResources().getDimension(R.dimen.y38));
        tv_back.setCompoundDrawables(drawable, null, null, null);
        Drawable drawable1=  getResources().getDrawable(R.drawable.hotel_share);
        drawable1.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x30), (int)getResources().getDimension(R.dimen.y38));
        tv_share.setCompoundDrawables(drawable1, null, null, null);

        showToolbar(toolbar);

        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded, and |offset| >= total scroll
                // range means fully collapsed. In between the title keeps its last visibility:
                // with a range of 300, an offset of -150 changes nothing.
                if (verticalOffset == 0) {
                    //这个时候说明appbar展开
                    tv_title.setVisibility(View.GONE);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    //这个时候说明appbar折叠
                    tv_title.setVisibility(View.VISIBLE);
                    
                }
            }
        });
    }

    @Override
    public void ensureUi() {
        // Order matters here. The extras are read before the requests use them, and toDate is
        // defaulted before levelDate is derived from it.
        showViewLoad();
        MobclickAgent.onEvent(mContext, "hotelviewactivity");
        // The extras are re-read on each call, so after onNewIntent calls setIntent this picks up
        // the new hotel.
        id = getIntent().getStringExtra("id");
        toDate = getIntent().getStringExtra("toDate");
        levelDate = getIntent().getStringExtra("levelDate");
        if (toDate == null||toDate.equals("")) {
            toDate =getDate();
        }
        if (levelDate == null||levelDate.equals("")) {
         levelDate = getSpecifiedDayAfter(toDate);
        }
       tel = mApp.getPreference("local.obsavo.phone");
        // The two requests complete independently. Until callback3 succeeds, shareType stays null
        // and the share button does nothing.
        Api api = new Api(callback, mApp);
        api.hotel_info_detail(id, toDate,levelDate);
        Api api3 = new Api(callback3, mApp);
		api3.share(3);
		
        initToolbar();
        intbro();
    }

    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String data) {
            dismissViewLoad();
            Gson gson = new Gson();
            viewType = gson.fromJson(data, ViewType.class);
            // The fallback share image is requested only when the hotel has no gallery pictures
            // and an empty single image.
            if ((viewType.pics == null || viewType.pics.size() == 0)&&viewType.image.length()==0) {
            	
            	Api api2 = new Api(callback_share2, mApp);
            	api2.share2(1);
		}
            horview.setVisibility(View.VISIBLE);
            
            // Exactly one of banner and img_icon stays visible. The banner is used when any
            // gallery picture exists; otherwise the single image loads, with a default
            // placeholder.
            if (viewType.pics != null&&viewType.pics.size()>0) {
                ArrayList<HomeBanner> bannerlist = new ArrayList<>();
                for (int i = 0; i < viewType.pics.size(); i++) {
                    bannerlist.add(new HomeBanner(viewType.pics.get(i)));
                }
                banner.update(mActivity);
                banner.refresh(bannerlist);
                banner.setVisibility(View.VISIBLE);
                img_icon.setVisibility(View.GONE);
            } else {
                AsyncImageUtils.setImagePicasso(mContext, img_icon, viewType.image, R.drawable.default_bg640x320);
                banner.setVisibility(View.GONE);
                img_icon.setVisibility(View.VISIBLE);
            }


            if(viewType.title!=null){
            	tv_name.setText(viewType.title);
            }
            tv_title.setText(viewType.title);
        	tv_title.setVisibility(View.VISIBLE);
        	
            // Distance is shown only when both hotel coordinates are non-empty. It is measured
            // from the user location stored in preferences.
            if (viewType.lat != null&&viewType.lat.length()>0&&viewType.lng != null&&viewType.lng.length()>0) {
                lat = mApp.getPreference("local.obsavo.lat");
                lng = mApp.getPreference("local.obsavo.lng");
                tv_dis.setText(Validate.getDistance(lat,lng,viewType.lat,viewType.lng));
                tv_dis.setVisibility(View.VISIBLE);
            } 

            // Category titles are joined with a space after each one, so ["A","B"] becomes "A B ".
            if (viewType.category_list.size() > 0) {
                String level = "";
                for (int i = 0; i < viewType.category_list.size(); i++) {
                    level +=viewType.category_list.get(i).title+" ";
                }
                tv_level.setText(level);
            }

            // Maps the average rating to a badge: >=4.5 gives shape 1, [4,4.5) gives 2, [3.5,4)
            // gives 3, (0,3.5) gives 4 and exactly 0 gives 5. For example, 4.2 gets
            // shape_comment_2, and a negative value leaves the background unchanged.
            double co_level = Double.parseDouble(viewType.comment_avg);
            if (co_level >= 4.5) {
                tv_conmment.setBackgroundResource(R.drawable.shape_comment_1);
            } else if (co_level >= 4 && co_level < 4.5) {
                tv_conmment.setBackgroundResource(R.drawable.shape_comment_2);
            } else if (co_level >= 3.5 && co_level < 4) {
                tv_conmment.setBackgroundResource(R.drawable.shape_comment_3);
            } else if (co_level > 0 && co_level < 3.5) {
                tv_conmment.setBackgroundResource(R.drawable.shape_comment_4);
            } else if (co_level == 0) {
                tv_conmment.setBackgroundResource(R.drawable.shape_comment_5);
            }
            tv_conmment.setText("  "+viewType.comment+" "+viewType.comment_avg+" ");
            tv_conmment_ccount.setText("  ( "+viewType.comment_num+"条点评)");

            detailInfo = new ArrayList<>();
            urlList = new ArrayList<>();
            priceList = new ArrayList<>();
            // The new list from the line above is replaced by a reference to shop_list itself,
            // which PriceFragment2 then receives.
            priceList=viewType.shop_list;
            // is_collect 0 means not a favourite, and any other value counts as one.
            if(viewType.is_collect==0){
            	isCollect=false;
            	
            	Drawable drawable=  getResources().getDrawable(R.drawable.hotel_collect2);
            	drawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x24),(int)getResources().getDimension(R.dimen.y23));
            	tv_collect.setCompoundDrawables(drawable, null, null, null);
            	tv_collect.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.y10));           
            	tv_collect.setText("收藏");
            }else{
            	isCollect=true;
            	
            	Drawable drawable=  getResources().getDrawable(R.drawable.hotel_collect);
            	drawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x24),(int)getResources().getDimension(R.dimen.y23));
            	tv_collect.setCompoundDrawables(drawable, null, null, null);
            	tv_collect.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.y10));           
            	tv_collect.setText("已收藏");
            }

            urlList.add(viewType.third_comment);
            // Example: third_comment "c" and shop types ["1","3"] with third_ids "x","y" give
            // urlList ["c","y"].
            for (int i = 0; i < viewType.shop_list.size(); i++) {
            	if(viewType.shop_list.get(i).type.equals("3")){
            		urlList.add(viewType.shop_list.get(i).third_id);
            	}
            }

            initTablayout();
        }

        // On failure the loading view is hidden and the refresh panel is shown, whose button runs
        // ensureUi again.
        public void onFailure(String data) {
            super.onFailure(data);
            showMessage(data);
            dismissViewLoad();
            showRefresh();
        }
    };
    /**
     * Tab titles and fragments must stay in the same order, because the adapter pairs them by
     * index. Each successful detail response creates new fragments. An offscreen limit equal to
     * the page count (4) keeps every tab alive once created.
     */
    private void initTablayout() {
        ArrayList<String> contentList = new ArrayList<>();
        contentList.add("所有价格");
        contentList.add("附近地点");
        contentList.add("用户评价");
        contentList.add("具体信息");

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        priceFragment2 = new PriceFragment2(mContext, id,levelDate,toDate, priceList, viewType.title,viewType.flag+"");
        infoFragment = new InfoFragment(mContext, viewType);
        commentFragment = new CommentFragment(this, urlList);
        nearFragment = new NearFragment(mContext, viewType.lat, viewType.lng,viewType.flag+"",levelDate,toDate);

        fragmentList.add(priceFragment2);
        fragmentList.add(nearFragment);
        fragmentList.add(commentFragment);
        fragmentList.add(infoFragment);

        MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), contentList, fragmentList);
        vp_content.setAdapter(myFragmentAdapter);
        vp_content.setOffscreenPageLimit(fragmentList.size());
        tabLayout.setupWithViewPager(vp_content, true);
    }

    /**
     * If parsing fails, shareType keeps its earlier value (null on the first load), so sharing
     * stays inert.
     */
    CallBack callback3 = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();
			try {
				shareType = gson.fromJson(data, ShareType.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

		}

		public void onFailure(String data) {
			super.onFailure(data);
			Toast.makeText(HotelViewActivity2.this.mContext, data,
					Toast.LENGTH_SHORT).show();
		};
	};
	
	CallBack callback_share2 = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();
			try {
				shareType2 = gson.fromJson(data, ShareType.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

		}

		public void onFailure(String data) {
			super.onFailure(data);
			Toast.makeText(HotelViewActivity2.this.mContext, data,
					Toast.LENGTH_SHORT).show();
		};
	};
	
	/**
	 * Success needs no UI work because the click handler already updated the favourite state.
	 * Failure reverses isCollect and redraws the icon and label to match.
	 */
	CallBack callbackFav2 = new CallBack() {
		@Override
		public void onSuccess(String data) {
			Gson gson = new Gson();
		}

		public void onFailure(String data) {
			super.onFailure(data);
			showMessage(data);
			isCollect = !isCollect;
			Drawable drawable = getResources().getDrawable(isCollect ? R.drawable.hotel_collect : R.drawable.hotel_collect2);
			drawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x24),(int)getResources().getDimension(R.dimen.y23));
			tv_collect.setCompoundDrawables(drawable, null, null, null);
			tv_collect.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.y10));
			tv_collect.setText(isCollect ? "已收藏" : "收藏");
		};
	};
    /**
     * gv_gif is looked up again here because hideloading clears the reference.
     */
    public void showloading() {
        if (gv_gif == null) {
            gv_gif = (GifView) findViewById(R.id.gv_gif);
        }
        gv_gif.setImageResource(R.drawable.overload);
        ll_loading.setVisibility(View.VISIBLE);
    }
    public void hideloading() {
        ll_loading.setVisibility(View.GONE);
        gv_gif = null;
    }

    /**
     * Hides fl_load and shows the ll_loading container together with ll_fresh, which holds the
     * refresh button.
     */
    public void showRefresh(){
        fl_load.setVisibility(View.GONE);
        ll_loading.setVisibility(View.VISIBLE);
        ll_fresh.setVisibility(View.VISIBLE);
    }
    /**
     * Today's date in local time, formatted yyyy-MM-dd.
     */
    private String getDate() {
        Date dt = new Date();
        SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
        return matter1.format(dt);
    }
    /**
     * Adds one day by setting DATE to day+1 on a Calendar, which rolls an overflowing day into the
     * next month, so day 31 becomes the 1st of the following month. The result is formatted
     * yyyy-MM-dd.
     */
    public String getSpecifiedDayAfter(String specifiedDay) {
        Calendar c = Calendar.getInstance();
        Date date=null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day=c.get(Calendar.DATE);
        c.set(Calendar.DATE,day+1);

        String dayAfter=new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        return dayAfter;
    }
    /**
     * Unregisters the receiver that intbro registered and pauses the banner if one was bound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideloading();
        priceFragment = null;
        infoFragment = null;
        commentFragment = null;
        nearFragment = null;
        unregisterReceiver(foodBroadcastReceiver);
        if (banner != null) {
            banner.pause();
        }
    }

    /**
     * The loading overlay is hidden on every pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideloading();
    }

    /**
     * Stores the new intent first so that ensureUi reads its extras rather than the old ones.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        ensureUi();
    }

}
