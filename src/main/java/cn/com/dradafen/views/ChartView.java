/*
 * Draws a line chart from two parallel lists given to setChartData, which parses them into month
 * labels and float prices and asks for a redraw. onDraw scales the prices between their smallest
 * and largest into the band inside a margin two text heights deep, spreads the points evenly
 * across the width and joins each point to the one before it. Each point is labelled with its
 * rounded price above it and its month at the bottom edge.
 */
package cn.com.dradafen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.dradafen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart of the monthly average price: one point per month, its price above it, the month below.
 */
public class ChartView extends View {

    private final List<String> months = new ArrayList<>();
    private final List<Float> prices = new ArrayList<>();
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        line.setColor(getResources().getColor(R.color.title_red));
        line.setStrokeWidth(2 * density);
        text.setColor(Color.GRAY);
        text.setTextSize(10 * density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** Months and prices at the same index; a price that is no number counts as 0. */
    public void setChartData(List<?> months, List<?> prices) {
        this.months.clear();
        this.prices.clear();
        // The longer list's extra entries are dropped, and a null list clears the chart; e.g. 3
        // months and 2 prices give 2 points.
        int n = months == null || prices == null ? 0 : Math.min(months.size(), prices.size());
        for (int i = 0; i < n; i++) {
            this.months.add(String.valueOf(months.get(i)));
            float price;
            try {
                // String.valueOf turns a null price into "null", which fails to parse and so
                // counts as 0.
                price = Float.parseFloat(String.valueOf(prices.get(i)));
            } catch (NumberFormatException e) {
                price = 0;
            }
            this.prices.add(price);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = prices.size();
        if (n == 0) return;
        // Starts from the extremes so that the first price sets both bounds.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (float p : prices) {
            min = Math.min(min, p);
            max = Math.max(max, p);
        }
        float gap = text.getTextSize() * 2, top = gap, bottom = getHeight() - gap;
        // Dividing by at least 1 keeps a single point from dividing by zero; that point is drawn
        // at the centre instead.
        float step = (getWidth() - 2 * gap) / Math.max(1, n - 1);
        float lastX = 0, lastY = 0;
        for (int i = 0; i < n; i++) {
            float x = n == 1 ? getWidth() / 2f : gap + i * step;
            // Higher prices sit higher. E.g. min 100, max 200, top 20 and bottom 180 put 150 at y
            // = 180 - 0.5 * 160 = 100; when all prices are equal they lie flat at mid-height.
            float y = max == min ? (top + bottom) / 2 : bottom - (prices.get(i) - min) / (max - min) * (bottom - top);
            if (i > 0) canvas.drawLine(lastX, lastY, x, y, line);
            canvas.drawCircle(x, y, line.getStrokeWidth() * 1.5f, line);
            // The price sits half a text size above its point.
            canvas.drawText(String.valueOf(Math.round(prices.get(i))), x, y - text.getTextSize() / 2, text);
            canvas.drawText(months.get(i), x, getHeight() - text.getTextSize() / 2, text);
            lastX = x;
            lastY = y;
        }
    }
}
