package view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.movie.model.entity.response.OrderId;
import com.sollario.mall.movie.model.entity.response.ScheduleDetailResp;
import com.sollario.mall.movie.model.entity.response.SeatData;

/**
 * Seat selection: the showtime, its seat map, the order waiting to be paid and the locked seats.
 */
public interface FilmSeatView extends MvpView {

    void okScheduleDetail(ScheduleDetailResp scheduleDetailResp);

    void okSeatList(SeatData seatData);

    /**
     * The ticket order still waiting to be paid, or null when there is none.
     */
    void okCheckWaitPay(OrderId orderId);

    void okCancelPreOrder(String otherPayCount);

    void okLockSeat(OrderId orderId);

    void loginAgain();

    void showError(String msg);
}
