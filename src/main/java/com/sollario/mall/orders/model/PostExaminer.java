/*
 * Holds just an examiner id and name as serializable properties; ExaminerEntity.Examiner carries
 * the same two fields among others.
 */
package com.sollario.mall.orders.model;

import java.io.Serializable;

public class PostExaminer implements Serializable {

    private int examinerId;
    private String name;

    public int getExaminerId() {
        return examinerId;
    }

    public void setExaminerId(int examinerId) {
        this.examinerId = examinerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
