package com.renlavex.gst.common.activity;

import com.renlavex.babyplan.activity.infocenter.SelectBabyStatusActivity;

/**
 * The choice between expecting a baby and a born baby, under the name the home and "my" screens
 * start it by.
 */
public class SelectStateActivity extends SelectBabyStatusActivity {
}
