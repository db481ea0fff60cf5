package com.valvavia.entity;

/** The user's profile that KF5Application keeps; KF5Application reads nothing from it. */
public class PersonInfo {
}
