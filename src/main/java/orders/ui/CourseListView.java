/*
 * MVP view for a course list, with a success callback, a failure callback with code and message,
 * and a list-action result paired with a company name.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.RespCourseList;
import com.sollario.mall.orders.model.entity.RespCourseListAction;

public interface CourseListView extends MvpView {

    void okCourseList(RespCourseList respCourseList);

    void failCourseList(String errCode, String errMsg);

    void okCourseListAction(RespCourseListAction data, String companyName);
}
