/*
 * A custom view that draws a square grid of Pattern targets, tracks the finger, and turns the
 * touched targets into a code. The constructor copies the builder and creates the grid. onMeasure
 * stores the size and calls layoutPatterns, which either requests an exact size or places the
 * centers. onTouchEvent feeds down and move points to selectAt, which appends targets, including
 * ones the swipe jumps over. On lift, the selection is encoded as column-row digits and passed to
 * the listener, and the answer sets the correct or error state used when drawing.
 */
package com.cybezo.service.security.lock.patternlock;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.ext.utils.SystemHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("ViewConstructor")
public final class PatternView extends View implements Pattern.PatternInterface {
    /**
     * 每行（列）的Pattern数量
     * 比如为3，就是3x3的点阵
     */
    private int gridSize = 3;

    /**
     * Touch input is read only in NORMAL. CORRECT rejects touches until clearPattern. ERROR is
     * reset to NORMAL at the next touch.
     */
    private static final int STATE_CORRECT = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_NORMAL = 0;

    private boolean touchable = true;
    private int errorColor;
    private int selectColor;
    private int normalColor;
    private int backgroundColor;
    /**
     * The live finger position, used to draw the trailing line. It is null after lift, so that
     * line disappears.
     */
    private PointF touchPoint;
    /**
     * 当前的显示状态
     */
    private int displayState = STATE_NORMAL;

    /**
     * 正常的画笔和错误的画笔
     */
    private Paint linePaint;
    private Paint errorPaint;

    /**
     * 宽度和高度
     */
    private int width;
    private int height;

    /**
     * 保存当前选定的pattern
     */
    private ArrayList<Pattern> selectedPatterns = new ArrayList<Pattern>();
    /**
     * All targets in creation order, column by column (column index outer, row index inner).
     */
    private ArrayList<Pattern> patterns = new ArrayList<Pattern>();

    private PatternView$OnChangedListener changeListener;

    /**
     * The fields are copied before initPaints because resetGrid reads patternClass, buttonSize and
     * gridSize.
     */
    PatternView(PatternView$Builder builder) {
        super(builder.context);
        this.normalColor = builder.normalColor;
        this.selectColor = builder.selectColor;
        this.errorColor = builder.errorColor;
        this.backgroundColor = builder.backgroundColor;
        this.patternClass = builder.patternClass;
        this.drawOnTop = builder.drawOnTop;
        this.buttonSize = builder.buttonSize;
        this.spacing = builder.spacing;
        this.gridSize = builder.gridSize;
        initPaints();
    }

    /**
     * Builds one target through the public no-argument constructor and initializes it with this
     * view as listener. On any reflection failure the stack trace is printed and null is returned.
     */
    private Pattern createPattern(int column, int row) {
        if (patternClass != null) {
            try {
                Pattern pattern = patternClass.getConstructor().newInstance();
                pattern.init(getContext(), column, row, this, buttonSize);
                return pattern;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private Class<? extends Pattern> patternClass;
    private boolean drawOnTop;
    private int buttonSize;
    private int spacing;

    /**
     * Adds the first unselected target whose circle contains the point. If no target is hit,
     * nothing changes and the listener is not called. Targets the swipe passed over since the last
     * selection are added before the hit target.
     */
    private void selectAt(float x, float y) {
        Pattern lastSelectedPattern = selectedPatterns.isEmpty() ? null : selectedPatterns.get(selectedPatterns.size() - 1);
        Pattern currentPattern = null;
        // 找到按压到的点
        for (Pattern pattern : patterns) {
            if (!isSelected(pattern) && pattern.contains(x, y)) {
                currentPattern = pattern;
                break;
            }
        }
        if (currentPattern == null) {
            return;
        }

        if (lastSelectedPattern != null) {
            float offsetX;
            float offsetY;
            float sinTheta;
            float cosTheta;

            /**
             * 找出所有位于手指和上一个选定点之间的点
             * 这里单独处理2种情况，平行于y轴和x轴
             */
            PointF[] frontPoints = new PointF[4];
            // A vertical line is handled separately because the gradient below would divide by
            // zero. The rectangle is the line widened by one radius in x.
            if (x == lastSelectedPattern.getCenterX()) {
                frontPoints[0] = new PointF(x - lastSelectedPattern.getRadius(), y);
                frontPoints[1] = new PointF(x - lastSelectedPattern.getRadius(), lastSelectedPattern.getCenterY());
                frontPoints[2] = new PointF(x + lastSelectedPattern.getRadius(), lastSelectedPattern.getCenterY());
                frontPoints[3] = new PointF(x + lastSelectedPattern.getRadius(), y);
            } else if (y == lastSelectedPattern.getCenterY()) {
                frontPoints[0] = new PointF(x, y - lastSelectedPattern.getRadius());
                frontPoints[1] = new PointF(lastSelectedPattern.getCenterX(), y - lastSelectedPattern.getRadius());
                frontPoints[2] = new PointF(lastSelectedPattern.getCenterX(), y + lastSelectedPattern.getRadius());
                frontPoints[3] = new PointF(x, y + lastSelectedPattern.getRadius());
            } else {
                //正常情况：沿垂直于连线的方向偏移一个半径，得到覆盖连线的矩形
                float gradient = (y - lastSelectedPattern.getCenterY()) / (x - lastSelectedPattern.getCenterX());
                sinTheta = (float) Math.abs(Math.sin(Math.atan(gradient)));
                cosTheta = (float) Math.abs(Math.cos(Math.atan(gradient)));
                offsetX = lastSelectedPattern.getRadius() * sinTheta;
                // Math.abs(gradient) / gradient is +1 or -1, so for falling lines the offset flips
                // and stays perpendicular.
                offsetY = lastSelectedPattern.getRadius() * cosTheta * (Math.abs(gradient) / gradient) * -1;//判断是在 左 | 右 | 下 | 上
                frontPoints[0] = new PointF(x - offsetX, y - offsetY);
                frontPoints[1] = new PointF(lastSelectedPattern.getCenterX() - offsetX, lastSelectedPattern.getCenterY() - offsetY);
                frontPoints[2] = new PointF(lastSelectedPattern.getCenterX() + offsetX, lastSelectedPattern.getCenterY() + offsetY);
                frontPoints[3] = new PointF(x + offsetX, y + offsetY);
            }

            ArrayList<Pattern> duplicatedPatterns = new ArrayList<Pattern>();
            // These targets are not yet selected and their centers lie inside the band; each
            // starts its own animation.
            for (Pattern pattern : patterns) {
                if (!isSelected(pattern) && pattern != currentPattern && pattern.containsPoint(frontPoints)) {
                    duplicatedPatterns.add(pattern);
                    pattern.startAnimation();
                }
            }
            if (!duplicatedPatterns.isEmpty()) {
                Collections.sort(duplicatedPatterns, new PatternView$1(this, x, lastSelectedPattern, y));
            }

            // Skipped targets go in before the hit target, so the code lists them in path order as
            // the comparator ranks them.
            selectedPatterns.addAll(duplicatedPatterns);
        }
        currentPattern.startAnimation();
        selectedPatterns.add(currentPattern);
        if (changeListener != null) {
            changeListener.onSelectionChanged();
        }
    }

    /**
     * Clears the selection and returns to NORMAL. Targets are rebuilt only when the size changes
     * or the count does not match number². On the first call the list is empty, so 0 ≠ 9 forces a
     * build. At that point width is still 0, so layoutPatterns does nothing until measurement.
     */
    private void resetGrid(int number) {
        selectedPatterns.clear();
        displayState = STATE_NORMAL;
        if (gridSize != number || number * number != patterns.size()) {
            patterns.clear();
            this.gridSize = number;
            for (int i = 0; i < gridSize; i++) {
                for (int j = 0; j < gridSize; j++) {
                    Pattern pattern = createPattern(i, j);
                    patterns.add(pattern);
                }
            }
            layoutPatterns();
        } else {
            // When the same grid is kept, the targets are reused.
            for (Pattern pattern : patterns) {
                pattern.setInterface(this);
            }
        }
    }

    private boolean isSelected(Pattern pattern) {
        // Matches by column and row, through Pattern.equals.
        return selectedPatterns.contains(pattern);
    }

    private void initPaints() {
        // 根据控件大小划线
        int lineWidth = SystemHelper.dipToPx(getContext(), 2.0F);
        resetGrid(gridSize);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(lineWidth);

        errorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        errorPaint.setStrokeWidth(lineWidth);

        linePaint.setColor(selectColor);
        errorPaint.setColor(errorColor);
    }


    private void resetPatterns() {
        resetGrid(gridSize);
    }


    private void verifyAndSetState() {

        // With no listener, every finished pattern counts as an error.
        boolean result = changeListener != null && changeListener.verifyPattern(encodePattern());
        displayState = result ? STATE_CORRECT : STATE_ERROR;
        invalidate();
    }

    /**
     * 将当前选中的View，转换为一个序列
     *
     * @return 序列
     */
    private String encodePattern() {
        // Each target adds its column digit then its row digit; for example (0,0),(1,1),(2,2)
        // gives "001122".
        StringBuilder builder = new StringBuilder();
        for (Pattern pattern : selectedPatterns) {
            builder.append(pattern.getColumn()).append(pattern.getRow());
        }
        return builder.toString();
    }

    /**
     * 按照给定的规则来布局.
     */
    private void layoutPatterns() {
        // Runs only after measurement and when targets exist. The grid side is buttonSize*n +
        // (n-1)*spacing; for example 60, 40 and n=3 give 260.
        if (width > 0 && height > 0 && patterns.size() > 0) {
            int paddingLeft = this.getPaddingLeft();
            int paddingRight = this.getPaddingRight();
            int paddingTop = this.getPaddingTop();
            int paddingButton = this.getPaddingBottom();
            int viewWidth = width - paddingLeft - paddingRight;
            int viewHeight = height - paddingTop - paddingButton;
            int visualWidth = buttonSize * gridSize + (gridSize - 1) * spacing;

            // If the measured content area differs from the grid side, exact layout params are
            // requested and centers wait for the next measure pass, which then matches. This needs
            // layout params from a parent.
            if (viewWidth != visualWidth || viewHeight != visualWidth) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = paddingLeft + visualWidth + paddingRight;
                layoutParams.height = paddingTop + visualWidth + paddingButton;
                setLayoutParams(layoutParams);
            } else {
                for (Pattern pattern : patterns) {
                    // The center is padding + spacing*index + (buttonSize/2)*(2*index+1), using
                    // integer halving. For example, column 1 with 60 and 40 and no padding gives
                    // 40+30*3 = 130.
                    pattern.setCenterX(paddingLeft + spacing * pattern.getColumn() + buttonSize / 2 * (pattern.getColumn() * 2 + 1));
                    pattern.setCenterY(paddingTop + spacing * pattern.getRow() + buttonSize / 2 * (pattern.getRow() * 2 + 1));
                }
            }
        }
    }

    @Override
    public void onChanged() {
        // postInvalidate rather than invalidate, because Pattern animations call this from their
        // timer thread.
        postInvalidate();
    }

    public void clearPattern() {
        resetPatterns();
        postInvalidate();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getErrorColor() {
        return errorColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    @Override
    public int getSelectColor() {
        return selectColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawOnTop decides whether the targets are drawn before or after the lines. Lines join
        // consecutive selected targets. A last line runs to the finger only while the finger is
        // outside the last target's circle. The error paint is used in ERROR.
        if (patterns.size() > 0 && width > 0 && height > 0) {
            if (!drawOnTop) {
                for (Pattern pattern : patterns) {
                    pattern.draw(canvas, isSelected(pattern), displayState == STATE_ERROR);
                }
            }
            final int count = selectedPatterns.size();
            for (int i = 0; i < count; i++) {
                Pattern pattern = selectedPatterns.get(i);
                float currentX, currentY, nextX, nextY;
                Paint toUse;
                if (i < count - 1) {
                    Pattern nextPattern = selectedPatterns.get(i + 1);
                    currentX = pattern.getCenterX();
                    currentY = pattern.getCenterY();
                    nextX = nextPattern.getCenterX();
                    nextY = nextPattern.getCenterY();
                    toUse = displayState == STATE_ERROR ? errorPaint : linePaint;
                } else if (touchPoint != null && !pattern.contains(touchPoint.x, touchPoint.y)) {
                    currentX = pattern.getCenterX();
                    currentY = pattern.getCenterY();
                    nextX = touchPoint.x;
                    nextY = touchPoint.y;
                    toUse = displayState == STATE_ERROR ? errorPaint : linePaint;
                } else {
                    continue;
                }
                canvas.drawLine(currentX, currentY, nextX, nextY, toUse);
            }

            if (drawOnTop) {
                for (Pattern pattern : patterns) {
                    pattern.draw(canvas, isSelected(pattern), displayState == STATE_ERROR);
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are taken whatever the measure mode; each measure pass recomputes the
        // layout.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        layoutPatterns();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }
        if (displayState == STATE_ERROR) {
            resetPatterns();
        }

        if (displayState == STATE_NORMAL) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (touchPoint == null) {
                        touchPoint = new PointF();
                    }
                    touchPoint.set(event.getX(), event.getY());
                    selectAt(touchPoint.x, touchPoint.y);
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchPoint == null) {
                        touchPoint = new PointF();
                    }
                    // Clearing touchPoint before the final selectAt removes the trailing line. The
                    // lift point can still select one more target.
                    touchPoint = null;
                    selectAt(event.getX(), event.getY());
                    invalidate();

                    // A gesture that touched no target is not verified and leaves the view in
                    // NORMAL.
                    if (selectedPatterns.size() > 0) {
                        verifyAndSetState();
                        return true;
                    }
            }
            return true;
        }
        return false;
    }

    public void setOnChangedListener(PatternView$OnChangedListener listener) {
        this.changeListener = listener;
    }

    /**
     * The fragment uses this to block and unblock input without changing the current drawing.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
