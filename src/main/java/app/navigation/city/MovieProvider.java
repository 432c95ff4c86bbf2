/*
 * Routes the movie screens. Each routing method returns without navigating when the Context or a
 * required argument is null. Otherwise it builds an explicit Intent for one activity, puts its
 * arguments in as extras under fixed string keys, and starts it with FLAG_ACTIVITY_NEW_TASK. Every
 * exception thrown while building or starting the Intent is caught and logged or printed, so
 * callers never see a failure. toMapActivity gathers map view geometry into a MapTransition and
 * hands it to toNavigation, which wraps it in a Bundle for the map screen. The one shared instance
 * is made on the first getInstance call, and the class keeps no other state.
 */
package app.navigation.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferenceEditor;
import com.sollario.mall.deductible.card.utils.FitCinemaActivity;
import com.sollario.mall.movie.activity.CinemaMapActivity;
import com.sollario.mall.movie.activity.CinemaScheduleActivity;
import com.sollario.mall.movie.activity.FilmCinemaActivity;
import com.sollario.mall.movie.activity.FilmSeatActivity;
import com.sollario.mall.movie.activity.IndexMovieActivity;
import com.sollario.mall.movie.activity.MovieConvergenceActivity;
import com.sollario.mall.movie.activity.MovieDetailActivity;
import com.sollario.mall.movie.activity.RouteActivity;
import com.sollario.mall.movie.activity.SearchCinemaActivity;
import com.sollario.mall.movie.activity.SelectCityActivity;
import com.sollario.mall.movie.model.MapTransition;
import com.sollario.mall.movie.model.entity.response.CinemaDetail;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.model.entity.response.Schedule;

import java.util.List;

import app.location.service.SpUtils;
import app.util.JsonUtils;
import app.util.StringUtils;

/**
 * 作用： 电影的路由
 */
public class MovieProvider {

    /**
     * Shared instance, created lazily. The class stores nothing else, so each routing call is
     * independent of the others.
     */
    private static MovieProvider instance;

    public static MovieProvider getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if(instance == null){
            instance = new MovieProvider();
        }
        return instance;
    }



    /**
     * 跳转到影院列表的地图上
     * @param pContext
     * @param pTargetView 地图View
     * @param pCameraPosition 更新的照相机参数
     * @param pCinemaList 影院列表
     * @param pFromType 跳转的来源类型
     */
    public void toMapActivity(Context pContext, View pTargetView, CameraPosition pCameraPosition, List<CinemaItem> pCinemaList,
                              int pCinemaId, int pFromType) {
        // The map view and the camera are both needed to build the transition, so nothing opens if
        // either is null. A null pContext is not checked here; toNavigation checks it and returns.
        if(null == pTargetView || pCameraPosition == null){
            return;
        }
        try {
            // getGlobalVisibleRect fills the rect with the on-screen bounds of the map view in
            // window coordinates, and this rect is what the map screen receives.
            Rect mapRect = new Rect();
            pTargetView.getGlobalVisibleRect(mapRect);

            MapTransition mapTransition = new MapTransition();
            mapTransition.setFromType(pFromType);
            mapTransition.setCinemaId(pCinemaId);
            mapTransition.setMapRect(mapRect);
            mapTransition.setCinemaList(pCinemaList);
            mapTransition.setCameraPosition(pCameraPosition);
            // This is the view's full laid-out height, which can differ from the visible rect's
            // height when the view is partly off screen.
            mapTransition.setMapHeight(pTargetView.getHeight());
            // The Context is checked inside toNavigation, so a null pContext ends in a silent
            // return there.
            toNavigation(pContext, mapTransition);
        } catch (Exception e) {
            Logger.e("MovieProvider", "ToMapActivity  : " + e.getMessage());
        }
    }

    /**
     * 跳转到地图
     * @param pContext
     * @param pMapTransition
     */
    public void toNavigation(Context pContext, MapTransition pMapTransition) {
        // Without a Context there is nothing to start from, and returning here keeps startActivity
        // from being called on null.
        if(null == pContext){
            return;
        }

        try {
            Bundle bundle = new Bundle();
            // The MapTransition travels as a Parcelable inside a nested Bundle. The receiver must
            // read the extra "data_key_bundle" and then "data_key" inside it, and changing either
            // key on one side only loses the data. A null pMapTransition is stored as a null
            // parcelable.
            bundle.putParcelable("data_key", pMapTransition);

            Intent intent = new Intent(pContext, CinemaMapActivity.class);
            // NEW_TASK lets the start work from a Context that is not an Activity, such as the
            // application context. Every route in this class sets the same flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("data_key_bundle", bundle);
            pContext.startActivity(intent);
        } catch (Exception e) {
            Logger.e("MovieProvider", "ToNavigation  : " + e.getMessage());
        }
    }

    /**
     * 跳转到电影列表
     * @param context
     */
    public void toMovieIndex(Context context) {
        if(null == context){
            return;
        }
        try {
            Intent intent = new Intent();
            // No extras are set, so the movie index opens in its default state.
            intent.setClass(context, IndexMovieActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("MovieProvider", "ToMovieIndex  : " + e.getMessage());
        }
    }

    /**
     * 跳转到电影聚合页
     * @param pContext
     */
    public void toConvergenceTab2(Context pContext) {
        if(null == pContext){
            return;
        }
        try {
            Intent intent = new Intent(pContext, MovieConvergenceActivity.class);
            // Only "tab_index" = 2 is passed. toConvergenceTab3 and toConvergenceTab12 use a
            // different key, "tab_movie_index", so the receiving screen reads two separate extras.
            intent.putExtra("tab_index", 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.startActivity(intent);
        } catch (Exception e) {
            // Failures are only printed as a stack trace here, not sent through Logger as in the
            // map routes.
            e.printStackTrace();
        }
    }

    /**
     * 跳转到影片的影院列表
     * @param pContext
     */
    public void toFilmCinema(Context pContext, String pFilmId, String pFilmName) {
        if(null == pContext){
            return;
        }
        try {
            Intent intent = new Intent(pContext, FilmCinemaActivity.class);
            // The film id and name are passed exactly as given, null included, with no check on
            // either.
            intent.putExtra("filmId", pFilmId);
            intent.putExtra("filmName", pFilmName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到影片的排期
     * @param pContext
     */
    public void toCinemaSchedule(Context pContext, String pFrom, String pCinemaId, String pFilmId, String pFilmDate) {
        // The cinema id is required: when StringUtils.isEmpty reports it empty, nothing opens. The
        // film id, source and date may be empty.
        if(null == pContext || StringUtils.isEmpty(pCinemaId)){
            return;
        }
        try {
            Intent intent = new Intent(pContext, CinemaScheduleActivity.class);
            intent.putExtra("from", pFrom);
            intent.putExtra("filmId", pFilmId);
            intent.putExtra("cinemaId", pCinemaId);
            intent.putExtra("date", pFilmDate);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到影片的排期
     *
     * @param pContext
     */
    public void toCinemaScheduleWithType(Context pContext, String pFrom, String pCinemaId, String pFilmId, String pFilmDate, int pETFlag, int pFilmType) {
        // Unlike toCinemaSchedule, the cinema id is not checked here, so an empty id still reaches
        // the schedule screen. The extras also carry two ints, "eTicketFlag" and "type".
        if(null == pContext ){
            return;
        }
        try {
            Intent intent = new Intent(pContext, CinemaScheduleActivity.class);
            intent.putExtra("from", pFrom);
            intent.putExtra("filmId", pFilmId);
            intent.putExtra("cinemaId", pCinemaId);
            intent.putExtra("date", pFilmDate);
            intent.putExtra("eTicketFlag", pETFlag);
            intent.putExtra("type", pFilmType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到适用影院
     * @param pContext
     * @param pPassType 券类型
     * @param pCardContent 卡券内容
     * @param pUseType 使用类型
     * @param pCardType 卡券类型
     */
    public void toFitCinemaList(Context pContext, String pPassType, String pCardContent, String pUseType, String pCardType){
        if(null == pContext){
            return;
        }
        try{
            // A marker is stored before the screen starts: key "fromToCardList" holds
            // "MovieProvider", so the value is already written when the opened screen runs.
            PreferenceEditor spUtils = new SpUtils(pContext);
            spUtils.putString("fromToCardList", "MovieProvider");
            spUtils.apply();

            Intent intent = new Intent(pContext, FitCinemaActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The four strings go out under "KEY_"-prefixed keys. The parameter order differs from
            // the order they are put in, so match them by key, not by position.
            intent.putExtra("KEY_CardType", pCardType);
            intent.putExtra("KEY_useType", pUseType);
            intent.putExtra("KEY_passType", pPassType);
            intent.putExtra("KEY_content", pCardContent);
            pContext.startActivity(intent);
        } catch (Exception e) {
            Logger.e("MovieProvider", "ToNavigation  : " + e.getMessage());
        }
    }

    /**
     * 跳转到电影聚合页
     * @param pContext
     */
    public void toConvergenceTab3(Context pContext) {
        if(null == pContext ){
            return;
        }
        try {
            Intent intent = new Intent(pContext, MovieConvergenceActivity.class);
            // Asks for tab 11 of the convergence screen under "tab_movie_index".
            // toConvergenceTab12 sends 12 under the same key.
            intent.putExtra("tab_movie_index", 11);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到影片详情
     * */
    public void toMovieDetail(Context context, String filmId) {
        // A film id is required, so a null or empty id opens nothing.
        if(null == context || StringUtils.isEmpty(filmId)){
            return;
        }
        try {
            Intent intent = new Intent(context, MovieDetailActivity.class);
            intent.putExtra("filmId", filmId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到路由规划
     * @param pContext
     * @param pCinemaDetail
     */
    public void toRoute(Context pContext, CinemaDetail pCinemaDetail) {
        if(null == pContext ){
            return;
        }

        try {
            Intent intent = new Intent(pContext, RouteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // The cinema detail is wrapped the same way as the map data, but under the capitalised
            // keys "Data_Key_Bundle" and "Data_Key". A null pCinemaDetail is passed on as null.
            bundle.putParcelable("Data_Key", pCinemaDetail);
            intent.putExtra("Data_Key_Bundle", bundle);
            pContext.startActivity(intent);
        } catch (Exception e) {
            Logger.e("MovieProvider", "ToNavigation  : " + e.getMessage());
        }

    }

    /**
     * 跳转到搜索影院
     * @param context
     */
    public void toSearchCinema(Context context, String Cinemas, String filmId) {
        if(null == context ){
            return;
        }
        try {
            Intent intent = new Intent(context, SearchCinemaActivity.class);
            // Cinemas is forwarded as a single string under "cinemas", in whatever format the
            // caller produced.
            intent.putExtra("cinemas", Cinemas);
            intent.putExtra("filmId", filmId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到选座
     * @param pContext
     */
    public void toFilmSeat(Context pContext, String pScheduleId, List<Schedule> pSchedules) {
        if(null == pContext ){
            return;
        }
        try {
            Intent intent = new Intent(pContext, FilmSeatActivity.class);
            intent.putExtra("scheduleId", pScheduleId);
            // The schedule list is turned into a JSON string with JsonUtils rather than passed as
            // Parcelables, so the seat screen has to parse it back.
            intent.putExtra("scheduleList", JsonUtils.toJson(pSchedules));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到城市列表
     * @param pContext
     */
    public void toSelectCity(Context pContext, int pType, int pCardType, String pCardContent) {
        if(null == pContext ){
            return;
        }
        try {
            Intent intent = new Intent(pContext, SelectCityActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fromType", pType);//进入方式
            intent.putExtra("cardType", pCardType);//卡券类型
            intent.putExtra("cardContent", pCardContent);//卡券内容
            // The start must come before overridePendingTransition, which applies to the
            // transition just requested. The cast to Activity throws for any other kind of
            // Context, and that exception is caught after the city screen has already opened.
            pContext.startActivity(intent);
            // slide-in animation for the city list
            ((Activity)pContext).overridePendingTransition(com.sollario.mall.R.anim.push_bottom_in, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到电影聚合页
     * @param context
     */
    public void toConvergenceTab12(Context context) {
        if(null == context ){
            return;
        }
        try {
            Intent intent = new Intent(context, MovieConvergenceActivity.class);
            // Same screen and key as toConvergenceTab3, with the value 12.
            intent.putExtra("tab_movie_index", 12);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
