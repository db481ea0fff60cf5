package com.renlavex.newapi.base;

/**
 * 未读消息数（ParseJson.parseUnReadcount 从 info 读出）
 */
public class UnReadcount {
}
