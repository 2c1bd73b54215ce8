/*
 * Draws a vertical wheel picker. Each entry passed to setDisplayedValues becomes a row unitHeight
 * tall, and a row overlapping the band between the two middle lines counts as selected. Each row
 * keeps a committed top y plus a transient drag offset. A drag sets the offset; on release the
 * offset is committed and a worker thread shifts the rows a pixel at a time until the chosen row's
 * top meets the band. Worker threads change rows under this view's own lock and request redraws
 * through a Handler on the creating thread, and drawing takes the same lock. Listeners get
 * selecting during a drag and endSelect when a row settles.
 */
package com.bribetia.vv3c.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.lib.app.Log;
import com.bribetia.vv3c.R;

import java.util.ArrayList;

public class ListPicker extends View {

    // 手指按下Y坐标
    private int downY;
    // 手指按下的时间
    private long downTime = 0;
    // 判定为快速滑动的时间
    private long goonTime = 200;
    // 判定为快速滑动的移动距离
    private int goonDistence = 100;
    /**
     * Message code that the handler turns into invalidate(). Worker threads send it because they
     * cannot redraw the view directly.
     */
    private static final int REFRESH_VIEW = 1;
    // 快速滑动时移动的行数
    private static final int MOVE_NUMBER = 5;
    // 分隔线颜色
    private int lineColor = 0xff000000;
    // 普通状态的文字大小
    private float normalFont = 14;// 单位像素
    // 被选择状态的文字大小
    private float selectedFont = 22;// 单位像素
    private Paint linePaint;
    /**
     * Row height in pixels. init overwrites it from the styled attribute, where the default is 32,
     * and it fixes controlHeight together with itemNumber.
     */
    private int unitHeight = 50;
    /**
     * Number of visible rows. Once the view has a width, it is measured itemNumber * unitHeight
     * tall.
     */
    private int itemNumber = 7;
    private int normalColor = 0XFF000000;
    private int selectedColor = 0XFFFF0000;
    /**
     * Height of the mask strips that drawMask paints at the top and bottom edges.
     */
    private float maskHight = 48;
    private boolean isEnable = true;
    /**
     * When true, a release that leaves no row in the band pulls the list back to an end; see
     * noEmpty().
     */
    private boolean noEmpty = false;
    private boolean isScrolling = false;
    /**
     * Set while initData rebuilds the rows, so drawList skips drawing during the rebuild.
     */
    private boolean isClearing = false;
    /**
     * Set only in init, as itemNumber * unitHeight. The band, the band lines and the visibility
     * test all derive from it.
     */
    private float controlHeight;
    private float controlWidth;
    // 选取dataList的下标listener
    private OnSelectListener onSelectListener;
    /**
     * Holds one row per dataList entry. Every change and iteration runs under this view's monitor.
     */
    private ArrayList<ItemObject> itemList = new ArrayList<ItemObject>();
    private ArrayList<? extends Object> dataList = new ArrayList<Object>();
    /**
     * The Handler is created without a Looper argument, so it binds to the thread that constructs
     * the view and runs invalidate() there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    invalidate();
                    break;

                default:
                    break;
            }
        }
    };

    public ListPicker(Context context) {
        super(context);
        initData();
    }

    public ListPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        initData();
    }

    public ListPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        initData();
    }

    /**
     * Returns true even when the view is disabled, so the whole gesture stays with this view;
     * isEnable only decides whether the rows react.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnable) {
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isScrolling = true;
                    downY = (int) event.getY();
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // y - downY is the total travel since the press. actionMove replaces each
                    // row's offset with it rather than adding to it, so the rows track the finger
                    // without drift.
                    actionMove(y - downY);
                    onSelectListener();
                    break;
                case MotionEvent.ACTION_UP:
                    int move = (y - downY);
                    if (move <= 0) {
                        move *= -1;
                    }
                    // A release counts as a fling when it comes within goonTime ms of the press
                    // and travels more than goonDistence px in either direction. For example, 150
                    // px in 120 ms flings, while 150 px in 300 ms only snaps.
                    if (System.currentTimeMillis() - downTime < goonTime
                            && move > goonDistence) {
                        goonMove(y - downY);
                    } else {
                        actionUp(y - downY);
                    }
                    // On a fling this runs right after goonMove starts its thread, so it sees the
                    // rows before the animation moves them; the thread calls noEmpty again at the
                    // end.
                    noEmpty();
                    isScrolling = false;
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Draw order is lines, then rows, then masks, so the masks paint over row text near the edges.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas);
        drawList(canvas);
        drawMask(canvas);
    }

    /**
     * Synchronized so that no worker thread changes rows mid-draw. Any exception from a row is
     * logged, and the rest of this frame's rows are skipped.
     */
    private synchronized void drawList(Canvas canvas) {
        // 画列表
        if (!isClearing) {
            try {
                for (ItemObject itemObject : itemList) {
                    itemObject.drawSelf(canvas);
                }
            } catch (Exception e) {
                Log.w(e.getMessage());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * getWidth() reports the size from the last layout, so on the first pass it is 0 and the size
     * from super stays. After a layout, the height is forced to itemNumber * unitHeight, and
     * controlWidth keeps the width used for centering text.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        controlWidth = getWidth();

        if (controlWidth != 0) {
            setMeasuredDimension(getWidth(), itemNumber * unitHeight);
            controlWidth = getWidth();
        }
    }

    /**
     * Plays a fling on a worker thread: the offset grows by 10 px every 5 ms up to unitHeight *
     * MOVE_NUMBER in the drag's direction. Because move() replaces the offset, the first step sets
     * it back to 0. The fling therefore covers that fixed distance from the pre-drag rows,
     * whatever the finger traveled; only the sign of move is used.
     */
    private synchronized void goonMove(final int move) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                int distence;
                for (distence = 0; distence < unitHeight * MOVE_NUMBER; distence = distence + 10) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (move > 0) {
                        actionThreadMove(distence);
                    } else {
                        actionThreadMove(distence * -1);
                    }
                }
                // The loop leaves distence one step past the last offset applied. With unitHeight
                // 50 it ends at 250 while the rows sit at 240, so actionUp gets 240 or -240 and
                // commits exactly what is on screen.
                if (move > 0) {
                    actionUp(distence - 10);
                } else {
                    actionUp(distence * -1 + 10);
                }
                noEmpty();
            }
        });
        t.start();
    }

    /**
     * With noEmpty set, a list dragged past either end is pulled back. A negative offset for the
     * first item means it sits below the band, so the list moves up to it; otherwise the last item
     * is brought to the band. An empty list has nothing to pull back.
     */
    private synchronized void noEmpty() {
        if (noEmpty && !itemList.isEmpty()) {
            // 已有选中项时不需要调整
            for (ItemObject item : itemList) {
                if (item.isSelected()) {
                    return;
                }
            }
            // Example: if row 0 was released at y 200 in a 350 px view of 50 px rows, it gives 150
            // - 200 = -50, and defaultMove lifts every row by 50 px.
            int move = (int) itemList.get(0).moveToSelected();
            if (move < 0) {
                defaultMove(move);
            } else {
                defaultMove((int) itemList.get(itemList.size() - 1).moveToSelected());
            }
            // After the pull-back, endSelect is sent for the first row now in the band.
            for (ItemObject item2 : itemList) {
                if (item2.isSelected()) {
                    if (onSelectListener != null) {
                        onSelectListener.endSelect(item2.id,
                                item2.item);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds rows from dataList with row i at y = unitHeight * i, so row 0 starts at the top
     * edge until setDefault or a drag shifts the list.
     */
    private synchronized void initData() {
        isClearing = true;
        itemList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            ItemObject itmItemObject = new ItemObject();
            itmItemObject.id = i;
            itmItemObject.item = dataList.get(i);
            itmItemObject.x = 0;
            itmItemObject.y = unitHeight * i;
            itemList.add(itmItemObject);
        }
        isClearing = false;
    }

    /**
     * Called from onTouchEvent on the UI thread, so it can call invalidate() directly.
     * actionThreadMove instead posts REFRESH_VIEW from the fling thread.
     */
    private synchronized void actionMove(int move) {
        for (ItemObject item : itemList) {
            item.move(move);
        }
        invalidate();
    }

    private synchronized void actionThreadMove(int move) {
        for (ItemObject item : itemList) {
            item.move(move);
        }
        Message rMessage = new Message();
        rMessage.what = REFRESH_VIEW;
        handler.sendMessage(rMessage);
    }

    /**
     * Commits the offset move into every row and starts slowMove to bring the chosen row's top
     * onto the band. The caller must pass the offset currently applied to the rows: moveToSelected
     * reads y + move before newY folds it in, so a different value would leave rows off the band.
     */
    private synchronized void actionUp(int move) {
        int newMove = 0;
        // Up to two rows can pass isSelected while rows sit between slots. Example: with rows at
        // 110 and 160 and the band at 152..198, a downward drag picks the row at 110 and shifts 40
        // px down, while an upward drag picks the row at 160 and shifts 10 px up. If no row is in
        // the band, newMove stays 0 and no endSelect is sent.
        if (move > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).isSelected()) {
                    newMove = (int) itemList.get(i).moveToSelected();
                    if (onSelectListener != null) {
                        onSelectListener.endSelect(itemList.get(i).id,
                                itemList.get(i).item);
                    }
                    break;
                }
            }
        } else {
            for (int i = itemList.size() - 1; i >= 0; i--) {
                if (itemList.get(i).isSelected()) {
                    newMove = (int) itemList.get(i).moveToSelected();
                    if (onSelectListener != null) {
                        onSelectListener.endSelect(itemList.get(i).id,
                                itemList.get(i).item);
                    }
                    break;
                }
            }

        }
        for (ItemObject item : itemList) {
            item.newY(move + 0);
        }
        slowMove(newMove);
        Message rMessage = new Message();
        rMessage.what = REFRESH_VIEW;
        handler.sendMessage(rMessage);
    }

    /**
     * Animates a shift of move pixels on a worker thread, one pixel about every 2 ms. Each pixel
     * is committed with newY under the view's lock, so touch handling and drawing see whole steps.
     * When it finishes, it reports endSelect for the first row in list order that is in the band.
     */
    private synchronized void slowMove(final int move) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int m;
                if (move > 0) {
                    m = move;
                } else {
                    m = move * -1;
                }
                int i;
                if (move > 0) {
                    i = 1;
                } else {
                    i = -1;
                }
                int speed = 1;
                for (; ; ) {
                    m -= speed;
                    if (m <= 0) {
                        break;
                    }
                    synchronized (ListPicker.this) {
                        for (ItemObject item : itemList) {
                            item.newY(speed * i);
                        }
                    }
                    Message rMessage = new Message();
                    rMessage.what = REFRESH_VIEW;
                    handler.sendMessage(rMessage);
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                synchronized (ListPicker.this) {
                    for (ItemObject item : itemList) {
                        item.newY(m * i);
                    }
                }
                Message rMessage = new Message();
                rMessage.what = REFRESH_VIEW;
                handler.sendMessage(rMessage);
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (ListPicker.this) {
                    for (ItemObject item : itemList) {
                        if (item.isSelected()) {
                            if (onSelectListener != null) {
                                onSelectListener.endSelect(item.id, item.item);
                            }
                            break;
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Applies a shift to all rows at once, with no animation, and requests the redraw through the
     * handler, so it also works from the fling thread that calls noEmpty.
     */
    private synchronized void defaultMove(int move) {
        for (ItemObject item : itemList) {
            item.newY(move);
        }
        Message rMessage = new Message();
        rMessage.what = REFRESH_VIEW;
        handler.sendMessage(rMessage);
    }

    /**
     * Sends selecting for every row in the band, so a listener may get two calls per move while
     * rows straddle it.
     */
    private synchronized void onSelectListener() {
        if (onSelectListener != null) {
            for (ItemObject item : itemList) {
                if (item.isSelected()) {
                    onSelectListener.selecting(item.id, item.item);
                }
            }
        }
    }

    /**
     * Draws the band edges at controlHeight / 2 minus and plus (unitHeight / 2 - 2), the same
     * bounds isSelected tests; with 7 rows of 50 px they fall at y 152 and 198. The Paint is
     * created once and reused.
     */
    private void drawLine(Canvas canvas) {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(1);
        }
        canvas.drawLine(0, (controlHeight / 2) - unitHeight / 2 + 2, controlWidth,
                (controlHeight / 2) - unitHeight / 2 + 2, linePaint);
        canvas.drawLine(0, (controlHeight / 2) + unitHeight / 2 - 2, controlWidth,
                (controlHeight / 2) + unitHeight / 2 - 2, linePaint);
    }

    /**
     * Paints strips maskHight tall over the top and bottom of the view. Both gradient stops share
     * one color, so each strip is a uniform fill of it.
     */
    private void drawMask(Canvas canvas) {
        Shader mShader = new LinearGradient(0, 0, 0, maskHight, 0x00F2F2F2, 0x00F2F2F2, Shader.TileMode.MIRROR);
        Paint paint = new Paint();
        paint.setShader(mShader);
        canvas.drawRect(0, 0, controlWidth, maskHight, paint);

        Shader mShader2 = new LinearGradient(0, controlHeight - maskHight, 0,
                controlHeight, 0x00F2F2F2, 0x00F2F2F2,
                Shader.TileMode.MIRROR);
        Paint paint2 = new Paint();
        paint2.setShader(mShader2);
        canvas.drawRect(0, controlHeight - maskHight, controlWidth, controlHeight,
                paint2);
    }

    /**
     * Attributes are read by position in the ListPicker styleable array, so each index must match
     * the order in which the attributes are declared. controlHeight is fixed here from the values
     * just read.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.ListPicker);
        unitHeight = (int) attribute.getDimension(4, 32);
        normalFont = attribute.getDimension(1, 14);
        selectedFont = attribute.getDimension(3, 22);
        itemNumber = attribute.getInt(5, 7);
        normalColor = attribute.getColor(0, 0xff000000);
        selectedColor = attribute.getColor(2, 0xFFFF0000);
        lineColor = attribute.getColor(6, 0xff000000);
        maskHight = attribute.getDimension(7, 48);
        noEmpty = attribute.getBoolean(8, false);
        isEnable = attribute.getBoolean(9, true);
        attribute.recycle();
        controlHeight = itemNumber * unitHeight;
    }

    /**
     * dataList keeps the passed list itself, not a copy, so a later null call clears that same
     * list object before the rows are rebuilt.
     */
    public void setDisplayedValues(ArrayList<?> result) {
        if (result == null) {
            dataList.clear();
        } else {
            dataList = result;
        }
        // Rows restart at the top edge, so callers follow with setDefault to put a row in the
        // band, as CityPicker does.
        initData();
    }

    // 选择方位
    public synchronized int getSelected() {
        // Scans from the first row, so when two rows share the band the upper one wins. Returns -1
        // when no row is in the band.
        for (ItemObject item : itemList) {
            if (item.isSelected()) {
                return item.id;
            }
        }
        return -1;
    }

    // 获取选择的文字
    public synchronized Object getSelectedItem() {
        // Returns the empty string rather than null when no row is in the band, so a caller
        // casting the result to its element type should check first.
        for (ItemObject item : itemList) {
            if (item.isSelected()) {
                return item.item;
            }
        }
        return "";
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * Shifts the list at once so that row index's top meets the band top. Example: with 7 rows of
     * 50 px, row 0 starts at y 0 and moves 175 - 25 - 0 = 150 px down. An index at or past the row
     * count is ignored.
     */
    public synchronized void setDefault(int index) {
        if (index < itemList.size()) {
            float move = itemList.get(index).moveToSelected();
            defaultMove((int) move);
        }
    }

    public int getListSize() {
        return itemList == null ? 0 : itemList.size();
    }

    public Object getItemText(int index) {
        return itemList == null ? "" : itemList.get(index).item;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void selecting(int id, Object item);

        void endSelect(int id, Object item);
    }

    /**
     * One drawn row: y is its committed top, move is a transient drag offset, and the row is drawn
     * and hit-tested at y + move.
     */
    private class ItemObject {
        public int id = 0;
        public int x = 0;
        public int y = 0;
        public int move = 0;
        public Object item;
        private Paint textPaint;
        private Rect textRect;

        public ItemObject() {
            super();
        }

        public void drawSelf(Canvas canvas) {
            if (textPaint == null) {
                textPaint = new Paint();
                textPaint.setAntiAlias(true);
            }
            if (textRect == null) {
                textRect = new Rect();
            }
            if (isSelected()) {
                textPaint.setColor(selectedColor);
                float moveToSelect = moveToSelected();
                if (!(moveToSelect > 0)) {
                    moveToSelect *= -1;
                }
                // The font grows linearly from normalFont to selectedFont as the row nears the
                // band. With 14 and 22 px and unitHeight 50, a row 25 px off gets 14 + 8 * 0.5 =
                // 18 px, and an aligned row gets 22 px.
                float textSize = normalFont + (selectedFont - normalFont)
                        * (1 - (moveToSelect / unitHeight));
                textPaint.setTextSize(textSize);
            } else {
                textPaint.setColor(normalColor);
                textPaint.setTextSize(normalFont);
            }
            // The bounds are measured before the visibility test because isInView reads textRect.
            textPaint.getTextBounds(item.toString(), 0, item.toString().length(),
                    textRect);
            if (isInView()) {
                // The text is centered across controlWidth, and its baseline is placed so the
                // measured text height sits centered in the row.
                canvas.drawText(
                        item.toString(),
                        x + controlWidth / 2 - textRect.width() / 2,
                        y + move + unitHeight / 2 + textRect.height() / 2,
                        textPaint);
            }
        }

        /**
         * A row is skipped once its top is below the view's bottom or its baseline is above the
         * view's top.
         */
        public boolean isInView() {
            if (y + move > controlHeight
                    || y + move + unitHeight / 2 + textRect.height() / 2 < 0) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * Replaces the offset rather than adding to it, so callers pass the total displacement.
         */
        public void move(int _move) {
            move = _move;
        }

        /**
         * Clears the drag offset and adds _move to y. actionUp passes the same drag amount, so the
         * row stays where it was drawn.
         */
        public void newY(int _move) {
            move = 0;
            y = y + _move;
        }

        /**
         * True when the row's top or its bottom lies in the band, or when the row covers the whole
         * band. With controlHeight 350 and unitHeight 50 the band is 152..198, so rows at 150, 160
         * and 110 count (the last because its bottom is at 160), but a row at 100 does not.
         */
        public boolean isSelected() {
            if ((y + move >= (controlHeight / 2) - unitHeight / 2 + 2 && y + move <= (controlHeight / 2)
                    + unitHeight / 2 - 2)
                    || (y + move + unitHeight >= (controlHeight / 2) - unitHeight / 2 + 2 && y + move
                    + unitHeight <= (controlHeight / 2) + unitHeight / 2 - 2)
                    || (y + move <= (controlHeight / 2) - unitHeight / 2 + 2 && y + move + unitHeight >= (controlHeight / 2)
                    + unitHeight / 2 - 2)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns the pixels to shift this row so its drawn top meets the band top at
         * controlHeight / 2 - unitHeight / 2; a positive value means down. A row at 160 in a 350
         * px view of 50 px rows gives 150 - 160 = -10.
         */
        public float moveToSelected() {
            return (controlHeight / 2) - unitHeight / 2 - (y + move);
        }
    }
}
