/*
 * A compound input field: a RelativeLayout holding a horizontal row (an EditText plus a strip of
 * icons) and a 1 dp red divider along the bottom. init builds the EditText from the same XML
 * attributes, wraps it in the row and adds the divider. It then reads the custom XPEditText
 * attributes to add a delete icon and optional eye, mail, question and drop-down icons, each
 * created only when its drawable is given. Finally setupViews attaches listeners. The delete icon
 * is shown only while the EditText has focus, and the eye toggles between hidden and visible
 * password input. Icons whose attribute is missing stay null, which hasEyeIcon and hasDropDownIcon
 * report.
 */
package com.eltero.lqsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltero.lqsdk.R;
import app.log.DebugLog;

public class XPEditText extends RelativeLayout {

    /**
     * Holds the current eye-toggle state. It starts false, so the first click makes the password
     * visible.
     */
    public Boolean passwordVisible = false;
    public ImageView eyeIcon;
    public EditText editText;
    public ImageView deleteIcon;


    public XPEditText(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context,attrs);
    }

    public int dp2px(Context context, float dpValue) {
        // Rounds half up. For example, 20 dp at density 2.625 gives 52.5 + 0.5 = 53 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public final EditText createEditText(Context context,AttributeSet attrs) {

        // Passing the host's attrs lets the inner EditText also pick up standard XML attributes
        // such as hint or inputType.
        EditText editText = new EditText(context, attrs);
        // Zero width with weight 1 gives the EditText all the row width the icon strip does not
        // use.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        editText.setGravity(Gravity.CENTER);
        editText.setLayoutParams(lp);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setTextColor(getResources().getColor(R.color.qg_ed_text_color));
        editText.setHintTextColor(getResources().getColor(R.color.qg_ed_hint_text_color));
        // Limits input to 32 characters. setFilters replaces any filters set from XML, such as
        // android:maxLength.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        editText.setTypeface(Typeface.DEFAULT);
        return editText;
    }

    public final ImageView createIcon(LinearLayout parent,Context context, Drawable drawable) {
        ImageView  icon = null;
        // With no drawable, nothing is added and null is returned; the eye, question and drop-down
        // fields rely on this to mark the attribute as missing.
        if (drawable != null) {
            LayoutParams layoutParams = new LayoutParams(dp2px(context, 20),dp2px(context, 20));
            icon = new ImageView(context);
            icon.setLayoutParams(layoutParams);
            icon.setImageDrawable(drawable);
            icon.setPadding(dp2px(context, 2), dp2px(context, 2), dp2px(context, 2), dp2px(context, 2));
            parent.addView(icon);
        }
        return icon;
    }

    public final LinearLayout addRightIcons(Context context,LinearLayout parent,AttributeSet attrs) {
        RelativeLayout.LayoutParams parentLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentLP.addRule(ALIGN_PARENT_RIGHT);
        parentLP.addRule(CENTER_VERTICAL);
        if (this.editText != null) {
            parentLP.addRule(ALIGN_RIGHT, this.editText.getId());
        }

        LinearLayout iconContainer = new LinearLayout(context);
        iconContainer.setOrientation(LinearLayout.HORIZONTAL);
        iconContainer.setGravity(Gravity.CENTER);
        iconContainer.setLayoutParams(parentLP);

        // The attribute array is read once for all four optional drawables and recycled after the
        // last one.
        TypedArray mTypedArray =  context.obtainStyledAttributes(attrs, R.styleable.XPEditText);

        // The order of addition sets the left-to-right order: delete, eye, mail, question,
        // drop-down.
        deleteIcon = createDeleteIcon(context);
        iconContainer.addView(deleteIcon);
        eyeIcon =  createIcon(iconContainer,context,mTypedArray.getDrawable(R.styleable.XPEditText_rightEye));
        // The mail icon is shown but not stored, so no listener can be attached to it later.
        createIcon(iconContainer,context,mTypedArray.getDrawable(R.styleable.XPEditText_rightMail));
        questionIcon =  createIcon(iconContainer,context,mTypedArray.getDrawable(R.styleable.XPEditText_question));
        dropDownIcon = createIcon(iconContainer,context,mTypedArray.getDrawable(R.styleable.XPEditText_rightPull));
        mTypedArray.recycle();

        parent.addView(iconContainer);
        return parent;
    }
    public final void checkDropDown() {
        hasDropDownIcon();
    }


    public ImageView getDropDownImageView() {
        return dropDownIcon;
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getQuestionImageView() {
        return questionIcon;
    }

    /**
     * Whitespace-only input returns an empty string.
     */
    public String getText() {
        return this.editText.getText().toString().trim();
    }

    public final void addDivider(Context context) {

        TextView divider =  new TextView(context);
        divider.setBackground(new ColorDrawable(Color.RED));
        // The divider is a child of this RelativeLayout rather than of the row, so it spans the
        // full width along the bottom edge.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp2px(context, 1));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        divider.setLayoutParams(lp);
        this.addView(divider);
    }

    public final ImageView createDeleteIcon(Context context) {
        ImageView icon= new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp2px(context, 20), dp2px(context, 20));
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        icon.setLayoutParams(lp);
        icon.setImageResource(R.drawable.xp_delete);
        // Starts hidden; the focus listener in setupListeners shows and hides it.
        icon.setVisibility(View.GONE);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setPadding(dp2px(context, 2), dp2px(context, 2), dp2px(context, 2), dp2px(context, 2));
        icon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                editText.setText("");
            }
        });
        return icon;
    }

    public final void setupListeners() {

        this.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                DebugLog.logError(hasFocus + "");
                XPEditText.this.invalidate();
                if (hasFocus) {
                    // Showing the icon only while focused stops a click from clearing a field the
                    // user is not editing.
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        });
        this.editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }


    public final void init(Context context,AttributeSet attrs) {
        // The order matters. The EditText must exist before addRightIcons reads its id and before
        // setupViews attaches listeners to it, and setupViews needs deleteIcon and eyeIcon, which
        // addRightIcons creates.
        this.editText = createEditText(context,attrs);
        LinearLayout parent = createRootLayout(context);
        parent.addView(this.editText);
        // The divider is added before the row, so the row is drawn on top of it.
        addDivider(context);
        addRightIcons(context,parent,attrs);
        setupViews();
        this.addView(parent);

    }

    public final LinearLayout createRootLayout(Context context) {
        LinearLayout parent = new LinearLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setGravity(Gravity.CENTER);
        parent.setLayoutParams(lp);

        return parent;
    }
    public final void setupViews() {
        this.setupListeners();
        this.checkDropDown();
        this.setupEyeToggle();
    }

    public final void setupEyeToggle() {
        // With no eye drawable in XML, eyeIcon is null and no toggle is wired up.
        if (this.hasEyeIcon()) {
            this.eyeIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 129: hidden password input, 144: visible password input
                    if (passwordVisible) {
                        eyeIcon.setSelected(false);
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // Setting a password input type switches TextView to a monospace typeface,
                        // so the default typeface is set again after each change.
                        editText.setTypeface(Typeface.DEFAULT);
                        Editable etable = editText.getText();
                        // Changing the input type can move the cursor, so it is put back after the
                        // last character.
                        Selection.setSelection(etable, etable.length());
                        passwordVisible = false;
                    } else {
                        eyeIcon.setSelected(true);
                        editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        editText.setTypeface(Typeface.DEFAULT);
                        Editable etable = editText.getText();
                        Selection.setSelection(etable, etable.length());
                        passwordVisible = true;
                    }

                    // Keeps the cursor visible and the view focusable after a toggle.
                    XPEditText.this.editText.setCursorVisible(true);
                    XPEditText.this.setFocusable(true);
                    XPEditText.this.setFocusableInTouchMode(true);
                }
            });
        }
    }

    public ImageView questionIcon;
    public ImageView dropDownIcon;

    public boolean hasDropDownIcon() {
        return this.dropDownIcon != null;
    }

    public boolean hasEyeIcon() {
        return this.eyeIcon != null;
    }

    public void setEditText(EditText editText) {
        // Only the reference is replaced. The old EditText stays in the layout, and the listeners
        // set in setupListeners and the eye toggle stay on the old view.
        this.editText = editText;
    }

    public void setText(String text) {
        editText.setText(text);
    }

}
