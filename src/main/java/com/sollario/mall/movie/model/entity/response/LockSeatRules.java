/*
 * Describes seat-locking rules as a check type plus a list of rule entries, each with one rule
 * type number. The constants name the known check type and rule type values.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

public class LockSeatRules implements Serializable {


    /*在APP端验证*/
    public final static int CheckType_APP = 1;

    /*1。空座位规则*/
    public final static int RuleType_No_VacantSeat = 1;

    /*2。同一场锁定的座位数量限制*/
    public final static int RuleType_Limit_SeatCount = 2;

    /*3。同一排锁定的座位限制*/
    public final static int RuleType_Limit_Row = 3;

    private int ruleCheckType;
    private List<RuleTypeList> rules;

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing LockSeatRules
     * object and holds a reference to it.
     */
    public class RuleTypeList implements Serializable{

        private int ruleType;

        public int getRuleType() {
            return ruleType;
        }

        public void setRuleType(int ruleType) {
            this.ruleType = ruleType;
        }
    }

    public int getRuleCheckType() {
        return ruleCheckType;
    }

    public void setRuleCheckType(int ruleCheckType) {
        this.ruleCheckType = ruleCheckType;
    }

    public List<RuleTypeList> getRules() {
        return rules;
    }

    public void setRules(List<RuleTypeList> rules) {
        this.rules = rules;
    }
}
