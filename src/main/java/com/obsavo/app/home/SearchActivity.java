/*
 * Runs a keyword search screen whose destination depends on the integer "type" extra: 1 opens
 * HotelListActivity, 2 EventListActivity and 3 ViewListActivity, each with the keyword and
 * isSearch=1. onCreate picks a layout, then calls linkUiVar to size the bar and the suggestion
 * panel, bindListener to attach the text watcher, and ensureUi to read the extras and saved
 * preferences, in that order. Only type 3 sends a suggestion request on each edit; its JSON reply
 * passes through callback into setList, which fills llayoutALL with rows and shows llayoutALL2. A
 * tapped row goes through setSelect and the search button goes through onClick, and both save the
 * keyword in a per-type preference that ensureUi later shows as the hint.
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

public class SearchActivity extends FLActivity {

    @BindView(R.id.imageBg)
    ImageView imageBg;
    @BindView(R.id.imageTip)
    RoundAngleImageView imageTip;
    @BindView(R.id.textTip)
    TextView textTip;
    @BindView(R.id.editKey)
    EditText editKey;
    @BindView(R.id.btnSearch)
    Button btnSearch;
    @BindView(R.id.rlayoutBg)
    RelativeLayout rlayoutBg;
    @BindView(R.id.btnBack)
    ImageButton btnBack;
    @BindView(R.id.llayoutALL)
    LinearLayout llayoutALL;
    @BindView(R.id.llayoutALL2)
    LinearLayout llayoutALL2;
    @BindView(R.id.llayoutSearch)
    LinearLayout llayoutSearch;
    /**
     * Inflates the suggestion rows in setList; onCreate sets it before bindListener attaches the
     * watcher, so it is ready before any request can start.
     */
    LayoutInflater mInflater;
    /**
     * Read from the intent with a default of 0; any value other than 1, 2 or 3 skips every
     * type-specific branch in this class.
     */
    int type;
    /**
     * keyword holds the term to pass on: it is seeded from the saved preference, overwritten on
     * each type 3 edit, and rebuilt from the field or hint when search is tapped.
     */
    String logo, tip, keyword = "";
    ArrayList<Search> searches;
    /**
     * Counts suggestion requests; a reply is applied only if the number captured when its request
     * was sent still equals this value.
     */
    int requestSeq;

    /**
     * Shared handler for suggestion replies, reached only through the sequence-checked wrapper in
     * bindListener.
     */
    CallBack callback = new CallBack() {

        @Override
        public void onSuccess(final String result) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds Search objects rather
            // than generic maps.
            Type type = new TypeToken<ArrayList<Search>>() {
            }.getType();
            try {
                searches = gson.fromJson(result, type);
                // A null or empty result clears the old rows but leaves llayoutALL2's visibility
                // as it was.
                if (searches != null && searches.size() > 0) {
                    setList(searches);
                } else {
                    llayoutALL.removeAllViews();
                }
            } catch (Exception e) {
                // Parse failures are logged and swallowed, which leaves the earlier rows in place.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(final String reason) {
            super.onFailure(reason);

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 19 and above use activity_home3_search; older devices use the _19 layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setContentView(R.layout.activity_home3_search);
        } else {
            setContentView(R.layout.activity_home3_search_19);
        }
        mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Binding has to come before the three setup calls below, because each of them uses the
        // bound views.
        ButterKnife.bind(this);

        linkUiVar();
        bindListener();
        ensureUi();
    }

    @Override
    public void linkUiVar() {
        // The bar is 75% of getWidth() and 46dp tall, centred horizontally; for example, a width
        // of 1080px gives 810px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (getWidth() * 0.75), Validate.dip2px(mContext, 46));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        llayoutSearch.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (getWidth() * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The panel gets the same width and a 47dp top margin, one dp more than the bar's 46dp
        // height.
        params.setMargins(0, Validate.dip2px(mContext, 47), 0, 0);
        llayoutALL2.setLayoutParams(params);
    }

    @Override
    public void bindListener() {
        editKey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // It reads the field and trims it instead of using s, so leading and trailing
                // spaces never reach the request.
                String search = editKey.getText().toString().trim();
                switch (type) {
                    // Types 1 and 2 get no suggestions while typing; only type 3 queries on each
                    // change.
                    case 1:// 酒店
                        break;
                    case 2:// 活动
                        break;
                    case 3:// 景点
                        keyword = search;
                        // Each edit starts its own request, and only the response to the latest
                        // request rebuilds the list.
                        final int seq = ++requestSeq;
                        new Api(new CallBack() {
                            @Override
                            public void onSuccess(final String result) {
                                // Example: typing "a" and then "ab" sends numbers 1 and 2, and if
                                // the reply to 1 arrives after 2 was sent, 1 != 2 and the reply is
                                // dropped.
                                if (seq == requestSeq) {
                                    callback.onSuccess(result);
                                }
                            }
                        }, mApp).approximate_match2(search);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void ensureUi() {
        type = getIntent().getIntExtra("type", 0);
        logo = getIntent().getStringExtra("logo");
        tip = getIntent().getStringExtra("tip");
        if (!TextUtils.isEmpty(logo)) {

            // The density is captured for the callback so the corner radius is 12 × density, for
            // example 36px at density 3.
            final float mDensity = ((FLActivity) mActivity).getMetricsDensity();
            AsyncImageUtils.loadUrlDrawable(mContext, logo, new FutureCallback<Bitmap>() {

                @Override
                public void onCompleted(Exception e, Bitmap result) {
                    // A failed load gives a null bitmap and leaves imageTip unchanged; the
                    // exception e is never examined.
                    if (result != null) {
                        imageTip.setxRadius(mDensity * 12);
                        imageTip.setyRadius(mDensity * 12);
                        imageTip.setImageBitmap(result);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(tip)) {

            textTip.setText(tip);
        }
        // This default hint is also the marker onClick compares against to decide that there is no
        // keyword to search.
        editKey.setHint("请输入城市/景点名称");
        switch (type) {
            case 1:// 酒店首页搜索
                // A saved keyword becomes both the pending keyword and the hint, so tapping search
                // with an empty field reuses it; only null is checked, so an empty saved value
                // gives an empty hint.
                if (mApp.getPreference("local.obsavo.HOTEL_SEARCH") != null) {
                    keyword = mApp.getPreference("local.obsavo.HOTEL_SEARCH");
                    editKey.setHint(mApp.getPreference("local.obsavo.HOTEL_SEARCH"));
                }
                if (!TextUtils.isEmpty(mApp.getPreference("local.obsavo.HOTEL_BG"))) {
                    ImageLoaderUtil.setImage(imageBg, mApp.getPreference("local.obsavo.HOTEL_BG"), 0);
                }
                break;
            case 2:// 活动首页搜索
                if (mApp.getPreference("local.obsavo.EVENT_SEARCH") != null) {
                    keyword = mApp.getPreference("local.obsavo.EVENT_SEARCH");
                    editKey.setHint(mApp.getPreference("local.obsavo.EVENT_SEARCH"));
                }
                if (!TextUtils.isEmpty(mApp.getPreference("local.obsavo.EVENT_BG"))) {
                    ImageLoaderUtil.setImage(imageBg, mApp.getPreference("local.obsavo.EVENT_BG"), 0);
                }
                break;
            case 3:// 景点首页搜索
                if (mApp.getPreference("local.obsavo.TRAVEL_SEARCH") != null) {
                    keyword = mApp.getPreference("local.obsavo.TRAVEL_SEARCH");
                    editKey.setHint(mApp.getPreference("local.obsavo.TRAVEL_SEARCH"));
                }
                if (!TextUtils.isEmpty(mApp.getPreference("local.obsavo.TRAVEL_BG"))) {
                    ImageLoaderUtil.setImage(imageBg, mApp.getPreference("local.obsavo.TRAVEL_BG"), 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.btnSearch, R.id.btnBack, R.id.mScrollView})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnSearch:// 搜索
                keyword = editKey.getText().toString().trim();
                // An empty field falls back to the hint, and if the hint is still the default one,
                // no search starts.
                if (TextUtils.isEmpty(keyword)) {
                    keyword = editKey.getHint().toString().trim();
                    if (keyword.equals("请输入城市/景点名称")) {
                        showMessage("请输入内容进行搜索");
                        return;
                    }
                }
                hideSoftInput(editKey);
                if (!TextUtils.isEmpty(keyword) && keyword.length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("keyword", keyword);
                    String evnetName = "";
                    if (type == 1) {// 酒店首页搜索
                        mApp.setPreference("local.obsavo.HOTEL_SEARCH", keyword);
                        intent.setClass(mContext, HotelListActivity.class);
                        intent.putExtra("isSearch", 1);
                    } else if (type == 2) {// 活动首页搜索
                        mApp.setPreference("local.obsavo.EVENT_SEARCH", keyword);
                        intent.setClass(mContext, EventListActivity.class);
                        intent.putExtra("isSearch", 1);
                        evnetName = "eventsearch";
                    } else if (type == 3) {// 景点首页搜索
                        mApp.setPreference("local.obsavo.TRAVEL_SEARCH", keyword);
                        intent.setClass(mContext, ViewListActivity.class);
                        intent.putExtra("isSearch", 1);
                        evnetName = "viewsearch";
                    }
                    // The event name is set only by the type 2 and 3 branches above; the map
                    // carries the keyword as its single attribute.
                    HashMap<String, String> val = new HashMap<>();
                    val.put("搜索内容", keyword);
                    MobclickAgent.onEvent(mContext, evnetName, val);
                    startActivity(intent);
                } else {
                    // Reached when the field is empty and the hint is an empty saved preference:
                    // the trimmed hint is "", it differs from the default hint, and it fails the
                    // check above.
                    showMessage("请输入搜索内容");
                }
                break;
            case R.id.btnBack:// 返回
                finish();
                break;
            // A tap on the scroll view hides the panel without clearing the rows in llayoutALL;
            // they stay until the next setList call or empty reply.
            case R.id.mScrollView:
            case R.id.rlayoutBg:
                llayoutALL2.setVisibility(View.GONE);
            default:
                break;
        }
    }

    private void setList(final ArrayList<Search> searchlist) {
        // Old rows are removed first so that the panel shows only the current reply.
        llayoutALL.removeAllViews();
        for (int i = 0; i < searchlist.size(); i++) {
            View view = mInflater.inflate(
                    R.layout.list_item_home_search, null);
            TextView textType = (TextView) view.findViewById(R.id.textType);
            LinearLayout llayoutOne = (LinearLayout) view
                    .findViewById(R.id.llayoutOne);
            ImageView imageIcon = (ImageView) view
                    .findViewById(R.id.imageIcon);

            textType.setText(textFun(searchlist.get(i).title, searchlist.get(i).address));
            ImageLoaderUtil.setImage(imageIcon, searchlist.get(i).image, R.drawable.default_bg100x100);
            // The index is copied into a final local so that each row's listener captures its own
            // position.
            final int index = i;
            llayoutOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setSelect(searchlist.get(index));

                }
            });
            llayoutALL.addView(view);
        }
        // Showing the panel here undoes any earlier hide from a scroll-view tap or from setSelect.
        llayoutALL2.setVisibility(View.VISIBLE);
    }

    /**
     * Selecting a suggestion saves the keyword and opens the same list as the search button, but
     * sends no analytics event. setText fires afterTextChanged, so for type 3 another suggestion
     * request starts; its response is ignored, so the panel stays hidden.
     */
    public void setSelect(Search search) {
        llayoutALL2.setVisibility(View.GONE);
        keyword = search.title;
        editKey.setText(keyword);
        // This must follow setText: if requestSeq was 4, setText sends request 5, this line raises
        // the counter to 6, and the reply to 5 fails the 5 == 6 check.
        requestSeq++;
        // setIndex needs keyword to match the field text, which holds right after setText.
        setIndex(editKey);

        Intent intent = new Intent();
        intent.putExtra("keyword", keyword);
        if (type == 1) {// 酒店首页搜索
            mApp.setPreference("local.obsavo.HOTEL_SEARCH", keyword);
            intent.setClass(mContext, HotelListActivity.class);
            intent.putExtra("isSearch", 1);
        } else if (type == 2) {// 活动首页搜索
            mApp.setPreference("local.obsavo.EVENT_SEARCH", keyword);
            intent.setClass(mContext, EventListActivity.class);
            intent.putExtra("isSearch", 1);
        } else if (type == 3) {// 景点首页搜索
            mApp.setPreference("local.obsavo.TRAVEL_SEARCH", keyword);
            intent.setClass(mContext, ViewListActivity.class);
            intent.putExtra("isSearch", 1);
        }
        startActivity(intent);
    }

    void setIndex(EditText et) {
        // setSelection throws if keyword.length() exceeds the field's text length; the only
        // caller, setSelect, has just put keyword into the field.
        et.setSelection(keyword.length());// 将光标移至文字末尾
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
    }

    SpannableStringBuilder textFun(String title, String address) {
        // Two spaces separate title and address, and the spans skip them; for example, "Lake" and
        // "City" give "Lake  City", with dark grey on 0–4 and light grey on 6–10.
        String text = title + "  " + address;
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(
                R.color.gray333)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//title文本设置颜色为gray333(深灰色)
        style.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(
                R.color.gray999)), title.length() + 2, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//address文本设置颜色为gray999（浅灰色）
        return style;
    }
}
