/*
 * Shows a search screen for one of three content kinds, chosen by the launching intent's "type"
 * extra (1, 2 or 3), each with its own stored last query and background image preference. ensureUi
 * reads the extras and seeds keyword and the hint from the stored query. For type 1 only, each
 * text change sends an approximate-match request, and its JSON reply fills a suggestion panel
 * under the search box. Tapping a suggestion (setSelect) or pressing search (onClick) saves the
 * keyword under the type's preference key and starts the matching list activity with "keyword" and
 * isSearch=1. The shared keyword field holds both the last query sent for suggestions and the
 * final search text.
 */
package com.obsavo.app.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.event.EventListActivity;
import com.obsavo.app.hotel.HotelListActivity;
import com.obsavo.app.type.Search;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.Validate;
import com.obsavo.app.view.ViewListActivity;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.RoundAngleImageView;
import com.mslibs.api.CallBack;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchHotelActivity  extends FLActivity {

  @BindView(R.id.imageBg) ImageView imageBg;
  @BindView(R.id.imageTip) RoundAngleImageView imageTip;
  @BindView(R.id.textTip) TextView textTip;

  @BindView(R.id.editKey) EditText editKey;

  @BindView(R.id.btnSearch) Button btnSearch;

  @BindView(R.id.rlayoutBg) RelativeLayout rlayoutBg;

  @BindView(R.id.btnBack) ImageButton btnBack;

  @BindView(R.id.llayoutALL) LinearLayout llayoutALL;

  @BindView(R.id.llayoutALL2) LinearLayout llayoutALL2;

  @BindView(R.id.llayoutSearch) LinearLayout llayoutSearch;

  /**
   * Content kind from the intent: 1, 2 or 3 pick the preference keys and the list screen to open;
   * 0 when the extra is absent, and any other value matches no case below.
   */
  int type;

  /**
   * Latest text sent for suggestions and the text handed to the list screen; the reply filter in
   * bindListener compares against it.
   */
  String keyword = "";
  /**
   * Last parsed suggestion list; row click handlers read from the list passed to setList.
   */
  ArrayList<Search> searches;
  LayoutInflater mInflater;

  String logo, tip;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // KitKat (API 19) or newer gets one layout; older devices get a separate variant.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
      setContentView(R.layout.activity_home3_search_hotel);
    }else{
      setContentView(R.layout.activity_home3_search_hotel_19);
    }

    mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Binding must come before linkUiVar and ensureUi, which use the bound views.
    ButterKnife.bind(this);
    linkUiVar();
    bindListener();
    ensureUi();
  }

  /**
   * Sizes the search bar and the suggestion panel to 75% of the screen width, centered; the
   * panel's 47dp top margin places it just below the 46dp-high bar. On a 1080px-wide screen both
   * are 810px wide.
   */
  @Override public void linkUiVar() {
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (getWidth() * 0.75),
        Validate.dip2px(mContext, 46));
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    llayoutSearch.setLayoutParams(layoutParams);

    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
        (int) (getWidth() * 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    layoutParams1.setMargins(0, Validate.dip2px(mContext, 47), 0, 0);
    llayoutALL2.setLayoutParams(layoutParams1);
  }

  @Override public void bindListener() {
    editKey.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable s) {
        final String key = editKey.getText().toString().trim();
        // Live suggestions run only for type 1; other types search only on button press.
        if(type == 1) {
          // The text is trimmed, so edits that only add surrounding spaces leave key equal to
          // keyword and send no repeat request.
          if (!key.equals(keyword)) {
            keyword = key;
            // Only the response for the latest text is passed on.
            new Api(new CallBack() {
              @Override public void onSuccess(String json) {
                // key is the text captured when the request was sent: if the user types "ab" then
                // "abc", the reply for "ab" arrives after keyword became "abc" and is dropped.
                if (key.equals(keyword)) {
                  callback.onSuccess(json);
                }
              }
            }, mApp).approximate_match(key);
          }
        }
      }
    });
  }

  @Override public void ensureUi() {
    // Missing extras leave type 0 and null logo and tip; the empty checks below then skip the tip
    // image and text.
    type = getIntent().getIntExtra("type", 0);
    logo = getIntent().getStringExtra("logo");
    tip = getIntent().getStringExtra("tip");
    if(!TextUtils.isEmpty(logo)) {
      final  float mDensity = ((FLActivity) mActivity).getMetricsDensity();
      AsyncImageUtils.loadUrlDrawable(mContext, logo, new FutureCallback<Bitmap>() {
        @Override public void onCompleted(Exception e, Bitmap bitmap) {
          if (bitmap != null) {
            // Corner radius is 12dp converted to pixels with the screen density, e.g. 36px at
            // density 3.
            imageTip.setxRadius(12*mDensity);
            imageTip.setyRadius(12*mDensity);
            imageTip.setImageBitmap(bitmap);
          }
        }
      });
    }
    if(!TextUtils.isEmpty(tip)){
      textTip.setText(tip);
    }

    // Default hint; onClick treats this exact text as no input.
    editKey.setHint("请输入城市/酒店名称");
    switch (type) {
      case 1:
        // A stored earlier query becomes both keyword and hint, so pressing search with an empty
        // box reuses it, and typing that same text sends no suggestion request.
        if(mApp.getPreference("local.obsavo.HOTEL_SEARCH") != null){
          keyword = mApp.getPreference("local.obsavo.HOTEL_SEARCH");
          editKey.setHint((mApp.getPreference("local.obsavo.HOTEL_SEARCH")));
        }
        if(!TextUtils.isEmpty(mApp.getPreference("local.obsavo.HOTEL_BG"))){
          ImageLoaderUtil.setImage(imageBg, mApp.getPreference("local.obsavo.HOTEL_BG"), 0);
        }
        break;
      case 2:
        if(mApp.getPreference("local.obsavo.EVENT_SEARCH") != null){
          keyword = mApp.getPreference("local.obsavo.EVENT_SEARCH");
          editKey.setHint((mApp.getPreference("local.obsavo.EVENT_SEARCH")));
        }
        if(!TextUtils.isEmpty(mApp.getPreference("local.obsavo.EVENT_BG"))){
           ImageLoaderUtil.setImage(imageBg, mApp.getPreference("local.obsavo.EVENT_BG"), 0);
         }
        break;
      case 3:
        if(mApp.getPreference("local.obsavo.TRAVEL_SEARCH") != null){
          keyword = mApp.getPreference("local.obsavo.TRAVEL_SEARCH");
          editKey.setHint((mApp.getPreference("local.obsavo.TRAVEL_SEARCH")));
        }
        if(!TextUtils.isEmpty(mApp.getPreference("local.obsavo.TRAVEL_BG"))){
          ImageLoaderUtil.setImage(imageBg,mApp.getPreference("local.obsavo.TRAVEL_BG"), 0);
        }
        break;

    }
  }

  /**
   * The scroll view's click hides the suggestion panel; the two buttons search or close the
   * screen.
   */
  @OnClick({ R.id.btnSearch, R.id.btnBack,   R.id.mScrollView
  }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rlayoutBg:
      case R.id.mScrollView:
        llayoutALL2.setVisibility(View.GONE);
        break;
      case R.id.btnBack:
         finish();
        break;

      case R.id.btnSearch:
        // An empty box falls back to the hint, which holds the stored query when one exists; if
        // the hint is still the default text, the search is refused with a message.
        keyword = editKey.getText().toString().trim();
        if(TextUtils.isEmpty(keyword)){
          keyword = editKey.getHint().toString().trim();
          if(keyword.equals("请输入城市/酒店名称")){ //提示为默认文字时不搜索
            showMessage("请输入内容进行搜索");
            return;
          }
        }
        hideSoftInput(editKey);
         if (!TextUtils.isEmpty(keyword) && keyword.length() > 0) {
          Intent intent = new Intent();
          intent.putExtra("keyword", keyword);
          // Saving under the type's key makes this query the hint and fallback on the next visit.
          if(type == 1) {
            mApp.setPreference("local.obsavo.HOTEL_SEARCH", keyword);
            intent.setClass(mContext, HotelListActivity.class);
            intent.putExtra("isSearch",1);
          }else if(type == 2){
            mApp.setPreference("local.obsavo.EVENT_SEARCH", keyword);
            intent.setClass(mContext, EventListActivity.class);
            intent.putExtra("isSearch",1);
          }else if(type == 3){
            mApp.setPreference("local.obsavo.TRAVEL_SEARCH",keyword);
            intent.setClass(mContext, ViewListActivity.class);
            intent.putExtra("isSearch",1);
          }
          // Logs the search text as an analytics event before launching.
          HashMap<String, String> map = new HashMap<String, String>();
          map.put("搜索内容",keyword);
          MobclickAgent.onEvent(mContext,"searchhotelactivity",map);
          startActivity(intent);
        } else {
          showMessage("请输入搜索内容");
        }
        break;
    }
  }

  /**
   * Parses the reply as a JSON array of Search; a non-empty list rebuilds the panel, an empty or
   * null result only clears the rows, and a parse exception is printed and ignored.
   */
  CallBack callback = new CallBack() {

    @Override public void onSuccess(String json) {
      Gson gson = new Gson();
      Type type = new TypeToken<ArrayList<Search>>() {
      }.getType();
      try {
        searches = gson.fromJson(json, type);
        if(searches != null && searches.size()>0) {
           setList(searches);
        }else{
          llayoutALL.removeAllViews();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

   @Override public void onFailure(String e) {
      super.onFailure(e);
    }
  };

  /**
   * Rebuilds llayoutALL with one inflated row per result, then shows the enclosing panel. Each
   * row's click uses its own copy pos, since the loop variable i cannot be captured by the
   * listener.
   */
  private void setList(final ArrayList<Search> searches) {
    llayoutALL.removeAllViews();
    for (int i = 0; i < searches.size(); i++) {
      final View view = mInflater.inflate(R.layout.list_item_home_search, null);
      TextView textType = (TextView) view.findViewById(R.id.textType);
      LinearLayout llayoutOne = (LinearLayout) view.findViewById(R.id.llayoutOne);
      ImageView imageIcon = (ImageView) view.findViewById(R.id.imageIcon);

      textType.setText(textFun(searches.get(i).title, searches.get(i).address));
      ImageLoaderUtil.setImage(imageIcon, searches.get(i).image, R.drawable.default_bg100x100);

      final int pos = i;
      llayoutOne.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          setSelect(searches.get(pos));
        }
      });
      llayoutALL.addView(view);
    }
    llayoutALL2.setVisibility(View.VISIBLE);
  }

  /**
   * Sets keyword before setText, so the resulting text change finds key equal to keyword (when the
   * title has no surrounding spaces) and sends no new request. Launches like the search button but
   * without the analytics event.
   */
  public void setSelect(Search search) {
    llayoutALL2.setVisibility(View.GONE);
    keyword = search.title;
    editKey.setText(keyword);
    setIndex(editKey);

    Intent intent = new Intent();
    intent.putExtra("keyword", keyword);
    if(type == 1) {
      mApp.setPreference("local.obsavo.HOTEL_SEARCH",keyword);
      intent.setClass(mContext, HotelListActivity.class);
      intent.putExtra("isSearch",1);
    }else if(type == 2){
      mApp.setPreference("local.obsavo.EVENT_SEARCH",keyword);
      intent.setClass(mContext, EventListActivity.class);
      intent.putExtra("isSearch",1);
    }else if(type == 3){
      mApp.setPreference("local.obsavo.TRAVEL_SEARCH",keyword);
      intent.setClass(mContext, ViewListActivity.class);
      intent.putExtra("isSearch",1);
    }
    startActivity(intent);
  }

  void setIndex(EditText editText) {

  }

  /**
   * Builds "title  text" with the title colored gray333 and the part after the two-space gap
   * colored gray999. For title "AB" and text "C", s is "AB  C": span1 covers 0–2 and span2 covers
   * 4–5.
   */
  SpannableStringBuilder textFun(String title, String text) {
    String s = title + "  " + text;
    SpannableStringBuilder style = new SpannableStringBuilder(s);

    ForegroundColorSpan span1 = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.gray333));
    ForegroundColorSpan span2 = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.gray999));
    style.setSpan(span1, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    style.setSpan(span2, title.length() + 2, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    return style;
  }
}
