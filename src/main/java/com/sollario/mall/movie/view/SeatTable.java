/*
 * The seat map of a showtime: a grid of rows by columns under a screen band. setSeatData hands
 * over the dense row-major seat list (one entry per cell, placeholders marked noSeat); the
 * SeatCheckerListener tells which seats are taken or out of use. A tap on a free seat selects it
 * (a couple seat together with its other half) up to maxSelected; a tap on a selected seat
 * releases it. getSelectedSeat is the live list of the picks, in the order they were made.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sollario.mall.movie.model.entity.response.Seat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SeatTable extends View {

    /**
     * Rows and columns are 0-based here.
     */
    public interface SeatCheckerListener {
        /** The seat is taken (sold or locked). */
        boolean isSeatValid(int row, int column);

        /** False when the seat is out of use. */
        boolean isSeatDisabled(int row, int column);

        void onSeatDeselected(int row, int column);

        void onSeatSelected(int row, int column);

        /** Text drawn on a selected seat. */
        String[] getCheckedSeatText(int row, int column);
    }

    private static final int SCREEN_BAND = 60;

    private int rows;
    private int columns;
    private String screenName = "";
    private int maxSelected = Integer.MAX_VALUE;
    private boolean moreSection;
    private List<Seat> seats = new ArrayList<>();
    private Map<String, Bitmap> sectionIcons;
    private Map<String, Bitmap> coupleIcons;
    private List<Seat> selected = new ArrayList<>();
    private SeatCheckerListener checker;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SeatTable(Context context) {
        super(context);
    }

    public SeatTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRowAndColumn(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        invalidate();
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName == null ? "" : screenName;
        invalidate();
    }

    public void setMaxSelected(int maxSelected) {
        this.maxSelected = maxSelected;
    }

    public void setSeatData(boolean moreSection, List<Seat> seats, Map<String, Bitmap> sectionIcons, Map<String, Bitmap> coupleIcons) {
        this.moreSection = moreSection;
        this.seats = seats == null ? new ArrayList<Seat>() : seats;
        this.sectionIcons = sectionIcons;
        this.coupleIcons = coupleIcons;
        invalidate();
    }

    public void setSeatCheckerEvent(SeatCheckerListener checker) {
        this.checker = checker;
    }

    public List<Seat> getSelectedSeat() {
        return selected;
    }

    public void resetPosition() {
        invalidate();
    }

    /**
     * The seat at 1-based row and column numbers leaves the selection; list becomes the selection.
     */
    public void removeSelectedSeat(int rowNum, int columnNum, List<Seat> list) {
        selected = list;
        selected.remove(seatAt(rowNum - 1, columnNum - 1));
        invalidate();
    }

    /**
     * Both halves of a couple seat (columns start..end, 1-based) leave the selection.
     */
    public void removeSelectedCoupleSeat(int rowNum, int start, int end, List<Seat> list) {
        selected = list;
        for (int column = start; column <= end; column++) {
            selected.remove(seatAt(rowNum - 1, column - 1));
        }
        invalidate();
    }

    private Seat seatAt(int row, int column) {
        int index = row * columns + column;
        if (row < 0 || column < 0 || column >= columns || index >= seats.size()) {
            return null;
        }
        Seat seat = seats.get(index);
        return seat == null || seat.isNoSeat() ? null : seat;
    }

    private boolean isFree(int row, int column) {
        return seatAt(row, column) != null && checker != null
                && !checker.isSeatValid(row, column) && checker.isSeatDisabled(row, column);
    }

    private float cellSize() {
        if (columns <= 0 || rows <= 0) {
            return 0;
        }
        float byWidth = (float) getWidth() / columns;
        float byHeight = (float) (getHeight() - SCREEN_BAND) / rows;
        return Math.max(1, Math.min(byWidth, byHeight > 0 ? byHeight : byWidth));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float size = cellSize();
        if (size <= 0) {
            return true;
        }
        int column = (int) (event.getX() / size);
        int row = (int) ((event.getY() - SCREEN_BAND) / size);
        if (event.getY() >= SCREEN_BAND && row < rows && column < columns) {
            clickSeat(row, column);
        }
        return true;
    }

    private void clickSeat(int row, int column) {
        Seat seat = seatAt(row, column);
        if (seat == null || !isFree(row, column)) {
            return;
        }
        // A couple seat is taken or released together with its other half, left half first.
        int other = seat.getCoupleType() == 1 ? column + 1 : seat.getCoupleType() == 2 ? column - 1 : -1;
        Seat pair = other >= 0 ? seatAt(row, other) : null;
        if (selected.contains(seat)) {
            selected.remove(seat);
            selected.remove(pair);
            checker.onSeatDeselected(row, column);
        } else {
            int count = pair == null ? 1 : 2;
            if (selected.size() + count > maxSelected) {
                return;
            }
            if (pair != null && seat.getCoupleType() == 2) {
                selected.add(pair);
                selected.add(seat);
            } else {
                selected.add(seat);
                if (pair != null) {
                    selected.add(pair);
                }
            }
            checker.onSeatSelected(row, column);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(SCREEN_BAND / 3f);
        canvas.drawText(screenName, getWidth() / 2f, SCREEN_BAND / 2f, paint);
        float size = cellSize();
        RectF rect = new RectF();
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                Seat seat = seatAt(row, column);
                if (seat == null) {
                    continue;
                }
                rect.set(column * size + 2, SCREEN_BAND + row * size + 2, (column + 1) * size - 2, SCREEN_BAND + (row + 1) * size - 2);
                Map<String, Bitmap> icons = seat.getCoupleType() != 0 ? coupleIcons : sectionIcons;
                Bitmap icon = moreSection && icons != null ? icons.get(seat.getSectionId()) : null;
                if (selected.contains(seat)) {
                    paint.setColor(Color.rgb(0x2E, 0xB8, 0x5C));
                } else if (!isFree(row, column)) {
                    paint.setColor(Color.LTGRAY);
                } else if (icon != null) {
                    canvas.drawBitmap(icon, null, rect, paint);
                    continue;
                } else {
                    paint.setColor(Color.WHITE);
                }
                canvas.drawRect(rect, paint);
                if (selected.contains(seat) && checker != null) {
                    String[] text = checker.getCheckedSeatText(row, column);
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(size / 4);
                    for (int i = 0; i < text.length; i++) {
                        canvas.drawText(text[i], rect.centerX(), rect.top + size * (i + 1) / 3, paint);
                    }
                }
            }
        }
    }
}
