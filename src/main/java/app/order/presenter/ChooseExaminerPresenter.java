/*
 * Loads the list of people available for a health examination and hands it, with the reply status,
 * to ExaminerView.showExaminer. The request always asks for page 1 with a page size of 20, and no
 * later page is ever requested here. Every failure the subscriber sees is reduced to status "-1"
 * with no list.
 */
package app.order.presenter;

import io.reactivex.subscribers.DisposableSubscriber;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.orders.model.ExaminerEntity;
import app.location.service.RxUtils;
import orders.ui.ExaminerView;

public class ChooseExaminerPresenter extends BasePresenter<ExaminerView> {
    /**
     * 获取体检人列表
     */
    public void loadExaminers() {
        try {
            StringBuffer sb = new StringBuffer();
            // The two appends give the query "pageSize=20&pageNum=1".
            sb.append("pageSize=").append(20);
            sb.append("&pageNum=").append(1);
            compositeDisposable.add((RxHttpUtils.sharedInstance().getAsync(sb.toString(), "mall.examine.examiner.info-list"
                    , new ResponseParser<ResponEntity<ExaminerEntity>>() {
                        @Override
                        public ResponEntity<ExaminerEntity> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, ExaminerEntity.class);
                        }
                    }).compose(RxUtils.<ResponEntity<ExaminerEntity>>observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<ExaminerEntity>>() {
                @Override
                public void onNext(ResponEntity<ExaminerEntity> examinerEntityResponEntity) {
                    // A null reply and an Rx error in onError both report "-1" with no list, so
                    // the view has a single failure case.
                    if (examinerEntityResponEntity != null) {
                        if (isViewAttached()) getView().showExaminer(examinerEntityResponEntity.getStatus(), examinerEntityResponEntity.getObject());
                    } else {
                        if (isViewAttached()) getView().showExaminer("-1", null);
                    }

                }

                @Override
                public void onError(Throwable t) {
                    if (isViewAttached()) getView().showExaminer("-1", null);

                }

                @Override
                public void onComplete() {

                }
            })));
        } catch (Exception e) {
            // A failure while building the request is only logged; the view gets no showExaminer
            // call in that case.
            Logger.e("ChooseExaminerPresnter", "getExaminer  : " + e.getMessage());
        }
    }
}
