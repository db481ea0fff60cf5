/*
 * Three int view-type codes, 0, 1 and 3, declared static but not final.
 */
package com.renlavex.tea.e;

public class ViewType {
    public static int TYPE_PLAIN = 0;
    public static int TYPE_LINK = 1;
    public static int TYPE_CARD = 3;
}
