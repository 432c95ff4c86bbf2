/*
 * Groups five GoodsAttr lists for one product, one per detail section: attributes, buy-flow
 * images, FAQ, parameters and service policy. Each setter stores the given list directly and each
 * getter returns it as stored, with no copy and no empty default. A section that was never set
 * therefore reads as null, and callers must check for that before iterating.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class AttrsBatch implements Serializable {


    private List<GoodsAttr> attrList;
    private List<GoodsAttr> buyFlowImg;
    private List<GoodsAttr> faq;
    private List<GoodsAttr> parameter;
    private List<GoodsAttr> servicePolicy;

    public List<GoodsAttr> getAttrList() {
        return attrList;
    }

    public List<GoodsAttr> getBuyFlowImg() {
        return buyFlowImg;
    }

    public List<GoodsAttr> getFaq() {
        return faq;
    }

    public List<GoodsAttr> getParameter() {
        return parameter;
    }

    public List<GoodsAttr> getServicePolicy() {
        return servicePolicy;
    }

    public void setAttrList(List<GoodsAttr> attrList) {
        this.attrList = attrList;
    }

    public void setBuyFlowImg(List<GoodsAttr> buyFlowImg) {
        this.buyFlowImg = buyFlowImg;
    }

    public void setFaq(List<GoodsAttr> faq) {
        this.faq = faq;
    }

    public void setParameter(List<GoodsAttr> parameter) {
        this.parameter = parameter;
    }

    public void setServicePolicy(List<GoodsAttr> servicePolicy) {
        this.servicePolicy = servicePolicy;
    }

}
