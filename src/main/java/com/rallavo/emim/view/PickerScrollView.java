/*
 * Keeps one selected index and a pixel offset for the drag in progress. onDraw places each row at
 * the view's centre, moved by its distance from the selection in rows and then by that offset. A
 * drag adds the finger's movement to the offset. Each time the offset passes half a row, the
 * selection moves one step and a row is taken off the offset, so the text follows the finger. On
 * release the offset goes back to 0, and the listener is called only if the selection differs from
 * the one at touch-down.
 */
package com.rallavo.emim.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rallavo.emim.bean.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: draws the texts of its Pickers one under another, the selected one centred,
 * larger and coloured. Dragging up or down moves the selection; the listener hears of the new
 * selection when the finger lifts.
 */
public class PickerScrollView extends View {

    private List<Pickers> data = new ArrayList<>();
    private int selected;
    private int selectedAtDown;
    private float offset;
    private float lastY;
    private final float itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(Pickers pickers);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The row height is 40dp in pixels, for example 80px at density 2.
        itemHeight = 40 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<Pickers> data) {
        this.data = data;
        // New data always starts at the first entry with no drag offset.
        selected = 0;
        offset = 0;
        invalidate();
    }

    /** The selected entry, or null when there is none. */
    public Pickers getCurrentPicker() {
        return data == null || data.isEmpty() ? null : data.get(selected);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float sp = getResources().getDisplayMetrics().scaledDensity;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * itemHeight + offset;
            // Rows more than one row height above or below the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean current = i == selected;
            paint.setTextSize((current ? 18 : 14) * sp);
            paint.setColor(current ? Color.rgb(0x33, 0x99, 0xff) : Color.GRAY);
            Paint.FontMetrics fm = paint.getFontMetrics();
            String text = data.get(i).getShowConetnt();
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on y.
            canvas.drawText(text == null ? "" : text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no entries, touches go to the default View handling, so nothing is selected or
        // reported.
        if (data == null || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                selectedAtDown = selected;
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // With 80px rows, a 50px drag down makes the offset 50, which passes the 40px half
                // row, so the selection drops by one and the offset becomes -30. At the first or
                // last entry the loop stops, and the offset keeps growing until release.
                while (offset > itemHeight / 2 && selected > 0) {
                    selected--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (selected != selectedAtDown && onSelectListener != null) {
                    onSelectListener.onSelect(data.get(selected));
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
        return true;
    }
}
