package com.renlavex.common.activity;

import com.renlavex.babyplan.activity.QQLoginActivity2;

/** The QQ login screen (QQLoginActivity2), under the name that the share screens start it by. */
public class QQLoginActivity extends QQLoginActivity2 {
}
