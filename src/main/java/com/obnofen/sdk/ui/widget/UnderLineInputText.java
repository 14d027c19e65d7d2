/*
 * EditText for a fixed-length numeric code that draws its own cells in place of the platform
 * background. The constructor sets default colors and sizes, overrides them with any XML
 * attributes found by name, and then init configures numeric single-line input capped at
 * CODE_LENGTH. The TextWatcher from init redraws the view and reports each change together with
 * whether the code is full. onSelectionChanged keeps the caret at the end, so digits are only
 * added or removed there. onDraw splits the content width into CODE_LENGTH cells with an optional
 * rounded fill and a bottom underline, highlighting the cell that takes the next digit.
 */
package com.obnofen.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.sdk.common.utils.ResourceHelper;

import java.util.Arrays;

/**
 * 验证码输入框：固定位数，每一位画在自己的格子里，格子底部一条下划线，当前输入位的下划线高亮。
 * Appearance can be set with the UnderLineCodeInputText attributes (uderC_*), resolved by name.
 */
public class UnderLineInputText extends EditText {

    /**
     * Number of digits in an SMS code.
     */
    public static final int CODE_LENGTH = 6;

    /**
     * isComplete is true exactly when the text length equals CODE_LENGTH.
     */
    public interface OnTextChangeListener {
        void onTextChange(String text, boolean isComplete);
    }

    /**
     * readAttributes reads ids[0] to ids[6] by position in this order, so a name added or moved
     * here needs the matching read there.
     */
    private static final String[] ATTR_NAMES = {
            "uderC_background_color",
            "uderC_border_color",
            "uderC_border_radius",
            "uderC_border_selected_color",
            "uderC_border_width",
            "uderC_item_margin",
            "uderC_text_color",
    };

    private int backgroundColor = Color.TRANSPARENT;
    private int borderColor = Color.parseColor("#a1a1a1");
    /**
     * No initializer because this default is a resource color and needs a Context; the constructor
     * sets it, as it does borderWidth (1dp) and itemMargin (8dp).
     */
    private int borderSelectedColor;
    private float borderRadius = 0;
    private float borderWidth;
    private float itemMargin;
    private int codeTextColor = Color.BLACK;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so that onDraw allocates no rectangle.
     */
    private final RectF itemRect = new RectF();

    private OnTextChangeListener onTextChangeListener;

    public UnderLineInputText(Context context) {
        this(context, null);
    }

    public UnderLineInputText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public UnderLineInputText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are set before readAttributes so that values from XML override them.
        borderSelectedColor = ResourceHelper.getColor(context, "issue_theme_brown");
        borderWidth = dp2px(1);
        itemMargin = dp2px(8);
        readAttributes(context, attrs);
        init();
    }

    /**
     * The attribute ids are looked up by name; ids that do not exist are skipped.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        int[] ids = new int[ATTR_NAMES.length];
        for (int i = 0; i < ATTR_NAMES.length; i++) {
            // getIdentifier returns 0 for a name that has no attr in the app's package.
            ids[i] = context.getResources().getIdentifier(ATTR_NAMES[i], "attr", context.getPackageName());
        }
        // obtainStyledAttributes needs the ids in ascending order.
        int[] sortedIds = ids.clone();
        // The sorted copy is used for the lookup, while ids stays in ATTR_NAMES order, so ids[k]
        // still names the k-th attribute. For example, with ids {30, 10, 20}, sorted {10, 20, 30},
        // ids[0] is found at index 2.
        Arrays.sort(sortedIds);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, sortedIds);
        try {
            backgroundColor = typedArray.getColor(indexOf(sortedIds, ids[0]), backgroundColor);
            borderColor = typedArray.getColor(indexOf(sortedIds, ids[1]), borderColor);
            borderRadius = typedArray.getDimension(indexOf(sortedIds, ids[2]), borderRadius);
            borderSelectedColor = typedArray.getColor(indexOf(sortedIds, ids[3]), borderSelectedColor);
            borderWidth = typedArray.getDimension(indexOf(sortedIds, ids[4]), borderWidth);
            itemMargin = typedArray.getDimension(indexOf(sortedIds, ids[5]), itemMargin);
            codeTextColor = typedArray.getColor(indexOf(sortedIds, ids[6]), codeTextColor);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * -1 (a missing attribute) makes TypedArray return the default.
     */
    private static int indexOf(int[] sortedIds, int id) {
        // A zero id returns -1 before the search, because zeros sort to the front of the array and
        // would otherwise be found there.
        if (id == 0) return -1;
        return Arrays.binarySearch(sortedIds, id);
    }

    private void init() {
        // Removing the background drops EditText's default drawable, so only the cells drawn in
        // onDraw show.
        setBackground(null);
        // The highlighted underline stands in for the hidden cursor.
        setCursorVisible(false);
        setLongClickable(false);
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any earlier filters, and this one drops characters past the sixth.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});

        linePaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redrawing after every change keeps the cells in step with the text.
                invalidate();
                if (onTextChangeListener != null) {
                    // For example, typing the sixth digit reports true, and deleting one reports
                    // false again.
                    onTextChangeListener.onTextChange(s.toString(), s.length() == CODE_LENGTH);
                }
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Input always goes to the end.
        int length = getText() == null ? 0 : getText().length();
        // setSelection triggers this method again, but by then the selection equals the length,
        // which ends the loop.
        if (selStart != length || selEnd != length) {
            setSelection(length);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // For example, a content width of 300px with an 8px margin gives (300 - 5 * 8) / 6 ≈
        // 43.3px per cell.
        float itemWidth = (width - itemMargin * (CODE_LENGTH - 1)) / CODE_LENGTH;
        String code = getText() == null ? "" : getText().toString();

        textPaint.setColor(codeTextColor);
        textPaint.setTextSize(getTextSize());
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The ascent is negative and the descent positive, so subtracting their average centers
        // the glyphs vertically in the content area.
        float baseline = getPaddingTop() + height / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2f;

        for (int i = 0; i < CODE_LENGTH; i++) {
            // Cell i starts after i cells and i gaps; with the numbers above, cell 2 starts at
            // paddingLeft + 2 * 51.3 ≈ 102.7.
            float left = getPaddingLeft() + i * (itemWidth + itemMargin);
            float right = left + itemWidth;
            float top = getPaddingTop();
            float bottom = top + height;

            // A transparent color skips the fill, and only this fill uses borderRadius.
            if (backgroundColor != Color.TRANSPARENT) {
                backgroundPaint.setColor(backgroundColor);
                itemRect.set(left, top, right, bottom);
                canvas.drawRoundRect(itemRect, borderRadius, borderRadius, backgroundPaint);
            }

            // The box for the next digit is highlighted while the view has focus.
            boolean selected = isFocused() && i == Math.min(code.length(), CODE_LENGTH - 1);
            // With three digits, the fourth cell (i = 3) is highlighted. With six digits, min
            // clamps to 5, so the last cell stays highlighted.
            linePaint.setColor(selected ? borderSelectedColor : borderColor);
            // The underline is borderWidth tall and lies along the bottom edge of the cell.
            canvas.drawRect(left, bottom - borderWidth, right, bottom, linePaint);

            if (i < code.length()) {
                // Each digit is drawn at the cell's horizontal midpoint, and init's CENTER
                // alignment centers it there.
                canvas.drawText(String.valueOf(code.charAt(i)), (left + right) / 2f, baseline, textPaint);
            }
        }
    }

    private float dp2px(float dp) {
        // For example, on a screen with density 2, 8dp becomes 16px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
