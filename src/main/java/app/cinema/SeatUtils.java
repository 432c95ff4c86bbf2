/*
 * Helpers for a cinema seat map: they turn a flat list of seats into numbered rows, locate seats
 * by their string ids or by numeric row and column, classify region type codes, and check a chosen
 * set of seats against lock rules. buildSeatLines relies on getMaxRow, getMaxColumn and findSeatAt
 * to lay out a full grid, filling gaps with placeholder no-seat entries. validateSeatSelection
 * first sorts the selection with sortSeats. It then applies the section check, the two-row rule
 * and the neighbour-gap rule, using findLineByRowId, findSeat, findSeatAt and containsSeat to
 * inspect each row. A lock rule counts only when hasLockRuleType finds it under rule check type 1.
 */
package app.cinema;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.movie.model.SeatLine;
import com.sollario.mall.movie.model.entity.response.LockSeatRules;
import com.sollario.mall.movie.model.entity.response.Seat;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SeatUtils {

    /**
     * Linear scan that returns the first seat whose row id and column id both equal the given
     * strings. It returns null for a null or empty list, for a null id, or when nothing matches.
     * Null seats and seats with a null id are skipped.
     */
    public static Seat findSeat(List<Seat> seatList,String rowId,String colomnId) {
        if (seatList == null || seatList.size() == 0) {
            return null;
        }
        if (rowId == null || colomnId == null) {
            return null;
        }
        for (Seat info : seatList) {
            if (info == null) {
                continue;
            }
            String _rowId = info.getRowId();
            String _columnId = info.getColumnId();
            if (_rowId == null || _columnId == null) {
                continue;
            }
            if (_rowId.equals(rowId) && _columnId.equals(colomnId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 展示区位锁座规则
     */
    private static final int FIRSTROW = 1;
    /**
     * 展示排间隔规则
     */
    private static final int LINEGAP = 2;
    /**
     * 展示两排的规则
     */
    private static final int TWOLINE = 3;

    /**
     * 获取最大行数
     */
    public static int getMaxRow(List<Seat> seats) {
        // Starting at 0 means an empty list yields 0, and so does a list whose row numbers are all
        // 0 or below. Unlike findSeatAt, a row number that does not parse as an integer throws out
        // of this method.
        int maxLineNum = 0;
        for (Seat seat : seats) {
            int lineNum = Integer.valueOf(seat.getRowNum());
            if (lineNum > maxLineNum) {
                maxLineNum = lineNum;
            }
        }
        return maxLineNum;
    }

    /**
     * 获取最大列数
     */
    public static int getMaxColumn(List<Seat> seats) {
        int maxNum = 0;
        for (Seat seat : seats) {
            int num = Integer.valueOf(seat.getColumnNum());
            if (num > maxNum) {
                maxNum = num;
            }
        }
        return maxNum;
    }

    /**
     * 查找第几排第几座的Seat
     */
    public static Seat findSeatAt(int lineNum, int seatNum, List<Seat> allSeatInfo) {
        if (allSeatInfo == null || allSeatInfo.size() == 0) {
            return null;
        }
        for (Seat seat : allSeatInfo) {
            // Placeholder no-seat entries are ignored, so this never returns a placeholder. Seats
            // whose numbers do not parse are also skipped.
            if (seat.isNoSeat()) {
                continue;
            }
            Integer seatNumber;
            Integer lineNumber;
            try {
                lineNumber = Integer.valueOf(seat.getRowNum());
                seatNumber = Integer.valueOf(seat.getColumnNum());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                continue;
            }
            // The boxed Integers are unboxed against the int parameters, so this compares values,
            // not references.
            if (lineNumber == lineNum && seatNumber == seatNum) {
                return seat;
            }
        }
        return null;
    }

    /**
     * 根据所有的座位信息生成排信息集合
     */
    public static List<SeatLine> buildSeatLines(List<Seat> allSeatInfos) {
        if (allSeatInfos == null || allSeatInfos.size() <= 0) {
            return null;
        }
        // Rows and columns are numbered from 1 up to the maxima found. For example, seats at (row
        // 1, col 1), (1, 3) and (2, 2) give a 2 by 3 grid: row 1 is [seat, placeholder, seat] and
        // row 2 is [placeholder, seat, placeholder]. Each cell rescans the whole list.
        int maxColumn = getMaxColumn(allSeatInfos);
        List<SeatLine> seatlines = new ArrayList<SeatLine>();
        int maxLineNum = getMaxRow(allSeatInfos);

        for (int i = 1; i <= maxLineNum; i++) {
            SeatLine line = new SeatLine();
            List<Seat> seatInfos = new ArrayList<Seat>();
            // This stays "" for a row with no real seat, and findLineByRowId skips such rows.
            // Otherwise it takes the row id of the last real seat found in the row.
            String rowId = "";
            for (int j = 1; j <= maxColumn; j++) {
                Seat info = findSeatAt(i, j, allSeatInfos);
                if (info == null) {
                    info = new Seat();
                    info.setNoSeat(true);
                } else {
                    rowId = info.getRowId();
                }
                seatInfos.add(info);
            }
            line.setSeatInfos(seatInfos);
            line.setLineNum(i);
            line.setRowId(rowId);
            seatlines.add(line);
        }
        return seatlines;
    }

    /**
     * 判断是不是正常类型的座位
     */
    public static boolean isNormalType(int type) {
        // Any code that is not an edge code (1, 11, 21) or an aisle code (3, 13, 23), including 0,
        // counts as normal.
        return (!isEdgeType(type)) && (!isAisleType(type));
    }

    /**
     * 判断是否是楼梯区位
     */
    public static boolean isEdgeType(int type) {
        return (type == 1) || (type == 11) || (type == 21);
    }

    /**
     * 判断是否过道区位
     */
    public static boolean isAisleType(int type) {
        return (type == 3) || (type == 13) || (type == 23);
    }

    /**
     * 判断集合中是否存在某个位置
     */
    public static boolean containsSeat(List<Seat> list, Seat seat) {
        // Matching is by column id and row id, not by object identity, so a different Seat
        // instance with the same ids counts as contained. List entries with a null id never match.
        if (list == null || list.size() == 0) {
            return false;
        }
        if (seat == null) {
            return false;
        }
        for (Seat tempInfo : list) {
            String colId = tempInfo.getColumnId();
            String rowId = tempInfo.getRowId();
            if (colId == null || rowId == null) {
                continue;
            }
            if (colId.equals(seat.getColumnId()) && rowId.equals(seat.getRowId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是不是第一排锁三个座位
     */
    public static boolean isRuleTypeTwo(LockSeatRules locks) {
        // True only when the active rules include rule type LINEGAP (2).
        return hasLockRuleType(LINEGAP, locks);
    }

    private static boolean hasLockRuleType(int type, LockSeatRules locks) {
        try {
            // Rules are considered only when the check type is 1 and the rule list is non-empty.
            // Any exception while reading them is logged and treated as the rule being absent.
            if (locks == null || locks.getRuleCheckType() != 1 || locks.getRules() == null || locks.getRules().size() <= 0) {
                return false;
            }
            for (LockSeatRules.RuleTypeList r : locks.getRules()) {
                if (r == null) {
                    continue;
                }
                if (r.getRuleType() == type) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e("SeatUtils", "checkLockSeatRules  : " + e.getMessage());
            return false;
        }
        return false;
    }

    /**
     * 通过rowId找到所在排的信息
     *
     */
    public static SeatLine findLineByRowId(List<SeatLine> allLineInfos, String rowId) {
        if (allLineInfos == null || allLineInfos.size() == 0) {
            return null;
        }
        if (rowId == null || "".equals(rowId)) {
            return null;
        }

        for (SeatLine lineInfo : allLineInfos) {
            String lrid = lineInfo.getRowId();
            // Lines built without any real seat carry an empty row id and are passed over here.
            if ("".equals(lrid)) {
                continue;
            }
            if (rowId.equals(lrid)) {
                return lineInfo;
            }
        }
        return null;
    }

    /**
     * The result is "数据异常" for missing input. It is null when rules are given with a check type
     * other than 1, and "" when the selection passes or any exception occurs. Otherwise it is a
     * message naming the offending row and seat, so callers must tell null apart from "".
     */
    public static String validateSeatSelection(List<SeatLine> allBlockInfos, List<Seat> toCheck, final LockSeatRules mRules) {
        if (allBlockInfos == null || allBlockInfos.size() == 0 || toCheck == null || toCheck.size() == 0) {
            return "数据异常";
        }
        try {
            if (mRules != null && mRules.getRuleCheckType() != 1) {
                return null;
            }

            //大列表排序
            sortSeats(toCheck);

            //存在不同区域的座位选择
            if (ListUtils.isNotEmpty(toCheck)) {
                // Every selected seat is compared with the first one's section id. If the first
                // seat has an empty section id, this check passes whatever the others hold.
                Seat confim_section_id_temp = toCheck.get(0);
                boolean sau_section_id = false;
                for (Seat tempInfo : toCheck) {
                    if (!StringUtils.isEmpty(confim_section_id_temp.getSectionId()) && !confim_section_id_temp.getSectionId().equals(tempInfo.getSectionId())) {
                        //包含不同区域id的座位
                        sau_section_id = true;
                        break;
                    }
                }
                if (sau_section_id) {
                    return "暂不支持跨区选座，请在同一个分区选座";
                }
            }

            // This counts row-id changes between neighbours in the sorted selection, and two
            // changes mean three rows. For example, rows A, A, B, C change at A to B (line is 1)
            // and at B to C (line is 2), which returns the message. Sorting first keeps equal row
            // ids adjacent.
            if (hasLockRuleType(TWOLINE, mRules) && toCheck.size() >= 2) {
                int line = 0;
                for (int i = 0; i < toCheck.size() - 1; i++) {
                    if (!toCheck.get(i).getRowId().equals(toCheck.get(i + 1).getRowId())) {
                        line++;
                    }
                    if (line == 2) {
                        return "选座不能超过两排";
                    }
                }
            }
            // For each selected seat, the neighbours one and two columns away in its own row are
            // inspected. An unselected neighbour with flag "0" next to the seat must not be left
            // as a lone gap.
            if (hasLockRuleType(FIRSTROW, mRules)) {
                for (Seat seat : toCheck) {
                    if (seat == null) {
                        continue;
                    }
                    SeatLine lineInfo = findLineByRowId(allBlockInfos, seat.getRowId());
                    List<Seat> tmpList = lineInfo.getSeatListInRow();
                    if (tmpList == null || tmpList.size() <= 0) {
                        // Rows with no seat list give no neighbours to test, so that selected seat
                        // is skipped.
                        continue;
                    }
                    boolean findSignTemp;

                    final Seat tmp = findSeat(tmpList, seat.getRowId(), seat.getColumnId());

                    final String rowId = tmp.getRowId();
                    final String colId = tmp.getColumnId();

                    final int col_ = Integer.valueOf(tmp.getColumnNum());
                    final int lineNum = Integer.valueOf(tmp.getRowNum());

                    // Positions come from the numeric column and row of the seat found in the row
                    // list. A neighbour outside the row, or one that is a placeholder, comes back
                    // null.
                    final Seat lf_c = findSeatAt(lineNum, col_ - 1, tmpList);
                    final Seat rg_c = findSeatAt(lineNum, col_ + 1, tmpList);
                    final Seat lf_two_c = findSeatAt(lineNum, col_ - 2, tmpList);
                    final Seat rg_two_c = findSeatAt(lineNum, col_ + 2, tmpList);

                    //检测左边
                    if (lf_c != null && !containsSeat(toCheck, lf_c) && "0".equals(lf_c.getRealtimeFlag())) {
                        // With the left neighbour free, a selected seat two to the left isolates
                        // it and fails at once. A flag "1" seat there starts a scan to the right.
                        // Any other seat there falls through to the right-side check. No seat
                        // there fails only when the right neighbour is also free.
                        if (lf_two_c != null) {
                            //判断左侧two是不是已经被选择
                            if (containsSeat(toCheck, lf_two_c)) {
                                return rowId + "排" + colId + "座 左边不能为空";
                            } else if ("1".equals(lf_two_c.getRealtimeFlag())) {
                                findSignTemp = true;
                                int step_index = 1;
                                //向右遍历
                                while (findSignTemp) {
                                    // The scan steps right past selected seats and stops at the
                                    // row end or at the first flag "1" seat, where the loop ends
                                    // with no error. For example, with col 1 flag "1", col 2 flag
                                    // "0", col 3 selected and col 4 unselected with flag "0", step
                                    // 1 reaches col 4 and the method reports the left side.
                                    // Reaching past the last column returns null, so the loop
                                    // always ends.
                                    final Seat seat_temp = findSeatAt(lineNum, col_ + step_index, tmpList);
                                    if (seat_temp == null || "1".equals(seat_temp.getRealtimeFlag())) {
                                        findSignTemp = false; //找到边界或者座位 跳出循环
                                    } else if (!containsSeat(toCheck, seat_temp) && "0".equals(seat_temp.getRealtimeFlag())) {
                                        // Every branch below returns the same message, so the
                                        // outcome depends only on reaching this point.
                                        Seat seatLeft = findSeatAt(lineNum, col_ + step_index + 1, tmpList);
                                        if (seatLeft == null) {
                                            return rowId + "排" + colId + "座 左边不能为空";
                                        } else if ("1".equals(seatLeft.getRealtimeFlag())) {
                                            return rowId + "排" + colId + "座 左边不能为空";
                                        } else if (containsSeat(toCheck, seatLeft)) {
                                            return rowId + "排" + colId + "座 左边不能为空";
                                        } else {
                                            return rowId + "排" + colId + "座 左边不能为空";
                                        }
                                    }
                                    step_index++;
                                }
                            }
                        } else {
                            //右侧确认
                            if (rg_c != null && !containsSeat(toCheck, rg_c) && "0".equals(rg_c.getRealtimeFlag())) {
                                return rowId + "排" + colId + "座 左边不能为空";
                            } else {
                                // Continuing here skips the right-side check for this seat and
                                // moves to the next selected seat.
                                continue;
                            }
                        }
                    }
                    //检测右侧
                    if (rg_c != null && !containsSeat(toCheck, rg_c) && "0".equals(rg_c.getRealtimeFlag())) {
                        // Mirror of the left-side check: the seat two columns to the right
                        // decides, and a flag "1" seat there starts a scan to the left.
                        if (rg_two_c != null) {
                            //判断右侧two是不是已经被选择
                            if (containsSeat(toCheck, rg_two_c)) {
                                return rowId + "排" + colId + "座 右边不能为空";
                            } else if ("1".equals(rg_two_c.getRealtimeFlag())) {
                                findSignTemp = true;
                                int step_index = 1;
                                //向左遍历
                                while (findSignTemp) {
                                    // The scan steps left past selected seats and stops without
                                    // error at column 0 or below, at a missing seat, or at a flag
                                    // "1" seat.
                                    final Seat seat_temp = findSeatAt(lineNum, col_ - step_index, tmpList);
                                    if (seat_temp == null || "1".equals(seat_temp.getRealtimeFlag())) {
                                        findSignTemp = false; //找到边界或者座位 跳出循环
                                    } else if (!containsSeat(toCheck, seat_temp) && "0".equals(seat_temp.getRealtimeFlag())) {
                                        Seat seatLeft = findSeatAt(lineNum, col_ - (step_index + 1), tmpList);
                                        if (seatLeft == null) {
                                            return rowId + "排" + colId + "座 右边不能为空";
                                        } else if ("1".equals(seatLeft.getRealtimeFlag())) {
                                            return rowId + "排" + colId + "座 右边不能为空";
                                        } else if (containsSeat(toCheck, seatLeft)) {
                                            return rowId + "排" + colId + "座 右边不能为空";
                                        } else {
                                            return rowId + "排" + colId + "座 右边不能为空";
                                        }
                                    }
                                    step_index++;
                                }
                            }
                        } else {
                            //左侧确认
                            if (lf_c != null && !containsSeat(toCheck, lf_c) && "0".equals(lf_c.getRealtimeFlag())) {
                                return rowId + "排" + colId + "座 右边不能为空";
                            } else {
                                continue;
                            }
                        }
                    }
                }
            }
            // An empty string signals that every enabled rule passed.
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            // A failure during checking is reported as "", the same value as a pass.
            return "";
        }
    }

    /**
     * 选择的座位的排序
     */
    public static void sortSeats(List<Seat> seats) {
        // A null or single-element list is left as is. Sorting happens in place, so the caller's
        // list order changes.
        if (seats == null || seats.size() == 1) {
            return;
        }
        Collections.sort(seats, new Comparator<Seat>() {
            @Override
            public int compare(Seat lhs, Seat rhs) {
                // A null left seat always compares as smaller, so null entries gather at the
                // front.
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                // Seats are ordered by row id, then by column id, both as strings, so "10" sorts
                // before "9". A seat pair where either row id is null compares as -1.
                if(lhs.getRowId() != null && rhs.getRowId() != null) {
                    int rowC = lhs.getRowId().compareTo(rhs.getRowId());
                    int colC = lhs.getColumnId().compareTo(rhs.getColumnId());
                    if (rowC > 0) {
                        return 1;
                    } else if (rowC == 0) {
                        if (colC > 0) {
                            return 1;
                        } else if (colC == 0) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                }else{
                    return -1;
                }
            }
        });
    }
}
