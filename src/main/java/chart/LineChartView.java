/*
 * Wraps a private custom View that plots each entity's marks percent as a connected line, with an
 * optional gray horizontal line for the average and a label at the top left. setData, setAverage
 * and clear change that view's fields and invalidate it, so onDraw repaints from this shared
 * state. Values are read as 0 to 100: 0 maps to the bottom edge and 100 to 40 pixels below the
 * top.
 */
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.landelio.bean.MCQTestEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart of test scores (percent per attempt) with the average, drawn inside the given
 * container.
 */
public class LineChartView {
    private final ChartView chartView;

    public LineChartView(View container) {
        chartView = new ChartView(container.getContext());
        if (container instanceof ViewGroup) {
            // 180 dp in pixels; for example, at density 2.0 the chart is 360 px tall. A container
            // that is not a ViewGroup gets nothing added, and the chart is then reachable only
            // through getView.
            int height = (int) (180 * container.getResources().getDisplayMetrics().density);
            ((ViewGroup) container).addView(chartView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    public void clear() {
        chartView.points.clear();
        chartView.label = null;
        // -1 means no average line, since onDraw draws one only for values of 0 or more.
        chartView.average = -1;
        chartView.invalidate();
    }

    public void setData(List<MCQTestEntity> list, String label) {
        chartView.points.clear();
        if (list != null) {
            for (MCQTestEntity entity : list) chartView.points.add(entity.getMarksPercent());
        }
        chartView.label = label;
        chartView.invalidate();
    }

    public void setAverage(int average) {
        chartView.average = average;
        chartView.invalidate();
    }

    public View getView() {
        return chartView;
    }

    private static class ChartView extends View {
        final List<Integer> points = new ArrayList<>();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String label;
        int average = -1;

        ChartView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight(), top = 40f;
            paint.setStrokeWidth(4f);
            if (label != null) {
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(28f);
                canvas.drawText(label, 8f, 30f, paint);
            }
            if (average >= 0) {
                paint.setColor(Color.GRAY);
                // Maps a percentage to y: with h = 400 and top = 40, an average of 50 gives 400 -
                // 360 * 0.5 = 220, and 100 gives 40.
                float y = h - (h - top) * average / 100f;
                canvas.drawLine(0, y, w, y, paint);
            }
            paint.setColor(Color.BLUE);
            // Points are spread evenly across the full width, the first at x 0 and the last at x
            // w; with one point or none, step is 0 and the loop draws nothing, because each
            // segment needs two points.
            float step = points.size() > 1 ? w / (points.size() - 1) : 0;
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(step * (i - 1), h - (h - top) * points.get(i - 1) / 100f, step * i, h - (h - top) * points.get(i) / 100f, paint);
            }
        }
    }
}
