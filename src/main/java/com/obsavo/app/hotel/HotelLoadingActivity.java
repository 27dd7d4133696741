/*
 * Shows a loading screen while it fetches the first page of hotels, then hands the results to
 * NewHotelListActivity. onCreate runs findView, bindListner and ensureUI in that order: the views
 * are looked up, a circular reveal animation is queued, and then the request is sent with search
 * terms from the "detail" intent extra and the stored location. The shared subscription field
 * holds the pending request so that a back press or onDestroy can cancel it. The callback either
 * opens the list screen or shows an error, and in both cases it closes this screen through the
 * overridden finish.
 */
package com.obsavo.app.hotel;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obsavo.app.R;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.HotelListBean;
import com.obsavo.app.util.MapUtil;
import com.squareup.picasso.Picasso;
import com.tamic.novate.callback.RxResultCallback;

import rx.Subscription;

public class HotelLoadingActivity extends baseActivity {
    private int search_type = 0;
    private ImageView img_gif;
    private String belong, keyword, lat, lng;
    private String checkIn, checkOut;
    private int  attach_id;
    private RelativeLayout rl_main;
    private CommentIntentBean detailBean;
    private ImageView img;
    /**
     * Holds the request handle. It is cancelled on back press and in onDestroy, so the callback
     * cannot open the list screen after this screen has gone.
     */
    private Subscription subscription;
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_loading);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        img_gif = (ImageView) findViewById(R.id.img_gif);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        img = (ImageView) findViewById(R.id.img);
    }

    @Override
    public void bindListner() {
        // Posting to the layout runs the animation after the first layout pass. Before that pass
        // getLeft/getRight/getTop/getBottom are still zero.
        rl_main.post(new Runnable() {
            @Override
            public void run() {
                int cx = (rl_main.getLeft() + rl_main.getRight()) / 2;
                int cy = (rl_main.getTop() + rl_main.getBottom()) / 2;
                double finalRadius = Math.sqrt(cx * cx + cy * cy);
                // The reveal grows from the layout's midpoint to a radius of width/1.5. For
                // example, a 1080 px wide layout reveals out to 720 px over 600 ms.
                Animator animator = ViewAnimationUtils.createCircularReveal(rl_main, cx, cy, 0, (float) (rl_main.getWidth()/1.5));
                animator.setDuration(600);
                animator.start();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The subscription may still be null if ensureUI never reached a getHotelList call.
        if(subscription!=null){
            subscription.unsubscribe();
        }
        finish();
        int cx = (rl_main.getLeft() + rl_main.getRight()) / 2;
        int cy = (rl_main.getTop() + rl_main.getBottom()) / 2;
        double finalRadius = Math.sqrt(cx * cx + cy * cy);
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit from this screen uses a cross-fade, including the finish calls in the request
        // callback.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    public void ensureUI() {
        token = mApp.getToken();
        // i is a random integer from 1 to 10. Only 10 is written as-is; any other value is
        // zero-padded, so 7 gives the file name "07.png".
        int i = (int) (Math.random()*10+1);
        String url;
        if (i == 10){
            url = "https://images.example/app/" + i + "" + ".png";
        }else {
            url = "https://images.example/app/" + "0" + i + ".png";
        }
        Picasso.with(mContext).load(url)
                .placeholder(R.drawable.default750)
                .error(R.drawable.default750)
                .fit()
                .centerCrop()
                .into(img);
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.rote_load);
        img_gif.startAnimation(animation);
        // If the stored country preference is "cn", the stored coordinates go through
        // MapUtil.gcj02_To_Bd09, and element 0 becomes lat and element 1 becomes lng.
        // Double.valueOf throws if either stored string is not a number.
        if (mApp.getPreference("local.obsavo.COUNTRY").equals("cn")) {
            Double gcjLat = Double.valueOf(mApp
                    .getPreference("local.obsavo.lat"));
            Double gcjLng = Double.valueOf(mApp
                    .getPreference("local.obsavo.lng"));
            lat = MapUtil.gcj02_To_Bd09(gcjLat, gcjLng)[0] + "";
            lng = MapUtil.gcj02_To_Bd09(gcjLat, gcjLng)[1] + "";
        } else {
            lat = mApp.getPreference("local.obsavo.lat");
            lng = mApp.getPreference("local.obsavo.lng");
        }
        // The starting intent must carry a CommentIntentBean under "detail". Every field read
        // below dereferences it without a null check.
        detailBean = (CommentIntentBean) this.getIntent().getSerializableExtra("detail");
        belong = detailBean.belong;
        keyword=detailBean.keyWord;
        checkIn=detailBean.checkIn;
        checkOut=detailBean.checkOut;
        search_type=detailBean.search_type;
        attach_id=detailBean.attach_id;
        // search_type 1, 2 or 3 places attach_id in the first, second or third of three
        // consecutive int arguments, with the other two set to 0. Type 4 sends all three as 0. Any
        // other type also sends 0 in the search_type slot itself.
        if(search_type==1){
            subscription = new NewApi(mContext).getHotelList(checkIn, checkOut, belong, 10, 1, keyword, "0", lat, lng, "","", "","","","","0",search_type,attach_id, 0,0,"0", token,"0",0, hotelistCallBack);
        }else if(search_type==2){
            subscription = new NewApi(mContext).getHotelList(checkIn, checkOut, belong, 10, 1, keyword, "0", lat, lng, "","", "","","","","0",search_type,0,attach_id,0,"0", token,"0",0, hotelistCallBack);
        }else if(search_type==3){
            subscription = new NewApi(mContext).getHotelList(checkIn, checkOut, belong, 10, 1, keyword, "0", lat, lng, "","", "","","","","0",search_type,0,0,attach_id,"0", token,"0",0, hotelistCallBack);
        }else if(search_type==4){
            subscription = new NewApi(mContext).getHotelList(checkIn, checkOut, belong, 10, 1, keyword, "0", lat, lng, "","", "","","","","0",search_type,0, 0,0,"0", token,"0",0, hotelistCallBack);
        }else{
            subscription = new NewApi(mContext).getHotelList(checkIn, checkOut, belong, 10, 1, keyword, "0", lat, lng, "","", "","","","","0" ,0,  0,0,0,"0", token,"0",0,hotelistCallBack);
        }

    }
    @Override
    protected void onDestroy() {
        if(subscription!=null){
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
    /**
     * Fires once for the request sent in ensureUI. Whatever the result, it leaves this screen.
     */
    private RxResultCallback<HotelListBean> hotelistCallBack = new RxResultCallback<HotelListBean>() {
        @Override
        public void onNext(Object tag, int code, String message, HotelListBean bean) {
            Intent intent = new Intent(mContext, NewHotelListActivity.class);
            // Rebuilds the search criteria as a new bean, so the list screen receives the same
            // "detail" extra that this screen received.
            CommentIntentBean detailBean = new CommentIntentBean();
            detailBean.keyWord = keyword;
            detailBean.belong = belong;
            detailBean.checkIn = checkIn;
            detailBean.checkOut = checkOut;
            detailBean.search_type=search_type;
            detailBean.attach_id=attach_id;
            intent.putExtra("detail", detailBean);
            // Any code other than 200 sends only "empty" = true, without "list", "hasmore" or
            // "totoal".
            if(code==200){
                intent.putExtra("empty", false);
                intent.putExtra("list",  bean.hotel_list);
                // The comparison uses 10, the same literal passed to getHotelList. For example, a
                // total_count of 25 sets hasmore to true and a total_count of 10 sets it to false.
                intent.putExtra("hasmore",bean.total_count > 10);
                intent.putExtra("totoal", bean.total_count);
            }else{
                intent.putExtra("empty", true);
            }
            // The list screen is started before finish, so this loading screen leaves the back
            // stack and does not reappear on return.
            startActivity(intent);
            finish();
        }

        @Override
        public void onError(Object tag, com.tamic.novate.Throwable e) {
            // Every error is reported with the same fixed timeout message, whatever its cause.
            showMessage("请求超时");
            finish();
        }

        @Override
        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

        }
    };

}
