/*
 * Watches the redemption code field. onTextChanged makes the submit button clickable with its
 * active look and shows the clear icon while any text is present, and restores the inactive look
 * when the field is empty. afterTextChanged rewrites the text in upper case. The activity supplies
 * the resources for the button's background and text colour.
 */
package app.redemption;

import app.log.AppTextUtil;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity;

public class RedemptionCodeWatcher implements TextWatcher {
    public final CheckRedemptionCodeActivity activity;
    public final Button submitButton;
    public final ImageView clearIcon;
    public final EditText codeInput;

    public RedemptionCodeWatcher(CheckRedemptionCodeActivity activity, Button submitButton, ImageView clearIcon, EditText codeInput) {
        this.activity = activity;
        this.submitButton = submitButton;
        this.clearIcon = clearIcon;
        this.codeInput = codeInput;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 不需要使用，直接写空实现
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 输入内容自动转换为大写，使用removeTextChangedListener + addTextChangedListener避免出现循环回调生成 StackOverFlowError
        codeInput.removeTextChangedListener(this);
        String input = codeInput.getText().toString().toUpperCase();
        // setText moves the cursor to the start, so it is put back at the end; for example, typing
        // "ab" becomes "AB" with the cursor after the B.
        codeInput.setText(input);
        codeInput.setSelection(input.length());
        codeInput.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of characters just inserted, not the total length; the s.length()
        // check below uses the whole text.
        Log.d("CheckRedemptionCode", AppTextUtil.INSTANCE.newBuilderString("onTextChanged: input length: ").
                append(count).
                toString());

        if (s.length() > 0) { // 兑换码不为空情况
            submitButton.setBackground(activity.getResources().getDrawable(2131231160));
            submitButton.setTextColor(activity.getResources().getColor(2131099742));
            submitButton.setClickable(true);
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            submitButton.setBackground(activity.getResources().getDrawable(2131231159));
            submitButton.setTextColor(activity.getResources().getColor(2131099703));
            clearIcon.setVisibility(View.INVISIBLE);
            // Clickable is set to false here, so taps on the empty-state button do nothing even
            // though a click listener may be attached.
            submitButton.setClickable(false);
        }
    }
}
