/*
 * Screen for a paid expert consultation service: a list of descriptions with a header showing the
 * parent's name, phone and remaining consultations. Each onResume starts a thread that fetches
 * that record and posts it to the handler, which stores it in doctorInfo and refreshes the header,
 * or shows the returned message. Taps are gated by the busy flag; the buy icon keeps it set while
 * InquiryInfoActivity is open for a result, and onActivityResult clears it and shows any record
 * returned. Tapping the phone row opens a call dialog when a phone and a positive remaining count
 * are known, and otherwise opens the order form.
 */
package com.renlavex.babyplan.activity.information;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.DocDesAdapter;
import com.renlavex.babyplan.add.base.BabyCall;
import com.renlavex.babyplan.add.base.DocDes;
import com.renlavex.common.dialog.MessageDialogHelper;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.activity.TopicActivity;

import java.util.List;

public class MyDoctorActivity extends TopicActivity implements OnClickListener {

    private Context context;

    private RelativeLayout doctorLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout safetyLayout;

    private TextView nameView;
    private TextView phoneView;
    private TextView remainTimesView;
    private ImageView buyImage;

    private ListView listView;
    private DocDesAdapter adapter;
    private Animation animation;

    private BabyCall doctorInfo;
    private List<DocDes> descriptions;

    private String name;
    private String phone;
    private String remainNum;

    private View headerView;

    /**
     * Request code for InquiryInfoActivity; onActivityResult reads the returned record only for
     * this code.
     */
    private int requestCode = 1;

    //繁忙标志，默认：false
    private boolean busy = false;

    private void initData() {
        context = this;
        doctorInfo = new BabyCall();
        // doctorInfo starts as an empty record, so goInquiry can launch the order form before the
        // fetch returns.
        descriptions = new DocDes().desData(context);
    }

    private void initViews() {
        setTopView();

        // The header is inflated on its own, so its child views are found through it and not
        // through the activity layout.
        headerView = View.inflate(context, R.layout.doc_headview, null);

        tvTitle.setText(getString(R.string.expert_questions_and_answers));

        phoneLayout = (RelativeLayout) headerView.findViewById(R.id.rl_phone);
        nameView = (TextView) headerView.findViewById(R.id.tv_parents_name);
        phoneView = (TextView) headerView.findViewById(R.id.tv_phone);
        remainTimesView = (TextView) headerView.findViewById(R.id.tv_inquiry_times);
        buyImage = (ImageView) headerView.findViewById(R.id.iv_buy);

        doctorLayout = (RelativeLayout) findViewById(R.id.rl_doctor);
        listView = (ListView) findViewById(R.id.list_view);
        safetyLayout = (RelativeLayout) findViewById(R.id.rl_safety);

        startIntroAnimation();

        setupList();

        doctorLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        buyImage.setOnClickListener(this);
        safetyLayout.setOnClickListener(this);
    }

    private void startIntroAnimation() {
        // Scales height from 0 to full with the pivot at the view's bottom edge, so the safety
        // panel grows upward over 800 ms while its width stays unchanged.
        animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0f, ScaleAnimation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(800);
        safetyLayout.startAnimation(animation);
    }

    private void setupList() {
        adapter = new DocDesAdapter(context, descriptions);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    private void loadDoctorInfo() {
        Thread doctorInfoThread = new Thread(new Runnable() {

            @Override
            public void run() {

                BabyCall babyCall = new BabyCall();
                // The returned array holds the record at index 0 and an error message at index 1.
                Object[] result = babyCall.parentsInfo(context);
                handler.sendMessage(handler.obtainMessage(0, result));
            }
        });
        doctorInfoThread.start();
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                Object[] result = (Object[]) msg.obj;
                // A null array leaves the current header and doctorInfo untouched.
                if (result == null) {
                    return;
                }
                BabyCall babyCall = (BabyCall) result[0];
                if (babyCall != null) {
                    doctorInfo = babyCall;
                    showDoctorInfo();
                } else {
                    String message = (String) result[1];
                    if (message != null && !message.equals("")) {
                        new MessageDialogHelper().showMessage(context, message);
                    }
                }
                break;
            default:
                break;
            }
        };
    };

    private void showDoctorInfo() {
        // Only non-empty values overwrite the header, so a record with blank fields keeps what was
        // shown before.
        if (doctorInfo == null) {
            return;
        }

        name = doctorInfo.getName();
        phone = doctorInfo.getPhone();
        remainNum = doctorInfo.getRemain_num();

        if (name != null && !name.equals("")) {
            nameView.setText(name);
        }

        if (phone != null && !phone.equals("")) {
            phoneView.setText(phone);
        }

        if (remainNum != null && !remainNum.equals("")) {
            // Example: remain_num 3 is shown as 3次.
            remainTimesView.setText(remainNum + "次");
        }
    }

    private void goInquiry() {
        if (doctorInfo != null) {
            // Passes the record's product id, price, phone and name as the extras
            // InquiryInfoActivity reads in loadExtras.
            startActivityForResult(new Intent(context, InquiryInfoActivity.class)
                    .putExtra("product_id", doctorInfo.getProduct_id())
                    .putExtra("unit_price", doctorInfo.getUnit_price()).putExtra("phone", doctorInfo.getPhone()).putExtra("parents_name", doctorInfo.getName()), requestCode);
        } else {
            // Releases the click lock here because no activity result will arrive to do it.
            busy = false;
        }
    }

    private void showCallDialog() {
        // Same two-button dialog layout as the order form's confirmation; the right button dials
        // and the left one only closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(MyDoctorActivity.this.context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.define_dialog_2);

        RelativeLayout leftView = (RelativeLayout) window.findViewById(R.id.rl_left);
        RelativeLayout rightView = (RelativeLayout) window.findViewById(R.id.rl_right);

        TextView contentView = (TextView) window.findViewById(R.id.tv_dialog_content);
        TextView leftTextView = (TextView) window.findViewById(R.id.tv_left);
        TextView rightTextView = (TextView) window.findViewById(R.id.tv_right);

        contentView.setText(getString(R.string.phone_num));
        leftTextView.setText(getString(R.string.qu_xiao));
        rightTextView.setText(getString(R.string.call));

        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String number = "4000000000";
                // 调用系统电话拨打
                Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
                startActivity(phoneIntent);

                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int rCode, int resultCode, Intent data) {
        //解锁
        busy = false;

        if (rCode == requestCode && data != null) {
            // The returned record is read from the babyCall extra and replaces the header data.
            BabyCall babyCall = (BabyCall) data.getExtras().get("babyCall");
            if (babyCall != null) {
                doctorInfo = babyCall;
                showDoctorInfo();
            }
        }
        super.onActivityResult(rCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        //繁忙期间不点击
        if (!busy) {
            //加锁
            busy = true;

            if (v == doctorLayout) {
                //解锁
                busy = false;
                // pic_list is passed as one comma-separated string of names.
                startActivity(new Intent(context, IntroductionActivity.class).putExtra("title", getString(R.string.expert_introduction)).putExtra("pic_list", "babycall_1,babycall_2,babycall_3"));
            } else if (v == phoneLayout) {
                //解锁
                busy = false;

                // Example: a known phone with remain_num "2" opens the call dialog, while "0", an
                // empty count or no phone open the order form. A non-numeric count throws
                // NumberFormatException in Integer.valueOf.
                if (phone == null || phone.equals("")) {
                    goInquiry();
                } else {
                    if (remainNum == null || remainNum.equals("") || Integer.valueOf(remainNum) <= 0) {
                        goInquiry();
                    } else {
                        showCallDialog();
                    }
                }
            } else if (v == buyImage) {
                // Leaves busy set so that repeated taps cannot open a second order form before a
                // result returns.
                goInquiry();
            } else if (v == safetyLayout) {
                //解锁
                busy = false;
                String safetyUrl = "http://insurance.example/biz/spread/babyPlan.action";
                startActivity(new Intent(context, OfficialActivity.class).putExtra("url", safetyUrl).putExtra("title", getString(R.string.safety_info)).putExtra("picurl", ""));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_doctor);

        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching in onResume refreshes the header after returning from any other screen, not
        // only after the order form.
        loadDoctorInfo();
    }
}
