/*
 * Drives a hotel search screen with a city, a check-in/check-out date pair, a nearby search, a
 * phone-dial button and an advert strip. onCreate inflates the layout, wires all clicks to
 * onClick, sets the dates to today and tomorrow, starts the Baidu location client and requests
 * adverts. Tapping a date row builds the CDate calendar on first use. A picked day is checked,
 * then written into mStartDate or mEndDate, and the interval and weekday labels are rebuilt;
 * mIsAnimating blocks new show/hide calls until CDate's animation-end callback clears it. search()
 * sends the city and dates; on success it opens the list or map screen with the raw response, the
 * dates and the address that MyLocationListener fills from location fixes.
 */
package com.obbetor.sky.android.ui.tab;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obbetor.sky.android.R;
import com.obbetor.sky.android.ThankApplication;
import com.obbetor.sky.android.adapter.AdvertAdapter;
import com.obbetor.sky.android.bean.AddressInfo;
import com.obbetor.sky.android.bean.Favorable;
import com.obbetor.sky.android.bean.RequestFavorable;
import com.obbetor.sky.android.bean.RequestSearchHotel;
import com.obbetor.sky.android.bean.ResponseFavorable;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.bean.ResponseSearchHotel;
import com.obbetor.sky.android.calendar.CDate;
import com.obbetor.sky.android.common.Constant;
import com.obbetor.sky.android.common.UIHelper;
import com.obbetor.sky.android.common.WeekdayUtil;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.ui.MapActivity;
import com.obbetor.sky.android.ui.NearSkyActivity;
import com.obbetor.sky.android.ui.citylist.CityListActivity2;
import com.obbetor.sky.android.view.viewflow.ViewFlow;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The host calls the overridden lifecycle methods. onCreate must run first, because it builds
 * every view, Calendar and the location client that the other methods use.
 */
public class MainSearchView extends BaseContentView implements View.OnClickListener
{
    /**
     * Compared with DisplayMetrics.heightPixels in loadAdverts. On screens shorter than 800 pixels
     * no advert request is made, so the strip stays GONE.
     */
    private static final int SCREEN_HEIGHT_TO_ADVERT = 800;// 广告条最小的显示屏幕高度

    private static final String TAG = "MainSearchView";

    /**
     * Passed to search(). FLAG_TO_LIST and FLAG_TO_LIST_INSTEAD_MAP both open NearSkyActivity, but
     * FLAG_TO_LIST_INSTEAD_MAP takes the located city instead of the city text. FLAG_TO_MAP opens
     * MapActivity with the located city.
     */
    private static final int FLAG_TO_LIST = 1; // 去列表
    private static final int FLAG_TO_MAP = 2; // 去地图
    private static final int FLAG_TO_LIST_INSTEAD_MAP = 3; // 去地图要求去列表

    /**
     * The date-row clicks set this before calling showCalendar. showCalendar and the day-cell
     * listener read it to decide which date to edit; with 0, a picked day changes neither date.
     */
    private int mFlag_SelectDate = 0; // 记录选择的哪一个日期
    private static final int FLAG_START_DATE = 10;
    private static final int FLAG_END_DATE = 11;

    private Activity mactivity;

    /**
     * These are static, so all instances share them. They are decoded again on each onCreate and
     * handed to CDate as the background of the selected cell.
     */
    private static Bitmap Checkin_Cell_Bkg = null;
    private static Bitmap Checkout_Cell_Bkg = null;

    /**
     * mCurrentDate is the moment of onCreate and the earliest allowed check-in. mStartDate and
     * mEndDate hold the chosen stay, and mInterval is their whole-day difference from getInterval.
     */
    private Calendar mCurrentDate;
    private Calendar mStartDate;
    private Calendar mEndDate;
    private int mInterval = 1;

    private CDate mCDate;
    private View mCalendarView;

    private Button mBtn_Search;

    private TextView mTxt_City;
    private TextView mTxt_Location;
    private TextView mTxT_Interval;
    private TextView mTxt_MonthdayStart;
    private TextView mTxt_MonthdayEnd;
    private TextView mTxt_WeekdayStart;
    private TextView mTxt_WeekdayEnd;
    private TextView mtxt_phone_number;
    private RelativeLayout mRLayout_Whole;
    private ImageView mImgView_PhoneDial;

    private LinearLayout mLLayout_Arround;
    private LinearLayout mLLayout_City;
    private LinearLayout mLLayout_DateStart;
    private LinearLayout mLLayout_DateEnd;
    private LinearLayout mLLayout_CalendarContent;

    /**
     * True from the start of a show or hide until CDate reports that animation's end; while it is
     * set, showCalendar and hideCalendar do nothing.
     */
    private boolean mIsAnimating;

    private ViewFlow mAdvertFlow;

    public BDLocationListener myListener;

    /**
     * Created at construction, so the location callback and search() can use it without a null
     * check. city holds the located city and citySearch the city picked from the city list.
     */
    private AddressInfo mMyAddressInfo = new AddressInfo();
    public LocationClient mLocationClient;

    public MainSearchView(Activity activity, int tabId)
    {
        super(activity, tabId);
        mactivity = activity;
    }

    @Override
    public void onCreate()
    {
        mContentView = mActivity.getLayoutInflater().inflate(
                R.layout.activity_mainsearch, null);

        findViews();
        setListeners();

        // Start is a copy of now and end is one day later, so the first interval is 1 and the
        // screen opens on a one-night stay.
        mCurrentDate = Calendar.getInstance();
        mStartDate = Calendar.getInstance();
        mEndDate = Calendar.getInstance();
        mStartDate.setTimeInMillis(mCurrentDate.getTimeInMillis());
        mEndDate.setTimeInMillis(mCurrentDate.getTimeInMillis());
        mEndDate.add(Calendar.DATE, 1);
        mInterval = getInterval();

        mTxT_Interval.setText(mActivity.getString(
                R.string.mainsearch_data_interval, String.valueOf(mInterval)));

        mTxt_MonthdayStart.setText(String
                .valueOf(mStartDate.get(Calendar.DAY_OF_MONTH)));
        mTxt_MonthdayEnd.setText(String.valueOf(mEndDate
                .get(Calendar.DAY_OF_MONTH)));
        mTxt_WeekdayStart.setText(WeekdayUtil.getWeekday(mStartDate));
        mTxt_WeekdayEnd.setText(WeekdayUtil.getWeekday(mEndDate));

        Resources res = mActivity.getResources();

        mMonthDayStartTextColor = res.getColor(R.color.text_color_orange);
        mMonthDayEndTextColor = res.getColor(R.color.text_color_blue);
        mMonthDayDefaultTextColor = res.getColor(R.color.text_color_black);
        // Fixes from this client arrive in MyLocationListener; onStart asks for a fresh fix and
        // onDestroy stops the client.
        mLocationClient = new LocationClient(this.mActivity.getApplicationContext());     //声明LocationClient类
        myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        // The address is requested because MyLocationListener ignores any fix that has no city
        // name.
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        Checkin_Cell_Bkg = BitmapFactory.decodeResource(res,
                R.drawable.checkin_date_in_calendar);
        Checkout_Cell_Bkg = BitmapFactory.decodeResource(res,
                R.drawable.checkout_date_in_calendar);

        // The strip stays hidden unless setAdvertAdapter later receives at least one advert.
        mAdvertFlow.setVisibility(View.GONE);
        loadAdverts();
    }

    private int getInterval()
    {
        // Whole days between start and end, truncated: the millisecond difference divided by
        // 86,400,000. For example, the 10th at noon to the 12th at noon gives 2.
        long endDate = mEndDate.getTimeInMillis();
        long startDate = mStartDate.getTimeInMillis();
        return (int) ((endDate - startDate) / (24 * 3600 * 1000));
    }

    private void findViews()
    {
        View parent = mContentView;
        mRLayout_Whole = (RelativeLayout) parent.findViewById(R.id.relativeLayout);
        mLLayout_CalendarContent = (LinearLayout) parent.findViewById(R.id.ll_calendar);
        mImgView_PhoneDial = (ImageView) parent.findViewById(R.id.imgView_phone_dial);

        mAdvertFlow = (ViewFlow) parent.findViewById(R.id.viewflow);

        mBtn_Search = (Button) parent.findViewById(R.id.btn_search);

        mLLayout_Arround = (LinearLayout) parent.findViewById(R.id.lLayout_arround);
        mLLayout_City = (LinearLayout) parent.findViewById(R.id.lLayout_city);

        mTxt_City = (TextView) parent.findViewById(R.id.txt_city);
        mTxt_Location = (TextView) parent.findViewById(R.id.txt_location);
        mTxT_Interval = (TextView) parent.findViewById(R.id.txt_interval);
        mTxt_MonthdayStart = (TextView) parent
                .findViewById(R.id.txt_monthday_start);
        mTxt_MonthdayEnd = (TextView) parent
                .findViewById(R.id.txt_monthday_end);
        mTxt_WeekdayStart = (TextView) parent
                .findViewById(R.id.txt_weekday_start);
        mTxt_WeekdayEnd = (TextView) parent.findViewById(R.id.txt_weekday_end);

        mLLayout_DateStart = (LinearLayout) parent
                .findViewById(R.id.lLayout_date_start);
        mLLayout_DateEnd = (LinearLayout) parent
                .findViewById(R.id.lLayout_date_end);
        mtxt_phone_number = (TextView) parent.findViewById(R.id.txt_phone_number);
    }

    private void setListeners()
    {
        // Every source routes to onClick, which tells them apart by reference.
        mBtn_Search.setOnClickListener(this);

        mLLayout_Arround.setOnClickListener(this);
        mLLayout_City.setOnClickListener(this);
        mLLayout_DateStart.setOnClickListener(this);
        mLLayout_DateEnd.setOnClickListener(this);
        mLLayout_CalendarContent.setOnClickListener(this);
        mImgView_PhoneDial.setOnClickListener(this);
    }

    @Override
    public void onStart()
    {
        // requestLocation is only called on a started client; onCreate starts it, so after
        // onCreate this branch is the normal one.
        if (mLocationClient != null && mLocationClient.isStarted())
        {
            mLocationClient.requestLocation();
        }
        else
        {
            Log.d("LocSDK4", "locClient is null or not started");
        }
    }

    @Override
    public void refresh()
    {
    }

    private void loadAdverts()
    {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        if (dm.heightPixels >= SCREEN_HEIGHT_TO_ADVERT)
        {
            requestfavorable(new RequestFavorable());
        }
    }

    private void requestfavorable(RequestFavorable reqfavorable)
    {
        // A GET with no progress indicator, so the adverts load without blocking the screen.
        Request<ResponseFavorable> request = new Request<ResponseFavorable>(
                mActivity);
        request.setHttpMethod("get");
        request.setProgressShow(false);
        request.load(reqfavorable, new ICallback()
        {
            @Override
            public void callback(ResponseObject response, String result)
            {
                ResponseFavorable res = (ResponseFavorable) ResponseFavorable
                        .parse(result);
                if (res.isOk())
                {
                    List<Favorable> list = res.list;
                    // At most three adverts are shown. subList gives a view of the first three
                    // entries, so five results become indices 0 to 2.
                    int maxCount = 3;
                    if (res.list.size() > maxCount)
                    {
                        list = res.list.subList(0, maxCount);
                    }
                    setAdvertAdapter(list);
                }
                else
                {
                    // On failure the server's errMsg is shown and the strip stays GONE.
                    Toast.makeText(mActivity, res.errMsg, Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }

    private void setAdvertAdapter(List<Favorable> list)
    {
        // A null or empty list leaves the strip hidden.
        if (list != null && list.size() > 0)
        {
            AdvertAdapter adapter = new AdvertAdapter(mActivity, list);
            mAdvertFlow.setAdapter(adapter);
            // The side buffer equals the advert count and the strip advances every 3000 ms. The
            // start position is the count times 100, for example 300 for three adverts.
            mAdvertFlow.setmSideBuffer(list.size());
            mAdvertFlow.setTimeSpan(3000);
            mAdvertFlow.setSelection(list.size() * 100);
            mAdvertFlow.startAutoFlowTimer(); // 启动自动播放
            mAdvertFlow.setVisibility(View.VISIBLE);
        }
        else
        {
            mAdvertFlow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Views are matched by reference against the fields set in findViews.
        if (v == mLLayout_Arround)
        {
            MobclickAgent.onEvent(mActivity, "Button_nearbySearch");
            // A nearby search uses the located city rather than the city text box.
            search(FLAG_TO_LIST_INSTEAD_MAP);
        }
        else if (v == mLLayout_City)
        {
            MobclickAgent.onEvent(mActivity, "Button_cityList");//城市界面
            Intent intent = new Intent(mActivity, CityListActivity2.class);
            // The chosen city comes back through onActivityResult.
            mActivity.startActivityForResult(intent, Constant.REQUEST_CODE_CITY);
        }
        else if (v == mBtn_Search)
        {
            MobclickAgent.onEvent(mActivity, "Button_Search");
            search(FLAG_TO_LIST);
        }
        else if (v == mLLayout_DateStart)
        {
            mFlag_SelectDate = FLAG_START_DATE;
            showCalendar();
        }
        else if (v == mLLayout_DateEnd)
        {
            mFlag_SelectDate = FLAG_END_DATE;
            showCalendar();
        }
        else if (v == mLLayout_CalendarContent)
        {
            hideCalendar();
        }
        else if (v == mImgView_PhoneDial)
        {
            // The dialled number is whatever the phone text view currently shows.
            String phoneNumber = mtxt_phone_number.getText().toString();
            MobclickAgent.onEvent(mActivity, "Button_phoneDail");
            UIHelper.onPhoneDial(mactivity, R.string.messge_phone_dial, phoneNumber);
        }
    }

    /**
     * Static colors filled in onCreate. showCalendar tints the day number being edited, and
     * hideAnimationEnd restores both day numbers to the default color.
     */
    private static int mMonthDayStartTextColor = 0;
    private static int mMonthDayEndTextColor = 0;
    private static int mMonthDayDefaultTextColor = 0;

    private void showCalendar()
    {
        if (!mIsAnimating)
        {
            mIsAnimating = true;
            // The calendar is built on first use. initCDate also adds its view to
            // mLLayout_CalendarContent, which is why it runs only while mCDate is null.
            if (mCDate == null)
            {
                initCDate();
            }

            // The container must be visible before the show animation runs; showAnimationEnd keeps
            // it visible and clears mIsAnimating.
            mLLayout_CalendarContent.setVisibility(View.VISIBLE);

            if (mFlag_SelectDate == FLAG_START_DATE)
            {
                int month = mStartDate.get(Calendar.MONTH);
                int year = mStartDate.get(Calendar.YEAR);
                // The calendar switches page only when it shows a different month or year from the
                // date being edited, for example when a check-out falls in next month.
                if (mCDate.getCurrentMonth() != month
                        || mCDate.getCurrentYear() != year)
                {
                    mCDate.setCurrentYear(year);
                    mCDate.setCurrentMonth(month);
                }

                mCDate.setSelectedDayBkg(Checkin_Cell_Bkg);
                mTxt_MonthdayStart.setTextColor(mMonthDayStartTextColor);
                mCDate.setSelectedDay(mStartDate.getTimeInMillis());
            }
            else if (mFlag_SelectDate == FLAG_END_DATE)
            {
                int month = mEndDate.get(Calendar.MONTH);
                int year = mEndDate.get(Calendar.YEAR);
                if (mCDate.getCurrentMonth() != month
                        || mCDate.getCurrentYear() != year)
                {
                    mCDate.setCurrentYear(year);
                    mCDate.setCurrentMonth(month);
                }

                // The check-out cell gets its own background, and the end day number is tinted
                // blue while the calendar is open.
                mCDate.setSelectedDayBkg(Checkout_Cell_Bkg);
                mTxt_MonthdayEnd.setTextColor(mMonthDayEndTextColor);
                mCDate.setSelectedDay(mEndDate.getTimeInMillis());
            }
            mCDate.showCalendar(true);
        }
    }

    private void hideCalendar()
    {
        // Hiding keeps the container visible so the hide animation can be seen; hideAnimationEnd
        // then sets it GONE.
        if (!mIsAnimating)
        {
            mIsAnimating = true;
            if (mCDate == null)
            {
                initCDate();
            }

            mLLayout_CalendarContent.setVisibility(View.VISIBLE);
            mCDate.showCalendar(false);
        }
    }

    private void initCDate()
    {
        mCDate = new CDate(mActivity);
        mCalendarView = mCDate.getCalendarView();
        // These callbacks are the only place mIsAnimating is cleared, so every show or hide waits
        // for its animation to end.
        mCDate.setAnimationListener(new CDate.IAnimationListener()
        {
            @Override
            public void showAnimationStart()
            {
            }

            @Override
            public void showAnimationEnd()
            {
                mLLayout_CalendarContent.setVisibility(View.VISIBLE);
                mIsAnimating = false;
            }

            @Override
            public void hideAnimationStart()
            {
            }

            @Override
            public void hideAnimationEnd()
            {
                // Only the end of a hide makes the container GONE and resets both day numbers to
                // the default color that showCalendar changed.
                mLLayout_CalendarContent.setVisibility(View.GONE);
                mIsAnimating = false;
                mTxt_MonthdayEnd.setTextColor(mMonthDayDefaultTextColor);
                mTxt_MonthdayStart.setTextColor(mMonthDayDefaultTextColor);
            }
        });
        mCDate.setDayCellClickListener(new CDate.IDayCellClickListener()
        {
            @Override
            public void onSelected(Calendar date)
            {
                if (mFlag_SelectDate == FLAG_START_DATE)
                {
                    // The new start takes the picked year, month and day on mCurrentDate's time of
                    // day. Picking today therefore equals mCurrentDate and passes the check, while
                    // any earlier day shows a toast and leaves the calendar open.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(mCurrentDate.getTimeInMillis());
                    calendar.set(Calendar.MONTH, date.get(Calendar.MONTH));
                    calendar.set(Calendar.DAY_OF_MONTH,
                            date.get(Calendar.DAY_OF_MONTH));
                    calendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
                    if (calendar.getTimeInMillis() < mCurrentDate
                            .getTimeInMillis())
                    {
                        Toast.makeText(mActivity,
                                R.string.calendar_start_date_big_than_today,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mStartDate.setTimeInMillis(calendar.getTimeInMillis());
                    mTxt_MonthdayStart.setText(String.valueOf(mStartDate
                            .get(Calendar.DAY_OF_MONTH)));

                    // 更新离店时间
                    mEndDate.setTimeInMillis(mStartDate.getTimeInMillis());
                    // Check-out keeps the previous length of stay. For example, with mInterval 2
                    // and a new start on the 10th, check-out becomes the 12th.
                    mEndDate.add(Calendar.DATE, mInterval);
                    mTxt_MonthdayEnd.setText(String.valueOf(mEndDate
                            .get(Calendar.DAY_OF_MONTH)));
                }
                else if (mFlag_SelectDate == FLAG_END_DATE)
                {
                    // The new end takes mStartDate's time of day. The same day as start is
                    // therefore equal and rejected, so check-out must be at least one calendar day
                    // later.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(mStartDate.getTimeInMillis());
                    calendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
                    calendar.set(Calendar.MONTH, date.get(Calendar.MONTH));
                    calendar.set(Calendar.DAY_OF_MONTH,
                            date.get(Calendar.DAY_OF_MONTH));
                    if (mStartDate.getTimeInMillis() >= calendar
                            .getTimeInMillis())
                    {
                        Toast.makeText(mActivity,
                                R.string.calendar_end_date_big_than_start_date,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mEndDate.setTimeInMillis(calendar.getTimeInMillis());
                    mTxt_MonthdayEnd.setText(String.valueOf(mEndDate
                            .get(Calendar.DAY_OF_MONTH)));
                }

                // Reached after either branch succeeds, or with neither flag set. The calendar
                // hides and both labels are rebuilt from the dates; for example, start on the 10th
                // and end on the 13th shows 3.
                hideCalendar();

                mInterval = getInterval();

                mTxT_Interval.setText(mActivity.getString(
                        R.string.mainsearch_data_interval,
                        String.valueOf(mInterval)));

                mTxt_WeekdayStart.setText(WeekdayUtil.getWeekday(mStartDate));
                mTxt_WeekdayEnd.setText(WeekdayUtil.getWeekday(mEndDate));
            }

            @Override
            public void onPreMonthClick(Calendar date, int monthIndex, int year)
            {
            }

            @Override
            public void onNextMonthClick(Calendar date, int monthIndex, int year)
            {
            }
        });

        // The calendar view is added to the container once, when mCDate is first created.
        mLLayout_CalendarContent.addView(mCalendarView);
    }

    private void search(int action)
    {
        Request<ResponseSearchHotel> task = new Request<ResponseSearchHotel>(
                mActivity);

        RequestSearchHotel requestObj = new RequestSearchHotel();
        String cityName = mTxt_City.getText().toString();
        // Both the nearby and map actions search by the city from the last location fix.
        if (action == FLAG_TO_MAP || action == FLAG_TO_LIST_INSTEAD_MAP)
        {
            cityName = mMyAddressInfo.city;
        }
        // A null or empty city, for example before any location fix, falls back to
        // default_city_name.
        if (cityName != null && cityName.length() > 0)
        {
            requestObj.cityname = cityName;
        }
        else
        {
            requestObj.cityname = mActivity
                    .getString(R.string.default_city_name);
        }

        Date checkInDate = mStartDate.getTime();
        // Both dates are sent as yyyy-MM-dd text, so the time of day is dropped.
        requestObj.checkin = DateFormat.format("yyyy-MM-dd", checkInDate)
                .toString();

        Date checkoutDate = mEndDate.getTime();
        requestObj.checkout = DateFormat.format("yyyy-MM-dd", checkoutDate)
                .toString();

        task.load(requestObj, new ICallback()
        {
            @Override
            public void callback(ResponseObject response, String result)
            {
                ResponseSearchHotel responseObj = (ResponseSearchHotel) ResponseSearchHotel
                        .parse(result);

                if (responseObj.isOk())
                {
                    Intent intent = new Intent();
                    // FLAG_TO_MAP opens the map screen; the two list flags open NearSkyActivity.
                    if (action == FLAG_TO_MAP)
                    {
                        intent.setClass(mActivity, MapActivity.class);
                    }
                    else if (action == FLAG_TO_LIST
                            || action == FLAG_TO_LIST_INSTEAD_MAP)
                    {
                        intent.setClass(mActivity, NearSkyActivity.class);
                    }

                    Bundle bundle = new Bundle();
                    // The address fields go into the same bundle that receives the response and
                    // date keys below; putExtras is called again after those keys are added.
                    if (mMyAddressInfo != null)
                    {
                        mMyAddressInfo.toBundle(bundle);
                        intent.putExtras(bundle);
                    }

                    String checkin = DateFormat
                            .format("yyyy-MM-dd", mStartDate).toString();
                    String checkout = DateFormat.format("yyyy-MM-dd", mEndDate)
                            .toString();
                    // arrivetime also carries the start's hour (kk, 01 to 24), minute and second.
                    String arrivetime = DateFormat.format(
                            "yyyy-MM-dd kk:mm:ss", mStartDate).toString();

                    // The raw response string is passed on unchanged under "response".
                    bundle.putString("response", result);
                    bundle.putString("checkin", checkin);
                    bundle.putString("checkout", checkout);
                    bundle.putString("arrivetime", arrivetime);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
                else
                {
                    Toast.makeText(mActivity, responseObj.errMsg,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onDestroy()
    {
        // The client started in onCreate stops with the view.
        if (mLocationClient != null)
        {
            mLocationClient.stop();
        }
    }

    @Override
    public boolean onBack()
    {
        boolean handled = false;
        // Returns true while the calendar container is VISIBLE, even mid-animation when
        // hideCalendar does nothing, so the caller treats the back press as handled.
        if (mLLayout_CalendarContent.getVisibility() == View.VISIBLE)
        {
            hideCalendar();
            handled = true;
        }

        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only resultCode is checked. The picked name is shown and stored as citySearch, which
        // then takes priority over the located city on later fixes.
        if (resultCode == Activity.RESULT_OK)
        {
            String cityName = data
                    .getStringExtra("cityname");
            mTxt_City.setText(cityName);
            if (mMyAddressInfo == null)
            {
                mMyAddressInfo = new AddressInfo();
            }
            mMyAddressInfo.citySearch = cityName;
        }
    }

    @Override
    public void onResume()
    {
        // Paired with onPageEnd in onPause for the analytics page timing of TAG.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause()
    {
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // A failed fix, or an address without a city, names no city: keep what the screen shows.
            if (location.getCity() == null || location.getCity().length() == 0)
            {
                return;
            }
            // The full address string is shown in the location line and kept for the search
            // screens.
            mTxt_Location.setText(location.getAddrStr());
            mMyAddressInfo.address = location.getAddrStr();
            // The stored city drops its final character; a four-character name keeps its first
            // three. search() uses this value for nearby and map searches.
            mMyAddressInfo.city = location.getCity().substring(0,
                    location.getCity().length() - 1);
            // Degrees are scaled by 1E6 and truncated to int, so 39.9042 becomes 39904200.
            mMyAddressInfo.latitudeE6 = (int) (location.getLatitude() * 1E6);
            mMyAddressInfo.longitudeE6 = (int) (location.getLongitude() * 1E6);

            // A city picked from the city list takes priority over the located city in the city
            // text box.
            if (mMyAddressInfo.citySearch != null
                    && mMyAddressInfo.citySearch.length() > 0)
            {
                mTxt_City.setText(mMyAddressInfo.citySearch);
            }
            else
            {
                mTxt_City.setText(mMyAddressInfo.city);
            }
            // The application instance now holds this same object, so later changes to
            // mMyAddressInfo show there too.
            ThankApplication.instance.addrInfo = mMyAddressInfo;
        }
    }

}
