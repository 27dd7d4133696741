/*
 * Stores recent search entries in the application's preference store. Hotel, traffic and play
 * entries are written through setListPrefernce on a new thread per call, so the caller is not
 * blocked and the order of two quick saves is not guaranteed. Ticket destinations are written
 * directly on the calling thread. Traffic saves build an origin-destination route from the first
 * saved traffic record.
 */
package com.obsavo.app.util;

import com.obsavo.app.MainApplication;
import com.obsavo.app.type.Record;

import java.util.List;

/**
 * 本地保存工具类
 *
 */

public class SaveUtil {

    /**
     * Writes the hotel keyword with all its fields under NEW_SEARCH_KEYWORD on a background
     * thread.
     */
    public static void HotelSave(MainApplication application, String keyWord, String belong, int id, int type, int city_id){
        new HotelSaveThread(application,keyWord,belong, id , type,city_id).start();
    }

    /**
     * The stored pair is kept if either the city name matches CITY_TO or the city code matches
     * CITY_TO_CODE. Otherwise both values are replaced.
     */
    public static void TicketSave(MainApplication application, String cityName, String cityCode){
        String cityTo = application.getPreference("local.obsavo.CITY_TO");
        String cityToCode = application.getPreference("local.obsavo.CITY_TO_CODE");

        // If either key has never been set, both are written whether or not they match.
        if(cityTo != null && cityToCode != null){
            if(cityTo.equals(cityName) || cityToCode.equals(cityCode)){
                return;
            }else{
                application.setPreference("local.obsavo.CITY_TO",cityName);
                application.setPreference("local.obsavo.CITY_TO_CODE",cityCode);
            }
        }else{
            application.setPreference("local.obsavo.CITY_TO",cityName);
            application.setPreference("local.obsavo.CITY_TO_CODE",cityCode);
        }

    }

    public static void TrafficSave(MainApplication application, String title, String belong, int id, int type){
        // Any other type is ignored and nothing is saved.
        if(type == 0){
            List<Record> list = application.getListPrefernce("local.obsavo.TRAFFIC_KEYWORD");

            String lastStartTitle ;
            String lastStartCode ;

            if(list.size()>0){
                try{
                    // Records are expected as title "start_end" and belong
                    // "startCode_endCode_third_id"; the start parts and the third field of the
                    // first record are reused.
                    lastStartTitle = list.get(0).title.split("_")[0];
                    lastStartCode = list.get(0).belong.split("_")[0];

                    // A belong with fewer than three underscore parts throws here, and the catch
                    // drops the save silently.
                    String timeKeyWord = list.get(0).belong.split("_")[2];

                    // Example: first record "A_B" / "AC_BC_T_5", new title "C", belong "CC", id 7
                    // saves "A_C" / "AC_CC_T_7"; a new title equal to A saves nothing.
                    if(!lastStartTitle.equals(title)){
                       new TrafficSaveThread(application, lastStartTitle + "_" + title, lastStartCode + "_" + belong + "_" + timeKeyWord + "_" + id , 0, 0).start();
                    }
                }catch (Exception e){

                }

            }else{
                // With no history a fixed default origin is used; when the new title equals that
                // origin, a fixed default route is saved instead, so origin and destination never
                // match.
                if(title.equals("常州")){
                    new TrafficSaveThread(application, "常州" + "_" + "北京", "CZX" + "_" + "BJS" + "_" + "1224" + "_" + "1052" , 0, 0).start();
                }else{
                    new TrafficSaveThread(application, "常州" + "_" + title, "CZX" + "_" + belong + "_" + "1224" + "_" + id , 0, 0).start();
                }
            }
        }
    }

    public static void PlaySave(MainApplication application, String keyWord){
        new PlaySaveThread(application,keyWord).start();
    }

    /**
     * Holds copies of the hotel entry fields and writes them once when started.
     */
    private static class HotelSaveThread extends Thread {
        private boolean mRunning = false;
        private String keyWord;
        private String belong;
        private int id;
        private int type;
        private int city_id;
        private MainApplication mApp;

        public HotelSaveThread(MainApplication application, String keyWord, String belong, int id , int type, int city_id) {
            this.keyWord = keyWord;
            this.belong = belong;
            this.mApp = application;
            this.id = id;
            this.type = type;
            this.city_id = city_id;
        }

        @Override
        public void run() {
            mRunning = true;
            mApp.setListPrefernce("local.obsavo.NEW_SEARCH_KEYWORD", keyWord, belong, id , type,city_id);
        }

        public void close() {
            mRunning = false;
        }
    }

    /**
     * Same pattern for traffic routes; run uses the five-argument setListPrefernce, with no city
     * id.
     */
    private static class TrafficSaveThread extends Thread {
        private boolean mRunning = false;
        private String keyWord;
        private String belong;
        private int id;
        private int type;
        private MainApplication mApp;

        public TrafficSaveThread(MainApplication application, String keyWord, String belong, int id , int type) {
            this.keyWord = keyWord;
            this.belong = belong;
            this.mApp = application;
            this.id = id;
            this.type = type;
        }

        @Override
        public void run() {
            mRunning = true;
            mApp.setListPrefernce("local.obsavo.TRAFFIC_KEYWORD", keyWord, belong, id , type);
        }

        public void close() {
            mRunning = false;
        }
    }

    /**
     * Same pattern for play keywords, which store only the keyword.
     */
    private static class PlaySaveThread extends Thread {
        private boolean mRunning = false;
        private String keyWord;
        private MainApplication mApp;

        public PlaySaveThread(MainApplication application, String keyWord) {
            this.keyWord = keyWord;
            this.mApp = application;
        }

        @Override
        public void run() {
            mRunning = true;
            mApp.setListPrefernce("local.obsavo.PLAY_KEYWORD", keyWord);
        }

        public void close() {
            mRunning = false;
        }
    }
}
