/*
 * Lets the user pick dates on a ten-month calendar in a ViewPager, either a departure and return
 * pair when the "mutil" extra is true or a single date otherwise, and posts the choice through
 * EventBus. onCreate calls findView, bindListner and ensureUI in that order; ensureUI reads the
 * intent extras, then setVpContent builds one grid page per month from getDateList and getWeek.
 * Grid taps, the clear button and the confirm button share count as a selection stage. checkin and
 * checkout hold the chosen dates, and currentYear/curentMonth track the month on screen. Confirm
 * posts only once count reaches 3.
 */
package com.obsavo.app.play;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.AdViewPagerAdapter;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.baseActivity;
import com.obsavo.app.type.CalendarBean;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.type.calendarDate;
import com.obsavo.app.util.DateTimeUtil;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.widget.HeadGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PlayCalendarActivity extends baseActivity {

    private ViewPager vp_calendar;
    private TextView tv_currentdate;
    private ImageButton img_left, img_right, img_back;
    private Button img_clear, btn_confirm;
    /**
     * Year and month of the page being built in setVpContent; they advance one month after each
     * page, and December rolls into January of the next year.
     */
    private int selectYear, selectMonth;
    CommonAdapter dateAdapter;
    /**
     * Year and month of the page on screen, kept in step by onPageScrolled; the tap handlers use
     * them to date the tapped cell.
     */
    private int currentYear, curentMonth;
    /**
     * Weekday (0 to 6) of the first of the month being built, which also equals the number of
     * leading cells on that page.
     */
    private int gril_week;
    /**
     * Grid cells that currently show a marker, kept so the clear button can hide them.
     */
    private ArrayList<View> fouceList = new ArrayList<>();
    /**
     * count is the selection stage: 1 means nothing is picked, 2 means a departure is picked in
     * two-date mode, and 3 means the selection is complete. todayPosition is today's cell index on
     * the first page.
     */
    private int count = 1, todayPosition;
    private RelativeLayout rl_one_path_head;
    private LinearLayout ll_go_back_head;
    /**
     * True for two-date mode, read from the "mutil" intent extra.
     */
    private boolean mutil;
    /**
     * Chooses the label text and, in single-date mode, the marker text.
     */
    private boolean isTicketInto;
    /**
     * These hold either the yyyy-MM-dd strings passed in the intent or year-month-day strings
     * built here with 年, 月 and 日. The clear handler tries the first form and falls back to the
     * second.
     */
    private String checkin, checkout;
    private TextView tv_checkin_date, tv_checkout_date, tv_checkin_week, tv_checkout_week, tv_count, tv_date;
    private TextView tv_one_path_date, tv_one_path_week;
    /**
     * Departure picked in two-date mode; a return is accepted only if it falls after this date.
     */
    private String currentDate;
    private List<View> viewList = null;
    /**
     * Maps each page index to the grid data behind that page, so tap handlers can look up the
     * tapped cell on the page being shown.
     */
    private Map<Integer, CalendarBean> dateMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the listeners and ensureUI use the views that findView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_calendar);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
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
        rl_one_path_head = (RelativeLayout) findViewById(R.id.rl_one_path_head);
        ll_go_back_head = (LinearLayout) findViewById(R.id.ll_go_back_head);
        tv_one_path_date = (TextView) findViewById(R.id.tv_one_path_date);
        tv_one_path_week = (TextView) findViewById(R.id.tv_one_path_week);
        tv_date = (TextView) findViewById(R.id.tv_date);
    }

    @Override
    public void bindListner() {
        // The arrows step the pager one page. ViewPager clamps the target to the existing pages.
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
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting count back to 1 restarts selection, so in two-date mode the next tap
                // sets the departure again.
                PlayCalendarActivity.this.count = 1;
                // This only hides the markers. Each entry is a grid cell that holds a tv_shape
                // view.
                for (int i = 0; i < fouceList.size(); i++) {
                    TextView tv_shape = (TextView) ((RelativeLayout) fouceList.get(i)).findViewById(R.id.tv_shape);
                    tv_shape.setVisibility(View.GONE);
                }
                // In two-date mode the dates go back to a default pair one day apart, built from
                // DateTimeUtil.getCurrentMonthCH, and the day count is recomputed.
                if (mutil) {
                    String currentMonthCH = DateTimeUtil.getCurrentMonthCH();
                    checkin = currentMonthCH;
                    checkout = DateTimeUtil.addDate(checkin, 1);
                    tv_checkin_date.setText(checkin.substring(5));
                    tv_checkout_date.setText(checkout.substring(5));
                    tv_one_path_date.setText(checkin.substring(5));
                    tv_checkin_week.setText(DateTimeUtil.CHGetWeek(checkin));
                    tv_checkout_week.setText(DateTimeUtil.CHGetWeek(checkout));
                    tv_one_path_week.setText(DateTimeUtil.CHGetWeek(checkin));
                    tv_count.setText("共" + DateTimeUtil.getTwoDayInterval(checkout, checkin) + "天");
                } else {
                    // In single-date mode checkin is unchanged and the header returns to it. It is
                    // read first as yyyy-MM-dd and, if that throws, as the character-delimited
                    // form, where substring(5) drops the four-digit year and 年.
                    try {
                        tv_one_path_date.setText(DateTimeUtil.anyStrToStr(checkin, "yyyy-MM-dd", "yyyy" + "年" + "MM" + "月" + "dd" + "日").substring(5));
                        tv_one_path_week.setText(DateTimeUtil.GetWeek(checkin, "yyyy-MM-dd"));
                    } catch (Exception e) {
                        tv_one_path_date.setText(checkin.substring(5));
                        tv_one_path_week.setText(DateTimeUtil.CHGetWeek(checkin));
                    }
                }

            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a finished selection (count 3) is posted; otherwise the user is asked to
                // pick the return date.
                if (count == 3) {
                    DafultMessageEvent dafultMessageEvent = new DafultMessageEvent();
                    dafultMessageEvent.TAG = "PlayCalendarActivity";
                    try {
                        // Single-date mode stores its pick in checkout, so that value is sent as
                        // checkin. If a conversion throws, the activity still closes but nothing
                        // is posted.
                        if (mutil) {
                            dafultMessageEvent.checkin = DateTimeUtil.strTostr(checkin);
                            dafultMessageEvent.checkout = DateTimeUtil.strTostr(checkout);
                        } else {
                            dafultMessageEvent.checkin = DateTimeUtil.strTostr(checkout);
                        }
                        EventBus.getDefault().post(dafultMessageEvent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    showMessage("请选择返程日期");
                }
            }
        });
    }


    @Override
    public void ensureUI() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        // "mutil" selects two-date mode, "isTicketInto" selects the labels, and
        // "checkIn"/"checkOut" are optional starting dates that are later parsed as yyyy-MM-dd.
        mutil = getIntent().getBooleanExtra("mutil", false);
        isTicketInto = getIntent().getBooleanExtra("isTicketInto", false);
        checkin = getIntent().getStringExtra("checkIn");
        checkout = getIntent().getStringExtra("checkOut");
        if (mutil) {
            rl_one_path_head.setVisibility(View.GONE);
            ll_go_back_head.setVisibility(View.VISIBLE);
        } else {
            rl_one_path_head.setVisibility(View.VISIBLE);
            ll_go_back_head.setVisibility(View.GONE);
        }
        if (isTicketInto) {
            tv_date.setText("返程日期");
        } else {
            tv_date.setText("出发日期");
        }
        // The day count is shown only when both dates arrive; setVpContent sets it again after
        // formatting them.
        if ((checkin != null) && (checkout != null)) {
            tv_count.setText("共" + DateTimeUtil.getTwoDayIntervalBy(checkout, checkin) + "天");
        }
        setVpContent();
    }

    private void setVpContent() {
        viewList = new ArrayList<>();
        dateMap = new HashMap<>();
        // getCurrentMonth is read as yyyyMMdd: characters 0 to 3 are the year, 4 and 5 the month,
        // and the rest the day, so month text "03" becomes 3.
        String currentMonth = DateTimeUtil.getCurrentMonth();
        int todayYear = Integer.valueOf(currentMonth.substring(0, 4));
        int todayMonth = Integer.valueOf(currentMonth.substring(4, 6));
        int todayDay = Integer.valueOf(currentMonth.substring(6));
        // Dates from the intent are shown as month and day. Each is formatted as yyyy年MM月dd日 and
        // its first five characters (year and 年) are cut. If parsing fails, the headers keep their
        // layout text.
        if ((checkin != null) && (checkout != null)) {
            try {
                tv_checkin_date.setText(DateTimeUtil.anyStrToStr(checkin, "yyyy-MM-dd", "yyyy" + "年" + "MM" + "月" + "dd" + "日").substring(5));
                tv_checkout_date.setText(DateTimeUtil.anyStrToStr(checkout, "yyyy-MM-dd", "yyyy" + "年" + "MM" + "月" + "dd" + "日").substring(5));
                tv_one_path_date.setText(DateTimeUtil.anyStrToStr(checkin, "yyyy-MM-dd", "yyyy" + "年" + "MM" + "月" + "dd" + "日").substring(5));
                tv_checkin_week.setText(DateTimeUtil.GetWeek(checkin, "yyyy-MM-dd"));
                tv_checkout_week.setText(DateTimeUtil.GetWeek(checkout, "yyyy-MM-dd"));
                tv_one_path_week.setText(DateTimeUtil.GetWeek(checkin, "yyyy-MM-dd"));
                tv_count.setText("共" + DateTimeUtil.getTwoDayInterval(checkout, checkin) + "天");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Without both dates, the departure defaults to today and the return to the next day.
            // Month and day are not zero-padded here, unlike dates built from taps.
            checkin = todayYear + "年" + todayMonth + "月" + todayDay + "日";
            checkout = DateTimeUtil.addDate(checkin, 1);
            tv_checkin_date.setText(checkin.substring(5));
            tv_checkout_date.setText(checkout.substring(5));
            tv_one_path_date.setText(checkin.substring(5));
            tv_checkin_week.setText(DateTimeUtil.CHGetWeek(checkin));
            tv_checkout_week.setText(DateTimeUtil.CHGetWeek(checkout));
            tv_one_path_week.setText(DateTimeUtil.CHGetWeek(checkin));
            tv_count.setText("共" + DateTimeUtil.getTwoDayInterval(checkout, checkin) + "天");
        }
        // Both pairs start at today's month: the select pair advances as pages are built, and the
        // current pair follows the pager.
        selectYear = todayYear;
        selectMonth = todayMonth;
        currentYear = todayYear;
        curentMonth = todayMonth;
        tv_currentdate.setText(currentYear + "年" + curentMonth + "月");
        // Ten month pages are built, with page 0 being the current month.
        for (int i = 0; i < 10; i++) {
            View view = View.inflate(mContext, R.layout.grid_calendar, null);
            HeadGridView gridview = (HeadGridView) view.findViewById(R.id.gridview);
            gril_week = getWeek(selectYear, selectMonth, 1);//当前月1号是周几
            // Page 0 disables days before today and marks today's cell. The leading cell count
            // equals the weekday of the 1st, so today sits at gril_week + todayDay - 1. For
            // example, a month that starts on Wednesday (3) with today the 10th puts today at
            // index 12.
            if (i == 0) {
                todayPosition = gril_week + todayDay - 1;
                CalendarBean dateList = getDateList(selectYear, selectMonth, todayDay);
                dateMap.put(i, dateList);
                // The same field is reused for every page. Each adapter is set on its own grid
                // before the next one is created.
                dateAdapter = new CommonAdapter<calendarDate>(mContext, dateList.dateList, R.layout.item_grid_calendar) {
                    @Override
                    public void convert(ViewHolder helper, calendarDate calendarDate, int position) {
                        helper.setText(R.id.tv_date, calendarDate.date + "");
                        helper.setViewEnable(R.id.tv_date, calendarDate.check);
                        helper.setViewEnable(R.id.rl_main, calendarDate.check);
                        // Only page 0's adapter makes this comparison, so other pages never show
                        // the 今 marker.
                        if (position == todayPosition) {
                            helper.setText(R.id.tv_date, "今");
                            helper.setTextColorAndSize(R.id.tv_date, Color.parseColor("#fc8261"), 20.0F);
                        }
                    }
                };
            } else {
                CalendarBean dateList = getDateList(selectYear, selectMonth, 0);
                dateMap.put(i, dateList);
                dateAdapter = new CommonAdapter<calendarDate>(mContext, dateList.dateList, R.layout.item_grid_calendar) {
                    @Override
                    public void convert(ViewHolder helper, calendarDate calendarDate, int position) {
                        helper.setText(R.id.tv_date, calendarDate.date + "");
                        helper.setViewEnable(R.id.tv_date, calendarDate.check);
                        helper.setViewEnable(R.id.rl_main, calendarDate.check);
                    }
                };
            }

            // The listener finds the data through the pager's current item, not this loop's index,
            // and dates the cell with currentYear/curentMonth. Both must therefore match the page
            // on screen.
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In two-date mode, the first tap sets the departure and the second sets the
                    // return.
                    if (mutil) {
                        // Only an enabled cell can be a departure. This excludes leading cells,
                        // trailing cells and days before today.
                        if ((count == 1) && (dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).check)) {
                            RelativeLayout relativeLayout = (RelativeLayout) view;
                            TextView tv_shape = (TextView) relativeLayout.findViewById(R.id.tv_shape);
                            tv_shape.setText("出");
                            tv_shape.setVisibility(View.VISIBLE);
                            fouceList.add(relativeLayout);
                            count = 2;
                            String month = curentMonth + "";
                            String date = dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).date + "";
                            // Month and day are zero-padded to two digits, so month 3 and day 7
                            // give 03月07日.
                            currentDate = currentYear + "年" + (month.length() > 1 ? month : "0" + month) + "月" + (date.length() > 1 ? date : "0" + date) + "日";
                            checkin = currentDate;
                            tv_checkin_date.setText(currentDate.substring(5));
                            tv_checkin_week.setText(DateTimeUtil.CHGetWeek(currentDate));
                            tv_one_path_date.setText(currentDate.substring(5));
                            tv_one_path_week.setText(DateTimeUtil.CHGetWeek(currentDate));
                        } else if (count == 2) {
                            // A disabled cell before the page's first trailing cell is rejected.
                            // A disabled cell at or after it is read as a trailing cell, that is,
                            // a day in the following month.
                            if ((!dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).check) && (position < Integer.parseInt(dateMap.get(vp_calendar.getCurrentItem()).nextMonth))) {
                                showMessage("请选择正确的时间");
                            } else {
                                String year;
                                String month;
                                // Trailing cells belong to the next month. After December the year
                                // also moves on, so a trailing cell under month 12 gives month 1
                                // of the following year.
                                if ((!dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).check) && (position >= Integer.parseInt(dateMap.get(vp_calendar.getCurrentItem()).nextMonth))) {
                                    if (curentMonth != 12) {
                                        year = currentYear + "";
                                        month = (curentMonth + 1) + "";
                                    } else {
                                        year = (currentYear + 1) + "";
                                        month = 1 + "";
                                    }
                                } else {
                                    year = currentYear + "";
                                    month = curentMonth + "";
                                }
                                String date = dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).date + "";
                                String currentYearMonth = year + "年" + (month.length() > 1 ? month : "0" + month) + "月" + (date.length() > 1 ? date : "0" + date) + "日";
                                // The return must come after the departure. A
                                // DateTimeUtil.getTwoDayInterval result of zero or less is
                                // rejected and leaves the state unchanged.
                                if (DateTimeUtil.getTwoDayInterval(currentYearMonth, currentDate) <= 0) {
                                    showMessage("请选择正确的时间");
                                } else {
                                    checkout = currentYearMonth;
                                    RelativeLayout relativeLayout = (RelativeLayout) view;
                                    TextView tv_shape = (TextView) relativeLayout.findViewById(R.id.tv_shape);
                                    tv_shape.setText("返");
                                    tv_shape.setVisibility(View.VISIBLE);
                                    tv_checkout_date.setText(checkout.substring(5));
                                    tv_checkout_week.setText(DateTimeUtil.CHGetWeek(checkout));
                                    tv_count.setText("共" + DateTimeUtil.getTwoDayInterval(checkout, checkin) + "天");
                                    fouceList.add(relativeLayout);
                                    // count 3 ends selection; later taps fall through both
                                    // branches and do nothing until clear resets count.
                                    count = 3;
                                }
                            }
                        }
                    } else {
                        // Single-date mode accepts one pick, stored in checkout. Once count is 3,
                        // further taps are ignored until clear resets it.
                        if (!(count == 3)) {
                            if ((!dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).check) && (position < Integer.parseInt(dateMap.get(vp_calendar.getCurrentItem()).nextMonth))) {
                                showMessage("请选择正确的时间");
                            } else {
                                String year;
                                String month;
                                if ((!dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).check) && (position >= Integer.parseInt(dateMap.get(vp_calendar.getCurrentItem()).nextMonth))) {
                                    if (curentMonth != 12) {
                                        year = currentYear + "";
                                        month = (curentMonth + 1) + "";
                                    } else {
                                        year = (currentYear + 1) + "";
                                        month = 1 + "";
                                    }
                                } else {
                                    year = currentYear + "";
                                    month = curentMonth + "";
                                }
                                String date = dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).date + "";
                                String currentYearMonth = year + "年" + (month.length() > 1 ? month : "0" + month) + "月" + (date.length() > 1 ? date : "0" + date) + "日";
                                // The pick is checked against today instead of a departure. An
                                // interval of zero or less to today's date is rejected.
                                String currenDate = DateTimeUtil.anyDateToStr(DateTimeUtil.gainCurrentDate(), "yyyy" + "年" + "MM" + "月" + "dd" + "日");
                                if (DateTimeUtil.getTwoDayInterval(currentYearMonth, currenDate) <= 0) {
                                    showMessage("请选择正确的时间");
                                } else {
                                    checkout = currentYearMonth;
                                    RelativeLayout relativeLayout = (RelativeLayout) view;
                                    TextView tv_shape = (TextView) relativeLayout.findViewById(R.id.tv_shape);
                                    // The marker reads 返 when opened for a return leg and 出
                                    // otherwise, matching the label set in ensureUI.
                                    if (isTicketInto) {
                                        tv_shape.setText("返");
                                    } else {
                                        tv_shape.setText("出");
                                    }
                                    tv_shape.setVisibility(View.VISIBLE);
                                    // Only the one-path header changes here; checkin keeps its
                                    // earlier value.
                                    tv_one_path_date.setText(checkout.substring(5));
                                    tv_one_path_week.setText(DateTimeUtil.CHGetWeek(checkout));
                                    fouceList.add(relativeLayout);
                                    count = 3;
                                }
                            }
                        }
                    }
                }
            });
            gridview.setAdapter(dateAdapter);
            viewList.add(view);
            // The next page shows the following month, with December rolling over to January of
            // the next year.
            if (selectMonth == 12) {
                selectYear++;
                selectMonth = 1;
            } else {
                selectMonth++;
            }
        }
        AdViewPagerAdapter adViewPagerAdapter = new AdViewPagerAdapter(viewList);
        vp_calendar.setAdapter(adViewPagerAdapter);
        // The offscreen limit equals the page count, so ViewPager does not destroy pages as the
        // user moves away from them.
        vp_calendar.setOffscreenPageLimit(viewList.size());

        vp_calendar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last position seen, used to tell a forward move from a backward one.
            private int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each change of position moves the shown month by one. Moving forward from
                // December goes to January of the next year, and moving back from January goes to
                // December of the previous year.
                if (position > currentPosition) {
                    currentPosition = position;
                    if (curentMonth != 12) {
                        curentMonth += 1;
                    } else {
                        currentYear += 1;
                        curentMonth = 1;
                    }
                } else if (position < currentPosition) {
                    if (curentMonth != 1) {
                        curentMonth -= 1;
                    } else {
                        currentYear -= 1;
                        curentMonth = 12;
                    }
                    currentPosition = position;
                }
                tv_currentdate.setText(currentYear + "年" + curentMonth + "月");
            }

            @Override
            public void onPageSelected(int position) {
                // The left arrow is hidden on the first page and the right arrow on the last;
                // middle pages show both.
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
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Builds a 42-cell grid. It holds disabled closing days of the previous month, then this
     * month's days, then disabled days of the next month numbered from 1. A positive check_date
     * disables the days before it. lastMonth records the index of the last leading cell and is
     * left unset when the month starts on weekday 0; nextMonth records the index of the first
     * trailing cell. Example: a 31-day month starting on weekday 2 after a 30-day month gives 29,
     * 30, then days 1 to 31 at indexes 2 to 32, nextMonth "33", and 9 trailing cells.
     */
    private CalendarBean getDateList(int year, int month, int check_date) {
        CalendarBean calendarBean = new CalendarBean();
        ArrayList<calendarDate> dateList = new ArrayList<>();
        int week_first = getWeek(year, month, 1);  // 当前月第一天是周几
        if (week_first != 0) {
            int month_last;
            if (month == 1) {
                month_last = DateTimeUtil.getMonthLastDay(year - 1, 12);
            } else {
                month_last = DateTimeUtil.getMonthLastDay(year, month - 1);
            }
            // Counting i down makes the previous month's days ascend, so they end on its last day.
            for (int i = week_first; i > 0; i--) {
                dateList.add(new calendarDate(month_last - i + 1, false));
            }
            calendarBean.lastMonth = (dateList.size() - 1) + "";
        }
        int month_now = DateTimeUtil.getMonthLastDay(year, month);
        for (int i = 1; i <= month_now; i++) {
            // A check_date of 0 enables every day; page 0 passes today's day.
            if (check_date > 0) {
                if (i < check_date) {
                    dateList.add(new calendarDate(i, false));
                } else {
                    dateList.add(new calendarDate(i, true));
                }
            } else {
                dateList.add(new calendarDate(i, true));
            }
        }
        calendarBean.nextMonth = (dateList.size()) + "";
        // 42 minus the leading and month days gives the trailing count, so every page has the same
        // number of cells.
        int next = 42 - week_first - month_now;
        for (int i = 1; i <= next; i++) {
            dateList.add(new calendarDate(i, false));
        }
        calendarBean.dateList = dateList;
        return calendarBean;
    }

    //得到某天是周几（0为周日）
    private int getWeek(int year, int month, int day) {
        // The numbers are joined with dashes and no zero padding, and SimpleDateFormat still
        // parses one-digit fields. Calendar.DAY_OF_WEEK runs from 1 to 7 starting on Sunday, so
        // subtracting 1 gives 0 to 6. A parse failure yields 0.
        int weekday;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cd = Calendar.getInstance();
        String strdate = year + "-" + month + "-" + day;
        try {
            cd.setTime(formatter.parse(strdate));
            weekday = cd.get(Calendar.DAY_OF_WEEK) - 1;
        } catch (ParseException e) {
            e.printStackTrace();
            weekday = 0;
        }
        return weekday;
    }

}
