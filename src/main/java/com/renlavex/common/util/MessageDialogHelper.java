package com.renlavex.common.util;

/** The same as com.renlavex.common.dialog.MessageDialogHelper, under the package name that MomAssistantActivity uses. */
public class MessageDialogHelper extends com.renlavex.common.dialog.MessageDialogHelper {
}
