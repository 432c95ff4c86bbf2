/*
 * Provides one shared instance that starts activities from any Context. Two methods open the main
 * activity with page index 7 and a page parameter of 0 or 1, and one opens the group detail
 * activity with a group code. Every intent adds FLAG_ACTIVITY_NEW_TASK, which lets a non-activity
 * Context such as an application context start them.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

import com.sollario.mall.appMain.MainActivity;
import com.sollario.mall.colleague.page.ColleagueGroupDetailActivity;

/**
 * 用于处理页面跳转
 */
public class NavigationHelper {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static NavigationHelper instance=new NavigationHelper();

    public static NavigationHelper getInstance(){
        return instance;
    }

    public void openMainPageFirst(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("pageIndex", 7);
        intent.putExtra("PageParam", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openColleagueGroupDetail(Context context, String code){
        Intent intent=new Intent(context, ColleagueGroupDetailActivity.class);
        intent.putExtra("groupCode",code);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openMainPageSecond(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("pageIndex", 7);
        intent.putExtra("PageParam", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
