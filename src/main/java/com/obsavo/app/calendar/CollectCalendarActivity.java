/*
 * Shows a swipeable month calendar for picking a date range and posts the result through EventBus.
 * setVpContent builds ten month pages starting at today's month. Each page is a grid whose cells
 * come from getDateList and are cached in dateMap by page index, and a page listener keeps
 * currentYear and curentMonth in step with the page on screen. Grid taps move count from 1 (pick
 * start) through 2 (pick end) to 3 (done), or straight from 1 to 3 when mutil is false and the
 * start is fixed. The mutil tap handlers store dates as yyyy年MM月dd日, while a fixed start is kept
 * as yyyy-MM-dd. The confirm button converts the dates and posts a DafultMessageEvent, but only in
 * state 3.
 */
package com.obsavo.app.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.AdViewPagerAdapter;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.type.CalendarBean;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.calendarDate;
import com.obsavo.app.util.DateTimeUtil;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.HeadGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CollectCalendarActivity extends FLActivity {

    private ViewPager vp_calendar;
    private TextView tv_currentdate;
    private ImageButton img_left;
    private ImageButton img_right;
    private ImageButton img_back;
    private Button img_clear;
    private TextView tv_checkin_date;
    private TextView tv_checkin_week;
    private TextView tv_checkout_date;
    private TextView tv_checkout_week;
    private TextView tv_count;
    private Button btn_confirm;
    private Toolbar toolbar;
    /**
     * Reassigned for every page in setVpContent. Each grid keeps the adapter that was set on it
     * before the loop moved on, so after building this field refers only to the last page's
     * adapter.
     */
    CommonAdapter dateAdapter;
    /**
     * Year and month of the page on screen, moved by onPageScrolled. The tap handlers use them to
     * date the tapped cell.
     */
    private int currentYear;
    private int curentMonth;
    /**
     * Year and month of the page being built. The loop in setVpContent advances them one month per
     * page.
     */
    private int selectYear;
    private int selectMonth;
    /**
     * Weekday index (0 = Sunday) of the first day of the page being built. Only page 0 uses it, to
     * place todayPosition.
     */
    private int gril_week;
    /**
     * why:缓存每页gridView中的日期数据
     */
    private Map<Integer, CalendarBean> dateMap;
    /**
     * why:是否选择多个时间段
     */
    private boolean mutil;
    /**
     * 1:入住时间选择阶段，2:返回时间选择阶段，3:选择完成
     */
    private int count = 1;
    /**
     * 当前选定条目的日期
     */
    private String currentDate;
    // 入住时间，转化为日期格式
    private String checkin;
    // 返回时间，转化为日期格式
    private String checkout;
    /**
     * 选中的条目集合
     */
    private ArrayList<View> fouceList = new ArrayList<>();
    private int todayPosition; // 今天的位置
    /**
     * Inflated month pages in month order, given to the pager adapter. Its size also sets the last
     * page index used to hide the right arrow.
     */
    private List<View> viewList = null;
    private boolean isDetailEnter = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before linkUiVar looks up views, and both the views and the
        // listeners must exist before ensureUi fills the labels and builds the pages.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_calendar);
        linkUiVar();
        bindListener();
        ensureUi();
    }

    @Override
    public void linkUiVar() {
        vp_calendar = (ViewPager) findViewById(R.id.vp_calendar);
        tv_currentdate = (TextView) findViewById(R.id.tv_currentdate);
        img_left = (ImageButton) findViewById(R.id.img_left);
        img_right = (ImageButton) findViewById(R.id.img_right);
        img_back = (ImageButton) findViewById(R.id.img_back);
        img_clear = (Button) findViewById(R.id.img_clear);
        tv_checkin_date = (TextView) findViewById(R.id.tv_checkin_date);
        tv_checkin_week = (TextView) findViewById(R.id.tv_checkin_week);
        tv_checkout_date = (TextView) findViewById(R.id.tv_checkout_date);
        tv_checkout_week = (TextView) findViewById(R.id.tv_checkout_week);
        tv_count = (TextView) findViewById(R.id.tv_count);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void bindListener() {
        // The arrows step the pager by one page, and the page listener then updates the month
        // shown in the header.
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = vp_calendar.getCurrentItem();
                vp_calendar.setCurrentItem(currentItem - 1);
            }
        });

        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = vp_calendar.getCurrentItem();
                vp_calendar.setCurrentItem(currentItem + 1);
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returns to state 1 and hides the marker on every cell recorded in fouceList. In mutil
        // mode both dates reset to today and tomorrow; otherwise checkin is kept and only checkout
        // resets to the day after it.
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = 1;
                for (int i = 0; i < fouceList.size(); i++) {
                    RelativeLayout rl_main = (RelativeLayout) fouceList.get(i);
                    TextView tv_shape = (TextView) rl_main.findViewById(R.id.tv_shape);
                    tv_shape.setVisibility(View.GONE);
                }
                if (mutil) {
                    String todayDate = DateTimeUtil.getCurrentMonthCH();
                    checkin = todayDate;
                    checkout = DateTimeUtil.addDate(todayDate, 1);
                    tv_checkin_date.setText(checkin.substring(5));
                    tv_checkout_date.setText(checkout.substring(5));
                    tv_checkin_week.setText(DateTimeUtil.CHGetWeek(checkin));
                    tv_checkout_week.setText(DateTimeUtil.CHGetWeek(checkout));
                    tv_count.setText("共" + DateTimeUtil.getTwoDayInterval(checkout, checkin) + "晚");
                } else {
                    try {
                        // checkin is yyyy-MM-dd in this mode, so it is converted to the 年月日 form
                        // before one day is added. If the conversion throws, checkout and its
                        // labels stay as they were.
                        checkout = DateTimeUtil.addDate(
                                DateTimeUtil.anyStrToStr(checkin, "yyyy-MM-dd", "yyyy年MM月dd日"), 1);
                        tv_checkout_date.setText(checkout.substring(5));
                        tv_checkout_week.setText(DateTimeUtil.CHGetWeek(checkout));
                        tv_count.setText("共" + DateTimeUtil.getTwoDayInterval(checkout,
                                DateTimeUtil.anyStrToStr(checkin, "yyyy-MM-dd", "yyyy年MM月dd日")) + "日");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Acts only in state 3. In mutil mode both dates are converted with strTostr; otherwise
        // checkin is already yyyy-MM-dd and is sent as it stands. If a conversion throws, the
        // activity still closes, but no event is posted.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count == 3) { // 选择了两个条目
                    DafultMessageEvent dafultMessageEvent = new DafultMessageEvent();
                    dafultMessageEvent.TAG = "CollectCalendarActivity";
                    try {
                        if (mutil) {
                            dafultMessageEvent.checkin = DateTimeUtil.strTostr(checkin);
                        } else {
                            dafultMessageEvent.checkin = checkin;
                        }
                        dafultMessageEvent.checkout = DateTimeUtil.strTostr(checkout);
                        EventBus.getDefault().post(dafultMessageEvent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    showMessage("请输入正确的时间");
                }
            }
        });

    }

    @Override
    public void ensureUi() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        // Extras: mutil selects the two-tap range mode. checkIn and checkOut preset the range, and
        // setVpContent parses them as yyyy-MM-dd.
        mutil = getIntent().getBooleanExtra("mutil", false);
        checkin = getIntent().getStringExtra("checkIn");
        checkout = getIntent().getStringExtra("checkOut");
        isDetailEnter = getIntent().getBooleanExtra("isDetailEnter", false);
        if (checkin != null && checkout != null) {
            tv_count.setText("共" + DateTimeUtil.getTwoDayIntervalBy(checkout, checkin) + "晚");
        }
        setVpContent();
    }

    /**
     * Sets the initial date labels, then builds ten month pages starting at today's month and
     * wires the pager listener.
     */
    private void setVpContent() {
        viewList = new ArrayList<>();
        dateMap = new HashMap<Integer, CalendarBean>();
        // today is read by position: four year digits, two month digits, then the day. This
        // parsing depends on getCurrentMonth returning that compact form.
        String today = DateTimeUtil.getCurrentMonth();
        int todayYear = Integer.valueOf(today.substring(0, 4));
        int todayMonth = Integer.valueOf(today.substring(4, 6));
        int todayDay = Integer.valueOf(today.substring(6));
        if (checkin != null) { // 存在已选时间
            tv_checkin_week.setText(checkin);
            try {
                tv_checkin_date.setText(
                        DateTimeUtil.anyStrToStr(checkin, "yyyy-MM-dd", "yyyy年MM月dd日").substring(5));
                tv_checkout_date.setText(
                        DateTimeUtil.anyStrToStr(checkout, "yyyy-MM-dd", "yyyy年MM月dd日").substring(5));
                tv_checkin_week.setText(DateTimeUtil.GetWeek(checkin, "yyyy-MM-dd"));
                tv_checkout_week.setText(DateTimeUtil.GetWeek(checkout, "yyyy-MM-dd"));
                tv_count.setText("共" + DateTimeUtil.getTwoDayInterval(checkout, checkin) + "晚");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no preset, the range defaults to today and tomorrow. checkin is built here
            // without padding, so month 3 gives 3月 rather than 03月. substring(5) still drops
            // exactly the four-digit year and the 年 after it.
            checkin = todayYear + "年" + todayMonth + "月" + todayDay + "日";
            checkout = DateTimeUtil.addDate(checkin, 1);
            tv_checkin_date.setText(checkin.substring(5));
            tv_checkout_date.setText(checkout.substring(5));
            tv_checkin_week.setText(DateTimeUtil.CHGetWeek(checkin));
            tv_checkout_week.setText(DateTimeUtil.CHGetWeek(checkout));
            tv_count.setText("共" + DateTimeUtil.getTwoDayInterval(checkout, checkin) + "晚");
            if (!mutil) {
                // In single mode checkin is rewritten as zero-padded yyyy-MM-dd using Locale.US
                // digits, because the single-mode handlers convert checkin from yyyy-MM-dd.
                checkin = String.format(Locale.US, "%04d-%02d-%02d", todayYear, todayMonth, todayDay);
            }
        }
        // Page 0 is shown first, so the on-screen month starts equal to the first month built.
        selectYear = todayYear;
        selectMonth = todayMonth;
        this.currentYear = selectYear;
        this.curentMonth = selectMonth;
        tv_currentdate.setText(this.currentYear + "年" + this.curentMonth + "月");
        for (int i = 0; i < 10; i++) {
            View inflate = View.inflate(mContext, R.layout.grid_calendar, null);
            HeadGridView gridView = (HeadGridView) inflate.findViewById(R.id.gridview);
            gril_week = getWeek(selectYear, selectMonth, 1);
            if (i == 0) {
                // Index of today in the first page's grid, after the leading previous-month cells.
                // Example: a month starting on Wednesday (3) with today the 10th gives 3 + 10 - 1
                // = 12. The first page's adapter uses this index to mark today.
                todayPosition = gril_week + todayDay - 1;
                // Page 0 disables the days before today. Later pages pass 0, so all of their own
                // days are enabled.
                CalendarBean dateList = getDateList(selectYear, selectMonth, todayDay);
                dateMap.put(i, dateList);
                // item.check sets both views' enabled state, and the tap handlers also read it. On
                // page 0, the cell at todayPosition shows 今 in place of its number.
                dateAdapter = new CommonAdapter<calendarDate>(mContext, dateList.dateList, R.layout.item_grid_calendar) {
                    @Override
                    public void convert(ViewHolder holder, calendarDate item, int propsition) {
                        holder.setText(R.id.tv_date, item.date + "");
                        holder.setViewEnable(R.id.tv_date, item.check);
                        holder.setViewEnable(R.id.rl_main, item.check);
                        if (propsition == todayPosition) {
                            holder.setText(R.id.tv_date, "今");
                            holder.setTextColorAndSize(R.id.tv_date, Color.parseColor("#fc8261"), 20.0F);
                        }
                    }
                };
            } else {
                CalendarBean dateList = getDateList(selectYear, selectMonth, 0);
                dateMap.put(i, dateList);
                dateAdapter = new CommonAdapter<calendarDate>(mContext, dateList.dateList, R.layout.item_grid_calendar) {
                    @Override
                    public void convert(ViewHolder holder, calendarDate item, int propsition) {
                        holder.setText(R.id.tv_date, item.date + "");
                        holder.setViewEnable(R.id.tv_date, item.check);
                        holder.setViewEnable(R.id.rl_main, item.check);
                    }
                };

            }
            // Looks up cells with the pager's current item rather than this page's index, and
            // dates them with currentYear and curentMonth. It therefore relies on those values
            // matching the page on screen.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mutil) {
                        // In state 1 a tap on a disabled cell does nothing. An enabled cell
                        // becomes the start date, gets the 入 marker and moves the state to 2.
                        if (count == 1 && dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).check) { // 没有选择过条目，并且可用
                            RelativeLayout rl_main = (RelativeLayout) view;
                            TextView tv_shape = (TextView) rl_main.findViewById(R.id.tv_shape);
                            tv_shape.setText("入");
                            tv_shape.setVisibility(View.VISIBLE);
                            fouceList.add(rl_main);
                            count = 2;
                            String currentM = curentMonth + "";
                            String selectDate = dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).date + ""; // 选择的日期
                            // Month and day are left-padded to two digits: month 3 and day 7 give
                            // 03月07日, so substring(5) leaves the month and day.
                            currentDate = currentYear + "年" + (currentM.length() <= 1 ? "0" + currentM : currentM)
                                    + "月" + (selectDate.length() <= 1 ? "0" + selectDate : selectDate) + "日";
                            checkin = currentDate;
                            tv_checkin_date.setText(currentDate.substring(5));
                            tv_checkin_week.setText(DateTimeUtil.CHGetWeek(currentDate));
                        } else if (count == 2) { // 选择过一个条目
                            // A disabled cell before the page's first trailing cell is a past day
                            // or a leading previous-month cell, so it cannot be the return date.
                            if (!dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).check && (position < Integer.parseInt(dateMap.get(vp_calendar.getCurrentItem()).nextMonth))) { // 如果条目本身不可选，并且小于等于今天
                                showMessage("请选择正确的时间");
                                return;
                            }
                            String cy;
                            String cm;
                            // A disabled cell at or after the page's nextMonth index is a trailing
                            // cell of the following month. December rolls over to January of the
                            // next year.
                            if (!dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).check && position >= Integer.parseInt(dateMap.get(vp_calendar.getCurrentItem()).nextMonth)) { // 点在了下个月的日期
                                if (curentMonth != 12) {
                                    cy = "" + currentYear;
                                    cm = "" + (curentMonth + 1);
                                } else {
                                    cy = "" + (currentYear + 1);
                                    cm = "" + 1;
                                }
                            } else {
                                cy = "" + currentYear;
                                cm = "" + curentMonth;
                            }
                            String selectDate = dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).date + ""; // 选择的日期
                            String checkout = cy + "年" + (cm.length() <= 1 ? "0" + cm : cm)
                                    + "月" + (selectDate.length() <= 1 ? "0" + selectDate : selectDate) + "日";
                            // The end must fall strictly after currentDate, the start chosen in
                            // state 1. The same day or an earlier one is refused, and the state
                            // stays at 2.
                            long twoDayInterval = DateTimeUtil.getTwoDayInterval(checkout, currentDate);
                            if (twoDayInterval <= 0) {
                                showMessage("请选择正确的时间");
                                return;
                            }
                            CollectCalendarActivity.this.checkout = checkout;
                            RelativeLayout rl_main = (RelativeLayout) view;
                            TextView tv_shape = (TextView) rl_main.findViewById(R.id.tv_shape);
                            tv_shape.setText("返");
                            tv_shape.setVisibility(View.VISIBLE);
                            tv_checkout_date.setText(CollectCalendarActivity.this.checkout.substring(5));
                            tv_checkout_week.setText(DateTimeUtil.CHGetWeek(CollectCalendarActivity.this.checkout));
                            // The count label shows the interval between the stored checkout and
                            // checkin.
                            tv_count.setText("共" + DateTimeUtil.getTwoDayInterval(CollectCalendarActivity.this.checkout, CollectCalendarActivity.this.checkin) + "天");
                            fouceList.add(rl_main);
                            count = 3;
                        }
                    } else {
                        // In single mode only the end date is picked. Once the state is 3, further
                        // taps are ignored until the clear button sets count back to 1.
                        if (count != 3) { // 可选状态
                            if (!dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).check && (position < Integer.parseInt(dateMap.get(vp_calendar.getCurrentItem()).nextMonth))) { // 如果条目本身不可选，并且小于等于今天
                                showMessage("请选择正确的时间");
                                return;
                            }
                            String cy;
                            String cm;
                            // Uses the same next-month and December rollover rule as the mutil
                            // branch.
                            if (!dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).check && position >= Integer.parseInt(dateMap.get(vp_calendar.getCurrentItem()).nextMonth)) { // 点在了下个月的日期
                                if (curentMonth != 12) {
                                    cy = "" + currentYear;
                                    cm = "" + (curentMonth + 1);
                                } else {
                                    cy = "" + (currentYear + 1);
                                    cm = "" + 1;
                                }
                            } else {
                                cy = "" + currentYear;
                                cm = "" + curentMonth;
                            }
                            String selectDate = dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).date + ""; // 选择的日期
                            String checkout = cy + "年" + (cm.length() <= 1 ? "0" + cm : cm)
                                    + "月" + (selectDate.length() <= 1 ? "0" + selectDate : selectDate) + "日";
                            try {
                                // checkin is yyyy-MM-dd here and is converted before the
                                // comparison. If the conversion throws, the error is printed and
                                // the tap leaves the state unchanged.
                                long twoDayInterval = DateTimeUtil.getTwoDayInterval(checkout, DateTimeUtil.anyStrToStr(checkin, "yyyy-MM-dd", "yyyy年MM月dd日"));
                                if (twoDayInterval <= 0) {
                                    showMessage("请选择正确的时间");
                                    return;
                                }
                                count = 3; // 两个状态均已选择
                                CollectCalendarActivity.this.checkout = checkout;
                                RelativeLayout rl_main = (RelativeLayout) view;
                                TextView tv_shape = (TextView) rl_main.findViewById(R.id.tv_shape);
                                tv_shape.setText("离");
                                tv_shape.setVisibility(View.VISIBLE);
                                tv_checkout_date.setText(CollectCalendarActivity.this.checkout.substring(5));
                                tv_checkout_week.setText(DateTimeUtil.CHGetWeek(CollectCalendarActivity.this.checkout));
                                tv_count.setText("共" + DateTimeUtil.getTwoDayInterval(CollectCalendarActivity.this.checkout,
                                        DateTimeUtil.anyStrToStr(checkin, "yyyy-MM-dd", "yyyy年MM月dd日")) + "晚");
                                fouceList.add(rl_main);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            // This must happen inside the loop, because dateAdapter is replaced on the next
            // iteration.
            gridView.setAdapter(dateAdapter);
            viewList.add(inflate);
            // Moves to the next page's month, rolling December over to January: month 12 becomes 1
            // and the year goes up by one.
            if (selectMonth == 12) {
                selectYear++;
                selectMonth = 1;
            } else {
                selectMonth++;
            }
        }

        AdViewPagerAdapter adapter = new AdViewPagerAdapter(viewList);
        vp_calendar.setAdapter(adapter);
        // Asks the pager to keep every page alive, so the grids are not rebuilt while swiping.
        vp_calendar.setOffscreenPageLimit(viewList.size());
        vp_calendar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last position seen by onPageScrolled. It starts at 0 to match page 0, which is shown
            // first.
            private int currentPosition = 0;

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Shifts the shown month by one in each callback whose position differs from the
                // last one. For example, moving from page 0 to 1 while showing December gives
                // January of the next year. The header then shows year and month unpadded.
                if (i > currentPosition) {
                    currentPosition = i;
                    if (curentMonth != 12) {
                        curentMonth++;
                    } else {
                        currentYear++;
                        curentMonth = 1;
                    }
                } else if (i < currentPosition) {
                    if (curentMonth != 1) {
                        curentMonth--;
                    } else {
                        currentYear--;
                        curentMonth = 12;
                    }
                    currentPosition = i;
                }

                tv_currentdate.setText(currentYear + "年" + curentMonth + "月");
            }

            @Override
            public void onPageSelected(int position) {
                // Hides the left arrow on the first page and the right arrow on the last; any
                // middle page shows both.
                if (position == 0) {
                    img_left.setVisibility(View.GONE);
                } else if (position == viewList.size() - 1) {
                    img_right.setVisibility(View.GONE);
                } else {
                    img_left.setVisibility(View.VISIBLE);
                    img_right.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    /**
     * @param year
     * @param month
     * @param currentDate 大于0时，该日之前的日期不可选
     * @return CalendarBean 包含集合和上下月的范围
     */
    private CalendarBean getDateList(int year, int month, int currentDate) {
        // Builds one page's cells: leading previous-month days, then the month's own days, then
        // trailing next-month days. Only the month's own days can be enabled.
        CalendarBean calendarBean = new CalendarBean();
        ArrayList<calendarDate> dateList = new ArrayList<calendarDate>();
        // week is the weekday of the 1st (0 = Sunday), which is also the number of leading cells.
        // A month that starts on Sunday gets none, and lastMonth stays unset.
        int week = getWeek(year, month, 1);
        if (week != 0) {
            int pre = 0;
            if (month == 1) {
                pre = DateTimeUtil.getMonthLastDay(year - 1, 12);
            } else {
                pre = DateTimeUtil.getMonthLastDay(year, month - 1);
            }
            // Leading cells count up to the previous month's last day: week 3 with a 31-day
            // previous month gives 29, 30, 31. lastMonth is the index of the last of these cells.
            for (int i = week; i > 0; i--) {
                dateList.add(new calendarDate(pre - i + 1, false));
            }
            calendarBean.lastMonth = dateList.size() - 1 + "";
        }
        int monthDay = DateTimeUtil.getMonthLastDay(year, month);
        // A positive currentDate disables the days before it, so with currentDate 10, days 1 to 9
        // are disabled and 10 onward are enabled.
        if (currentDate > 0) {
            for (int i = 1; i <= monthDay; i++) {
                if (i < currentDate) {
                    dateList.add(new calendarDate(i, false));
                } else {
                    dateList.add(new calendarDate(i, true));
                }
            }
        } else {
            for (int i = 1; i <= monthDay; i++) {
                dateList.add(new calendarDate(i, true));
            }
        }
        // nextMonth is the index of the first trailing cell, week + monthDay; week 3 with 31 days
        // gives 34. The tap handlers compare a tapped position with it to tell next-month cells
        // from earlier disabled ones.
        calendarBean.nextMonth = dateList.size() + "";
        int j = 1;
        // Trailing cells, numbered from 1, fill the page up to 42 cells (six rows of seven). With
        // week 3 and 31 days that is 8 cells, numbered 1 to 8.
        for (int i = 42 - week - monthDay; i > 0; i--, j++) {
            dateList.add(new calendarDate(j, false));
        }

        calendarBean.dateList = dateList;
        return calendarBean;
    }

    /**
     * 输入日期，返回该日期是一周中的第几天，星期天为0
     */
    private int getWeek(int year, int month, int day) {
        // Returns 0 for Sunday through 6 for Saturday. It also returns 0 if parsing fails, which
        // reads the same as Sunday.
        int dayOfWeek = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // The string is built without padding, and parsing with yyyy-MM-dd still accepts a
        // single-digit month or day.
        String dateStr = year + "-" + month + "-" + day;
        try {
            Date date = sdf.parse(dateStr);
            calendar.setTime(date);
            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return dayOfWeek;
    }
}
