/*
 * Builds a trip from a name and a list of stops, each with a start time, and submits it as a new
 * trip or as an edit of the trip passed in the "strokeViewType" extra. The favTypes list is the
 * shared state: the ADD_STROKE receiver merges stops into it, setFav redraws one row per entry,
 * the wheel picker edits the time of the entry at selectIndex, and the submit button turns it into
 * JSON for the Api call. onCreate must run linkUiVar before bindListener and ensureUi, because
 * both use the views it looks up. mInflater must also be set before ensureUi draws any rows. The
 * type field switches the rows between plain display and a mode with delete icons.
 */
package com.obsavo.app.two.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.type.FavType;
import com.obsavo.app.type.StrokeViewType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.Validate;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStrokeAddActivity extends FLActivity {

    LinearLayout llayoutAdd;
    /**
     * The stops in display order. The picker code splits each entry's time on " ", "-" and ":", so
     * a time must have a date part, a space and three colon-separated clock fields.
     */
    ArrayList<FavType> favTypes = new ArrayList<FavType>();
    /**
     * llayoutAddress holds the drawn rows. llayoutTime is the wheel picker panel, shown when a
     * row's time is tapped.
     */
    LinearLayout llayoutAddress, llayoutTime;
    Button btnSub, btnSure, btnCancal;

    private LayoutInflater mInflater;

    EditText editName;
    WheelView year;
    WheelView month;
    WheelView day;
    WheelView hour;
    WheelView min;
    /**
     * Position in favTypes of the row whose time the picker is editing. A row click in setFav sets
     * it, and confirming resets it to 0.
     */
    int selectIndex;
    /**
     * Pending picker values. They are written into the entry only when btnSure is pressed.
     */
    String selectTime;
    long selectLongtime;
    /**
     * Non-null only when an existing trip was passed in. It decides between edit and add on
     * submit, and how the receiver matches duplicates.
     */
    StrokeViewType strokeViewType;

    /**
     * A value of 1 draws rows without delete icons and 2 draws them with delete icons. It is kept
     * in step with the right button's text and passed to setFav on every redraw.
     */
    int type = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_two_user_stroke_add);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        // Kept for setFav, which inflates one row layout per stop.
        mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linkUiVar();
        bindListener();
        ensureUi();

        // Merges the stops in the "favTypes" extra into favTypes. Existing entries that match an
        // incoming stop are dropped, and all incoming stops are then appended at the end, so each
        // one appears once.
        addBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("obsavo.city.ADD_STROKE")) {
                    ArrayList<FavType> temp = (ArrayList<FavType>) intent.getSerializableExtra("favTypes");

                    if (temp != null) {
                        // When editing, entries are matched by data, the field that ensureUi fills
                        // from each saved stop's shop_id.
                        if (strokeViewType != null) {
                            for (int i = 0; i < temp.size(); i++) {
                                if (favTypes != null && favTypes.size() > 0) {
                                    for (int j = 0; j < favTypes.size(); j++) {
                                            if(favTypes.get(j).data.equals(temp.get(i).data)){
                                                favTypes.remove(j);
                                                // Stepping j back rechecks the slot that the next
                                                // element shifted into after the removal, so
                                                // adjacent matches are all removed.
                                                j--;
                                            }
                                    }
                                }
                            }
                            favTypes.addAll(temp);
                        } else {
                            // In add mode, entries equal to an incoming one under FavType.equals
                            // are dropped first, then any remaining entry with the same id.
                            favTypes.removeAll(temp);
                            for (int i = 0; i < temp.size(); i++) {
                                if (favTypes.size() > 0) {
                                    for (int j = 0; j < favTypes.size(); j++) {
                                        if (favTypes.get(j).id.equals(temp.get(i).id)) {
                                            favTypes.remove(j);
                                            j--;
                                        }
                                    }
                                }
                            }
                            favTypes.addAll(temp);
                        }

                        // The list is redrawn in display mode, so type goes back to 1 to match the
                        // "编辑" label set below.
                        type = 1;
                        setFav(favTypes, 1);
                    }

                    // This runs even when the extra is null, so the right button is shown after
                    // any ADD_STROKE broadcast.
                    hideRight(false);
                    getRight().setText("编辑");

                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("obsavo.city.ADD_STROKE");
        // Registered here and unregistered in onDestroy. The two calls must stay paired so the
        // receiver does not outlive the activity.
        registerReceiver(addBroadcastReceiver, filter);


    }

    BroadcastReceiver addBroadcastReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(addBroadcastReceiver);
    }

    @Override
    public void linkUiVar() {
        editName = (EditText) this.findViewById(R.id.editName);
        llayoutAdd = (LinearLayout) this.findViewById(R.id.llayoutAdd);
        llayoutAddress = (LinearLayout) this.findViewById(R.id.llayoutAddress);
        btnSub = (Button) this.findViewById(R.id.btnSub);

        btnSure = (Button) this.findViewById(R.id.btnSure);
        btnCancal = (Button) this.findViewById(R.id.btnCancal);
        llayoutTime = (LinearLayout) this.findViewById(R.id.llayoutTime);
        year = (WheelView) this.findViewById(R.id.year);
        month = (WheelView) this.findViewById(R.id.month);
        day = (WheelView) this.findViewById(R.id.day);
        hour = (WheelView) this.findViewById(R.id.hour);
        min = (WheelView) this.findViewById(R.id.min);

        // The wheels are configured here because setTime needs the view references that were just
        // looked up.
        setTime();
    }

    private void setTime() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);     //结果是int类型的
        // Calendar.MONTH counts from 0, so adding 1 gives 1..12, which matches the month wheel's
        // values.
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinuts = c.get(Calendar.MINUTE);


        // The year wheel spans 2000 to 2050, so an item index is the year minus 2000, and every
        // read adds 2000 back.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this, 2000, 2050);
        yearAdapter.setLabel("年");
        year.setViewAdapter(yearAdapter);
        year.setCyclic(true);
        year.addScrollingListener(scrollListener);

        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(this, 1, 12,"%02d");
        monthAdapter.setLabel("月");
        month.setViewAdapter(monthAdapter);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);


        // The day wheel's range depends on the year and month, so it is built through initDay
        // rather than with fixed bounds. The scroll listener rebuilds it the same way.
        initDay(mYear, mMonth);
        day.setCyclic(true);
        day.addScrollingListener(scrollListener);

        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23,"%02d");
        hourAdapter.setLabel("时");
        hour.setViewAdapter(hourAdapter);
        hour.setCyclic(true);
        hour.addScrollingListener(scrollListener);

        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(this, 0, 59,"%02d");
        minuteAdapter.setLabel("分");
        min.setViewAdapter(minuteAdapter);
        min.setCyclic(true);
        min.addScrollingListener(scrollListener);


        // Each index is an offset from the wheel's first value. For example, 2024-03-05 09:05
        // selects items 24, 2, 4, 9 and 5.
        year.setCurrentItem(mYear - 2000);
        month.setCurrentItem(mMonth - 1);
        day.setCurrentItem(mDay - 1);
        hour.setCurrentItem(mHour);
        min.setCurrentItem(mMinuts);

        year.setVisibleItems(7);
        month.setVisibleItems(7);
        day.setVisibleItems(7);
        hour.setVisibleItems(7);
        min.setVisibleItems(7);

    }

    /**
     * Pads 0..9 with a leading zero so the built time has two-digit fields. For example, 7 gives
     * "07" and 12 gives "12".
     */
    private String format(int i) {
        if (i < 10) {
            return "0" + i;
        } else {
            return i + "";
        }

    }

    // 滑动change事件
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        // Recomputes the pending time whenever any wheel stops scrolling. It reads
        // favTypes.get(selectIndex), so it needs the list to hold the row that opened the picker.
        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = year.getCurrentItem() + 2000;
            int n_month = month.getCurrentItem() + 1;// 月
            // The day range is rebuilt after every scroll, so a change of month or year updates
            // the upper bound before the day is read.
            initDay(n_year, n_month);
            int n_day = day.getCurrentItem() + 1;
            int n_hour = hour.getCurrentItem();
            int n_mints = min.getCurrentItem();

            // No wheel holds seconds, so the seconds are carried over from the row's current time.
            String[] oldTime = favTypes.get(selectIndex).time.split(" ");

            oldTime[0].split("-");
            String[] oldHour = oldTime[1].split(":");


            // For example, wheel items 24, 2, 4, 9 and 5 with an old time of "2024-01-01 08:00:30"
            // give "2024-03-05 09:05:30".
            selectTime = n_year + "-" + format(n_month) + "-" + format(n_day) + " " +
                    format(n_hour) + ":" + format(n_mints) + ":" +
                    oldHour[2];

            // Validate.parseTime turns the text into the timer value that sortListDesc orders by.
            selectLongtime = Validate.parseTime(selectTime);
        }
    };


    /**
     * 更新日期
     *
     * @param year
     * @param month
     */
    private void initDay(int year, int month) {
        // The upper bound comes from Validate.getDay(year, month). Values start at 1, so the wheel
        // index plus 1 is the day.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                this, 1, Validate.getDay(year, month).intValue(), "%02d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
    }

    @Override
    public void bindListener() {
        // Opens FavListActivity without reading a result back. Stops enter favTypes through the
        // receiver registered in onCreate.
        llayoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FavListActivity.class);
                startActivity(intent);
            }
        });


        btnCancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without confirming leaves the row unchanged. The pending values are
                // overwritten by setSelectTime the next time the picker opens.
                llayoutTime.setVisibility(View.GONE);
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llayoutTime.setVisibility(View.GONE);
                // Writes the picked time into the row that opened the picker. selectTime and
                // selectLongtime are set when the picker opens and refreshed when a wheel scroll
                // finishes.
                favTypes.get(selectIndex).time = selectTime;
                favTypes.get(selectIndex).timer = selectLongtime;
                selectIndex = 0;

                // Re-sorting by timer moves the edited row to its new place in time order. The
                // field then refers to the new list that sortListDesc returns.
                favTypes = sortListDesc(favTypes);

                // The redraw keeps the current mode, so delete icons stay visible while editing.
                setFav(favTypes, type);

            }
        });

        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editName.getText().toString().trim();
                // A name and at least one stop are required. Each failed check shows a message and
                // returns before any request is sent.
                if (TextUtils.isEmpty(name)) {
                    showMessage("请填写名称");
                    return;
                }

                if (favTypes.size() == 0) {
                    showMessage("请添加目的地");
                    return;
                }

                // Each stop becomes {"shop_id": data, "type": type, "start_time": time}, and the
                // whole array is sent as one string.
                JSONArray array = new JSONArray();
                try {
                    for (int i = 0; i < favTypes.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("shop_id", favTypes.get(i).data);
                        jsonObject.put("type", favTypes.get(i).type);
                        jsonObject.put("start_time", favTypes.get(i).time);
                        array.put(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                hideSoftInput(editName);

                // The loading layout stays up until the callback dismisses it on success or
                // failure.
                showLoadingLayout("正在提交，请稍后...");

                // An existing trip is updated by its id. Otherwise a new trip is created.
                if(strokeViewType!=null){
                    new Api(callback, mApp).editJourney(strokeViewType.id, name, array.toString());
                }else {
                    new Api(callback, mApp).addJourney(name, array.toString());
                }
            }
        });
    }


    /**
     * Returns a new list ordered by ascending timer. Entries with equal timer values share one
     * TreeMap key and keep their input order.
     */
    public static ArrayList<FavType> sortListDesc(ArrayList<FavType> list) {
        ArrayList<FavType> newList = new ArrayList<FavType>();
        TreeMap<Long, ArrayList<FavType>> tree = new TreeMap<Long, ArrayList<FavType>>();
        // For example, timers 30, 10 and 30 for stops A, B and C are grouped as 10:[B] and 30:[A,
        // C], giving the order B, A, C.
        for (int i = 0; i < list.size(); i++) {
            if (!tree.containsKey(list.get(i).timer)) {
                tree.put(list.get(i).timer, new ArrayList<FavType>());
            }
            tree.get(list.get(i).timer).add(list.get(i));
        }
        for (ArrayList<FavType> same : tree.values()) {
            newList.addAll(same);
        }
        Collections.reverse(newList);
        Collections.reverse(newList);
        return newList;
    }

    @Override
    public void ensureUi() {
        setNavbarTitleText("添加行程");
        getRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label text doubles as the mode state. "编辑" switches to mode 2 and shows
                // "完成", and any other text returns to mode 1.
                if (getRight().getText().toString().equals("编辑")) {
                    setFav(favTypes, 2);
                    getRight().setText("完成");

                    type = 2;

                } else {

                    type = 1;
                    setFav(favTypes, 1);
                    getRight().setText("编辑");
                }
            }
        });

        // A passed-in trip switches the screen to edit mode and fills favTypes from its stops,
        // copying the display fields each row needs.
        strokeViewType = (StrokeViewType) getIntent().getSerializableExtra("strokeViewType");
        if(strokeViewType!=null){
            setNavbarTitleText("修改行程");
            editName.setText(strokeViewType.title);
            for (int i = 0; i < strokeViewType.list.size(); i++) {
                FavType favType = new FavType();
                favType.data = strokeViewType.list.get(i).shop_id;
                favType.type = strokeViewType.list.get(i).type;
                favType.time = strokeViewType.list.get(i).start_time;
                favType.title = strokeViewType.list.get(i).title;
                favType.score = strokeViewType.list.get(i).score;
                favType.comment_num = strokeViewType.list.get(i).comment_num;
                favType.price = strokeViewType.list.get(i).price;
                favType.distance = strokeViewType.list.get(i).distance;
                favType.currency = strokeViewType.list.get(i).currency;
                // The index i is added to each parsed start time so that stops sharing the same
                // start time still get distinct timer keys; sortListDesc keys a TreeMap by timer,
                // and groups equal keys under one entry. For example, two stops both at
                // time t get keys t and t+1.
                favType.timer = Validate.parseTime(strokeViewType.list.get(i).start_time) + i;

                favTypes.add(favType);
                setFav(favTypes,1);
            }
            // For a saved trip the right button is revealed here. In add mode the receiver reveals
            // it once stops arrive.
            hideRight(false);
            getRight().setText("编辑");
        }
    }

    protected void setFav(ArrayList<FavType> favTypes, final int type) {
        // All rows are rebuilt from scratch on every call, and each row captures its own index for
        // the time picker, so no view keeps an outdated position.
        llayoutAddress.removeAllViews();

        for (int i = 0; i < favTypes.size(); i++) {
            final FavType favType = favTypes.get(i);

            final int index = i;
            View cellView = mInflater.inflate(R.layout.list_item_two_user_stroke_add, null);

            ImageView imageCancal = (ImageView) cellView.findViewById(R.id.imageCancal);
            TextView textTime = (TextView) cellView.findViewById(R.id.textTime);
            TextView textDistance = (TextView) cellView.findViewById(R.id.textDistance);
            LinearLayout llayoutT = (LinearLayout) cellView.findViewById(R.id.llayoutTime);
            TextView textName = (TextView) cellView.findViewById(R.id.textName);
            TextView textMoney = (TextView) cellView.findViewById(R.id.textMoney);
            ImageView imageIcon = (ImageView) cellView.findViewById(R.id.imageIcon);
            ImageView imageStar1 = (ImageView) cellView.findViewById(R.id.imageStar1);
            ImageView imageStar2 = (ImageView) cellView.findViewById(R.id.imageStar2);
            ImageView imageStar3 = (ImageView) cellView.findViewById(R.id.imageStar3);
            ImageView imageStar4 = (ImageView) cellView.findViewById(R.id.imageStar4);
            ImageView imageStar5 = (ImageView) cellView.findViewById(R.id.imageStar5);

            textName.setText(favType.title);


            TextView textCurrency = (TextView) cellView.findViewById(R.id.textCurrency);
            if(favType.currency!=null && favType.currency.length()>0){
                textCurrency.setText(""+favType.currency);
            }else {
                textCurrency.setText("¥");
            }
            // Cuts the stored time to the length of Validate.timeToString5's output minus 3. For a
            // 19-character output, the first 16 characters of the stop's time remain.
            textTime.setText(favType.time.substring(0, Validate.timeToString5(System.currentTimeMillis()).length() - 3));

            if (favType.distance != null) {
                textDistance.setText(favType.distance + "km");
            } else {
                textDistance.setText("0km");
            }

            llayoutT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the picker and loads this row's time into the wheels through
                    // setSelectTime.
                    llayoutTime.setVisibility(View.VISIBLE);
                    selectIndex = index;
                    setSelectTime(selectIndex);
                }
            });
            textMoney.setText(favType.price);

            if (favType.pics != null && favType.pics.size() > 0) {
                ImageLoaderUtil.setImage(imageIcon, favType.pics.get(0), R.drawable.default_bg180x180);
            }

            // Delete icons and their handlers exist only in mode 2.
            if (type == 1) {
                imageCancal.setVisibility(View.GONE);
            } else {
                imageCancal.setVisibility(View.VISIBLE);
                imageCancal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // by the row's own entry: stops copied from a saved trip have no id
                        UserStrokeAddActivity.this.favTypes.remove(favType);
                        setFav(UserStrokeAddActivity.this.favTypes, 2);
                    }
                });
            }

            // A score strictly between n-1 and n gives n-1 full stars and one half star. An exact
            // whole number n from 1 to 5 gives n full stars. Any other value, such as 0 or
            // anything above 5, and a null score leave all five stars empty. For example, 3.7
            // gives three full stars, one half star and one empty star.
            if (favType.score != null) {
                if (MsStringUtils.str2double(favType.score) < 1 && MsStringUtils.str2double(favType.score) > 0) {
                    imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                    imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                } else if (MsStringUtils.str2double(favType.score) == 1) {
                    imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                } else if (MsStringUtils.str2double(favType.score) > 1 && MsStringUtils.str2double(favType.score) < 2) {
                    imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                    imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                } else if (MsStringUtils.str2double(favType.score) == 2) {
                    imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                } else if (MsStringUtils.str2double(favType.score) > 2 && MsStringUtils.str2double(favType.score) < 3) {
                    imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                    imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                } else if (MsStringUtils.str2double(favType.score) == 3) {
                    imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                } else if (MsStringUtils.str2double(favType.score) > 3 && MsStringUtils.str2double(favType.score) < 4) {
                    imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                    imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                } else if (MsStringUtils.str2double(favType.score) == 4) {
                    imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                } else if (MsStringUtils.str2double(favType.score) > 4 && MsStringUtils.str2double(favType.score) < 5) {
                    imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_05));
                } else if (MsStringUtils.str2double(favType.score) == 5) {
                    imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                    imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_o));
                } else {
                    imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                    imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                }
            } else {
                imageStar1.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                imageStar2.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                imageStar3.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                imageStar4.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
                imageStar5.setImageDrawable(getResources().getDrawable(R.drawable.widget_valume_star_n));
            }
            llayoutAddress.addView(cellView);
        }

    }

    protected void setSelectTime(int selectIndex) {
        // Splits the row's time into its date and clock parts to position the wheels. For example,
        // "2024-03-05 09:05:30" selects items 24, 2, 4, 9 and 5.
        String[] oldTime = favTypes.get(selectIndex).time.split(" ");

        String[] oldDates = oldTime[0].split("-");
        String[] oldHour = oldTime[1].split(":");

        year.setCurrentItem(MsStringUtils.str2int(oldDates[0]) - 2000);
        month.setCurrentItem(MsStringUtils.str2int(oldDates[1]) - 1);
        day.setCurrentItem(MsStringUtils.str2int(oldDates[2]) - 1);
        hour.setCurrentItem(MsStringUtils.str2int(oldHour[0]));
        min.setCurrentItem(MsStringUtils.str2int(oldHour[1]));
        // The pending values start as the row's current values, so confirming without scrolling
        // writes them back unchanged.
        selectTime = favTypes.get(selectIndex).time;
        selectLongtime = favTypes.get(selectIndex).timer;

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void remove(String id) {
        // Removes only the first entry whose id matches, and TextUtils.equals treats two nulls as
        // equal. The rows are not redrawn here.
        if (favTypes.size() > 0) {
            for (int i = 0; i < favTypes.size(); i++) {
                if (TextUtils.equals(id, favTypes.get(i).id)) {
                    favTypes.remove(i);
                    return;
                }
            }
        }
    }


    /**
     * Shared by the add and the edit requests.
     */
    CallBack callback = new CallBack() {
        @Override
        public void onSuccess(String value) {
            dismissLoadingLayout();
            showLoadingLayout("提交成功");


            // Sends the STROKE_ERFRESH action before the screen closes.
            sendBroadcast("obsavo.city.STROKE_ERFRESH");
            finish();
        }

        @Override
        public void onFailure(String error) {
            super.onFailure(error);
            dismissLoadingLayout();
            // After the progress layout is dismissed, the error text is shown in its place, and
            // the screen stays open so the user can retry.
            showLoadingLayout(error);
        }
    };


}
