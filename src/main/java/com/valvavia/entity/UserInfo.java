package com.valvavia.entity;

/** The user's sign-in that KF5Application keeps; KF5Application reads nothing from it. */
public class UserInfo {
}
