/*
 * Serializable bean with an image URL, a product name and a nested CourseInfo holding an audio URL
 * and a lesson count. The CourseInfo is held by reference, so edits made through getCourseInfo are
 * seen by every holder of that object.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class CourseSkuBean implements Serializable {

    private String imgUrl;
    private String productName;
    private CourseInfo courseInfo;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    /**
     * A static nested type that can be created on its own; lessonCount reads 0 until set.
     */
    public static class CourseInfo implements Serializable {

        private String audioUrl;
        private int lessonCount;

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public int getLessonCount() {
            return lessonCount;
        }

        public void setLessonCount(int lessonCount) {
            this.lessonCount = lessonCount;
        }
    }
}
