/*
 * Five-character code entry made of five display slots fed by one hidden EditText. Tapping the pad
 * focuses the hidden field and forces the soft keyboard. Each text change is copied into mResult,
 * shown one character per slot, and passed to the listener once the code passes the length check.
 * Construction order matters: views are found first, the slot list and length filter are built
 * from them, and the text watcher is attached last.
 */
package com.evlalor.rpo.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalor.rpo.R;
import com.evlalor.rpo.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class InvitationCodeInput extends LinearLayout {
    
    private final static String TAG = "InvitationCodeInput";
    /**
     * Used both as the LengthFilter cap on the hidden field and as the slot count, so mResult
     * never holds more characters than there are slots.
     */
    private final static int MAX_INVITATION_CODE_LENGTH = 5;
    
    public interface InvitationCodeInputListener {
        void onInputFinished(String code);
    }
    
    View mNumberPad;

    TextView mNumber1;
    TextView mNumber2;
    TextView mNumber3;
    TextView mNumber4;
    TextView mNumber5;
    
    EditText mInvisibleTextEdit;
    
    List<TextView> mTextViewList;
    
    LayoutInflater mInflater;
    LinearLayout mRoot;
    
    /**
     * When true the listener fires only at exactly five characters; when false it fires on every
     * change, including an empty field.
     */
    boolean mIsFixedLength = true;
    
    InvitationCodeInputListener mListener;

    String mResult;

    public InvitationCodeInput(Context context) {
        super(context);
        initView();
        initData();
        setListener();
    }

    public InvitationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initData();
        setListener();
    }

    /**
     * During construction this only clears fields. Once the watcher is attached, clearing the
     * hidden text fires it, which sets mResult to "" and redraws; with a fixed length the empty
     * code is not reported.
     */
    public void reset() {
        for (TextView view : mTextViewList) {
            view.setText("");
        }
        mInvisibleTextEdit.setText("");
        mResult = ""; 
    }
    
    private void initView() {
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater != null) {
            mRoot = (LinearLayout)mInflater.inflate(R.layout.invite_code, null);
        }
        
        addView(mRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        findView();
    }
    
    private void initData() {
        mTextViewList = new ArrayList<TextView>(MAX_INVITATION_CODE_LENGTH);
        mTextViewList.add(mNumber1);
        mTextViewList.add(mNumber2);
        mTextViewList.add(mNumber3);
        mTextViewList.add(mNumber4);
        mTextViewList.add(mNumber5);
        
        mInvisibleTextEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_INVITATION_CODE_LENGTH)});
        
        reset();
    }
    
    private void findView() {
        mNumber1 = (TextView) findViewById(R.id.invite_code_number_1);
        mNumber2 = (TextView) findViewById(R.id.invite_code_number_2);
        mNumber3 = (TextView) findViewById(R.id.invite_code_number_3);
        mNumber4 = (TextView) findViewById(R.id.invite_code_number_4);
        mNumber5 = (TextView) findViewById(R.id.invite_code_number_5);
        
        mNumberPad = findViewById(R.id.invite_code_input);
        mInvisibleTextEdit = (EditText) findViewById(R.id.invite_code_receiver);
    }
    
    private void setListener() {
        
        mNumberPad.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                
                mInvisibleTextEdit.setFocusableInTouchMode(true);
                mInvisibleTextEdit.requestFocus();
                mInvisibleTextEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_INVITATION_CODE_LENGTH)});
                // SHOW_FORCED opens the keyboard even though the tap came from the pad and not
                // from the field itself.
                imm.showSoftInput(mInvisibleTextEdit, InputMethodManager.SHOW_FORCED);
            }
        });
        
        mInvisibleTextEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                DLog.i(TAG, "afterTextChanged:" + s.toString());
                // Skips changes that leave the text equal to mResult, for example setText with the
                // current value; otherwise mResult takes its own copy of the text.
                if (!s.toString().equals(mResult)) {
                    mResult = String.copyValueOf(s.toString().toCharArray());
                    updateUi();
                    notifyListener();
                }
            }
        });
    }

    /**
     * Example: mResult "AB" puts A and B in slots 0 and 1 and clears slots 2 to 4; len never
     * exceeds five because of the length filter.
     */
    private void updateUi() {
        int len = mResult.length();

        for (int i = 0; i < len; i++) {
            mTextViewList.get(i).setText("" + Character.toString(mResult.charAt(i)));
        }

        for (int i = len; i < MAX_INVITATION_CODE_LENGTH; i++) {
            mTextViewList.get(i).setText("");
        }
    }
    
    private boolean verifyInvitationCode() {
        // Example: with a fixed length, "ABCD" gives false and "ABCDE" gives true; with it off,
        // any string passes.
        if (!mIsFixedLength || mResult.length() == MAX_INVITATION_CODE_LENGTH) {
            return true;
        } else {
            return false;
        }
    }
    
    private void notifyListener() {
        if (mListener != null && verifyInvitationCode()) {
            mListener.onInputFinished(mResult);
        }
    }
    
    public void setFixedLength(boolean isFixedLength) {
        mIsFixedLength = isFixedLength;
    }
    
    public boolean getIsFixedLength() {
        return mIsFixedLength;
    }
    
    public void setInputListener(InvitationCodeInputListener listener) {
        mListener = listener;
    }

    public String getInvitationCode() {
        return mResult;
    }

    /**
     * Ignores empty input and the current value. setText passes through the length filter and the
     * watcher, so "ABCDEFG" becomes "ABCDE", updates mResult and may notify the listener before
     * updateUi redraws again.
     */
    public void setInvitationCode(String code) {
        if (!TextUtils.isEmpty(code) && !mResult.equals(code)) {
            mInvisibleTextEdit.setText(code);
            updateUi();
        }
    }
    
    /**
     * Empties the slot list, drops focus from the hidden field and hides the keyboard if the input
     * method manager reports itself active.
     */
    public void destroy() {
        mTextViewList.clear();

        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        
        mInvisibleTextEdit.setFocusableInTouchMode(true);
        mInvisibleTextEdit.clearFocus();

        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mInvisibleTextEdit.getWindowToken(), 0);
        }
    }
    
}
