/*
 * Keeps one process-wide set of card-payment state: whether cards were checked, matched and shown,
 * the card auth token, the chosen card and card-pay entries with their count and deduction text,
 * plus the fetched banners and card list. Callers reach it through getInstance and read or write
 * each field with its accessor. CardUtils.updateCardToken writes the auth token here. reset wipes
 * everything, while clearSelection drops only the per-order selection.
 */
package com.sollario.mall.deductible.card.utils;

import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.deductible.card.model.enity.local.CardPay;
import com.sollario.mall.deductible.card.model.enity.response.CardList;

import java.util.ArrayList;
import java.util.List;

public class CardStateHolder {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CardStateHolder instance = new CardStateHolder();
    private boolean cardChecked = false;
    private boolean cardMatched = false;
    private boolean cardShown = false;
    private String cardAuthToken;
    private CardPay selectedCardPay;
    private CardList selectedCard;
    private int selectedCount;
    private List<CardPay> selectedCardPays;
    private CharSequence deductionText;
    private List<CommonBanner> banners;
    private List<CardList> cardList;

    public static CardStateHolder getInstance(){
        return instance;
    }

    /**
     * Returns every field to its starting value. A field added to this class must also be cleared
     * here, or it will survive a reset.
     */
    public void reset(){
        cardChecked = false;
        cardShown = false;
        cardMatched = false;
        cardAuthToken = null;
        selectedCardPay = null;
        selectedCard = null;
        selectedCardPays = null;
        selectedCount = 0;
        deductionText = null;
        banners = null;
        cardList = null;
    }

    /**
     * Clears only the chosen card-pay entries, their count and the deduction text. selectedCard,
     * cardList, banners, the auth token and the three flags are kept.
     */
    public void clearSelection(){
        selectedCardPay = null;
        selectedCardPays = null;
        selectedCount = 0;
        deductionText = null;
    }

    public String getCardAuthToken() {
        return cardAuthToken;
    }

    public List<CommonBanner> getBanners() {
        return banners;
    }

    public List<CardList> getCardList() {
        return cardList;
    }

    public CardPay getSelectedCardPay() {
        return selectedCardPay;
    }

    public CardList getSelectedCard() {
        return selectedCard;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Creates and stores an empty list whenever the field is null, so callers never get null.
     * Items they add go straight into the held state.
     */
    public List<CardPay> getSelectedCardPays() {
        if(selectedCardPays==null){
            selectedCardPays = new ArrayList<>();
        }
        return selectedCardPays;
    }

    public CharSequence getDeductionText() {
        return deductionText;
    }

    public boolean isCardShown() {
        return cardShown;
    }

    public boolean isCardChecked() {
        return cardChecked;
    }

    public boolean isCardMatched() {
        return cardMatched;
    }

    public void setCardAuthToken(String cardAuthToken) {
        this.cardAuthToken = cardAuthToken;
    }

    public void setBanners(List<CommonBanner> banners) {
        this.banners = banners;
    }

    public void setCardList(List<CardList> cardList) {
        this.cardList = cardList;
    }

    public void setSelectedCardPay(CardPay selectedCardPay) {
        this.selectedCardPay = selectedCardPay;
    }

    public void setCardShown(boolean cardShown) {
        this.cardShown = cardShown;
    }

    public void setSelectedCard(CardList selectedCard) {
        this.selectedCard = selectedCard;
    }

    public void setCardChecked(boolean cardChecked) {
        this.cardChecked = cardChecked;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    /**
     * Stores the caller's list itself rather than a copy. If a null is stored here, the next get
     * replaces it with a fresh empty list.
     */
    public void setSelectedCardPays(List<CardPay> selectedCardPays) {
        this.selectedCardPays = selectedCardPays;
    }

    public void setDeductionText(CharSequence deductionText) {
        this.deductionText = deductionText;
    }

    public void setCardMatched(boolean cardMatched) {
        this.cardMatched = cardMatched;
    }
}
