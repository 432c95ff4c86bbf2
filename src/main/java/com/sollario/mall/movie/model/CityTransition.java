/*
 * Serializable pair of a group label and its cities. SelectCityAdapter reads the label for both
 * the row type and the title: "#1" and "#2" mark the GPS and hot groups, and any other label is
 * shown as the title.
 */
package com.sollario.mall.movie.model;

import com.sollario.mall.movie.model.entity.response.BusinessCity;

import java.io.Serializable;
import java.util.List;

public class CityTransition implements Serializable{
    private String letter;
    private List<BusinessCity> cityList;

    public CityTransition(){}

    public CityTransition(String letter, List<BusinessCity> cityList){
        this.letter = letter;
        this.cityList = cityList;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public List<BusinessCity> getCityList() {
        return cityList;
    }

    public void setCityList(List<BusinessCity> cityList) {
        this.cityList = cityList;
    }
}
