/*
 * A composite search bar that inflates searchview_layout into this RelativeLayout, wires a clear
 * icon, a query field, a left button and a submit button, and forwards typing and submitting to
 * optional listeners. Each constructor runs setupViews first, which inflates the layout, looks up
 * the children and attaches their handlers, so the child fields are assigned before any setter is
 * called. Text changes together with the closeIconEnable flag decide whether the clear icon shows.
 * Pressing Enter and tapping submit both hide the soft keyboard and report the current text.
 * onMeasure stretches the inner content view to the bar's own measured height.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.searchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

public class SearchView extends RelativeLayout {

    private ImageView closeIcon;
    private RelativeLayout contentView;
    private Button auth;
    private EditText queryEditText;
    private Button submitButton;

    private OnQueryTextListener onQueryTextListener;
    private OnCloseListener onCloseListener;

    /**
     * Read by the text watcher: when false, the clear icon stays hidden even while the field holds
     * text.
     */
    private boolean closeIconEnable = true;
    private boolean submitButtonEnable = true;

    public SearchView(Context context)
    {
        super(context);
        setupViews();
        setDefaltAttrs();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
        setAttrValues(attrs);
    }

    private void findViews()
    {
        closeIcon=(ImageView) findViewById(R.id.searchview_closeicon);
        auth= (Button) findViewById(R.id.searchview_btn_left);
        queryEditText=(EditText) findViewById(R.id.searchview_query);
        submitButton=(Button) findViewById(R.id.searchview_submitbutton);
    }

    private void setAttrValues(AttributeSet attrs)
    {
        // A null attribute set falls back to the same defaults the one-argument constructor uses.
        if(attrs==null)
        {
            setDefaltAttrs();
            return;
        }


    }

    private void setDefaltAttrs()
    {
    }

    private void setViewEvent()
    {
        // Clearing the text runs the text watcher synchronously, so onQueryTextChange receives the
        // empty text before onClose fires.
        closeIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                queryEditText.setText("");
                closeIcon.setVisibility(View.GONE);
                if(onCloseListener!=null)
                {
                    onCloseListener.onClose();
                }
            }
        });

        queryEditText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isConsumed=false;
                // Only the key-up half of Enter submits, so one press reports once rather than on
                // both down and up; the key-down event is never consumed.
                if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_UP)
                {
                    // With no query listener the keyboard stays open and the event is left
                    // unconsumed for other handlers.
                    if(onQueryTextListener!=null)
                    {
                        ((InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(queryEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        onQueryTextListener.onQueryTextSubmit(queryEditText.getText());
                        isConsumed=true;
                    }
                }
                return isConsumed;
            }
        });

        queryEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text always hides the icon whatever the flag says. For example, typing "a"
                // with the flag true shows it, and deleting back to "" hides it again.
                if(s==null||s.toString().equals(""))
                {
                    closeIcon.setVisibility(View.GONE);
                }else {
                    if(closeIconEnable)
                    {
                        closeIcon.setVisibility(View.VISIBLE);
                    }else {
                        closeIcon.setVisibility(View.GONE);
                    }
                }

                if(onQueryTextListener!=null)
                {
                    onQueryTextListener.onQueryTextChange(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same submit path as the Enter key, reporting the field's live Editable rather than a
        // copied String.
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(onQueryTextListener!=null)
                {
                    ((InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(queryEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    onQueryTextListener.onQueryTextSubmit(queryEditText.getText());
                }
            }
        });
    }

    private void setupViews()
    {
        LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.searchview_layout, this,true);

        contentView=(RelativeLayout) findViewById(R.id.searchview_contentview);

        findViews();
        // Handlers are attached after findViews because every handler dereferences the child
        // fields.
        setViewEvent();
    }

    public Button getButtonLeft() {
        return auth;
    }

    public ImageView getCloseIconView()
    {
        return closeIcon;
    }

    public LayoutParams getContentLayoutParams()
    {
        // The declared LayoutParams type here is RelativeLayout.LayoutParams, so this cast
        // succeeds only while the content view's layout params are of that type.
        return (LayoutParams) contentView.getLayoutParams();
    }

    public EditText getInputTextView()
    {
        return queryEditText;
    }

    public String getQueryText()
    {
        return queryEditText.getText().toString();
    }

    public EditText getQueryView()
    {
        return queryEditText;
    }

    public Button getSubmitButton()
    {
        return submitButton;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The parent measurement must run first, because getMeasuredHeight is only valid after it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the content view always takes the measured height of the whole search view
        LayoutParams layoutParams=getContentLayoutParams();
        // For example, a bar measured at 120px tall gives the content view a height of 120px.
        layoutParams.height=getMeasuredHeight();
        setContentLayoutParams(layoutParams);
    }

    public void setButtonLeftDrawable(Drawable drawable)
    {
        if(drawable!=null&&auth!=null)
        {
            auth.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Enabling shows the icon at once, even when the query is empty; the next text change applies
     * the empty-text rule again.
     */
    public void setCloseEnabled(boolean isEnabled)
    {
        if(closeIcon==null)
        {
            return;
        }

        closeIconEnable=isEnabled;

        if(closeIconEnable)
        {
            closeIcon.setVisibility(View.VISIBLE);
        }else {
            closeIcon.setVisibility(View.GONE);
        }
    }

    public void setCloseIcon(Drawable drawable)
    {
        if(drawable!=null&&closeIcon!=null)
        {
            closeIcon.setImageDrawable(drawable);
        }
    }

    public void setContentLayoutParams(LayoutParams layoutParams)
    {
        contentView.setLayoutParams(layoutParams);
    }


    /**
     * Passing null removes the callback, because the clear handler checks for null before calling
     * it.
     */
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setOnQueryTextFocusChangeListener(OnFocusChangeListener onQueryTextFocusChangeListener)
    {
        // A null listener is ignored, so an existing focus listener cannot be removed through this
        // method.
        if(queryEditText!=null&&onQueryTextFocusChangeListener!=null)
        {
            queryEditText.setOnFocusChangeListener(onQueryTextFocusChangeListener);
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener onQueryTextListener) {
        this.onQueryTextListener = onQueryTextListener;
    }



    /**
     * Because it goes through setText, the text watcher fires: the clear icon is updated and
     * onQueryTextChange is called, but nothing is submitted. A null query leaves the text
     * unchanged.
     */
    public void setQuery(CharSequence query)
    {
        if(query!=null&&queryEditText!=null)
        {
            queryEditText.setText(query);
        }
    }

    public void setQueryHint(CharSequence hint)
    {
        if(hint!=null&&queryEditText!=null)
        {
            queryEditText.setHint(hint);
        }
    }

    public void setQueryHintColor(int color)
    {
        if(queryEditText!=null)
        {
            queryEditText.setHintTextColor(color);
        }
    }

    public void setQueryTextColor(int color)
    {
        if(queryEditText!=null)
        {
            queryEditText.setTextColor(color);
        }
    }

    public void setQueryTextSize(float size)
    {
        if(queryEditText!=null)
        {
            // The single-argument setTextSize takes the size in scaled pixels (sp).
            queryEditText.setTextSize(size);
        }
    }



    public void setSubmitButtonBackgoundDrawable(Drawable drawable)
    {
        if(drawable!=null&&submitButton!=null)
        {
            submitButton.setBackgroundDrawable(drawable);
        }
    }

    public void setSubmitButtonBackgroudColor(int color)
    {
        if(submitButton!=null)
        {
            submitButton.setBackgroundColor(color);
        }
    }

    /**
     * GONE removes the button from the layout entirely, so the remaining views can take its space.
     */
    public void setSubmitButtonEnabled(boolean isEnabled)
    {
        if(submitButton==null)
        {
            return;
        }

        submitButtonEnable=isEnabled;

        if(submitButtonEnable)
        {
            submitButton.setVisibility(View.VISIBLE);
        }else {
            submitButton.setVisibility(View.GONE);
        }
    }

    public void setSubmitButtonText(CharSequence text)
    {
        if(text!=null&&submitButton!=null)
        {
            submitButton.setText(text);
        }
    }

    public void setSubmitButtonTextColor(int color)
    {
        if(submitButton!=null)
        {
            submitButton.setTextColor(color);
        }
    }

    public void setSubmitButtonTextSize(float size)
    {
        if(submitButton!=null)
        {
            // Like the query text size, this value is interpreted as scaled pixels.
            submitButton.setTextSize(size);
        }
    }

    //回调接口签订
    public interface OnCloseListener
    {
        /**
         * Called after the clear icon has emptied the field and hidden itself.
         */
        public void onClose();
    }

    /**
     * onQueryTextChange fires on every text edit, including setQuery and the clear icon's reset.
     * onQueryTextSubmit fires on an Enter key-up or a submit click and receives the field's
     * Editable.
     */
    public interface OnQueryTextListener
    {
        public void onQueryTextChange(CharSequence newText);
        public void onQueryTextSubmit(CharSequence query);
    }


}
