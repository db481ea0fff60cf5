/*
 * Order form for a paid service. It takes the product id, unit price, phone and parent name from
 * the launching intent, prefills the form and lets the user change the quantity with minus and
 * plus buttons while the total is recomputed. On pay it checks that name and phone are non-empty
 * and asks for confirmation when the phone was not supplied. It then runs ParentsInfoTask to save
 * the name and phone off the main thread; if that returns a record and the service is available,
 * it starts payment for the chosen quantity and closes, and otherwise it shows the returned
 * message. loadExtras must run before initViews, which uses unitPrice and the prefill values.
 */
package com.renlavex.babyplan.activity.information;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.BabyCall;
import com.renlavex.babyplan.data.ServiceStatusChecker;
import com.renlavex.common.dialog.MessageDialogHelper;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.util.BaseCommon;

import java.text.DecimalFormat;

public class InquiryInfoActivity extends UmengActivity implements OnClickListener {

    private Context context;

    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView minusView;
    private TextView plusView;
    private TextView timesView;
    private TextView moneyView;
    private Button payButton;

    //电话号是否已锁定，默认：false
    private boolean phoneLocked = false;

    private String productId;
    private String unitPriceText;
    /**
     * Stays 0 when unit_price is not numeric, which makes every total 0.
     */
    private float unitPrice;

    /**
     * Kept at 1 or more by changeQuantity and sent to payment as text.
     */
    private int quantity = 1;
    private float total;

    private String parentsName;
    private String phone;

    /**
     * The pattern has no required integer digit, so 37.5 formats as 37.50 and 0 as .00 with no
     * leading zero. The decimal separator follows the default locale.
     */
    private String formatPrice(float price) {
        DecimalFormat df = new DecimalFormat(".00");
        String priceText = df.format(price);
        return priceText;
    }

    private void loadExtras() {
        context = this;
        // Reads getExtras() without a null check, so the activity must be launched with extras or
        // this throws NullPointerException.
        productId = getIntent().getExtras().getString("product_id");
        unitPriceText = getIntent().getExtras().getString("unit_price");
        phone = getIntent().getExtras().getString("phone");
        parentsName = getIntent().getExtras().getString("parents_name");

        if (new BaseCommon().isNumeric(unitPriceText)) {
            unitPrice = Float.valueOf(unitPriceText);
        }
    }

    private void changeQuantity(boolean increase) {
        // The count is read back from the text view rather than from the field, so the displayed
        // number is what gets changed.
        String timesText = timesView.getText().toString();
        if (timesText != null && !timesText.equals("")) {
            quantity = Integer.valueOf(timesText);

            if (increase) {
                quantity++;
                // The minus button turns black when the count leaves 1 and gray when it reaches 1,
                // so its colour shows whether it can still decrease.
                if (quantity == 2) {
                    minusView.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                if (quantity > 1) {
                    quantity--;
                }
                if (quantity == 1) {
                    minusView.setTextColor(getResources().getColor(R.color.gray));
                }
            }

            // Example: unit price 12.5 and quantity 3 give 37.5, shown as ¥37.50.
            total = quantity * unitPrice;
            timesView.setText("" + quantity);
            String moneyText = formatPrice(total);
            if (moneyText != null && !moneyText.equals("")) {
                moneyView.setText("¥" + moneyText);
            } else {
                moneyView.setText("0.00");
            }
        }
    }

    /**
     * Returns true when content is null or empty, after showing the label followed by the is_empty
     * string; callers stop on true.
     */
    private boolean checkNotEmpty(String content, String defineErr) {
        boolean result = false;
        if (content == null || content.equals("")) {
            result = true;
            new MessageDialogHelper().showMessage(context, defineErr + getString(R.string.is_empty));
        }
        return result;
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.et_parents_name);
        phoneEdit = (EditText) findViewById(R.id.et_calling);
        minusView = (TextView) findViewById(R.id.tv_minus);
        plusView = (TextView) findViewById(R.id.tv_plus);
        timesView = (TextView) findViewById(R.id.tv_times);
        moneyView = (TextView) findViewById(R.id.tv_money);
        payButton = (Button) findViewById(R.id.btn_go_pay);

        timesView.setText("1");
        // The form opens showing one unit, so the total starts equal to the unit price.
        total = 1 * unitPrice;
        String moneyText = formatPrice(total);
        if (moneyText != null && !moneyText.equals("")) {
            moneyView.setText("¥" + moneyText);
        } else {
            moneyView.setText("0.00");
        }

        fillForm();

        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    private class ParentsInfoTask extends AsyncTask<String, Void, Object[]> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object[] doInBackground(String... params) {
            // Runs on a background thread; the save reads the current text of the name and phone
            // fields.
            return saveParentsInfo(params);
        }

        @Override
        protected void onPostExecute(Object[] result) {
            // Runs on the main thread with the array returned by the save.
            showResult(result);
        }

        protected void showResult(Object[] result) {
            // Index 0 holds the saved record or null; index 1 holds a message that is used when
            // there is no record.
            if (result == null) {
                return;
            }

            BabyCall babyCall = (BabyCall) result[0];
            if (babyCall != null) {

                if (new ServiceStatusChecker().isServiceAvailable(context)) {
                    // Payment is started with the quantity as text and the product id, and then
                    // the form closes.
                    new BaseCommon().getAlipay(context, "" + quantity, productId);
                    finish();
                } else {
                    new MessageDialogHelper().showMessage(context, "该服务暂时不能购买");
                }
            } else {
                String message = (String) result[1];
                if (message != null && !message.equals("")) {
                    new MessageDialogHelper().showMessage(context, message);
                }
            }
        }

        protected Object[] saveParentsInfo(String... params) {
            BabyCall parentDocInfo = new BabyCall();
            Object[] result = parentDocInfo.saveParentsInfo(context, nameEdit.getText().toString(), phoneEdit.getText().toString());
            return result;
        }
    }

    private void showConfirmDialog(final String name, final String phone) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The dialog is shown first because AlertDialog installs its own content when first shown,
        // which would replace this layout.
        window.setContentView(R.layout.define_dialog_2);

        RelativeLayout leftView = (RelativeLayout) window.findViewById(R.id.rl_left);
        RelativeLayout rightView = (RelativeLayout) window.findViewById(R.id.rl_right);

        TextView contentView = (TextView) window.findViewById(R.id.tv_dialog_content);
        TextView leftTextView = (TextView) window.findViewById(R.id.tv_left);
        TextView rightTextView = (TextView) window.findViewById(R.id.tv_right);

        contentView.setText(getString(R.string.doc_proposal));
        leftTextView.setText(getString(R.string.qu_xiao));
        rightTextView.setText(getString(R.string.ok));

        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Confirming dismisses the dialog and runs the save; cancelling only dismisses it and
        // leaves the form as it is.
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ParentsInfoTask parentsInfoTask = new ParentsInfoTask();
                parentsInfoTask.execute(new String[]{name, phone});
            }
        });
    }

    private void fillForm() {
        if (parentsName != null && !parentsName.equals("")) {
            nameEdit.setText(parentsName);
        }
        if (phone != null && !phone.equals("")) {
            phoneLocked = true;
            phoneEdit.setText(phone);
            // A supplied phone cannot be edited; when none is supplied, the field stays editable
            // and unlocked.
            phoneEdit.setFocusable(false);
        } else {
            phoneLocked = false;
            phoneEdit.setFocusable(true);
        }
    }

    private void submit() {
        String nameText = nameEdit.getText().toString();
        if (checkNotEmpty(nameText, getString(R.string.parents_name))) {
            return;
        }

        String phoneText = phoneEdit.getText().toString();
        if (checkNotEmpty(phoneText, getString(R.string.calling))) {
            return;
        }

        ParentsInfoTask parentsInfoTask = null;
        // A phone the user typed needs confirmation first; a locked one came from the caller and
        // is saved directly.
        if (!phoneLocked) {
            showConfirmDialog(nameText, phoneText);
        } else {
            parentsInfoTask = new ParentsInfoTask();
            parentsInfoTask.execute(new String[]{nameText, phoneText});
        }
    }

    @Override
    public void onClick(View v) {
        if (v == minusView) {
            changeQuantity(false);
        } else if (v == plusView) {
            changeQuantity(true);
        } else if (v == payButton) {
            submit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_info);

        loadExtras();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Grays the minus button whenever the count shows 1, including the first resume after
        // onCreate.
        String timesText = timesView.getText().toString();
        if (timesText != null && !timesText.equals("")) {
            if (timesText.equals("1")) {
                minusView.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }
}
