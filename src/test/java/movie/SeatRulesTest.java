/*
 * Checks the seat screen's lock rules by running SeatUtils.validateSeatSelection over a fresh 4 by
 * 4 hall with picks and rule sets built by small helpers. Each test reads the validator's result:
 * an empty string when the picks pass, a message when they break a rule, or null when the rule set
 * is not checked here.
 */
package movie;


import com.sollario.mall.movie.model.entity.response.LockSeatRules;
import com.sollario.mall.movie.model.entity.response.Seat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cinema.SeatUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The seat rules the seat screen checks before it locks seats (lockSeatRules of the showtime).
 */
@RunWith(RobolectricTestRunner.class)
public class SeatRulesTest {
    /** A 4 by 4 hall, all seats free, in section "0". */
    private final List<Seat> hall = new ArrayList<>();

    /**
     * JUnit builds a new instance for each test, so seats marked sold in one test never carry into
     * another.
     */
    public SeatRulesTest() {
        for (int row = 1; row <= 4; row++) {
            for (int col = 1; col <= 4; col++) {
                hall.add(seat(row, col, "0"));
            }
        }
    }

    /**
     * Picks are built as new Seat objects, not taken from the hall list, so marking them sold
     * never changes the hall.
     */
    private static Seat seat(int row, int col, String section) {
        Seat s = new Seat();
        s.setRowId(String.valueOf(row));
        s.setColumnId(String.valueOf(col));
        s.setRowNum(String.valueOf(row));
        s.setColumnNum(String.valueOf(col));
        s.setSectionId(section);
        // "0" is a free seat; the tests set "1" on hall seats to mark them sold.
        s.setRealtimeFlag("0");
        return s;
    }

    private static LockSeatRules rules(int checkType, int... types) {
        LockSeatRules r = new LockSeatRules();
        r.setRuleCheckType(checkType);
        List<LockSeatRules.RuleTypeList> list = new ArrayList<>();
        for (int t : types) {
            // RuleTypeList is an inner class, so it needs the enclosing LockSeatRules instance to
            // be created.
            LockSeatRules.RuleTypeList rule = r.new RuleTypeList();
            rule.setRuleType(t);
            list.add(rule);
        }
        r.setRules(list);
        return r;
    }

    private String check(LockSeatRules rules, Seat... picks) {
        // The picks are copied into an ArrayList, so the validator gets a resizable list rather
        // than the fixed-size Arrays.asList view.
        return SeatUtils.validateSeatSelection(SeatUtils.buildSeatLines(hall), new ArrayList<>(Arrays.asList(picks)), rules);
    }

    @Test
    public void picksMaySpanTwoRowsButNotThree() {
        LockSeatRules twoRows = rules(1, LockSeatRules.RuleType_Limit_Row);
        assertEquals("", check(twoRows, seat(1, 1, "0"), seat(2, 1, "0")));
        assertEquals("选座不能超过两排", check(twoRows, seat(1, 1, "0"), seat(2, 1, "0"), seat(3, 1, "0")));
    }

    @Test
    public void picksMustStayInOneSection() {
        assertEquals("暂不支持跨区选座，请在同一个分区选座", check(rules(1), seat(1, 1, "0"), seat(1, 2, "1")));
    }

    @Test
    public void aSingleFreeSeatMayNotBeLeftBesideThePicks() {
        LockSeatRules noGap = rules(1, LockSeatRules.RuleType_No_VacantSeat);
        // Picking only 1排2座 leaves 1排1座 as a lone free seat on its left.
        assertEquals("1排2座 左边不能为空", check(noGap, seat(1, 2, "0")));
        assertEquals("", check(noGap, seat(1, 1, "0"), seat(1, 2, "0")));
    }

    @Test
    public void aSeatPassingBesideASoldSeatDoesNotPassTheOtherPicks() {
        // 1排3座 is sold, so 1排2座 may leave 1排1座 free; 2排2座 still may not
        hall.get(2).setRealtimeFlag("1");
        // Hall index 2 is row 1, seat 3, since index = (row-1)*4 + (col-1).
        LockSeatRules noGap = rules(1, LockSeatRules.RuleType_No_VacantSeat);
        assertEquals("2排2座 左边不能为空", check(noGap, seat(1, 2, "0"), seat(2, 2, "0")));
        // the same on the other side: 1排2座 sold, 1排3座 may leave 1排4座 free
        hall.get(2).setRealtimeFlag("0");
        hall.get(1).setRealtimeFlag("1");
        assertEquals("2排2座 左边不能为空", check(noGap, seat(1, 3, "0"), seat(2, 2, "0")));
    }

    @Test
    public void rulesCheckedElsewhereAreNotCheckedHere() {
        // With check type 0, the result is null even for three rows of picks.
        assertNull(check(rules(0, LockSeatRules.RuleType_Limit_Row), seat(1, 1, "0"), seat(2, 1, "0"), seat(3, 1, "0")));
    }
}
