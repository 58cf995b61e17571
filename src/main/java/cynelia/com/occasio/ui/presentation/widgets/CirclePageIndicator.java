package cynelia.com.occasio.ui.presentation.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.R;

/**
 * A widget that displays a set of dots, one per page.
 */
public class CirclePageIndicator extends View
{
    private float mCurrentPage;
    @NonNull
    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    @NonNull
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPagerCount = 0;
    private final float mRadius;
    private final float mSpacing;

    /**
     * Constructs a new instance.
     *
     * @param context The current context.
     */

    public CirclePageIndicator(Context context)
    {
        this(context, null);
    }

    /**
     * Constructs a new instance.
     *
     * @param context The current context to be used.
     * @param attrs   The parameters used.
     */

    public CirclePageIndicator(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Constructs a new instance.
     *
     * @param context  The current context to be used.
     * @param attrs    The parameters used.
     * @param defStyle The default style to be used.
     */

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(Color.RED);

        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);

        mRadius = getResources().getDimension(R.dimen.pager_indicator_default_radius);
        // Gaps are fixed at three radii, so the dot pitch is 5r. With r = 4px, each dot is 8px
        // wide, each gap is 12px and the pitch is 20px.
        mSpacing = mRadius * 3;
    }

    private int measureHeight(int measureSpec)
    {
        int mode = MeasureSpec.getMode(measureSpec);
        int result = MeasureSpec.getSize(measureSpec);

        // Under EXACTLY the given size is used unchanged. Otherwise the height is one dot diameter
        // plus vertical padding.
        if (mode != MeasureSpec.EXACTLY)
        {
            // Calculate the height from the dot radius and padding
            result = (int) (getPaddingTop() + getPaddingBottom() + (mRadius * 2));
            if (mode == MeasureSpec.AT_MOST)
            {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, MeasureSpec.getSize(measureSpec));
            }
        }
        return result;
    }

    private int measureWidth(int measureSpec)
    {
        int mode = MeasureSpec.getMode(measureSpec);
        int result = MeasureSpec.getSize(measureSpec);

        // Example: 3 pages, r = 4, spacing 12 and no padding give 3*8 + 2*12 = 48px. AT_MOST then
        // caps this at the offered size.
        if (mode != MeasureSpec.EXACTLY)
        {
            // Calculate the width from the dots, their spacing and padding
            result = (int)(getPaddingLeft() + getPaddingRight()
                    + (mPagerCount * 2 * mRadius) + (mPagerCount - 1) * mSpacing);
            if (mode == MeasureSpec.AT_MOST)
            {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, MeasureSpec.getSize(measureSpec));
            }
        }
        return result;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas)
    {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();

        // mCurrentPage may be fractional, so the filled dot slides between positions. A value of
        // 1.5 with a 20px pitch puts it 30px right of the first dot.
        final float pageSpacing = (2 * mRadius) + mSpacing;
        final float yPos = paddingTop + mRadius;
        // Centre of the first dot, chosen so the row of dots is centred in the content width. With
        // width 100, no padding and 3 dots of r = 4, the row is 48px wide, starts at 26 and the
        // first centre is 30.
        final float xPos = paddingLeft + mRadius + ((getWidth() - paddingLeft - paddingRight) / 2f - ((mPagerCount * 2 * mRadius) + ((mPagerCount - 1) * mSpacing)) / 2f);
        // Unselected dots are skipped entirely when their colour is fully transparent. The filled
        // dot is still drawn.
        if (mPaintPageFill.getAlpha() > 0)
        {
            for (int i = 0; i < mPagerCount; i++)
            {
                canvas.drawCircle(xPos + (i * pageSpacing), yPos, mRadius,
                        mPaintPageFill);
            }
        }
        // Draw the filled circle based on the current scroll position
        canvas.drawCircle(xPos + (mCurrentPage * pageSpacing), yPos, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    /**
     * Sets the total number of pages.
     *
     * @param pagerCount The number of pages which will be indicated.
     */
    public void setCount(int pagerCount)
    {
        mPagerCount = pagerCount;
        // The count changes the measured width, so a new layout pass is needed. setCurrentItem
        // only redraws.
        requestLayout();
    }

    /**
     * Sets the current item.
     *
     * @param currentItem The current item to show, or the index of the item to show.
     */
    public void setCurrentItem(float currentItem)
    {
        mCurrentPage = currentItem;
        invalidate();
    }

    /**
     * Sets the colour of the current page indicator and the surrounding page indicators.
     * @param fillColour The colour of the current page indicator.
     * @param pageColour The colour of the other page indicators, or null to use the fill colour at a quarter of its alpha.
     */
    public void setFillColour(@ColorInt int fillColour, @ColorInt @Nullable Integer pageColour)
    {
        mPaintFill.setColor(fillColour);
        if (pageColour == null)
        {
            // Keeps the fill RGB at a quarter of its alpha. An opaque fill (255) gives 63 after
            // truncation.
            pageColour = Color.argb((int)(0.25 * Color.alpha(fillColour)), Color.red(fillColour), Color.green(fillColour), Color.blue(fillColour));
        }

        mPaintPageFill.setColor(pageColour);
    }
}
