/*
 * Serializable wrapper that carries a single ScheduleDetail under the schedule property; it is
 * null until setSchedule is called.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

public class ScheduleDetailResp implements Serializable {

    private ScheduleDetail schedule;

    public ScheduleDetail getSchedule() {
        return schedule;
    }

    public void setSchedule(ScheduleDetail schedule) {
        this.schedule = schedule;
    }
}
