/*
 * Lets the user pick a check-in and check-out date from ten month grids in a ViewPager, or only a
 * check-out after a check-in passed in, and posts the result on the default EventBus. onCreate
 * finds the views, binds the arrow, close, clear and confirm buttons, then reads the intent extras
 * and builds the pages through setVpContent, which uses getDateList and getWeek to lay out each
 * 42-cell month. A shared stage counter, count, runs from 1 to 3 as dates are tapped; clear resets
 * it and confirm posts only at 3. The page listener moves the header year and month, and the tap
 * handlers read them to turn a tapped cell into a full date.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NewCalendarActivity extends FLActivity {

    private ViewPager vp_calendar;
    private TextView tv_currentdate;
    private ImageButton img_left, img_right, img_back;
    private Button img_clear;
    private TextView tv_checkin_date;
    private TextView tv_checkin_week;
    private TextView tv_checkout_date;
    private TextView tv_checkout_week;
    private TextView tv_count;
    private Button btn_confirm;

    /**
     * Month cursor for page building: starts at the current month and moves on one month per page
     * in setVpContent.
     */
    private int selectYear;
    private int selectMonth;
    /**
     * Weekday index of the 1st of the month being built, which is also the number of leading
     * previous-month cells in its grid.
     */
    private int gril_week;
    private int todayPosition; //今天所在month中的位置
    /**
     * Year and month of the page in view; the page listener moves them and the tap handlers read
     * them to give a tapped day its year and month.
     */
    private int currentYear;
    private int curentMonth;
    CommonAdapter<calendarDate> dateAdapter;
    /**
     * Grid data per page, keyed by page index 0 to 9, so a click handler can look up the cells of
     * the page vp_calendar reports as current.
     */
    private Map<Integer, CalendarBean> dateMap;

    /**
     * Selection stage: 1 means nothing picked, 2 means a check-in was tapped in range mode, 3
     * means a check-out is set and confirm may post.
     */
    private int count = 1 ;

    /**
     * Cells that got an 入, 返 or 离 marker, kept so the clear button can hide those markers again.
     */
    private ArrayList<View> fouceList= new ArrayList<>();

    private List<View> viewList = null;

    /**
     * Chooses the TAG put on the posted event; read from the isDetailEnter extra.
     */
    private boolean isDetailEnter = false;

    /**
     * Check-in built from a tap in range mode, zero padded as yyyy年MM月dd日; the second tap measures
     * its interval from this value.
     */
    private String currentDate;
    /**
     * checkin and checkout start as the checkIn and checkOut extras, which setVpContent parses as
     * yyyy-MM-dd; dates picked or reset here are written in the 年月日 form instead, which is why
     * single-date code runs checkin through anyStrToStr before using it.
     */
    private String checkin;
    private String checkout;

    private boolean mutil;
    private Toolbar toolbar;

    /**
     * 初始化控件
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_calendar);
        // The three hooks run in this order because ensureUi and setVpContent write to the views
        // that linkUiVar looks up, and the listeners need those views to exist.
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
        img_back = (ImageButton)findViewById(R.id.img_back);
        img_clear = (Button) findViewById(R.id.img_clear);
        tv_checkin_date = (TextView)findViewById(R.id.tv_checkin_date);
        tv_checkin_week = (TextView)findViewById(R.id.tv_checkin_week);
        tv_checkout_date = (TextView)findViewById(R.id.tv_checkout_date);
        tv_checkout_week = (TextView)findViewById(R.id.tv_checkout_week);
        tv_count = (TextView)findViewById(R.id.tv_count);
        btn_confirm = (Button)findViewById(R.id.btn_confirm);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void bindListener() {
        //向左选择月份
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving the pager one page back fires the page listener, which steps the header
                // month back by one.
                int ite = vp_calendar.getCurrentItem();
                vp_calendar.setCurrentItem(ite - 1);
            }
        });

        //向右选择月份
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ite = vp_calendar.getCurrentItem();
                vp_calendar.setCurrentItem(ite + 1);
            }
        });

        //关闭时间选择界面
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //清除已经选择的时间
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to stage 1, so the next tap starts a new range in range mode or picks a new
                // check-out in single-date mode.
                count = 1;
                for (int i = 0 ; i < fouceList.size(); i++){
                    // Each stored view is a grid cell whose tv_shape child shows the marker; only
                    // that child is hidden.
                    RelativeLayout rl_main = (RelativeLayout) fouceList.get(i);
                    TextView tv_sharp = (TextView)rl_main.findViewById(R.id.tv_shape);
                    tv_sharp.setVisibility(View.GONE);
                }
                // Range mode resets to a one-night stay from DateTimeUtil.getCurrentMonthCH to the
                // day after; substring(5) drops the four year digits and 年 so only month and day
                // show.
                if (mutil){
                    String month = DateTimeUtil.getCurrentMonthCH();
                    checkin = month;
                    checkout = DateTimeUtil.addDate(checkin,1);
                    tv_checkin_date.setText(checkin.substring(5));
                    tv_checkout_date.setText(checkout.substring(5));
                    tv_checkin_week.setText(DateTimeUtil.CHGetWeek(checkin));
                    tv_checkout_week.setText(DateTimeUtil.CHGetWeek(checkout));
                    tv_count.setText("共"+ DateTimeUtil.getTwoDayInterval(checkout,checkin) + "晚");
                }else {
                    // Single-date mode keeps the intent's check-in and resets check-out to the day
                    // after it, converting check-in from yyyy-MM-dd first; a conversion error is
                    // printed and the labels stay as they were.
                    try {
                        checkout = DateTimeUtil.addDate(DateTimeUtil.anyStrToStr(checkin, "yyyy-MM-dd", "yyyy年MM月dd日"), 1);
                        tv_checkout_date.setText(checkout.substring(5));
                        tv_checkout_week.setText(DateTimeUtil.CHGetWeek(checkout));
                        tv_count.setText("共"+ DateTimeUtil.getTwoDayInterval(checkout,DateTimeUtil.anyStrToStr(checkin, "yyyy-MM-dd", "yyyy年MM月dd日")) + "日");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //确认时间的选择
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a complete selection is sent; at stage 1 or 2 the user gets a message and
                // the screen stays open.
                if (count == 3) {
                    DafultMessageEvent messageEvent = new DafultMessageEvent();
                    if (isDetailEnter) {
                        messageEvent.TAG = "DetailCalendarActivity";
                    }else {
                        messageEvent.TAG = "NewCalendarActivity";
                    }
                    try {
                        // In range mode checkin was written here in the 年月日 form and goes through
                        // strTostr like checkout; in single-date mode it is still the intent's
                        // string and is sent unchanged.
                        if (mutil){
                            messageEvent.checkin  = DateTimeUtil.strTostr(checkin);
                        }else {
                            messageEvent.checkin = checkin;
                        }
                        messageEvent.checkout = DateTimeUtil.strTostr(checkout);
                        EventBus.getDefault().post(messageEvent);
                        NewCalendarActivity.this.finish();
                    }catch (Exception e){
                        e.printStackTrace();
                        NewCalendarActivity.this.finish();
                    }
                }else{
                    showMessage("请输入正确的时间");
                }
            }
        });

    }

    /**
     * 获取传递值并初始化界面
     */
    @Override
    public void ensureUi() {
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();
        mutil = getIntent().getBooleanExtra("mutil",false); //false为单日期
        checkin = getIntent().getStringExtra("checkIn");
        checkout = getIntent().getStringExtra("checkOut");
        isDetailEnter = getIntent().getBooleanExtra("isDetailEnter",false);
        // The night count is set here only when both extras came in; setVpContent fills the other
        // labels.
        if (checkin != null && checkout != null){
            tv_count.setText("共"+ DateTimeUtil.getTwoDayIntervalBy(checkout,checkin) + "晚");
        }
        setVpContent();
    }

    /**
     * 设置ViewPager
     */
    private void setVpContent(){

        viewList= new ArrayList<>();
        dateMap = new HashMap<>();

        // getCurrentMonth is read as an eight-digit yyyyMMdd string: characters 0 to 4 give the
        // year, 4 to 6 the month and the rest the day.
        String currentMonth =   DateTimeUtil.getCurrentMonth();
        int year = Integer.valueOf(currentMonth.substring(0, 4));
        int month = Integer.valueOf(currentMonth.substring(4, 6));
        int day = Integer.valueOf(currentMonth.substring(6));
        // With an intent check-in, both extras are parsed as yyyy-MM-dd and shown as month and day
        // plus weekday; a parse error is printed and the labels keep what they had.
        if(checkin != null){
            tv_checkin_week.setText(checkin);
            try {
                tv_checkin_date.setText(DateTimeUtil.anyStrToStr(checkin,"yyyy-MM-dd","yyyy年MM月dd日").substring(5));
                tv_checkout_date.setText(DateTimeUtil.anyStrToStr(checkout,"yyyy-MM-dd","yyyy年MM月dd日").substring(5));
                tv_checkin_week.setText(DateTimeUtil.GetWeek(checkin,"yyyy-MM-dd"));
                tv_checkout_week.setText(DateTimeUtil.GetWeek(checkout,"yyyy-MM-dd"));
                tv_count.setText("共"+ DateTimeUtil.getTwoDayIntervalBy(checkout,checkin) + "晚");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
                // Without extras the default is today to tomorrow; this check-in is not zero
                // padded, so month 3 and day 5 give 3月5日 after the year.
                checkin = year +"年"+ month +"月"+ day +"日";
                checkout = DateTimeUtil.addDate(checkin,1);
                tv_checkin_date.setText(checkin.substring(5));
                tv_checkout_date.setText(checkout.substring(5));
                tv_checkin_week.setText(DateTimeUtil.CHGetWeek(checkin));
                tv_checkout_week.setText(DateTimeUtil.CHGetWeek(checkout));
                tv_count.setText("共"+ DateTimeUtil.getTwoDayInterval(checkout,checkin) + "晚");
        }

        // Both pairs start at today's month because page 0 is the current month; the select pair
        // then advances in the loop while the current pair follows the pager.
        selectYear = year;
        selectMonth= month;
        currentYear = year;
        curentMonth = month;

        tv_currentdate.setText(currentYear + "年" + curentMonth + "月");

        // Ten pages are built, one per month from the current one, each with its own grid, cell
        // list in dateMap and adapter.
        for(int i =0;i < 10; i++){
            View view = View.inflate(mContext,R.layout.grid_calendar,null);
            HeadGridView gridView = (HeadGridView) view.findViewById(R.id.gridview);
            // Computed before the branch so page 0 can place today's cell from it.
            gril_week = getWeek(selectYear,selectMonth,1);

            if (i == 0){
                // Leading cells fill indices 0 to gril_week-1, so day d sits at gril_week+d-1; if
                // the 1st has weekday index 3, the 15th is at 17.
                todayPosition =  gril_week  + day -1;

                // Passing today as stopDate disables the earlier days of the current month, so
                // they can't be picked.
                CalendarBean dateList = getDateList(selectYear,selectMonth,day);
                dateMap.put(i,dateList);
                dateAdapter = new CommonAdapter<calendarDate>(mContext,dateList.dateList,R.layout.item_grid_calendar) {
                    @Override
                    public void convert(ViewHolder holder, calendarDate data, int position) {
                        holder.setText(R.id.tv_date,data.date+"");
                        holder.setViewEnable(R.id.tv_date,data.check);
                        holder.setViewEnable(R.id.rl_main,data.check);
                        // Only page 0's adapter marks today, replacing the number with 今 in a
                        // larger colored font.
                        if (position == todayPosition){
                            holder.setText(R.id.tv_date,"今");
                            holder.setTextColorAndSize(R.id.tv_date, Color.parseColor("#fc8261"),20);
                        }
                    }
                };
            }else {
                // Later pages pass 0 as stopDate, so every day of their month is enabled.
                CalendarBean dateList = getDateList(selectYear,selectMonth,0);
                dateMap.put(i,dateList);
                dateAdapter = new CommonAdapter<calendarDate>(mContext,dateList.dateList,R.layout.item_grid_calendar) {
                    @Override
                    public void convert(ViewHolder holder, calendarDate data, int position) {
                        holder.setText(R.id.tv_date,data.date+"");
                        holder.setViewEnable(R.id.tv_date,data.check);
                        holder.setViewEnable(R.id.rl_main,data.check);
                    }
                };
            }

            // The listener reads the cells of vp_calendar's current page rather than the loop
            // index, and relies on the header month fields matching that page.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (mutil){
                        // First tap in range mode: only an enabled cell of the shown month starts
                        // a selection; a disabled cell at stage 1 is ignored with no message.
                        if (count == 1 && dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).check) {
                            RelativeLayout rl_main = (RelativeLayout)view;
                            TextView tv_sharp = (TextView)rl_main.findViewById(R.id.tv_shape);
                            tv_sharp.setText("入");
                            tv_sharp.setVisibility(View.VISIBLE);
                            fouceList.add(rl_main);
                            count = 2;
                            String month = ""+curentMonth;
                            String day = ""+ dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).date;
                            // Zero padding keeps the yyyy年MM月dd日 layout, so month 3 and day 5 give
                            // 03月05日 after substring(5).
                            currentDate =  currentYear+"年"+ (month.length()<=1?"0"+month:month) +"月"+(day.length()<=1?"0"+day:day)+"日";
                            checkin = currentDate;
                            tv_checkin_date.setText(currentDate.substring(5));
                            tv_checkin_week.setText(DateTimeUtil.CHGetWeek(currentDate));
                        } else if (count == 2){
                            String currentrealYear;
                            String currentrealMonth;

                            // A disabled cell at or past this page's nextMonth index is a trailing cell of
                            // the next month, so the month moves on by one, and December moves to
                            // January of the next year.
                            if (dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).check || position >= Integer.parseInt(dateMap.get(vp_calendar.getCurrentItem()).nextMonth)){
                                if (dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).check){
                                    currentrealYear = currentYear + "";
                                    currentrealMonth = curentMonth + "";
                                }else {
                                    if (curentMonth != 12){
                                        currentrealYear = currentYear + "";
                                        currentrealMonth = (curentMonth + 1) + "";
                                    }else {
                                        currentrealYear = (currentYear + 1) + "";
                                        currentrealMonth = 1 + "";
                                    }
                                }
                                String day = dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).date + "";
                                String currentdate = currentrealYear + "年" + (currentrealMonth.length() <= 1 ? "0" + currentrealMonth : currentrealMonth) + "月" + (day.length() <= 1 ? "0" + day : day) + "日";
                                // Day count from the check-in to the tapped date; 0 or less, the
                                // same day or earlier, is refused and the stage stays at 2.
                                long interval = DateTimeUtil.getTwoDayInterval(currentdate, currentDate);
                                if (interval <= 0){
                                    showMessage("请选择正确的时间");
                                }else{
                                    checkout = currentdate;
                                    RelativeLayout rl_main = (RelativeLayout)view;
                                    TextView tv_sharp = (TextView)rl_main.findViewById(R.id.tv_shape);
                                    tv_sharp.setText("返");
                                    tv_sharp.setVisibility(View.VISIBLE);
                                    tv_checkout_date.setText(checkout.substring(5));
                                    tv_checkout_week.setText(DateTimeUtil.CHGetWeek(checkout));
                                    tv_count.setText("共"+ DateTimeUtil.getTwoDayInterval(checkout,checkin) + "天");
                                    fouceList.add(rl_main);
                                    count = 3;
                                }
                            }else {
                                // Disabled cells below nextMonth are previous-month days or, on
                                // page 0, days before today, and can't be picked.
                                showMessage("请选择正确的时间");
                            }

                        }
                    }else{
                        // Single-date mode: until stage 3 each tap tries to set check-out; after
                        // that taps are ignored until clear resets count.
                        if (count != 3) {
                            String currentrealYear;
                            String currentrealMonth;

                            // Same cell-to-month rule as range mode: enabled cells belong to the
                            // shown month, disabled cells from nextMonth on to the following
                            // month, and the rest are refused.
                            if (dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).check || position >= Integer.parseInt(dateMap.get(vp_calendar.getCurrentItem()).nextMonth)){
                                if (dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).check){
                                    currentrealYear = currentYear + "";
                                    currentrealMonth = curentMonth + "";
                                }else {
                                    if (curentMonth != 12){
                                        currentrealYear = currentYear + "";
                                        currentrealMonth = (curentMonth + 1) + "";
                                    }else {
                                        currentrealYear = (currentYear + 1) + "";
                                        currentrealMonth = 1 + "";
                                    }
                                }
                                String day = dateMap.get(vp_calendar.getCurrentItem()).dateList.get(position).date + "";
                                String currentdate = currentrealYear + "年" + (currentrealMonth.length() <= 1 ? "0" + currentrealMonth : currentrealMonth) + "月" + (day.length() <= 1 ? "0" + day : day) + "日";
                                long interval = 0;
                                try {
                                    // checkin is still in the intent's yyyy-MM-dd form here, so it
                                    // is converted before the interval is taken; an exception
                                    // skips the update and is printed.
                                    interval = DateTimeUtil.getTwoDayInterval(currentdate, DateTimeUtil.anyStrToStr(checkin,"yyyy-MM-dd","yyyy年MM月dd日"));
                                    if (interval <= 0){
                                        showMessage("请选择正确的时间");
                                    }else{
                                        count = 3;
                                        checkout = currentdate;
                                        RelativeLayout rl_main = (RelativeLayout)view;
                                        TextView tv_sharp = (TextView)rl_main.findViewById(R.id.tv_shape);
                                        tv_sharp.setText("离");
                                        tv_sharp.setVisibility(View.VISIBLE);
                                        tv_checkout_date.setText(checkout.substring(5));
                                        tv_checkout_week.setText(DateTimeUtil.CHGetWeek(checkout));
                                        tv_count.setText("共"+ DateTimeUtil.getTwoDayInterval(checkout,DateTimeUtil.anyStrToStr(checkin,"yyyy-MM-dd","yyyy年MM月dd日")) + "晚");
                                        fouceList.add(rl_main);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else {
                                showMessage("请选择正确的时间");
                            }

                        }
                    }
                }
            });

            // dateAdapter is reassigned on each pass, so after the loop the field refers to the
            // last page's adapter, while each grid keeps the one set here.
            gridView.setAdapter(dateAdapter);
            viewList.add(view);
            // Advance the cursor to the next page's month, rolling December into January of the
            // next year.
            if(selectMonth==12){
                selectYear++;
                selectMonth=1;
            }else{
                selectMonth++;
            }
        }
        AdViewPagerAdapter adapter = new AdViewPagerAdapter(viewList);
        vp_calendar.setAdapter(adapter);
        // Keeps up to ten pages on each side of the current one, so every built grid stays with
        // the pager while the user swipes.
        vp_calendar.setOffscreenPageLimit(viewList.size());

        vp_calendar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Index of the page last counted into the header month.
            private int currentPosition = 0;

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                // onPageScrolled fires many times per swipe; the month moves only when the
                // reported position differs from the stored one, by one month each time, with year
                // rollover either way, and the tap handlers read the result.
                if (position > currentPosition) {
                    currentPosition = position;
                    if (curentMonth != 12){
                        curentMonth++;
                    }else{
                        currentYear++;
                        curentMonth = 1;
                    }
                } else if (position < currentPosition) {
                    if (curentMonth != 1){
                        curentMonth--;
                    }else{
                        currentYear--;
                        curentMonth = 12;
                    }
                    currentPosition = position;
                }
                tv_currentdate.setText(currentYear + "年" + curentMonth + "月");
            }

            @Override
            public void onPageSelected(int position) {
                // Hides the left arrow on the first page and the right arrow on the last; any
                // middle page shows both.
                if (position == 0){
                    img_left.setVisibility(View.GONE);
                }else if (position == viewList.size()-1){
                    img_right.setVisibility(View.GONE);
                }else {
                    img_left.setVisibility(View.VISIBLE);
                    img_right.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 获取指定月份的日期列表
     */
    private CalendarBean getDateList(int year,int month,int stopDate){
        // Builds a 42-cell grid of six weeks: disabled closing days of the previous month, this
        // month's days (those before stopDate disabled when stopDate is above 0), then disabled
        // opening days of the next month. lastMonth stores the index of the last previous-month
        // cell and nextMonth the index of the first next-month cell, both as strings.
        CalendarBean calendarBean = new CalendarBean();
        ArrayList<calendarDate> dateList = new ArrayList<calendarDate>();

        // 在日期列表中，前面部分露出的上个月的日期
        int lastMonthDisplay= getWeek(year,month,1);
        int monthLast= 1;

        // A month whose 1st has weekday index 0 gets no leading cells and leaves lastMonth unset;
        // January takes the length of December of the year before.
        if (lastMonthDisplay != 0) {
            if (month == 1) {
                monthLast = DateTimeUtil.getMonthLastDay(year - 1, 12);
            } else {
                monthLast = DateTimeUtil.getMonthLastDay(year, month - 1);
            }
            // Counts down so the cells end on the previous month's last day: for a 30-day month
            // and three leading cells they are 28, 29 and 30, and lastMonth becomes 2.
            for (int i = lastMonthDisplay; i > 0; i--) {
                dateList.add(new calendarDate(monthLast - i + 1,false));
            }
            calendarBean.lastMonth = dateList.size()-1 + "";
        }

        // 获取本月1日-最后一日的日期列表
        int monthDay = DateTimeUtil.getMonthLastDay(year, month);
        for (int i= 1; i <= monthDay; i++) {
            if (stopDate > 0){
                if(i< stopDate){
                    dateList.add(new calendarDate(i,false));
                }else {
                    dateList.add(new calendarDate(i,true));
                }
            }else{
                dateList.add(new calendarDate(i,true));
            }
        }

        // Three leading cells plus 31 days give 34; the tap handlers compare with this index to
        // spot next-month cells.
        calendarBean.nextMonth = dateList.size() + "";

        // 计算可以从下月开始填充到列表中的天数
        int num = 42 - lastMonthDisplay - monthDay;
        for (int i= 1; i <= num; i++) {
            dateList.add(new calendarDate(i,false));
        }
        calendarBean.dateList = dateList;
        return calendarBean;
    }

    /**
     * 根据指定的日期返回星期几（0为星期日）
     */
    private int getWeek(int year, int month, int day) {
        // The parse accepts unpadded month and day because SimpleDateFormat ignores the letter
        // count for numbers when parsing; Calendar.DAY_OF_WEEK counts from 1, so subtracting 1
        // gives 0 to 6, and a parse error is printed and leaves 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String dateStr = year + "-" + month + "-" + day;
        int weekNo = 0;
        try {
            c.setTime(sdf.parse(dateStr));
            weekNo = c.get(Calendar.DAY_OF_WEEK) - 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return weekNo;
    }

}
