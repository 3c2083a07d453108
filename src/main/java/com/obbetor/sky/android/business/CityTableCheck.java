/*
 * Fetches the city list over the network. On a worker thread it fills in each city's pinyin and
 * initial-letter section, rebuilds the city table and stores the list there. The shared instance
 * hands the list from the network callback to the runnable through mCityList, and the finished
 * list is posted to mHandler as message 1.
 */
package com.obbetor.sky.android.business;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obbetor.sky.android.bean.RequestCitylist;
import com.obbetor.sky.android.bean.ResponseCitylist2;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.db.CityTableManager2;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.ui.citylist.SectionCityModel;
import com.obbetor.sky.android.utils.PinyinUtils;

import java.util.List;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class CityTableCheck {

    /**
     * new Handler() binds to the Looper of the thread that builds the first instance, so that
     * thread needs a Looper.
     */
    private Handler mHandler = new Handler();
    private Context mContext;
    private CityTableManager2 mDbManager;
    private List<SectionCityModel> mCityList;
    private static CityTableCheck mInstance;

    private CityTableCheck(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates one shared instance; the context from the first call is kept and later
     * arguments are ignored.
     */
    public static CityTableCheck getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CityTableCheck(context);
        }
        return mInstance;
    }

    public void load() {
        RequestCitylist requestObj = new RequestCitylist();
        Request<ResponseCitylist2> request = new Request<ResponseCitylist2>(mContext);
        request.setHttpMethod("get");
        request.setProgressShow(false);
        request.load(requestObj, new ICallback() {
            @Override
            public void callback(ResponseObject response_, String json) {
                // The raw json is parsed again here rather than using response_. A failed result
                // leaves mCityList and the table untouched.
                ResponseCitylist2 res = (ResponseCitylist2) ResponseCitylist2.parse(json);
                if (res.isOk()) {
                    mCityList = res.list;
                    new Thread(mDbInsertRunnable).start();
                }
            }
        });
    }

    private Runnable mDbInsertRunnable = new Runnable() {
        @Override
        public void run() {
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE); // 小写
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 无音标
            format.setVCharType(HanyuPinyinVCharType.WITH_V); // ü显示为v
            int size = mCityList.size();
            for (int i = 0; i < size; i++) {
                SectionCityModel sectionCity = mCityList.get(i);
                sectionCity.citypinyin = PinyinUtils.toPinyin(format, sectionCity.cityname);
                // The section is the upper-cased first pinyin letter, e.g. citypinyin "beijing"
                // gives section "B".
                sectionCity.section = sectionCity.citypinyin.substring(0, 1).toUpperCase();
            }

            if (mDbManager == null) {
                mDbManager = CityTableManager2.getTableManager(mContext);
            }
            // Dropping and recreating the table means this download replaces the stored cities
            // rather than merging with them.
            mDbManager.recreateTable();
            mDbManager.insert(mCityList);
            Message msg = mHandler.obtainMessage(1);
            msg.obj = mCityList;
            mHandler.sendMessage(msg);
        }
    };
}
