package app.view;

/**
 * The hot-sale ranking list: a page of goods shown with the ranking split of its show type.
 */
public interface RankingView extends GoodsPageView {
}
