package com.valvavia.entity;

/** The help centre's content that KF5Application hands between screens; KF5Application reads nothing from it. */
public class HelpContent {
}
