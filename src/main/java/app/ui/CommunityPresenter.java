/*
 * Fetches two paged community lists, recommended products and the user's groups, and passes each
 * parsed result to a callback. Both methods follow one path: build a query string from community
 * id, page size and page number, call getAsync with a method name and a parser, switch threads
 * through RxUtils.observableIoMain, and subscribe with a subscriber that is added to the
 * composite. A status of "0" passes the parsed object to onSuccess, any other response passes null
 * to onSuccess, and stream errors go to onError as text. A shared static instance is offered, yet
 * the public constructor also allows separate ones.
 */
package app.ui;

import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.colleague.model.CommunityMyGroupList;
import com.sollario.mall.colleague.model.CommunityRecommendList;

import app.location.service.RxUtils;

public class CommunityPresenter extends RxBasePresenter {
   public static CommunityPresenter presenter = new CommunityPresenter();

   public CommunityPresenter() {
      // Every fetch adds its subscriber to this composite, so all pending requests of this
      // presenter are held in one place.
      this.compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
   }

   public static CommunityPresenter getInstance() {
      return presenter;
   }

   public void fetchRecommendList(int CommunityId, int pageSize, int pageNum, final RecommendListCallback callback) {
      // For community 7, page size 20 and page 1 this gives "communityId=7&pageSize=20&pageNum=1".
      String params = "communityId=" + CommunityId + "&pageSize=" + pageSize + "&pageNum=" + pageNum;
      this.compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params, " mall.community.recommend-product-list-v2", new ResponseParser<ResponEntity<CommunityRecommendList>>() {
         public ResponEntity<CommunityRecommendList> parse(String response) throws Exception {
            return HttpUtils.getInstance().getResponseOb(response, CommunityRecommendList.class);
         }
      }).compose(RxUtils.observableIoMain()).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<ResponEntity<CommunityRecommendList>>() {
         public void onNext(ResponEntity<CommunityRecommendList> responEntity) {
            // A null entity or a status other than "0" still goes to onSuccess, with null, so
            // callers must treat null as a failed result besides onError.
            if (responEntity != null && "0".equals(responEntity.getStatus())) {
               callback.onSuccess(responEntity.getObject());
            } else {
               callback.onSuccess(null);
            }

         }

         // The error reaches the callback only as its toString text, not as the Throwable.
         public void onError(Throwable e) {
            callback.onError(e.toString());
         }

         public void onComplete() {
         }
      }));
   }

   public void fetchUserGroupList(int CommunityId, int pageSize, int pageNum, final GroupListCallback callback) {
      // Same query layout as the recommend list, with a different method name and model type.
      String params = "communityId=" + CommunityId + "&pageSize=" + pageSize + "&pageNum=" + pageNum;
      this.compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.community.user-group-list", new ResponseParser<ResponEntity<CommunityMyGroupList>>() {
         public ResponEntity<CommunityMyGroupList> parse(String response) throws Exception {
            return HttpUtils.getInstance().getResponseOb(response, CommunityMyGroupList.class);
         }
      }).compose(RxUtils.observableIoMain()).subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<ResponEntity<CommunityMyGroupList>>() {
         public void onNext(ResponEntity<CommunityMyGroupList> responEntity) {
            if (responEntity != null && "0".equals(responEntity.getStatus())) {
               callback.onSuccess(responEntity.getObject());
            } else {
               callback.onSuccess(null);
            }

         }

         public void onError(Throwable e) {
            callback.onError(e.toString());
         }

         public void onComplete() {
         }
      }));
   }

   public interface GroupListCallback {
      void onSuccess(CommunityMyGroupList groupList);

      void onError(String message);
   }

   public interface RecommendListCallback {
      void onSuccess(CommunityRecommendList recommendList);

      void onError(String message);
   }
}
