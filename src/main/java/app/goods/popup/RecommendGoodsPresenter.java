/*
 * Loads pages of recommended or related goods over HTTP and shows them in a two-column grid whose
 * items build up across pages. Both load methods send a response to an AdCallback if one is given;
 * otherwise they send it to the RecommendView's showGoods or showError. showRecommendGoods takes
 * such a response, moves pageNum forward, appends its goods, creates the adapter when data first
 * arrives, and sets the footer status from the page status. fetchRecommendedGoodsWithSPU reads
 * that pageNum and getPageSize(), so the order of calls drives paging. Subscriptions go into
 * compositeDisposable.
 */
package app.goods.popup;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.base.utils.PageUtils;
import com.sollario.mall.goodbusiness.adapter.GridSkuRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import app.ads.AdCallback;
import app.location.service.DensityUtils;
import app.location.service.RxUtils;
import io.reactivex.disposables.CompositeDisposable;
import com.sollario.mall.base.http.ResponseObserver;

import java.util.ArrayList;
import java.util.List;

public class RecommendGoodsPresenter extends RxBasePresenter {
    /**
     * Created the first time showRecommendGoods receives goods, then reused; null until then.
     */
    private GridSkuRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private String algorithmId;
    private GridSkuRecyclerViewAdapter.ItemListener itemClickListener;
    /**
     * 0 means unset, and getPageSize then returns defaultPageSize.
     */
    private int pageSize = 0;
    private final int defaultPageSize = 20;
    /**
     * Moved forward by showRecommendGoods and read by fetchRecommendedGoodsWithSPU;
     * loadRecommendedGoods takes its page number as a parameter instead.
     */
    protected int pageNum = 1;
    /**
     * Holds the goods of every page received, in order; nothing in this class clears it, and the
     * same list is handed to the adapter.
     */
    private List<GoodsData> goodsList = new ArrayList<>();

    public RecommendView view;

    public RecommendGoodsPresenter() {
        super();
        // compositeDisposable is inherited; it is created here so the load methods can add
        // subscriptions to it.
        compositeDisposable = new CompositeDisposable();
        this.pageNum = 1;
        this.pageSize = 0;
    }

    /**
     * Sends the same view callback that showLoadingMore sends.
     */
    public void notifyViewRefresh() {
        if (view != null) {
            view.onRefreshRequested();
        }
    }
    
    // falls back to the default page size while none has been set
    public int getPageSize() {
        if (this.pageSize <= 0) {
            return defaultPageSize;
        }
        return pageSize;
    }

    /**
     * Returns the current adapter, which stays null until a response has a non-empty goods list.
     * The view's onLoadFinished is called only on the two early returns for a null response or a
     * null object. Exceptions are logged and the adapter is returned unchanged.
     */
    public GridSkuRecyclerViewAdapter showRecommendGoods(Context context, ResponEntity<GoodsPageData> goodsInfoEntity) {
        try {
            if (goodsInfoEntity == null) {
                if (adapter != null) {
                    adapter.setFooterStatus(0);
                    adapter.notifyDataSetChanged();
                }
                if (view != null) {
                    view.onLoadFinished();
                }
                return adapter;
            }

            // pageNum is moved forward before the content is checked, so a response with no object
            // still changes the page through PageUtils.
            pageNum = PageUtils.getNextPageNum(pageNum, goodsInfoEntity.getStatus());
            if (adapter != null) {
                if (PageUtils.hasNextPage(goodsInfoEntity.getStatus())) {
                    adapter.setFooterStatus(0);
                } else {
                    adapter.setFooterStatus(2);
                }
            }
            GoodsPageData goodsInfo =  goodsInfoEntity.getObject();
            Logger.i("GoodRecommondUtils","showRecommondGoods  : " + (goodsInfo == null));
            if (goodsInfo == null) {
                if (adapter != null) {
                    boolean hasNext = PageUtils.hasNextPage(goodsInfoEntity.getStatus());
                    if (hasNext) {
                        adapter.setFooterStatus(0);
                    } else {
                        adapter.setFooterStatus(2);
                    }
                    adapter.notifyDataSetChanged();
                }
                if (view != null) {
                    view.onLoadFinished();
                }
                return adapter;
            }

            algorithmId = goodsInfo.getAlgorithmId();
            if (goodsInfo.getList() != null) {
                goodsList.addAll(goodsInfo.getList());
            }
            if (goodsList != null && goodsList.size() > 0) {
                Logger.i("GoodRecommondUtils","showRecommondGoods  : " + goodsList.size());
                // The first non-empty data builds a two-column grid with a 10dp vertical gap, a
                // footer and the stored item listener; later pages only reset the list and notify.
                if (adapter == null) {
                    int vgap = (int) DensityUtils.dpToPx(context,10);
                    GridLayoutHelper layoutHelper = new GridLayoutHelper(2);
                    layoutHelper.setVGap(vgap);
                    adapter = new GridSkuRecyclerViewAdapter(context, layoutHelper, goodsList.size(), 30);
                    adapter.setRowParams(0.0f,2, vgap);
                    adapter.setHasFooter(true);
                    adapter.setGoodsList(goodsList, null);
                    adapter.setItemListener(itemClickListener);
                } else {
                    adapter.setGoodsList(goodsList, null);
                    adapter.notifyDataSetChanged();
                }
                // When page info is present, PageUtils decides from it and the status whether more
                // pages exist; without it the footer goes back to 0.
                if(goodsInfo.getPage() != null) {
                    if (adapter != null) {
                        if (PageUtils.hasNextPage(goodsInfo.getPage(), goodsInfoEntity.getStatus())) {
                            adapter.setFooterStatus(0);
                        } else {
                            adapter.setFooterStatus(2);
                        }
                    }
                } else {
                    // The adapter is non-null here, since the branch above creates it whenever
                    // goodsList is non-empty.
                    adapter.setFooterStatus(0);
                }
            }
        } catch (Exception e) {
            Logger.e("GoodRecommondUtils","showRecommondGoods  : " + e.getMessage());
        }
        return adapter;
    }

    
    /**
     * Uses the given page size and number, not the fields, with type=1. An AdCallback takes
     * priority over the view for results and errors, and errors reach it as status "-1" with a
     * null object.
     */
    public void loadRecommendedGoods(int pageSize, int pageNum, AdCallback<GoodsPageData> listener) {

        Logger.i("GoodRecommondUtils","loadRecommendedGoods  : ");
        try {
            String urlparam = "type=1&pageSize=" + pageSize + "&pageNum=" + pageNum;

            ResponseObserver<ResponEntity<GoodsPageData>> d = RxHttpUtils.sharedInstance().getAsync(urlparam, "mall.product.recommend-list", new ResponseParser<ResponEntity<GoodsPageData>>() {
                @Override
                public ResponEntity<GoodsPageData> parse(String value) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(value, GoodsPageData.class);
                }
            })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<GoodsPageData>>() {
                        @Override
                        public void onError(Throwable e) {
                            Logger.e("GoodRecommondUtils", e.getMessage());
                            if (listener != null) {
                                listener.onResult("-1", e.getMessage(), null);
                            } else {
                                if (view != null) {
                                    view.showError(e);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(ResponEntity<GoodsPageData> value) {
                            if(listener != null) {
                                // A null response is passed on as status "-1" with a null message
                                // and object.
                                listener.onResult(value == null ? "-1" : value.getStatus(), value == null ? null : value.getMsg(), value == null ? null: value.getObject());
                            } else {
                                if (view != null) {
                                    view.showGoods(value);
                                }
                            }
                        }
                    });
            // The subscription is kept so the presenter's disposable can end it.
            compositeDisposable.add(d);
        } catch (Exception e) {
            Logger.e("GoodRecommondUtils","fetchRecommendedGoods  : " + e.getMessage());
            if (listener != null) {
                listener.onResult("-1", e.getMessage(), null);
            } else {
                if (view != null) {
                    view.showError(e);
                }
            }
        }

    }

    
    /**
     * Unlike loadRecommendedGoods, page size and number come from getPageSize() and the pageNum
     * field, so each call fetches the page that showRecommendGoods last moved to.
     */
    public void fetchRecommendedGoodsWithSPU(String productId, int mType, AdCallback<GoodsPageData> listener) {

        Logger.i("GoodRecommondUtils","fetchRecommendedGoodsWithSPU  : ");
        try {
            String urlparam = "productId=" + productId + "&type=" + mType + "&pageSize=" + getPageSize() + "&pageNum=" + pageNum ;

            ResponseObserver<ResponEntity<GoodsPageData>> d = RxHttpUtils.sharedInstance().getAsync(urlparam, "mall.product.related-product", new ResponseParser<ResponEntity<GoodsPageData>>() {
                @Override
                public ResponEntity<GoodsPageData> parse(String value) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(value, GoodsPageData.class);
                }
            })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<GoodsPageData>>() {
                        @Override
                        public void onError(Throwable e) {
                            Logger.e("GoodRecommondUtils", e.getMessage());
                            if (listener != null) {
                                listener.onResult("-1", e.getMessage(), null);
                            } else {
                                if (view != null) {
                                    view.showError(e);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(ResponEntity<GoodsPageData> value) {
                            if(listener != null) {
                                listener.onResult(value == null ? "-1" : value.getStatus(), value == null ? null : value.getMsg(), value == null ? null: value.getObject());
                            } else {
                                if (view != null) {
                                    view.showGoods(value);
                                }
                            }
                        }
                    });
            compositeDisposable.add(d);
        } catch (Exception e) {
            Logger.e("GoodRecommondUtils","fetchRecommendedGoodsWithSPU  : " + e.getMessage());
            if (listener != null) {
                listener.onResult("-1", e.getMessage(), null);
            } else {
                if (view != null) {
                    view.showError(e);
                }
            }
        }

    }

    /**
     * Does nothing unless an adapter exists and its footer is hidden. The redraw is posted through
     * the RecyclerView to run later on the UI thread, and only happens when a RecyclerView has
     * been set.
     */
    public void showLoadingMore() {
        if (adapter != null && adapter.isFooterHidden()) {
            adapter.setFooterStatus(1);
            if (recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
               
            }
            if (view != null) {
                view.onRefreshRequested();
            }
        }
    }
    
    /**
     * The listener is passed to the adapter only when the adapter is created, so setting it later
     * does not reach an existing adapter.
     */
    public void setItemClickListener(GridSkuRecyclerViewAdapter.ItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A value of 0 or less makes getPageSize return 20.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setView(RecommendView view) {
        this.view = view;
    }

    /**
     * Used only by showLoadingMore to post the adapter refresh.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The view field uses this type without a type argument, so showGoods receives the
     * ResponEntity passed from onNext.
     */
    public interface RecommendView<T> {
        void showGoods(T t);
        void showError(Throwable throwable);
        void onRefreshRequested();
        void onLoadFinished();
    }

}
